package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * 文件用途: 搜索历史网格 items 的 contentType 适配器。
 * invoke(index) 返回 contentType(items[index])。
 */
@Suppress("UNCHECKED_CAST")
class BeforeSearchItemsContentType(
    private val contentType: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * contentType receives the element only; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = contentType(items[index])
}
