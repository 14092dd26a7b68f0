/*
 * Draws the charge center: three product tabs, a selectable product list, a pay button and a
 * bottom sheet of payment ways, plus the order history page. The tab, the product lists and the
 * selection live in top-level state shared with the view models, so the product tapped in
 * chargeProductItem is what the pay flow reads. ChargePage loads its data once on entry. The pay
 * button opens the sheet only for a logged-in user with a product chosen, and each sheet row
 * starts a payment path or closes the sheet.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.mode.ChargeHistoryData
import com.peldelin.jiasuqi.gameboost.mode.Product
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.pcNoExProductList
import com.peldelin.jiasuqi.gameboost.viewmodel.selectedProduct
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The tab the charge page shows: 0 移动端 (vip_type 10), 1 全平台 (20), 2 全平台永久 (21).
 */
val chargePagetabIndex = mutableStateOf(0)

/**
 * Mobile products (vip_type 10), filled by UserCenterViewModel.getChargeProduct.
 */
val productList = MutableStateFlow<List<Product>>(emptyList())

/**
 * The order matches chargePagetabIndex: a title's position is the index stored when it is tapped.
 */
private val chargeTabs = listOf("移动端", "全平台", "全平台永久")

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ChargePage() {
    val navController = LocalNavController.current
    // viewModel returns the instance of the current ViewModelStoreOwner, so screens under the same
    // owner share these objects.
    val viewModel = viewModel<UserCenterViewModel>()
    val accViewModel = viewModel<AccViewModel>()
    val scope = rememberCoroutineScope()
    // Starts hidden; skipHalfExpanded makes the sheet open fully in one step.
    val showChooseDialog = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // Both go to ChargeVipInfoItem; dismissing the popup sets showPopup back to false and canShow
    // back to true.
    val canShow = remember { mutableStateOf(true) }
    val showPopup = remember { mutableStateOf(false) }
    // Keyed on Unit, the four loads run once when the page enters composition, not on
    // recomposition; results arrive through the flows collected below.
    LaunchedEffect(Unit) {
        viewModel.getUserExTimeUp()
        viewModel.getChargeProduct()
        viewModel.getPcProduct()
        viewModel.getPcForeverProduct()
    }
    // All three lists are collected whatever the tab, so a tab switch shows its list without a new
    // load.
    val mobileProducts = productList.collectAsState().value
    val pcProducts = viewModel.pcProductList.collectAsState().value
    val pcForeverProducts = pcNoExProductList.collectAsState().value
    // Any index other than 0 or 1 falls to the permanent list, for example index 2 shows
    // pcForeverProducts.
    val products = when (chargePagetabIndex.value) {
        0 -> mobileProducts
        1 -> pcProducts
        else -> pcForeverProducts
    }
    ModalBottomSheetLayout(
        sheetContent = {
            Column(Modifier.navigationBarsPadding()) {
                // Runs in a coroutine with both view models, the scope and the sheet state.
                PayWayRow("支付宝支付") {
                    scope.launch {
                        choosePayWayNameAuth(accViewModel, viewModel, scope, showChooseDialog)
                    }
                }
                PayWayRow("微信支付") {
                    // The WeChat order is requested first, then the sheet is hidden in a
                    // coroutine.
                    viewModel.createWechatpayOrder()
                    scope.launch { choosePayWayHide(showChooseDialog) }
                }
                // Cancel only hides the sheet; the chosen product stays selected.
                PayWayRow("取消") {
                    scope.launch { hideChooseDialog(showChooseDialog) }
                }
            }
        },
        sheetState = showChooseDialog,
        sheetShape = RoundedCornerShape(50f, 50f),
        sheetBackgroundColor = Color(0xFF394B56)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Colors.mainBackground)
        ) {
            AppBar("充值中心", actions = { ChargeHistoryNavAction(navController) })
            // weight gives the list all the height left after the app bar and the button, which
            // keeps the button at the bottom.
            LazyColumn(modifier = Modifier.weight(1f)) {
                item { ChargeVipInfoItem(canShow, showPopup) }
                item {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(20.dp)
                    ) {
                        chargeTabs.forEachIndexed { index, title ->
                            Text(
                                text = title,
                                modifier = Modifier.clickable {
                                    chargePagetabIndex.value = index
                                    // Clearing the selection keeps a product of another tab from
                                    // being paid for. The pay button then does nothing until a
                                    // product of this tab is tapped.
                                    selectedProduct.value = null
                                },
                                color = if (chargePagetabIndex.value == index) Colors.white else Colors.gray80F1F3FF,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
                // Rows are keyed by product id, or by position when id is null, and Compose needs
                // each key to be unique in the list.
                items(
                    products.size,
                    key = chargeProductItemKey(products) { index, item -> item.id ?: index },
                    contentType = chargeProductItemContentType(products),
                    itemContent = chargeProductItemContent(products)
                )
                // One more fixed item follows the products.
                item(content = ComposableLambdas.ChargeKt.lambda_4)
            }
            Box(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(16.dp)
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(Colors.accBtnBg, RoundedCornerShape(50.dp))
                    .clickable {
                        // A logged-out tap goes to login even with a product chosen; a logged-in
                        // tap with nothing selected does nothing.
                        if (!UserInfo.isLogin) {
                            startLoginActivity(navController = navController)
                        } else if (selectedProduct.value != null) {
                            // ChargeShowChooseDialog(showChooseDialog) yields a function that is
                            // called with scope inside the coroutine.
                            scope.launch { ChargeShowChooseDialog(showChooseDialog)(scope) }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(text = "立即充值", style = TextStyle(color = Colors.white, fontSize = 17.sp))
            }
        }
        // Placed in the sheet layout's content, the popup sits over the page at the top end.
        if (showPopup.value) {
            Popup(
                alignment = Alignment.TopEnd,
                onDismissRequest = {
                    showPopup.value = false
                    canShow.value = true
                },
                content = ComposableLambdas.ChargeKt.lambda_3
            )
        }
    }
}

/**
 * One full-width, 50 dp row of the payment sheet; the whole row takes the tap.
 */
@Composable
private fun PayWayRow(text: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = Colors.text_F1F3FF, fontSize = 15.sp)
    }
}

/**
 * One product: name, price, the original price struck through and the discount text. A tap
 * selects it for payment.
 */
@Composable
fun chargeProductItem(product: Product) {
    // Selection is compared by id, so a product object rebuilt after a reload stays marked while
    // its id is the same.
    val selected = selectedProduct.value?.id == product.id
    // clickable comes before the last padding, so the 16 dp inner padding is part of the tap area.
    // The border is drawn in both states, transparent when not selected.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth()
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .border(1.dp, if (selected) Colors.red else Color.Transparent, RoundedCornerShape(16.dp))
            .clickable { selectedProduct.value = product }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = product.productName ?: "",
                color = Colors.white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // The discount line appears only for non-empty text.
            if (!product.productDiscount.isNullOrEmpty()) {
                Text(text = product.productDiscount, color = Colors.red, fontSize = 12.sp)
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = "¥${product.productPrice}",
                color = Colors.white,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // With no original price, no struck-through line is drawn.
            product.originPrice?.let {
                Text(
                    text = "¥$it",
                    color = Colors.gray80F1F3FF,
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.LineThrough
                )
            }
        }
    }
}

