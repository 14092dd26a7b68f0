package com.talnono.gamevpn.game.model

/**
 * 测速Part2 返回参数
 */
data class TestSpeedPart2Resp (
    val delay:Int
)
