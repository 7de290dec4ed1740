/*
 * A dialog anchored at the bottom of the screen collects feedback on a scan task record:
 * selectable reason tags plus up to 300 characters of text. During setup it asks ApiManager for
 * the tag options that match the operation type, and onLoaded puts the result into the grid
 * adapter. Tapping a tag flips that entity's select flag in place. Each tag tap or text edit
 * recomputes whether submit is enabled. Submitting gathers the selected tag ids and the text,
 * disables the button, and sends everything through submitAiRecord. onComplete then re-enables the
 * button, hides the keyboard, reports to the listener and dismisses the dialog.
 */
package app.scanner

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.widget.OperationBarView

class AiAnalyseFeedbackDialog(context: Context,
                              val type: OperationBarView.OperationType,
                              val data: ScanTaskRecord,
                              private val listener: FeedbackListener?
) : PresenterDialog<PresenterImpl>(context), ListLoadCallback2, View.OnClickListener {

    /**
     * Receives the operation type, whether the submit succeeded and an optional message; a null
     * listener means the outcome is reported to no one.
     */
    fun interface FeedbackListener {
        fun onResult(type: OperationBarView.OperationType, success: Boolean, msg: String?)
    }

    /**
     * Each view is looked up once, on first access, and then cached by lazy.
     */
    private val rvType by lazy {
        findViewById<RecyclerView>(R.id.rv_type)
    }

    private val ivClose by lazy {
        findViewById<ImageView>(R.id.iv_close)
    }

    private val etContent by lazy {
        findViewById<EditText>(R.id.et_content)
    }

    private val tvTextCount by lazy {
        findViewById<TextView>(R.id.tv_text_count)
    }

    private val btSubmit by lazy {
        findViewById<Button>(R.id.bt_submit)
    }

    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }

    /**
     * Assigned in initViews, so getSelectedTags or onLoaded called before that would throw.
     */
    private lateinit var mAdapter: BaseQuickAdapter<AiAnalyseAppraiseTagEntity, CommonViewHolder>


    override fun initViews() {
        // Full width, with height wrapping the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        getContentEditText().filters = arrayOf(NameInputFilter())
        ivClose.setOnClickListener(this)
        getSubmitButton().setOnClickListener(this)
        // LIKE gets one title and every other type gets the other.
        tvTitle.text = if (type == OperationBarView.OperationType.LIKE) "点赞" else "点踩"

        mAdapter = TagAdapter(R.layout.cls_base_holder_text)
        // Starts empty, so the grid shows nothing until onLoaded delivers the options.
        mAdapter.setNewData(emptyList())
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Selection is stored on the entity itself, so getSelectedTags reads it back from
                // the adapter data; notifyItemChanged makes TagAdapter restyle that cell.
                val item = adapter.data[position] as AiAnalyseAppraiseTagEntity
                item.select = !item.select
                adapter.notifyItemChanged(position)
                updateSubmitEnabled()
            }
        }
        // Three tags per row; TagSpaceDecoration relies on this span count to find the first row.
        rvType.layoutManager = GridLayoutManager(rvType.context, 3)
        rvType.addItemDecoration(TagSpaceDecoration(rvType))
        rvType.adapter = mAdapter
        getContentEditText().addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: CharSequence?, startIndex: Int, start: Int, end: Int) {
                // Twelve characters shows "12/300"; null text counts as 0.
                tvTextCount.text = "${text?.length ?: 0}/300"
            }

            override fun afterTextChanged(text: Editable?) {
                // Pasting 310 characters deletes indices 300 to 310, leaving 300; that deletion
                // fires the watcher again, which then sees exactly 300 and does not trim.
                if (text != null && text.length > 300) {
                    ToastUtils2.showToastThrottled("最多输入300字")
                    text.delete(300, text.length)
                }
                updateSubmitEnabled()
            }
        })
        // Without a presenter no options are requested, and the grid stays empty.
        val presenter = presenter as PresenterImpl?
        if (presenter != null) {
            // 0 for dislike options, 1 for like options
            ApiManager.loadReviewOptions(
                if (type == OperationBarView.OperationType.UNLIKE) 0 else 1,
                ListLoadCallback(presenter)
            )
        }
    }

    /**
     * Enabled when at least one tag is selected or the text is non-empty.
     */
    private fun updateSubmitEnabled() {
        getSubmitButton().isEnabled = getSelectedTags().isEmpty().not() || getContentEditText().text.toString().isNotEmpty()
    }

    override fun getLayoutId(): Int = R.layout.cls_dialog_ai_analyse_feedback

    override fun createPresenter(): PresenterImpl = PresenterImpl(this)

    override fun getGravity(): Int = Gravity.BOTTOM

    fun getSubmitButton(): Button = btSubmit

    fun getContentEditText(): EditText = etContent

    /**
     * Returns the ids of the selected tags in adapter order, or an empty list.
     */
    fun getSelectedTags(): List<String> {
        val result = arrayListOf<String>()
        mAdapter.data.forEach {
            if (it.select) {
                result.add(it.id)
            }
        }
        return result
    }


    override fun onClick(v: View?) {
        // A null view matches neither id, so the click does nothing.
        when (v?.id) {
            ivClose.id -> {
                dismiss()
            }
            getSubmitButton().id -> {
                val presenter = presenter as PresenterImpl?
                if (presenter != null) {
                    val selectTags = getSelectedTags()
                    val content = getContentEditText().text.toString()
                    // Repeats the enable rule, so nothing is sent when both are empty.
                    if (selectTags.isEmpty() && content.isEmpty()) {
                        return
                    }
                    presenter.view.onLoadStart()
                    // LIKE sends rating 1 and every other type sends 0; the options request above
                    // instead maps UNLIKE to 0 and everything else to 1.
                    ApiManager.submitAiRecord(
                        data.taskId,
                        data.backId,
                        selectTags,
                        if (type == OperationBarView.OperationType.LIKE) 1 else 0,
                        content, CommentCallback(presenter)
                    )
                }
            }
        }
    }

    /**
     * Keeps the button off while the request is pending, so repeated taps cannot send again.
     */
    override fun onLoadStart() {
        getSubmitButton().isEnabled = false
    }

    /**
     * Replaces the whole list, which also drops any selections made earlier.
     */
    override fun onLoaded(list: List<AiAnalyseAppraiseTagEntity>) {
        mAdapter.setNewData(list)
    }

    /**
     * Runs on both success and failure, and the dialog is dismissed either way.
     */
    override fun onComplete(result: Boolean, msg: String?) {
        getSubmitButton().isEnabled = true
        KeyboardUtils.hideKeyboard(getContentEditText())
        listener?.onResult(type, result, msg)
        dismiss()
    }
}
