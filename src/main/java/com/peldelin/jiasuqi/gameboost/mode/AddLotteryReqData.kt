package com.peldelin.jiasuqi.gameboost.mode

/**
 * type tells which action earns the lottery chance.
 */
data class AddLotteryReqData(val type: Int)
