package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * Display model for an upgrade package, with every price held as a preformatted string.
 */
data class UpgradePackageUI(
    val title: String,
    val unitPrice: String,
    val discount: String,
    val finalPrice: String
)
