/*
 * A key function that returns null for every item.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

object NullKeyLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
