/*
 * Extracts a downloaded xapk archive and hands its apk files to an installer, moving the game's
 * download record through its states along the way. Each entry point first checks whether an
 * earlier run already left apks in the game's unzip directory, and if so skips extraction.
 * Otherwise it unpacks only the .apk entries, then the Android/obb entries into shared external
 * storage. Every state change is written to the DAO as soon as it is set: zipping first, then zip
 * finished and installing on success, or back to the downloaded state on any extraction failure.
 * One entry point starts the install activity itself; the other returns an installer object chosen
 * by apk count.
 */
package com.peldelin.jiasuqi.gameboost.download

import android.content.Context
import android.content.Intent
import android.os.Environment

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils

import java.io.File
import java.io.FileFilter

import org.zeroturnaround.zip.ZipException
import org.zeroturnaround.zip.ZipUtil

/**
 * 解压xapk（apk及Android/obb），再通过InstallXiaomiActivity安装
 */
fun createXapkInstallerXiaomi(data: DownLoadGameInfo?) {
    // The archive path comes from the game id and url; a null or empty path ends the call with no
    // state change.
    val xapkPath = DownloadGameUtil.getGamePath(data?.id, data?.url)
    if (xapkPath.isNullOrEmpty()) return
    val xapkFile = File(xapkPath)
    // The output directory is created before use; null means it could not be made, and the call
    // stops.
    val xapkUnzipOutputDir = createUnzipOutputDir(id = data?.id)
    if (xapkUnzipOutputDir.isNullOrEmpty()) return
    val xapkUnzipOutputDirFile = File(xapkUnzipOutputDir)

    //判断是否已经解压
    if (data != null && data.downLoadState == GAME_DOWNLOAD_ZIP_FINISH) {
        val files = xapkUnzipOutputDirFile.listFiles(FileFilter {
            it.isFile && it.name.endsWith(".apk")
        })
        val fileCount = files?.count() ?: 0
        if (fileCount != 0) {
            //修改数据库,开始安装
            data.downLoadState = GAME_DOWNLOAD_INSTALLING
            downLoadInfoDao()?.update(data)
            // Cleared before every install launch, here and in the main path below.
            InstallActivity.hasCancle = false
            doInstallApk(MainActivity.mainActivityContext!!, xapkPath, xapkUnzipOutputDirFile, data.id)
            return
        }
    }

    //解压
    //修改数据库,解压开始
    data?.apply {
        this.downLoadState = GAME_DOWNLOAD_ZIPPING
        downLoadInfoDao()?.update(this)
    }
    try {
        // The mapper returns the entry name to keep it at the same relative path, or null to skip
        // it, so only .apk entries are written here; obb data is unpacked separately below.
        ZipUtil.unpack(xapkFile, xapkUnzipOutputDirFile) { name ->
            if (name.endsWith(".apk")) name else null
        }
    } catch (e: Exception) {
        // Any exception is reported as an install_result event, with the size formatted to two
        // decimals, and the record drops back to the downloaded state.
        val map = mapOf(
            "isSuccess" to false,
            "error" to "解压失败:${e.message}",
            "game_name" to data?.gameName,
            "package_name" to data?.packageName.toString(),
            "package_size" to ConvertUtils.byte2FitMemorySize(data?.totalSize ?: 0L, 2),
        )
        addBuriedPointEventV2(
            "install_result",
            map.toJsonString()
        )
        data?.apply {
            this.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(this)
        }
        e.printStackTrace()
        return
    }
    //统计解压出的apk数
    val apkCount = xapkUnzipOutputDirFile
        .listFiles(FileFilter {
            it.isFile && it.name.endsWith(".apk")
        })
        ?.count() ?: 0

    xapkUnzipOutputDirFile.listFiles()?.forEach {
        "zip filename :${it.name}".logD()
    }

    "apk解压成功 ${apkCount}".logD()
    "data?.id ${data?.id}".logD()
    "data?.packageName ${data?.packageName}".logD()
    //解压Android/obb
    val isAndroidObbUnzip: Boolean = unzipObbToAndroidObbDir(
        xapkFile = xapkFile,
        unzipOutputDir = File(
            getMobileAndroidObbDir(
                id = data?.id,
                packageName = data?.packageName
            )
        ),
        packageName = data?.packageName.orEmpty()
    )
    // A failed obb extraction puts the download back to downloaded (33), and no install starts.
    if (!isAndroidObbUnzip) {
        //安装失败
        data?.apply {
            this.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(this)
        }
        return
    }

    //解压obb成功
    //修改数据库,obb解压成功
    data?.apply {
        // The record passes through zip-finished and is then set to installing at once; each step
        // is written separately.
        this.downLoadState = GAME_DOWNLOAD_ZIP_FINISH
        downLoadInfoDao()?.update(this)
    }
    //修改数据库,开始安装
    data?.apply {
        this.downLoadState = GAME_DOWNLOAD_INSTALLING
        downLoadInfoDao()?.update(this)
    }
    InstallActivity.hasCancle = false
    // With null data the game id sent to the activity is -1.
    doInstallApk(MainActivity.mainActivityContext!!, xapkPath, xapkUnzipOutputDirFile, data?.id ?: -1)
}

