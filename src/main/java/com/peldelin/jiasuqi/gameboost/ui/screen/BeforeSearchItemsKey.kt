package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * 文件用途: 搜索历史网格 items 的 key 适配器。
 * invoke(index) 返回 key(items[index])。
 */
@Suppress("UNCHECKED_CAST")
class BeforeSearchItemsKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * key receives the element, not its index; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
