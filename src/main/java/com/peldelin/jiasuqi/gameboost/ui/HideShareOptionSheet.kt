/*
 * Suspends until hide() is called on bs of AkMainViewModel, matching the other three hide
 * functions.
 */
package com.peldelin.jiasuqi.gameboost.ui

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideShareOptionSheet() = with(AkMainViewModel) { bs.hide() }
