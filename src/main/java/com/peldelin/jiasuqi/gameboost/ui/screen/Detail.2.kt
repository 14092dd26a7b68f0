package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

private fun LazyListScope.gameDetailTagItems(
    v: GameDetailDataV2?,
    accViewModel: AccViewModel,
) {
    // Copies the tags so the insert below never alters the model's own list. A null detail or null
    // tags give an empty list.
    val tags = v?.tags?.toMutableList() ?: mutableListOf()
    if (accViewModel.isSupportTrans().value) {
        // Index 0 puts the translation tag ahead of every tag from the detail data.
        tags.add(0, "支持翻译球")
    }
    tags.forEach {
        item {
            GameDetailTagContent(it)
        }
    }
}

private fun LazyListScope.gameDetailScreenshotItems(
    v: GameDetailDataV2?,
    viewModel: AkMainViewModel,
    coroutineScope: CoroutineScope,
    bigImgPagerState: PagerState,
) {
    // A null detail or a null screenshot list adds no items.
    v?.screenshot?.forEachIndexed { i,screenshot ->
        item {
            GameDetailScreenshotContent(screenshot,viewModel,coroutineScope,bigImgPagerState,i)
        }
    }
}

@Composable
fun BigImagePagerView(
    imgList: List<String>,
    pagerState: PagerState,
    showBigImageStatus: MutableState<Boolean>
) {
    // An empty list renders nothing at all, not even the black backdrop that closes the viewer.
    if (imgList.isNotEmpty()) {
        val executeChangePage = remember { mutableStateOf(false) }
        // Page index tracked by the pointer handler; recreated on every composition
        val currentPageIndex = Ref.IntRef()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    showBigImageStatus.value = false
                }
                .background(Color(0f, 0f, 0f, 1f)),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HorizontalPager(
                    count = imgList.size,
                    modifier = Modifier
                        .fillMaxWidth()
                        .pointerInput(pagerState.currentPage) {
                            awaitPointerEventScope {
                                BigImagePagerGesture(currentPageIndex, pagerState, executeChangePage)
                            }
                        },
                    state = pagerState,

                    ) { page ->
                    AsyncImage(model = imgList[page], contentDescription = "", modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A tap on the image itself also closes the viewer, not only a tap on
                            // the surrounding backdrop.
                            showBigImageStatus.value = false
                        })
                }
                // A single image gets no page indicator, because there is nothing to page between.
                if (imgList.size > 1) {
                    Canvas(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                    ) {
                        drawCircle(pagerState.pageCount, pagerState.currentPage)
                    }
                }
            }
        }
    }
}
