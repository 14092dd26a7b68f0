package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * 文件用途: 搜索结果列表 itemsIndexed 的 contentType 适配器；按索引取元素后恒返回 null。
 */
@Suppress("UNCHECKED_CAST")
class AfterSearchIndexedNoKey(
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * The lookup only checks the index is in range; its value is discarded.
     */
    override fun invoke(index: Int): Any? { items[index]; return null }
}
