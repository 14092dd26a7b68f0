/*
 * Holds the one-key login page config and whether its agreement box is ticked; getHConfig returns
 * a default config and does not use context.
 */
package com.peldelin.jiasuqi.gameboost.util

import android.content.Context
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

/**
 * 一键登录授权页的配置
 */
object ConfigUtils {

    /**
     * 授权页上的协议是否已勾选
     */
    private var isCheck = false

    fun getHConfig(context: Context): ShanYanUIConfig = ShanYanUIConfig.Builder().build()

    fun setCheck(check: Boolean) {
        isCheck = check
    }
}
