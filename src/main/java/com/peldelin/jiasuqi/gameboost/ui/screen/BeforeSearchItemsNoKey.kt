package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * 文件用途: 搜索历史网格 items 的默认 contentType；对任意元素恒返回 null。
 */
@Suppress("UNCHECKED_CAST")
object BeforeSearchItemsNoKey : (Any?) -> Any? {
    /**
     * Returning null puts every element in the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
