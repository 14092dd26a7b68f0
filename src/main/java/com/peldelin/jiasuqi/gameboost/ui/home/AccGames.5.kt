package com.peldelin.jiasuqi.gameboost.ui.home

import android.content.pm.PackageInfo
import android.os.Build
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import com.peldelin.jiasuqi.gameboost.download.DownloadGameUtil
import com.peldelin.jiasuqi.gameboost.download.checkHasGame
import com.peldelin.jiasuqi.gameboost.download.downLoadGame
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.gameToolItemClickV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

private fun onGameToolClick55(
    v: ToolDataV2?,
    item: ServerData,
    navController: NavHostController
) {
    // With no tool nothing is tracked or opened.
    v?.let {
        addSensorsEventV2(
            "APPgame_tool",
            mapOf(
                "gameID" to item.game_id.toString(),
                "toolname" to v.tool_name.toString(),
                "source" to "加速tab",
                "gametype" to item.game_type.toString()
            )
        )
        gameToolItemClickV2(it, navController, item)
    }
}

private fun onGameToolClick61(
    v: ToolDataV2?,
    item: ServerData,
    navController: NavHostController
) {
    v?.let {
        addSensorsEventV2(
            "APPgame_tool",
            mapOf(
                "gameID" to item.game_id.toString(),
                "toolname" to v.tool_name.toString(),
                "source" to "加速tab",
                "gametype" to item.game_type.toString()
            )
        )
        gameToolItemClickV2(it, navController, item)
    }
}

fun accListClickUpdate(
    downLoadInfo: DownLoadGameInfo?,
    item: ServerData,
    viewModel: AccViewModel
) {
    // With no stored record a fresh download starts.
    downLoadInfo?.let {
        downloadClick(it, item)
    } ?: run {
        downLoadGame(item)
    }
}

// Acts on the stored download state: start, cancel a running download,
// install a finished one or download it again.
private fun downloadClick(
    downLoadInfo: DownLoadGameInfo,
    item: ServerData
) {
    when (downLoadInfo.downLoadState) {
        -1 -> {
            downLoadGame(item)
        }

        22 -> {
            try {
                // Every listed call for this game is cancelled; exceptions from cancel or the DAO
                // are only logged.
                DownloadGame.callList.forEach {
                    if (it.id == item.game_id) {
                        it.call.cancel()
                        // State 77 marks the download as cancelled; a later click on it downloads
                        // again.
                        downLoadInfo.downLoadState = 77
                        downLoadInfoDao()?.update(downLoadInfo)
                    }
                }
            } catch (e: Exception) {
                e.message?.let { logD(it) }
            }
        }

        33 -> {
            DownloadGameUtil.installApp(downLoadInfo)
        }

        44 -> {
            DownloadGameUtil.reDownLoadGame(item.game_id)
        }

        66 -> {
            DownloadGameUtil.installApp(downLoadInfo)
        }

        77 -> {
            DownloadGameUtil.reDownLoadGame(item.game_id)
        }
    }
}

// A name ending in ".*" matches the package itself or any package below it.
fun checkHasGameLocal(pk: String): Boolean {
    // pk is a comma-separated list; the result is true if any entry is installed, and hasPk is
    // never reset to false.
    val list = pk.split(",")
    var hasPk = false
    return run {
        list.forEach { pknames ->
            if (pknames.contains(".*")) {
                // Example: "com.foo.*" matches "com.foo" and "com.foo.bar" but not "com.foobar",
                // because the text left after the prefix must be empty or start with a dot.
                if (MainActivity.allLocalPackages.map { it.packageName }.filterIndexed { index, s ->
                        s.startsWith(pknames.replace(".*", ""))
                                && s.replace(pknames.replace(".*", ""), "").let { rest ->
                            rest.isEmpty() || rest.firstOrNull() == '.'
                        }
                    }.isNotEmpty()) {
                    hasPk = true
                }
            } else {
                if (MainActivity.allLocalPackages.map { it.packageName }
                        .contains(pknames)) {
                    hasPk = MainActivity.allLocalPackages.any { it.packageName == pknames }
                }
            }
        }
        hasPk
    }
}

fun checkHasUpdate(item: ServerData): Boolean {
    // Without a download URL there is nothing to update to.
    if (item.game_version?.download_url.isNullOrEmpty())
        return false

    if (MainActivity.allLocalPackages.isEmpty())
        return false

    var aPackage: PackageInfo? = null
    // If several installed packages match, the last one in the list is used.
    MainActivity.allLocalPackages.forEach {
        val aa = checkHasGame(it.packageName, item.game_package.toString())
        if (aa) {
            aPackage = it
        }
    }

    // No matching package is installed, so a download is offered.
    if (aPackage == null)
        return true

    // For home_type 1 with several listed packages, only the first one counts; a match on a later
    // package gives false.
    if (item.home_type == 1) {
        if (item.game_package!!.split(",").size > 1) {
            if (item.game_package!!.split(",").first() != aPackage?.packageName) {
                return false
            }
        }
    }

    // Once the installed version matches, the stored download record is no longer needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        if (item.game_version?.version_number!! == aPackage?.longVersionCode?.toInt()) {
            downLoadInfoDao()?.getGameById(item.game_id)?.let {
                downLoadInfoDao()?.delete(it)
            }
        }
        if (item.game_version!!.version_number!! > aPackage?.longVersionCode!!.toInt()) {
            return true
        }
    } else {
        if (item.game_version?.version_number!! == aPackage?.versionCode) {
            downLoadInfoDao()?.getGameById(item.game_id)?.let {
                downLoadInfoDao()?.delete(it)
            }
        }
        if (item.game_version!!.version_number!! > aPackage?.versionCode!!) {
            return true
        }
    }

    return false
}
