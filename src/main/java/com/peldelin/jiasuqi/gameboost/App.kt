/*
 * Sets up the app process: the proxy clients, the ad SDK, push, analytics pre-init, the WebView
 * data directory and a package install/remove receiver, then fetches the device OAID into shared
 * state. The init block publishes the instance through the companion's application and CONTEXT
 * before onCreate runs, so other code can reach a Context statically. When UserInfo.isFirstOpen is
 * false, setup runs straight away. Otherwise it waits until initGMAD holds true, and only in that
 * case is the OAID also reported through oppoUpLoad. The current process is identified by reading
 * /proc/<pid>/cmdline through getProcessName, so SDK setup runs only in the process whose name
 * equals the package name.
 */
package com.peldelin.jiasuqi.gameboost

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.peldelin.jiasuqi.gameboost.ad.GMAdManagerHolder
import com.peldelin.jiasuqi.gameboost.download.AppInstallReceiver
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.oppoUpLoad
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter
import com.kwai.monitor.payload.TurboHelper
import com.meituan.android.walle.WalleChannelReader
import com.tencent.tauth.Tencent
import com.umeng.commonsdk.UMConfigure
import com.quatator.openlibrary.openvpn.OpenVpnClient
import com.quatator.sockslibrary.Client
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import kotlin.properties.Delegates

class App : Application() {
    /**
     * Process-wide shared state; channel and oaid start empty and are filled by init and by the
     * OAID callback.
     */
    companion object {
        var application: Application? = null
        var CONTEXT: Context by Delegates.notNull()
        var PHONE_INFO_STATE :Boolean = false
        var channel = ""
        var oaid = ""
        var newerFreeTime = 3
        /**
         * Gate for deferred setup on first open; it starts false, and the observer in onCreate
         * runs init only once it holds true.
         */
        var initGMAD = MutableLiveData<Boolean>(false)
    }

    /**
     * Runs during construction, before onCreate, so CONTEXT is already set when the SDK setup
     * below uses it.
     */
    init {
        application = this
        CONTEXT = this
    }
    override fun onCreate() {
        super.onCreate()
        if (!UserInfo.isFirstOpen){
            Client.init(this)
            OpenVpnClient.init(this)
            val pid = android.os.Process.myPid()
            var currentProcessName = getProcessName(pid)
            logD("currentProcessName : $currentProcessName")
            // Other processes of the app get only the two client inits, not the SDK setup or the
            // OAID lookup.
            if (currentProcessName == application?.packageName) {
                init()

                try {
                    /**
                     * 全局初始化
                     */
                    DeviceID.getOAID(CONTEXT, object : IGetter{
                        override fun onOAIDGetComplete(result: String?) {
                            logD("oaid : $result")
                            // A null result leaves oaid unchanged, and errors are only logged.
                            result?.let {
                                oaid = it
                            }
                        }

                        override fun onOAIDGetError(error: Exception?) {
                            logD("oaid error : $error")
                        }
                    })

                } catch (e: Exception) {
                }
            }

        }else{
            // observeForever delivers the current false value at once and then every later change,
            // so the client inits run on each emission while the rest waits for true.
            initGMAD.observeForever {
                Client.init(this)
                OpenVpnClient.init(this)
                val pid = android.os.Process.myPid()
                var currentProcessName = getProcessName(pid)
                logD("currentProcessName : $currentProcessName")
                if (currentProcessName == application?.packageName && it) {
                    init()

                    try {
                        /**
                         * 全局初始化
                         */
                        DeviceID.getOAID(CONTEXT, object : IGetter {
                            override fun onOAIDGetComplete(result: String?) {
                                logD("oaid : $result")
                                // Only in this deferred path is the OAID also reported, via
                                // oppoUpLoad(1).
                                result?.let {
                                    oaid = it
                                    //上传oaid的
                                    oppoUpLoad(1)
                                }
                            }

                            override fun onOAIDGetError(error: Exception?) {
                                logD("oaid error : $error")
                            }
                        })

                    } catch (e: Exception) {
                    }
                }

            }

        }

    }

    private fun init(){
        val application = this


        // If Walle finds no channel, a fixed default code is used.
        channel = WalleChannelReader.getChannel(application) ?: "PV00045"

        //进程检查
        val pid = android.os.Process.myPid()
        var currentProcessName = getProcessName(pid)
        logD("currentProcessName : $currentProcessName")
        if (currentProcessName == App.application?.packageName){
            GMAdManagerHolder.init(application)
        }

        // For this channel the TurboHelper value replaces it, reverting to the same code when that
        // value is null or empty.
        if (channel == "PV00064"){
            channel = TurboHelper.getChannel(application)
            if (channel.isNullOrEmpty()){
                channel = "PV00064"
            }
        }

        /**
         * 极光推送
         */
        //设置debug开关，上线时需要关闭
        JPushInterface.setDebugMode(false);
        JPushInterface.init(application)
        /**
         * 极光数据采集授权
         */
        JCollectionAuth.setAuth(application, true)
        logD("getRegistrationID : ${JPushInterface.getRegistrationID(application)}")

        /**
         * 腾讯登录
         */
        Tencent.setIsPermissionGranted(true)

        /**
         * 友盟
         */
        UMConfigure.preInit(application,"YOUR_UMENG_APPKEY",channel)

        //配置WebView 数据目录后缀
        configWebViewCacheDirWithAndroidP()

        DeviceIdentifier.register(this)

        /*
        *  监听应用安装/卸载广播
        * */
        val intentFilter = IntentFilter()
        // The package broadcasts carry a package: data URI, so without this scheme the filter
        // would match none of them.
        intentFilter.addDataScheme("package");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.INSTALL_PACKAGE");
        intentFilter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
        // Registered on the Application context, so it stays registered for the life of the
        // process.
        appInstallReceiver = AppInstallReceiver()
        registerReceiver(appInstallReceiver, intentFilter)
    }
    private fun configWebViewCacheDirWithAndroidP(){
        // The no-argument getProcessName exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val processName = getProcessName()
            // From P on, WebView refuses to share one data directory across processes, so non-main
            // processes use their own name as the suffix.
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }
    private var appInstallReceiver:AppInstallReceiver?=null

    /**
     * Returns the name of the process with this pid, or null if its cmdline can't be read.
     */
    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            // cmdline holds the argv joined by NUL bytes with no newline, so readLine returns all
            // of it; a null here throws and is caught below.
            var processName: String = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim({ it <= ' ' })
            }
            return processName
        } catch (throwable: Throwable) {
            // Any failure, such as a missing /proc entry for an ended pid, is printed and falls
            // through to return null.
            throwable.printStackTrace()
        } finally {
            try {
                // Runs on both the success and failure paths; a close failure is only printed.
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

}
