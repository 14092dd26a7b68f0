/*
 * Draws one cell of a tool grid: an icon and a one-line label taken from items, plus a click
 * handler driven by the entry at the same index in toolData. The click branches on tool_type,
 * either opening url_scheme through AkAccHelper or sending the current LocalNavController to a
 * Route; types not listed do nothing. Both lists are read with a plain index, so each must hold at
 * least index + 1 entries.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

/**
 * Display and behaviour come from two separate lists, so items and toolData must stay aligned
 * index by index.
 */
internal class AccelerateGridItemContent(
    private val items: List<*>,
    private val toolData: List<*>,
    private val gameData: ServerData
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // A null entry is allowed here; the icon model and label then fall back to null-safe
        // values.
        val item = items[index] as ToolDataV2?
        val localNavController = LocalNavController.current
        // Remembered so the same interaction source survives recomposition; with indication null
        // the click shows no ripple.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        Column(
            modifier = Modifier
                .width(60.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                ) {
                    // A null toolData entry makes the click do nothing.
                    val it = (toolData[index] as ToolDataV2?) ?: return@clickable
                    when (it.tool_type) {
                        1 -> {
                            // Types 1, 2 and 7 all refuse to act unless both pkg_name and
                            // url_scheme are non-empty.
                            if (it.pkg_name.isEmpty() || it.url_scheme.isEmpty()) return@clickable
                            // Only type 1 checks the network; with no network the click is
                            // silently dropped.
                            if (AkAccHelper.isNetworkAvailable()) {
                                if (!it.pkg_name.toAppInfo().exists) {
                                    if (it.url_scheme.matches("[a-zA-Z]+://.+".toRegex())) {
                                        AkAccHelper.jumpUrl(it.url_scheme)
                                    }
                                } else {
                                    // When pkg_name resolves to an app that exists, url_scheme
                                    // goes to jump instead of jumpUrl.
                                    AkAccHelper.jump(it.url_scheme)
                                }
                            }
                        }
                        2 -> {
                            if (it.pkg_name.isEmpty() || it.url_scheme.isEmpty()) return@clickable
                            // Unlike type 1, this path calls jump without any network or exists
                            // check.
                            AkAccHelper.jump(it.url_scheme)
                        }
                        // Types 3 to 6 ignore pkg_name and url_scheme and only navigate.
                        3 -> {
                            localNavController.navigate(Route.Repair)
                        }
                        5 -> {
                            localNavController.navigate(Route.Share)
                        }
                        4 -> {
                            localNavController.navigate(Route.Activity)
                        }
                        6 -> {
                            localNavController.navigate(Route.Discount)
                        }
                        7 -> {
                            if (it.pkg_name.isEmpty() || it.url_scheme.isEmpty()) return@clickable
                            AkAccHelper.jump(it.url_scheme)
                        }
                    }

                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AsyncImage(
                model = item?.icon_list,
                contentDescription = "",
                modifier = Modifier
                    .size(32.dp),
                placeholder = painterResource(id = R.mipmap.ic_game_icon_default)
            )
            // The label uses title for types 1, 2 and 7 and tool_name otherwise; toString turns a
            // null result into the text "null".
            Text(
                text = (when (item?.tool_type) {
                    1, 2, 7 -> {
                        item?.title
                    }
                    else -> {
                        item?.tool_name
                    }
                }).toString(),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                style = TextStyle(
                    color = Colors.white,
                    fontSize = 14.sp,
                ),
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 21.sp
            )
        }
    }
}
