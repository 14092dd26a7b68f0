/*
 * Shows a bold white text action in a row that opens the "chargeHis" navigation route when tapped.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

@Composable
internal fun RowScope.ChargeHistoryNavAction(navController: NavHostController) {
    // The clickable uses no indication, so taps show no ripple; the interaction source is
    // remembered so the same instance survives recomposition.
    Text(
        text = "历史订单",
        color= Colors.white,
        modifier = Modifier
            .padding(end = 16.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // The route must match a destination registered in this controller's graph,
                // otherwise navigate throws IllegalArgumentException.
                navController.navigate("chargeHis")
            },
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold)
}
