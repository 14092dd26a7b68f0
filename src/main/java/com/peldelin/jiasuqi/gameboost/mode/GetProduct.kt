/*
 * Wraps one required integer product_type; as a data class, equal values compare equal.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GetProduct(
    val product_type: Int
)
