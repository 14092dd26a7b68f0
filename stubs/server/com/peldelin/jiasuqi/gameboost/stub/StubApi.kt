// The stand-in for the app's backend: the endpoints that the app's jobs call (base/ApiService and the
// transballlibrary and twitch clients), answered from the request, the data files and what was kept.
// The envelope is OkResponse's code/msg/data (0 = success); an unknown id or a missing field gets an error code.
package com.peldelin.jiasuqi.gameboost.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.peldelin.jiasuqi.gameboost.stub.StubState.Companion.array
import com.peldelin.jiasuqi.gameboost.stub.StubState.Companion.now
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ThreadLocalRandom

class StubApi(private val data: StubData) {
    val state = StubState(data)
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val anonymous = StubUser("", "")

    /** The key that the app's AESdecrypt passes (util/ExtKt.kt). */
    private val aesKey = "YOUR_AES_KEY_16B"

    fun answer(req: StubRequest): StubAnswer {
        val p = req.path
        return when {
            p == "/api/v1/yb_login/baidu/access_token" || p == "/file/2.0/mt/pictrans/v1" -> translation(req)
            p.endsWith("/gql") || p == "/gql" -> graphQl(req)
            p.startsWith("/uploads/") -> state.uploads[p.substringAfterLast('/')]?.let { StubAnswer(200, "image/png", it) } ?: notFound()
            p.startsWith("/visit_ctrl/") -> data.game(p.substringAfterLast('/').substringBefore('.').toIntOrNull())
                ?.let { StubAnswer(200, "text/plain", visitFile(it).toByteArray()) } ?: notFound()
            p.startsWith("/static/game/") -> data.gameFile(p.substringAfterLast('/').substringBefore('.').toIntOrNull())
                ?.let { gameFile(it, req.header("Range")) } ?: notFound()
            p == "/html/tencent-verification.html" -> StubAnswer(200, "text/html; charset=utf-8", captchaPage().toByteArray())
            p == "/akspeedy/hostlist.txt" ->
                StubAnswer(200, "text/plain", StubNet.aesEncrypt(data.config.getAsJsonArray("hostlist").joinToString("\n") { it.asString }, aesKey).toByteArray())
            else -> api(req)?.let { StubAnswer(200, "application/json; charset=utf-8", gson.toJson(it).toByteArray()) } ?: notFound()
        }
    }

    /**
     * A game file as a download server sends it: a Range "bytes=from-" gets 206 with the rest (416 past the end),
     * none the whole file; 16 KB every 40 ms, so a download takes a moment as on a network.
     */
    private fun gameFile(file: ByteArray, range: String): StubAnswer {
        val type = "application/vnd.android.package-archive"
        // Only the start of the first range is read. So "bytes=0-99" on a 1000-byte file gets 206
        // with all 1000 bytes and Content-Range "bytes 0-999/1000", where HTTP range requests send
        // just bytes 0 to 99. A suffix range such as "bytes=-500" does not match at all and gets
        // the whole file with 200, rather than the last 500 bytes.
        val from = Regex("bytes=(\\d+)-").find(range)?.groupValues?.get(1)?.toIntOrNull()
            ?: return StubAnswer(200, type, file, mapOf("Accept-Ranges" to "bytes"), paceMs = 40)
        if (from >= file.size) return StubAnswer(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */${file.size}"))
        return StubAnswer(206, type, file.copyOfRange(from, file.size), mapOf("Content-Range" to "bytes $from-${file.size - 1}/${file.size}"), paceMs = 40)
    }

    private fun notFound() = StubAnswer(404, "application/json; charset=utf-8", """{"code":404,"msg":"not found"}""".toByteArray())

    private fun ok(data: Any?, msg: String = "success"): JsonObject = JsonObject().apply {
        addProperty("code", 0); addProperty("msg", msg); add("data", if (data is JsonElement) data else gson.toJsonTree(data))
    }

    private fun fail(code: Int, msg: String): JsonObject = JsonObject().apply {
        addProperty("code", code); addProperty("msg", msg); add("data", JsonNull.INSTANCE)
    }

    private val missing get() = fail(400, "参数错误")
    private val unknown get() = fail(404, "数据不存在")
    private val signedOut get() = fail(403, "登录已过期")

    private fun <T> page(list: List<T>, page: Int?, size: Int?): List<T> {
        val s = size?.takeIf { it > 0 } ?: return list
        return list.drop(((page ?: 1).coerceAtLeast(1) - 1) * s).take(s)
    }

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { add(it.first, gson.toJsonTree(it.second)) } }

