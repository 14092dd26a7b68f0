package com.peldelin.jiasuqi.gameboost.viewmodel

internal class ChoujiangTask {
    fun run() {
    }
}
