/*
 * Defines an Intent receiver lambda that leaves the intent unchanged.
 */
package com.peldelin.jiasuqi.gameboost.util

import android.content.Intent

val StartActivityCallback: Intent.() -> Unit = {
}
