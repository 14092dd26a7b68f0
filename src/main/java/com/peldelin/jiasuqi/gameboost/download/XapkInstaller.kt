/*
 * Collects the .apk files unpacked from an xapk and passes their paths, with the xapk path and
 * game id, to InstallActivity, which does the install. The subclasses differ only in how many
 * paths they pass.
 */
package com.peldelin.jiasuqi.gameboost.download

import android.content.Context
import android.content.Intent
import java.io.File
import java.io.FileFilter

/**
 * xapk 安装器：把解压出的 apk 交给 InstallActivity，由它通过 PackageInstaller 安装
 * （createXapkInstaller 按 apk 数量创建）
 */
abstract class XapkInstaller(
    val xapkPath: String,
    val xapkUnzipOutputDir: File,
    val gameId: String
) {

    abstract fun installXapk(context: Context)

    /**
     * listFiles returns null for a missing or unreadable directory, which becomes an empty list.
     * The order of the files is not guaranteed.
     */
    protected fun apkFiles(): List<String> =
        xapkUnzipOutputDir.listFiles(FileFilter { it.isFile && it.name.endsWith(".apk") })
            ?.map { it.absolutePath } ?: emptyList()

    protected fun startInstallActivity(context: Context, apkPaths: List<String>) {
        Intent(context, InstallActivity::class.java).apply {
            putExtra(InstallActivity.KEY_XAPK_PATH, xapkPath)
            putExtra(InstallActivity.KEY_GAME_ID, gameId)
            putStringArrayListExtra(InstallActivity.KEY_APK_PATHS, ArrayList(apkPaths))
            // Needed because context may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(this)
        }
    }
}

/**
 * 只有一个 apk 的 xapk
 */
class SingleApkXapkInstaller(xapkPath: String, xapkUnzipOutputDir: File, gameId: String) :
    XapkInstaller(xapkPath, xapkUnzipOutputDir, gameId) {

    override fun installXapk(context: Context) {
        // Passes only the first apk found; an empty directory passes an empty list.
        startInstallActivity(context, apkFiles().take(1))
    }
}

/**
 * 含 base 与 split 多个 apk 的 xapk，在同一个安装 Session 中一起安装
 */
class MultiApkXapkInstaller(xapkPath: String, xapkUnzipOutputDir: File, gameId: String) :
    XapkInstaller(xapkPath, xapkUnzipOutputDir, gameId) {

    override fun installXapk(context: Context) {
        // Passes every apk, so the base and split apks go to one install.
        startInstallActivity(context, apkFiles())
    }
}