    private fun games(filter: (JsonObject) -> Boolean): List<JsonObject> = data.games.filter(filter)

    private fun list(req: StubRequest, games: List<JsonObject>, user: StubUser? = state.of(req)): JsonArray =
        array(page(games, req.int("page") ?: req.int("pageNum"), req.int("page_size") ?: req.int("pageSize"))
            .map { data.serverData(it, user?.bookings ?: emptySet()) })

    private fun api(req: StubRequest): JsonObject? { return when (req.path) {
        // ---- sign-in ----
        "/api/v1/yb_login/gw/login_send" -> {
            val type = req.str("type") ?: "android_phone_login"
            val phone = req.str("phone")
            when {
                phone == null || !phone.all { it.isDigit() } || req.str("ticket") == null || req.str("randstr") == null -> missing
                type == "delete_account" && state.users[phone] == null -> unknown
                else -> {
                    val code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000))
                    state.codes["$type:$phone"] = code
                    // No text message is sent here, though the answer says the code was sent; the
                    // code only reaches the server log.
                    StubServer.log("SMS code for $phone ($type): $code")
                    ok(null, "验证码已发送")
                }
            }
        }
        "/api/v1/yb_login/gw/login_phone" -> {
            val phone = req.str("phone")
            val code = req.str("code")
            if (phone == null || code == null) missing
            else if (state.codes["android_phone_login:$phone"] != code) fail(400, "验证码错误")
            else {
                state.codes.remove("android_phone_login:$phone")
                val user = state.user(phone)
                user.token = UUID.randomUUID().toString().replace("-", "")
                ok(obj("token" to user.token, "user_info" to userInfo(user), "free_time" to 0, "now_time" to now()), "登录成功")
            }
        }
        "/api/v1/yb_login/mobile/login_sy" -> fail(500, "一键登录不可用，请使用验证码登录")
        "/api/v1/yb_login/mobile/bind_wx" -> fail(500, "微信绑定不可用")
        "/api/v2/new_mobile_app/user/check_logout_code" ->
            if (req.str("code") != null && state.codes["delete_account:${req.str("phone")}"] == req.str("code")) ok(null) else fail(400, "验证码错误")
        "/api/v1/yb_login/mobile/delete_account" -> {
            val user = state.of(req) ?: return signedOut
            if (req.str("code") == null || state.codes["delete_account:${user.phone}"] != req.str("code")) fail(400, "验证码错误")
            else { state.users.remove(user.phone); state.codes.remove("delete_account:${user.phone}"); ok(null, "账号已注销") }
        }
        "/api/v1/mobile/flush" -> state.of(req)?.let { ok(null, "success") } ?: signedOut
        "/api/user/heart_beat" -> state.byToken(req.header("token"))?.let { ok(userInfo(it)) } ?: signedOut

