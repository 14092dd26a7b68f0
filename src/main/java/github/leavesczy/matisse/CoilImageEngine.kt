/*
 * Renders media as thumbnails and full views with Coil's AsyncImage, loading each from the
 * resource's uri and labelling it with its name. Thumbnails crop to fill their cell, while full
 * views scale to the available width.
 */
package github.leavesczy.matisse

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

import kotlinx.parcelize.Parcelize

@Parcelize
class CoilImageEngine() : ImageEngine {

    @Composable
    override fun Thumbnail(mediaResource: MediaResource) {
        // Crop keeps the aspect ratio and cuts off whatever overflows the box set by fillMaxSize.
        AsyncImage(
            model = mediaResource.uri,
            contentDescription = mediaResource.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }

    @Composable
    override fun Image(mediaResource: MediaResource) {
        // Only non-video resources get the vertical scroll.
        if (mediaResource.isVideo()) {
            AsyncImage(
                model = mediaResource.uri,
                contentDescription = mediaResource.name,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        } else {
            // FillWidth can make a tall image exceed the screen height, so verticalScroll lets the
            // rest be scrolled into view.
            AsyncImage(
                model = mediaResource.uri,
                contentDescription = mediaResource.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
