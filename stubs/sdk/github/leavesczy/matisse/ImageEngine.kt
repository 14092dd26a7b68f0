/* Stand-in for the Matisse media picker (github.leavesczy.matisse, not served by the registry here):
 * picking hands on to Android's document picker; the project's own CoilImageEngine.kt stays the one engine. */
package github.leavesczy.matisse

import android.os.Parcelable
import androidx.compose.runtime.Composable

/** Draws media in Matisse's own grid and preview; the document picker draws its own. */
interface ImageEngine : Parcelable {
    @Composable
    fun Thumbnail(mediaResource: MediaResource)

    @Composable
    fun Image(mediaResource: MediaResource)
}
