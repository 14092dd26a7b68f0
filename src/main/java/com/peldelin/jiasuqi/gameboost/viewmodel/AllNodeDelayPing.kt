/*
 * Measures one UDP round trip: sends the packet, waits for any reply, and appends the elapsed
 * milliseconds, or 1000 on failure, to tempDelayList.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.logD

import java.net.DatagramPacket
import java.net.DatagramSocket

fun allNodeDelayPing(
    socket: DatagramSocket,
    packet: DatagramPacket,
    tempDelayList: MutableList<Long>
):Boolean{
    try {
        val startTime = System.currentTimeMillis()
        return socket.run {
            send(packet)
            packet.length = packet.data.size
            val p1 = DatagramPacket(ByteArray(1024), 1024)
            // Blocks until a datagram arrives or the socket's receive timeout, if one is set,
            // throws; the reply's content is never checked.
            socket.receive(p1)
            val longTime = System.currentTimeMillis() - startTime
            tempDelayList.add(longTime)
        }
    }catch (e:Exception){
        logD("catch errot :" + e.message.toString())
        // a failed ping counts as a 1000 ms delay
        return tempDelayList.add(1000L)
    }
}
