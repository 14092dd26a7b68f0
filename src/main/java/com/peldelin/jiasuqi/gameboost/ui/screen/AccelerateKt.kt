package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Row with a title, an optional "?" badge that opens a help web page,
 * and a clickable button text on the right.
 */
@Composable
fun AccToolItemViewType1(
    title: String,
    btnText: String,
    isShowUtil: Boolean = false,
    onClick: () -> Unit
) {
    val accViewModel: AccViewModel = viewModel()
    // Keyed on accViewModel and onClick so a new onClick gets a fresh wrapper. Every tap calls
    // stopDownTime before the caller's handler.
    val btnClick = remember(accViewModel, onClick) {
        {
            accViewModel.stopDownTime()
            onClick()
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = Colors.text_gray,
            fontSize = 15.sp,
            fontWeight = FontWeight.W400
        )
        if (isShowUtil) {
            // Read here during composition because a composition local cannot be read inside the
            // clickable lambda.
            val navController = LocalNavController.current
            Box(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .size(16.dp)
                    .background(Color(0xFF25E2FF), CircleShape)
                    .clickable {
                        // The full URL is percent-encoded so its slashes stay inside one route
                        // argument instead of splitting the "webView/{...}/0" path into extra
                        // segments.
                        navController.navigate(
                            "webView/${URLEncoder.encode(
                                "${yunshuBaseUrl}3254",
                                StandardCharsets.UTF_8.toString()
                            )}/0"
                        ) {
                            // Repeated taps while the web view is already on top reuse it instead
                            // of stacking copies.
                            launchSingleTop = true
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "?",
                    style = TextStyle(Color(0xFF30444D), fontSize = 12.sp, lineHeight = 12.sp)
                )
            }
        }
        // Takes all leftover width, pushing the button text to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = btnText,
            modifier = Modifier.clickable(onClick = btnClick),
            color = Colors.textColorBlue,
            fontSize = 15.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center
        )
    }
}