@Composable
fun orderHistoryPage() {
    val viewModel = viewModel<UserCenterViewModel>()
    // The history loads once each time the page enters composition.
    LaunchedEffect(Unit) {
        viewModel.getChargeHis()
    }
    val list = viewModel.chargeHisList.collectAsState().value
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.mainBackground)
    ) {
        AppBar("历史订单")
        LazyColumn {
            // Rows are keyed by order_id, and each element is cast to ChargeHisItem to read it.
            items(
                list.size,
                key = ChargeOrderHistoryItemKey({ (it as ChargeHistoryData.ChargeHisItem).order_id }, list),
                contentType = ChargeOrderHistoryContentType(ChargeOrderHistoryDefaultContentType, list),
                itemContent = { ChargeOrderHistoryItemContent(list)(this, it) }
            )
        }
    }
}

/**
 * One paid order: what was bought, when it was paid and until when it runs.
 */
@Composable
fun orderHistoryItem(item: ChargeHistoryData.ChargeHisItem) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth()
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(16.dp)
    ) {
        // All four values are shown as they are, with no formatting here.
        Text(text = item.desc, color = Colors.white, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(text = "订单号：${item.order_id}", color = Colors.gray80F1F3FF, fontSize = 12.sp)
        Text(text = "支付时间：${item.pay_time}", color = Colors.gray80F1F3FF, fontSize = 12.sp)
        Text(text = "到期时间：${item.expire_time}", color = Colors.gray80F1F3FF, fontSize = 12.sp)
    }
}
