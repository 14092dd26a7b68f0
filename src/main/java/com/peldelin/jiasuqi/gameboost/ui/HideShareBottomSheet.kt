/*
 * Suspends until hide() is called on bs of AkMainViewModel, the same body as the invite-sheet
 * variants.
 */
package com.peldelin.jiasuqi.gameboost.ui

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideShareBottomSheet() = with(AkMainViewModel) { bs.hide() }
