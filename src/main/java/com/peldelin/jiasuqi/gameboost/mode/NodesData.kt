/*
 * Nodes listed for one area server. Every NodeInfo field is nullable, so callers must handle
 * missing values.
 */
package com.peldelin.jiasuqi.gameboost.mode

import androidx.annotation.Keep

@Keep
data class NodesData(
    val area_server_id: Int,
    val nodes: List<NodeInfo>
) {
    @Keep
    data class NodeInfo(
        val id:Int?,
        val name:String?,
        val host_name:String?,
        val ip:String?,
        val node_type:Int?,
        val delay:Int?,
        val packet:Int?,
        val mobile_accel_mode:String?,
    )
}
