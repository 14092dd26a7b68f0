/*
 * Holds two counts as nullable Ints, so readers must handle null.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class MsgNumResp(val office_num: Int?, val activity_num: Int?)