        // ---- time and billing ----
        "/api/user/speed/user_remain_time" -> state.of(req)?.let {
            it.settle(); ok(obj("remain_second" to (it.mobileSeconds + it.allSeconds).toFloat(), "expire_time" to "", "switch_state" to if (it.mobileSince != null) 1 else 0))
        } ?: signedOut
        "/api/user/speed/switch" -> state.of(req)?.let { u -> switchTime(u, req.int("switch_state") == 1, false) } ?: signedOut
        "/api/v1/user/client/vip_time" -> state.of(req)?.let { u -> switchTime(u, req.int("status") == 0, true) } ?: signedOut
        "/api/v1/user/client/time_records" -> state.of(req)?.let { u ->
            val type = req.int("type")
            ok(obj("list" to page(u.timeRecords.filter { type == null || type == 0 || it.get("type").asInt == type }, req.int("page"), req.int("page_size"))))
        } ?: signedOut
        "/api/v1/order/ex_time_up" -> state.of(req)?.let { u ->
            ok(obj("ex_minutes" to 0.0, "ex_time" to "", "hours" to 0, "left_minute" to 0, "paid_count" to state.orders.count { it.get("user_id").asString == u.userId && it.get("paid").asBoolean }))
        } ?: signedOut
        "/api/v2/new_mobile_app/product_list" -> data.products.getAsJsonObject("vip").get(req.str("vip_type") ?: "")?.let { ok(it) } ?: unknown
        "/api/user/activity/lottery/product" -> when (req.int("pro_type")) {
            null -> missing
            38 -> ok(data.products.get("pubg")) // the UC top-ups are the products of pro_type 38
            else -> ok(JsonArray())
        }
        "/api/user/pay/sub_commit" -> {
            val product = data.product(req.int("product_id"))
            if (product == null) unknown
            else {
                val order = state.newOrder(state.of(req)?.userId ?: "", product.get("id").asInt, req.str("pay_way") ?: "")
                val sn = order.get("order_id").asString
                // The payment fields come back empty or unsigned in this stub. WeChat Pay's app
                // payment needs a prepay id issued by WeChat Pay and a signature over these
                // fields. Alipay's app order string is signed and carries app_id and biz_content.
                // So neither SDK can take a payment from this answer.
                ok(obj("ret" to "out_trade_no=$sn&subject=${product.get("product_name").asString}&total_amount=${product.get("product_price").asString}",
                    "sn" to sn, "appId" to "", "nonceStr" to UUID.randomUUID().toString().take(16), "package" to "Sign=WXPay",
                    "prepayId" to "", "sign" to "", "timeStamp" to (System.currentTimeMillis() / 1000).toString()), "订单已创建")
            }
        }
        "/api/user/pay/history_order" -> {
            val paid = state.orders.filter { it.get("paid").asBoolean && it.get("user_id").asString == (state.of(req)?.userId ?: "-") }
            ok(obj("list" to page(paid, req.int("page"), req.int("page_size")).map {
                obj("order_id" to it.get("order_id").asString, "expire_time" to it.get("expire_time").asString, "pay_time" to it.get("pay_time").asString, "desc" to it.get("desc").asString)
            }, "total_count" to paid.size))
        }
        // a code that a test's own call listed is used once; an unknown or used one is refused
        "/api/v1/anchor/card_exchange" -> req.str("card_code")?.let { code ->
            state.keep("code_exchange", req.json)
            state.exchangeCodes.remove(code)?.let { ok(obj("info" to it), "兑换成功") } ?: fail(404, "兑换码无效")
        } ?: missing

