package com.peldelin.jiasuqi.gameboost.util

/**
 * Small settings kept between screens.
 */
object DataStore {
    /**
     * The acceleration mode last chosen in the mode sheet ("常规模式", "增强模式"), kept until the
     * boost starts.
     */
    var accModeTemp by Preference2("acc_mode_temp", "")

    fun accModeSetTemp(mode: String) {
        accModeTemp = mode
    }
}
