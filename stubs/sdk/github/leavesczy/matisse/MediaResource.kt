/* Stand-in for the Matisse media picker (github.leavesczy.matisse, not served by the registry here):
 * picking hands on to Android's document picker; the project's own CoilImageEngine.kt stays the one engine. */
package github.leavesczy.matisse

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One picked item: its content [uri], a readable file [path] holding its bytes, its [name] and [mimeType]. */
@Parcelize
data class MediaResource(
    val uri: Uri,
    val path: String,
    val name: String,
    val mimeType: String
) : Parcelable {
    fun isVideo(): Boolean = mimeType.startsWith("video/")
}
