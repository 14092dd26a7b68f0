package com.peldelin.jiasuqi.gameboost.mode

/**
 * info is the text shown to the user after a code is exchanged.
 */
data class CodeExchangeRespData(
    val info: String? = ""
)
