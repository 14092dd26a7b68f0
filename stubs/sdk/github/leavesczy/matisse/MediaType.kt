/* Stand-in for the Matisse media picker (github.leavesczy.matisse, not served by the registry here):
 * picking hands on to Android's document picker; the project's own CoilImageEngine.kt stays the one engine. */
package github.leavesczy.matisse

/** The kinds of media that can be picked, with their MIME types. */
enum class MediaType(val mimeTypes: List<String>) {
    ImageOnly(listOf("image/*")),
    ImageAndVideo(listOf("image/*", "video/*"))
}