        // ---- games ----
        "/api/v2/new_mobile_app/game/columns/list" -> ok(array(data.catalog.getAsJsonArray("columns").map { column(it.asJsonObject, null, state.of(req)) }))
        "/api/v2/new_mobile_app/game/game_by_column/list" -> data.catalog.getAsJsonArray("columns").map { it.asJsonObject }
            .firstOrNull { it.get("id").asInt == req.int("column_id") }?.let { ok(array(listOf(column(it, req, state.of(req))))) } ?: unknown
        "/api/v2/new_mobile_app/game/category_list" -> req.int("home_type")?.let { t -> ok(list(req, games { it.get("home_type").asInt == t && status(it) != 2 })) } ?: missing
        "/api/v2/new_mobile_app/game/search" -> req.str("keyword")?.let { k ->
            ok(list(req, games { it.get("game_name").asString.contains(k, true) || it.get("game_package").asString.contains(k, true) }))
        } ?: missing
        "/api/v2/new_mobile_app/game/list_hot" -> ok(list(req, games { it.get("hot")?.asBoolean == true }))
        "/api/v2/new_mobile_app/game/details" -> data.game(req.int("game_id"))?.let {
            ok(obj("game_info" to data.serverData(it, state.of(req)?.bookings ?: emptySet()), "game_detail" to it.get("detail")))
        } ?: unknown
        "/api/v1/game/intro" -> data.game(req.int("game_id"))?.let { ok(intro(it)) } ?: unknown
        "/api/v1/game/tool_list_v2" -> req.ints("game_id").takeIf { it.isNotEmpty() }?.let { ids ->
            ok(array(ids.mapNotNull { data.game(it) }.map { obj("list" to it.get("tools"), "game_id" to it.get("game_id")) }))
        } ?: missing
        "/api/v2/new_mobile_app/game/tool/list", "/api/v2/new_mobile_app/game_tool/list" -> ok(array(req.ints("ids").mapNotNull { data.game(it) }.map { g ->
            obj("id" to g.get("game_id"), "items" to g.getAsJsonArray("tools").map { t ->
                val tool = t.asJsonObject
                obj("tool_type" to tool.get("tool_type"), "tool_title" to tool.get("tool_name"), "icon_url" to tool.get("icon_list"),
                    "context" to tool.get("title"), "context2" to "", "color" to "", "title" to tool.get("title"), "url" to tool.get("work_url"))
            })
        }))
        "/api/v2/new_mobile_app/game/get_area_server" -> ok(array(req.ints("ids").mapNotNull { data.game(it) }.map { data.serverData(it, state.of(req)?.bookings ?: emptySet()) }))
        "/api/v2/new_mobile_app/game/support/list" -> ok(array(data.games.map {
            obj("id" to it.get("game_id"), "app_name" to it.get("game_package"))
        }))
        "/api/v2/new_mobile_app/game/appointment" -> {
            val user = state.of(req)
            val booked = req.int("bookingStatus") == 1 || req.int("booking_status") == 1
            ok(list(req, games { status(it) == 2 && (!booked || user?.bookings?.contains(it.get("game_id").asInt) == true) }, user))
        }
        "/api/user/speed/subscribe_game" -> {
            val user = state.of(req) ?: return signedOut
            val game = data.game(req.int("game_id"))
            if (game == null) unknown
            else {
                val id = game.get("game_id").asInt
                if (req.int("type") == 1) user.bookings.remove(id) else user.bookings.add(id)
                state.keep("booking", req.json)
                ok(null, if (req.int("type") == 1) "已取消预约" else "预约成功")
            }
        }
        "/api/v2/new_mobile_app/game/apply_for" -> if (req.str("game_name") == null) missing else { state.keep("apply_game", req.json); ok(null, "申请已提交") }
        "/api/v2/new_mobile_app/game/apply_for_blacklist" -> ok(data.config.get("apply_blacklist"))
        "/api/v2/new_mobile_app/game/eey_list" -> ok(data.config.get("eey_list"))
        "/api/v1/game/accelerator/guide" -> ok(array(req.ints("game_id").mapNotNull { data.game(it) }.filter { it.getAsJsonArray("guide").size() > 0 }.map { g ->
            obj("game_id" to g.get("game_id"), "item_data" to g.getAsJsonArray("guide").map { i -> i.asJsonObject.deepCopy().apply { add("game_id", g.get("game_id")) } })
        }))

        // ---- acceleration ----
        "/api/v1/game/mobile_visit_control" -> data.game(req.int("game_id"))?.let { g ->
            val visit = g.getAsJsonObject("visit")
            val file = visitFile(g)
            ok(obj("file_url" to "https://api-common-client.appsvc.example/visit_ctrl/${g.get("game_id").asInt}.txt",
                "extra" to StubNet.aesEncrypt(obj("udp_version" to visit.get("udp_version").asString).toString(), aesKey),
                "is_open" to visit.get("is_open"), "fec" to visit.get("fec"), "items" to visit.get("items"),
                "md5" to MessageDigest.getInstance("MD5").digest(file.toByteArray()).joinToString("") { "%02x".format(it) },
                "version" to visit.get("udp_version")))
        } ?: unknown
        "/api/v2/new_mobile_app/game/server/visit/ctl" -> data.game(req.int("game_id"))?.getAsJsonObject("visit")?.let {
            ok(obj("is_open" to it.get("is_open"), "fec" to it.get("fec"), "items" to it.get("items")))
        } ?: unknown
        "/api/user/speed/get/game/ip" -> data.game(req.int("game_id"))?.let { ok(obj("ip" to it.get("ips"))) } ?: unknown
        "/api/v2/new_mobile_app/game/get_nodes/v3" -> {
            val areas = req.ints("area_server_ids").mapNotNull { data.areaOf(it) }.distinct()
            if (areas.isEmpty()) unknown
            else ok(obj("area_nodes" to areas.flatMap { it.getAsJsonArray("groups").toList() },
                "child_groups" to areas.flatMap { it.getAsJsonArray("child_groups").map { g -> g.asJsonObject.deepCopy().apply { addProperty("fastestNode", "") } } }))
        }
        "/api/v2/new_mobile_app/speed/speed_test" -> data.allNodes().firstOrNull { it.get("ip").asString == req.str("host") }
            ?.let { ok(obj("delay" to it.get("delay"))) } ?: if (req.str("host") == null) missing else unknown
        "/api/v1/client/num", "/api/verify/mobile" -> {
            state.keep("socks5", req.json)
            val user = state.of(req)
            if (user == null) obj("code" to 401, "message" to "用户未登录", "username" to "", "password" to "")
            else obj("code" to 0, "message" to "success", "username" to user.userId, "password" to user.socksPassword)
        }
        "/api/user/speed/report/game/ip" -> keep(req, "game_ip")
        "/api/user/speed/report/speed" -> keep(req, "speed_report")
        // AutoStopReq names no user: a user's own setting is read first, else the one set without a name.
        "/api/user/speed/get_cron_switch_state" -> ok(obj("time" to (state.of(req)?.cronTime ?: anonymous.cronTime ?: "")))
        "/api/user/speed/set_cron_switch" -> if (req.int("op_type") == null) missing else {
            (state.of(req) ?: anonymous).cronTime = if (req.int("op_type") == 1) "" else req.str("time") ?: ""; keep(req, "cron_switch")
        }

