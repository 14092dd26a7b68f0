/*
 * Adapts an (index, item) key function to the index-only key function a lazy grid expects.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

class AcceleratingItemKey(
    private val key: (index: Int, item: Pair<String, Int>) -> Any,
    private val items: List<Pair<String, Int>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }

}
