package com.peldelin.jiasuqi.gameboost

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The start as the host does it: App, then MainActivity; a first start shows the consent dialog of `launch`. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun firstStartShowsConsentAndAgreeEntersMain() {
        Host.startServer()
        assertTrue(App.CONTEXT is App)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("欢迎使用AK加速器").assertExists()
            compose.onNodeWithText("同意").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("欢迎使用AK加速器").fetchSemanticsNodes().isEmpty() }
            assertFalse(UserInfo.isFirstOpen)
            assertTrue(App.initGMAD.value == true)
            scenario.onActivity { assertEquals("main", MainActivity.appNavController?.currentDestination?.route) }
        }
    }
}
