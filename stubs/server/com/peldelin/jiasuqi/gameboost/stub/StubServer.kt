// The stand-in for the app's backend: a small local server for runs and tests (no real backend can be had).
// It listens on 127.0.0.1 only: HTTPS for the app's https hosts, plain HTTP for its http URLs, an HTTP proxy
// port that leads every host of the app here, and the acceleration nodes (UDP echo, SOCKS5 master link).
// Answers come from the request and the data files in stubs/data; what the app sends is kept in memory.
package com.peldelin.jiasuqi.gameboost.stub

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

object StubServer {
    /**
     * The name by which runs and tests give the code's fixed IP addresses (203.0.113.x) this machine: the hosts
     * file maps it to 127.0.0.1, and through the proxy it reaches this server whatever port the URL names
     * (a literal 127.0.0.1 would bypass the proxy, as the JDK sends loopback direct).
     */
    const val THIS_MACHINE = "this-machine.stub.example"

    /** The host names of the app's servers (base/ApiService, AppClientBack, transballlibrary, twitch, web pages). */
    val HOSTS = listOf(
        "mobile-api.appsvc.example", "api-login.appsvc.example", "api-mobile.appsvc.example",
        "api-common-client.appsvc.example", "api-admin-js.appsvc.example", "weal-api.appsvc.example",
        "data-api.appsvc.example", "new-game.appsvc.example", "auth.appsvc.example", "api-common-ds.appsvc.example",
        "ticket.desksvc.example", "auth.desksvc.example", "new-mobile.legacysvc.example", "api.example",
        "api-login.example", "api.boost-service.example", "www.vendor.example", "www.placeholder.example", THIS_MACHINE,
        // outside services that the code calls directly: the Twitch requests of the drops page
        "gql.twitch.tv", "id.twitch.tv",
    )

    private var https: HttpsServer? = null
    private var http: HttpServer? = null
    private val closers = CopyOnWriteArrayList<AutoCloseable>()
    private val logLines = CopyOnWriteArrayList<String>()

    var httpsPort = 0; private set
    var httpPort = 0; private set
    var proxyPort = 0; private set
    lateinit var dir: File; private set
    lateinit var data: StubData; private set
    internal lateinit var api: StubApi

    val trustStore: File get() = File(dir, "truststore.p12")
    val hostsFile: File get() = File(dir, "hosts")
    const val TRUST_STORE_PASSWORD = "changeit"

