/*
 * Order request with product id, channel defaulting to "mobile", nullable pay_way and upgrade.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class OrderDataReq(val product_id: Int, val order_channel: String = "mobile", val pay_way: String?, val upgrade: Int?)
