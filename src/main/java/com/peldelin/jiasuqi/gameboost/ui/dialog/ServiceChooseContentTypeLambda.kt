/*
 * Returns null for every index after reading that index from items.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

class ServiceChooseContentTypeLambda(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
