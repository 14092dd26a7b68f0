/*
 * Installs one or more APK files through the platform PackageInstaller and reports the outcome.
 * onCreate reads the APK paths and game id from the launching intent and calls installXapk, which
 * on a single background thread opens a session, streams every APK into it and commits it with a
 * PendingIntent aimed back at this activity. The install status is handled in onNewIntent, which
 * launches the system confirmation screen or finishes with a toast or dialog flag. mSession is
 * shared by the worker thread, commitSession and abandonSession: commit clears it, so a later
 * abandon only touches a session that never reached commit.
 */
package com.peldelin.jiasuqi.gameboost.download

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.dialog.showXiaomiInstallTipsDialog
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.blankj.utilcode.util.FileUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Description: 专用于通过PackageInstaller安装apk的Activity
 */
class InstallXiaomiActivity : AppCompatActivity() {
    companion object {
        /**
         * The same action is set on the commit callback intent and checked in onNewIntent, so the
         * two must stay identical.
         */
        private const val PACKAGE_INSTALLED_ACTION = "android.intent.action.XAPK_PACKAGE_INSTALLED"
        private const val TAG = "InstallXiaomiActivity"
        const val KEY_XAPK_PATH = "xapk_path"
        /**
         * This extra must be a string ArrayList; if it is absent, the !! in installXapk throws
         * after the session is opened, and the catch then abandons that session.
         */
        const val KEY_APK_PATHS = "apk_path"
        /**
         * gameId falls back to -1 when the extra is missing and is only used by abandonSession to
         * find the download record.
         */
        const val GAME_ID = "game_id"

    }

