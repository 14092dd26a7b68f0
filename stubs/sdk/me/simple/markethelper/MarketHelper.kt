/* Stand-in for MarketHelper (me.simple.markethelper, not served by any registry): opens the app's page in
 * whatever app store handles market://details?id=<package>. */
package me.simple.markethelper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketHelper {
    /** Opens the store page of [packageName]; returns the exception when no store can open it, else null. */
    fun open(context: Context, packageName: String): Exception? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            null
        } catch (e: ActivityNotFoundException) {
            e
        }
    }
}
