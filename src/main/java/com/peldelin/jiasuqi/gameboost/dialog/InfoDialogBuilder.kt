/*
 * Wraps two lambdas in InfoDialog's listener interfaces and builds the dialog with clickCancel set
 * to true. negativeBtn must be set before build() for a refuse listener to be registered, while
 * agreeBtn is read only when its button is tapped.
 */
package com.peldelin.jiasuqi.gameboost.dialog

import android.content.Context

class InfoDialogBuilder (private val context: Context) {
    var negativeBtn: (() -> Unit)? = null
    var agreeBtn: (() -> Unit)? = null

    fun build(): InfoDialog {
        val builder = InfoDialog.Builder(context, true)

        if (negativeBtn != null) {
            builder.onNegativeClick(object : InfoDialog.OnNegativeClickListener {
                override fun onClick() {
                    negativeBtn?.invoke()
                }
            })
        }
        builder.onAgreeClick(object : InfoDialog.OnAgreeClickListener {
            override fun onClick() {
                agreeBtn?.invoke()
            }
        })
        return builder.build()
    }
}
