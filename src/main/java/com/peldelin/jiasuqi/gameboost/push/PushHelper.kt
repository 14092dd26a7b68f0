/*
 * Initializes the Umeng SDK in two stages. preInit pre-initializes with the app key and
 * App.channel, then runs full init at once in any non-main process; in the main process it stops
 * there, leaving init to a separate call. init registers the key and message secret, configures
 * the share platforms and their FileProvider authority, and registers the device channel only in
 * the main process.
 */
package com.peldelin.jiasuqi.gameboost.push

import android.content.Context

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.util.logD
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.socialize.PlatformConfig

object PushHelper {
    private val TAG = "PushHelper"

    /**
     * 预初始化
     */
    fun preInit(context: Context) {
        //预初始化
        UMConfigure.preInit(context, PushConstants.APP_KEY, App.channel)
        //非主进程直接正式初始化
        if (!isMainProcess(context)) {
            init(context)
        }
    }

    /**
     * 友盟及分享平台配置
     * 正式初始化
     */
    fun init(context: Context) {
        //初始化友盟基础组件
        UMConfigure.init(
            context,
            PushConstants.APP_KEY,
            App.channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            PushConstants.MESSAGE_SECRET
        )

        logD("PlatformConfig ---------")
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        //微信图片的 FileProvider
        PlatformConfig.setWXFileProvider("com.peldelin.jiasuqi.gameboost.fileprovider")

        // QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        //QQ图片的 FileProvider
        PlatformConfig.setQQFileProvider("com.peldelin.jiasuqi.gameboost.fileprovider")

        // 新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo(
            "YOUR_WEIBO_APP_KEY",
            "YOUR_WEIBO_APP_SECRET",
            "http://sns.whalecloud.com"
        )
        PlatformConfig.setSinaFileProvider("com.peldelin.jiasuqi.gameboost.fileprovider")
        logD("PlatformConfig ---------")

        // Checked again because init also runs from secondary processes through preInit.
        if (isMainProcess(context)) {
            registerDeviceChannel(context)
        }
    }

    fun isMainProcess(context: Context): Boolean {
        // preInit and init both use this same Umeng check, so they agree on which process is the
        // main one.
        return UMUtils.isMainProgress(context)
    }

    private fun registerDeviceChannel(context: Context) {
    }
}
