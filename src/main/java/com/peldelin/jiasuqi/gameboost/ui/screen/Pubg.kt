/*
 * Builds the Compose screens of a PUBG-themed draw event: the event page with three task rows, a
 * 3×3 draw grid and the rules text, a list of the user's prizes, a list of top-up products, and a
 * payment-method picker. The grid, the spin animation and the result dialog work through shared
 * top-level state rather than parameters. A draw goes through ChoujiangCallback, which stores the
 * prize with setGiftData and then runs choujiang. choujiang steps selectIndex around the eight
 * outer cells and finally raises showGetGiftDialog, which getGiftDialog, composed by pubgPage,
 * turns into a dialog. The task rows read their done flags from lotteryCountData, and
 * uploadAccTime also writes to it.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.shape.RoundedCornerShape
import kotlinx.coroutines.CoroutineScope
import com.peldelin.jiasuqi.gameboost.mode.PubgMyGiftListData
import com.peldelin.jiasuqi.gameboost.mode.PubgProduct
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.LotteryTimesData
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * True from the first value of the wheel flow until that flow ends. It is cleared on normal end
 * and on cancellation alike, because onCompletion runs in both cases.
 */
var choujiangStart = false
/**
 * The prize of the latest draw, set by setGiftData before the wheel starts so that it is ready
 * when the dialog opens. It stays null until the first draw, and then the dialog shows only its
 * title and button.
 */
var giftData: PubgGift? = null
/**
 * Nine cells in row order for the three-column grid, so index 4 is the centre cell and the other
 * eight form the ring that the wheel walks. extString holds a day count, and it is empty for the
 * time prizes. Being a snapshot state list, any change to it recomposes the grid.
 */
val giftList = mutableStateListOf(
    PubgGift("1小时-有效期30天", R.mipmap.ic_pubg_dialog_tm_logo, ""),
    PubgGift("寿司丽人套装", R.mipmap.ic_pubg_shousi, "20天"),
    PubgGift("6小时-有效期30天", R.mipmap.ic_pubg_dialog_tm_logo, ""),
    PubgGift("15小时-有效期30天", R.mipmap.ic_pubg_dialog_tm_logo, ""),
    PubgGift("点击抽奖", R.mipmap.ic_pubg_dialog_tm_logo, ""),
    PubgGift("24小时-有效期30天", R.mipmap.ic_pubg_dialog_tm_logo, ""),
    PubgGift("正义天使套装", R.mipmap.ic_pubg_right_angle, "5天"),
    PubgGift("48小时-有效期30天", R.mipmap.ic_pubg_dialog_tm_logo, ""),
    PubgGift("野性机甲-M249", R.mipmap.ic_pubg_m249, "15天"),
)
/**
 * Ring position 0 to 7 of the highlighted cell while and after the wheel runs, and -1 before any
 * draw. Ring positions are not giftList indexes; setGiftData holds the mapping between them.
 */
var selectIndex = mutableStateOf(-1)
/**
 * Read by getGiftDialog on every composition. choujiang sets it when the wheel stops, and both the
 * dialog's dismiss request and its confirm text clear it.
 */
val showGetGiftDialog = mutableStateOf(false)
/**
 * Shared between the event page, which collects it for the sign-in and acceleration rows, and
 * uploadAccTime, which sets is_speed. Starts from a placeholder built with 0 and three false
 * flags.
 */
val lotteryCountData = MutableStateFlow(LotteryTimesData(0, false, false, false))
/**
 * Spins the highlight around the ring and stops on selectPosition. The flow emits 24 +
 * selectPosition values, and each value moves selectIndex one step from 0. Because 24 is a
 * multiple of 8, the final position is selectPosition mod 8. Example with the default 4: indices
 * 27 down to 0 give 28 steps, and 28 % 8 = 4.
 */
