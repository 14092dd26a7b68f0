/*
 * Installs one or more APK files as a single package-installer session, once the app is allowed to
 * install unknown apps. onCreate reads the paths and game id from intent extras and checks that
 * permission, sending the user to settings first if needed. installXapk then streams each APK into
 * a session on an IO coroutine and commits it. The commit's PendingIntent targets this activity
 * with PACKAGE_INSTALLED_ACTION, so the install status comes back through onNewIntent, and a
 * confirmation step goes through launcher. Each finish call writes a download state chosen by
 * isFileError to the download DAO.
 */
package com.peldelin.jiasuqi.gameboost.download

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.peldelin.jiasuqi.gameboost.util.toast
import com.blankj.utilcode.util.FileUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InstallActivity : AppCompatActivity() {

    /**
     * Must be a decimal integer, since updateGameInfo converts it with toInt before looking up the
     * record.
     */
    private var gameId: String? = null

    /**
     * Passed to startActivityForResult for the unknown-sources settings screen and matched again
     * in onActivityResult.
     */
    private val REQ_INSTALL_PERMISSION: Int = 145
    private val REQ_INSTALL: Int = 146

    private var xapkPath: String? = null
    /**
     * Filled from a string array list extra; if it is null or empty, installXapk finishes at once
     * with isFileError set to true.
     */
    private var apkPaths: List<String>? = null
    /**
     * Written by the IO coroutine and read by abandonSession. It is cleared after commit so that a
     * committed session is never abandoned.
     */
    private var mSession: PackageInstaller.Session? = null
    /**
     * Decides what updateGameInfo writes. It starts as true, so any finish before a status is
     * known takes the true branch.
     */
    private var isFileError = true

    companion object {
        const val KEY_XAPK_PATH = "xapk_path"
        const val KEY_APK_PATHS = "apk_path"
        const val KEY_GAME_ID = "game_id"

        private const val PACKAGE_INSTALLED_ACTION =
            "com.xapk.installer.SESSION_INSTALLED"

        private const val TAG = "InstallActivity"

        /**
         * Kept in the companion object, so every instance shares it. It is set to true whenever
         * the confirmation screen returns.
         */
        var hasCancle = false
    }

    fun getLayoutRes(): Int {
        return R.layout.activity_install
    }

    /**
     * Registered under a fixed key when the object is built. The contract passes the intent
     * through unchanged and wraps the raw result code and data.
     */
    val launcher: ActivityResultLauncher<Intent> =
        activityResultRegistry.register("activity_rq#0",
            object : ActivityResultContract<Intent, ActivityResult>() {
                override fun createIntent(context: Context, input: Intent): Intent = input

                override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
                    ActivityResult(resultCode, intent)
            }
        ) { activityResult ->
            Log.d( "Install", "ActivityResult:$activityResult" )
            hasCancle = true
            isFileError = false
            // With RESULT_OK the activity stays open, so the installer's final status can still
            // reach onNewIntent; any other result ends it.
            if ( activityResult.resultCode != Activity.RESULT_OK ){
                finish()
            }
        }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutRes())

        xapkPath = this.intent.getStringExtra(KEY_XAPK_PATH)
        gameId = this.intent.getStringExtra(KEY_GAME_ID)
        apkPaths = this.intent.getStringArrayListExtra(KEY_APK_PATHS)

        startInstallPermissionSettingActivity()
    }

    private fun startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        val packageManager: PackageManager = packageManager
        // From API 26 the user must grant install permission for each app. Older versions skip the
        // check and install straight away.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls())) {
            val packageURI: Uri = Uri.parse("package:$packageName")
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                packageURI
            )
            startActivityForResult(intent, REQ_INSTALL_PERMISSION)
        } else {
            installXapk()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen's result code is not used. The real permission is checked again
        // instead.
        if (REQ_INSTALL_PERMISSION == requestCode) {
            val packageManager: PackageManager = packageManager
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls())) {
                "未获取到应用安装权限".toast()
                finish()
            } else {
                installXapk()
            }
        }
    }

    /**
     * Runs on GlobalScope, so the write outlives the finishing activity. For example, true sets
     * GAME_DOWNLOAD_SUCESS and deletes the unzip directory for gameData.id, while false sets
     * GAME_DOWNLOAD_ZIP_FINISH and keeps the files. The parameter hides the field of the same
     * name.
     */
    fun updateGameInfo(isFileError: Boolean) {
        if (!gameId.isNullOrEmpty()) {
            GlobalScope.launch(Dispatchers.IO) {
                val gameData = downLoadInfoDao()?.getGameById(gameId!!.toInt())
                if (gameData != null) {
                    if (isFileError) {
                        gameData.downLoadState = GAME_DOWNLOAD_SUCESS
                        FileUtils.delete(
                            FileUtils.getFileByPath(
                                DownloadGameUtil.getUnzipDir(gameData.id)
                            )
                        )
                    } else {
                        gameData.downLoadState = GAME_DOWNLOAD_ZIP_FINISH
                    }
                    downLoadInfoDao()?.update(gameData)
                }
            }
        }
    }

    private var job: Job? = null
    private fun installXapk() {

        // When the commit PendingIntent starts a new instance, its intent carries this action. The
        // status is then handled directly instead of starting another install.
        if (PACKAGE_INSTALLED_ACTION == intent.action) {
            onNewIntent(intent)
            return
        }
        if (apkPaths == null || apkPaths!!.isEmpty()) {
            "安装apk出错或已取消".toast(true)
            isFileError = true
            finish()
            return
        }

        // Runs in order: open the session, write every APK, then commit. Any exception is logged
        // as an install_result event, abandons the session and finishes with isFileError set to
        // true.
        job = MainScope().launch(Dispatchers.IO) {
            try {
                mSession = initSession()
                apkPaths?.forEachIndexed { _, apk ->
                    withContext(Dispatchers.Main) {
                    }
                    ("正在安装 apk " + apk).logD()
                    addApkToInstallSession(apk, mSession)
                }
                commitSession(mSession)
            }catch (ex: Exception ){
                "Install Exception:$ex".logD()
                withContext(Dispatchers.Main) {
                }
                addBuriedPointEventV2(
                        "install_result", mapOf(
                        "isSuccess" to false,
                        "error" to "安装失败:空间不够${ex.message}"
                ).toJsonString()
                )
                abandonSession()
                isFileError = true
                finish()
            }
        }

        job?.invokeOnCompletion {
            job?.cancel()
        }
    }

    /**
     * 初始化 Session
     */
    private fun initSession(): PackageInstaller.Session {
        // MODE_FULL_INSTALL with all APKs in one session installs them together as one package,
        // for example a base APK with its splits.
        val packageInstaller = packageManager.packageInstaller
        val sessionParams = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        val sessionId = packageInstaller.createSession(sessionParams)
        return packageInstaller.openSession(sessionId)
    }

    /**
     * 将 apk 任务添加到 Session
     */
    @Throws(IOException::class)
    private suspend fun addApkToInstallSession(filePath: String, session: PackageInstaller.Session?) {
        var os: OutputStream? = null
        // Each entry is named after its file name and opened at offset 0, with the file length as
        // its declared size.
        val len = File( filePath ).length()
        // If there is no session, the file is still read, but its bytes go nowhere.
        if (null != session) {
            os = session.openWrite(FileUtils.getFileName(filePath), 0, len)
        }
        var ins: InputStream? = null
        ins = BufferedInputStream(FileInputStream(filePath))
        try {
            var n = 0
            val buffer = ByteArray(1024 * 16)
            // read returns -1 at end of file; until then, up to 16 KiB is copied per pass.
            while (ins.read(buffer).also { n = it } >= 0) {
                os?.write(buffer, 0, n)
            }
        } finally {
            os?.close()
            ins.close()
            System.gc()
        }
    }

    /**
     * 提交 session
     */
    private suspend fun commitSession(session: PackageInstaller.Session?) {
        try {
            "Install commitSession".logD()
            // The status intent targets this activity itself and is tagged with
            // PACKAGE_INSTALLED_ACTION, so it can be recognised on arrival.
            val intent = Intent(this, InstallActivity::class.java)
            intent.action = PACKAGE_INSTALLED_ACTION
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
            val statusReceiver = pendingIntent.intentSender
            session?.commit(statusReceiver)
            // Cleared right after commit, so the abandonSession call in onDestroy will not discard
            // an install that is in progress.
            mSession = null
            "Install commitSession  commit".logD()
        }catch (ex: Exception ){
            "Install 安装失败 $ex".logD()
            "安装失败".toast()
            isFileError = true
            abandonSession()
            finish()
        }
    }

    /**
     * Abandoning discards the data written to the session before it is closed. The method also
     * finishes the activity, and it does nothing once mSession is null.
     */
    private fun abandonSession() {
        if (mSession != null) {
            mSession!!.abandon()
            mSession!!.close()
            mSession = null
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extras: Bundle? = intent.extras
        ( "onNewIntentonNewIntentonNewIntent Install " + "${intent.action} ${intent.extras?.getString(PackageInstaller.EXTRA_STATUS_MESSAGE)}" ).logD()
        if (PACKAGE_INSTALLED_ACTION == intent.action) {
            // With no extras, the status stays -100, which no branch matches, so it falls to the
            // else branch with isFileError set to true.
            var status: Int = -100
            var message: String? = ""
            if (extras != null) {
                status = extras.getInt(PackageInstaller.EXTRA_STATUS)
                message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE)
            }
            ("Install PACKAGE_INSTALLED_ACTION: " + status + " " + message ).logD()
            when (status) {
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    // The extras cannot be null here, because this status can only be read from
                    // extras.
                    val confirmIntent = extras!!.get(Intent.EXTRA_INTENT) as Intent
                    try {
                        launcher.launch(confirmIntent)
                    }catch (ex: Exception ){
                        ("Install PACKAGE_INSTALLED_ACTION: " + status + " " + message ).logD()
                        "安装失败".toast()
                        finish()
                    }
                }
                // Success finishes with isFileError false, so the record becomes
                // GAME_DOWNLOAD_ZIP_FINISH.
                PackageInstaller.STATUS_SUCCESS -> {
                    "安装成功!".toast()
                    Log.d( TAG, "Install 安装成功! $status, $message" )
                    isFileError = false
                    finish()
                }
                PackageInstaller.STATUS_FAILURE_ABORTED,
                PackageInstaller.STATUS_FAILURE_BLOCKED,
                PackageInstaller.STATUS_FAILURE_CONFLICT,
                PackageInstaller.STATUS_FAILURE_INCOMPATIBLE,
                PackageInstaller.STATUS_FAILURE_INVALID,
                PackageInstaller.STATUS_FAILURE_STORAGE,
                PackageInstaller.STATUS_FAILURE -> {
                    // Known failures are logged with their status and message. They finish with
                    // isFileError false, which keeps the unzip directory.
                    Log.d( TAG, "Install failed! $status, $message" )
                    addBuriedPointEventV2(
                            "install_result", mapOf(
                            "isSuccess" to false,
                            "error" to "安装失败:$status, $message"
                    ).toJsonString()
                    )
                    isFileError = false
                    finish()
                }
                else -> {
                    "安装失败,解压文件可能已丢失或损坏，请重试".toast()
                    Log.d( TAG, "Install Unrecognized status received from installer: $status" )
                    // An unknown status sets GAME_DOWNLOAD_SUCESS and deletes the unzip directory
                    // through updateGameInfo.
                    isFileError = true
                    finish()
                }
            }
        }
    }

    override fun finish() {
        // The record is updated before the activity closes, and the transition of 0, 0 turns off
        // the closing animation.
        updateGameInfo(isFileError)
        super.finish()
        this.overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any copying that is still running; abandonSession then discards only a session
        // that was not committed.
        job?.cancel()
        abandonSession()
    }

}
