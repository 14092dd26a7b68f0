/*
 * Declares an empty singleton object in the splash ad package.
 */
package com.peldelin.jiasuqi.gameboost.ad.splash

object SplashUtils
