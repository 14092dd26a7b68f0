package com.peldelin.jiasuqi.gameboost

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.peldelin.jiasuqi.gameboost.download.AppInstallReceiver
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start as the host does it: App, then MainActivity; a first start shows the consent dialog of `launch`, and
 * once it is agreed App's main-process set-up listens for installs and removals.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AppStartTest {
    /**
     * An empty rule, because ActivityScenario starts the activity and the rule only finds the
     * Compose content it shows.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun firstStartShowsConsentAndAgreeEntersMainAndListensForInstalls() {
        Host.startServer()
        assertTrue(App.CONTEXT is App)
        // use closes the scenario when the block ends, even if an assertion fails.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("欢迎使用AK加速器").assertExists()
            compose.onNodeWithText("同意").performClick()
            // The dialog goes away only after recomposition, so this polls for up to 10 seconds
            // until its title is gone.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("欢迎使用AK加速器").fetchSemanticsNodes().isEmpty() }
            assertFalse(UserInfo.isFirstOpen)
            assertTrue(App.initGMAD.value == true)
            val added = Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.starsea"))
            // Robolectric lists the registered receivers whose filters match this intent, and the
            // list equality requires exactly one, an AppInstallReceiver.
            assertEquals(listOf(AppInstallReceiver::class.java), shadowOf(App.CONTEXT as Application).getReceiversForIntent(added).map { it.javaClass })
            scenario.onActivity { assertEquals("main", MainActivity.appNavController?.currentDestination?.route) }
        }
    }
}
