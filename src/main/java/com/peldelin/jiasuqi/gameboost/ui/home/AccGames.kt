package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

val updateFlag = mutableStateOf(false)

@Composable
fun AccGamesView(navController: NavController) {
    AccPage(navController)
}
@Composable
fun AccGamesListView(
    listState: LazyListState,
){
    val viewModel: AkMainViewModel = viewModel()
    val accListData: Flow<List<ServerData>>? = gameAccListDao()?.getAllFlow()
    // The first value comes from a synchronous read, so the first frame shows the stored list
    // instead of waiting for the flow's first emission.
    val accState: State<List<ServerData>?>? = accListData?.collectAsState(initial = gameAccListDao()?.getAllList())
    val accListState: List<ServerData>? = if (accState == null) null else accState.value


    val scope = rememberCoroutineScope()

    //update游戏列表之后 滑动到第一个
    LaunchedEffect(com.peldelin.jiasuqi.gameboost.viewmodel.accState.value) {
        if (com.peldelin.jiasuqi.gameboost.viewmodel.accState.value == AccState.Success) {
            logD(" listState.animateScrollToItem(0) ")
            // The scroll starts 200 ms after accState becomes Success; if accState changes again
            // within that window, the effect is cancelled and restarted, so no scroll happens for
            // the earlier value.
            delay(200)
            listState.animateScrollToItem(0)
        }
    }

    var offxValue by remember { mutableStateOf(0f) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                top = 10.dp,
                start = 0.dp,
                end = 0.dp,
                bottom = 0.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // A null list, for example when gameAccListDao() returns null, renders nothing here. Only
        // a non-null empty list shows the placeholder below.
        accListState?.let { accListMap ->
            if (accListMap.isNotEmpty()) {
                LazyColumn(
                    // Attach the state to the lazy list
                    state = listState,
                    reverseLayout = false,
                    contentPadding = rememberInsetsPaddingValues(
                        applyTop = false,
                        applyBottom = true,
                        insets = LocalWindowInsets.current.systemBars,
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // Keys must be unique within the list; two rows with the same game_id make the
                    // lazy list throw.
                    items(
                        items = accListMap,
                        key = { item ->
                            item.game_id
                        }
                    ) { data ->
                        AccGamesListViewItemContent(
                            accListMap,
                            scope,
                            remember { mutableStateOf(offxValue) },
                            accListMap.indexOf(data)
                        )
                    }

                    item {

                        val space = rememberInsetsPaddingValues(
                            applyBottom = true,
                            insets = LocalWindowInsets.current.systemBars,
                        ).calculateBottomPadding()
                        Spacer(modifier = Modifier.height(space))
                    }
                }
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    val navController: NavController = LocalNavController.current


                    Image(
                        modifier = Modifier
                            .padding(
                                top = 38.dp,
                                bottom = 2.dp,
                            )
                            .size(64.dp),
                        painter = painterResource(id = R.mipmap.ic_game_dialog),
                        contentDescription = ""
                    )
                    Text(
                        text = "暂无游戏可加速 ",
                        style = TextStyle(color = Colors.white, fontSize = 17.sp, fontWeight = FontWeight.Bold),
                    )

                    val interactionSource = remember { MutableInteractionSource() }
                    // With no indication, a tap shows no ripple; only the navigation effect is
                    // visible.
                    Box(
                        modifier = Modifier
                            .padding(
                                top = 28.dp,
                                bottom = 16.dp,
                            )
                            .width(232.dp)
                            .height(40.dp)
                            .background(Colors.accBtnBg, shape = RoundedCornerShape(50.dp))
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                scope.launch {
                                    // This runs in the composition's scope, so it is cancelled if
                                    // this view leaves the composition before it finishes.
                                    AccGamesListViewLaunch()
                                }

                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "去游戏库逛逛",
                            style = TextStyle(color = Colors.white, fontSize = 17.sp),
                        )
                    }

                    Row(
                    ) {
                        val interactionSource = remember { MutableInteractionSource() }
                        Text(
                            text = "申请加速本地游戏",
                            style = TextStyle(color = Colors.textColorBlue, fontSize = 17.sp,fontWeight = FontWeight.Bold),
                            modifier = Modifier.clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                navController.navigate("applyGamelist")

                            },
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun Modifier.clickableSingle(
    interactionSource: MutableInteractionSource? = null,
    indication: Indication? = null,
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier =
    composed {

        // The counter is a plain local, not remembered, so it goes back to 0 each time this
        // composed block runs again; the first click after any recomposition always gets through.
        var count = 0

        // Indication is dropped only when the caller passes a source and no indication; every
        // other combination gets the default ripple, including a non-null indication argument.
        clickable(
            interactionSource = interactionSource
                ?: remember { MutableInteractionSource() },
            indication = if (interactionSource != null && indication == null) null else rememberRipple(),
            enabled = enabled,
            onClick = {
                // only every other click is passed on
                if (count % 2 == 0) {
                    onClick.invoke()
                }
                count += 1
            }
        )
    }
