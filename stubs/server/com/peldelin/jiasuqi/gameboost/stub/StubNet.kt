// The stand-in for the app's backend: its network parts. A self-signed certificate made at start (the JDK's
// keytool) with a trust store for the client JVM, the HTTP proxy that leads every host of the app to this server,
// the acceleration nodes (the UDP echo of the app's ping, the SOCKS5 master link), and the AES that
// the app's AESdecrypt reads (a protocol need of the host list and the visit-control extra).
package com.peldelin.jiasuqi.gameboost.stub

import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StubNet {
    private val loopback: InetAddress = InetAddress.getByName("127.0.0.1")

    /** Makes server.p12 (key + self-signed certificate for [hosts] and 127.0.0.1) and truststore.p12 in [dir]. */
    fun makeCertificate(dir: File, hosts: List<String>): SSLContext {
        val pass = StubServer.TRUST_STORE_PASSWORD
        val keyFile = File(dir, "server.p12")
        keyFile.delete()
        val san = (hosts.map { "dns:$it" } + "dns:localhost" + "ip:127.0.0.1").joinToString(",")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val p = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=stub-server", "-ext", "SAN=$san", "-keystore", keyFile.path, "-storetype", "PKCS12",
            "-storepass", pass, "-keypass", pass,
        ).redirectErrorStream(true).start()
        val out = p.inputStream.readBytes().toString(Charsets.UTF_8)
        check(p.waitFor() == 0) { "keytool failed: $out" }
        val keys = KeyStore.getInstance("PKCS12").apply { keyFile.inputStream().use { load(it, pass.toCharArray()) } }
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        trust.setCertificateEntry("stub-server", keys.getCertificate("stub"))
        File(dir, "truststore.p12").outputStream().use { trust.store(it, pass.toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass.toCharArray()) }
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    }

    /**
     * An HTTP proxy on 127.0.0.1:[port]: CONNECT (https) is piped to the HTTPS server, a plain request
     * (absolute URL) to the HTTP server. So a client JVM with http(s).proxyHost/Port set reaches this server
     * for every host name, whatever port its URL names.
     */
    fun proxy(port: Int, httpsPort: Int, httpPort: Int): ServerSocket = listen(port) { client ->
        val input = client.getInputStream()
        val head = readHead(input)
        val firstLine = head.toString(Charsets.ISO_8859_1).substringBefore("\r\n")
        if (firstLine.startsWith("CONNECT ")) {
            client.getOutputStream().apply { write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray()); flush() }
            pipe(client, input, Socket(loopback, httpsPort), ByteArray(0))
        } else {
            pipe(client, input, Socket(loopback, httpPort), head)
        }
    }

    /**
     * The nodes, on each node address: a UDP echo (the app's delay probes) and the master link of sockslibrary
     * on TCP [tcpPort] (its bytes confused as send_data_encrypt writes them) and [plainTcpPort] (domain_confuse
     * 20 and the app's port check: plain bytes). [login] says whether a username/password may sign in.
     */
    fun nodes(ips: Collection<String>, udpPort: Int, tcpPort: Int, plainTcpPort: Int, login: (String, String) -> Boolean): List<AutoCloseable> {
        val open = mutableListOf<AutoCloseable>()
        for (ip in ips) {
            val address = InetAddress.getByName(ip)
            runCatching {
                val udp = DatagramSocket(InetSocketAddress(address, udpPort))
                daemon("stub-node-udp") {
                    val buf = ByteArray(2048)
                    while (!udp.isClosed) {
                        val packet = DatagramPacket(buf, buf.size)
                        runCatching { udp.receive(packet); udp.send(DatagramPacket(packet.data, packet.length, packet.socketAddress)) }
                    }
                }
                open.add(udp)
            }.onFailure { StubServer.log("node $ip udp $udpPort not opened: $it") }
            for ((port, confused) in listOf(tcpPort to true, plainTcpPort to false)) {
                runCatching {
                    open.add(listen(port, address) { s -> master(s, confused, login) })
                }.onFailure { StubServer.log("node $ip tcp $port not opened: $it") }
            }
        }
        return open
    }

    /**
     * One master link (sockslibrary's masterHandshake, sendHeartbeat and close): the SOCKS5 greeting 05 01 02 gets
     * 05 02; the login 01 ulen user plen pass gets 01 00, or 01 01 and the link closes; the heartbeat 2a 00 gets
     * 2a 00 and 2a 01 closes. Replies go back plain.
     */
    private fun master(s: Socket, confused: Boolean, login: (String, String) -> Boolean) {
        val input = s.getInputStream()
        val out = s.getOutputStream()
        // send_data_encrypt writes x as (-x - 8) & 0xff, which is its own inverse
        fun next(): Int = input.read().let { if (it < 0) throw EOFException() else if (confused) (-it - 8) and 0xff else it }
        fun bytes(n: Int) = ByteArray(n) { next().toByte() }
        fun reply(vararg b: Int) { out.write(ByteArray(b.size) { b[it].toByte() }); out.flush() }
        while (true) {
            when (next()) {
                0x05 -> reply(0x05, if (0x02.toByte() in bytes(next())) 0x02 else 0xff)
                0x01 -> {
                    val user = String(bytes(next()), Charsets.UTF_8)
                    val ok = login(user, String(bytes(next()), Charsets.UTF_8))
                    StubServer.log("node ${s.localPort}: login $user ${if (ok) "ok" else "refused"}")
                    if (ok) reply(0x01, 0x00) else { reply(0x01, 0x01); return }
                }
                0x2a -> if (next() == 0x01) return else reply(0x2a, 0x00)
                else -> return
            }
        }
    }

    /** AES/ECB/PKCS5Padding with the key's UTF-8 bytes, Base64 text: what the app's AESdecrypt reads. */
    fun aesEncrypt(text: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
    }

    private fun listen(port: Int, address: InetAddress = loopback, serve: (Socket) -> Unit): ServerSocket {
        val server = ServerSocket()
        server.reuseAddress = true
        server.bind(InetSocketAddress(address, port))
        daemon("stub-listen-$port") {
            while (!server.isClosed) {
                val s = runCatching { server.accept() }.getOrNull() ?: continue
                daemon("stub-conn") { runCatching { serve(s) }; runCatching { s.close() } }
            }
        }
        return server
    }

    private fun readHead(input: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        var matched = 0
        val end = "\r\n\r\n".toByteArray()
        while (matched < 4) {
            val b = input.read()
            if (b < 0) break
            out.write(b)
            matched = if (b.toByte() == end[matched]) matched + 1 else if (b == '\r'.code) 1 else 0
        }
        return out.toByteArray()
    }

    private fun pipe(client: Socket, clientIn: InputStream, upstream: Socket, first: ByteArray) {
        upstream.use { up ->
            val upOut: OutputStream = up.getOutputStream()
            upOut.write(first)
            upOut.flush()
            val back = daemon("stub-pipe") { runCatching { up.getInputStream().copyTo(client.getOutputStream()) }; runCatching { client.shutdownOutput() } }
            runCatching { clientIn.copyTo(upOut) }
            runCatching { up.shutdownOutput() }
            back.join()
        }
    }

    private fun daemon(name: String, body: () -> Unit): Thread =
        Thread(body, name).apply { isDaemon = true; start() }
}
