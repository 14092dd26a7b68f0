package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionResult
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * Reads playFinish, saturation and the VIP state during composition, so a change to any of them
 * recomposes the visible items.
 */
class AcceleratingItemContent(private val items: List<Pair<String, Int>>, private val playFinish: MutableState<Boolean>, private val composition: LottieCompositionResult, private val saturation: State<Float>) : @Composable (LazyGridItemScope, Int) -> Unit {

    // Each item is a (name, icon resource) pair: animated icon with a VIP/trial badge, followed by the name.
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside items throws instead of rendering an empty cell.
        items[index].let { item ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {

                        // Children stack in declaration order: animation at the bottom, the 34dp
                        // icon over it, and the badge on top in the bottom-end corner.
                        Box(contentAlignment = Alignment.Center, modifier = Modifier.size(36.dp)) {

                            // Once playback has finished, the animation stays on its last frame.
                            LottieAnimation(composition = composition.value, modifier = Modifier.size(size = 36.dp), restartOnPlay = false, iterations = 1, clipSpec = if (!playFinish.value) LottieClipSpec.Progress(min = 0f, max = 1f) else LottieClipSpec.Progress(min = 1f, max = 1f))
                            // Saturation 0 draws the icon in grayscale; 1 leaves its colors
                            // unchanged.
                            Image(modifier = Modifier.size(size = 34.dp), contentScale = ContentScale.Crop, painter = painterResource(item.second), contentDescription = "", colorFilter = ColorFilter.colorMatrix(ColorMatrix().also{it.setToSaturation(saturation.value)}))
                            // VIP users get a 12dp square badge; everyone else gets the wider 24
                            // by 11dp trial badge.
                            if (AkMainViewModel.isVip().value) Image(painter = painterResource(R.mipmap.ic_acc_right_vip), contentScale = ContentScale.Crop, contentDescription = "", modifier = Modifier.align(alignment = Alignment.BottomEnd).size(size = 12.dp), colorFilter = null) else Image(painter = painterResource(R.mipmap.ic_tiyan), contentScale = ContentScale.Crop, contentDescription = "", modifier = Modifier.align(alignment = Alignment.BottomEnd).size(width = 24.dp, height = 11.dp), colorFilter = null)
                        }
                        Text(text = item.first, style = TextStyle(color = Color(4285637045L), fontSize = 15.sp))
        }
        }
    }
}
