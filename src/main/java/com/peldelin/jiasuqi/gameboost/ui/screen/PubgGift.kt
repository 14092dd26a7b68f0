/*
 * An immutable value that holds a name, an Int icon and an extra string, compared by all three.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

data class PubgGift(
    val name: String,
    val icon: Int,
    val extString: String
)
