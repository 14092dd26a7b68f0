/*
 * Builds the top bars used by the app's screens. Each one stacks a status-bar-height spacer over a
 * Material TopAppBar in the same background color, so the bar color reaches under the status bar.
 * AppBar and AppBar2 send a back tap first to the caller's onClickBack, then to the given
 * WebView's history if it has any, and otherwise to the activity held in
 * MainActivity.mainActivity. AppBarNoWebViewBack skips the WebView step. AppBar and
 * AppBarNoWebViewBack center a bold white title, while AppBar2 leaves it left-aligned next to an
 * image back button. Caller-supplied actions are passed unchanged into the bar's trailing row.
 */
package com.peldelin.jiasuqi.gameboost.ui

import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.logD
import com.google.accompanist.insets.statusBarsHeight

/**
 * view is optional. When it is null, or when its history is empty, a back tap falls through to the
 * activity's back handling.
 */
@Composable
fun AppBar(
    title: String = "",
    backgroundColor: Color = Colors.mainBackground,
    view: WebView? = null,
    onClickBack: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    Column {
        // The height comes from the status bar inset reported by accompanist insets, and that
        // strip is painted in backgroundColor so it matches the bar below.
        Spacer(
            Modifier
                .statusBarsHeight()
                .fillMaxWidth()
                .background(backgroundColor)
        )

        // The title slot starts after the navigation icon, so the -32dp offset shifts the centered
        // text left toward the middle of the whole bar. The offset moves only where the text is
        // drawn, not its measured width.
        TopAppBar(
            title = {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(x = -32.dp),
                    textAlign = TextAlign.Center,
                    text = title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
            },
            navigationIcon = {
                IconButton(onClick = {
                    onClickBack.invoke()
                    view?.let {
                        // canGoBack is queried once for the log and again for the decision. A
                        // WebView with history steps back within its pages; otherwise the whole
                        // screen gets the activity's back press. If mainActivity is null, nothing
                        // further happens.
                        logD("it.canGoBack() :" + it.canGoBack())
                        if (it.canGoBack()) it.goBack()
                        else MainActivity.mainActivity?.onBackPressed()
                    } ?: run {
                        // This runs when view is null. It also runs if the let branch yielded
                        // null, which happens only when mainActivity was null, so the repeated
                        // call then does nothing.
                        MainActivity.mainActivity?.onBackPressed()
                    }
                }) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = null,
                        tint = Colors.white,
                    )
                }

            },
            elevation = 0.dp,
            backgroundColor = backgroundColor,
            actions = actions,
        )
    }
}

/**
 * The layout matches AppBar, but a back tap always calls onClickBack and then the activity's back
 * handling, even when a WebView on screen still has history.
 */
@Composable
//不带webview回退栈
fun AppBarNoWebViewBack(
    title: String = "",
    backgroundColor: Color = Colors.mainBackground,
    onClickBack: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    Column {
        Spacer(
            Modifier
                .statusBarsHeight()
                .fillMaxWidth()
                .background(backgroundColor)
        )

        // The title uses the same -32dp shift as AppBar to pull the centered text toward the
        // middle of the bar.
        TopAppBar(
            title = {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(x = -32.dp),
                    textAlign = TextAlign.Center,
                    text = title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
            },
            navigationIcon = {
                IconButton(onClick = {
                    onClickBack.invoke()
                    MainActivity.mainActivity?.onBackPressed()
                }) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = null,
                        tint = Colors.white,
                    )
                }

            },
            elevation = 0.dp,
            backgroundColor = backgroundColor,
            actions = actions,
        )
    }
}

/**
 * Unlike the other two bars, title has no default here, so callers must pass it.
 */
@Composable
//不带居中效果,留出空间与图片返回键对齐
fun AppBar2(
    title: String,
    backgroundColor: Color = Colors.mainBackground,
    view: WebView? = null,
    onClickBack: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    Column {
        Spacer(
            Modifier
                .statusBarsHeight()
                .fillMaxWidth()
                .background(backgroundColor)
        )

        // The title Text has no fillMaxWidth or alignment, so it starts at the left edge of the
        // title slot, just after the 28dp image button and its 10dp start padding.
        TopAppBar(
            title = {
                Text(
                    text = title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
            },
            navigationIcon = {
                Image(
                    painter = painterResource(id = R.mipmap.ic_detail_back),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .size(28.dp)
                        .clickable {
                            // The back order is the same as in AppBar: caller callback first, then
                            // WebView history, then the activity. The tap target is the padded
                            // image itself rather than an IconButton.
                            onClickBack.invoke()
                            view?.let {
                                logD("it.canGoBack() :" + it.canGoBack())
                                if (it.canGoBack()) it.goBack()
                                else MainActivity.mainActivity?.onBackPressed()
                            } ?: run {
                                MainActivity.mainActivity?.onBackPressed()
                            }
                        }
                )

            },
            elevation = 0.dp,
            backgroundColor = backgroundColor,
            actions = actions,
        )
    }
}
