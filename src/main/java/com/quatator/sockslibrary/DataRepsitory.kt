/*
 * Builds a fixed SOCKS5 request, signs it and fetches the SOCKS5 info in the background through
 * HomeRepsitory. getSocks5Info fills Socks5ReqData and sets its sign with getSign. It then hands
 * the call to the private launch helper, which runs it on Dispatchers.IO inside tryCatch, and the
 * result is split into YResult.Success and YResult.Error.
 */
package com.quatator.sockslibrary

import com.quatator.sockslibrary.base.YResult
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * 管理请求类
 * 格式为 DataRepsitory().xxx()
 */
class DataRepsitory {


    /**
     * Lazy, so the repository is created on the first request and reused by later calls on this
     * instance.
     */
    private val homeRepsitory by lazy { HomeRepsitory() }

    fun getSocks5Info(){
        //编辑函数入参
        var data= Socks5ReqData(
            channelNo = "123",
            machineCode = "12312",
            language = "",
            networkMonitoringItem = "1233",
            netType = 66,
            publicIp = "203.0.113.7",
            userId = "test123",
            userName = "jxdl203.0.113.7",
            gameId = 333,
            nodeId = 6538
        )
        // The signature is computed before sign is assigned, so the new value is not part of its
        // own input.
        data.sign=data.getSign()
        launch {
            var newsList =  homeRepsitory.getSocks5Info(data)
            newsList?.let {
                when (it) {
                    is YResult.Success -> {
                        it.data?.username
                        it.data?.password
                    }
                    is YResult.Error -> {
                        it.exception.message
                    }
                }
            }
        }
    }

    // 在 IO 线程启动协程，并以 try/catch/finally 包裹执行
    private fun launch(
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit = {},
        finallyBlock: suspend CoroutineScope.() -> Unit = {},
        tryBlock: suspend CoroutineScope.() -> Unit
    ): Job {
        // Each call makes a new scope that is not tied to any lifecycle, so the returned Job is
        // the only handle for cancelling it.
        return CoroutineScope(Dispatchers.IO).launch {
            tryCatch(tryBlock, catchBlock, finallyBlock)
        }
    }


    private suspend fun tryCatch(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) {
        // coroutineScope waits for any children started by tryBlock, so their failures also reach
        // the catch below.
        coroutineScope {
            try {
                tryBlock()
            } catch (e: Throwable) {
                // catchBlock runs before the log line, and finallyBlock runs whether tryBlock
                // threw or not.
                catchBlock(e)
                Utils.logD("Catch Error : ${e.message}")
            } finally {
                finallyBlock()
            }
        }
    }

    // 按字段名排序拼接非空字段（publicIp 除外），追加 key 后取 MD5 大写作为签名
    private fun Any.getSign(): String {
        val list = mutableListOf<String>()
        val declaredFields = this.javaClass.declaredFields
        for (field in declaredFields) {
            try {
                field.isAccessible = true
                val name = field.name
                if (field.get(this).toString().isNotEmpty() && name != "publicIp") {
                    list.add(name + "=" + field.get(this))
                }
                Utils.logD("属性名称：$name  field.get(obj)= ${field.get(this)}")
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        // Sorting the name=value strings gives a fixed order because declaredFields has no
        // guaranteed order, so gameId=333 always comes before nodeId=6538.
        list.sort()
        val s = list.joinToString("&", postfix = "&key=SIGN_KEY_PLACEHOLDER")
        val sign = Utils.md5(s).uppercase(Locale.US)
        Utils.logD(sign)
        return sign
    }

}