private suspend fun choujiang(selectPosition: Int = 4) {
    // 索引从大到小依次发射，间隔逐渐变长，形成转盘减速停下的效果
    flow {
        // The count runs down so that the delay below grows toward the end. With selectPosition 4,
        // the first pause is 500 − 27·12 = 176 ms, and the pause after index 0 is the full 500 ms.
        for (index in 23 + selectPosition downTo 0) {
            emit(index)
            // For a selectPosition above 18, the top indices give a delay of zero or less, and
            // delay returns at once for those steps.
            delay(500 - index * 12L)
        }
    }.flowOn(Dispatchers.Main).onStart {
        // Runs before the first emission, so every spin starts counting from ring position 0,
        // whatever the last draw left in selectIndex.
        selectIndex.value = 0
        choujiangStart = true
    }.onCompletion {
        // The dialog flag is raised only here, after the last step and the last pause, so the
        // result appears once the wheel has visibly stopped.
        choujiangStart = false
        showGetGiftDialog.value = true
    }.collect {
        // Advances relative to the current value rather than using the emitted index. The end
        // position therefore depends on onStart having reset selectIndex to 0.
        selectIndex.value = (selectIndex.value + 1) % 8
    }
}

// 抽奖结果序号按顺时针映射到九宫格中的位置
fun setGiftData(giftIndex: Int) {
    // Walks the ring clockwise from the top-left cell: top row 0,1,2, then right column 5,
    // bottom-right 8, bottom row 7,6, then left 3. Example: ring position 4 gives giftList[8], the
    // M249 cell. Values outside the listed cases fall back to the first cell.
    giftData = when (giftIndex) {
        0 -> giftList[0]
        1 -> giftList[1]
        2 -> giftList[2]
        3 -> giftList[5]
        4 -> giftList[8]
        5 -> giftList[7]
        6 -> giftList[6]
        7 -> giftList[3]
        8 -> giftList[3]
        else -> {
            giftList[0]
        }
    }
}

/**
 * The event page. Task rows, draw grid and rules sit in one scrolling column, and the "my prizes"
 * badge floats above it.
 */
