/*
 * A function that ignores its argument and always returns null.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

object ItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
