/*
 * Suspends until hide() is called on bs of AkMainViewModel, identical to hideInviteShareSheetA.
 */
package com.peldelin.jiasuqi.gameboost.ui

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideInviteShareSheetB() = with(AkMainViewModel) { bs.hide() }
