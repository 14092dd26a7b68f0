// Checks the stand-in for the app's backend (stubs/server) on its own: the SMS sign-in round trip, the game
// columns, the heartbeat's VIP fields, the encrypted host list (reached through the JVM settings it gives) and
// a node's SOCKS5 master link.
package com.peldelin.jiasuqi.gameboost.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.Socket
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class StubServerTest {
    companion object {
        private lateinit var client: OkHttpClient

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // A server of the Robolectric tests (another class loader, same JVM) may hold the node's port 9999.
            System.setProperty("stub.node.tcpPort", "${java.net.ServerSocket(0).use { it.localPort }}")
            StubServer.start(0)
            StubServer.useInThisJvm()
            client = OkHttpClient()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            StubServer.stop()
            System.clearProperty("stub.node.tcpPort")
        }
    }

    private fun call(url: String, body: String? = null, token: String? = null): JsonObject {
        val request = Request.Builder().url(url).apply {
            if (body != null) post(body.toRequestBody("application/json; charset=UTF-8".toMediaType()))
            if (token != null) header("token", token)
        }.build()
        client.newCall(request).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    @Test
    fun smsSignInRoundTrip() {
        val phone = "13800000001"
        val login = "https://api-login.appsvc.example/api/v1/yb_login/gw/login_send?type=android_phone_login&phone=$phone"
        assertEquals(400, call(login).get("code").asInt)
        assertEquals(0, call("$login&ticket=stub-ticket&randstr=abcd").get("code").asInt)
        val code = StubServer.smsCode(phone)!!
        val wrong = if (code == "000000") "111111" else "000000"
        val phoneLogin = "https://api-login.appsvc.example/api/v1/yb_login/gw/login_phone?type=android_phone_login&phone=$phone&code="
        assertNotEquals(0, call(phoneLogin + wrong).get("code").asInt)
        val answer = call(phoneLogin + code)
        assertEquals(0, answer.get("code").asInt)
        val token = answer.getAsJsonObject("data").get("token").asString
        assertTrue(token.isNotEmpty())

        val beat = call("https://mobile-api.appsvc.example/api/user/heart_beat", "{}", token)
        assertEquals(0, beat.get("code").asInt)
        assertEquals(0L, beat.getAsJsonObject("data").get("total_seconds").asLong)
        assertEquals(403, call("https://mobile-api.appsvc.example/api/user/heart_beat", "{}", "nobody").get("code").asInt)

        StubServer.grantVipTime(phone, 3600)
        val granted = call("https://api.example/api/user/heart_beat", "{}", token).getAsJsonObject("data")
        assertEquals(3600L, granted.get("vpn_special_time").asLong) // mobile time
        assertEquals(0L, granted.get("total_seconds").asLong)
    }

    @Test
    fun gameColumnsFromTheDataFiles() {
        val answer = call("https://mobile-api.appsvc.example/api/v2/new_mobile_app/game/columns/list/", """{"q":""}""")
        assertEquals(0, answer.get("code").asInt)
        val columns = answer.getAsJsonArray("data")
        assertEquals(StubServer.data.catalog.getAsJsonArray("columns").size(), columns.size())
        val first = columns[0].asJsonObject
        assertEquals(1, first.get("id").asInt)
        assertTrue(first.getAsJsonArray("games").any { it.asJsonObject.get("game_name").asString == "星海远征" })
        assertTrue(first.getAsJsonArray("games").none { it.asJsonObject.has("detail") })

        val search = call("https://mobile-api.appsvc.example/api/v2/new_mobile_app/game/search", """{"keyword":"赛车","page":1,"page_size":50}""")
        assertEquals(listOf(102), search.getAsJsonArray("data").map { it.asJsonObject.get("game_id").asInt })
        assertEquals(404, call("https://mobile-api.appsvc.example/api/v2/new_mobile_app/game/details", """{"game_id":9999}""").get("code").asInt)
    }

    @Test
    fun hostListIsEncryptedWithTheAppKey() {
        val text = client.newCall(Request.Builder().url("http://${System.getProperty("gameboost.ip.203.0.113.10")}/akspeedy/hostlist.txt").build())
            .execute().use { it.body!!.string() }
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES"))
        val lines = String(cipher.doFinal(Base64.getDecoder().decode(text))).split("\n")
        assertTrue(lines.all { it.split(" ").size == 2 })
    }

    @Test
    fun theJobsEndpointsAnswer() {
        val phone = "13800000002"
        call("https://api.example/api/v1/yb_login/gw/login_send?phone=$phone&ticket=t&randstr=r")
        val token = call("https://api.example/api/v1/yb_login/gw/login_phone?phone=$phone&code=${StubServer.smsCode(phone)}")
            .getAsJsonObject("data").get("token").asString
        val m = "https://mobile-api.appsvc.example/"
        val calls = listOf(
            m + "api/v2/new_mobile_app/game/category_list" to """{"home_type":2,"page":1,"page_size":2}""",
            m + "api/v2/new_mobile_app/game/game_by_column/list" to """{"column_id":2,"page":1,"page_size":50}""",
            m + "api/v2/new_mobile_app/game/list_hot" to "{}",
            m + "api/v2/new_mobile_app/game/details" to """{"game_id":101,"platform":"android","bt":2}""",
            "https://api-common-client.appsvc.example/api/v1/game/intro?os=android&game_id=101" to null,
            "https://api-common-client.appsvc.example/api/v1/game/tool_list_v2" to """{"game_id":[101],"os":"android"}""",
            "https://api-common-client.appsvc.example/api/v1/game/config?os=android" to null,
            "https://api-common-client.appsvc.example/api/v1/game/mobile_visit_control?game_id=101&os=android&server_id=1011" to null,
            m + "api/v2/new_mobile_app/game/get_area_server" to """{"ids":[101,102]}""",
            m + "api/v2/new_mobile_app/game/get_nodes/v3" to """{"area_server_ids":[1011],"game_id":101}""",
            "https://api-common-ds.appsvc.example/api/v1/client/num" to """{"token":"$token","bestLineId":1,"gameId":101}""",
            m + "api/v2/new_mobile_app/game/appointment" to """{"pageNum":1,"pageSize":20,"bookingStatus":0}""",
            m + "api/v2/new_mobile_app/game/eey_list" to null,
            m + "api/v2/new_mobile_app/faq/get_faq_list" to """{"id":1}""",
            m + "api/v2/new_mobile_app/msg/office_notice" to """{"msg_type":1,"page":1,"page_size":50}""",
            m + "api/v2/new_mobile_app/product_list?vip_type=10" to null,
            m + "api/user/pay/sub_commit" to """{"product_id":1001,"order_channel":"mobile","pay_way":"ali_mobile"}""",
            m + "api/v2/new_mobile_app/game/update/check_new" to "{}",
        )
        for ((url, body) in calls) assertEquals(url, 0, call(url, body, token).get("code").asInt)
        assertTrue(call("https://api-login.example/api/v1/yb_login/baidu/access_token").has("access_token"))
        assertEquals(0, call(m + "api/user/speed/subscribe_game", """{"game_id":105,"os":"android","type":0}""", token).get("code").asInt)
        val booked = call(m + "api/v2/new_mobile_app/game/appointment", """{"pageNum":1,"pageSize":200,"bookingStatus":1}""", token)
        assertEquals(0, booked.get("code").asInt)
        val history = call(m + "api/user/pay/history_order", """{"page":1,"page_size":50}""", token)
        assertEquals(0, history.getAsJsonObject("data").get("total_count").asInt)
    }

    @Test
    fun nodeSignsInTheSocksUserOfClientNum() {
        val phone = "13800000003"
        call("https://api.example/api/v1/yb_login/gw/login_send?phone=$phone&ticket=t&randstr=r")
        val token = call("https://api.example/api/v1/yb_login/gw/login_phone?phone=$phone&code=${StubServer.smsCode(phone)}")
            .getAsJsonObject("data").get("token").asString
        val socks = call("https://api-common-ds.appsvc.example/api/v1/client/num", """{"token":"$token","bestLineId":1,"gameId":101}""")
        // as the app sends them: the strings reversed, each byte confused by send_data_encrypt's formula on port 9999
        fun login(user: String, pass: String) = byteArrayOf(1, user.length.toByte()) + user.reversed().toByteArray() +
            byteArrayOf(pass.length.toByte()) + pass.reversed().toByteArray()
        fun link(vararg messages: ByteArray): List<List<Int>> = Socket("127.0.0.1", Integer.getInteger("stub.node.tcpPort", 9999)).use { s ->
            messages.map { b ->
                s.getOutputStream().write(ByteArray(b.size) { ((b[it] + 7) % 256).inv().toByte() })
                List(2) { s.getInputStream().read() }
            }
        }
        val user = socks.get("username").asString
        val greeting = byteArrayOf(5, 1, 2)
        assertEquals(listOf(listOf(5, 2), listOf(1, 0), listOf(0x2a, 0)),
            link(greeting, login(user, socks.get("password").asString), byteArrayOf(0x2a, 0)))
        assertEquals(listOf(1, 1), link(greeting, login(user, "wrong"))[1])
    }
}
