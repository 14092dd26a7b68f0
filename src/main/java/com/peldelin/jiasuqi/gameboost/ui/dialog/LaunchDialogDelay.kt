/*
 * Posts true to App.initGMAD, waits 150 ms, then clears UserInfo.isFirstOpen and logs
 * Open_UserDeal with result 1. It then hides the launch dialog and sets showGMAd last.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.ui.screen.showGMAd
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import kotlinx.coroutines.delay

suspend fun launchDialogDelay() {
    App.initGMAD.postValue(true)
    delay(150)
    UserInfo.isFirstOpen = false
    addSensorsEventV2("Open_UserDeal", mapOf("result" to "1"))
    Dialog.showLaunchDialog.value = false
    showGMAd.value = true
}
