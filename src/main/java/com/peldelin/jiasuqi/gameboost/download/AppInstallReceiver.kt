/*
 * Reacts to package broadcasts only once the app has been entered. An install is matched against
 * every stored download record through checkHasGame. A matching record gets an analytics event,
 * its package file and unzip directory are deleted, the record is removed, and the app navigates
 * to the finish-install screen. A replace only refreshes the local game entry. A removal stops the
 * VPN if the accelerated game was removed while acceleration succeeded, then drops the package
 * from MainActivity.allLocalPackages.
 */
package com.peldelin.jiasuqi.gameboost.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.updateSingleLocalGameByName
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameDetail
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A null hasIntoApp value counts as not entered, so the broadcast is dropped.
        if (MainActivity.hasIntoApp.value != true) return
        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                // For package broadcasts the data URI's scheme-specific part is the package name;
                // it can be null.
                val packageName = intent.data?.schemeSpecificPart
                logD("安装成功${packageName}")
                MainScope().launch {
                    val dao = downLoadInfoDao()
                    val downLoadInfoList = dao?.getAll()
                    if (dao != null && downLoadInfoList != null) {
                        for (downLoadInfo in downLoadInfoList) {
                            // A null name becomes the text "null" through the string template, so
                            // it is compared as that literal.
                            if (checkHasGame("$packageName", "${downLoadInfo?.packageName}")) {
                                addSensorsEventV2(
                                    "APPGame_Down",
                                    mapOf(
                                        "gameid" to "${downLoadInfo!!.id}",
                                        "gameName" to "${downLoadInfo.gameName}",
                                        "button" to "安装完成"
                                    )
                                )
                                //删除下载的游戏安装包和解压目录
                                FileUtils.delete(FileUtils.getFileByPath(DownloadGameUtil.getGamePath(downLoadInfo.id, downLoadInfo.url)))
                                // Both paths are built from the record's id (and url), so they
                                // must be resolved before the record is deleted below.
                                FileUtils.delete(FileUtils.getFileByPath(DownloadGameUtil.getUnzipDir(downLoadInfo.id)))
                                // Deleting the record keeps a later install of the same package
                                // from matching it again.
                                downLoadInfoDao()?.delete(downLoadInfo)
                                // Navigation has to run on the main dispatcher; launchSingleTop
                                // avoids stacking a second finish screen if one is already on top.
                                withContext(Dispatchers.Main) {
                                    MainActivity.appNavController?.apply {
                                        navigate("finishInstall/${downLoadInfo.id}") {
                                            launchSingleTop = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs whether or not any record matched, and also when the DAO is
                    // unavailable.
                    packageName?.let { updateSingleLocalGameByName(it) }
                }.also { job ->
                    job.invokeOnCompletion {
                        job.cancel()
                    }
                }
            }

            Intent.ACTION_PACKAGE_REPLACED -> {
                val packageName = intent.data?.schemeSpecificPart
                logD("更新成功${packageName}")
                MainScope().launch {
                    packageName?.let { updateSingleLocalGameByName(it) }
                }.also { job ->
                    job.invokeOnCompletion {
                        job.cancel()
                    }
                }

            }

            // Both removal actions share one path, and only packages already listed in
            // allLocalPackages are handled.
            Intent.ACTION_PACKAGE_REMOVED,
            Intent.ACTION_PACKAGE_FULLY_REMOVED -> {
                val packageName = intent.data?.schemeSpecificPart
                logD("卸载成功${packageName}")
                val installInfo = MainActivity.allLocalPackages.find { it.packageName == packageName }
                installInfo?.let { app ->
                    //加速游戏卸载
                    if (checkHasGame("$packageName", "${accGameDetail?.game_package}") && accState.value == AccState.Success) {
                        MainScope().launch {
                            stopVpnService()
                        }.also { job ->
                            job.invokeOnCompletion {
                                job.cancel()
                            }
                        }
                    }
                    //从本地列表中删除
                    MainActivity.allLocalPackages -= installInfo

                }
            }
        }
    }
}
