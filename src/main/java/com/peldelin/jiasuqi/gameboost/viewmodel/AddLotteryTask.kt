package com.peldelin.jiasuqi.gameboost.viewmodel

internal class AddLotteryTask {
    fun run() {
    }
}
