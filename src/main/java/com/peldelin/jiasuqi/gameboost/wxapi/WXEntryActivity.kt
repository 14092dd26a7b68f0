/*
 * Receives the callbacks that the WeChat Open SDK sends back to the app and turns them into app
 * actions. onCreate and onNewIntent pass each incoming intent to the IWXAPI handle, which calls
 * onResp with the parsed response. onResp logs the response and picks a status text from the error
 * code. For a successful auth response while isBindWx is set, it sends the returned code to
 * UserRepository.bindWx on an IO coroutine, and on success refreshes the heartbeat and shows a
 * toast. Every onResp ends with finish(), so the activity lives only for one callback.
 */
package com.peldelin.jiasuqi.gameboost.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.util.isBindWx
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Set in onCreate; onNewIntent dereferences it with !!, so it depends on onCreate having run
     * first.
     */
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Creates the handle and dispatches the launching intent right away, so the response
        // reaches onResp on this instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api?.handleIntent(this.intent, this)


    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() in step with the latest delivery, so later reads see this response
        // rather than the one that launched the activity.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        var result = ""


        "resp ：$resp".logD()
        "resp errStr ：${resp.errStr}".logD()
        "resp transaction：${resp.transaction}".logD()
        "resperrCode ：${resp.errCode}".logD()
        "resp type：${resp.type}".logD()

        // An ERR_OK result also falls into the else text here. Only the auth branch below replaces
        // it, so a successful mini program response is logged with the unknown-error text.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> result = "请求被拒绝"
            BaseResp.ErrCode.ERR_USER_CANCEL -> result = "操作取消"
            else -> result = "未知错误"
        }

        when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                // ConstantsAPI.COMMAND_SENDAUTH 微信授权登录返回数据
                //(回调结构体）
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // The cast holds because the SDK reports type COMMAND_SENDAUTH only with a
                    // SendAuth.Resp. The code itself is logged only in masked form.
                    val code = (resp as SendAuth.Resp).code
                    "code : ${if (code.isNullOrEmpty()) "" else "***"}".logD()


                    "wx授权登录成功".logD()
                    result = "登录成功"

                    //绑定微信成功之后进行跳转或者更新UI
                    if (isBindWx) {
                        // A new MainScope is created for each call and is not tied to this
                        // activity, so the bind request keeps running after finish() below.
                        MainScope().launch(Dispatchers.IO) {
                            val repository = UserRepository()
                            repository.bindWx(code)?.let {
                                when (it) {
                                    is AkResult.Error -> {
                                        val exception = it.exception
                                        val message = exception.message
                                    }
                                    is AkResult.Success -> {
                                        val data = it.data
                                        // Refreshes the heartbeat only after the server accepted
                                        // the bind.
                                        refreshHeartBeat()
                                        "绑定成功".toast()
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }

                }
            }

            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                //                    COMMAND_LAUNCH_WX_MINIPROGRAM 拉起小程序回调，通过这个获取小程序传过来的信息（回调结构体）
                val extMsg = (resp as WXLaunchMiniProgram.Resp).extMsg
            }

        }
        " result$result".logD()
        finish()
    }
}
