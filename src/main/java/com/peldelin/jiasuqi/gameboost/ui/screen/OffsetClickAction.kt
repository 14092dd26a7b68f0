/*
 * Handles a tap at a character offset in the dialog's annotated text by opening that annotation's
 * string in the webView route.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.util.logD
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal class OffsetClickAction(
    private val navController: NavHostController
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        logD("offset \uff1a $p1")
        // Only the first annotation covering the offset is used; no annotation or an empty item
        // means nothing happens.
        Dialog.annotatedText
            .getStringAnnotations(p1, p1)
            .firstOrNull()?.item?.takeIf {
                it.isNotEmpty()
            }?.let {
                // URL-encoding keeps slashes in the value from splitting the route's path
                // segments.
                navController.navigate(
                    "webView/${
                        URLEncoder.encode(
                            it,
                            StandardCharsets.UTF_8.toString()
                        )
                    }/0"
                ) {
                    launchSingleTop = true
                }
            }
    }
}
