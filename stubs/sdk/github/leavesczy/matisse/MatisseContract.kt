/* Stand-in for the Matisse media picker (github.leavesczy.matisse, not served by the registry here):
 * picking hands on to Android's document picker; the project's own CoilImageEngine.kt stays the one engine. */
package github.leavesczy.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContract
import java.io.File

/** Picks media for a [Matisse] request; the result is null when nothing was picked. */
class MatisseContract : ActivityResultContract<Matisse, List<MediaResource>?>() {

    override fun createIntent(context: Context, input: Matisse): Intent {
        // The result comes back to whichever contract instance is registered then, so what parsing
        // needs is kept here rather than in this instance.
        appContext = context.applicationContext
        maxSelectable = input.maxSelectable
        val mimeTypes = input.mediaTypes.mimeTypes
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(mimeTypes.singleOrNull() ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.maxSelectable > 1)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<MediaResource>? {
        val context = appContext
        if (resultCode != Activity.RESULT_OK || intent == null || context == null) return null
        val uris = mutableListOf<Uri>()
        val clipData = intent.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) clipData.getItemAt(i).uri?.let { uris.add(it) }
        } else {
            intent.data?.let { uris.add(it) }
        }
        val resources = uris.take(maxSelectable.coerceAtLeast(1)).mapNotNull { toMediaResource(context, it) }
        return resources.ifEmpty { null }
    }

    /** Copies the picked item into the cache folder, so that its path is a file the app can read. */
    private fun toMediaResource(context: Context, uri: Uri): MediaResource? = runCatching {
        val resolver = context.contentResolver
        val mimeType = resolver.getType(uri) ?: "application/octet-stream"
        var name: String? = null
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)
        }
        val fileName = name ?: uri.lastPathSegment?.substringAfterLast('/') ?: "media"
        val dir = File(context.cacheDir, "matisse/" + System.nanoTime()).apply { mkdirs() }
        val file = File(dir, fileName)
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        MediaResource(uri = uri, path = file.absolutePath, name = fileName, mimeType = mimeType)
    }.getOrNull()

    private companion object {
        var appContext: Context? = null
        var maxSelectable = 1
    }
}
