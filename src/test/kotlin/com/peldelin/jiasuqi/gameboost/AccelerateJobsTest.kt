package com.peldelin.jiasuqi.gameboost

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.VpnService
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.download.DownLoadGameService
import com.peldelin.jiasuqi.gameboost.download.DownloadGameUtil
import com.peldelin.jiasuqi.gameboost.download.DownloadManager
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_DOWNLOADING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_SUCESS
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.ui.Screen
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.mode.GameVersion
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.checkFreeSpeedTime
import com.peldelin.jiasuqi.gameboost.ui.screen.checkVip
import com.peldelin.jiasuqi.gameboost.ui.screen.deleteDownloadItem
import com.peldelin.jiasuqi.gameboost.ui.screen.startAccAndShowDialog
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logout
import com.peldelin.jiasuqi.gameboost.stub.StubServer
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameDetail
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.node
import com.peldelin.jiasuqi.gameboost.viewmodel.setStartAcc
import com.peldelin.jiasuqi.gameboost.viewmodel.startAcc
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import com.quatator.sockslibrary.ConnectionManager
import com.quatator.sockslibrary.Socks5VpnService
import com.quatator.transballlibrary.base.AppClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.File
import java.net.URL
import java.security.MessageDigest
import java.security.Permission
import java.util.Collections

/**
 * Test-only, the device's part of VpnService.Builder. Under Robolectric 4.18.1 (SDK 35) addAddress, addRoute and
 * addDnsServer throw NoSuchMethodError (they parse with libcore's InetAddress.parseNumericAddress, which the JVM's
 * InetAddress lacks), addAllowedApplication throws NullPointerException (no IPackageManager service) and establish()
 * returns null. Here they take the settings, an allowed app must be installed (else NameNotFoundException, as on a
 * device), and establish hands back one end of a pipe as a device hands back the tunnel's descriptor.
 */
@Implements(VpnService.Builder::class)
class TunnelOfADevice {
    @RealObject
    private lateinit var builder: VpnService.Builder

    @Implementation
    protected fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

    @Implementation
    protected fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder

    @Implementation
    protected fun addDnsServer(address: String): VpnService.Builder = builder

    @Implementation
    protected fun addAllowedApplication(packageName: String): VpnService.Builder {
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        return builder
    }

    @Implementation
    protected fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.createPipe()[0]
}

/** Test-only: the VPN service ends its own process (exitProcess); this keeps the test JVM and records the status. */
class NoExit : SecurityManager() {
    val exits: MutableList<Int> = Collections.synchronizedList(mutableListOf())
    override fun checkPermission(perm: Permission) {}
    override fun checkPermission(perm: Permission, context: Any?) {}
    override fun checkExit(status: Int) {
        exits += status
        throw SecurityException("exit($status)")
    }
}

/**
 * The acceleration job and the download and install jobs through the app's own code against the
 * stand-in. The test takes the system's part where Robolectric has none: it runs the VPN service from the app's start
 * intent and answers its bind, TunnelOfADevice gives the tunnel, NoExit keeps the JVM when the service ends its process.
 */
