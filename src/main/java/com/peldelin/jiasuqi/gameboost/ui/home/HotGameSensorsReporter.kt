/*
 * Sends a click analytics event for one game on the 热门 tab.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2

class HotGameSensorsReporter(
    private val item: ServerData
) : (Int) -> Unit {
    override fun invoke(statusCode: Int): Unit {
        // Status label: code 1 and code 22 give the same text; any code other than 1, 3, 21 or 22
        // gives an empty string.
        val gameStatus = when (statusCode) {
            1 -> {
                "已下载"
            }
            3 -> {
                "预约"
            }
            21 -> {
                "未下载"
            }
            22 -> {
                "已下载"
            }
            else -> {
                ""
            }
        }

        // Click type: codes 21 and 22 both count as a download click, even though their status
        // labels differ. Code 3 uses the same text as its status label.
        val clickType = when (statusCode) {
            1 -> {
                "加速"
            }
            3 -> {
                "预约"
            }
            21, 22 -> {
                "下载"
            }
            else -> {
                ""
            }
        }

        // The numeric game_id and game_type are sent as strings, next to the two labels chosen
        // above.
        addSensorsEventV2(
            "Library_game_Tabclick",
            mapOf(
                "pagetype" to "热门",
                "gameid" to item.game_id.toString(),
                "gamestatus" to gameStatus,
                "gametype" to item.game_type.toString(),
                "clicktype" to clickType
            )
        )
    }
}
