package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

// Helper center detail page: loads the common problems for the given id and lists them
// under an app bar.
@Composable
fun HelperCenterDetailPage(
    title: String,
    id: Int,
) {
    val state = rememberLazyListState()
    // Throws if no ViewModelStoreOwner is in scope. Other screens under the same owner get the
    // same UserCenterViewModel instance.
    val userCenterViewModel = run {
        val value =
            LocalViewModelStoreOwner.current
                ?: throw IllegalStateException(
                    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                )
        viewModel(
            modelClass = UserCenterViewModel::class.java,
            viewModelStoreOwner = value,
            key = null,
            factory = null,
            extras = if (value is HasDefaultViewModelProviderFactory)
                value.defaultViewModelCreationExtras
            else
                CreationExtras.Empty
        )
    }
    // Keyed on Unit, so commonProblem runs once when the page enters composition; a different id
    // passed while it stays composed does not trigger a reload.
    LaunchedEffect(key1 = Unit,
        block = { userCenterViewModel.commonProblem(id) }
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        AppBar(title = title)

        // Only bottom system-bar insets go into the content padding, on top of the fixed 16dp
        // bottom padding. The top inset is left out here, with the app bar placed above the list.
        LazyColumn(
            modifier = Modifier.padding(0.dp, 2.dp, 0.dp, 16.dp),
            state = state,
            contentPadding = rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.systemBars,
                applyTop = false,
                applyBottom = true,
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            items(userCenterViewModel.aqList) {

            }

        }
    }
}
