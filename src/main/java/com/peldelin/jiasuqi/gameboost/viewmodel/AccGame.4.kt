package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.db.GameAccListDao
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.mode.IpListResp
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResultV2
import com.peldelin.jiasuqi.gameboost.mode.VisitControlData
import com.peldelin.jiasuqi.gameboost.mode.VisitCtrStrResp
import com.peldelin.jiasuqi.gameboost.mode.VisitCtrStrRespV2
import com.peldelin.jiasuqi.gameboost.util.AESdecrypt
import com.peldelin.jiasuqi.gameboost.util.DownloadListener
import com.peldelin.jiasuqi.gameboost.util.DownloadUtil
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.quatator.sockslibrary.Client
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import org.json.JSONObject

/**
 * 游戏详情
 */
var accGameDetail: ServerData? = null

var accGameDetailResp: GameDetailResp? = null

val codIpList: MutableList<String> = ArrayList()

/**
 * 是否为假了加速
 */
var isFake = false

val currentMode: MutableState<Int> = mutableStateOf(UserInfo.accMode)


private suspend fun getGameInfo(
    id: Int,
    selectServer: ServerData.Server,
    isForeign: Boolean
): Boolean {
    var result = true
    // Any exception in the steps below is swallowed. The result turns false only when the
    // visit-control request fails, so a failed detail, tool or IP request still returns true.
    runCatching {
        var gameInfoResult: AkResult<GameDetailResp>? = null
        val visitCtrStrResp = VisitCtrStrResp()
        var visitControlStrAll = ""
        var ipList: IpListResp? = null
        var udp_version = 1
        var toolData: List<ToolDataResultV2>? = null
        runCatching {
            // The detail request runs before the two parallel requests start. If it throws,
            // gameInfoResult stays null and neither branch at 174 matches, so accGameDetail keeps
            // its value from an earlier call.
            gameInfoResult = UserRepository().getGameDetail(id)
        }
        // Tool data and visit control are fetched concurrently. Both are awaited before the IP
        // step because that step depends on is_open from the visit-control response.
        val deferred1 = MainScope().async {
            runCatching {
                when (val repository = UserRepository().getGamesTools(listOf(id))) {
                    is AkResult.Success -> {
                        val resp = repository.data
                        if (!resp.isNullOrEmpty()) {
                            // Only tools with a non-empty list are kept. Just the first one's list
                            // is attached to the detail later.
                            toolData = resp.filter { it.list.isNotEmpty() }
                        }
                    }
                    is AkResult.Error ->
                        repository.exception.message
                }
            }

        }
        //获取游戏访问控制
        //is_open 为true时获取codIp
        val deferred2 = MainScope().async {
            runCatching {
                when (val gameVisimeResult = UserRepository().checkVisitCtrl(id, selectServer.id)) {
                    is AkResult.Success -> {
                        val resp = gameVisimeResult.data
                        if (resp != null) {
                            visitCtrStrResp.is_open = resp.is_open
                            visitCtrStrResp.items = resp.items
                            visitCtrStrResp.fec = resp.fec
                            try {
                                // udp_version sits in the AES-encrypted extra field as a string. A
                                // missing field, a decrypt error or a non-numeric value leaves the
                                // default of 1.
                                val string = JSONObject(AESdecrypt(resp.extra)).getString("udp_version")
                                udp_version = Integer.parseInt(string)
                            } catch (_: Exception) {
                            }
                            // The rules file is downloaded again only when its URL differs from
                            // the one stored after the last successful download.
                            if (UserInfo.visitCtrlFileUrl != resp.file_url) {
                                DownloadUtil.download(
                                    resp.file_url,
                                    App.CONTEXT.filesDir.absolutePath + "/visitCtrl.txt",
                                    object : DownloadListener {
                                        override fun onDownloadSuccess(file: File) {
                                            (App.CONTEXT.filesDir.absolutePath + "/visitCtrl.txt").logD()
                                            resp.version.toString().logD()
                                            // The stored version and URL change only on success,
                                            // so a failed download is retried on the next call.
                                            UserInfo.visitCtrlVersion = resp.version
                                            UserInfo.visitCtrlFileUrl = resp.file_url
                                        }

                                        override fun onDownloadFailed(message: String) {

                                        }

                                    })
                            }

                        }
                    }
                    is AkResult.Error -> {

                        result = false
                        apiFail(
                            "获取访问控制 https://api-common-client.example/api/v1/game/mobile_visit_control",
                            gameVisimeResult.exception.message.toString(),
                            id
                        )
                    }
                }
            }.onFailure {
                result = false
                apiFail(
                    "获取访问控制 https://api-common-client.example/api/v1/game/mobile_visit_control",
                    it.message.toString(),
                    id
                )
            }

        }

        deferred1.await()
        deferred2.await()

        runCatching {
            if (visitCtrStrResp.is_open) {
                //ips 接口

                when (val gameIpResult = UserRepository().getIps(selectServer.id, id)) {
                    is AkResult.Success -> {
                        ipList = gameIpResult.data
                        gameIpResult.data?.ip?.let {
                            // This appends to the shared top-level list. Entries from earlier
                            // calls are not removed here.
                            codIpList.addAll(it)
                        }
                    }
                    is AkResult.Error -> {
                        apiFail(
                            "获取codIp codIp api/user/speed/get/game/ip",
                            gameIpResult.exception.message.toString(),
                            id
                        )
                    }
                }

            }
            " GsonUtils.toJson(ipList) : ${GsonUtils.toJson(ipList)}".logD()
            " codIpList : $codIpList".logD()
        }.onFailure {
            apiFail(
                "获取codIp api/user/speed/get/game/ip",
                it.message.toString(),
                id
            )
        }



        when (val info = gameInfoResult) {
            is AkResult.Success -> {
                val resp = info.data
                accGameDetail = resp?.game_info
                accGameDetailResp = resp
                accGameDetailResp?.toolData = toolData?.firstOrNull()?.list
            }
            is AkResult.Error -> {
                info.exception.message
            }
        }

        val visitFile = File(
                    App.CONTEXT.filesDir.absolutePath + "/visitCtrl.txt"
        )
        if (visitFile.exists()) {
            runCatching {
                val inputStream = FileInputStream(File(App.CONTEXT.filesDir.absolutePath + "/visitCtrl.txt"))
                // The buffer is sized from available(), and the whole file is decoded as one
                // string.
                val bs = ByteArray(inputStream.available())
                inputStream.read(bs)
                String(bs)
            }.onSuccess {
                visitControlStrAll = it.toString()
            }
        }



        var visitControl = ""
        runCatching {
            "visitControlStrAll : $visitControlStrAll".logD()
            // An empty or unreadable file makes fromJson return null or throw. The runCatching
            // then leaves visitControl as an empty string, and no merged rules are sent.
            val visitControlStr = Gson().fromJson(visitControlStrAll, VisitCtrStrRespV2::class.java)
            val visitControlBigArray = arrayListOf<GameDetailResp.VisitControlItems>()
            visitControlBigArray.addAll(visitCtrStrResp.items)
            // Rule order is server items first, then the shared "all" rules, then either the
            // foreign or the national set, depending on isForeign.
            visitControlBigArray.addAll(visitControlStr.all)

            if (isForeign) {
                visitControlBigArray.addAll(visitControlStr.foreign)
            } else {
                visitControlBigArray.addAll(visitControlStr.national)
            }
            visitControl = VisitControlData(0, "success", VisitControlData.Datas(id, visitControlBigArray)).toJsonString()
        }

        // FEC is used only in mode 0. Double channel needs mode 1 and support_double_channel == 1.
        val fec = if (currentMode.value == 0) visitCtrStrResp.fec else false
        val doubleChannel = accGameDetail?.support_double_channel == 1 && currentMode.value == 1
        val domainConfuse = accGameDetail?.domain_confuse ?: 10
        val codIpListJson = if (ipList != null) GsonUtils.toJson(ipList?.ip) ?: "" else ""
        val homeType = accGameDetail?.home_type ?: 2
        // Both null and 0 fall back to 2000. For example, a cn2_down_stream of 0 sends 2000.
        val cn2DownStream = accGameDetail?.cn2_down_stream?.takeIf { it != 0 } ?: 2000
        // Missing fields use defaults: domain confuse 10, home type 2, UDP size 1500. The UDP
        // version argument is 2 whenever FEC is on.
        Client.setAccConfig(
            doubleChannel,
            domainConfuse,
            visitControl,
            codIpListJson,
            "AK游戏加速器",
            homeType,
            0,
            0, accGameDetail?.udp_size ?: 1500,
            cn2DownStream, visitCtrStrResp.is_open, fec, null, 0,
            if (fec) 2 else udp_version, 0
        )
        "gameInfo :$gameInfoResult".logD()
        if (
            accGameDetail?.home_type == 1 && accGameDetail?.is_speed == 0
        ) {
            // The flag is only ever set to true here and is never reset in this function.
            isFake = true
        }
        val dao: GameAccListDao? = gameAccListDao()
        val gameById = dao?.getGameById(id)
        accGameDetail?.servers?.forEach { server ->
            if (server.id == selectServer.id) {
                // The caller's selection flag is copied onto the matching server before the list
                // is saved.
                server.isSelected = selectServer.isSelected
            }
        }
        // The database row is updated only when this game already exists there.
        if (gameById != null) {
            gameById.servers = accGameDetail?.servers
        }
        if (gameById != null) {
            gameAccListDao()?.update(gameById)
        }
    }

    return result
}
