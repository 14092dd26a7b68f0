/*
 * Shows the download list screen, with two tabs that split the stored download records into games
 * not yet installed (tab 1) and games already installed (tab 2). The page reads the records from
 * the download DAO as a flow and filters them again on each recomposition by the tab held in
 * DownloadViewModel.chooseTab. It then passes each record, with the current tab, to
 * DownloadListItem. On the update tab, a polling effect picks the label of a bulk button that
 * either resumes downloads or removes tasks from DownloadGame. Each card works out a speed from
 * changes in the record's currentSize and shows a status line for its download state.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_CANCEL
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_DOWNLOADING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_FAILD
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INIT
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_SUCESS
import com.peldelin.jiasuqi.gameboost.mode.GameVersion
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.home.checkHasGameLocal
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.getFormatFileSize
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws the whole page and takes no parameters. The selected tab lives in
 * DownloadViewModel.chooseTab, where 1 means the download tab and 2 the update tab, and every
 * tab-dependent branch below compares against those two values.
 */
@Composable
fun DownloadListPage() {

    val scope = rememberCoroutineScope()

    val downloadViewModel: DownloadViewModel = viewModel()

    // The flow keeps the list current as records change. Until the flow emits, the result of the
    // synchronous getAll() call serves as the initial value, so the first frame already has
    // records. If downLoadInfoDao() returns null, allTasks is null, and nothing is drawn below the
    // header row.
    val allTasks = downLoadInfoDao()?.getAllFlow()
        ?.collectAsState(initial = downLoadInfoDao()?.getAll())

    //筛选符合条件的下载任务
    val allUnClearGameTasks = allTasks?.value?.filter {
        //筛选条件
        if (downloadViewModel.chooseTab.value == 1) {
            //下载
            !checkHasGameLocal(it?.packageName.toString())
        } else {
            //更新
            checkHasGameLocal(it?.packageName.toString())
        }
    }

    // Label of the bulk action on the update tab. It starts as the resume label, and only the
    // polling effect below changes it. The click handler chooses its action by comparing against
    // this exact string.
    val allDownloadBtnStr = remember { mutableStateOf("一键更新") }

    // The effect is keyed on the tab and the filtered list. It restarts with a freshly captured
    // list whenever the tab switches or the list contents differ, because List keys compare by
    // equals. The loop runs until a key change or leaving the page cancels the effect.
    LaunchedEffect(downloadViewModel.chooseTab.value, allUnClearGameTasks) {
        while (true) {
            if (downloadViewModel.chooseTab.value == 2) {
                // Tasks that can be started are installed games whose record is INIT, CANCEL or
                // FAILD. If any such task exists, the button offers resuming, even when other
                // tasks are running.
                val allUpdateTask =
                    allUnClearGameTasks?.filter { checkHasGameLocal(it?.packageName.toString()) }
                        ?.filter { it?.downLoadState == GAME_DOWNLOAD_INIT || it?.downLoadState == GAME_DOWNLOAD_CANCEL || it?.downLoadState == GAME_DOWNLOAD_FAILD }
                if (allUpdateTask?.isNotEmpty() == true) {
                    allDownloadBtnStr.value = "一键更新"
                } else {
                    // Otherwise, any task in DOWNLOADING makes the button offer pausing. If
                    // neither kind exists, for example when every task is SUCESS, the label keeps
                    // its last value.
                    val allRunningTask =
                        allUnClearGameTasks?.filter { it?.downLoadState != GAME_DOWNLOAD_INIT && it?.downLoadState != GAME_DOWNLOAD_CANCEL && it?.downLoadState != GAME_DOWNLOAD_FAILD }
                            ?.filter { it?.downLoadState == GAME_DOWNLOAD_DOWNLOADING }
                    if (allRunningTask?.isNotEmpty() == true) {
                        allDownloadBtnStr.value = "一键暂停"
                    }
                }
            }
            // Re-evaluates twice a second. Because delay suspends, this is also the point where
            // cancellation ends the loop when the keys change.
            delay(500)
        }
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(Colors.accMainBgColor), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppBar(title = "下载列表")
            val state = rememberLazyListState()

            // Header row: the two tab selectors on the left, a weighted spacer, and on the update
            // tab the bulk action at the right end.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 20.dp, bottom = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // A remembered interaction source with indication = null makes the tab clickable
                // without a ripple.
                val downloadInteractionSource = remember { MutableInteractionSource() }
                Column(
                    modifier = Modifier
                        .size(58.dp, 36.dp)
                        .clickable(
                            interactionSource = downloadInteractionSource,
                            indication = null
                        ) {
                            // Writing the view model state causes a recomposition, which filters
                            // allUnClearGameTasks again and restarts the polling effect.
                            downloadViewModel.chooseTab.value = 1
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The selected tab is drawn at 17sp, bold and blue, with a 30dp underline
                    // below it. The other tab is 15sp, normal weight and grey.
                    val isOn = downloadViewModel.chooseTab.value == 1
                    Text(
                        text = "下载",
                        fontSize = if (isOn) {
                            17.sp
                        } else {
                            15.sp
                        },
                        fontWeight = if (isOn) {
                            FontWeight.Bold
                        } else {
                            FontWeight.Normal
                        },
                        color = if (isOn) {
                            Colors.textColorBlue
                        } else {
                            Color(0xFFB5BEC2)
                        }
                    )
                    if (downloadViewModel.chooseTab.value == 1) {
                        Spacer(
                            modifier = Modifier
                                .padding(top = 2.dp)
                                .width(30.dp)
                                .height(1.dp)
                                .background(Colors.accBtnBg, CircleShape)
                        )
                    }
                }

                // Same layout as the download tab, but bound to tab value 2.
                val updateInteractionSource = remember { MutableInteractionSource() }
                Column(
                    modifier = Modifier
                        .size(58.dp, 36.dp)
                        .clickable(
                            interactionSource = updateInteractionSource,
                            indication = null
                        ) {
                            downloadViewModel.chooseTab.value = 2
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val isOn = downloadViewModel.chooseTab.value == 2
                    Text(
                        text = "更新",
                        fontSize = if (isOn) {
                            17.sp
                        } else {
                            15.sp
                        },
                        fontWeight = if (isOn) {
                            FontWeight.Bold
                        } else {
                            FontWeight.Normal
                        },
                        color = if (isOn) {
                            Colors.textColorBlue
                        } else {
                            Color(0xFFB5BEC2)
                        }
                    )
                    if (downloadViewModel.chooseTab.value == 2) {
                        Spacer(
                            modifier = Modifier
                                .padding(top = 2.dp)
                                .width(30.dp)
                                .height(1.dp)
                                .background(Colors.accBtnBg, CircleShape)
                        )
                    }
                }

                // Pushes the bulk action to the right end of the row.
                Spacer(modifier = Modifier.weight(1f))

                if (downloadViewModel.chooseTab.value == 2) {
                    // Hidden when there are no update records or the DAO returned nothing.
                    if (!allUnClearGameTasks.isNullOrEmpty()) {
                        Text(
                            text = allDownloadBtnStr.value,
                            modifier = Modifier
                                .clickable {
                                    // The action follows the label text. The resume label hands
                                    // the whole filtered list to resumeDownloadsOnNetwork on the
                                    // IO dispatcher, and any other label removes every listed task
                                    // from DownloadGame.
                                    if (allDownloadBtnStr.value == "一键更新") {
                                        scope.launch(Dispatchers.IO) {
                                            resumeDownloadsOnNetwork(allUnClearGameTasks)
                                        }
                                    } else {
                                        allUnClearGameTasks?.forEach {
                                            // A record with a null id is passed as -1.
                                            DownloadGame.removeTask(it?.id ?: -1)
                                        }
                                    }
                                },
                            fontSize = 15.sp,
                            color = Colors.textColorBlue
                        )
                    }
                }
            }
            // Runs only when the filtered list is non-null. Inside the LazyColumn, this@apply
            // refers to that list.
            allUnClearGameTasks?.apply {
                // Read here, in composable scope, because the click lambdas further down cannot
                // read composition locals themselves.
                val navController = LocalNavController.current
                if (isNotEmpty()) {
                    // Bottom content padding comes from the system bar insets, so the last card
                    // clears the navigation bar. The top inset is not applied because the app bar
                    // sits above the list.
                    LazyColumn(
                        modifier = Modifier
                            .padding(horizontal = 16.dp),
                        state = state,
                        contentPadding = rememberInsetsPaddingValues(
                            insets = LocalWindowInsets.current.systemBars,
                            applyTop = false,
                            applyBottom = true
                        ),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        items(items = this@apply) { item ->
                            item?.let {
                                // Null entries are skipped. Each card gets the current tab value,
                                // which helps decide whether its close icon is shown.
                                DownloadListItem(it, downloadViewModel.chooseTab.value)
                            }
                        }
                    }
                } else {
                    // Empty state: a picture, a message that depends on the tab, and a tappable
                    // link below it.
                    Image(
                        painter = painterResource(id = R.mipmap.ic_no_download_list),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(top = 140.dp, bottom = 10.dp)
                            .size(120.dp, 90.dp)
                    )
                    val wording = if (downloadViewModel.chooseTab.value == 1) {
                        "暂无下载内容"
                    } else {
                        "暂无游戏更新"
                    }
                    Text(
                        text = wording, style = TextStyle(
                            fontSize = 13.sp,
                            lineHeight = 19.5.sp,
                            color = Color(0xFF888F98)
                        )
                    )
                    val wordingBottom = if (downloadViewModel.chooseTab.value == 1) {
                        "去游戏库看看 >"
                    } else {
                        "去加速游戏 >"
                    }
                    Text(
                        text = wordingBottom, modifier = Modifier.clickable {
                            // The tab is read when the link is tapped, not when it was composed.
                            // Navigation runs in the page's remembered scope.
                            scope.launch {
                                // Both tabs currently lead to "main". launchSingleTop avoids
                                // stacking a second copy of it.
                                if (downloadViewModel.chooseTab.value == 1) {
                                    // 跳转要游戏库
                                    navController.navigate("main") {
                                        launchSingleTop = true
                                    }
                                } else {
                                    navController.navigate("main") {
                                        launchSingleTop = true
                                    }
                                }
                            }
                        }, style = TextStyle(
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            lineHeight = 22.5.sp,
                            color = Colors.textColorBlue
                        )
                    )
                }
            }
        }
    }
}