        // ---- app config, messages, help ----
        "/api/v1/game/config" -> ok(data.config.get("app_config"))
        "/api/v2/new_mobile_app/game/ad/get" -> ok(data.config.get("ads"))
        "/api/v2/new_mobile_app/game/update/check_new" -> ok(data.config.get("update"))
        "/api/v2/mobile_app/user/get_google_item" -> ok(data.config.get("google_helper"))
        "/api/v2/new_mobile_app/support/download" -> ok(obj("is_support" to data.config.get("support_download")))
        "/api/v1/mobile/qq_info" -> ok(obj("qq" to data.config.get("qq_info")))
        "/api/v2/new_mobile_app/notice/msg" -> ok(data.messages.get("gonggao"))
        "/api/v1/mobile/activity" -> req.int("type")?.let { t ->
            ok(obj("list" to data.messages.getAsJsonArray("activities").filter { it.asJsonObject.get("type").asInt == t }))
        } ?: missing
        "/api/v2/new_mobile_app/msg/all_notice_status" -> {
            val marks = state.of(req)?.readMarks ?: emptySet()
            ok(obj("office_num" to data.messages.getAsJsonArray("notices").count { "0:${it.asJsonObject.get("id").asInt}" !in marks },
                "activity_num" to data.messages.getAsJsonArray("activity_msgs").count { "1:${it.asJsonObject.get("id").asInt}" !in marks }))
        }
        "/api/v2/new_mobile_app/msg/office_notice" -> {
            val marks = state.of(req)?.readMarks ?: emptySet()
            val type = req.int("msg_type") ?: return missing
            val all = data.messages.getAsJsonArray("notices").map { it.asJsonObject }.filter { it.get("msg_type").asInt == type }
            val size = req.int("page_size") ?: 50
            ok(obj("count" to all.size, "sum_page" to (all.size + size - 1) / size, "list" to page(all, req.int("page"), size).map {
                it.deepCopy().apply { addProperty("is_read", if ("$type:${get("id").asInt}" in marks) 1 else 0) }
            }))
        }
        "/api/v2/new_mobile_app/msg/activity" -> {
            val marks = state.of(req)?.readMarks ?: emptySet()
            ok(array(page(data.messages.getAsJsonArray("activity_msgs").map { it.asJsonObject }, req.int("page"), req.int("count")).map {
                it.deepCopy().apply { addProperty("is_read", if ("1:${get("id").asInt}" in marks) 1 else 0) }
            }))
        }
        "/api/v2/new_mobile_app/msg/update_read" -> {
            val user = state.of(req) ?: return signedOut
            val type = req.int("msg_type")
            val id = req.int("id")
            // id -1 is the app's "mark all read" (一键已读): every message of the type
            val ids = data.messages.getAsJsonArray(if (type == 1) "activity_msgs" else "notices").map { it.asJsonObject.get("id").asInt }
            if (type == null || id == null) missing else if (id != -1 && id !in ids) unknown
            else { (if (id == -1) ids else listOf(id)).forEach { user.readMarks.add("$type:$it") }; ok(null) }
        }
        "/api/v2/new_mobile_app/faq/get_faq_columns" -> {
            val columns = data.faq.getAsJsonArray("columns").map { it.asJsonObject }.filter { c -> req.int("device") == null || c.get("device").asInt == req.int("device") }
            ok(obj("count" to columns.size, "list" to page(columns, req.int("page"), req.int("page_size"))))
        }
        "/api/v2/new_mobile_app/faq/get_faq_list" -> {
            val id = req.int("id") ?: return missing
            val problems = data.faq.getAsJsonArray("problems").map { it.asJsonObject }.filter { it.get("column_id").asInt == id }
            if (problems.isEmpty()) unknown else ok(obj("list" to problems))
        }
        "/api/common/app/feedback" -> if (req.int("score") == null) missing else keep(req, "feedback")
        // status as goScoreDialog reads it: -1 no picture sent, 0 a picture under review (this stand-in approves none)
        "/api/common/app/show_feedback" -> {
            val user = state.of(req)?.userId ?: ""
            val mine = state.kept["feedback"]?.map { it.asJsonObject }?.filter { it.get("user_id")?.asString == user } ?: emptyList()
            ok(obj("show" to mine.isEmpty(), "status" to if (mine.any { it.get("score").asInt == 3 && it.get("remark").asString.isNotEmpty() }) 0 else -1))
        }
        "/api/v1/game/common_upload" -> upload(req)
        "/api/v1/client/issue/check" -> ok(obj("new_reply" to false, "err_msg" to ""))

