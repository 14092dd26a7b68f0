/*
 * Draws one cell of a lazy grid of gifts. p2 is the cell's index into items, and every item must
 * be a PubgGift. A gift whose name contains 抽奖 becomes a clickable draw button: it is wired to
 * PubgChoujiangClick with the same view model and scope, and labelled with the count from
 * lotteryCount. Any other gift shows a background, a sized icon and its name. Either kind gets a
 * corner badge when extString is set.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.LotteryTimesData
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import kotlinx.coroutines.CoroutineScope

class PubgGridItemContent(
    private val items: List<Any>,
    private val lotteryCount: LotteryTimesData?,
    private val viewModel: UserCenterViewModel,
    private val coroutineScope: CoroutineScope
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(p1: LazyGridItemScope, p2: Int) {
        val item = items[p2]
        // The unchecked cast throws ClassCastException if the list holds anything other than
        // PubgGift, so every grid item must be a gift.
        val gift = item as PubgGift
        Box(contentAlignment = Alignment.TopStart) {
            // Fixed 89 by 117 dp card; the outer Box wraps it, so the badge below is aligned
            // against this size.
            Box(modifier = Modifier
                .height(117.dp)
                .width(89.dp)) {
                gift.run {
                    // Any name containing 抽奖 makes this cell the draw button instead of a gift.
                    if(name.contains("抽奖")){
                        Image(
                            painterResource(id = R.mipmap.ic_pubg_choujiang
                            ), "",
                            modifier = Modifier
                                .fillMaxSize()
                                .align(Alignment.Center)
                                .clickable(onClick = PubgChoujiangClick(viewModel, coroutineScope)),
                            contentScale = ContentScale.FillBounds
                        )
                        // A null lotteryCount shows 0. The padding adds 12 dp under the text, so
                        // centring the padded box puts the text 6 dp above the card centre. The 14
                        // dp offset then moves it to 8 dp below centre. The shown count comes from
                        // lotteryCount, while the click handler checks lotteryCountData.
                        Text(
                            text = "抽奖次数:${lotteryCount?.lottery_cnt?:0}",
                            modifier = Modifier
                                .padding(bottom = 12.dp)
                                .align(Alignment.Center)
                                .offset(y = 14.dp),
                            color = Color(0xFF281600),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }else {
                        Image(
                            painterResource(
                                id = if (p2 == selectIndex.value) {
                                    R.mipmap.ic_gift_bg_select
                                } else {
                                    R.mipmap.ic_gift_bg
                                }
                            ), "",
                            modifier = Modifier
                                .fillMaxSize()
                                .align(Alignment.Center),
                            contentScale = ContentScale.FillBounds
                        )
                        // Icon size depends on the keyword, checked in this order: 时长 gives 51
                        // wide by 30 high, 套装 gives 42 by 80, and anything else 75 by 51. A name
                        // containing both keywords takes the 时长 size.
                        val height = if (name.contains("时长")) {
                            30
                        } else if (name.contains("套装")) {
                            80
                        } else {
                            51
                        }
                        val width = if (name.contains("时长")) {
                            51
                        } else if (name.contains("套装")) {
                            42
                        } else {
                            75
                        }
                        // The gift's own icon, centred and nudged 1 dp down.
                        Image(
                            painterResource(id = icon), "",
                            modifier = Modifier
                                .height(height.dp)
                                .width(width.dp)
                                .align(Alignment.Center)
                                .offset(y = 1.dp)
                        )
                        Text(
                            text = name,
                            modifier = Modifier
                                .padding(top = 15.dp)
                                .align(Alignment.TopCenter),
                            color = Color(0xFF2E2F32),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // An empty extString means no badge. The badge is lifted 10 dp from the bottom and
            // shifted 6 dp left, past the card's left edge, with the text centred over the tag
            // image.
            if (gift.extString.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .align(Alignment.BottomStart)
                        .offset(x = (-6).dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painterResource(id = R.mipmap.ic_pubg_times_tag), "",
                        modifier = Modifier
                            .height(16.dp)
                            .width(35.dp)
                    )
                    Text(
                        text = gift.extString,
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
