/*
 * A lifecycle-bound service that shows a floating button over other apps and drives it from
 * LiveData held in TransBallManager. onCreate registers three observers: one toggles the view's
 * visibility, one adds the overlay or removes it, and one starts or stops a coroutine that swaps
 * the button image. showWindow builds the overlay layout params and inflates the view. It attaches
 * a touch listener and a click handler, then adds the view to the window manager. On a click, the
 * handler compares the foreground app with the accelerated game package and the host app package,
 * checks the remaining count, and then starts translation, posts on-screen text or shows a toast.
 */
package com.quatator.transballlibrary

import android.annotation.SuppressLint
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import coil.load
import com.quatator.transballlibrary.utils.Utils
import com.quatator.transballlibrary.utils.Utils.click
import com.quatator.transballlibrary.utils.Utils.show
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StartRecordBtnSuspendwindowService : LifecycleService() {

    private var btn: ImageView? = null
    private lateinit var windowManager: android.view.WindowManager
    private var floatRootView: View? = null
    /**
     * Set by showWindow; while it is true, another true from isShowSuspendWindow does not add the
     * view a second time.
     */
    private var hasShow = false

    /**
     * Holds the running frame-swap coroutine so that a stop signal or a restart can cancel it.
     */
    var job: Job? = null

    override fun onCreate() {
        super.onCreate()
        initObserve()
    }

    private fun initObserve() {
        // Observed with this service as the lifecycle owner, so the callback stops when the
        // service is destroyed.
        TransBallManager.isVisible.observe(this) {
            floatRootView?.isVisible = it
        }
        TransBallManager.isShowSuspendWindow.observe(this) {
            Utils.logD("isShowSuspendWindow")
            if (it) {
                if (!hasShow) {
                    showWindow()
                }
            } else {
                if (!Utils.isNull(floatRootView)) {
                    // windowToken is non-null only while the view is attached, so removeView runs
                    // only for a view that is currently added.
                    if (!Utils.isNull(floatRootView?.windowToken)) {
                        if (!Utils.isNull(windowManager)) {
                            windowManager.removeView(floatRootView)
                        }
                    }
                }
            }
        }

        TransBallManager.showBtnAnimateLiveData.observeForever {
            // Code 1 starts the alternating animation; code 2 cancels it and leaves the first
            // frame showing; any other value is ignored.
            if (it == 1) {
                Utils.logD("baidu startBtnAnimate")
                showBtnAnimate()
            } else if (it == 2) {
                Utils.logD("baidu stopBtnAnimate")
                job?.cancel()
                btn?.load(R.mipmap.ic_trans_btn_1)
                btn?.show()
            }
        }
    }

    fun showBtnAnimate(){
        // Cancelling the previous job first keeps a single loop writing to btn at a time.
        if (job?.isActive == true){
            job?.cancel("")
        }
        job = lifecycleScope.launch {
            // Alternate between the two button frames
            delay(10)
            btn?.load(R.mipmap.ic_trans_btn_1)
            delay(500 + 10)
            // Each pass shows frame 2 for 520 ms (510 + 10) and frame 1 for 510 ms, repeating
            // until the job is cancelled or lifecycleScope ends.
            while (true) {
                btn?.load(R.mipmap.ic_trans_btn_2)
                delay(500 + 10)
                delay(10)
                btn?.load(R.mipmap.ic_trans_btn_1)
                delay(500 + 10)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showWindow() {
        hasShow = true
        //获取系统服务。初始化WindowManager。
        windowManager = getSystemService(WINDOW_SERVICE) as android.view.WindowManager
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        //获取含有全局信息的WindowManager.LayoutParams对象。
        val layoutParams = android.view.WindowManager.LayoutParams()
        // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26; TYPE_PHONE is the older
        // equivalent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams.format = PixelFormat.RGBA_8888
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the button through to it.
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        // height is WRAP_CONTENT (-2), so height / 2 is -1 and y becomes heightPixels / 2 + 1; for
        // a 2400 px display, y is 1201.
        layoutParams.y = dm.heightPixels / 2 - layoutParams.height / 2
        //获取浮动窗口视图所在布局。
        //获取浮动窗口视图所在布局
        floatRootView = LayoutInflater.from(this)
            .inflate(R.layout.activity_float_btn_item, null)

        // The listener receives the same layoutParams instance that is passed to addView below.
        floatRootView?.setOnTouchListener(ItemViewTouchListener(layoutParams, windowManager))

        btn = floatRootView?.findViewById(R.id.ivTransBtn)

        floatRootView?.click {

            TransBallManager.hideTransLiveData.postValue(true)

            val topApp = Utils.topApp

            Utils.logD("topApp $topApp")
            Utils.logD("UserInfo.currentAccGamePackageName  ${TransBallManager.currentAccGamePackageName}")
            Utils.logD("当前是否加速应用 ${TransBallManager.currentAccGamePackageName == topApp}")

            Utils.logD("transBallTimes ${TransBallManager.transBallTimes}")

            Utils.logD("mainActivity?.packageName.toString() ${TransBallManager.mainActivity?.packageName.toString()}")

            // With the accelerated game in front: a count of 0 outside the host app posts centered
            // text, a count of 0 inside the host app shows a toast, and any other count starts
            // translation.
            if (TransBallManager.currentAccGamePackageName == topApp) {
                if (TransBallManager.transBallTimes == 0 && topApp != TransBallManager.mainActivity?.packageName.toString()) {
                    TransBallManager.updateTextData.postValue(
                        listOf(
                            ScreenRecordTextData(
                                Utils.screenWidth/2f-260,
                                Utils.screenHeight/2f,
                                "翻译次数已用完，请前往购买",
                                20,
                                textViewWidth = FrameLayout.LayoutParams.WRAP_CONTENT,
                                textViewHeight = FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    )
                } else if (TransBallManager.transBallTimes == 0 && topApp == TransBallManager.mainActivity?.packageName.toString()) {
                    Utils.toastSafe("翻译次数已用完，请前往充值页面购买")
                } else {
                    TransBallManager.startTrans()
                }
            } else if (topApp != TransBallManager.mainActivity?.packageName.toString()) {
                TransBallManager.updateTextData.postValue(
                    listOf(
                        ScreenRecordTextData(
                            Utils.screenWidth/2f-400,
                            Utils.screenHeight/2f,
                            "翻译功能仅在加速器已加速游戏界面使用",
                            20,
                            textViewWidth = FrameLayout.LayoutParams.WRAP_CONTENT,
                            textViewHeight = FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                )
            } else {
                Utils.toastSafe("翻译功能仅在加速器已加速游戏界面使用")
            }
        }

        // Adding a window of these overlay types requires the draw-over-other-apps permission.
        windowManager.addView(floatRootView, layoutParams)
    }
}
