/*
 * Holds one speed-test report: the game, area and node tested, two size strings, the ping results
 * and a loss value, along with device, user and app fields.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.androidId
import com.peldelin.jiasuqi.gameboost.util.deviceBrand
import com.peldelin.jiasuqi.gameboost.util.systemModel
import com.peldelin.jiasuqi.gameboost.util.systemVersion
import com.peldelin.jiasuqi.gameboost.util.transToTimeStamp
import com.peldelin.jiasuqi.gameboost.util.versionName
import com.blankj.utilcode.util.NetworkUtils

/**
 * Default arguments are evaluated on each construction that omits them, so device, user and
 * channel values are read at that moment; pings and lost are var and can be reassigned later.
 */
data class TestSpeedUploadData(
    val game_id: Int,
    val game_name: String,
    val area_id: Int,
    val area_name: String,
    val node_id: String,
    val node_name: String,
    val sys_size: String,
    val acc_size: String,
    val brand: String = deviceBrand,
    val uid: String = UserInfo.userId,
    val os: String = "android",
    val os_ver: String = systemVersion.toString(),
    val channel: String = App.channel,
    val appver: String = versionName,
    val model: String = systemModel,
    val mid: String = androidId,
    var pings: List<TestSpeedResult>,
    var lost: String
){
    /**
     * Each result, unless given explicit values, stamps the current time through transToTimeStamp
     * and the network type name when it is created.
     */
    data class TestSpeedResult(val one:Int,val two:Int,val three:Int,val wifiDbm: String,val nestDbm: String,  val time:String = System.currentTimeMillis()
        .transToTimeStamp(), val net_mode:String = NetworkUtils.getNetworkType().name)
}
