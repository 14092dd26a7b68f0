/*
 * Runs a lifecycle-bound service that shows a full-screen overlay window and draws positioned text
 * labels on it, all driven by LiveData on TransBallManager. isShowSuspendWindow adds the window
 * through showWindow, with hasShow preventing a second add, or removes it when false. isVisible
 * toggles the root's visibility. updateTextData rebuilds every label in flRoot from a list of
 * ScreenRecordTextData, and hideTransLiveData clears them. showWindow must run before any removal
 * can happen, because it is where windowManager is assigned and the root is inflated.
 */
package com.quatator.transballlibrary

import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleService

import com.quatator.transballlibrary.utils.Utils
import com.quatator.transballlibrary.utils.Utils.click
import com.quatator.transballlibrary.utils.Utils.hide
import com.quatator.transballlibrary.utils.Utils.show
import com.quatator.transballlibrary.utils.dp2px

/**
 * 录屏悬浮窗服务，用于实时显示文字
 */
class ScreenRecordSuspendwindowService : LifecycleService() {
    private lateinit var windowManager: WindowManager
    private var floatRootView: View? = null
    /**
     * hasShow is cleared when the window is removed, so the window can be added again.
     */
    private var hasShow = false

    override fun onCreate() {
        super.onCreate()
        initObserve()
    }

    private fun initObserve() {
        // Until showWindow has inflated the root, floatRootView is null and this does nothing.
        TransBallManager.isVisible.observe(this) {
            floatRootView?.visibility = if (it) View.VISIBLE else View.GONE
        }
        TransBallManager.isShowSuspendWindow.observe(this) {
            if (it) {
                if (!hasShow) showWindow()
            } else {
                // Removal goes ahead only for an inflated root that is still attached, meaning it
                // has a non-null windowToken.
                if (Utils.isNull(floatRootView)) return@observe
                if (Utils.isNull(floatRootView?.windowToken)) return@observe
                if (Utils.isNull(windowManager)) return@observe
                windowManager.removeView(floatRootView)
                hasShow = false
            }
        }
        TransBallManager.updateTextData.observe(this) {
            Utils.logD("updateTextData : ${TransBallManager.updateTextData}")
            // Updates that arrive while the window is not shown are dropped, not queued, so a
            // window shown later stays empty until the next emission.
            if (hasShow) {
                // A click on flRoot runs hide, so each new text update shows the root again.
                floatRootView?.let { root -> root.show() }

                floatRootView?.findViewById<FrameLayout>(R.id.flRoot)?.apply{
                    // Clearing first means each emission replaces the whole label set; an empty
                    // list leaves the overlay blank.
                    removeAllViews()
                    it.forEach {
                        // textSize is passed as a Float, and TextView.textSize treats it as sp.
                        addTextView(this,
                            it.x,
                            it.y,
                            it.text,
                            it.textColor,
                            it.textSize.toFloat(),
                            it.textViewWidth,
                            it.textViewHeight
                        )
                    }
                }
            }
        }
        TransBallManager.hideTransLiveData.observe(this){
            if(it){
                floatRootView?.findViewById<FrameLayout>(R.id.flRoot)?.apply{
                    removeAllViews()
                }
            }
        }
    }

    private fun showWindow() {
        // Set before the window is added, so an emission that repeats true cannot add the window a
        // second time.
        hasShow = true
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val params = WindowManager.LayoutParams()
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; both types need the
        // overlay-drawing permission.
        params.type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        params.format = PixelFormat.RGBA_8888
        //不获取焦点，窗口外的触摸事件交给后面的窗口处理
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // With LEFT|TOP gravity, params.x and params.y are offsets from the top-left corner.
        params.gravity = Gravity.LEFT or Gravity.TOP
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.x = metrics.widthPixels / 2 - params.width / 2
        params.y = metrics.heightPixels / 2 - params.height / 2
        floatRootView = LayoutInflater.from(this)
            .inflate(R.layout.activity_float_screen_record_item, null)
        floatRootView?.findViewById<FrameLayout>(R.id.flRoot)?.let { flRoot ->
            flRoot.click {
                Utils.logD("floatRootView click")
                it.hide()
            }
        }
        windowManager.addView(floatRootView, params)
    }

    override fun onDestroy() {
        // The view is removed only if it is still attached, since removing an unattached view from
        // WindowManager throws.
        if (floatRootView?.windowToken != null) windowManager.removeView(floatRootView)
        super.onDestroy()
    }

    private fun addTextView(
        flRoot: FrameLayout,
        xzb: Float = 0f,
        yzb: Float = 0f,
        tvText: String,
        textColor: Int = Color.WHITE,
        tsize: Float = 13f,
        /*wrap_content是-2 match_parent是-1*/
        textViewWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        textViewHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    ) {
        val subtitleTextView = TextView(this@ScreenRecordSuspendwindowService).apply {
            text = tvText
            // Inside FrameLayout, x and y position the label in pixels from flRoot's top-left.
            // Unlike the size, they are not converted from dp.
            x = xzb
            y = yzb
            this.setTextColor(textColor)
            textSize = tsize
            this.background = getResources().getDrawable(R.drawable.bg_screen_record, null)
            // Width and height are converted with dp2px, while position is taken as is.
            val params = ViewGroup.LayoutParams(dp2px(textViewWidth), dp2px(textViewHeight))
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = params
            includeFontPadding = false //设置文字上下边距
            // Any width other than WRAP_CONTENT (-2) gives a fixed box, so uniform auto-size
            // resizes the text from 3 to 100 sp in 1 sp steps to fit it. This overrides the tsize
            // value.
            if (textViewWidth != -2) {
                Utils.logD("TextViewCompat.setAutoSizeTextTypeWithDefaults")
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this,
                    3,
                    100,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            }
        }
        flRoot.addView(subtitleTextView)
    }
}
