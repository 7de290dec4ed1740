/*
 * Shows one result segment's text for editing and lets the user save it or rename the segment's
 * title, handing both actions to AiContentEditPresenter. start packs the arguments into a
 * ResultSegment extra. initViews reads that extra back into aiContent, and initData fills the
 * EditText, wires the buttons and follows the soft keyboard. While the keyboard is up the save and
 * cancel bar is visible, and it is hidden otherwise. applyNewName shows a new title and posts an
 * AstRenameEvent for the same sourceId.
 */
package com.evledex.asrsdk.ui.aiprocess

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ixbevio.BaseTitleActivity
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.AstRenameEvent
import unnamed.AiContentEditPresenter
import unnamed.AsrConfig
import unnamed.ApiClient
import unnamed.InputDialog
import unnamed.Presenter
import unnamed.ResultSegment
import unnamed.ToastUtil
import org.greenrobot.eventbus.EventBus
import unnamed.setOnSoftInputShowListener

class AstAiContentEditActivity : BaseTitleActivity<AiContentEditPresenter>() {

    companion object {
        /**
         * Wraps the arguments in a ResultSegment under the "aiContent" key, the same key initViews
         * reads with getSerializableExtra.
         */
        fun start(context: Context, sourceId: String, index: Int, param: Int, voiceName: String, tag: Int?, content: String) {
            val intent = Intent(context, AstAiContentEditActivity::class.java)
            val aiContent = ResultSegment(sourceId, index, content, param, voiceName, tag)
            intent.putExtra("aiContent", aiContent)
            context.startActivity(intent)
        }
    }

    private var aiContent: ResultSegment? = null
    /**
     * Indents only the first line by the width of AsrConfig.sectionSpace measured in the
     * EditText's own paint, and later lines get a margin of 0. The lazy property measures once, on
     * first use, after the layout exists.
     */
    private val leadingMarginSpan by lazy {
        val width = findViewById<EditText>(R.id.etContent).paint.measureText(AsrConfig.sectionSpace).toInt()
        LeadingMarginSpan.Standard(width, 0)
    }

    /**
     * Sum of the divider and bottom bar heights, set by measureBottomBar after layout and 0 until
     * then.
     */
    private var bottomBarHeight = 0
    /**
     * Raw screen Y of the most recent ACTION_DOWN on the EditText.
     */
    private var touchRawY = 0
    private val editTitleView by lazy {
        findViewById<TextView>(R.id.tvTitle)
    }
    private val textBounds = Rect()

    override fun createPresenter(): AiContentEditPresenter {
        return AiContentEditPresenter(this)
    }

    override fun getLayoutId() = 0

    override fun getTitleLayoutId() = R.layout.asr_layout_activity_ai_content_edit

    override fun initViews() {
        // Null when the extra is missing, and then save and rename only show ast_invalid_params.
        aiContent = intent?.getSerializableExtra("aiContent") as ResultSegment?
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        if (AsrConfig.debugEnabled) {
            findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        }
        findViewById<EditText>(R.id.etContent).apply {
            val spannableString = SpannableString(aiContent?.content)
            // Only segments whose isTypeTwo is true get the first-line indent. The
            // INCLUSIVE_INCLUSIVE span grows with text typed at either end, so new text keeps the
            // indent.
            if (aiContent?.isTypeTwo() == true) {
                spannableString.setSpan(leadingMarginSpan, 0, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            setText(spannableString)
        }
        findViewById<View>(R.id.ivBack).setOnClickListener(::onBackClick)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(::onCancelClick)
        findViewById<TextView>(R.id.tvSave).setOnClickListener(::onSaveClick)

        editTitleView.text = aiContent?.voiceName
        findViewById<View>(R.id.bt_rename).run {
            visibility = View.VISIBLE
            setOnClickListener(::onRenameClick)
        }

        // Posted so the heights are read after the layout pass, when they are no longer 0.
        findViewById<LinearLayout>(R.id.llBottom).post {
            measureBottomBar()
        }
        findViewById<EditText>(R.id.etContent).setOnTouchListener { _, event ->
            onEditTouch(event)
        }
        findViewById<EditText>(R.id.etContent).clearFocus()
        // Keeps the bottom bar shown only while the soft keyboard is visible.
        setOnSoftInputShowListener(hide = {
            setBottomBarVisible(false)
        }, show = {
            setBottomBarVisible(true)
        })
    }


    /**
     * Saves the EditText content with surrounding whitespace trimmed, together with the original
     * segment.
     */
    private fun onSaveClick(view: View) {
        if (aiContent == null) {
            ToastUtil.showText(getString(R.string.ast_invalid_params))
        } else {
            (presenter as AiContentEditPresenter).save(aiContent!!, findViewById<EditText>(R.id.etContent).text.toString().trim())
        }
    }

    private fun onRenameClick(view: View) {
        if (aiContent == null) {
            ToastUtil.showText(getString(R.string.ast_invalid_params))
        } else {
            val dialog = InputDialog(this)
                    .setText(editTitleView.text.toString())
            dialog.onConfirm = {
                validateAndRename(it)
            }
            dialog.show()
        }
    }

    /**
     * Returns false with a toast for an empty name or one longer than 24 characters. Otherwise it
     * shows loading, asks the presenter to rename by sourceId and index, reports status "4" and
     * returns true. The return in the else branch skips the toast. For example, a 25-character
     * name selects the second message and returns false.
     */
    private fun validateAndRename(it: String): Boolean {
        val messageId = when {
            TextUtils.isEmpty(it) -> R.string.please_input_a_new_file_name
            it.length > 24 -> R.string.please_input_a_file_name_not_more_than_24_char
            else -> {
                showLoadingDialog()
                (presenter as AiContentEditPresenter).rename(aiContent!!.sourceId, aiContent!!.index, it)
                ApiClient.reportHandleStatus(aiContent!!.sourceId, "4")
                return true
            }
        }
        ToastUtil.showRes(messageId)
        return false
    }


    private fun onCancelClick(view: View) {
        finish()
    }

    private fun measureBottomBar() {
        val line = findViewById<View>(R.id.lineView)
        val ll = findViewById<LinearLayout>(R.id.llBottom)
        bottomBarHeight = line.height + ll.height
    }

    /**
     * Records the touch-down position and returns false, so the EditText still handles the touch
     * itself.
     */
    private fun onEditTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchRawY = event.rawY.toInt()
        }
        return false
    }


    private fun setBottomBarVisible(visible: Boolean) {
        findViewById<View>(R.id.lineView).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llBottom).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Requires aiContent to be non-null. The posted event carries the sourceId, null and the new
     * name.
     */
    fun applyNewName(newName: String) {
        editTitleView.text = newName
        EventBus.getDefault().post(AstRenameEvent(aiContent!!.sourceId, null, newName))
    }
}
