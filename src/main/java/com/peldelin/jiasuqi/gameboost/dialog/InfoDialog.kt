/*
 * Shows a centred consent dialog whose text holds two tappable agreement titles, each opening a
 * web page through goOutWebView. A Builder collects the agree and refuse listeners and passes
 * itself to the fragment in build(). The dialog reads those listeners only when a button is
 * tapped. The layout is inflated in onCreateView, the window is sized in onStart, and the buttons
 * and spans are wired in onViewCreated through initView.
 */
package com.peldelin.jiasuqi.gameboost.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.util.click
import com.peldelin.jiasuqi.gameboost.util.goOutWebView

class InfoDialog constructor() : DialogFragment() {

    /**
     * This stays null when the fragment is made with the no-argument constructor, as happens when
     * the system recreates it. Every use is a safe call, so taps then only dismiss the dialog.
     */
    var builder: Builder? = null

    interface OnAgreeClickListener {
        fun onClick()
    }

    interface OnNegativeClickListener {
        fun onClick()
    }

    constructor(builder: Builder) : this() {
        this.builder = builder
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_user_info, container, true)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //Resize view
        activity?.windowManager?.defaultDisplay?.getMetrics(DisplayMetrics())
        // Only height and gravity change, so the width stays as the dialog theme sets it. The
        // attributes must be assigned back before the window applies them.
        val params = dialog?.window?.attributes
        params?.let {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.CENTER
            dialog?.window?.attributes = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        val tvContetInfo = view.findViewById<TextView>(R.id.tvContetInfo)!!
        val tvAgree = view.findViewById<TextView>(R.id.tvAgree)!!
        val tvRefuse = view.findViewById<TextView>(R.id.tvRefuse)!!
        // dismiss() runs before the listener, so the dialog is already closing when the listener
        // acts.
        tvAgree.click {
            dismiss()
            builder?.getAgreeClickListener()?.onClick()
        }
        tvRefuse.click {
            dismiss()
            builder?.getNegativeClickListener()?.onClick()
        }
        tvContetInfo.setText(bottomText(), TextView.BufferType.SPANNABLE)
        // Taps reach the ClickableSpans from bottomText only through this movement method; without
        // it the spans are drawn but do nothing when touched.
        tvContetInfo.movementMethod = LinkMovementMethod.getInstance()
        isCancelable = builder?.clickCancel == true
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Turns the two agreement titles in the fixed text into clickable spans. If an end index would
     * run past the text, it returns the string with only the spans added so far.
     */
    private fun bottomText(): SpannableString {
        val all =
            ("《AK加速器使用条款》\n\n在您使用AK游戏器加速前,请您阅读并了解:《AK加速器用户协议》与《AK加速器隐私政策》点击同意即表示您已阅读并同意全部政策和协议。")
        val spannableString = SpannableString(all)

        // 用户协议 点击文本处理开始
        val useString = "《AK加速器用户协议》"
        val startUseIndex = spannableString.indexOf(useString)
        // Each title, brackets included, is 11 characters long, so start + 11 is the title's
        // exclusive end.
        val endUseIndex = startUseIndex + 11
        if (endUseIndex > spannableString.length) return spannableString
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                goOutWebView("https://www.boost-portal.example/html/service-agreement.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF01DAE3")
            }
        }, startUseIndex, endUseIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // 用户协议 点击文本处理结束
        // 隐私政策 紧跟在 "与" 之后
        val startScIndex = endUseIndex + 1
        // The second title starts one character after the first ends. For example, if the first
        // title spans 30 to 41, the second spans 42 to 53.
        val endScIndex = startScIndex + 11
        if (endScIndex > spannableString.length) return spannableString
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                goOutWebView("https://www.boost-portal.example/html/privacy-agreement.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF01DAE3")
            }
        }, startScIndex, endScIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // 隐私政策 点击文本处理结束
        return spannableString
    }

    /**
     * Holds the listeners that the dialog calls when its buttons are tapped. Of the constructor
     * values, the dialog reads only clickCancel.
     */
    class Builder(
        val context: Context,
        val clickCancel: Boolean = false,
        val tvTitleInfo: String = "",
        val tvContetInfo: String = "",
    ) {
        private var onAgreeClickListener: OnAgreeClickListener? = null
        private var onNegativeClickListener: OnNegativeClickListener? = null

        fun onAgreeClick(agreeClickListener: OnAgreeClickListener): Builder {
            this.onAgreeClickListener = agreeClickListener
            return this
        }

        fun onNegativeClick(onNegativeClickListener: OnNegativeClickListener): Builder {
            this.onNegativeClickListener = onNegativeClickListener
            return this
        }

        fun getAgreeClickListener(): OnAgreeClickListener? {
            return onAgreeClickListener
        }

        fun getNegativeClickListener(): OnNegativeClickListener? {
            return onNegativeClickListener
        }

        fun build(): InfoDialog {
            return InfoDialog(this)
        }

    }

}
