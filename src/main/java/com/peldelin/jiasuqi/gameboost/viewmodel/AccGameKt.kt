/*
 * Turns a chosen node and game into a signed Socks5ReqData and uses it to ask the user repository
 * for socks5 connection details. getSocks5Info builds and signs the request once, and every
 * attempt reuses that same object. Each request function starts its own MainScope coroutine and
 * calls one repository endpoint. It passes the response through checkResultCS to that endpoint's
 * failure and success handlers, and any thrown exception reaches the failure callback as its
 * message text.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.db.Socks5ReqData
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.checkResultCS
import com.peldelin.jiasuqi.gameboost.util.getSign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Socks5 request chain: getSocks5Info builds the request and sends it through
// requestDbApiBack first; whenever a call fails, the next one of requestDbApi1,
// requestDbApi2 and requestDbApi3 is tried, and only the last failure reaches onFailed.
// Each call launches its repository request on the main scope.
internal suspend fun getSocks5Info(node: NodeResult.NodeInfo,
                          selectedAPP: ServerData,
                          useSocks5: Boolean = true,
                          onSuccess: suspend CoroutineScope.(String, String) -> Unit,
                          onFailed: (String) -> Unit) {
    kotlin.runCatching {
        val result = 1 //节点检测结果,如果在连接前都没测试，传1，如果最终使用的是socks5连接，传2
        node.ip
        val ping = 100
        val total = 1000 //节点满足的总连接数
        val bestLineId = node.id
        val bestLineIp = node.ip
        val bestLineName = node.name
        val bestNodeMode = node.host_name

        val gameId = selectedAPP.game_id //socks5客户端选择的游戏id
        val gameName = selectedAPP.game_name //socks5客户端选择的游戏名称
        // Falls back to total (1000) when servers is null or nothing is selected; if several are
        // selected the last wins, e.g. ids 5 (unselected), 7 and 9 (both selected) give 9.
        var gameServerId = total //游戏最优节点id
        selectedAPP.servers?.forEach { item ->
            if (item.isSelected) {
                gameServerId = item.id
                item.zh_name
            }
        }

        // socks5Type is 1 for the default useSocks5 = true and 3 otherwise.
        val socks5Type = if (useSocks5){
            1
        }else{
            3
        }

        val reportData = Socks5ReqData(
            bestLineId = bestLineId,
            bestLineIp = bestLineIp,
            bestLineName = bestLineName,
            bestNodeMode = bestNodeMode,
            gameId = gameId,
            gameName = gameName,
            gameServerId = gameServerId,
            socks5Type = socks5Type
        )
        // sign is set only after every other field is filled in, because getSign is given the
        // finished object.
        reportData.sign = getSign(reportData) //计算请求签名

        // getSocks5Info returns as soon as this first coroutine is launched, so its results arrive
        // later through the callbacks.
        requestDbApiBack(reportData, onSuccess) {
            requestDbApi1(reportData, onSuccess) {
                requestDbApi2(reportData, onSuccess) {
                    requestDbApi3(reportData, onSuccess) {
                        onFailed(it)
                    }
                }
            }
        }

    }
}

/**
 * Sends the request to getSocks5Info1 and routes the response through the db1 handlers. If the
 * repository returns null, the safe call skips checkResultCS and neither callback runs.
 */
private fun requestDbApi1(reportData: Socks5ReqData,
                          onSuccess: suspend CoroutineScope.(String, String) -> Unit,
                          onFailed: (String) -> Unit) {
    MainScope().launch {
        try {
            val userRepo = UserRepository()
            val apiResp = userRepo.getSocks5Info1(reportData)
            // The credentials come back reversed; the handlers turn them round for onSuccess.
            apiResp?.checkResultCS({ msg ->
                db1FailureHandler(this, msg, onFailed)
            }, { info ->
                db1SuccessHandler(this, info, onSuccess)
            })
        } catch (e: Exception) {
            // A null exception message becomes the text "null" here.
            onFailed(e.message.toString())
        }
    }
}

/**
 * Same flow as requestDbApi1, but against getSocks5Info2 with the db2 handlers.
 */
private fun requestDbApi2(reportData: Socks5ReqData,
                          onSuccess: suspend CoroutineScope.(String, String) -> Unit,
                          onFailed: (String) -> Unit) {
    MainScope().launch {
        try {
            val userRepo = UserRepository()
            val apiResp = userRepo.getSocks5Info2(reportData)
            apiResp?.checkResultCS({ msg ->
                db2FailureHandler(this, msg, onFailed)
            }, { info ->
                db2SuccessHandler(this, info, onSuccess)
            })
        } catch (e: Exception) {
            onFailed(e.message.toString())
        }
    }
}

/**
 * Unlike the others, this passes handler objects rather than lambdas, and the success handler is
 * given onFailed as well as onSuccess.
 */
private fun requestDbApiBack(reportData: Socks5ReqData,
                             onSuccess: suspend CoroutineScope.(String, String) -> Unit,
                             onFailed: (String) -> Unit) {
    MainScope().launch {
        try {
            val userRepo = UserRepository()
            val apiResp = userRepo.getSocks5InfoBack(reportData)
            apiResp?.checkResultCS(RequestDbApiBackFailure(onFailed), RequestDbApiBackSuccess(onSuccess, onFailed))
        } catch (e: Exception) {
            onFailed(e.message.toString())
        }
    }
}

/**
 * Third step in the fallback chain. Here onFailed is the caller's own failure callback, and
 * success goes to a RequestDbApi3Success object.
 */
private fun requestDbApi3(reportData: Socks5ReqData,
                          onSuccess: suspend CoroutineScope.(String, String) -> Unit,
                          onFailed: (String) -> Unit) {
    MainScope().launch {
        try {
            val userRepo = UserRepository()
            val apiResp = userRepo.getSocks5Info3(reportData)
            apiResp?.checkResultCS({ msg ->
                db3FailureHandler(this, msg, onFailed)
            }, RequestDbApi3Success(onSuccess))
        } catch (e: Exception) {
            onFailed(e.message.toString())
        }
    }
}
