/*
 * Collects JSON strings from reportIpFlow, parses each into ReportIdData and sends it as a
 * tun2socks_ip tracking event, adding the current game and selected server. The call suspends
 * until the flow completes.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.ReportData
import com.peldelin.jiasuqi.gameboost.mode.ReportIdData
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.blankj.utilcode.util.GsonUtils

suspend fun collectReportIp() {
    kotlin.runCatching {
        reportIpFlow.collect {
            // This inner runCatching drops one malformed record without ending collection; the
            // outer one catches failures of the flow itself.
            kotlin.runCatching {
                val reportIdData = GsonUtils.fromJson(it, ReportIdData::class.java)
                // protocol_type 0 maps to TCP and any other value to UDP; is_dns and is_icmp count
                // as true only when equal to 1.
                val proType = if (reportIdData.protocol_type == 0) "TCP" else "UDP"
                val is_dns = reportIdData.is_dns == 1
                val is_icmp = reportIdData.is_icmp == 1
                addBuriedPointEventV2(
                    "tun2socks_ip",
                    toJsonString(
                        ReportData(
                            reportIdData.access_type,
                            reportIdData.send_recv,
                            reportIdData.ip,
                            reportIdData.host ?: "",
                            reportIdData.host_addrs.filter { !it.isNullOrEmpty() },
                            is_dns,
                            is_icmp,
                            proType,
                            accGameDetail?.game_id.toString(),
                            selectServer.value?.id.toString(),
                            accGameDetail?.game_package.toString(),
                        )
                    )

                )
            }
        }
    }
}
