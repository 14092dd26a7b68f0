/*
 * Three data-free cases for the splash screen: GMAd, SelfAd or Default.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

sealed class SplashViewData() {
    object GMAd : SplashViewData()

    object SelfAd : SplashViewData()

    object Default : SplashViewData()
}
