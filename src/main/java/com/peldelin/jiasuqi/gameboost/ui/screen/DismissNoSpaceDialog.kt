/*
 * Sets the shared no-space dialog flag to false, which hides that dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

private object DismissNoSpaceDialog : Function0<Unit> {

    override operator fun invoke() {
        Dialog.showNoSpaceDialogState.value = false
    }
}
