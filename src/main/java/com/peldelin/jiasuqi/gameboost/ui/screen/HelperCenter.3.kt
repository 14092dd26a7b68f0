package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.CustomerServiceHelper
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2

/**
 * Shows the help center list under a title bar. The list stays empty until GetHelpCenterData
 * delivers a non-null result.
 */
@Composable
fun HelperCenter() {
    val navController = LocalNavController.current
    // Null means not loaded yet, and the LazyColumn emits no items while it is null.
    var list = remember { mutableStateOf<List<HelpCenterItemData>?>(null) }
    GetHelpCenterData {
        // A null result is ignored, so whatever list is already shown stays in place.
        it?.let {
            list.value = it
        }
    }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.black)
    ) {
        val (titleLs) = createRefs()
        TitleBar("帮助中心", Modifier.constrainAs(titleLs) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        })
        // This list is not constrained, so it sits at the parent's top. The 46dp top padding keeps
        // it clear of the title bar.
        LazyColumn(
            modifier = Modifier
                .padding(top = 46.dp)
                .fillMaxWidth()
                .wrapContentHeight(), contentPadding = PaddingValues(bottom = 30.dp)
        ) {
            list.value?.forEachIndexed { index, helpCenterItemData ->
                item {
                    HelperCenterItem(data = helpCenterItemData, index)
                    // Only rows with index 4 and above get a divider under them.
                    if (index > 3) {
                        Divider(
                            Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth()
                                .height(1.dp), color = Colors.black394a51
                        )
                    }
                }
            }
        }
    }
}

/**
 * The click action depends on the position, not on the data, so the loaded list must keep the
 * order the click handler expects. Any index above 5 has no click action.
 */
@Composable
private fun HelperCenterItem(data: HelpCenterItemData, index: Int) {
    val navController = LocalNavController.current
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The whole row is the click target, and there is no ripple because indication is null.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        // Rows 0-3 open a detail page, row 4 the feedback page, row 5 customer service
                        if (index <= 3) {
                            // The index and title are passed as route segments to the detail page.
                            navController.navigate("helpCenterDetails/$index/${data.title}")
                        } else if (index == 4) {
                            addSensorsEventV2("APPsupport_button_click",
                                mapOf("button" to "问题反馈"))
                            navController.navigate("FeedBackPage")
                        }else if (index == 5) {
                            addSensorsEventV2("APPsupport_button_click",
                                mapOf("button" to "在线客服"))
                            CustomerServiceHelper.startHelperPage()
                        }
                    }),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(data.icon),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 11.dp)
                    .size(24.dp),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = data.title, textAlign = TextAlign.Start, style = TextStyle(
                        color = Colors.white, fontSize = 17.sp, fontWeight = FontWeight.Bold
                    )
                )
                // This 2dp gap stays even when there is no subtitle.
                Spacer(modifier = Modifier.height(2.dp))
                // An empty subtitle is skipped entirely, so the row is shorter.
                if (data.subTitle.isNotEmpty()) {
                    Text(
                        text = data.subTitle,
                        textAlign = TextAlign.Start,
                        style = TextStyle(color = Colors.white50, fontSize = 14.sp)
                    )
                }
            }
            Image(
                painter = painterResource(R.mipmap.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier.size(30.dp),
                contentScale = ContentScale.Crop
            )
        }
    }
}
