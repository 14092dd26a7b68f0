/*
 * Makes sockets for downloads with a larger receive buffer. Every overload gets an unconnected
 * socket from the no-argument createSocket, optionally binds it to a local address, then connects.
 * On any failure it closes the socket and rethrows, so callers never receive a half-open socket.
 */
package com.peldelin.jiasuqi.gameboost.download

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

import javax.net.SocketFactory

class DownloadSocketFactory : SocketFactory() {
    override fun createSocket(): Socket {
        // 创建一个没有连接的socket
        val socket = Socket()
        // 2000*1024 is 2,048,000 bytes, a hint the OS may adjust; it is set before connect so it
        // can take part in TCP window setup.
        socket.receiveBufferSize = 2000*1024
        return socket
    }

    override fun createSocket(host: String, port: Int): Socket {
        // SocketAddress 还可以是 InetSocketAddress 对象
        var socket = createSocket()
        // Closing before rethrowing releases the socket when connect fails.
        try {
            socket.connect(InetSocketAddress(host, port))
        } catch (e: Exception) {
            socket.close()
            throw e
        }
        return socket
    }

    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int
    ): Socket {
        var socket = createSocket()
        try {
            // Binding must happen before connect to choose the local address and port.
            socket.bind(InetSocketAddress(localHost, localPort))
            socket.connect(InetSocketAddress(host, port))
        } catch (e: Exception) {
            socket.close()
            throw e
        }
        return socket
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        var socket = createSocket()
        try {
            socket.connect(InetSocketAddress(host,port))
        } catch (e: Exception) {
            socket.close()
            throw e
        }
        return socket
    }


    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket {
        var socket = createSocket()
        try {
            socket.bind(InetSocketAddress(localAddress, localPort))
            socket.connect(InetSocketAddress(address, port))
        } catch (e: Exception) {
            socket.close()
            throw e
        }
        return socket
    }

}
