package com.peldelin.jiasuqi.gameboost

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.MutableLiveData
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.stub.StubServer
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.reFreshLoginData
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/** The host's part for tests and the start: the stand-in server, the app's log on stdout, the main looper, screenshots. */
object Host {
    /**
     * The app's main process as Android names it: a child process whose command line is the package name alone
     * (cat, whose input stays open as long as this JVM), so that /proc/<its pid>/cmdline reads the package name.
     */
    val mainProcess: Process by lazy {
        ProcessBuilder("bash", "-c", "exec -a com.peldelin.jiasuqi.gameboost cat")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start()
    }

    /** Starts the stand-in server once per JVM, points this JVM's clients at it, and prints the app's log. */
    fun startServer() {
        StubServer.start()
        StubServer.useInThisJvm()
        ShadowLog.stream = System.out
        // a device has an ANDROID_ID (read by addSensorsEventV2 once the app is entered); Robolectric has none
        Settings.Secure.putString(App.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        // and free space on its data partition (a download first checks for twice the file's size); Robolectric has none
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // Compose's main-thread dispatcher outlives a test, while what it posted to the looper or the frame clock is
        // dropped with the test's looper; one dropped while marked scheduled would leave every later composition waiting
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
    }

    /**
     * Signs in by SMS code as the sign-in page does (the code from the stand-in's log), and stores the answer as
     * the app's login does; [vipSeconds] are granted by the stand-in first, as all-platform time (the login answer's
     * `total_seconds`, which the app's sign-in reads as the user's time).
     */
    fun signIn(phone: String, vipSeconds: Long = 0) = runBlocking {
        if (vipSeconds > 0) StubServer.grantVipTime(phone, vipSeconds, allPlatform = true)
        val repository = UserRepository()
        repository.sendCode(phone, "ticket", "randstr", "android_phone_login")
        val result = repository.login(phone, StubServer.smsCode(phone)!!)
        reFreshLoginData((result as AkResult.Success).data as LoginResultData)
    }

    /**
     * MainActivity as a new user's first start: the launch screen with its consent dialog; [agree] taps its 同意,
     * which enters main. Frames are paused (the launch screen's animation never ends).
     */
    fun startMain(agree: Boolean = true): ActivityController<MainActivity> {
        UserInfo.isFirstOpen = true
        Dialog.showLaunchDialog.value = true
        pauseFrames()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        check(settleUntil(30_000) { "同意" in texts(controller.get()) }) { "no consent dialog: ${texts(controller.get())}" }
        if (agree) {
            click(controller.get(), "同意")
            check(settleUntil(30_000) { MainActivity.appNavController?.currentDestination?.route == "main" }) { "main not reached" }
        }
        return controller
    }

    /** The semantics nodes of [activity]'s windows (itself and its dialogs), laid out as a device's draw pass does. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun nodes(activity: Activity): List<SemanticsNode> {
        fun roots(v: View): List<ViewRootForTest> = when (v) {
            is ViewRootForTest -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }
        // a destroyed activity's dialog windows may linger: only this activity's count
        return windowViews().flatMap(::roots)
            .filter { root -> generateSequence((root as View).context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
            .flatMap { root ->
                root.measureAndLayoutForTest() // Robolectric draws nothing
                root.semanticsOwner.rootSemanticsNode.subtree()
            }
    }

    private fun SemanticsNode.subtree(): List<SemanticsNode> = listOf(this) + children.flatMap { it.subtree() }

    fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(activity: Activity) = nodes(activity).flatMap { it.texts() }

    /**
     * Clicks the clickable of [activity] whose text [matches], as a tap on it does; with [within], the one in the
     * window (activity or dialog) that also shows that text.
     */
    fun click(activity: Activity, within: String? = null, matches: (String) -> Boolean) {
        val node = nodes(activity).first { node ->
            node.texts().any(matches) && node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (within == null || within in generateSequence(node) { it.parent }.last().subtree().flatMap { it.texts() })
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    fun click(activity: Activity, text: String, within: String? = null) = click(activity, within) { it == text }

    /** Frames come only as the main looper's clock moves (16 ms apart), so endless animations don't hold it. */
    fun pauseFrames() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /** Lets the main looper (and the work that posts to it) run for [ms] milliseconds, one frame at a time. */
    fun settle(ms: Long = 1500) {
        settleUntil(ms) { false }
    }

    /** Runs the main looper until [done] holds, for [ms] milliseconds at most; returns whether it held. */
    fun settleUntil(ms: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(4)
        }
        return done()
    }

    /** Draws every window of the app (the activity and its dialogs, in order) into one PNG under target/screens. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (view in windowViews().filter { it.width > 0 }) {
            // the activity's window fills the screen; a dialog's window stands in the middle
            val x = if (view === root) 0 else (root.width - view.width) / 2
            val y = if (view === root) 0 else (root.height - view.height) / 2
            canvas.save()
            canvas.translate(x.toFloat(), y.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        val dir = File(System.getProperty("screens.dir") ?: "target/screens").apply { mkdirs() }
        return File(dir, "$name.png").also { f -> f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (field.get(instance) as List<View>).filter { it.isShown }
    }
}

/**
 * Before Robolectric creates App (for every test and the start), Process.myPid() is set to [Host.mainProcess], so App's
 * read of its process name finds the package name and it takes its main-process path, as in an app's main process.
 * Registered in META-INF/services; Robolectric resets the pid after each test.
 */
class MainProcessName : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        ShadowProcess.setPid(Host.mainProcess.pid().toInt())
        // as in a new process: the consent signal that App's first-open set-up waits for has not come (an earlier
        // test's App set it and still observes it; App would set up again for each of them)
        App.initGMAD = MutableLiveData(false)
    }
}
