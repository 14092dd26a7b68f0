/*
 * A mutable holder that pairs an ApplicationInfo with a checked flag; equality compares both
 * fields.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.content.pm.ApplicationInfo

data class PackageData(
    var isChecked: Boolean,
    var applicationInfo: ApplicationInfo
)
