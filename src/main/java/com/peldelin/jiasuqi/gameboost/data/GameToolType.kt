/*
 * Integer codes 1 to 4, one for each kind of game tool.
 */
package com.peldelin.jiasuqi.gameboost.data

/**
 * tool_type values of ToolData.
 */
object GameToolType {
    const val TOOL_ACCOUNT = 1
    const val TOOL_INNER_WEB = 2
    const val TOOL_OUT_WEB = 3
    const val TOOL_QQ = 4
}
