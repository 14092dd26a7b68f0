/*
 * Matches an installed package against a comma-separated list. Plain entries must be equal to it,
 * while an entry like com.a.* matches com.a and com.a.b but not com.ab.
 */
package com.peldelin.jiasuqi.gameboost.download

/**
 * 判断是否下载的游戏
 */
fun checkHasGame(installAppPackage: String, downloadGamePackage: String): Boolean {
    val downloadGamePackageList = downloadGamePackage.split(",")
    return downloadGamePackageList.any {
        if (it.contains(".*")) {
            val string = installAppPackage.replace(it.replace(".*", ""), "")
            installAppPackage.startsWith(it.replace(".*", "")) && (string.isNullOrEmpty() || string.firstOrNull() == '.')
        } else {
            it == installAppPackage
        }
    }
}
