/* Stand-in for the Matisse media picker (github.leavesczy.matisse, not served by the registry here):
 * picking hands on to Android's document picker; the project's own CoilImageEngine.kt stays the one engine. */
package github.leavesczy.matisse

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What to pick: at most [maxSelectable] items of [mediaTypes], shown through [imageEngine]. */
@Parcelize
data class Matisse(
    val maxSelectable: Int,
    val imageEngine: ImageEngine,
    val mediaTypes: MediaType = MediaType.ImageAndVideo
) : Parcelable
