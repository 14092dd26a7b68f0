/*
 * Carries nodes in two shapes, per-area nested lists and named groups, and either list may be
 * null.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class NodeResult(
    val area_nodes: List<List<NodeInfo>>?,
    val child_groups: List<ChildGroup>?
) {

    /**
     * fastestNode is a var, so it can be set after the group is built.
     */
    data class ChildGroup(
        val group_id: Int,
        val group_name: String,
        var fastestNode: String,
        val nodes: List<NodeInfo>
    )

    data class NodeInfo(
        val id: Int?,
        val name: String?,
        val host_name: String?,
        val ip: String?,
        val node_type: Int?,
        val delay: Int?,
        var testDelay: Long?,
        val packet: Int?,
        val mobile_accel_mode: String?
    )

}
