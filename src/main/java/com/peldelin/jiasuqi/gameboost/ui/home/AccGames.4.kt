package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.localNavController
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

/*游戏加速页面游戏工具加速视图*/
@Composable
private fun gameToolsView(data:ServerData){
    // Throws if toolData is null, so callers must only show this view for servers that have tool
    // data.
    val toolData = data.toolData!!
    val mNavController = localNavController.current

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(42.dp),
    ){
        // 顶部分割线
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(0.8.dp)
            .background(Colors.bgGray))
        // Up to three tools share the width equally through weight. With more, the row scrolls and
        // each item keeps its own width.
        if(toolData.size <=3){
            Row(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ){
                toolData.forEachIndexed(){ index, v ->
                    Box(
                        modifier = Modifier
                            .weight(1.0f)
                            .clickable(indication = null,
                                interactionSource = remember { MutableInteractionSource() }
                            ) {
                                v!!
                                // v.url must already carry a query string, since parameters are
                                // appended with "&". For example, url "t?a=1", id 5 and uid 9 give
                                // BASE_URL + "t?a=1&ChannelID=5&hySkipUpdate=true&UserID=9".
                                val sb = StringBuilder(BuildConfig.BASE_URL)
                                sb.append(v.url)
                                sb.append("&ChannelID=")
                                sb.append(data.id)
                                sb.append("&hySkipUpdate=true&UserID=")
                                // Requires a loaded user; tapping without mUserInfo throws.
                                sb.append(UserManager.mUserInfo!!.uid)
                                // tool_type and title must be non-null on every tappable entry, or
                                // navigation throws.
                                mNavController.navigate(Screens.Webview.with(sb.toString(), v.tool_type!!, v.title!!)){
                                    launchSingleTop = true // 避免重复打开同一个页面
                                } // webview
                            },
                        contentAlignment = Alignment.Center
                    ){
                        // Types 7, 1 and 2 are labelled by title, the rest by tool_name. A null
                        // value prints as "null" through toString().
                        Text(
                            text = if (v?.tool_type == 7 || v?.tool_type == 1 || v?.tool_type == 2) v?.title.toString() else v?.tool_name.toString(),
                            color = Colors.blue2,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // 添加分割线
                    if(toolData.size>1 && index < (toolData.lastIndex)){
                        // Shown only between neighbours, because index < lastIndex skips the last
                        // item.
                        Spacer(modifier = Modifier
                            .height(15.dp)
                            .width(0.8.dp)
                            .background(Colors.bgGray))
                    }
                }
            }
        }else {
            Row(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ){
                toolData.forEachIndexed { index, v ->
                    Box(
                        modifier = Modifier
                            .clickable(indication = null,
                                interactionSource = remember { MutableInteractionSource() }){
                                v!!
                                val sb = StringBuilder(BuildConfig.BASE_URL)
                                sb.append(v.url)
                                sb.append("&ChannelID=")
                                sb.append(data.id)
                                sb.append("&hySkipUpdate=true&UserID=")
                                sb.append(UserManager.mUserInfo!!.uid)
                                // Unlike the equal-width branch, this call does not set
                                // launchSingleTop, so each tap pushes another Webview entry.
                                mNavController.navigate(Screens.Webview.with(sb.toString(), v.tool_type!!, v.title!!))
                            },
                        contentAlignment = Alignment.Center
                    ){
                        Text(
                            text = if (v?.tool_type == 7 || v?.tool_type == 1 || v?.tool_type == 2) v?.title.toString() else v?.tool_name.toString(),
                            color = Colors.blue2,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // 添加分割线
                    if(toolData.size>1 && index < (toolData.lastIndex)){
                        // Items here have no weight, so the 26dp on each side of the divider is
                        // what spaces the labels apart.
                        Spacer(modifier = Modifier
                            .padding(horizontal = 26.dp)
                            .height(15.dp)
                            .width(0.8.dp)
                            .background(Colors.bgGray))
                    }
                }
            }
        }

    }
}
