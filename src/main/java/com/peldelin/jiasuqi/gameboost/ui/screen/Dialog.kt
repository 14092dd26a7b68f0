/*
 * Keeps app-wide Compose state for several dialogs in one singleton and draws the modal bottom
 * sheet where the user picks an acceleration mode. Tapping an option row writes its mode string
 * into payDialogStr. Because that field is snapshot state, each row re-reads it to recolour its
 * title and show or hide its check icon. Confirm clears the sheet flag, saves the mode through
 * DataStore, then runs either the pending action or startBoost with tipGameId. Close instead
 * resets the flag, the game id and the pending action. A separate annotated string holds link
 * annotations for the two agreement documents.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.DataStore
import com.peldelin.jiasuqi.gameboost.util.UserInfo

// Holds the dialog visibility states, the stored dialog data and the
// annotated agreement text, plus the bottom sheet that chooses the acceleration mode.
object Dialog {
    /**
     * Each flag is a MutableState held by the object, so every composable that reads it recomposes
     * when any caller flips it, and the value lasts as long as the process.
     */
    private val showUpdateDialog = mutableStateOf(false)
    private val showApplyAccDialog = mutableStateOf(false)
    private var updateData: UpdateV2Data? = null

    var dialogShowGame: ServerData? = null
    /**
     * Delegated state, so reads inside Tit are tracked. The default text equals neither option's
     * mode ("常规模式" or "增强模式"), so until a row is tapped no title is highlighted and no check icon
     * is visible, and confirm would save this default.
     */
    var payDialogStr by mutableStateOf("模式")
    val payDialogShowState = mutableStateOf(false)
    val showStartVipTimeTipsState = mutableStateOf(false)
    /**
     * When set, confirm runs this instead of startBoost. The close icon resets it to null so a
     * later open of the sheet does not reuse it.
     */
    private var switchVipDoneTimeAction: (() -> Unit)? = null
    private val showStopAccTipsState = mutableStateOf(false)
    private val showVipEndDialogState = mutableStateOf(false)
    /**
     * Game id passed to startBoost on confirm. The close icon resets it to 0.
     */
    var tipGameId = 0
    private val showAccStopDialogState = mutableStateOf(false)
    private val showAccingSwitchStopDialog = mutableStateOf(false)
    private val showFirstAccTipsState = mutableStateOf(false)
    private val showGameUpdateDialog = mutableStateOf(false)
    private val showNoSpaceDialogState = mutableStateOf(false)
    /**
     * Read from UserInfo only once, when the object is first accessed, so a later change to
     * isFirstOpen does not update this flag.
     */
    private val showLaunchDialog = mutableStateOf(UserInfo.isFirstOpen)

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ChooseModeBottomDialog(showDialog: ModalBottomSheetState) {
        // The trailing content lambda is empty, so this layout contributes only the sheet and its
        // scrim. Whether it is shown is driven by the ModalBottomSheetState the caller passes in,
        // not by payDialogShowState.
        ModalBottomSheetLayout(
            sheetState = showDialog,
            sheetContent = {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 16.dp)
                ) {
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)

                    ) {
                        // Two refs for the constraint layout: the centred title and the close icon
                        // pinned to the end.
                        val (title, close) = createRefs()

                        Text(
                            text = "选择模式",
                            color = Colors.textColorWhite_fff_1,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .constrainAs(title) {
                                    centerVerticallyTo(parent)
                                    centerHorizontallyTo(parent)
                                }
                        )

                        Image(
                            painter = painterResource(id = R.mipmap.icon_close),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .constrainAs(close) {
                                    centerVerticallyTo(parent)
                                    end.linkTo(parent.end)
                                }
                                .clickable {
                                    Dialog.payDialogShowState.value = false
                                    Dialog.tipGameId = 0
                                    Dialog.switchVipDoneTimeAction = null
                                },
                        )
                    }

                    Column(
                        modifier = Modifier,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The last argument is the tag. Only "3" picks the alternate check icon,
                        // so both rows shown here use the regular one.
                        Tit(title = "DMA常规模式", tip = "适用于数据占用30%左右的常规游戏。", "常规模式", "1")
                        Spacer(modifier = Modifier.height(15.dp))
                        Tit(title = "DMA增强模式", tip = "适用于数据占用60%-80%的有线联机，需手动栓选开启。", "增强模式", "2")
                        Spacer(modifier = Modifier.height(28.dp))
                        Button(
                            onClick = {
                                payDialogShowState.value = false
                                DataStore.accModeSetTemp(payDialogStr)
                                if (switchVipDoneTimeAction != null) {
                                    switchVipDoneTimeAction?.invoke()
                                } else {
                                    startBoost(tipGameId)
                                }
                            },
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = Colors.btnBgColorBlue_stroke_7b9),
                            modifier = Modifier
                                .padding(horizontal = 2.dp)
                                .fillMaxWidth()
                                .height(48.dp)
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center
                            ) {
                                Text(
                                    text = "确定",
                                    color = Colors.textColorWhite_fff_1,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 18.sp
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            },
            modifier = Modifier,
            sheetBackgroundColor = Color(color = 0xFF394B56),
            sheetShape = RoundedCornerShape(
                topStart = 50.dp,
                topEnd = 50.dp,
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            ),
        ) {

        }
    }

    @Composable
    fun Tit(title: String, tip: String, mode: String, tag: String) {
        // An option is highlighted when payDialogStr equals its mode; a tap chooses it.
        Row(modifier = Modifier.clickable { payDialogStr = mode }) {
            Column(modifier = Modifier) {
                Text(
                    text = title,
                    color = when (payDialogStr) {
                        mode -> Colors.textColorBlue_4d7
                        else -> Colors.textColorWhite_fff_1
                    },
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(text = tip, color = Colors.textColorWhite_fff_3, fontSize = 11.sp)
            }
            // The weighted spacer takes the leftover width and pushes the check icon to the row's
            // end.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = if (tag == "3") R.mipmap.icon_mode_selected_3 else R.mipmap.icon_mode_selected),
                contentDescription = null,
                alpha = when (payDialogStr) {
                    mode -> 1f
                    else -> 0f
                },
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }

    }

    /**
     * Built once when the object initialises. Each agreement title is wrapped in its own string
     * annotation, so a click handler can find which link was hit by looking up tag "tag" or "tag2"
     * at the tapped offset.
     */
    private val annotatedText = buildAnnotatedString {
        append("《AK加速器使用条款》\n在您使用Ak游戏加速前,请您阅读并了解:")
        // The annotation covers only text appended until the matching pop(), so just the styled
        // title carries this link.
        pushStringAnnotation(
            tag = "tag",
            annotation = "https://www.boostapp.example/html/service-agreement.html"
        )
        withStyle(
            SpanStyle(color = Colors.textColorBlue)
        ) {
            append("《AK加速器用户协议》")
        }
        // Ends the first annotation, so the connecting "与" that follows is plain text and not part
        // of either link.
        pop()

        append("与")
        // Uses a different tag from the first span so the two links can be told apart when looked
        // up by tag.
        pushStringAnnotation(
            tag = "tag2",
            annotation = "https://www.boostapp.example/html/privacy-agreement.html"
        )
        withStyle(
            SpanStyle(
                color = Colors.textColorBlue,
            )
        ) {
            append("《AK加速器隐私政策》")
        }
        // Closes the second annotation, leaving the closing sentence without any link.
        pop()
        append("点击同意即表示您已阅读并同意全部政策和协议。")
    }

}
