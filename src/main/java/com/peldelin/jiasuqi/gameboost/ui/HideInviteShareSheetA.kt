/*
 * Suspends until hide() is called on bs of AkMainViewModel, the same call each sibling hide
 * function makes.
 */
package com.peldelin.jiasuqi.gameboost.ui

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideInviteShareSheetA() = with(AkMainViewModel) { bs.hide() }
