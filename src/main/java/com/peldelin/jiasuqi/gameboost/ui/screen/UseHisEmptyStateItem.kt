/*
 * Draws an empty-state block in one lazy-list slot, using the shared selectIndex to decide which
 * of two lists to check. When the selected list has no entries, it shows an image and a message.
 * The index 0 view also gets a tappable link that updates the home page through AkMainViewModel
 * and navigates to the main route. A 40 dp spacer always follows, so the slot keeps its bottom gap
 * even when the lists have data.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.UseLogData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 使用记录为空时，显示的空态提示 */
class UseHisEmptyStateItem(
    private val selectIndex: MutableState<Int>,
    private val usedList: List<UseLogData>,
    private val addTimeList: List<UseLogData>,
    private val scope: CoroutineScope,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // && binds tighter than ||, so this reads (index 0 and usedList empty) or (index 1 and
        // addTimeList empty). With index 1, an empty usedList alone shows nothing, and any other
        // index shows nothing.
        if (selectIndex.value == 0 && usedList.isEmpty() || selectIndex.value == 1 && addTimeList.isEmpty()) {
            Image(
                painter = painterResource(id = R.mipmap.ic_no_timehistory),
                modifier = Modifier
                    .padding(top = 70.dp)
                    .size(182.dp, 155.dp),
                contentDescription = "",
                contentScale = ContentScale.Crop
            )
            // Only index 0 gets the extra tappable link; index 1 shows just the shorter message.
            if (selectIndex.value == 0) {
                Text(
                    text = "暂无时长记录，先玩会儿游戏吧",
                    color = Colors.text_F1F3FF,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 24.dp)
                )
                Text(
                    text = "去加速>",
                    color = Color(0xFF01DAE3),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .padding(top = 35.dp)
                        .clickable {
                            // setHomePage runs in a coroutine on the passed scope; launch returns
                            // at once, so the navigation below does not wait for it.
                            scope.launch {
                                AkMainViewModel.setHomePage(1)
                            }
                            // popUpTo main with inclusive removes any existing main entry and
                            // everything above it, and launchSingleTop avoids stacking a
                            // duplicate, leaving one fresh main destination.
                            navController.navigate("main") {
                                launchSingleTop = true
                                popUpTo("main") {
                                    inclusive = true
                                }
                            }
                        }
                )
            } else {
                Text(
                    text = "暂无时长记录",
                    color = Colors.text_F1F3FF,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 24.dp)
                )
            }
        }
        Spacer(modifier = Modifier.height(40.dp))
    }

}
