package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * 文件用途: 热门搜索网格 itemsIndexed 的 contentType 适配器；按索引取元素后恒返回 null。
 */
@Suppress("UNCHECKED_CAST")
class BeforeSearchIndexedNoKey(
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Reads items[index] only so an out-of-range index throws, then returns null.
     */
    override fun invoke(index: Int): Any? { items[index]; return null }
}
