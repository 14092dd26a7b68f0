/*
 * Makes a view that lives in a WindowManager window draggable by finger, and after a real drag
 * slides it to the nearer left or right screen edge. ACTION_DOWN records the raw touch point. Each
 * ACTION_MOVE shifts wl by the delta since the previous event and reapplies it with
 * updateViewLayout. ACTION_UP animates wl.x to the edge. The drag flag decides whether the up
 * event is consumed, so a touch that never moved returns false and the view's own touch and click
 * handling still runs.
 */
package com.quatator.transballlibrary

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import com.quatator.transballlibrary.utils.Utils

import kotlin.math.pow
import kotlin.math.sqrt

class ItemViewTouchListener(
    val wl: WindowManager.LayoutParams,
    val windowManager: WindowManager
) : View.OnTouchListener {
    /**
     * Raw screen position of the previous event, so each move applies only the step since the last
     * one.
     */
    private var x = 0
    private var y = 0
    // 移动是否在拖动
    private var mIsDrug = true
    // 松手后贴边的动画
    private var weltAnimator: ValueAnimator? = null

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {//按下
                mIsDrug = false
                x = motionEvent.rawX.toInt()
                y = motionEvent.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {//移动
                val nowX = motionEvent.rawX.toInt()
                val nowY = motionEvent.rawY.toInt()
                val movedX = nowX - x
                val movedY = nowY - y
                if (!mIsDrug) {
                    // Measured per event, not from the down point: a step from (100,100) to
                    // (101,101) is about 1.41 px and is not a drag, while a step to (102,100) is
                    // exactly 2 and is.
                    mIsDrug = sqrt(movedX.toDouble().pow(2.0) + movedY.toDouble().pow(2.0)) >= 2
                }
                x = nowX
                y = nowY
                // The window follows the finger even before the drag flag is set.
                wl.x = wl.x + movedX
                wl.y = wl.y + movedY
                // 更新容器布局
                windowManager.updateViewLayout(view, wl)
            }
            MotionEvent.ACTION_UP -> { //拖动越界处理

                if (mIsDrug) {
                    val screenWidthHalf: Int = Utils.screenWidth / 2 //屏幕宽度一半
                    val nowX = motionEvent.rawX.toInt() //拖动后浮窗的X
                    // Example: with screenWidth 1080 and wl.width 160, releasing at rawX 700 (not
                    // below 540) gives endX 920, and releasing at rawX 300 gives endX 0.
                    val endX = if (nowX < screenWidthHalf) 0 else Utils.screenWidth - wl.width //到达终点的X
                    if (null == weltAnimator) { //首次使用时创建贴边动画
                        // The animator is created on the first drag and reused afterwards; the
                        // update listener captures this view and wl.
                        weltAnimator = ValueAnimator.ofInt(nowX, endX)
                        weltAnimator?.let {
                            it.interpolator = LinearInterpolator()
                            it.setDuration(250)
                            it.addUpdateListener { animation ->
                                val endX = animation.animatedValue as Int
                                wl.x = endX
                                windowManager.updateViewLayout(view, wl)
                            }
                        }
                    }
                    // 运行动画
                    weltAnimator?.let {
                        // Both ends are replaced on every release, starting from the window's
                        // current wl.x, so the values given at creation only matter as a
                        // placeholder.
                        it.setIntValues(wl.x, endX)
                        it.start()
                    }
                    return true
                }
                // Returning false lets a tap without movement reach the view's normal touch
                // handling.
                return false
            }
        }
        return false
    }
}
