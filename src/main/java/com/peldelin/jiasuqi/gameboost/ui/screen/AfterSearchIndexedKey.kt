package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * 文件用途: 搜索结果列表 itemsIndexed 的 key 适配器；把 (index, item) -> Any 的 key lambda
 * 包成 (Int) -> Any。
 */
@Suppress("UNCHECKED_CAST")
class AfterSearchIndexedKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items, before key runs.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
