/*
 * GraphQL request body that defaults to the Inventory operation and default extensions.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GqlReq(
    val operationName: String = "Inventory",
    val extensions: ExtensionsReq = ExtensionsReq()
)