/**
 * 收集解压目录中的apk并启动安装界面
 */
fun doInstallApk(context: Context, xapkPath: String?, xapkUnzipOutputDir: File, gameid: Int) {
    // Collects the absolute path of every .apk file directly inside the directory (subfolders
    // aren't searched) and sends them as the "apk_path" string list, with the archive path and
    // game id, to the install activity.
    try {
        val installPackSrc = File(xapkUnzipOutputDir.absolutePath)
        val files = installPackSrc.listFiles()
        // listFiles gives null for a missing directory or an I/O error; that, or an empty
        // directory, means no activity starts.
        if (files == null || files.size < 1) return
        val filterList = mutableListOf<String>()
        files.forEach {
            if (it != null && it.isFile && it.name.endsWith(".apk")) {
                filterList.add(it.absolutePath)
            }
        }
        Intent(context, InstallXiaomiActivity::class.java).apply {
            putExtra("xapk_path", xapkPath)
            putExtra("game_id", gameid)
            putStringArrayListExtra(
                "apk_path", filterList.toCollection(ArrayList())
            )
            // Android requires NEW_TASK when an activity is started from a context that isn't an
            // Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(this)
        }
    } catch (e: ZipException) {
        e.printStackTrace()
    }
}

const val INSTALL_OPEN_APK_TAG = "install_open_apk_tag"


/**
 * create Xapk Installer 创建xapk安装工具
 * 创建xapk工具时才会解压，
 */
fun createXapkInstaller(data: DownLoadGameInfo?): XapkInstaller? {
    // Same flow as the function above, but it returns an installer instead of launching one, and
    // returns null on every failure path.
    val xapkPath = DownloadGameUtil.getGamePath(data?.id, data?.url)
    if (xapkPath.isNullOrEmpty()) return null
    val xapkFile = File(xapkPath)
    val xapkUnzipOutputDir = createUnzipOutputDir(id = data?.id)
    if (xapkUnzipOutputDir.isNullOrEmpty()) return null
    val xapkUnzipOutputDirFile = File(xapkUnzipOutputDir)

    //判断是否已经解压
    if (data != null && data.downLoadState == GAME_DOWNLOAD_ZIP_FINISH) {
        val files = xapkUnzipOutputDirFile.listFiles(FileFilter {
            it.isFile && it.name.endsWith(".apk")
        })
        val fileCount = files?.count() ?: 0
        if (fileCount != 0) {
            //修改数据库,开始安装
            data.downLoadState = GAME_DOWNLOAD_INSTALLING
            downLoadInfoDao()?.update(data)
            InstallActivity.hasCancle = false
            // The count picks the installer; for example, base.apk plus one split apk gives 2 and
            // a Multi installer, while exactly one apk gives Single.
            return if (fileCount > 1) {
                MultiApkXapkInstaller(xapkPath, xapkUnzipOutputDirFile, data.id.toString())
            } else {
                SingleApkXapkInstaller(xapkPath, xapkUnzipOutputDirFile, data.id.toString())
            }
        }
    }

    //解压
    //修改数据库,解压开始
    data?.apply {
        this.downLoadState = GAME_DOWNLOAD_ZIPPING
        downLoadInfoDao()?.update(this)
    }
    try {
        ZipUtil.unpack(xapkFile, xapkUnzipOutputDirFile) { name ->
            if (name.endsWith(".apk")) name else null
        }
    } catch (e: Exception) {
        val map = mapOf(
            "isSuccess" to false,
            "error" to "解压失败:${e.message}",
            "game_name" to data?.gameName,
            "package_name" to data?.packageName.toString(),
            "package_size" to ConvertUtils.byte2FitMemorySize(data?.totalSize ?: 0L, 2),
        )
        addBuriedPointEventV2(
            "install_result",
            map.toJsonString()
        )
        data?.apply {
            this.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(this)
        }
        e.printStackTrace()
        return null
    }
    //解压出的apk数量决定使用单apk或多apk安装器
    val apkCount = xapkUnzipOutputDirFile
        .listFiles(FileFilter {
            it.isFile && it.name.endsWith(".apk")
        })
        ?.count() ?: 0

    xapkUnzipOutputDirFile.listFiles()?.forEach {
        "zip filename :${it.name}".logD()
    }

    "apk解压成功 ${apkCount}".logD()
    "data?.id ${data?.id}".logD()
    "data?.packageName ${data?.packageName}".logD()
    //解压Android/obb
    val isAndroidObbUnzip: Boolean = unzipObbToAndroidObbDir(
        xapkFile = xapkFile,
        unzipOutputDir = File(
            getMobileAndroidObbDir(
                id = data?.id,
                packageName = data?.packageName
            )
        ),
        packageName = data?.packageName
    )
    // As in the first entry point, a failed obb unpack restores the downloaded state; here it
    // returns null instead of installing.
    if (!isAndroidObbUnzip) {
        //安装失败
        data?.apply {
            this.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(this)
        }
        return null
    }

    //解压obb成功
    //修改数据库,obb解压成功
    data?.apply {
        this.downLoadState = GAME_DOWNLOAD_ZIP_FINISH
        downLoadInfoDao()?.update(this)
    }
    //修改数据库,开始安装
    data?.apply {
        this.downLoadState = GAME_DOWNLOAD_INSTALLING
        downLoadInfoDao()?.update(this)
    }
    InstallActivity.hasCancle = false
    // A count of 0 also yields Single, since only more than one picks Multi. With null data the id
    // string passed is "null".
    return if (apkCount > 1) {
        MultiApkXapkInstaller(xapkPath, xapkUnzipOutputDirFile, data?.id.toString())
    } else {
        SingleApkXapkInstaller(xapkPath, xapkUnzipOutputDirFile, data?.id.toString())
    }
}

