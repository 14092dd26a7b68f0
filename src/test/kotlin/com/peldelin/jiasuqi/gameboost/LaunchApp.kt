package com.peldelin.jiasuqi.gameboost

import android.content.Intent
import android.net.Uri
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: what the host does. Starts the stand-in server, then App (in a process named as the app's main process:
 * MainProcessName in Host.kt) and MainActivity under Robolectric,
 * lets the main looper run, hands an optional deep link quatator://ak/<route> to MainActivity as an Intent
 * (its own onNewIntent navigates), and writes a screenshot to target/screens/<launch.out>.png.
 *   mvn -q test -Dtest=LaunchApp [-Dlaunch.uri=quatator://ak/search] [-Dlaunch.out=name] [-Dlaunch.settleMs=3000]
 * Not part of the test run: its name is outside Surefire's *Test pattern.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        Host.startServer()
        Host.pauseFrames()
        val settleMs = (System.getProperty("launch.settleMs") ?: "3000").toLong()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.settle(settleMs)
        val uri = System.getProperty("launch.uri")
        if (!uri.isNullOrEmpty()) {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            Host.settle(settleMs)
        }
        val f = Host.screenshot(controller.get(), System.getProperty("launch.out") ?: "launch")
        println("LaunchApp: ${uri ?: "(no deep link)"} -> ${f.absolutePath}")
    }
}
