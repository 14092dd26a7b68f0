package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import kotlinx.coroutines.launch

@Composable
private fun TimeHistoryTitleView(index: MutableState<Int>) {
	val scope = rememberCoroutineScope()

	val leftAni = remember {
		mutableStateOf(false)
	}

	// Sizes follow index directly, so a tap animates both labels at once: the selected one grows
	// to 17sp and the other shrinks to 14sp.
	val leftSize by aniSize(0, index.value)
	val rightSize by aniSize(1, index.value)

	// Horizontal position of the indicator under the selected tab
	val margin by animateFloatAsState(
		targetValue = (16f + 78f * index.value.toFloat()),
		animationSpec = tween(350, easing = CubicBezierEasing(0f, 1f, 0.8f, 1f)),
		finishedListener = {
		}
	)

	Column(modifier = Modifier
		.padding(top = 12.dp)
		.fillMaxWidth()
		.wrapContentHeight(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Row(modifier = Modifier
			.fillMaxWidth()
			.padding(start = 6.dp)
			.height(30.dp),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {

			Text(text = "已消耗",
				modifier = Modifier
					.width(68.dp)
					.clickable(
						interactionSource = remember { MutableInteractionSource() },
						indication = null
					) {
						scope.launch {
							// index is owned by the caller, so this write also switches whatever
							// the caller shows for each tab.
							index.value = 0
						}
					},
				fontSize = leftSize.sp,
				textAlign = TextAlign.Center,
				style = if (index.value == 0) {
					TextStyle(
						color = Colors.white_0d7,
						fontWeight = FontWeight.Bold
					)
				} else {
					TextStyle(
						color = Colors.text_F1F3FF_0d7,
					)
				},
			)
			// This 10dp gap plus the 68dp label width gives the 78dp step in the indicator offset;
			// changing either means changing that constant.
			Spacer(modifier = Modifier.width(10.dp))
			Text(text = "新增记录",
				modifier = Modifier
					.width(68.dp)
					.clickable(
						interactionSource = remember { MutableInteractionSource() },
						indication = null
					) {
						scope.launch {
							index.value = 1
						}
					},
				fontSize = rightSize.sp,
				textAlign = TextAlign.Center,
				style = if (index.value == 1) {
					TextStyle(
						color = Colors.white_0d7,
						fontWeight = FontWeight.Bold
					)
				} else {
					TextStyle(
						color = Colors.text_F1F3FF_0d7,
					)
				},
			)
			Spacer(modifier = Modifier.width(10.dp))

		}

		Box(modifier = Modifier.fillMaxWidth().padding(start = 4.dp)) {
			// Indicator stays centred under the selected label: the row starts at 6dp and each
			// label is 68dp wide, so label centres sit at 40dp and 118dp. The box starts at 4dp
			// and the bar is 40dp wide, so offsets of 16dp and 94dp put its centre there too.
			Spacer(modifier = Modifier
				.offset(x = margin.dp, y = 0.dp)
				.width(40.dp)
				.height(3.dp)
				.background(color = Colors.dialogBtnBg)
			)
		}
	}

}

/**
 * Returns the State rather than its value so callers can read it with by.
 */
@Composable
private fun aniSize(index: Int, indexAni: Int): State<Float> {
	val size = animateFloatAsState(
		targetValue = (if (index == indexAni) 17f else 14f),
		animationSpec = tween(250, easing = CubicBezierEasing(0f, 1f, 0.8f, 1f))
	)
	return size
}
