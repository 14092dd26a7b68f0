/*
 * Shows a fixed configuration-failure message through the String toast extension.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.toast

fun reportConfigFailure(e: Throwable) {
    "配置失败".toast()
}
