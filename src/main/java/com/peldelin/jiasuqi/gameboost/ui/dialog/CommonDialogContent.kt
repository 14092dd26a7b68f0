/*
 * Wraps DialogCommonContent in an object whose composable invoke() overrides LocalDensity, so the
 * dialog scales with the supplied pixel width. Every other constructor value is passed through to
 * DialogCommonContent unchanged.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

class CommonDialogContent(
    private val widthPixels: Int,
    private val showClose: Boolean,
    private val closeClick: () -> Unit,
    private val showDialog: MutableState<Boolean>,
    private val infoData: Dialog.CommonDialogState,
    private val isVertical: Boolean,
    private val posClose: Boolean
) {
    // Density that makes the dialog layout 375 units wide across the given pixel width
    private fun getDensityModify(): Float = (widthPixels.toFloat() / 375)

    @Composable
    operator fun invoke() {
        // For widthPixels 1080 the density is 2.88, so 375 dp spans the full width. A fontScale of
        // 1.0 stops text from following the system font-size setting.
        CompositionLocalProvider(
            LocalDensity provides
                    Density(getDensityModify(), 1.0f)
        ) {
            DialogCommonContent(
                showClose,
                closeClick,
                showDialog,
                infoData,
                isVertical,
                posClose
            )
        }
    }
}
