package com.peldelin.jiasuqi.gameboost

import android.app.Application
import android.app.Service
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.download.DownLoadGameService
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import com.peldelin.jiasuqi.gameboost.download.DownloadGameUtil
import com.peldelin.jiasuqi.gameboost.download.DownloadManager
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_DOWNLOADING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_SUCESS
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.checkFreeSpeedTime
import com.peldelin.jiasuqi.gameboost.ui.screen.checkVip
import com.peldelin.jiasuqi.gameboost.ui.screen.deleteDownloadItem
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logout
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.node
import com.peldelin.jiasuqi.gameboost.viewmodel.setStartAcc
import com.peldelin.jiasuqi.gameboost.viewmodel.startAcc
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import com.quatator.sockslibrary.Socks5VpnService
import com.quatator.transballlibrary.base.AppClient
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The acceleration job (issue 10) and the download job (issue 11) through the app's own code against the stand-in.
 * Acceleration goes as far as Robolectric lets it: the VPN service is started with the node and the credentials;
 * the service itself is not run, as its failure path (establish() giving null) ends in exitProcess(0).
 */
@RunWith(RobolectricTestRunner::class)
class AccelerateJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private var files: HttpServer? = null
    private val held = CountDownLatch(1)

    @Before
    fun server() {
        Host.startServer()
        setStartAcc(false)
        accState.value = AccState.Init
        currentMode.value = 0
        MainActivity.isFreePeriod.value = false
        // the translation ball's context, as MainActivity's TransBallManager.init gives it (stopVpnService reads it)
        AppClient.CONTEXT = app
    }

    @After
    fun files() {
        held.countDown()
        files?.stop(0)
    }

    /** Puts the game among "my games" as the game list does, with its free area server selected. */
    private fun myGame(id: Int): ServerData = runBlocking {
        val detail = (UserRepository().getGameDetail(id) as AkResult.Success).data as GameDetailResp
        val game = detail.game_info!!
        // the stand-in's game details leave out text columns (game_url) that Room keeps NOT NULL: they go in empty
        ServerData::class.java.declaredFields.filter { it.type == String::class.java }.forEach { field ->
            field.isAccessible = true
            if (field.get(game) == null) field.set(game, "")
        }
        game.servers!!.first { it.is_vip == 0 }.isSelected = true
        gameAccListDao().insert(game)
        game
    }

    /** The next start of [service] the app asked for (starts of other services are passed over), or null. */
    private fun nextStart(service: Class<out Service>): Intent? {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return null
            if (intent.component?.className == service.name) return intent
        }
    }

    // ---- acceleration ----

    @Test
    fun signedInUserWithVipTimeRunsThePipelineToTheVpnServiceAndStops() {
        Host.signIn("13800000101", vipSeconds = 3600)
        assertTrue(UserInfo.isVip)
        myGame(101)

        startAcc(101)
        var started: Intent? = null
        Host.settleUntil(30_000) { started = started ?: nextStart(Socks5VpnService::class.java); started != null || accState.value == AccState.Fail }

        assertNotNull("no VPN service started, state ${accState.value}", started)
        assertEquals(Socks5VpnService::class.java.name, started!!.component!!.className)
        assertEquals("vpn_connect", started!!.action)
        assertEquals("127.0.0.1", started!!.getStringExtra("ip"))
        assertEquals("127.0.0.1", node!!.ip)
        assertTrue(started!!.getStringExtra("username")!!.isNotEmpty())
        assertTrue(started!!.getStringExtra("password")!!.isNotEmpty())
        assertTrue(started!!.getStringExtra("allow")!!.contains("com.example.starsea"))

        runBlocking { stopVpnService() }
        assertEquals(AccState.Init, accState.value)
    }

    @Test
    fun withoutSignInTheCredentialsAreRefusedAndNoTunnelStarts() {
        logout()
        myGame(101)

        startAcc(101)

        assertTrue(Host.settleUntil(30_000) { accState.value == AccState.Fail })
        assertNotNull("the nodes were fetched and one chosen before the credentials", node)
        assertNull(nextStart(Socks5VpnService::class.java))
    }

    @Test
    fun paidPeriodChecksRefuseVipNodeAndVipModeWithoutVipTimeThenPassWithIt() {
        Host.signIn("13800000102")
        val game = myGame(103)
        val vipServer = game.servers!!.first { it.is_vip == 1 }
        val freeServer = game.servers!!.first { it.is_vip == 0 }
        val passed = mutableListOf<String>()
        fun tryStart(server: ServerData.Server, label: String) =
            checkFreeSpeedTime(freeTime = { passed += "free $label" }, payTime = { checkVip(server) { passed += label } })

        tryStart(vipServer, "vip node")
        currentMode.value = 1
        tryStart(freeServer, "e-sports mode")
        assertEquals(emptyList<String>(), passed)

        Host.signIn("13800000102", vipSeconds = 3600)
        tryStart(vipServer, "vip node")
        assertEquals(listOf("vip node"), passed)
    }

    // ---- download ----

    /** A game file on a loopback port, honouring Range; the first whole-file answer stops halfway until the test ends. */
    private fun serveFile(bytes: ByteArray, holdHalfway: Boolean, ranges: MutableList<String>): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/game.apk") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range") ?: ""
            ranges += range
            val from = range.removePrefix("bytes=").removeSuffix("-").toIntOrNull() ?: 0
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, (bytes.size - from).toLong())
            runCatching {
                exchange.responseBody.use { out ->
                    val start = if (holdHalfway && from == 0) bytes.size / 2 else from
                    if (start != from) {
                        out.write(bytes, 0, start)
                        out.flush()
                        held.await(30, TimeUnit.SECONDS)
                    }
                    out.write(bytes, start, bytes.size - start)
                }
            }
        }
        server.start()
        files = server
        return "http://127.0.0.1:${server.address.port}/game.apk"
    }

    /** Runs the download service the app asked for, as the system would. */
    private fun runDownloadService() {
        val intent = nextStart(DownLoadGameService::class.java)
        assertNotNull(intent)
        Robolectric.buildService(DownLoadGameService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun gameFileDownloadsPausesResumesWholeAndIsDeleted() {
        val bytes = ByteArray(256 * 1024) { (it * 31).toByte() }
        val ranges = Collections.synchronizedList(mutableListOf<String>())
        val url = serveFile(bytes, holdHalfway = true, ranges = ranges)
        val dao = downLoadInfoDao()
        val file = File(DownloadGameUtil.getGamePath(201, url))

        DownloadGame.startGameDownLoad(url, "Game 201", 201, "com.example.game201")
        runDownloadService()
        assertTrue(Host.settleUntil { file.length() == bytes.size / 2L })

        DownloadManager.pauseDownload(201)
        assertTrue(Host.settleUntil { dao.getGameById(201)?.downLoadState != GAME_DOWNLOAD_DOWNLOADING })
        val paused = dao.getGameById(201)
        assertEquals(bytes.size / 2L, paused.currentSize)
        assertEquals(bytes.size.toLong(), paused.totalSize)

        DownloadGameUtil.reDownLoadGame(201)
        runDownloadService()
        assertTrue(Host.settleUntil { dao.getGameById(201)?.downLoadState == GAME_DOWNLOAD_SUCESS })
        assertEquals(listOf("bytes=0-", "bytes=${bytes.size / 2}-"), ranges.toList())
        assertArrayEquals(bytes, file.readBytes())
        assertEquals(100, dao.getGameById(201).downProgress)

        runBlocking { deleteDownloadItem(dao.getGameById(201), mutableStateOf(false), mutableStateOf(0L), mutableStateOf(0L)) }
        assertFalse(file.exists())
        assertTrue(dao.all.none { it.id == 201 })
    }

    @Test
    fun resumeStartsFromTheFileOnDiskWhenTheRowCountsMore() {
        val bytes = ByteArray(64 * 1024) { (it * 7).toByte() }
        val ranges = Collections.synchronizedList(mutableListOf<String>())
        val url = serveFile(bytes, holdHalfway = false, ranges = ranges)
        val file = File(DownloadGameUtil.getGamePath(202, url))
        file.parentFile.mkdirs()
        file.writeBytes(bytes.copyOf(1000))
        downLoadInfoDao().insert(
            com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo(
                id = 202, gameId = 202, gameName = "Game 202", url = url, currentSize = 5000, totalSize = bytes.size.toLong()
            )
        )

        DownloadGameUtil.reDownLoadGame(202)
        runDownloadService()

        assertTrue(Host.settleUntil { downLoadInfoDao().getGameById(202)?.downLoadState == GAME_DOWNLOAD_SUCESS })
        assertEquals(listOf("bytes=1000-"), ranges.toList())
        assertArrayEquals(bytes, file.readBytes())
    }
}