/**
 * Card for one download record, where type is the page's tab value. The card keeps its byte
 * samples, speed text and dialog flags in remembered state, so they persist across recompositions.
 */
@Composable
fun DownloadListItem(item: DownLoadGameInfo, type: Int) {
    val navController = LocalNavController.current
    // Byte counts from the previous run and the latest run of the speed effect. Both start at 0,
    // which the speed check treats as not yet sampled.
    val beforeSize = remember { mutableStateOf(0L) }
    val nowSize = remember { mutableStateOf(0L) }
    // Displayed only while the record is DOWNLOADING. It keeps its last value when the size does
    // not change.
    val downloadSpeed = remember { mutableStateOf("0 KB/s") }
    val showDeleteTaskDialog = remember { mutableStateOf(false) }
    // Flipped by each AccBtnCommon click and handed to deleteDownloadItem. It is also read in the
    // close-icon block, so toggling it recomposes the card.
    val forceUpdateBtnForUninstallItem = remember { mutableStateOf(false) }

    // Logs the record on every recomposition of the card.
    logD("item : $item")

    val coroutineScope = rememberCoroutineScope()

    // The dialog is driven by showDeleteTaskDialog. On confirm, the record is passed to
    // deleteDownloadItem together with this item's state holders.
    Dialog.CommonDialog(showDeleteTaskDialog, data = {
        setIcon(R.mipmap.ic_dialog_download_tips)
        setTitle("是否停止下载并清除下载内容?")
        setPosBtnClick {
            // Launched in the card's remembered scope, which is cancelled when the card leaves
            // composition.
            coroutineScope.launch {
                deleteDownloadItem(
                    item = item,
                    update = forceUpdateBtnForUninstallItem,
                    nowSize = nowSize,
                    beforeSize = beforeSize
                )
            }
        }
    })
    // The key is the current half-second bucket. The effect therefore runs again only when the
    // card recomposes in a later bucket than its last run, and nothing is sampled between such
    // runs.
    LaunchedEffect(key1 = System.currentTimeMillis() / 500) {
        // Shifts the last sample into beforeSize before reading the new size. Swapping these two
        // lines would make the delta always zero.
        beforeSize.value = nowSize.value
        nowSize.value = item.currentSize
        logD("nowSize : ${nowSize.value}")
        // Speed is computed only when both samples are non-zero and differ. The first sample, a
        // download that has not started and a stalled download all leave the previous text in
        // place.
        if (beforeSize.value != 0L && nowSize.value != 0L && (nowSize.value - beforeSize.value != 0L)) {
            // Doubling turns a change measured over half a second into a rate per second, assuming
            // runs are 500 ms apart. For example, before = 1,000,000 and now = 1,250,000 bytes
            // gives 250,000 × 2 = 500,000 bytes, which is formatted with base 1024 and given the
            // /s suffix.
            val size = (nowSize.value - beforeSize.value) * 2
            downloadSpeed.value = getFormatFileSize(size, 1024) + "/s"
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color(0xFF2C3C44), shape = RoundedCornerShape(
                    16.dp
                )
            ), contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = 18.dp)
                .fillMaxWidth()
                .height(50.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            //图标
            val gameIcon = item.gameIcon
            // Placeholder shown while the icon from gameIcon loads.
            val defaultIcon = painterResource(id = R.mipmap.ic_game_icon_default)

            //第一级标题
            val title = item.gameName ?: ""
            val downloadInteractionSource = remember { MutableInteractionSource() }
            AsyncImage(
                model = gameIcon,
                contentDescription = "",
                modifier = Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(
                        interactionSource = downloadInteractionSource,
                        indication = null
                    ) {
                        // Tapping the icon opens the detail route for this record's id.
                        // launchSingleTop keeps repeated taps from stacking copies of that screen.
                        navController.navigate("gameDetail/${item.id}") {
                            launchSingleTop = true
                        }
                    },
                placeholder = defaultIcon,
                contentScale = ContentScale.Crop
            )

            // The title and status column takes the remaining width between the icon and the
            // action button.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = title,
                    modifier = Modifier.padding(start = 12.dp),
                    style = TextStyle(
                        fontWeight = FontWeight.Bold, color = Colors.text_gray
                    ), fontSize = 17.sp, lineHeight = 25.5.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                //第二级文本
                var secondWording = ""
                var isShowSecondWording = false
                // Picks the status line from the download state. A state outside these five leaves
                // the line hidden.
                when (item.downLoadState) {
                    GAME_DOWNLOAD_INIT -> {
                        // For INIT, when the package is in MainActivity.allLocalPackages, the line
                        // pairs the installed version with the record's version, e.g. "1.2 > 1.3".
                        // Otherwise the line is still shown, with empty text.
                        val localPackage =
                            MainActivity.allLocalPackages.firstOrNull { it.packageName == item.packageName }
                        secondWording = if (localPackage != null) {
                            localPackage.versionName + " > ${item.versionName}"
                        } else {
                            ""
                        }
                        isShowSecondWording = true
                    }
                    // The rate computed by the speed effect above appears only in this state.
                    GAME_DOWNLOAD_DOWNLOADING -> {
                        secondWording = downloadSpeed.value
                        isShowSecondWording = true
                    }
                    GAME_DOWNLOAD_SUCESS -> {
                        secondWording = "下载完成"
                        isShowSecondWording = true
                    }
                    GAME_DOWNLOAD_FAILD -> {
                        secondWording = "下载失败"
                        isShowSecondWording = true
                    }
                    GAME_DOWNLOAD_CANCEL -> {
                        secondWording = "下载已暂停"
                        isShowSecondWording = true
                    }
                }
                //第二级文本
                if (isShowSecondWording) {
                    Text(
                        text = secondWording,
                        modifier = Modifier.padding(start = 12.dp, top = 4.dp),
                        fontSize = 13.sp, lineHeight = 18.sp,
                        style = TextStyle(
                            color = Colors.text_F1F3FF50
                        )
                    )
                }
            }

            // Rebuilds a ServerData from the stored record so AccBtnCommon receives the id, icon,
            // package and version URL, name and number, in the same shape as a server entry.
            val serverGameInfo = ServerData(
                game_id = item.id,
                game_icon = item.gameIcon.toString(),
                game_package = item.packageName,
                game_version = GameVersion(
                    download_url = item.url,
                    version_name = item.versionName,
                    version_number = item.version
                )
            )
            // The click callback here only toggles forceUpdateBtnForUninstallItem. Any other
            // behaviour of the button lies inside AccBtnCommon.
            AccBtnCommon(
                data = serverGameInfo,
                modifier = Modifier.padding(top = 30.dp, bottom = 72.dp),
                buttonClick = {
                    forceUpdateBtnForUninstallItem.value = !forceUpdateBtnForUninstallItem.value
                }
            )
        }
        //删除按钮
        if (type == 1 || item.downLoadState != GAME_DOWNLOAD_INIT) {
            // Read so the item recomposes when the flag toggles
            forceUpdateBtnForUninstallItem.value
            // The close icon appears on every card on the download tab. On the update tab it
            // appears only when the record is not INIT.
            val dynamicResource = painterResource(id = R.mipmap.ic_close)
            Image(
                painter = dynamicResource, contentDescription = "",
                modifier = Modifier
                    .padding(top = 6.dp, end = 8.dp)
                    .size(16.dp)
                    .align(Alignment.TopEnd)
                    .clickable {
                        // Opens the confirmation dialog declared above. Deletion happens only when
                        // its positive button is pressed.
                        showDeleteTaskDialog.value = true
                    }
            )
        }

    }
}
