/*
 * Drives the screen-translation feature: it checks the overlay and usage-stats permissions, asks
 * the user to allow screen capture, then starts the recording service and the floating-window
 * services. Those services and the UI observe the LiveData and StateFlow fields held here. Call
 * init from the host activity first. Then checkPermissionAndShowDialog, or drawOverAgree after the
 * overlay dialog, leads to startTransService and the capture prompt, whose result starts the
 * services. All state is process-wide in this object, and stopTransService resets the visibility
 * flags.
 */
package com.quatator.transballlibrary

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Process
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.quatator.transballlibrary.base.AppClient
import com.quatator.transballlibrary.base.YResult
import com.quatator.transballlibrary.net.HomeRepsitory
import com.quatator.transballlibrary.net.TransBallConfigResp
import com.quatator.transballlibrary.utils.Utils.isServiceRunning
import com.quatator.transballlibrary.utils.Utils.logD
import com.quatator.transballlibrary.utils.Utils.stopService
import com.quatator.transballlibrary.utils.Utils.toastSafe
import com.quatator.transballlibrary.utils.checkRecordPermission
import com.quatator.transballlibrary.utils.checkSuspendedWindowPermission
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

object TransBallManager {


    /**
     * Set only by setTransConfig, which stores its packageName argument here.
     */
    internal var currentAccGamePackageName = ""

    internal var transBallTimes: Int = 0



    /**
     * Null until setTransConfig builds it.
     */
    internal var transConfig: TransBallConfigResp? = null

    /**
     * Set to true by showTransBtn and false by stopTransService. It is assigned synchronously, so
     * collectors see the change at once, unlike the posted LiveData values.
     */
    var transOpen = MutableStateFlow(false)


    internal var isShowWindow = MutableLiveData<Boolean>()
    internal var isShowSuspendWindow = MutableLiveData<Boolean>()
    internal var isVisible = MutableLiveData<Boolean>()

    /**
     * 翻译文本Data
     */

    internal var updateTextData = MutableLiveData<List<ScreenRecordTextData>>()
    /**
     * Posted true by stopTransService so observers can hide the translation view.
     */
    internal var hideTransLiveData = MutableLiveData(false)

    /**
     * 显示按钮动画
     */
    internal var showBtnAnimateLiveData = MutableLiveData(0)


    internal var transSuccess: () -> Unit = {}
    /**
     * Stored by init; startTransService and startTrans do nothing while it is null.
     */
    internal var mainActivity: FragmentActivity? = null


    private var mMediaProjectionManager: MediaProjectionManager? = null

    /**
     * With no arguments this gives "kor" to "zh" with no package and zero times; the ids and gray
     * flag are always set to 0.
     */
    fun setTransConfig(from: String = "kor",to : String = "zh",packageName :String = "",tNum : Int = 0){
        transConfig = TransBallConfigResp(
            id = 0,
            android_game_id = 0,
            init_language = from,
            target_language = to,
            is_gray = 0
        )
        this.currentAccGamePackageName = packageName
        transBallTimes = tNum
    }
    fun updateTransNum(tNum : Int){
        transBallTimes = tNum
    }

    /**
     * Registered in init; before that it is null and the capture prompt is never launched.
     */
    private var reqRecordService: ActivityResultLauncher<Intent>? = null

    fun stopTransService(){
        isVisible.postValue(false)
        hideTransLiveData.postValue(true)
        transOpen.value = false
        // Stops the service only if it is running, so repeated calls are harmless.
        if (isServiceRunning(ScreenRecordService::class.java)) {
            stopService(ScreenRecordService::class.java)
        }
    }

