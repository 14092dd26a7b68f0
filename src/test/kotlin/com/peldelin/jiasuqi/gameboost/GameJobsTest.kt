/*
 * Checks the game jobs (library lists, column paging, search, detail, booking, asking for a game,
 * deep links) against StubServer's data under Robolectric. Each test starts a view model job or
 * MainActivity, then polls the main looper with settled until the asynchronous result shows, and
 * only then asserts. Screen tests pause frames first and drive Compose through semantics nodes
 * from Host: SetText types and OnClick taps. Globals such as gameDetailStateData, Dialog flags,
 * UserInfo, the search history and MainActivity.appNavController outlive a test, so each test
 * resets what it later waits on before acting.
 */
package com.peldelin.jiasuqi.gameboost

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.peldelin.jiasuqi.gameboost.Host.nodes
import com.peldelin.jiasuqi.gameboost.Host.texts
import androidx.lifecycle.viewModelScope
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.stub.StubServer
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.screen.ApplyGameSubmitAction
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.gameDetailStateData
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.searchHistoryDao
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.SearchViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The game jobs through the view models and repositories as the screens call them, against the stand-in's
 * games.json, and search through its screen (driven frame by frame and read through its semantics, as
 * NavAndHelpJobsTest does); the deep link; then the rules and error paths these jobs rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class GameJobsTest {
    /**
     * Runs before every test, so each one has the server, the log stream and the reset dispatcher
     * flags that Host.startServer sets up.
     */
    @Before
    fun server() = Host.startServer()

    /**
     * The jobs finish on the main looper, not in the calling line, so assertions follow this wait;
     * if done never holds within 15 s the test fails with what as its message.
     */
    private fun settled(what: String, done: () -> Boolean) = assertTrue(what, Host.settleUntil(15_000, done))

    // ---- the jobs ----

    @Test
    fun gameLibraryLoadsColumnsAndPagesDomesticAndForeignLists() {
        // The three loads run at once; their order does not matter, since the wait below needs all
        // three lists filled.
        val model = AkMainViewModel()
        model.getGameColum()
        model.getCnGameList()
        model.getForeignGameList()
        settled("library loaded") {
            model.gameColumList.value.isNotEmpty() && model.cnGameListData.value.isNotEmpty() && model.foreignGameListData.value.isNotEmpty()
        }
        // The expected titles and ids are those of the server's games.json, in the order it serves
        // them.
        assertEquals(listOf("热门推荐", "海外精选", "新游预约"), model.gameColumList.value.map { it.title })
        assertEquals(listOf(101, 102, 104), model.gameColumList.value.first().games.map { it.game_id })
        assertEquals(listOf(102), model.cnGameListData.value.map { it.game_id })
        assertEquals(listOf(101, 103, 104), model.foreignGameListData.value.map { it.game_id })
        // One loaded page leaves each list's page counter at 2.
        assertEquals(2, model.cnListPage)
        assertEquals(2, model.foreignListPage)
    }

    @Test
    fun moreGamesOfAColumnComePagedIntoTheMoreList() {
        val model = AkMainViewModel()
        // The starting page is fixed at 1, so after one load the counter must read 2.
        model.moreListPage = 1
        model.getGameListByColumID(2)
        settled("more list loaded") { model.moreGameList.isNotEmpty() }
        assertEquals("海外精选", model.moreGameList.single().title)
        assertEquals(listOf(101, 103, 104), model.moreGameList.single().games.map { it.game_id })
        assertEquals(2, model.moreListPage)
    }

    @Test
    fun searchScreenFindsTheTypedGameKeepsTheKeywordInItsHistoryAndClearsIt() {
        // With an empty history, the only entry shown later is the keyword this test types.
        searchHistoryDao().deleteAll()
        // Skips the first-open flow, which Host.startMain turns on to show the consent dialog.
        UserInfo.isFirstOpen = false
        MainActivity.appNavController = null // an earlier test's activity left its own
        // Pausing frames before the activity is built means its animations advance only as
        // settleUntil moves the clock.
        Host.pauseFrames()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = controller.get()
        // The deep link is handled through appNavController, so the intent is sent only once the
        // graph has a destination.
        settled("nav graph set") { MainActivity.appNavController?.currentDestination != null }
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("quatator://ak/search")))
        // The hot-search header proves the screen is composed, not just routed to.
        settled("search shown") { MainActivity.appNavController?.currentDestination?.route == "search" && "热门搜索" in texts(screen) }
        // the search field takes text as the keyboard gives it
        fun type(text: String) = nodes(screen).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        type("幻境")
        settled("game found") { texts(screen).containsAll(listOf("幻境之门", "检索到以下游戏")) }
        // Only the matching game is listed: none of the other library games appear in the results.
        assertTrue(listOf("星海远征", "像素赛车", "王城守卫", "鹅鸭派对").none { it in texts(screen) })
        // a blank field shows the history (the keyword typed) and the hot games
        type("")
        settled("history shown") { texts(screen).containsAll(listOf("历史搜索", "幻境", "热门搜索", "星海远征", "像素赛车", "鹅鸭派对")) }
        // the history header's clear icon: the clickable image in the row of 历史搜索
        val header = nodes(screen).first { "历史搜索" in it.texts() }.boundsInRoot
        nodes(screen).first {
            // An empty content description plus OnClick picks the image, and the overlap test
            // keeps icons of other rows out.
            SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") &&
                it.boundsInRoot.top < header.bottom && it.boundsInRoot.bottom > header.top
        }.config[SemanticsActions.OnClick].action!!()
        // Hot searches stay after clearing; only the history section and its keyword go.
        settled("history cleared") { texts(screen).let { "历史搜索" !in it && "幻境" !in it && "热门搜索" in it } }
        // Tearing the activity down keeps its windows from showing in a later test's nodes.
        controller.pause().stop().destroy()
    }

    @Test
    fun gameDetailJoinsDetailsIntroAndTools() {
        // Reset to null, so a value left by an earlier test cannot satisfy the wait.
        gameDetailStateData.value = null
        val model = AkMainViewModel()
        model.getGameDetail(101)
        // getGameDetail fills both the model's V2 state and the global page state, so the wait
        // covers both.
        settled("detail loaded") { model.gameDetailStateDataV2.value != null && gameDetailStateData.value != null }
        val detail = gameDetailStateData.value!!
        assertEquals("星海远征", detail.game_info?.game_name)
        assertEquals("Example Games", detail.game_detail.company_name)
        assertEquals(listOf("新手攻略"), detail.toolData?.map { it.tool_name })
        assertEquals(101, model.gameDetailStateDataV2.value?.android_game_id)
        assertEquals(listOf("https://www.vendor.example/static/shot/101-1.png"), model.gameDetailStateDataV2.value?.screenshot)
    }

    @Test
    fun bookingAnUpcomingGamePutsItInMyBookings() {
        Host.signIn("13800000021")
        var booked = false
        // The callback runs only on success, so booked becoming true shows the booking went
        // through.
        AccViewModel().bookGame(105, 0) { booked = true }
        settled("booked") { booked }
        val model = AkMainViewModel()
        model.getMineBookGameList()
        settled("my bookings loaded") { model.myBookList.value.isNotEmpty() }
        // The booked game comes back in the user's list, marked as an appointment.
        assertEquals(listOf(105), model.myBookList.value.map { it.game_id })
        assertTrue(model.myBookList.value.single().is_appointment)
    }

    @Test
    fun askingForAGameSendsTheTypedName() {
        AkMainViewModel().applyGame("深海探险")
        settled("application kept") {
            // StubServer.kept lists the bodies received for apply_game; any one carrying the typed
            // name passes.
            StubServer.kept("apply_game").any { it.asJsonObject.get("game_name")?.asString == "深海探险" }
        }
    }

    @Test
    fun deepLinkReachesItsRoute() {
        UserInfo.isFirstOpen = false
        Host.pauseFrames()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settled("nav graph set") { MainActivity.appNavController?.currentDestination != null }
        // Each link is paired with the route pattern it lands on; gameDetail/101 matches the
        // templated gameDetail/{id}.
        for ((link, route) in listOf("search" to "search", "charge" to "charge", "helpCenter" to "helpCenter", "gameDetail/101" to "gameDetail/{id}", "setting" to "setting")) {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("quatator://ak/$link")))
            settled(link) { MainActivity.appNavController?.currentDestination?.route == route }
        }
        // After the last link goes to setting, the entry below it is the game detail, whose id
        // argument parsed as 101.
        assertEquals(101, MainActivity.appNavController?.previousBackStackEntry?.arguments?.getInt("id"))
        // a link to a route that the app lacks leaves the screen as it is
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("quatator://ak/noSuchRoute")))
        // Checked at once, without settling, because an unknown route navigates nowhere.
        assertEquals("setting", MainActivity.appNavController?.currentDestination?.route)
        controller.pause().stop().destroy()
    }

    // ---- rules and error paths ----

    @Test
    fun unknownGameIdIsAnErrorAnswerThatTheJobsHandle() {
        // The repository is called directly; the cast fails the test if it answers with success.
        assertEquals("数据不存在", (runBlocking { UserRepository().getGameDetail(99999) } as AkResult.Error).exception.message)
        // the detail page's state is cleared rather than left on another game
        gameDetailStateData.value = GameDetailResp(null, GameDetailResp.GameDetails("", "", "", "", 0, ""))
        AkMainViewModel().getGameDetail(99999)
        settled("detail cleared") { gameDetailStateData.value == null }
        // booking an unknown game tells the user it failed
        Host.signIn("13800000022")
        // Cleared so that only this booking's failure can match.
        Dialog.snackBarText = ""
        AccViewModel().bookGame(99999, 0) { }
        settled("booking failure shown") { Dialog.snackBarText == "预约失败！" }
    }

    @Test
    fun blankInputAsksNothingOfTheServer() {
        // a blank keyword is passed on without a search or a history entry
        searchHistoryDao().deleteAll()
        val model = SearchViewModel()
        val seen = mutableListOf<String>()
        // Collecting in the model's scope records every keyword the search flow passes on.
        model.viewModelScope.launch { model.searchResultMockNetWork.collect { seen += it } }
        model.searchStrChannel.value = "   "
        settled("blank keyword passed") { "   " in seen }
        assertTrue(model.searchResult.value.isEmpty())
        // first() reads the history's current list, which must still be empty.
        assertTrue(runBlocking { searchHistoryDao().getAllFlow(10).first() }.isEmpty())
        // an empty game name keeps the ask-for-a-game dialog open with the code's own message
        Dialog.showApplyAccDialog.value = true
        // The submit action is invoked directly with a name that is only a space.
        ApplyGameSubmitAction(AkMainViewModel(), App.CONTEXT, mutableStateOf(" ")).invoke()
        assertEquals("请输入要申请加速的游戏", ShadowToast.getTextOfLatestToast())
        assertTrue(Dialog.showApplyAccDialog.value)
        // Closed again so later tests start without the dialog.
        Dialog.showApplyAccDialog.value = false
    }
}
