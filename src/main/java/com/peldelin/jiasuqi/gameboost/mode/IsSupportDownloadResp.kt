/*
 * Carries one integer is_support with no default, so callers must always supply it.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class IsSupportDownloadResp(
    val is_support: Int
)
