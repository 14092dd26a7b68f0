/*
 * Builds a lazy-list item lambda that renders the product at each index with chargeProductItem.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.Product

/**
 * The index must stay below items.size, or items[index] throws.
 */
fun chargeProductItemContent(items: List<Product>): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
                            val product = items[index]
                            chargeProductItem(
                                product = product,
                            )
                }
