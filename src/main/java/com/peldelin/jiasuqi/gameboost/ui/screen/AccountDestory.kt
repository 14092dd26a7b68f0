/*
 * Walks the user through deleting their account in three steps held in one integer state: a notice
 * page, an agreement page and a phone verification page. The first two pages each run a ten-second
 * countdown that keeps their forward button inert. The notice page adds a confirmation dialog
 * whose cancel choice leaves the screen through the navigation controller. Each page moves on by
 * incrementing the shared step counter, and nothing moves it backwards. The last page drives a
 * LoginViewModel: it requests a verification code for the stored phone number, then submits a
 * six-character code and, on success, signs out locally and pops the screen.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.getHideStr
import com.peldelin.jiasuqi.gameboost.util.logout
import com.peldelin.jiasuqi.gameboost.util.replaceBlank
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.SendCodeState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Screen entry point. It owns the step counter and hands the same MutableState to whichever page
 * is shown, so a page advances the flow by writing to it. Each page sits in its own branch of the
 * when, so switching the step disposes the old page's remembered state and cancels its countdown
 * effect.
 */
@Composable
fun accountDestroyPage() {
    // Step number, starting at 1. Only the values 1, 2 and 3 render a page; any other value leaves
    // the inner column empty.
    val currentPage = remember { mutableStateOf(1) }

    Column(modifier = Modifier
        .fillMaxSize()
        .background(Colors.mainBackground), horizontalAlignment = Alignment.CenterHorizontally) {
        AppBar("注销账号")
        Spacer(modifier = Modifier.height(20.dp))
        // The 24dp horizontal padding here applies to every page. The pages are ColumnScope
        // extensions so they can use Column-only modifiers such as weight.
        Column(modifier = Modifier
            .padding(horizontal = 24.dp)
            .fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            when (currentPage.value) {
                1 -> page1(currentPage)
                2 -> page2(currentPage)
                3 -> page3(currentPage)
            }
        }
    }
}

/**
 * 注销须知提示页
 */
