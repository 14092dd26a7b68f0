package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.Product

// Maps a list index to the caller's key for the product at that index
fun chargeProductItemKey(
                    items: List<Product>,
                    key: (index: Int, item: Product) -> Any,
                ): (Int) -> Any = { index ->
                    key(index, items[index])
                }