@RunWith(RobolectricTestRunner::class)
class AccelerateJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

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
    fun services() {
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(emptyList())
    }

    /** Puts the game among "my games" as the game list does, with its free area server selected. */
    private fun myGame(id: Int): ServerData = runBlocking {
        val detail = (UserRepository().getGameDetail(id) as AkResult.Success).data as GameDetailResp
        val game = detail.game_info!!
        game.servers!!.first { it.is_vip == 0 }.isSelected = true
        gameAccListDao().insert(game)
        game
    }

    /** The next start of [service] the app asked for (starts of other services and binds are passed over), or null. */
    private fun nextStart(service: Class<out Service>): Intent? {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return null
            if (intent.component?.className == service.name && intent.action != Socks5VpnService.BIND) return intent
        }
    }

    // ---- acceleration ----

    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = [TunnelOfADevice::class])
    fun freeNodeRunsThePipelineThroughTheVpnServiceToTheConnectedStateAndStops() {
        // the VPN service ends its own process on stop (exitProcess(0)); here that is recorded instead
        val noExit = NoExit()
        val securityManager = System.getSecurityManager()
        System.setSecurityManager(noExit)
        try {
            runThePipelineToTheConnectedStateAndStop(noExit)
        } finally {
            System.setSecurityManager(securityManager)
        }
    }

    private fun runThePipelineToTheConnectedStateAndStop(noExit: NoExit) {
        Host.signIn("13800000101", vipSeconds = 3600)
        // the game is installed, as "my games" are on a device
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.starsea"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.starsea" }
        })
        myGame(101)
        val activity = Host.startMain()
        // the accelerate button's last step once its checks pass: the system's VPN consent, which the user accepts
        startAccAndShowDialog(101)
        val consent = shadowOf(activity.get()).nextStartedActivityForResult
        assertEquals(VpnService.prepare(app)!!.action, consent.intent.action)
        shadowOf(activity.get()).receiveResult(consent.intent, Activity.RESULT_OK, null)
        var started: Intent? = null
        Host.settleUntil(30_000) { started = started ?: nextStart(Socks5VpnService::class.java); started != null || accState.value == AccState.Fail }

        assertNotNull("no VPN service started, state ${accState.value}", started)
        assertEquals("vpn_connect", started!!.action)
        assertEquals("127.0.0.1", started!!.getStringExtra("ip"))
        assertEquals("127.0.0.1", node!!.ip)
        assertTrue(started!!.getStringExtra("allow")!!.contains("com.example.starsea"))

        // the system's part: create the service, answer the app's bind with its messenger, deliver the start
        val service = Robolectric.buildService(Socks5VpnService::class.java, started).create()
        val component = ComponentName(app, Socks5VpnService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.get().onBind(Intent(app, Socks5VpnService::class.java).setAction("vpn_bind")))
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply { this.service = component }))
        service.startCommand(0, 1)

        val connected = Host.settleUntil(20_000) { accState.value == AccState.Success }
        assertTrue("not connected: state ${accState.value}, service status ${Socks5VpnService.currentState}, exits ${noExit.exits}", connected)
        assertEquals(ConnectionManager.SERVICE_STATUS_SUCCESS, Socks5VpnService.currentState)
        assertEquals("AcceleratingPage", MainActivity.appNavController?.currentDestination?.route)

        assertEquals(emptyList<Int>(), noExit.exits)
        runBlocking { stopVpnService() }
        assertEquals(AccState.Init, accState.value)
        val stop = nextStart(Socks5VpnService::class.java)
        assertEquals("vpn_disconnect", stop?.action)
        service.withIntent(stop).startCommand(0, 2)
        assertTrue(Host.settleUntil { noExit.exits.isNotEmpty() })
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertThrows(SecurityException::class.java) { service.destroy() }
        assertEquals(listOf(0, 0), noExit.exits)
        assertEquals(AccState.Init, accState.value)
        activity.pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    fun uninstallingTheAcceleratedGameStopsAccelerationAndAnotherRemovalDoesNot() {
        val game = myGame(101)
        val activity = Host.startMain()
        MainActivity.allLocalPackages = listOf("com.example.starsea", "com.example.citydefense").map { PackageInfo().apply { packageName = it } }
        accGameDetail = game
        accState.value = AccState.Success
        // as the system tells of a removal, to the receiver App registered
        fun removed(packageName: String) = app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$packageName")))
        try {
            removed("com.example.citydefense")
            Host.settle(600)
            assertEquals(AccState.Success, accState.value)

            removed("com.example.starsea")
            assertTrue(Host.settleUntil { accState.value == AccState.Init })
            assertTrue(MainActivity.allLocalPackages.isEmpty())
            activity.pause().stop().destroy()
        } finally {
            MainActivity.allLocalPackages = ArrayList()
            MainActivity.hasIntoApp.value = false
            accGameDetail = null
        }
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
    fun myGamesAreTheInstalledPackagesThatTheSupportListNames() {
        Robolectric.buildActivity(MainActivity::class.java) // MainActivity.mainActivityContext, as Android makes it
        val packages = shadowOf(ApplicationProvider.getApplicationContext<Application>().packageManager)
        // 101 by its package, 102 by its "com.example.pixelracer.*" part; "pixelracerx" is no dotted part of it
        listOf("com.example.starsea", "com.example.pixelracer.hd", "com.example.pixelracerx").forEachIndexed { i, name ->
            packages.installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; uid = 10101 + i }
            })
            packages.setPackagesForUid(10101 + i, name)
        }
        gameAccListDao().getAllList().forEach { gameAccListDao().delete(it) }
        MainActivity.allLocalPackages = emptyList()
        AkMainViewModel().getAllSupportGames() // as the home page starts it
        assertTrue("my games", Host.settleUntil { gameAccListDao().getAllList().size >= 2 })
        Host.settle(500) // the rest of the same insert loop, if any
        assertEquals(setOf(101, 102), gameAccListDao().getAllList().map { it.game_id }.toSet())
        assertTrue(gameAccListDao().getGameById(101)!!.servers!!.isNotEmpty())
    }

    @Test
    fun autoStopTimeIsSetReadBackAndSwitchedOff() {
        Host.signIn("13800000171")
        val model = AkMainViewModel()
        model.setAutoStop("15:05", 0) // as the setAutoStopTime page sends 下午 03:05
        assertTrue("time set", Host.settleUntil { AkMainViewModel.autoBtnState.value == "15:05" })
        model.setAutoStop("", 1) // the setting's switch off
        assertTrue("switched off", Host.settleUntil { AkMainViewModel.autoBtnState.value == "" })
        assertEquals(listOf(0, 1), StubServer.kept("cron_switch").map { it.asJsonObject.get("op_type").asInt })
    }

    @Test
    fun duckRoomPresetsAreFilteredByPlayTypeAndRoomSize() {
        val model = AccViewModel()
        model.getDuckConfig(1, 1)
        assertTrue("presets", Host.settleUntil { model.resultConfigData.size == 2 })
        model.setConfigData(3, 3) // match_type 2, rooms of 12
        assertEquals(listOf("十二人进阶局"), model.resultConfigData.map { it.name })
        model.setConfigData(2, 3) // match_type 1 has no room of 12
        assertTrue(model.resultConfigData.isEmpty())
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
        // the pay dialog opens, naming what needs VIP
        assertTrue(Dialog.payDialogShowState.value)
        assertEquals("线路", Dialog.payDialogStr)
        Dialog.payDialogShowState.value = false
        currentMode.value = 1
        tryStart(freeServer, "e-sports mode")
        assertTrue(Dialog.payDialogShowState.value)
        assertEquals("模式", Dialog.payDialogStr)
        Dialog.payDialogShowState.value = false
        assertEquals(emptyList<String>(), passed)

        Host.signIn("13800000102", vipSeconds = 3600)
        tryStart(vipServer, "vip node")
        assertEquals(listOf("vip node"), passed)
    }

    // ---- download ----

    /** A downloadable game's version as its details give it (the download dialog starts from game_version). */
    private fun version(id: Int): GameVersion = runBlocking {
        ((UserRepository().getGameDetail(id) as AkResult.Success).data as GameDetailResp).game_info!!.game_version!!
    }

    private fun md5(file: File) = MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }

    /** The stand-in's log lines of the game file requests, from [from] on. */
    private fun served(id: Int, from: Int = 0) = StubServer.log().filter { it.contains("/static/game/$id.apk -> ") }.drop(from)

    /** Runs the download service the app asked for, as the system would. */
    private fun runDownloadService() {
        val intent = nextStart(DownLoadGameService::class.java)
        assertNotNull(intent)
        Robolectric.buildService(DownLoadGameService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    fun gameFileDownloadsFromTheDetailPagePausesResumesWholeAndIsDeleted() {
        val version = version(104)
        val dao = downLoadInfoDao()
        val file = File(DownloadGameUtil.getGamePath(104, version.download_url))
        val asked = served(104).size

        // the game's detail page: its 下载 button, then the download dialog's 确认
        Host.signIn("13800000111")
        val main = Host.startMain()
        MainActivity.appNavController!!.navigate("${Screen.gameDetail}/104")
        fun shows(what: String, text: (String) -> Boolean) =
            Host.settleUntil { Host.texts(main.get()).any(text) }.let { assertTrue("no $what: ${Host.texts(main.get())}", it) }
        shows("download button") { it.startsWith("下载") }
        Host.click(main.get()) { it.startsWith("下载") }
        shows("download dialog") { it == "确认" }
        Host.click(main.get(), "确认")
        runDownloadService()
        assertTrue(Host.settleUntil { file.length() > 0 })

        DownloadManager.pauseDownload(104)
        assertTrue(Host.settleUntil { dao.getGameById(104)?.downLoadState != GAME_DOWNLOAD_DOWNLOADING })
        val paused = dao.getGameById(104)
        assertTrue("paused at ${paused.currentSize}", paused.currentSize in 1 until version.file_size)
        assertEquals(file.length(), paused.currentSize)
        assertEquals(version.file_size, paused.totalSize)

        DownloadGameUtil.reDownLoadGame(104)
        runDownloadService()
        assertTrue(Host.settleUntil { dao.getGameById(104)?.downLoadState == GAME_DOWNLOAD_SUCESS })
        val ranges = served(104, asked).map { it.substringAfterLast("(bytes ").substringBefore("-") }
        assertEquals(listOf("0", "${paused.currentSize}"), ranges)
        assertEquals(version.file_md5, md5(file))
        assertEquals(100, dao.getGameById(104).downProgress)

        runBlocking { deleteDownloadItem(dao.getGameById(104), mutableStateOf(false), mutableStateOf(0L), mutableStateOf(0L)) }
        assertFalse(file.exists())
        assertTrue(dao.all.none { it.id == 104 })
        main.pause().stop().destroy()
    }

    @Test
    fun resumeStartsFromTheFileOnDiskWhenTheRowCountsMore() {
        val version = version(102)
        val whole = URL(version.download_url).readBytes()
        val file = File(DownloadGameUtil.getGamePath(102, version.download_url))
        file.parentFile.mkdirs()
        file.writeBytes(whole.copyOf(1000))
        downLoadInfoDao().insert(
            com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo(
                id = 102, gameId = 102, gameName = "像素赛车", url = version.download_url, currentSize = 5000, totalSize = whole.size.toLong()
            )
        )
        val asked = served(102).size

        DownloadGameUtil.reDownLoadGame(102)
        runDownloadService()

        assertTrue(Host.settleUntil { downLoadInfoDao().getGameById(102)?.downLoadState == GAME_DOWNLOAD_SUCESS })
        assertTrue(served(102, asked).single().contains("(bytes 1000-"))
        assertArrayEquals(whole, file.readBytes())
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    fun downloadedGameGoesToTheInstallerAndItsInstallOpensFinishInstallAndClearsIt() {
        val activity = Host.startMain()
        val url = version(104).download_url
        val file = File(DownloadGameUtil.getGamePath(104, url)).apply { parentFile.mkdirs(); writeBytes(ByteArray(10)) }
        downLoadInfoDao().insert(
            com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo(
                id = 104, gameId = 104, gameName = "鹅鸭派对", url = url, packageName = "com.example.gooseparty", downLoadState = GAME_DOWNLOAD_SUCESS
            )
        )

        // the install button: without leave to install apps the system's setting for it opens first
        DownloadManager.install(downLoadInfoDao().getGameById(104), null, AccViewModel())
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity.get()).nextStartedActivityForResult.intent.action)
        // the user allows it: the file goes to the system's package installer (through utilcodex, which keeps the
        // first Application it saw in this JVM; on a device its UtilsFileProvider gives it the app's one at start)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        com.blankj.utilcode.util.Utils.init(app)
        DownloadManager.install(downLoadInfoDao().getGameById(104), null, AccViewModel())
        val installer = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.type == "application/vnd.android.package-archive" }
        assertTrue("no installer for ${installer?.data}", installer?.data?.path?.endsWith("/104.apk") == true)

        // the system tells of the install, to the receiver App registered
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gooseparty")))

        assertTrue(Host.settleUntil { MainActivity.appNavController?.currentDestination?.route == "finishInstall/{id}" })
        assertEquals(104, MainActivity.appNavController?.currentBackStackEntry?.arguments?.getInt("id"))
        assertFalse(file.exists())
        assertNull(downLoadInfoDao().getGameById(104))
        activity.pause().stop().destroy()
    }
}