    private var mExecutorService: ExecutorService? = null
    /**
     * Non-null means a session is open but not yet committed; it is written on the worker thread
     * and read again from onDestroy.
     */
    private var mSession: PackageInstaller.Session? = null
    private var xapkPath: String? = null
    private var apkPaths: List<String>? = null
    private var gameId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install)

        xapkPath = intent.getStringExtra(KEY_XAPK_PATH)// xapk的路径

        apkPaths = intent.getStringArrayListExtra(KEY_APK_PATHS)// 可能会有base和split
        gameId = intent.getIntExtra(GAME_ID, -1)
        installXapk()

    }

    //安装过程涉及IO操作，使用线程池
    private fun installXapk() {
        mExecutorService = Executors.newSingleThreadExecutor()
        mExecutorService?.execute {
            try {
                mSession = initSession()
                // The base and split APKs are written into one session and committed together, so
                // every file must be written before commitSession runs.
                for (apkPath in apkPaths!!) {
                    addApkToInstallSession(apkPath, mSession!!)
                }
                commitSession(mSession!!)
            } catch (e: Exception) {
                e.printStackTrace()
                abandonSession()
            }
        }
    }

    //初始化Session
    private fun initSession(): PackageInstaller.Session {
        val packageInstaller = packageManager.packageInstaller
        val params =
            PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        val sessionId = packageInstaller.createSession(params)
        return packageInstaller.openSession(sessionId)
    }

    //添加apk到session,一个一个写入
    private fun addApkToInstallSession(
        filePath: String,
        session: PackageInstaller.Session
    ) {
        // The entry is named after the file, and its size comes from File.length(); for a missing
        // file the FileInputStream below throws and the caller abandons the session.
        val sessionStream = session.openWrite(FileUtils.getFileName(filePath), 0, File(filePath).length())
        sessionStream.use {
            val inputStream = BufferedInputStream(FileInputStream(filePath))
            inputStream.use {
                // Copies 16384 bytes at a time until read returns -1; both use blocks close their
                // streams even when a write throws.
                val buffer = ByteArray(16384)
                while (true) {
                    val read = it.read(buffer)
                    if (read < 0) {
                        break
                    }
                    sessionStream.write(buffer, 0, read)
                }
            }
        }
    }

    //提交Session
    private fun commitSession(session: PackageInstaller.Session) {
        // An explicit intent to this activity with the custom action makes the system deliver the
        // install status back here.
        val intent = Intent(this, InstallXiaomiActivity::class.java)
        intent.setAction(PACKAGE_INSTALLED_ACTION)
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, 0)
        session.commit(pendingIntent.intentSender)
        // Clearing the field marks the session as handed to the system, so onDestroy's
        // abandonSession leaves it alone.
        mSession = null
    }

    //放弃Session
    private fun abandonSession() {
        // With no open session this does nothing, which makes the call from onDestroy harmless
        // after a successful commit.
        if (mSession != null) {
            mSession!!.abandon()
            mSession!!.close()
            val downLoadInfoDao = downLoadInfoDao()
            val gameById = downLoadInfoDao?.getGameById(gameId)
            // Maps DOWNLOADING to CANCEL, ZIPPING to SUCESS and INSTALLING to ZIP_FINISH; the
            // three checks run one after another on the same record.
            if (gameById?.downLoadState == GAME_DOWNLOAD_DOWNLOADING) {
                gameById.downLoadState = GAME_DOWNLOAD_CANCEL
                val downLoadInfoDao = downLoadInfoDao()
                downLoadInfoDao?.update(gameById)
            }
            if (gameById?.downLoadState == GAME_DOWNLOAD_ZIPPING) {
                gameById.downLoadState = GAME_DOWNLOAD_SUCESS
                val downLoadInfoDao = downLoadInfoDao()
                downLoadInfoDao?.update(gameById)
            }
            if (gameById?.downLoadState == GAME_DOWNLOAD_INSTALLING) {
                gameById.downLoadState = GAME_DOWNLOAD_ZIP_FINISH
                val downLoadInfoDao = downLoadInfoDao()
                downLoadInfoDao?.update(gameById)
            }
            // The record is written once more whenever it exists, whether or not one of the state
            // changes above applied.
            if (gameById != null) {
                val downLoadInfoDao = downLoadInfoDao()
                downLoadInfoDao?.update(gameById)
            }
            this.finish()
        }
    }

    //处理安装结果的回调
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extras = intent.extras
        if (PACKAGE_INSTALLED_ACTION == intent.action) {
            // Without extras the status stays -100, which no case matches, so it falls to the else
            // branch.
            var status = -100
            var message: String? = ""
            if (extras != null) {
                status = extras.getInt(PackageInstaller.EXTRA_STATUS)
                message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE)
            }
            Log.d("wgz","install status : $status")
            when (status) {
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    // For PENDING_USER_ACTION the extras carry the system confirmation intent that
                    // the user must accept before the install proceeds.
                    val startIntent = extras!!.get(Intent.EXTRA_INTENT) as Intent?;
                    if (startIntent != null && !targetsOwnPackage(startIntent)) {
                        // Clearing all URI grant flags stops the launched confirmation screen from
                        // receiving this app's URI permissions.
                        startIntent.flags = startIntent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                        startActivity(startIntent)
                    } else {
                        Log.d(TAG, "Ignored confirm intent: $startIntent")
                        finish()
                    }
                }
                PackageInstaller.STATUS_SUCCESS -> {
                    finish()
                }
                PackageInstaller.STATUS_FAILURE -> {
                    Toast.makeText(this, "安装失败,请重试", Toast.LENGTH_SHORT).show()
                    finish()
                    Log.d(TAG, "Install failed! $status, $message")
                }
                PackageInstaller.STATUS_FAILURE_BLOCKED -> {
                    Toast.makeText(this, "安装失败,请重试", Toast.LENGTH_SHORT).show()
                    finish()
                    Log.d(TAG, "Install failed! $status, $message")
                }
                PackageInstaller.STATUS_FAILURE_ABORTED -> {
                    // An aborted install sets the shared flag so the tips dialog is shown instead
                    // of a toast.
                    showXiaomiInstallTipsDialog.value = true
                    finish()
                    Log.d(TAG, "Install failed! $status, $message")
                }
                PackageInstaller.STATUS_FAILURE_INVALID -> {
                    Toast.makeText(this, "安装失败,请重试", Toast.LENGTH_SHORT).show()
                    Log.d(TAG, "Install failed! $status, $message")
                    finish()
                }
                PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> {
                    Toast.makeText(this, "安装失败,请重试", Toast.LENGTH_SHORT).show()
                    finish()
                    Log.d(TAG, "Install failed! $status, $message")
                }
                PackageInstaller.STATUS_FAILURE_CONFLICT -> {
                    Toast.makeText(this, "安装失败,请重试", Toast.LENGTH_SHORT).show()
                    finish()
                    Log.d(TAG, "Install failed! $status, $message")
                }
                PackageInstaller.STATUS_FAILURE_STORAGE -> {
                    Toast.makeText(this, "安装失败,请重试", Toast.LENGTH_SHORT).show()
                    finish()
                    Log.d(TAG, "Install failed! $status, $message")
                }
                else -> {
                    Toast.makeText(this, "安装失败,解压文件可能已丢失或损坏，请重试", Toast.LENGTH_SHORT)
                        .show()
                    finish()
                }


            }
        }

    }

    private fun targetsOwnPackage(target: Intent): Boolean {
        // The intent counts as ours if its explicit component or package is this app, or if it
        // resolves to an activity in this app.
        if (target.component?.packageName == packageName || target.`package` == packageName) {
            return true
        }
        return target.resolveActivity(packageManager)?.packageName == packageName
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mExecutorService != null && !mExecutorService!!.isShutdown) {
            // shutdown stops new tasks but lets a running install task continue to completion.
            mExecutorService!!.shutdown()
        }
        // Runs after shutdown so that an uncommitted session is abandoned when the activity goes
        // away.
        abandonSession()
    }

}
