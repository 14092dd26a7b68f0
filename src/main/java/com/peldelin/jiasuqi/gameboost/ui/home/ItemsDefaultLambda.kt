/*
 * A shared default lambda that ignores its argument and returns null.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

object ItemsDefaultLambda : (Any?) -> Void? {
    override fun invoke(item: Any?) = null
}
