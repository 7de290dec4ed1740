/*
 * Shows a centered confirmation dialog whose description, optional title, text color, description
 * height and width fraction come from public properties that are applied once when the views are
 * initialized. The confirm button notifies the optional ConfirmCallback and then closes the
 * dialog, while cancel only closes it. The dialog registers itself as a lifecycle observer on the
 * hosting activity, so the activity's ON_DESTROY event closes the dialog if it is still on screen.
 */
package com.evledex.asrsdk.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evledex.asrsdk.R
import unnamed.BaseDialog
import unnamed.ConfirmCallback
import unnamed.DensityUtil
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

class AstDeleteConfirmDialog(context: Context, private val listener: ConfirmCallback?) :
    BaseDialog(context), LifecycleObserver {
    private val descView by lazy { findViewById<TextView>(R.id.tvDesc) }
    private val titleView by lazy { findViewById<TextView>(R.id.tvTitle) }
    var message: String = ""
    var subMessage: String = ""
    /**
     * Used directly as a pixel height for the description, unless it equals
     * ViewGroup.LayoutParams.WRAP_CONTENT, which keeps the layout's height and applies fixed dp
     * margins instead.
     */
    var height: Int = 122
    var textColor: Int = R.color.color_gray_33
    var widthRatio: Float = 0.75f
    var bold: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.asr_layout_dialog_ast_delete_confirm
    }

    override fun initViews() {
        // dismiss together with the hosting activity
        (mContext as AppCompatActivity).lifecycle.addObserver(this)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { onConfirmClick(it) }
        // An empty message keeps whatever text the layout already provides.
        if (message.isNotEmpty()) {
            descView.text = message
        }
        val lp = descView.layoutParams as LinearLayout.LayoutParams
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.topMargin = DensityUtil.dp2px(10f)
            lp.bottomMargin = DensityUtil.dp2px(20f)
        } else {
            lp.height = height
        }
        descView.layoutParams = lp
        descView.setTextColor(ContextCompat.getColor(mContext, textColor))

        if (subMessage.isNotEmpty()) {
            titleView.text = subMessage
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }
        if (bold) {
            titleView.setTypeface(null, Typeface.BOLD)
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { onCancelClick(it) }
    }


    private fun onConfirmClick(view: View) {
        listener?.onConfirm()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun applyWindowParams() {
        val window = window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        // For example, a display 1080 px wide with the default ratio 0.75 gives a window 810 px
        // wide.
        val width = context.resources.displayMetrics.widthPixels * widthRatio
        params?.width = width.toInt()
        window?.setWindowAnimations(R.style.dialog_alpha)
        window?.attributes = params
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (isShowing) {
            dismiss()
        }
    }

}
