/*
 * Starts the floating overlay service when the app may draw over other apps, and otherwise shows a
 * toast and opens the system screen for granting that permission. Devices below API 30 only get an
 * unsupported-system toast.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.peldelin.jiasuqi.gameboost.base.BaseGameViewModel
import com.peldelin.jiasuqi.gameboost.service.OverlayService
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.toast

class OverlayViewModel : BaseGameViewModel() {


    public fun showOverlay() {
        // Throws a NullPointerException if MainActivity.mainActivity is null, so call this only
        // while that activity reference is set.
        clickOverlay(MainActivity.mainActivity!!)
    }

    private fun clickOverlay(context: Context) {//有悬浮窗权限时启动服务,否则弹出设置界面去授权
        if (Build.VERSION.SDK_INT >= 30) {
            if (Settings.canDrawOverlays(context)) {
                context.startService(Intent(context, OverlayService::class.java))
            } else {
                "请授予“显示在其他应用上层”权限后重试".toast()
                // The package URI opens the permission page for this app directly.
                context.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.packageName)
                    )
                )
            }
        } else {
            "当前系统不支持！".toast()
        }
    }
}
