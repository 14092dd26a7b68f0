package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * 文件用途: 热门搜索网格 itemsIndexed 的 key 适配器。
 * invoke(index) 返回 key(index, items[index])。
 */
@Suppress("UNCHECKED_CAST")
class BeforeSearchIndexedKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * key receives both the index and the element at that index.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
