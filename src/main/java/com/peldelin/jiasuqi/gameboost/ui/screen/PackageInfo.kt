/*
 * Adds a flag that defaults to false to the platform PackageInfo, which is fully qualified because
 * this class has the same name.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

data class PackageInfo(
    var packageInfo: android.content.pm.PackageInfo,
    var isBlack:Boolean = false
)