        // ---- real name, translation ball, lottery ----
        "/api/v2/new_mobile_app/user/real_name_auth" -> {
            val user = state.of(req) ?: return signedOut
            val card = req.str("card_no") ?: ""
            // Only the form of the number is checked: any 17 digits followed by a digit or X pass.
            // The final character is not checked against the mod-11 check digit that China's
            // resident ID standard computes from the first 17, and the name is never matched
            // against the number.
            if (req.str("real_name") == null || !card.matches(Regex("\\d{17}[\\dXx]"))) fail(400, "身份信息有误")
            else { user.realName = req.str("real_name"); state.keep("real_name", obj("user_id" to user.userId)); ok(null, "认证成功") }
        }
        "/api/v2/new_mobile_app/user/real_name_auth/check" -> state.of(req)?.let {
            ok(obj("timestamp" to System.currentTimeMillis() / 1000, "code" to if (it.realName != null) 0 else 1002, "speed_time" to 0))
        } ?: signedOut
        "/api/v2/new_mobile_app/support/all_game_lang_conf" -> ok(array(data.games.filter { it.has("lang") }.map {
            obj("id" to it.getAsJsonObject("lang").get("id"), "game_id" to it.get("game_id"), "game_name" to it.get("game_name"), "game_logo" to it.get("game_icon"))
        }))
        "/api/v2/new_mobile_app/support/get_game_lang_conf" -> data.game(req.int("game_id"))?.getAsJsonObject("lang")?.let {
            ok(it.deepCopy().apply { addProperty("android_game_id", req.int("game_id")) })
        } ?: unknown
        "/api/user/translation_package/get" -> ok(obj("remind_count" to (state.of(req)?.transPacks ?: 0), "list" to data.products.get("translation")))
        "/api/user/translation_package/use" -> {
            val user = state.of(req) ?: return signedOut
            if (user.transPacks <= 0) fail(1, "翻译次数已用完")
            else { user.transPacks--; state.keep("translation_use", obj("user_id" to user.userId, "time" to now())); ok(obj("remind_count" to user.transPacks)) }
        }
        "/api/user/activity/get/lottery/item" -> (state.of(req) ?: anonymous).let {
            ok(obj("lottery_cnt" to it.lotteryCount, "is_share" to (2 in it.lotteryTypes), "is_sign_in" to (1 in it.lotteryTypes), "is_speed" to (3 in it.lotteryTypes)))
        }
        "/api/user/activity/user/create/lottery" -> {
            val user = state.of(req) ?: anonymous
            val type = req.int("type") ?: return missing
            if (user.lotteryTypes.add(type)) user.lotteryCount++
            keep(req, "lottery_entry")
        }
        "/api/user/activity/user/lottery" -> {
            val user = state.of(req) ?: anonymous
            if (user.lotteryCount <= 0) fail(1, "没有抽奖次数")
            else {
                user.lotteryCount--
                state.keep("lottery_draw", obj("user_id" to user.userId, "time" to now()))
                ok(obj("pos" to data.config.getAsJsonObject("lottery").get("no_prize_pos")))
            }
        }
        "/api/user/activity/user/item" -> ok(obj("list" to JsonArray()))