@Composable
private fun ColumnScope.page1(currentPage: MutableState<Int>) {
    // Used only by the dialog's cancel action, to leave the whole deletion screen.
    val controller = LocalNavController.current
    // Controls the confirmation dialog. It becomes true only when the forward button is tapped
    // after the countdown has reached zero.
    var dialogShow by remember {
        mutableStateOf(false)
    }

    // Seconds left before the forward button works. It starts at 10, so the first frame already
    // shows the 10S suffix.
    val downTime = remember {
        mutableStateOf(10)
    }
    // Keyed on a constant, so the effect starts once when the page enters composition and is
    // cancelled if the page leaves. It sleeps a second before each write, so the value goes 10, 9,
    // ... 0 over ten seconds. After three seconds the label shows （7S）; at 0 the suffix disappears
    // and the enabled colors are used.
    LaunchedEffect(true){
        for (i in 9 downTo 0) {
            delay(1000)
            downTime.value = i
        }
    }

    Text(text = "注销须知：", modifier = Modifier
        .padding(bottom = 24.dp)
        .fillMaxWidth(), color = Colors.white, fontSize = 17.sp)
    Text(text = "1、账户一旦被注销将不可恢复（手机端&PC端），" +
            "账户相关的私有数据将被永久删除。\n" +
            "\n2、您将无法登录使用本账户。个人资料和历史信息(包括但不限于用户名、头像等)都将无法找回。" +
            "\n" +
            "\n3、此账号(包括移动端&PC端&网页端但不限于)对应会员时长、优惠券、时长卡都将失效，账户剩余时长无法转移，且注销后不可恢复不可退款。",
        modifier = Modifier
            .padding(top = 14.dp)
            .fillMaxWidth(), color = Colors.white, fontSize = 14.sp)
    Spacer(modifier = Modifier.weight(1f))
    // Bottom area holding the forward button. The click handler checks downTime itself, so taps
    // during the countdown still show the ripple but do nothing.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(170.dp)
            .align(Alignment.BottomCenter), contentAlignment = Alignment.Center) {
            val source = remember {
                MutableInteractionSource()
            }
            // 按钮
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .width(310.dp)
                    .background(
                        if (downTime.value > 0) Colors.accBtnBgUnClickable else Colors.accBtnBg,
                        RoundedCornerShape(50.dp)
                    )
                    .clickable(interactionSource = source, indication = LocalIndication.current, onClick = {
                        if (downTime.value == 0){
                            // 第一步弹弹窗
                            dialogShow = true
                        }
                    }), contentAlignment = Alignment.Center
            ) {
                // The suffix comes from the same countdown. For example, downTime 4 appends （4S）,
                // and at 0 only the base text remains.
                Text(
                    text = "已阅读注销须知，下一步" + if (downTime.value > 0) "（${downTime.value}S）" else "",
                    fontSize = 16.sp,
                    style = TextStyle(
                        color = if (downTime.value > 0) Colors.text_gray else Colors.white,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }

    // The dialog is composed only while dialogShow is true. Dismissing it by back press or an
    // outside tap just clears the flag and keeps the user on this page.
    if (dialogShow) {
        Dialog(onDismissRequest = { dialogShow = false }) {
            Box(
                modifier = Modifier
                    .width(318.dp)
                    .wrapContentHeight()
                    .background(
                        Colors.dialogBgGray, RoundedCornerShape(16.dp)
                    )
                    .padding(top = 16.dp, bottom = 20.dp)
                    .padding(horizontal = 27.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                // Separate interaction source for the dialog's cancel button, so its press state
                // is independent of the page button. That button is clipped to its pill shape
                // before clickable, so the ripple stays inside the rounded outline.
                val source1 = remember {
                    MutableInteractionSource()
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AsyncImage(
                        model = R.mipmap.ic_dialog_modo_warning,
                        contentDescription = "",
                        modifier = Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(10.dp))
                    )
                    Text(
                        modifier = Modifier,
                        text = "警告",
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = "注销后，PC及移动端加速器权益及资产（会员、评论等）都将删除且无法恢复。确认要继续注销吗？",
                        color = Color(0xFFFF5151),
                        fontSize = 15.sp
                    )
                    // 按钮
                    Box(
                        modifier = Modifier
                            .padding(top = 28.dp)
                            .height(40.dp)
                            .fillMaxWidth()
                            .background(Colors.dialogBtnBg, RoundedCornerShape(50.dp))
                            .clip(RoundedCornerShape(50.dp))
                            .clickable(interactionSource = source1, indication = LocalIndication.current, onClick = {
                                // 第一步点错了  清除dialog
                                dialogShow = false
                                controller.popBackStack()
                            }), contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "取消注销",
                            style = TextStyle(
                                color = Colors.white,
                                fontSize = 17.sp
                            )
                        )
                    }
                    // Text link that confirms. It moves the step counter from 1 to 2, which
                    // removes this page, and the dialog with it, from composition.
                    Text(
                        text = "注销",
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .clickable {
                                // 同意 第二步
                                currentPage.value = currentPage.value + 1
                                dialogShow = false
                            },
                        color = Colors.textColorBlue,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}

/**
 * 注销协议 页
 */
@Composable
private fun ColumnScope.page2(currentPage: MutableState<Int>) {
    val controller = LocalNavController.current
    // Same ten-second gate as the notice page. It restarts from 10 because this page's remembered
    // state is new when step 2 is composed.
    val downTime = remember {
        mutableStateOf(10)
    }
    LaunchedEffect(true){
        for (i in 9 downTo 0) {
            delay(1000)
            downTime.value = i
        }
    }

    // The agreement column scrolls underneath a fixed 250dp bottom panel drawn later in this Box,
    // so the panel overlaps the end of the text.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 24.dp)
                .verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "注销账户协议",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                color = Colors.white,
                fontSize = 17.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = "在此特别提醒用户认真阅读、充分理解本协议\u2236\n" +
                        "本《账号注销协议》中“用户\"是指使用“AK加速器\"及其关联运营的其他软件服务，注册账号成为AK加速器的个人或者企业。\n" +
                        "本《账号注销协议》中“账号”是指用户以本人真实身份，并提供真实、完整的身份信息，通过相关实名注册验证，为使用AK加速器软件服务，而注册并使用的账号(以下简称“账号”)。\n" +
                        "用户阅读完本《账号注销协议》并完成AK加速器账号注销的，即视为对本协议的阅读和接受，并被理解为用户同意接受本协议各项条款的约束，对用户具有法律约束力。\n" +
                        "第一条本协议的组成\n" +
                        "1-1本协议是《用户协议》《隐私政策》的组成部分。如本协议与《用户协议》《隐私政策》内容存在冲突的，或存在未尽事宜，以本协议订立日之前，AK加速器发布最新的并经用户同意的《用户协议》《隐私政策》为准。\n" +
                        "第二条AK加速器账号的注销政策\n" +
                        "2-1AK加速器账号分为安卓端账号、IOS端账号和PC端账号。用户可分别通过点击进入AK加速器安卓端APP、AK加速器lOS端APP内的“账号注销”入口，勾选注销原因，阅读并勾选同意《账号注销协议》，通过验证，点击“确认注销\"后，即可完成AK加速器账号的注销，账号注销后所有平台（安卓端账号、IOS端账号和PC端账号）都不可登录。\n" +
                        "2-2在一个自然年度内，AK加速器账号的注销次数最多不超过两次(不含本数)。\n" +
                        "2-3若AK加速器账号与微信账号进行了绑定，用户需要先行自行解除前述绑定。在绑定解除后才可以完成账户注销。\n" +
                        "2-4若AK加速器IOS端账号与icloud账号进行了绑定，用户需要先行自行解除前述绑定。在绑定解除后才可以完成账户注销。\n" +
                        "2-5AK加速器账号注销后，账户内原有的优惠券、剩余时长、剩余翻译次数以及订单数据均将失效或清零。并且，剩余时长、剩余翻译球次数，在AK加速器账号注销后将无法申请退款。\n" +
                        "2-6请用户特别注意，因平台政策，AK加速器IOS端账号若开通了连续包月或者连续包季服务，在账户注销后，相应服务所对应的自动扣款程序需用户自行手动解除。若用户在注销AK加速器IOS端账号后，未能自行解除相应的自动扣款程序，由此发生一切损失，示例软件集团概不负责。\n" +
                        "第三条账号注销的注意事项及后果\n" +
                        "3-1AK加速器账号注销后，用户将无法再以该账号登录、使用或继续使用相关产品及服务，包括但不限于AK加速器Android版，iOS版，PC版，“AK加速器”微信公众号。\n" +
                        "3-2AK加速器账户注销后，将无法申请恢复。请用户对需要备份的内容和信息提前自行做好备份。\n" +
                        "3-3AK加速器账户注销后，通过该账号登录、使用对应产品及相关务下的所有内容、信息、数据、记录将会被删除或匿名化处理(但法律法规另有规定或本协议另有约定除外）。前述内容、信息、数据、记录被删除或匿名化处理，用户将无法再检索、访向、传输、获取、继续使用和找回，也无权要示例软件集团找回。如删除个人信息从技术上难以实现的，示例软件集团将依法停止除存储和采取必要的安全保护措施之外的处理。\n" +
                        "3-4请用户在AK加速器账号注销前,妥善处理该账号内的相关权益，包括但不限于会员时长、优惠券、等级、翻译球次数等其他虚拟权益。在账号注销后，示例软件集团将对该账号下的全部权益（如有)做清除处理。您理解并同意通过注销账号的方式，放弃该账号在相关产品及服务使用期间已产生但尚未消耗完毕的\n" +
                        "3-5AK加速器账号一旦注销，用户通过该账号与示例软件集团曾签署过的相关用户协议、其他权利义务文件将相应终止，除非示例软件集团与用户已约定继续有效或法律法规另有规定。\n" +
                        "3-6若申请注销的AK加速器账号曾因违反国家相关法律法规和/或与示例软件集团签署的有关使用用户协议、隐私政策等相关规定被示例软件集团采取封号和/或其他处理措施的，为了维护用户及其他相关权利人的合法权益，在账号注销申请通过后，示例软件集团将在民事诉讼法规定的诉讼时效内保留与该账号有关的数据。在保留期限内，除将相关数据用于就该账户及其用户所引发的诉讼、纠纷或监管调查等之外，示例软件集团不会进行存储和采取必要的安全保护措施之外的处理。\n" +
                        "3-7其他因AK加速器账号注销所（可能)产生的结果。\n" +
                        "第四条注销账号应具备的条件\n" +
                        "4-1申请注销的AK加速器账号是用户本人注册及使用，且符合用户服务协议及相关规范中有关账号的规定。注销过程中，完成相应的验证流程。\n" +
                        "4-2该账号无任何安全风险，包括但不限于:(1)该账号在申请注销期间，无未处理完毕的(被)投诉、举报、调查、仲裁、诉讼等;(2)该帐号在申请注销期间未处于非法的被检查、被调查、被限制的状态;(3）我司认为可能存在安全风险的其他情况。\n" +
                        "4-3该账号内无任何待结清的应付未付款项。\n" +
                        "4-4不存在任何由于该账号被注销而导致的与其他基于该账号的存在而产生的或维持的权利义务的纠纷，以及我司认为注销该账号会因此产生未了结的权利义务的纠纷的情况。\n" +
                        "第五条其他\n" +
                        "5-1用户已经仔细阅读与充分理解且同意本《账号注销协议》的全部内容。\n" +
                        "5-2用户已经自行检查并确认满足本协议第四条项下注销所需具备的全部条件。\n" +
                        "5-3用户在最终点击“确认注销”后，视为您已成功向我司提交了您的账号注销申请，理解为用户同意接受本协议各项条款。我们将为您进行注销操作，该账号将被永久注销，不得亦无法恢复。\n" +
                        "5-4用户理解并同意，在申请注销AK加速器账号期间，如示例软件集团需要对相关交易、投诉或其他与相关的事项进行核实的，或者有其他合理理由的，示例软件集团有权冻结该账号且暂不提供注销服务，直至相关事项消除。\n" +
                        "5-5用户理解并同意，即使AK加速器账号被注销，也并不代表减轻或免除用户本人理应根据相关法律法规、相关协议等需要承担的法律责任。",
                color = Colors.text_gray,
                fontSize = 14.sp
            )
            // This 260dp of empty space is slightly taller than the bottom panel. It lets the last
            // lines of the agreement scroll up clear of the panel.
            Spacer(modifier = Modifier.height(260.dp))
        }
        // navigationBarsPadding is applied before the height, so the 250dp panel and its button
        // sit above the system navigation bar.
        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .height(250.dp)
                .background(Colors.gameDetailBottomBg)
                .align(Alignment.BottomCenter), contentAlignment = Alignment.BottomCenter
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                val source = remember {
                    MutableInteractionSource()
                }
                // 按钮
                Box(
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 30.dp)
                        .height(50.dp)
                        .width(310.dp)
                        .background(
                            if (downTime.value > 0) Colors.accBtnBgUnClickable else Colors.accBtnBg,
                            RoundedCornerShape(50.dp)
                        )
                        .clickable(interactionSource = source, indication = LocalIndication.current, onClick = {
                            if (downTime.value == 0){
                                // Advances from step 2 to step 3 once the countdown reaches zero.
                                // Only the elapsed time is checked, not the scroll position.
                                currentPage.value = currentPage.value + 1
                            }
                        }), contentAlignment = Alignment.Center
                ) {
                    // During the countdown the label is the base word plus （nS）. At zero the
                    // countdown suffix is replaced by the agreement acceptance wording.
                    Text(
                        text = "已阅读" + if (downTime.value > 0) "（${downTime.value}S）" else "并同意《注销协议》",
                        fontSize = 16.sp,
                        style = TextStyle(
                            color = if (downTime.value > 0) Colors.text_gray else Colors.white,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }
}

/**
 * 验证手机号码
 */
@Composable
private fun ColumnScope.page3(currentPage: MutableState<Int>) {
    val controller = LocalNavController.current
    // viewModel() returns the LoginViewModel from the current ViewModelStoreOwner. The same
    // instance survives recompositions, so the typed code and send state persist while that owner
    // lives.
    val model = viewModel<LoginViewModel>()
    // Send-code progress as Compose state. The toasts, the send label and the send click guard
    // below all read this one value.
    val sendCodeState by model._sendCodeState.collectAsState()
    // Runs on every recomposition, so the view model's phone always mirrors UserInfo.phone. That
    // phone is what the send action passes along.
    model.inputPhone.value = UserInfo.phone
    // On Error, the exception is toasted and initSendCode is called so that, per the note, a code
    // can be requested again. A Start state shows a success toast instead.
    if (sendCodeState is SendCodeState.Error) {
        (sendCodeState as SendCodeState.Error).exception.toast()
        // 还原 随时sendCode
        model.initSendCode()
    }
    if (sendCodeState is SendCodeState.Start) {
        "发送成功！".toast()
    }

    // True only when the last accepted input was exactly six characters.
    var selected by remember {
        mutableStateOf(false)
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
            Text(
                text = "为保障您的权益，请验证手机号码",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 32.dp),
                color = Colors.white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The stored phone is displayed through getHideStr rather than as the raw value.
            Text(
                text = getHideStr(UserInfo.phone),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 32.dp),
                color = Colors.white,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // 验证码输入
            Box(
                modifier = Modifier
                    .height(60.dp)
                    .fillMaxWidth()
                    .background(Color(0xFF2C3B44), RoundedCornerShape(50.dp))
                    .padding(horizontal = 30.dp), contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp), verticalAlignment = Alignment.CenterVertically
                ) {
                    // Input passes through replaceBlank first. A result longer than six characters
                    // is rejected whole, so typing a seventh character or pasting an
                    // eight-character string leaves the field unchanged. Accepted values of
                    // exactly six set selected to true.
                    BasicTextField(value = model.inputCode.value, onValueChange = {
                        val newValue = it.replaceBlank()
                        if (newValue.length <= 6) {
                            selected = newValue.length == 6
                            model.inputCode.value = newValue
                        }
                    }, modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .weight(1f), textStyle = TextStyle(color = Colors.text_gray, fontSize = 15.sp), keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone
                    ), maxLines = 1, cursorBrush = Colors.accBtnBg, decorationBox = { innerTextField ->
                        if (model.inputCode.value.isEmpty()) {
                            // The placeholder is drawn only while the code is empty.
                            // innerTextField is called in both cases, so the cursor and typed text
                            // still render.
                            androidx.compose.material.Text(
                                text = "请输入验证码",
                                color = Colors.white50,
                                style = TextStyle(
                                    fontSize = 15.sp
                                )
                            )
                        }
                        innerTextField()
                    })
                    val source = remember {
                        MutableInteractionSource()
                    }
                    // Label for the send control. Init shows the send prompt, and Success shows
                    // the retry prompt with the state's downTime, so downTime 42 gives 重新获取 42.
                    // Finish, Error and Sending show the retry prompt alone, and any other state,
                    // such as Start, falls back to the send prompt.
                    val codeText = when (sendCodeState) {
                        is SendCodeState.Init -> "发送验证码"
                        is SendCodeState.Success -> "重新获取 ${(sendCodeState as SendCodeState.Success).downTime}"
                        is SendCodeState.Finish, is SendCodeState.Error, is SendCodeState.Sending -> {
                            "重新获取"
                        }

                        else -> "发送验证码"
                    }
                    // Taps request a code only in Init, Finish or Error. During Sending, Success
                    // or Start they are ignored, so no second request goes out while one is in
                    // flight or counting down.
                    Box(
                        modifier = Modifier
                            .width(93.dp)
                            .height(30.dp)
                            .clickable(
                                interactionSource = source,
                                indication = LocalIndication.current,
                                onClick = {
                                    if (sendCodeState is SendCodeState.Init || sendCodeState is SendCodeState.Finish || sendCodeState is SendCodeState.Error) {
                                        // Sends a code to the phone copied from UserInfo above,
                                        // using the deletion-specific send call.
                                        model.sendLogoutCode(model.inputPhone.value)
                                    }
                                },
                            ),
                        contentAlignment = Alignment.Center
                    ) {

                        Text(
                            text = codeText,
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                color = Colors.blue2,
                                fontSize = 13.sp,
                            )
                        )
                    }
                }
            }
        }
        // 按钮
        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .height(250.dp)
                .background(Colors.gameDetailBottomBg)
                .align(Alignment.BottomCenter), contentAlignment = Alignment.BottomCenter
        ) {
            // The confirm button looks enabled only when the code has six characters. The click
            // handler repeats that check, so a shorter code triggers nothing.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                val coroutineScope = rememberCoroutineScope()
                val source = remember {
                    MutableInteractionSource()
                }
                // 按钮
                Box(
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 30.dp)
                        .height(50.dp)
                        .width(310.dp)
                        .background(
                            if (model.inputCode.value.length < 6) Colors.accBtnBgUnClickable else Colors.accBtnBg,
                            RoundedCornerShape(50.dp)
                        )
                        .clickable(interactionSource = source, indication = LocalIndication.current, onClick = {
                            if (model.inputCode.value.length == 6) {
                                // logOut receives the code plus a success and a failure callback.
                                // On success the user sees a toast, logout() runs and the screen
                                // is popped. On failure only an error toast appears and the page
                                // stays open for another attempt.
                                model.logOut(
                                    model.inputCode.value,
                                    {
                                        "注销成功".toast()
                                        // Runs before popBackStack, so the local sign-out is done
                                        // before navigation leaves this screen.
                                        logout()
                                        controller.popBackStack()
                                        coroutineScope.launch {
                                        }
                                    }, {
                                        "注销失败 请重试".toast(true)
                                    }
                                )
                            }
                        }), contentAlignment = Alignment.Center
                ) {
                    // The text color follows the same six-character rule as the button background.
                    Text(
                        text = "确认注销",
                        fontSize = 18.sp,
                        style = TextStyle(
                            color = if (model.inputCode.value.length < 6) Colors.white50 else Colors.white,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
        PicCheckView(false, false)
    }
}
