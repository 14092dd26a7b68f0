package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

// Expandable row that shows one help-center question; tapping it toggles the answer
// and rotates the arrow.
@Composable
fun HCDetailListItem(data: CommonProblemData.Problem){
    // Each row keeps its own expanded flag, starting collapsed; it resets whenever the row leaves
    // composition.
    val expandState = remember { mutableStateOf(false) }
    // The arrow turns 0° when collapsed and 90° clockwise when expanded; the low spring stiffness
    // keeps the turn slow.
    val expandAngle = animateFloatAsState(if(expandState.value) 90f else 0f,
        SpringSpec(stiffness = 100f))
    val clickSource = remember { MutableInteractionSource() }
    Box(modifier = Modifier
        .padding(horizontal = 16.dp)
        .fillMaxWidth()
        .clickable(
            interactionSource = clickSource,
            indication = null,
        ) {
            expandState.value = !expandState.value
        }, contentAlignment = Alignment.Center,
    ){
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.offset(x = 0.dp, y = 2.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(data.title.toString(), modifier = Modifier.padding(vertical = 15.dp)
                    .width(288.dp), style = TextStyle(color = Colors.White, fontSize = 17.sp,
                    fontWeight = FontWeight.Bold))
                // Takes the width left after the fixed 288 dp title, pushing the arrow to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                Image(painter = painterResource(R.mipmap.ic_arrow_right), contentDescription = "", modifier = Modifier
                    .size(30.dp).offset(x = 0.dp, y = 12.dp).rotate(expandAngle.value),
                    contentScale = ContentScale.Crop)
            }
            if(expandState.value){
                // A null article renders as empty HTML; the answer exists only while expanded.
                HtmlText(html = data.article?:"", modifier = Modifier.padding(start = 0.dp, top =
                16.dp, end = 0.dp, bottom = 20.dp))
            }
        }
        // Drawn as a zero-height Canvas aligned to the bottom, so the line at y = 0 sits on the
        // row's lower edge as a divider under both states.
        val dashPaintColor = Color(0xFF42535C)
        Canvas(modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()) {
            // Dashes are 5 px on and 5 px off, in raw pixels, while the 0.5 dp stroke width is
            // converted to pixels.
            drawLine(color = dashPaintColor,
                Offset(0f, 0f), Offset(size.width, 0f), 0.5.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f), 5f))
        }
    }
}