@Composable
fun pubgPage() {
    val controller = LocalNavController.current
    // Tied to this page's composition. Coroutines launched in it, such as a spin started through
    // the grid cells, are cancelled when the page leaves composition.
    val scope = rememberCoroutineScope()
    val model: UserCenterViewModel = viewModel()
    val countData by lotteryCountData.collectAsState()
    // The constant key runs the load once each time the page enters composition, and not again on
    // recomposition.
    LaunchedEffect(true) {
        model.getLotteryCount()
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFDAE8FF)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBar(title = "AK加速器 x PUBG M联名活动")
        // Stacking order matters here: the scrolling column comes first and the badge image after
        // it, so the badge draws on top. Because the badge is outside the scrolled column, it
        // stays fixed while the content scrolls.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            //活动实况图片区、第一排网格区-----------------------------------------------------
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start
            ) {
                // The 204 dp header holds three layered images: a cropped background, a logo
                // pinned near the top-left, and a 113 dp centre-left picture.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(204.dp), contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painterResource(R.mipmap.ic_pubg_top), "", Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    Image(
                        painterResource(R.mipmap.ic_pubg_liandong_logo), "",
                        Modifier
                            .padding(start = 6.dp, top = 8.dp)
                            .height(27.dp),
                        contentScale = ContentScale.FillHeight
                    )
                    Image(
                        painterResource(R.mipmap.ic_pubg_top_middle), "",
                        Modifier
                            .height(113.dp)
                            .align(Alignment.CenterStart),
                        contentScale = ContentScale.FillHeight
                    )
                }
                //活动实况图片区、第一排网格区-----------------------------------------------------

                //第二排网格区活动规则区-----------------------------------------------------
                Box(
                    Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    //第二排网格-背景
                    Image(
                        painterResource(R.mipmap.ic_pubg_bg), "", Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    //第二排网格-内容展示
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 33.dp), horizontalAlignment = Alignment.Start
                    ) {
                        Column(
                            Modifier
                                .padding(horizontal = 23.dp)
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(17.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            //第二排网格-单元格1
                            Box(
                                Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                Image(
                                    painterResource(R.mipmap.ic_pubg_renwu_bg), "",
                                    Modifier
                                        .fillMaxWidth()
                                        .height(58.dp), contentScale = ContentScale.FillBounds
                                )
                                Row(
                                    Modifier.padding(horizontal = 20.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Image(
                                        painterResource(R.mipmap.ic_pubg_charge_logo), "",
                                        Modifier.size(24.dp), contentScale = ContentScale.FillBounds
                                    )
                                    Spacer(Modifier.width(10.dp))
                                    Image(
                                        painterResource(R.mipmap.ic_charge_text), "",
                                        Modifier.height(14.dp), contentScale = ContentScale.FillHeight
                                    )
                                    Spacer(modifier = Modifier.weight(1f))
                                    // Fixed 77×27 dp hit area shared by all three task buttons.
                                    // The background image is cropped to fill it, and the label is
                                    // centred over it.
                                    Box(
                                        Modifier
                                            .width(77.dp)
                                            .height(27.dp)
                                            .clickable {
                                                controller.navigate("pubgCharge")
                                            }, contentAlignment = Alignment.Center
                                    ) {
                                        Image(
                                            painterResource(R.mipmap.ic_pubg_btn_bg),
                                            "", Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                        Text(
                                            "立即充值",
                                            color = Color(0xFF20180E),
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }

                            Box(
                                Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                Image(
                                    painterResource(R.mipmap.ic_pubg_renwu_bg), "",
                                    Modifier
                                        .fillMaxWidth()
                                        .height(58.dp), contentScale = ContentScale.FillBounds
                                )
                                Row(
                                    Modifier.padding(horizontal = 20.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Image(
                                        painterResource(R.mipmap.ic_pubg_sign_start), "",
                                        Modifier.size(24.dp), contentScale = ContentScale.FillBounds
                                    )
                                    Spacer(Modifier.width(10.dp))
                                    Image(
                                        painterResource(R.mipmap.ic_pubg_signin), "",
                                        Modifier.height(14.dp), contentScale = ContentScale.FillHeight
                                    )
                                    Spacer(modifier = Modifier.weight(1f))
                                    Box(
                                        Modifier
                                            .width(77.dp)
                                            .height(27.dp)
                                            .clickable {
                                                // A tap after sign-in does nothing. The label below
                                                // switches on the same flag, so button and text stay
                                                // in step with lotteryCountData.
                                                if (!countData.is_sign_in) {
                                                    model.addLottery(0)
                                                }
                                            }, contentAlignment = Alignment.Center
                                    ) {
                                        Image(
                                            painterResource(R.mipmap.ic_pubg_btn_bg),
                                            "", Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                        Text(
                                            text = if (!countData.is_sign_in) "签到" else "已签到",
                                            color = Color(0xFF20180E),
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }

                            Box(
                                Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                Image(
                                    painterResource(R.mipmap.ic_pubg_renwu_bg), "",
                                    Modifier
                                        .fillMaxWidth()
                                        .height(58.dp), contentScale = ContentScale.FillBounds
                                )
                                Row(
                                    Modifier.padding(horizontal = 20.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Image(
                                        painterResource(R.mipmap.ic_acc_icon), "",
                                        Modifier.size(24.dp), contentScale = ContentScale.FillBounds
                                    )
                                    Spacer(Modifier.width(10.dp))
                                    Image(
                                        painterResource(R.mipmap.ic_pubg_acc_text), "",
                                        Modifier.height(14.dp), contentScale = ContentScale.FillHeight
                                    )
                                    Spacer(modifier = Modifier.weight(1f))
                                    val mModifier = Modifier
                                        .width(77.dp)
                                        .height(27.dp)
                                        .clickable {
                                            if (!countData.is_speed) {
                                                // Opens the detail for game id 1, the same id that
                                                // uploadAccTime requires. launchSingleTop keeps
                                                // repeated taps from stacking copies of that
                                                // destination. Once is_speed is true, the button
                                                // only shows "已完成".
                                                controller.navigate("gameDetail/1") {
                                                    this.launchSingleTop = true
                                                }
                                            }
                                        }
                                    Box(
                                        mModifier, contentAlignment = Alignment.Center
                                    ) {
                                        Image(
                                            painterResource(R.mipmap.ic_pubg_btn_bg),
                                            "", Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                        Text(
                                            text = if (!countData.is_speed) "立即加速" else "已完成",
                                            color = Color(0xFF20180E),
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }
                        }
                        Spacer(Modifier.height(43.dp))

                        // The grid inside gets a fixed 402 dp height because it sits in a
                        // verticalScroll column. A lazy grid measured with unbounded height in the
                        // same scroll direction throws, so its height must be bounded.
                        Column(
                            Modifier
                                .padding(horizontal = 20.dp)
                                .border(0.5.dp, Color(0xFF2E2F32)),
                            horizontalAlignment = Alignment.Start
                        ) {
                            //第二排网格-内容展示-抽奖内容-礼包区
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(3),
                                Modifier
                                    .fillMaxWidth()
                                    .height(402.dp)
                                    .background(
                                        Brush.verticalGradient(
                                            listOf(Color.White, Color(0xFFCFE1FF))
                                        )
                                    )
                                    .padding(vertical = 12.dp, horizontal = 8.dp),
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(20.dp)
                            ) {
                                // Each cell's content comes from PubgGridItemContent, which
                                // receives the shared list, the current counts, the model and the
                                // page scope, and is then applied to the grid item scope and
                                // index.
                                itemsIndexed(giftList) { index, _ ->
                                    PubgGridItemContent(giftList, countData, model, scope)(this, index)
                                }
                            }
                        }

                        //第二排网格-内容展示-活动规则区
                        Spacer(Modifier.height(27.dp))
                        Text(
                            "活动规则",
                            Modifier.padding(horizontal = 21.dp),
                            color = Color(0xFF494949),
                            fontSize = 13.sp
                        )
                        Spacer(Modifier.height(18.dp))
                        Text(
                            "一、活动时间:\n" +
                                    "8月15日10:00-8月30日23:59\n\n" +
                                    "二、抽奖次数\n" +
                                    "1、活动期间，在加速器活动页面充值VIP可立即获得对应的抽奖次数，且次数不限即可叠加;\n" +
                                    "2、活动期间，每日持续成功加速PUBG Mobile国际服达到30分钟，抽奖次数+1，当日不可叠加。(*成功加速30分钟后，需断开加速并刷新活动页面，抽奖次数即可发放成功);\n" +
                                    "3、活动期间，每日在活动页面进行签到，抽奖次数+1，当日不可叠加；\n" +
                                    "4、活动期间，每日在活动页面进行活动分享，抽奖次数+1，当日不可叠加；\n" +
                                    "5、活动结束后抽奖次数自动清零，未使用的抽奖次数不做补发和补偿，请在活动时间内参与抽奖。\n\n" +
                                    "三、抽奖奖品\n" +
                                    "1、关于加速时长：抽中加速时长后，对应的时长将自动立即充入您的账户中。\n" +
                                    "2、关于游戏CDK：\n" +
                                    "a）游戏CDK仅支持在AK加速器中兑换，且一个CDK仅能被兑换一次；\n" +
                                    "b）兑换入口：活动页面-我的奖品-立即兑换；\n" +
                                    "c）兑换时效：请务必在2023年10月30日前完成兑换，逾期失效；\n" +
                                    "d）由于游戏官方限制，一个游戏账户同一类型的游戏CDK仅能兑换一次。\n\n" +
                                    "四、对本次活动有任何疑问请咨询在线客服。\n\n" +
                                    "五、在法律允许范围内，AK加速器拥有对本次活动的最终解释权。",
                            Modifier.padding(horizontal = 21.dp),
                            color = Color(0xFF494949),
                            fontSize = 10.sp
                        )
                        Spacer(Modifier.height(64.dp))
                    }

                }
                //第二排网格区活动规则区-----------------------------------------------------
            }
            // Aligned to the Box's top-right and drawn over the scrolling content. The height is
            // fixed at 92 dp with FillHeight, so its width follows the image's aspect ratio.
            Image(
                painterResource(R.mipmap.ic_pubg_my_gift), "",
                Modifier
                    .padding(top = 24.dp)
                    .height(92.dp)
                    .align(Alignment.TopEnd)
                    .clickable {
                        controller.navigate("userPubgGiftPage")
                    }, contentScale = ContentScale.FillHeight,
            )
        }
    }
    // Composed outside the layout column. Dialog shows in its own window, so its place in the tree
    // does not affect the page layout.
    getGiftDialog()
}

/**
 * Shows the result dialog only while showGetGiftDialog is true. A back press or outside tap clears
 * the flag through onDismissRequest, and the flag drives the next composition.
 */
@Composable
fun getGiftDialog() {
    if (showGetGiftDialog.value) {
        Dialog(
            onDismissRequest = {
                showGetGiftDialog.value = false
            }
        ) {
            pubgGiftDialogContent()
        }
    }
}

/**
 * The user's prize list. It collects myGiftsList from the view model and asks the model to load it
 * once on entry.
 */
@Composable
fun myGiftPage() {
    val model: UserCenterViewModel = viewModel()
    val myGiftList by model.myGiftsList.collectAsState()
    // Runs once per entry into composition. The list appears when the model's flow changes; until
    // then only the footer shows.
    LaunchedEffect(true) {
        model.userPubgGift()
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFDAE8FF)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBar(title = "我的奖品")
        LazyColumn(
            Modifier
                .padding(top = 2.dp)
                .padding(horizontal = 18.dp),
            contentPadding = PaddingValues(top = 17.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Passes the whole list and the index down, and the item reads list[index].
            // itemsIndexed only yields indexes of this list, so the lookup stays in range.
            itemsIndexed(myGiftList) { index, _ ->
                myGiftItem(myGiftList, index)
            }
            // The trailing footer is a 28 dp spacer, so the last card does not sit flush against
            // the bottom edge.
            item {
                pubgGiftFooter()
            }
        }
    }

}

/**
 * The top-up product list, built the same way as the prize list: a model flow, a one-time load on
 * entry, cards spaced 25 dp apart, and a spacer footer.
 */
@Composable
fun pubgChargePage() {
    val model: UserCenterViewModel = viewModel()
    val goodsList by model.pubgListData.collectAsState()
    LaunchedEffect(true) {
        model.getPubgProduct()
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFDAE8FF)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBar(title = "充值页面")
        LazyColumn(
            Modifier
                .padding(top = 2.dp)
                .padding(horizontal = 18.dp),
            contentPadding = PaddingValues(top = 17.dp),
            verticalArrangement = Arrangement.spacedBy(25.dp)
        ) {
            // Items follow the order of pubgListData. An empty list shows only the footer spacer.
            itemsIndexed(goodsList) { index, _ ->
                pubgChargeItem(goodsList, index)
            }
            item {
                pubgChargeFooter()
            }
        }
    }

}


/**
 * The payment-method picker: a fixed 260 dp column with a WeChat row and an Alipay row split by a
 * dashed line. Each row starts its payment path in a coroutine.
 */
@Composable
fun choosePay() {
    // Each payment call is a suspend function, so taps launch it here. The scope ends with this
    // composable, which cancels any payment coroutine still running.
    val scope = rememberCoroutineScope()
    val model: AccViewModel = viewModel()
    val userCenterModel: UserCenterViewModel = viewModel()
    Column(
        modifier = Modifier
            .height(260.dp)
            .padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = "请选择支付方式", fontSize = 14.sp, color = Colors.text_gray)
        // clickable with indication null and its own remembered interaction source turns off the
        // ripple. The whole row, icon to arrow, is the hit area.
        Row(
            modifier = Modifier
                .padding(top = 26.dp)
                .clickable(
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    indication = null,
                    onClick = {
                        scope.launch {
                            payByWechat(model, createOrderModel = userCenterModel)
                        }
                    }),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painterResource(id = R.mipmap.ic_wx_pay), contentDescription = "",
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(24.dp)
            )
            Text(
                text = "微信支付",
                fontSize = 17.sp,
                color = Colors.white,
                style = TextStyle(fontWeight = FontWeight.Bold)
            )
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painterResource(id = R.mipmap.ic_arrow_right_pay), contentDescription = "",
                modifier = Modifier.size(30.dp)
            )
        }
        // No height is given, so the Canvas is only as tall as its padding allows. The line is
        // drawn at y = 0 across the full width.
        Canvas(
            Modifier
                .padding(top = 20.dp)
                .fillMaxWidth()
        ) {
            // The intervals alternate 10 px drawn and 10 px blank. Phase 10 starts the pattern 10
            // px in, so the line opens with a gap.
            drawLine(
                color = Color(0xFF465E6B),
                start = Offset(x = 0f, y = 0f),
                end = Offset(x = size.width, y = 0f),
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(10f, 10f),
                    phase = 10f
                )
            )
        }
        Row(
            modifier = Modifier
                .padding(top = 24.dp)
                .clickable(
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    indication = null,
                    onClick = {
                        scope.launch {
                            payByAlipay(model, createOrderModel = userCenterModel)
                        }
                    }),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painterResource(id = R.mipmap.ic_al_pay), contentDescription = "",
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(24.dp)
            )
            Text(
                text = "支付宝支付",
                fontSize = 17.sp,
                color = Colors.white,
                style = TextStyle(fontWeight = FontWeight.Bold)
            )
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painterResource(id = R.mipmap.ic_arrow_right_pay), contentDescription = "",
                modifier = Modifier.size(30.dp)
            )
        }
    }
}

// 加速PUBG满30分钟后上报，增加一次抽奖次数
fun uploadAccTime(time: Int) {
    try {
        // Returns without effect when is_speed is already true or time is under 1800. For example,
        // 1799 does nothing, while 1800 goes on to the game check.
        if (!lotteryCountData.value.is_speed && time >= 1800) {
            // With no current game detail the call ends here, and only game id 1 counts.
            val gameId = accGameDetail?.game_id ?: return
            if (gameId == 1) {
                // A fresh MainScope per qualifying call, so the request runs on the main
                // dispatcher without depending on any screen's lifetime. The surrounding try
                // covers only the checks and the launch call; the coroutine body runs later,
                // outside it.
                val scope = MainScope()
                scope.launch {
                    // Calls a page script only when mWebView is non-null. Its argument is the same
                    // 3 that is sent to addLottery below.
                    mWebView?.evaluateJavascript("createChance(3)", null)
                    val repository = UserRepository()
                    // Both branches handle the same request with source 3. Only a success or an
                    // error matching the text below marks the task as done.
                    when (val result = repository.addLottery(3)) {
                        is AkResult.Success -> {
                            val data = result.data
                            // copy keeps the other fields and flips only is_speed. The new value
                            // reaches the event page through collectAsState, and it makes later
                            // calls return at the first check.
                            lotteryCountData.value = lotteryCountData.value.copy(is_speed = true)
                        }

                        is AkResult.Error -> {
                            val message = result.exception.message
                            // An error whose message contains this text is handled like a success.
                            // Any other error leaves is_speed false, so the next call with a time
                            // of 1800 or more tries again.
                            if (message?.contains("duplicate source") == true) {
                                lotteryCountData.value = lotteryCountData.value.copy(is_speed = true)
                            }
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
    }
}

/**
 * Gets the drawn position from choujiang: the prize is looked up, then the wheel runs and the
 * prize dialog opens at its end.
 */
class ChoujiangCallback(private val scope: CoroutineScope) : (Int) -> Unit {
    /**
     * Called with a ring position from 0 to 7. The same value picks the prize and sets where the
     * wheel stops, so the dialog's prize matches the highlighted cell. Example: 6 picks
     * giftList[6], and the wheel makes 30 steps, with 30 % 8 = 6.
     */
    override fun invoke(giftIndex: Int) {
        // Runs before the launch, so giftData is set long before onCompletion raises the dialog
        // that reads it.
        setGiftData(giftIndex)
        // The spin runs in the scope passed in. If that scope is cancelled, the spin stops early,
        // and onCompletion still clears choujiangStart and raises the dialog.
        scope.launch {
            choujiang(giftIndex)
        }
    }
}

/**
 * The prize just drawn (giftData), with its name and day count.
 */
@Composable
private fun pubgGiftDialogContent() {
    Column(
        modifier = Modifier
            .width(300.dp)
            .background(Colors.bgGray, RoundedCornerShape(16.dp))
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "恭喜获得", fontSize = 17.sp, color = Colors.white, style = TextStyle(fontWeight = FontWeight.Bold))
        // Icon, name and day count appear only when a prize has been stored. The title and the
        // confirm text show either way.
        giftData?.let {
            Image(
                painterResource(id = it.icon), contentDescription = "",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .size(80.dp)
            )
            Text(text = it.name, modifier = Modifier.padding(top = 8.dp), fontSize = 15.sp, color = Colors.white)
            // Time prizes have an empty extString, so only the outfit and weapon prizes show a day
            // count line.
            if (it.extString.isNotEmpty()) {
                Text(text = it.extString, fontSize = 13.sp, color = Colors.text_gray50)
            }
        }
        // Clears the same flag as the dialog's dismiss request, so both ways of closing behave
        // alike.
        Text(
            text = "确定",
            modifier = Modifier
                .padding(top = 24.dp)
                .clickable { showGetGiftDialog.value = false },
            fontSize = 17.sp,
            color = Colors.white
        )
    }
}

/**
 * One prize of mine: its name, the code and when it was won.
 */
@Composable
private fun myGiftItem(list: List<PubgMyGiftListData.PubgGift>, index: Int) {
    // Each prize shows three stacked texts: item_name in bold, then cdkey and create_time, each 6
    // dp below the one before.
    val item = list[index]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(text = item.item_name, fontSize = 15.sp, color = Color.Black, style = TextStyle(fontWeight = FontWeight.Bold))
        Text(text = item.cdkey, modifier = Modifier.padding(top = 6.dp), fontSize = 13.sp, color = Color.Black)
        Text(text = item.create_time, modifier = Modifier.padding(top = 6.dp), fontSize = 12.sp, color = Color.Gray)
    }
}

@Composable
private fun pubgGiftFooter() {
    Spacer(Modifier.height(28.dp))
}

/**
 * One top-up product: name, unit price and price.
 */
@Composable
private fun pubgChargeItem(list: List<PubgProduct>, index: Int) {
    // The name and unit_price take the remaining width through weight, which keeps the price
    // pinned to the right edge.
    val item = list[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.product_name, fontSize = 15.sp, color = Color.Black, style = TextStyle(fontWeight = FontWeight.Bold))
            Text(text = item.unit_price, modifier = Modifier.padding(top = 6.dp), fontSize = 12.sp, color = Color.Gray)
        }
        // The ¥ sign is added here, so product_price is shown exactly as the model supplies it
        // after that sign.
        Text(text = "¥${item.product_price}", fontSize = 17.sp, color = Color.Black, style = TextStyle(fontWeight = FontWeight.Bold))
    }
}

@Composable
private fun pubgChargeFooter() {
    Spacer(Modifier.height(28.dp))
}

/**
 * Goes straight to creating the WeChat Pay order, with no real-name check first, unlike the Alipay
 * path.
 */
private suspend fun payByWechat(model: AccViewModel, createOrderModel: UserCenterViewModel) {
    createOrderModel.createWechatpayOrder()
}

/**
 * Alipay asks for the real-name check first, as the charge page does.
 */
private suspend fun payByAlipay(model: AccViewModel, createOrderModel: UserCenterViewModel) {
    // The order is created only inside the callback, so it waits for the check's result code.
    model.nameAuthCheck(false) { code, _ ->
        when (code) {
            // Codes 0 and 1001 both lead to creating the Alipay order.
            0, 1001 -> createOrderModel.createAliPayOrder()
            // Code 1002 only raises the shared real-name dialog flag and creates no order. Any
            // other code does nothing.
            1002 -> AccViewModel.showNameAuthDialog.value = true
        }
    }
}
