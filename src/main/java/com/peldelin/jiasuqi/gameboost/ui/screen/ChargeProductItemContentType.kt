package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.Product

// Every product row shares the default (null) content type
fun chargeProductItemContentType(items: List<Product>): (Int) -> Any? = { index ->
                    items[index]
                    null
                }
