/*
 * Carries one non-null order serial string, out_order_sn.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class PayData(val out_order_sn: String)
