package com.peldelin.jiasuqi.gameboost.mode

/**
 * id is the FAQ column whose answers are asked for.
 */
data class CommonProblemReqData(val id: Int)
