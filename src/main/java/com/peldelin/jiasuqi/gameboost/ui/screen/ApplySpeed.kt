/*
 * Compose screens that let the user tick entries from a list of installed apps and submit them,
 * one screen for speed-up requests and one for translation requests. Each screen fills a snapshot
 * list from AccViewModel.getApplyGames in a one-time LaunchedEffect and renders every entry with
 * applyItem. The screen and its rows share one remembered LinkedHashSet of selected PackageData
 * that applyItem changes on each tap. The bottom button reads that set: when it is empty a toast
 * is shown, otherwise the speed screen hands it to model.applyGame, while the translation screen
 * logs an event, shows a toast and goes back.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.Manifest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEvent
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.permissionx.guolindev.PermissionX

@Composable
fun applySpeedList() {
    // A snapshot state list, so entries added from the view model callback make the LazyColumn
    // recompose.
    val list = remember {
        mutableStateListOf<PackageData>()
    }
    // A plain set, not Compose state, because only the click handler reads it and nothing needs to
    // recompose when it changes; it keeps tap order, and adding an equal entry again leaves it
    // unchanged.
    val selectetApp = remember {
        LinkedHashSet<PackageData>()
    }
    val model: AccViewModel = viewModel()
    // The key is constant, so the loading effect runs once each time this screen enters
    // composition; a null result leaves the list empty.
    LaunchedEffect(true) {
        model.getApplyGames {
            it?.let { it1 -> list.addAll(it1) }
        }
    }
    val state = rememberLazyListState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        AppBar(title = "申请加速")
        // weight(1f) gives the list all height left over after the app bar and the button, so the
        // button stays at the bottom; only the bottom system-bar inset becomes padding.
        LazyColumn(
            modifier = Modifier.weight(1f),
            state = state,
            contentPadding = rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.systemBars,
                applyTop = false,
                applyBottom = true,
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No item key is given, so each row's remembered check state follows its position in
            // the list.
            itemsIndexed(items = list) { _, data ->
                applyItem(data, selectetApp)
            }
        }
        // The indication is null, so a tap on the button shows no ripple.
        Box(
            modifier = Modifier
                .padding(bottom = 40.dp, top = 10.dp)
                .width(310.dp)
                .height(50.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // An empty selection stops here with a prompt and sends nothing.
                    if (selectetApp.size == 0) {
                        "请选择加速游戏".toast()
                    } else {
                        // The live remembered set is passed as is; later taps in the list change
                        // this same object.
                        model.applyGame(selectetApp)
                    }
                }
                .background(Colors.accBtnBg, RoundedCornerShape(50.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "申请加速",
                style = TextStyle(
                    color = Colors.white,
                    fontSize = 20.sp
                )
            )
        }
    }
}

@Composable
fun applyTransList() {
    val list = remember {
        mutableStateListOf<PackageData>()
    }
    val selectetApp = remember {
        LinkedHashSet<PackageData>()
    }
    val model: AccViewModel = viewModel()
    LaunchedEffect(true) {
        // getApplyGames below is started right after this request, not inside its callback, so the
        // list loads whatever the user answers; a denial or a forward to settings only shows a
        // toast.
        PermissionX.init(MainActivity.mainActivity!!)
            .permissions(Manifest.permission.QUERY_ALL_PACKAGES)
            .onForwardToSettings { scope, deniedList ->
                "您需要去开启本地应用读取权限".toast()
            }
            .request { allGranted, _, _ ->
                if (!allGranted) {
                    "您需要去开启本地应用读取权限".toast()
                }
            }
        model.getApplyGames {
            it?.let { it1 -> list.addAll(it1) }
        }
    }
    val state = rememberLazyListState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        AppBar(title = "申请翻译")
        LazyColumn(
            modifier = Modifier.weight(1f),
            state = state,
            contentPadding = rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.systemBars,
                applyTop = false,
                applyBottom = true,
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            itemsIndexed(items = list) { _, data ->
                applyItem(data, selectetApp)
            }

        }
        Box(
            modifier = Modifier
                .padding(bottom = 40.dp, top = 10.dp)
                .width(310.dp)
                .height(50.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Same empty-selection guard as the speed screen, with its own prompt text.
                    if (selectetApp.size == 0) {
                        "请选择要申请翻译的游戏".toast()
                    } else {
                        // Unlike the speed screen, no view model call is made; the selection goes
                        // only into this tracking event, as the set's toString.
                        addBuriedPointEvent(
                            action = "apply_Trans_game",
                            ex1 = selectetApp.toString()
                        )
                        "申请成功！".toast()
                        // The safe call means nothing happens here if no activity is set.
                        MainActivity.mainActivity?.onBackPressed()
                    }
                }
                .background(Colors.accBtnBg, RoundedCornerShape(50.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "提交申请",
                style = TextStyle(
                    color = Colors.white,
                    fontSize = 20.sp
                )
            )
        }
    }
}

@Composable
private fun applyItem(data: PackageData, selectetApp: MutableSet<PackageData>) {
    // The check state starts from data.isChecked, but toggling never writes back to data.
    // selectetApp changes only on taps, so it starts empty whatever isChecked holds.
    val state = remember {
        mutableStateOf(data.isChecked)
    }
    Box(
        modifier = Modifier
            .padding(horizontal = 17.dp)
            .fillMaxWidth()
            .height(96.dp)
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The tick icon follows the local state, so it redraws as soon as the state flips.
            val img = if (state.value) R.mipmap.ic_mode_choose
            else R.mipmap.ic_mode_unchoose
            Image(
                painter = painterResource(img),
                contentDescription = "",
                modifier = Modifier
                    .size(24.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Flip first, then sync the shared set to the new value. For example,
                        // unchecked → tap → true → add; tap again → false → remove. The row and
                        // the set then agree after every tap.
                        state.value = !state.value
                        if (state.value) {
                            selectetApp.add(data)
                        } else {
                            selectetApp.remove(data)
                        }
                    }
            )
            // getApplicationIcon returns a Drawable, which AsyncImage takes as its model; with no
            // activity the model is null.
            AsyncImage(
                model = MainActivity.mainActivity?.packageManager?.getApplicationIcon(data.applicationInfo),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .size(60.dp)
            )
            // If mainActivity is null, the chain yields null and toString() turns it into the text
            // "null" instead of throwing.
            Text(
                text = MainActivity.mainActivity?.packageManager?.getApplicationLabel(data.applicationInfo)
                    .toString(),
                style = TextStyle(
                    color = Colors.white,
                    fontSize = 17.sp
                )
            )
        }
    }
}
