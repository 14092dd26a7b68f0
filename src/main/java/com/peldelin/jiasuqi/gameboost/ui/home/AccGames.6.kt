package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.google.accompanist.insets.statusBarsHeight

// Acceleration page: title row with search, optional top banner, mode switcher and games list.
@Composable
fun AccPage(navController: NavController) {
    val accListBannerList =
        AkMainViewModel.accListBannerList.collectAsState()
    // Hoisted to the page so the games list's scroll position is owned here and survives
    // recomposition of AccGamesListView.
    val gameListState = rememberLazyListState()
    val freeSpeedBannerList =
        AkMainViewModel.freeSpeedBannerList.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 2.dp, horizontal = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Reserves the status bar height so the title row starts below the system bar.
            Spacer(
                modifier = Modifier
                    .statusBarsHeight()
                    .fillMaxWidth()
            )
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "加速",
                    style = TextStyle(color = Color.White, fontWeight = FontWeight.Bold),
                    fontSize = 20.sp
                )
                // Only the first free-speed banner is shown; the emptiness check keeps index 0
                // from throwing when the list is empty.
                if (freeSpeedBannerList.value.isNotEmpty()) {
                    PageTopTextBanner(
                        modifier = Modifier.padding(horizontal = 15.dp),
                        data = freeSpeedBannerList.value[0]
                    )
                }
                // Takes all leftover row width, pushing the search icon to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.mipmap.ic_search),
                    contentDescription = "",
                    modifier = Modifier.clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() }
                    ) {
                        // Search requires a logged-in user
                        if (UserInfo.isLogin()) {
                            navController.navigate("search")
                            // The search event is sent only after navigating, so it is never
                            // recorded for users sent to login.
                            addSensorsEventV2(
                                "Tabpage_show",
                                mapOf("pagetype" to "Search", "result" to "1")
                            )
                        } else {
                            // Logged-out users get neither the search screen nor the event.
                            startLoginActivity(navController = navController)
                        }
                    },
                    contentScale = ContentScale.Crop
                )
            }
            // AccTopBanner collects the same list itself; this check only keeps the 126dp banner
            // box out of the layout while the list is empty.
            if (accListBannerList.value.isNotEmpty()) {
                AccTopBanner()
            }
            ChangeModeView()
            AccGamesListView(state = gameListState)
        }
    }
}

@Composable
fun AccTopBanner() {
    // Reads the same state flow as AccPage rather than taking it as a parameter, so both see the
    // same current value.
    val accListBannerList =
        AkMainViewModel.accListBannerList.collectAsState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .height(126.dp)
            .clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() }
            ) { },
        contentAlignment = Alignment.TopStart
    ) {
        // Receives this Box's scope along with the banner list.
        BannerPicView(this, accListBannerList.value)
    }
}
