package com.quatator.sockslibrary

import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Runs r on the main thread. No handle is returned, so the post can't be cancelled.
 */
fun postDelay(delay: Long, r: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ r() }, delay)
}

/**
 * The master connection: connects to the node, starts the handshake and hands the replies that a sendMessage
 * waits for to the service's channel. When the link drops without close(), the service reconnects.
 */
internal suspend fun Socks5VpnService.masterConnectionLoop(
    params: ConnectionManager.Params,
    vpnService: Socks5VpnService
) {
    params.callback(ConnectionManager.Status.CONNECTING)
    try {
        val socket = Socket()
        // the master link itself stays outside the tunnel
        runCatching { vpnService.protect(socket) }
        socket.connect(InetSocketAddress(params.ip, params.port), 5000)
        vpnService.tcpSocket = socket
        vpnService.isClosed = false
        vpnService.handshake(params)
        val input = socket.getInputStream()
        val buffer = ByteArray(1024)
        while (true) {
            val len = input.read(buffer)
            if (len < 0) break
            // a reply nobody waits for is dropped
            if (vpnService.isWaitData) vpnService.channel.send(buffer.copyOf(len))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Utils.logD("master connection error : ${e.message}")
    }
    vpnService.isConnected = false
    params.callback(ConnectionManager.Status.DISCONNECT)
    if (!vpnService.isClosed) {
        delay(1000)
        vpnService.reconnect(params)
    }
}

/**
 * SOCKS5 greeting and username/password sub-negotiation (RFC 1928, RFC 1929) on the master connection. Through
 * sendMessage, so the bytes are confused unless domain_confuse is 20.
 */
internal suspend fun masterHandshake(params: ConnectionManager.Params, vpnService: Socks5VpnService) {
    params.callback(ConnectionManager.Status.HANDSHAKE_1)
    // version 5, one method: 0x02 username/password
    val greeting = vpnService.sendMessage(byteArrayOf(0x05, 0x01, 0x02))
    if (greeting == null || greeting.size < 2 || greeting[1] != 0x02.toByte()) {
        // no usable answer: drop the link, the connection loop reconnects
        vpnService.tcpSocket?.close()
        return
    }
    params.callback(ConnectionManager.Status.HANDSHAKE_2)
    val auth = with(Utils) { params.username.toByteArray().mergeWithPassword(params.password.toByteArray()) }
    val authResult = vpnService.sendMessage(auth)
    if (authResult == null || authResult.size < 2) {
        vpnService.tcpSocket?.close()
        return
    }
    if (authResult[1] != 0x00.toByte()) {
        params.callback(ConnectionManager.Status.AUTH_FAILED)
        return
    }
    params.callback(ConnectionManager.Status.HANDSHAKE_3)
    vpnService.isConnected = true
    vpnService.reconnectCount = 0
    vpnService.timeoutCount = 0
    params.callback(ConnectionManager.Status.SUCCESS)
}

/**
 * 心跳: a 0x2a 0x00 request on the master connection (0x2a 0x01 is close); an answer resets the timeout count.
 */
internal suspend fun sendHeartbeat(vpnService: Socks5VpnService) {
    val ret = vpnService.sendMessage(byteArrayOf(0x2a, 0x00))
    if (ret != null) {
        vpnService.timeoutCount = 0
    }
}

/**
 * Checks that each child node answers on the master's TCP port; one that doesn't is marked unusable and its retries
 * counted.
 */
internal fun childNodeConnection(
    vpnService: Socks5VpnService,
    intent: Intent,
    childNodeList: MutableList<ChildNode>
) {
    val tcpPort = intent.getIntExtra(Socks5VpnService.PARAMS_TCP_PORT, 9999)
    thread {
        childNodeList.toList().forEach { node ->
            runCatching {
                Socket().use { socket ->
                    runCatching { vpnService.protect(socket) }
                    socket.connect(InetSocketAddress(node.ip, tcpPort), 3000)
                }
            }.onSuccess {
                node.canUse = true
                node.retryTime = 0
            }.onFailure {
                node.canUse = false
                node.retryTime++
            }
        }
    }
}

/**
 * Fake acceleration (a game that is not sped up): reports the link up without a master connection or tunnel.
 */
internal fun fakeConnectMain(vpnService: Socks5VpnService) {
    vpnService.isConnected = true
    vpnService.messenger.status = ConnectionManager.SERVICE_STATUS_SUCCESS
}