        // ---- analytics ----
        "/api/user_behavior/user_action/reported" -> keep(req, "event")
        "/api/v1/mobile_data" -> { state.keep("sensor", req.json); ok(JsonArray()) }
        "/api/user/speed/client/event/callback" -> keep(req, "event_callback")
        else -> null
    } }

    private fun keep(req: StubRequest, kind: String): JsonObject {
        state.keep(kind, req.json.deepCopy().apply { addProperty("user_id", state.of(req)?.userId ?: ""); addProperty("time", now()) })
        return ok(null)
    }

    private fun status(game: JsonObject) = game.get("game_status")?.asInt ?: 0

    private fun column(c: JsonObject, req: StubRequest?, user: StubUser?): JsonObject {
        val id = c.get("id").asInt
        val games = games { g -> g.getAsJsonArray("columns").any { it.asInt == id } }
        return c.deepCopy().apply {
            add("games", if (req == null) array(games.map { data.serverData(it, user?.bookings ?: emptySet()) }) else list(req, games, user))
        }
    }

    private fun intro(g: JsonObject): JsonObject {
        val id = g.get("game_id").asInt
        val detail = g.getAsJsonObject("detail")
        val columns = g.getAsJsonArray("columns").map { it.asInt }.toSet()
        return g.getAsJsonObject("intro").deepCopy().apply {
            addProperty("id", id); addProperty("game_id", id); addProperty("android_game_id", id); addProperty("ios_game_id", 0)
            add("game_name", g.get("game_name")); add("android_game_name", g.get("game_name")); add("logo_url", g.get("game_icon"))
            add("pkg_id", g.get("game_package")); add("description", detail.get("game_desc")); add("company", detail.get("company_name"))
            add("cover_url", detail.get("cover_url"))
            add("related_games", array(data.games.filter { o -> o !== g && o.getAsJsonArray("columns").any { it.asInt in columns } }.map {
                obj("game_id" to it.get("game_id"), "game_name" to it.get("game_name"), "logo_url" to it.get("game_icon"))
            }))
        }
    }

    private fun visitFile(g: JsonObject): String =
        g.getAsJsonObject("visit").getAsJsonArray("items").joinToString("\n") { val i = it.asJsonObject; "${i.get("data").asString} ${i.get("port").asInt}" }

    private fun switchTime(u: StubUser, on: Boolean, allPlatform: Boolean): JsonObject {
        u.settle()
        val left = if (allPlatform) u.allSeconds else u.mobileSeconds
        if (on && left <= 0) return fail(500, "没有可用的加速时长")
        val since = if (on) System.currentTimeMillis() else null
        if (allPlatform) u.allSince = since else u.mobileSince = since
        return ok(null, if (on) "已开始计时" else "已暂停计时")
    }

    /** The heartbeat's user info: VIP fields from the user's stored time (zero unless a test granted time). */
    private fun userInfo(u: StubUser): JsonObject {
        u.settle()
        val free = data.config.getAsJsonObject("free_period")
        fun started(since: Long?) = since?.let { StubState.time(it) } ?: StubState.NOT_STARTED
        return obj(
            "nick_name" to u.phone.take(3) + "****" + u.phone.takeLast(4), "user_account" to u.phone, "user_id" to u.userId,
            "user_status" to 1, "head_image_url" to "", "total_minutes" to (u.allSeconds / 60).toString(), "vpn_special_time" to u.mobileSeconds,
            "start_mobile_time" to started(u.mobileSince), "start_mobile_time_com" to started(u.allSince), "start_pc_time" to started(u.allSince),
            "expired_mobile_time" to "", "expired_pc_time" to "", "total_seconds" to u.allSeconds, "event_ctl" to obj("State" to 0),
            "now_time" to now(), "expired_mobile_seconds" to 0, "expired_pc_seconds" to 0, "no_ex_total_seconds" to 0,
            "is_bind_wx" to false, "is_free_period" to false, "ad_cnt" to 0, "ad_total" to free.get("ad_total"),
            "free_period" to free.get("free_period"), "ad_mode" to free.get("ad_mode"),
        )
    }

    private fun upload(req: StubRequest): JsonObject {
        val part = multipart(req).firstOrNull { it.first.contains("filename=") }
            ?: return obj("code" to 400, "result" to "", "info" to "没有文件")
        val id = UUID.randomUUID().toString().replace("-", "").take(12) + ".png"
        state.uploads[id] = part.second
        state.keep("upload", obj("id" to id, "size" to part.second.size, "user_id" to (state.of(req)?.userId ?: "")))
        return obj("code" to 200, "result" to "https://new-game.appsvc.example/uploads/$id", "info" to "上传成功")
    }

    /** The parts of a multipart body: (headers, bytes). */
    private fun multipart(req: StubRequest): List<Pair<String, ByteArray>> {
        val boundary = req.contentType.substringAfter("boundary=", "").trim('"').ifEmpty { return emptyList() }
        val text = String(req.body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { part ->
            val head = part.substringBefore("\r\n\r\n")
            head to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    private fun formField(parts: List<Pair<String, ByteArray>>, name: String): String? =
        parts.firstOrNull { it.first.contains("name=\"$name\"") }?.second?.toString(Charsets.UTF_8)

    /** Picture translation (transballlibrary): an access token, and a translation of the picture's form fields with no words read from it. */
    private fun translation(req: StubRequest): StubAnswer {
        val body = if (req.contentType.startsWith("multipart")) {
            val parts = multipart(req)
            if (parts.none { it.first.contains("filename=") }) obj("error_code" to 400, "error_msg" to "no image", "data" to null)
            else obj("error_code" to 0, "error_msg" to "success", "data" to obj("from" to formField(parts, "from"), "to" to formField(parts, "to"),
                "content" to JsonArray(), "sumSrc" to "", "sumDst" to ""))
        } else obj("access_token" to UUID.randomUUID().toString().replace("-", ""), "expires_in" to 2592000)
        return StubAnswer(200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    /** Twitch GraphQL: each operation answered with its own name and no data to read. */
    private fun graphQl(req: StubRequest): StubAnswer {
        // Twitch's GraphQL endpoint answers a query with the fields it asked for. Here data is
        // always an empty object, for a single operation and for each one of a batch, and only
        // operationName is echoed back.
        fun one(op: JsonElement?): JsonObject = obj("data" to JsonObject(), "extensions" to obj(
            "durationMilliseconds" to 0, "operationName" to (op?.asJsonObject?.get("operationName")?.asString ?: ""), "requestID" to UUID.randomUUID().toString()))
        val e = req.jsonElement
        val body: JsonElement = if (e != null && e.isJsonArray) array(e.asJsonArray.map { one(it) }) else one(e)
        state.keep("twitch_gql", e ?: JsonNull.INSTANCE)
        return StubAnswer(200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    /** The captcha page: a plain page that hands a ticket to the app's JS bridge, as the real one does. */
    private fun captchaPage(): String {
        val ticket = "stub-" + UUID.randomUUID().toString().replace("-", "")
        val randstr = UUID.randomUUID().toString().take(8)
        // Tencent's captcha issues its ticket only after a challenge is passed, and its service
        // can verify that ticket. Here one press of the button hands over a random ticket starting
        // "stub-", which that service would not recognise.
        return """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>verification</title></head>
<body><button id="pass">验证</button>
<script>
  function call(name, params) { if (window.yebaoapp) window.yebaoapp.invokedNativeFunc(name, params, null); }
  call("verification_ready", "");
  document.getElementById("pass").onclick = function () {
    call("verification_success", JSON.stringify({ticket: "$ticket", randstr: "$randstr"}));
  };
</script></body></html>
"""
    }
}
