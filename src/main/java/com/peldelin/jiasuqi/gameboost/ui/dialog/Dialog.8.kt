/*
 * Builds the app's Compose dialogs for the main ad, the login prompt and the code-change prompt,
 * all inside the Dialog object. showMainAdDialog fetches the ad, caches it in mainAdData and turns
 * on the shared showMainAdDialog state, and mainAdDialogContent renders a card from that cached
 * data. Every tappable part of the card goes through one local handler. Dismissing the login
 * dialog starts the ad fetch, so the ad comes after the login prompt. The code-change dialog is
 * shown while the imported showCodeChangeDialog flag is true.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import android.content.pm.PackageInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.rememberImagePainter
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.GoogleHelperData
import com.peldelin.jiasuqi.gameboost.ui.home.showCodeChangeDialog
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.launchAPK
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel

object Dialog {
    @Composable
    fun mainAdDialogContent(
        navController: NavHostController,
    ) {
        // Nothing is drawn until showMainAdDialog has stored ad data, so an empty cache leaves the
        // dialog body blank rather than failing.
        val data = mainAdData ?: return

        // The image, title, content text and button all call this one handler. It always opens
        // adsUrl first and then branches on show_type. Type 2 closes the dialog and navigates to
        // the Iframe screen, with null fields passed as empty strings. Type 1 closes the dialog
        // and stores a close flag through UserInfo. Any other value leaves the dialog open.
        fun showAdFun() {
            MainActivity.goUrl(data.adsUrl)
            when (data.show_type) {
                2 -> {
                    showMainAdDialog.value = false
                    navController.navigate(
                        Screen.Iframe(
                            url = data.frameUrl ?: "",
                            title = data.adTitle ?: "",
                            title2 = data.adSubTitle ?: "",
                            h1 = data.h1Title ?: "",
                            h2 = data.h2Title ?: "",
                        )
                    )
                }
                1 -> {
                    showMainAdDialog.value = false
                    UserInfo.setMainAdShowTypeClose(true)
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color.White)
                .padding(bottom = 15.dp)
        ) {

            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The ratio 560/330 is about 1.70, so a 340dp-wide card gets an image about 200dp
                // high. Passing false makes the width constraint apply first.
                WebImageByCoil(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratio = 560f/330f, false)
                        .clickableNoEffect { showAdFun() },
                    data = data.ads_pic
                )

                Text(text = data.ads_title ?: "",
                         color = Color(0xffff0000),
                         fontSize = 25.sp,
                        fontFamily = FontFamily(Font(R.font.ysbt)),
                        lineHeight = 20.sp,
                            modifier = Modifier.padding(top = 15.dp)
                                .clickableNoEffect { showAdFun()
                                },

                        )
                Text(text = data.ads_сontent ?: "",
                    color = Color(0xff000000),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = 15.dp, start = 10.dp, end = 10.dp)
                        .clickableNoEffect { showAdFun() }
                )
                akBlueButton(text = data.ads_button ?: "",
                    modifier = Modifier.padding(top = 15.dp),
                    onClick = {showAdFun()}
                )
                gapHeight(height = 40.3.dp)

            }
        }
    }

    fun showMainAdDialog() {
        // The result handler stores the ad both in MainActivity.adData and in mainAdData. The
        // callback sets the visibility flag only when the dialog is not already showing and the
        // cached ad and its ads_pic are non-null. Otherwise it does nothing, which avoids opening
        // an empty card.
        GetAppMainWinService().httpGetMainAd(
            result = {
                MainActivity.adData = it.data
                mainAdData = it.data
            },
            callback = {
                if (showMainAdDialog.value.not())
                if (mainAdData == null
                    ||
                    mainAdData?.ads_pic == null
                ) Unit
                else {
                    showMainAdDialog.value = true
                }
            }
        )

    }

    @Composable
    fun gologinDialog(showDialog: MutableState<Boolean>) {
        if (showDialog.value)
            // Any dismissal hides this dialog, logs it and then starts the main ad fetch, which
            // chains the ad after the login prompt.
            Dialog(
                onDismissRequest = {
                    showDialog.value = false
                    "ondismissRequset ".logD()
                    showMainAdDialog()
                }
            ) {
                gologinDialogContent(showDialog = showDialog)
            }
    }

    @Composable
    fun codeChangeDialog() {
        val viewmodel: AkMainViewModel = viewModel()
        // Both fields are remembered so that typed text survives recomposition. Dismissal clears
        // only codeText, so editText keeps its value the next time the dialog opens.
        var codeText =  remember { mutableStateOf("") }

        var editText = remember { mutableStateOf("") }
        // The flag lives in the home package, so code elsewhere opens this dialog by setting it.
        // Here it is only cleared, on dismissal.
        if (showCodeChangeDialog.value)
            Dialog(
                onDismissRequest = {
                    showCodeChangeDialog.value = false
                    codeText.value = ""
                }
            ) {
                codeChangeDialogContent(codeText, editText)
            }
    }
}
