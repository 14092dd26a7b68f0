package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

@Composable
fun AccToolItemViewType2(
    @DrawableRes iconRes: Int,
    title: String,
    subTitle: String,
    onClick: () -> Unit = {},
    checked: Boolean,
    onCheckChange: (Boolean) -> Unit
) {
    // viewModel() returns the AccViewModel of the nearest ViewModelStoreOwner, so this item calls
    // stopDownTime on the same instance as other composables under that owner.
    val accViewModel: AccViewModel = viewModel()
    // The offset moves the row 6dp left when drawn without changing its measured width.
    Row(
        Modifier
            .fillMaxWidth()
            .offset(x = (-6).dp, y = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = iconRes),
            "",
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp)
        )
        // weight(1f) gives the texts the leftover width, which keeps the switch at the end.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = title,
                color = Colors.text_gray,
                fontSize = 15.sp,
                fontWeight = FontWeight(400),
                lineHeight = 22.5.sp
            )
            Text(
                text = subTitle,
                Modifier.clickable {
                    // stopDownTime runs before the caller's callback, both here and on the switch
                    // toggle.
                    accViewModel.stopDownTime()
                    onClick()
                },
                color = Colors.textColorBlue,
                fontSize = 13.sp,
                fontWeight = FontWeight(400),
                lineHeight = 19.5.sp
            )
        }
        // The switch keeps no state of its own. It shows the new position only after the caller
        // passes an updated checked value.
        Switch(
            checked = checked,
            onCheckedChange = {
                accViewModel.stopDownTime()
                onCheckChange.invoke(it)
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = Colors.textColorBlue,
                uncheckedThumbColor = Colors.white,
                uncheckedTrackColor = Colors.white,
            )
        )
    }
}
