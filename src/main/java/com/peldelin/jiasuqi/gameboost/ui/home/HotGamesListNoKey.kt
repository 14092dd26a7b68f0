package com.peldelin.jiasuqi.gameboost.ui.home

// Default content type of the hot games list: no type for any item.
internal object HotGamesListNoKey : Function1<Any?, Any?> {
    /**
     * Every item gets null, so no item has a distinct content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