    fun init(activity: FragmentActivity,ctx: Context, onSuccess: () -> Unit = {}) {
        AppClient.CONTEXT = ctx
        mainActivity = activity
        transSuccess = onSuccess
        // registerForActivityResult must run before the activity reaches STARTED, so init belongs
        // in onCreate or earlier.
        reqRecordService = activity?.registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            logD("it.resultCode == ${it.resultCode}")
            // A cancelled or denied capture prompt gives another result code and is ignored.
            if (it.resultCode == Activity.RESULT_OK) {
                try {
                    // Guards against starting a second recording session if the prompt result
                    // arrives while one runs.
                    if (!isServiceRunning(ScreenRecordService::class.java)) {
                        showTransBtn(activity)
                        val intent = Intent(activity, ScreenRecordService::class.java)
                        // The result code and data Intent are forwarded so the service can obtain
                        // the screen projection.
                        intent.putExtra("resultCode", it.resultCode)
                        intent.putExtra("data", it.data)
                        intent.action = "start_record_service"
                        activity.startService(intent)
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }
        // MainScope is not tied to any lifecycle; a failed or errored fetch leaves the token
        // empty.
        MainScope().launch {
            try {
                HomeRepsitory().getBaiduAcToken().let {
                    if (it is YResult.Success) {
                        // A null access_token becomes the string "null" here, not an empty string.
                        baiduToken = it.data?.access_token.toString()
                    } else if (it is YResult.Error) {
                        it.exception.message
                    }
                }
            } catch (e : Exception){
                return@launch
            }
        }


    }

    /**
     * Empty until the fetch in init succeeds.
     */
    internal var baiduToken = ""


    /**
     * Entry point after the user agrees to the overlay dialog; it rechecks overlay permission
     * before moving on.
     */
    fun drawOverAgree() {
        checkAppUsePermission()
    }

    private var showDrawOverDialog :() -> Unit = {}
    private var showAppUseDialog :() -> Unit = {}
    /**
     * The callbacks are stored because later steps in checkAppUsePermission need them.
     */
    fun checkPermissionAndShowDialog(mShowDrawOverDialog: () -> Unit,mShowAppUseDialog: () -> Unit){
        showAppUseDialog = mShowAppUseDialog
        showDrawOverDialog = mShowDrawOverDialog
        checkSuspendedWindowPermission(
            allGrantedBlock = { checkAppUsePermission() },
            notGrantedBlock = { showDrawOverDialog() }
        )
    }

    /**
     * Does nothing without mainActivity, and does not prompt again while the service runs.
     */
    fun startTransService() {
        logD("mainActivity : $mainActivity")
        mainActivity?.let {
            checkRecordPermission(it, allGrantedBlock = {
                logD("allGrantedBlock")
                if (!isServiceRunning(ScreenRecordService::class.java)) {
                    logD("reqRecordService : ${reqRecordService.toString()}")
                    mMediaProjectionManager = it.getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE
                    ) as MediaProjectionManager
                    // Opens the system capture-consent screen; its result goes to the callback
                    // registered in init.
                    val captureIntent = mMediaProjectionManager!!.createScreenCaptureIntent()
                    reqRecordService?.launch(captureIntent)
                }
            }, notAllGranted = {
                logD("allGrantedBlock not")
                toastSafe("未开启权限，请开启后再试")
            })
        }
    }

    /**
     * 开始翻译
     */
    internal fun startTrans(){
        // Sends the "record_video" action to the recording service.
        mainActivity?.let {
            val intent = Intent(it, ScreenRecordService::class.java)
            intent.action = "record_video"
            it.startService(intent)
        }
    }

    /**
     * Starts both floating-window services before the recording service is started.
     */
    private fun showTransBtn(activity: FragmentActivity) {
        activity.startService(Intent(activity, ScreenRecordSuspendwindowService::class.java))
        activity.startService(Intent(activity, StartRecordBtnSuspendwindowService::class.java))
        transOpen.value = true
        isShowSuspendWindow.postValue(true)
        isVisible.postValue(true)
    }



    /**
     * 检查是否开启应用使用权限
     */
    private fun checkAppUse(noPermission : () -> Unit) {
        //检测是否开启应用使用权限
        val usageStatsManager: AppOpsManager =
            AppClient.CONTEXT.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        // Only MODE_ALLOWED counts as granted; any other mode, such as MODE_DEFAULT, goes to
        // noPermission.
        val mode = usageStatsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), AppClient.CONTEXT.packageName
        )
        if (mode == AppOpsManager.MODE_ALLOWED) {
            startTransService()
        } else {
            noPermission()
            logD("未开启")
        }
    }

    /***
     * 检查是否有悬浮窗权限
     */
    private fun checkAppUsePermission() {
        // The not-granted block is empty, so without overlay permission this step does nothing.
        checkSuspendedWindowPermission(allGrantedBlock = {
            if (Settings.canDrawOverlays(mainActivity)) {
                isShowSuspendWindow.postValue(true)
            }
            checkAppUse { showAppUseDialog() }
        }, {})
    }

}
