/*
 * Holds one child node's id and IP address, with a usability flag and a retry count.
 */
package com.quatator.sockslibrary

data class ChildNode(
    val nodeId: Int,
    val ip: String,
    var canUse: Boolean = true,
    var retryTime: Int = 0
)
