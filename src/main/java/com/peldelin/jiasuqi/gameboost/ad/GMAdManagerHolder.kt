/*
 * Starts the ad SDK with a mediation-enabled config and notifies Dialog.adSDKinitCallBack when
 * startup succeeds. init passes through doInit, which calls TTAdSdk.init with buildConfig and then
 * TTAdSdk.start. Each init call repeats both steps. The remaining functions are standalone helpers
 * for reading the Android ID setting and asset text.
 */
package com.peldelin.jiasuqi.gameboost.ad

import android.content.Context
import android.content.res.AssetManager
import android.provider.Settings
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.util.logD
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object GMAdManagerHolder {
    const val GMAdMAppId = "YOUR_AD_APP_ID"
    private var sInit = false

    fun init(context: Context) {
        doInit(context)
    }

    private fun doInit(context: Context) {
        // init receives the config and must run before start.
        TTAdSdk.init(context, buildConfig(context))
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                logD("TTAdSdk.start success ")

                // The hook is optional, so nothing is invoked if no callback has been registered;
                // a failure is only logged.
                Dialog.adSDKinitCallBack?.invoke()

            }

            override fun fail(code: Int, msg: String) {
                logD("TTAdSdk.start fail : $code $msg ")
            }
        })
    }

    private fun buildConfig(context: Context): TTAdConfig {
        val localExtra: MutableMap<String, Any> = HashMap()
        localExtra["persional_ad_status_key"] = 1
        val config: MediationConfig = MediationConfig.Builder()
            .setLocalExtra(localExtra)
            .build()
        return TTAdConfig.Builder()
            .appId(GMAdMAppId)
            .appName("AK游戏加速器")
            .useMediation(true)
            .debug(false)
            .setMediationConfig(config)
            .supportMultiProcess(true)
            .customController(object : TTCustomController() {
                // The controller still supplies the Android ID from the util helper, even though
                // isCanUseAndroidId below answers false.
                override fun getAndroidId(): String? { return com.peldelin.jiasuqi.gameboost.util.getAndroidId()
                }

                // WiFi state, phone state and alist are all reported as disallowed, and MAC and
                // OAID are returned as empty strings.
                override fun isCanUseWifiState(): Boolean {
                    return false
                }

                override fun getMacAddress(): String? {
                    return ""
                }

                override fun isCanUsePhoneState(): Boolean {
                    return false
                }

                override fun alist(): Boolean {
                    return false
                }

                override fun getDevOaid(): String? {
                    return ""
                }

                override fun isCanUseAndroidId(): Boolean {
                    return false
                }
            }).build()
    }

    /**
     * Reads the "android_id" entry from Settings.System. Any exception is printed and null is
     * returned.
     */
    fun getAndroidId(context: Context): String? {
        var androidId: String? = null
        try {
            androidId = Settings.System.getString(context.contentResolver, "android_id")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return androidId
    }

    /**
     * On IOException the text read so far is returned, which may be empty. A null fileName throws
     * from !! and is not caught here.
     */
    fun getJson(fileName: String?, context: Context): String {
        //将json数据变成字符串
        val stringBuilder = StringBuilder()
        try {
            val assetManager: AssetManager = context.getAssets()
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName!!)
                )
            )
            var line: String?
            while (bf.readLine().also { line = it } != null) {
                // Lines are appended without separators, so a file containing "{" and "}" on two
                // lines becomes "{}".
                stringBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return stringBuilder.toString()
    }


}