/**
 * 创建解压目录，失败时返回null
 */
private fun createUnzipOutputDir(id: Int?): String? {
    val unzipOutputDirPath = DownloadGameUtil.getUnzipDir(id)
    // createOrExistsDir returns false when the directory can't be made or the path already exists
    // as a plain file.
    return if (!FileUtils.createOrExistsDir(unzipOutputDirPath)) null
    else unzipOutputDirPath
}

/**
 * Keeps only entries under Android/obb and cuts that prefix, so Android/obb/pkg/main.obb is
 * written as /pkg/main.obb beneath unzipOutputDir. Only ZipException is caught, which shows a
 * toast, logs an install_result event and returns false; other exceptions reach the caller.
 */
private fun unzipObbToAndroidObbDir(xapkFile: File, unzipOutputDir: File, packageName: String?): Boolean {
    return try {
        "xapkfile : ${xapkFile.name}".logD()
        "unzipOutputDir : $unzipOutputDir".logD()
        ZipUtil.unpack(xapkFile, unzipOutputDir) { name ->
            if (name.startsWith("Android/obb")) name.substring("Android/obb".length)
            else null
        }
        "unzip obb to Android/obb succeed".logD()
        true
    } catch (e: ZipException) {
        "ZipException:${e}".logD()
        "安装失败，请重启应用再试".toast(true)
        e.printStackTrace()
        val map = mapOf(
            "isSuccess" to false,
            "error" to "解压失败:${e.message}",
            "package_name" to packageName?.toString()
        )
        addBuriedPointEventV2(
            "install_result",
            map.toJsonString()
        )

        false
    }
}

/**
 * 返回外部存储中的Android/obb目录，并确保其存在
 */
fun getMobileAndroidObbDir(id: Int?, packageName: String?): String {
    // The path is the external storage root plus /Android/obb; obb entries keep their own package
    // subfolder from the archive beneath it.
    var destPath = Environment.getExternalStorageDirectory().absolutePath
    destPath += "/Android/obb"
    FileUtils.createOrExistsDir(destPath)  //确保文件夹存在
    "getMobileAndroidObbDir:$destPath".logD()
    return destPath
}


/**
 * True only when the state equals MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
 * and gives false.
 */
fun isSDCardEnableByEnvironment(): Boolean {
    return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}
