package com.peldelin.jiasuqi.gameboost

import androidx.test.core.app.ApplicationProvider
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.db.AppDataBase
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.stub.StubServer
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data layer as the view models call it: UserRepository through the real clients to the stand-in, and Room. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @Before
    fun server() = Host.startServer()

    @Test
    fun gameColumnsComeFromTheServersData() = runBlocking {
        val result = UserRepository().getGameColum()
        assertTrue("$result", result is AkResult.Success)
        @Suppress("UNCHECKED_CAST")
        val columns = (result as AkResult.Success).data as List<GameColumRespData>
        assertEquals("热门推荐", columns.first().title)
        assertTrue(columns.first().games.isNotEmpty())
    }

    @Test
    fun smsSignInWithTheLoggedCodeOnly() = runBlocking {
        val repository = UserRepository()
        val phone = "13800000001"
        assertTrue(repository.sendCode(phone, "ticket", "randstr", "android_phone_login") is AkResult.Success)
        val code = StubServer.smsCode(phone)
        assertNotNull(code)
        assertTrue(repository.login(phone, if (code == "000000") "111111" else "000000") is AkResult.Error)
        val ok = repository.login(phone, code!!)
        assertTrue("$ok", ok is AkResult.Success)
        assertTrue(((ok as AkResult.Success).data as LoginResultData).token!!.isNotEmpty())
    }

    @Test
    fun downloadsTableIsWrittenAndRead() {
        val dao = AppDataBase.getInstance(ApplicationProvider.getApplicationContext()).downGameInfoDao()
        dao.insert(DownLoadGameInfo(id = 7, gameId = 7, gameName = "Game 7", url = "https://example/7.apk"))
        assertEquals("Game 7", dao.getGameById(7).gameName)
        dao.delete(dao.getGameById(7))
        assertTrue(dao.all.none { it.id == 7 })
    }
}
