package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

// Usage instructions for the in-game translation tool.
@Composable
fun transBallInfoPage (){

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        contentAlignment = Alignment.TopStart

    ) {
        // The 16dp horizontal padding also insets the AppBar, not just the text.
        Column(

            modifier = Modifier
                .fillMaxSize().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            AppBar("使用说明") {}

            // The instructions name three permissions the translation feature needs (storage,
            // overlay window and app usage access), and say it only works in games this app has
            // accelerated. Each "\n\n" pair leaves a blank line between items. The 24dp top
            // padding separates the text from the bar.
            Text(
                "游戏工具目前支持游戏翻译功能 \n" +
                        "\n" +
                        "翻译功能需要开启权限如下:\n" +
                        "\n" +
                        " 1.存储权限 \n" +
                        "\n" +
                        "2.悬浮窗权限 \n" +
                        "\n" +
                        "3.应用使用权限 \n" +
                        "\n" +
                        "当前翻译功能只能在AK加速器已加速游戏界面使用，" +
                        " 否则不可使用。 \n" +
                        "\n" +
                        "进入游戏后点击翻译球按钮，等待翻译结果，翻译成功后使用游戏对应页面功能，如果点击游戏无响应，请再次点击。",
                style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.padding(top = 24.dp)
            )
        }
    }
}