    /**
     * Starts the server on 127.0.0.1: HTTPS on [port] (0 = any free port), plain HTTP and the proxy on free
     * ports (System property stub.proxyPort fixes the proxy's), the nodes' UDP echo on 8000 and master link on
     * TCP 9999 (confused) and 2082 (plain) (System properties stub.node.udpPort / tcpPort / plainTcpPort); a node
     * signs in the username and password that client/num gave a user, reversed as the app sends them.
     * Files (certificate, trust store, hosts file) go to System property stub.dir (default target/stub-server),
     * data is read from stub.data (default stubs/data).
     */
    @JvmStatic
    @Synchronized
    fun start(port: Int = 0): StubServer {
        if (https != null) return this
        dir = File(System.getProperty("stub.dir", "target/stub-server")).absoluteFile.apply { mkdirs() }
        data = StubData(File(System.getProperty("stub.data", "stubs/data")))
        api = StubApi(data)
        val loopback = InetAddress.getByName("127.0.0.1")
        val ssl = StubNet.makeCertificate(dir, HOSTS)
        hostsFile.writeText((listOf("localhost") + HOSTS).joinToString("\n", postfix = "\n") { "127.0.0.1 $it" })
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        https = HttpsServer.create(InetSocketAddress(loopback, port), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { handle(it) }
            executor = pool
            start()
        }
        http = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            createContext("/") { handle(it) }
            executor = pool
            start()
        }
        httpsPort = https!!.address.port
        httpPort = http!!.address.port
        val proxy = StubNet.proxy(Integer.getInteger("stub.proxyPort", 0), httpsPort, httpPort)
        closers.add(proxy)
        proxyPort = proxy.localPort
        val nodeIps = data.nodeIps()
        closers.addAll(StubNet.nodes(nodeIps, Integer.getInteger("stub.node.udpPort", 8000), Integer.getInteger("stub.node.tcpPort", 9999),
            Integer.getInteger("stub.node.plainTcpPort", 2082)) { user, pass ->
            api.state.users.values.any { it.userId.reversed() == user && it.socksPassword.reversed() == pass }
        })
        log("started: https 127.0.0.1:$httpsPort, http 127.0.0.1:$httpPort, proxy 127.0.0.1:$proxyPort, nodes $nodeIps")
        File(dir, "jvm-flags.txt").writeText(jvmFlags().joinToString("\n", postfix = "\n"))
        log("JVM flags (also in ${File(dir, "jvm-flags.txt")}): ${jvmFlags().joinToString(" ")}")
        return this
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        if (https == null) return
        https?.stop(0); http?.stop(0)
        https = null; http = null
        closers.forEach { runCatching { it.close() } }
        closers.clear()
        log("stopped")
    }

    /**
     * The System properties that lead this JVM's HTTP clients here: the proxy for every http/https host
     * (loopback stays direct), the trust store of the server's certificate, and the fixed IP addresses that
     * the code names (read by the app's client from gameboost.ip.<address>).
     */
    @JvmStatic
    fun jvmProperties(): Map<String, String> = linkedMapOf(
        "https.proxyHost" to "127.0.0.1", "https.proxyPort" to "$proxyPort",
        "http.proxyHost" to "127.0.0.1", "http.proxyPort" to "$proxyPort",
        "javax.net.ssl.trustStore" to trustStore.path, "javax.net.ssl.trustStorePassword" to TRUST_STORE_PASSWORD,
        "javax.net.ssl.trustStoreType" to "PKCS12",
        "gameboost.ip.203.0.113.10" to THIS_MACHINE, "gameboost.ip.203.0.113.20" to THIS_MACHINE,
    )

    @JvmStatic
    fun jvmFlags(): List<String> = jvmProperties().map { "-D${it.key}=${it.value}" } + "-Djdk.net.hosts.file=${hostsFile.path}"

    /** Sets [jvmProperties] in this JVM (for a test or launcher that runs the server in-process). */
    @JvmStatic
    fun useInThisJvm() = jvmProperties().forEach { (k, v) -> System.setProperty(k, v) }

    /** The server's log (also printed to stdout); login_send writes the SMS code here. */
    @JvmStatic
    fun log(): List<String> = logLines.toList()

    internal fun log(line: String) {
        logLines.add(line)
        println("[stub-server] $line")
    }

    /** The last SMS code the log shows for [phone]. */
    @JvmStatic
    fun smsCode(phone: String): String? =
        logLines.mapNotNull { Regex("SMS code for $phone \\S+: (\\d+)").find(it)?.groupValues?.get(1) }.lastOrNull()

    // ---- a test's own calls: the only way a user gets time, a paid order or translation packs, or a code redeems ----

    @JvmStatic
    fun grantVipTime(phone: String, seconds: Long, allPlatform: Boolean = false) = api.state.grantTime(phone, seconds, allPlatform)

    @JvmStatic
    fun grantPaidOrder(phone: String, productId: Int) = api.state.grantPaidOrder(phone, productId)

    @JvmStatic
    fun grantTranslationPacks(phone: String, count: Int) = api.state.user(phone).run { transPacks += count }

    @JvmStatic
    fun grantExchangeCode(code: String, info: String) { api.state.exchangeCodes[code] = info }

    /** What the app sent, by kind (feedback, apply_game, upload, event, sensor, ...). */
    @JvmStatic
    fun kept(kind: String): List<JsonElement> = api.state.kept[kind]?.toList() ?: emptyList()

    private fun handle(ex: HttpExchange) {
        try {
            val uri = ex.requestURI
            val path = URLDecoder.decode(uri.rawPath ?: "/", "UTF-8").trim().trimEnd('/').ifEmpty { "/" }
            val query = (uri.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
                else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
            }
            val body = ex.requestBody.readBytes()
            val req = StubRequest(ex.requestMethod, ex.requestHeaders.getFirst("Host") ?: "", path, query,
                { ex.requestHeaders.getFirst(it) }, body, ex.requestHeaders.getFirst("Content-Type") ?: "")
            val answer = api.answer(req)
            log("${req.method} ${req.host}$path -> ${answer.status} ${answer.summary()}")
            ex.responseHeaders.add("Content-Type", answer.type)
            answer.headers.forEach { (name, value) -> ex.responseHeaders.add(name, value) }
            ex.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
            if (answer.body.isNotEmpty()) ex.responseBody.use { out ->
                if (answer.paceMs == 0L) out.write(answer.body)
                else for (at in answer.body.indices step 16 * 1024) {
                    out.write(answer.body, at, minOf(16 * 1024, answer.body.size - at)); out.flush(); Thread.sleep(answer.paceMs)
                }
            }
        } catch (e: Throwable) {
            log("error ${ex.requestURI}: $e")
            runCatching { ex.sendResponseHeaders(500, -1) }
        } finally {
            ex.close()
        }
    }

    /** Runs the server by itself until the process is ended or a line "stop" comes on stdin. */
    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toInt() ?: Integer.getInteger("stub.port", 0))
        val done = java.util.concurrent.CountDownLatch(1)
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
        Thread {
            while (true) {
                val line = readLine() ?: break
                if (line.trim() == "stop") done.countDown()
            }
        }.apply { isDaemon = true }.start()
        log("running; write 'stop' to stdin or end the process to stop")
        done.await()
        stop()
    }
}

/** One request as the handlers see it: the JSON body (if any) and the query string are read alike. */
class StubRequest(
    val method: String, val host: String, val path: String, val query: Map<String, String>,
    private val headerOf: (String) -> String?, val body: ByteArray, val contentType: String,
) {
    val json: JsonObject by lazy {
        if (contentType.startsWith("multipart")) JsonObject()
        else runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrElse { JsonObject() }
    }
    val jsonElement: JsonElement? by lazy { runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)) }.getOrNull() }

    fun header(name: String): String = headerOf(name) ?: ""

    /** A field of the query or the JSON body, as text (null when absent or empty). */
    fun str(name: String): String? {
        query[name]?.let { return it.ifEmpty { null } }
        val e = json.get(name) ?: return null
        return if (e.isJsonPrimitive) e.asString.ifEmpty { null } else e.toString()
    }

    fun int(name: String): Int? = str(name)?.toDoubleOrNull()?.toInt()

    fun ints(name: String): List<Int> {
        val e = json.get(name) ?: return listOfNotNull(int(name))
        return if (e.isJsonArray) e.asJsonArray.mapNotNull { runCatching { it.asInt }.getOrNull() } else listOfNotNull(int(name))
    }
}

/** An answer; [headers] go out besides Content-Type, and a [paceMs] sends the body in 16 KB parts that far apart. */
class StubAnswer(val status: Int, val type: String, val body: ByteArray, val headers: Map<String, String> = emptyMap(), val paceMs: Long = 0) {
    fun summary(): String = if (type.startsWith("application/json")) String(body, Charsets.UTF_8).take(160)
        else "$type ${body.size} bytes" + (headers["Content-Range"]?.let { " ($it)" } ?: "")
}
