// The stand-in for the app's backend: its data (the plain JSON files of stubs/data, read at start) and its
// memory (users and tokens, time, orders, bookings, read marks and everything else the app sends).
package com.peldelin.jiasuqi.gameboost.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubData(private val dir: File) {
    private fun file(name: String): JsonObject = JsonParser.parseString(File(dir, name).readText()).asJsonObject

    val catalog = file("games.json")
    val nodes = file("nodes.json")
    val products = file("products.json")
    val faq = file("faq.json")
    val messages = file("messages.json")
    val config = file("config.json")

    val games: List<JsonObject> = catalog.getAsJsonArray("games").map { it.asJsonObject }

    /** The keys of a game entry that are not ServerData fields. */
    private val extraKeys = setOf("columns", "hot", "detail", "intro", "tools", "guide", "ips", "lang", "visit")

    fun game(id: Int?): JsonObject? = games.firstOrNull { it.get("game_id").asInt == id }

    fun serverData(game: JsonObject, bookedIds: Set<Int> = emptySet()): JsonObject = JsonObject().apply {
        game.entrySet().filter { it.key !in extraKeys }.forEach { add(it.key, it.value.deepCopy()) }
        addProperty("is_appointment", game.get("game_id").asInt in bookedIds)
        getAsJsonObject("game_version")?.let { version ->
            val id = game.get("game_id").asInt
            version.addProperty("download_url", "https://www.vendor.example/static/game/$id.apk")
            version.addProperty("file_md5", MessageDigest.getInstance("MD5").digest(gameFile(id)).joinToString("") { "%02x".format(it) })
        }
    }

    /** The file of a downloadable game (one with game_version): file_size bytes made from the game id, alike on every start. */
    fun gameFile(id: Int?): ByteArray? = game(id)?.getAsJsonObject("game_version")?.let { version ->
        ByteArray(version.get("file_size").asInt) { ((it * 31 + id!!) % 251).toByte() }
    }

    fun areaOf(serverId: Int): JsonObject? = nodes.getAsJsonArray("areas").map { it.asJsonObject }
        .firstOrNull { area -> area.getAsJsonArray("area_server_ids").any { it.asInt == serverId } }

    fun allNodes(): List<JsonObject> = nodes.getAsJsonArray("areas").flatMap { area ->
        val a = area.asJsonObject
        a.getAsJsonArray("groups").flatMap { g -> g.asJsonArray.map { it.asJsonObject } } +
            a.getAsJsonArray("child_groups").flatMap { g -> g.asJsonObject.getAsJsonArray("nodes").map { it.asJsonObject } }
    }

    fun nodeIps(): Set<String> = allNodes().mapNotNull { it.get("ip")?.asString }.toSet()

    fun product(id: Int?): JsonObject? =
        (products.getAsJsonObject("vip").entrySet().flatMap { it.value.asJsonArray } + products.getAsJsonArray("pubg") + products.getAsJsonArray("translation"))
            .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
}

class StubUser(val phone: String, val userId: String) {
    var token: String = ""
    val socksPassword: String = UUID.randomUUID().toString().replace("-", "").take(16)
    var mobileSeconds = 0L
    var allSeconds = 0L
    var mobileSince: Long? = null
    var allSince: Long? = null
    var realName: String? = null
    var transPacks = 0
    var cronTime: String? = null
    var lotteryCount = 0
    val lotteryTypes = mutableSetOf<Int>()
    val bookings = mutableSetOf<Int>()
    val readMarks = mutableSetOf<String>()
    val timeRecords = CopyOnWriteArrayList<JsonObject>()

    /** Uses up running time up to now (the stored time only runs while switched on). */
    @Synchronized
    fun settle() {
        val now = System.currentTimeMillis()
        mobileSince?.let { mobileSeconds = maxOf(0L, mobileSeconds - (now - it) / 1000); mobileSince = if (mobileSeconds > 0) now else null }
        allSince?.let { allSeconds = maxOf(0L, allSeconds - (now - it) / 1000); allSince = if (allSeconds > 0) now else null }
    }
}

class StubState(private val data: StubData) {
    val users = ConcurrentHashMap<String, StubUser>()
    val codes = ConcurrentHashMap<String, String>()
    /** Exchange codes and the info that redeeming each gives: empty unless a test's own call lists one. */
    val exchangeCodes = ConcurrentHashMap<String, String>()
    val orders = CopyOnWriteArrayList<JsonObject>()
    val uploads = ConcurrentHashMap<String, ByteArray>()
    val kept = ConcurrentHashMap<String, CopyOnWriteArrayList<JsonElement>>()

    fun keep(kind: String, value: JsonElement) {
        kept.computeIfAbsent(kind) { CopyOnWriteArrayList() }.add(value)
    }

    fun user(phone: String): StubUser = users.computeIfAbsent(phone) { StubUser(phone, (100000 + users.size + 1).toString()) }

    fun byToken(token: String?): StubUser? = if (token.isNullOrEmpty()) null else users.values.firstOrNull { it.token == token }

    fun byUserId(id: String?): StubUser? = if (id.isNullOrEmpty()) null else users.values.firstOrNull { it.userId == id }

    /** The user a request names: header or body token, or header or body user id. */
    fun of(req: StubRequest): StubUser? =
        byToken(req.header("token").ifEmpty { null } ?: req.str("token")) ?: byUserId(req.header("user_id").ifEmpty { null }
            ?: req.str("user_id") ?: req.str("userId") ?: req.str("user_account"))

    fun grantTime(phone: String, seconds: Long, allPlatform: Boolean) {
        val u = user(phone)
        u.settle()
        if (allPlatform) u.allSeconds += seconds else u.mobileSeconds += seconds
        u.timeRecords.add(JsonObject().apply {
            addProperty("is_add", true); addProperty("duration_fmt", "${seconds / 3600}小时${seconds % 3600 / 60}分钟")
            addProperty("act_name", if (allPlatform) "全平台时长" else "手机时长"); addProperty("create_date", now())
            addProperty("type", if (allPlatform) 2 else 1)
        })
    }

    fun grantPaidOrder(phone: String, productId: Int): JsonObject {
        val product = requireNotNull(data.product(productId)) { "no product $productId" }
        val u = user(phone)
        val hours = product.get("expired_time_hours")?.asLong ?: 0L
        val order = newOrder(u.userId, productId, "test").apply {
            addProperty("paid", true); addProperty("pay_time", now())
            addProperty("expire_time", time(System.currentTimeMillis() + hours * 3600_000))
        }
        if (hours > 0) grantTime(phone, hours * 3600, product.get("duration_pc")?.asInt ?: 0 > 0)
        return order
    }

    fun newOrder(userId: String, productId: Int, payWay: String): JsonObject = JsonObject().apply {
        addProperty("order_id", "SN" + System.currentTimeMillis() + (orders.size + 1))
        addProperty("user_id", userId); addProperty("product_id", productId); addProperty("pay_way", payWay)
        addProperty("create_time", now()); addProperty("paid", false)
        addProperty("desc", data.product(productId)?.get("product_name")?.asString ?: "")
        orders.add(this)
    }

    companion object {
        const val NOT_STARTED = "2022-03-01 00:00:00"
        fun time(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(ms))
        fun now(): String = time(System.currentTimeMillis())
        fun array(items: Iterable<JsonElement>): JsonArray = JsonArray().apply { items.forEach { add(it) } }
    }
}
