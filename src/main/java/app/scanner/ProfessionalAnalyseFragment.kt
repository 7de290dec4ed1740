/*
 * Shows the result text of an AI text-analysis task inside AIAnalyseActivity and lets the user
 * re-run, export, copy, resize and rate it. initData reads one of two things from the activity
 * intent: a finished ScanTaskRecord, or the parameters for a new task. initListeners then calls
 * refreshView, which fills the tip, the activity's second tab title, the read-only text and the
 * operation bar. Choosing an analysis type leads to onTypeSelected, which submits the task through
 * the presenter, and onResult stores the returned record and type and redraws. The record held in
 * entity gates sharing, font size and feedback, and feedback flags are saved back to it.
 */
package app.scanner

import android.text.TextUtils
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView
import cn.evledex.cloudscanner.homepage.widget.LineEditText
import cn.evledex.cloudscanner.homepage.widget.OperationBarView
import java.io.File

/**
 * 专业解文页面
 */
class ProfessionalAnalyseFragment : BaseFragment<BasePresenter<*>>(), ScanCallback,
    View.OnClickListener, OperationBarView.OnItemClickListener, AIAnalyseTypeSelectView.ClickItemListener {
    /**
     * The finished analysis record. It is null until a result arrives, and while it is null the
     * share button and most toolbar items are disabled.
     */
    private var entity: ScanTaskRecord? = null
    private var taskId: String? = null
    private var selImageId: String? = null
    /**
     * Stays null when a record is given, and defaults to 1 when the new-task intent lacks the
     * extra.
     */
    private var ocrType: Int? = null
    private var aiType: AiFunction? = null
    /**
     * Becomes true once the toolbar opens the re-analyse dialog and is forwarded to
     * submitIdentity. onResult resets it, and so does initListeners when there is no record.
     */
    private var isRetry = false

    /**
     * Assigned only in initData, from the record or from the intent. refreshOperationBar and
     * onTypeSelected read it, so reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inType: RecordType

    /**
     * The input text sent for CUSTOMIZE_TEXT analyses.
     */
    private var enterText: String? = null
    /**
     * Generated on the first CUSTOMIZE_TEXT export and reused, so later exports from this fragment
     * get the same name.
     */
    private var defaultFileName: String? = null
    private var textRecordEntity: SelectionRecord? = null

    /**
     * Its content takes priority over textRecordEntity lines when a TEXT_RECORD is submitted.
     */
    private var textRecordEditEntity: TextRecordEditEntity? = null

    /**
     * Views are looked up lazily on first access, so they must not be used before the layout
     * exists.
     */
    private val shareButton by lazy { findView<Button>(R.id.btn_share) }
    private val bottomLayout by lazy { findView<OperationBarView>(R.id.bottom_layout) }
    private val contentEditText by lazy { findView<LineEditText>(R.id.edit_text) }
    private val tvTips by lazy { findView<TextView>(R.id.tv_tips) }
    private val tvPreviewTextCount by lazy { findView<TextView>(R.id.tv_preview_text_count) }
    private val aiTypeSelectView by lazy { findView<AIAnalyseTypeSelectView>(R.id.ai_select_view) }
    private val llCopy by lazy { findView<View>(R.id.llCopy) }

    /**
     * Each dialog is kept so it can be dismissed before a replacement is shown, and dismissed
     * again in onDestroy.
     */
    private var shareDialog: ShareTextDialog? = null
    private var feedbackDialog: AiAnalyseFeedbackDialog? = null
    private var moreMenuDialog: AIAnalyseTypeDialog? = null
    private var exportDialog: SharePopup? = null

    override fun initViews(rootView: View) {
        shareButton.setOnClickListener(this)
        llCopy.setOnClickListener(this)
        contentEditText.setLineColor(Color.parseColor("#E0E2E5"))
        // Removing the key listener stops the user from typing into the result while it is still
        // displayed.
        contentEditText.keyListener = null
        aiTypeSelectView.setClickItemListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.cls_fragment_ai_professional_analyse
    }

    override fun createPresenter(): BasePresenter<*> {
        return AiAnalysePresenter(this)
    }

    /**
     * A visible selector here lasts only for SMART_DIALOG, because refreshView hides it for every
     * other type.
     */
    override fun initListeners() {
        if (entity != null) {
            aiTypeSelectView.visibility = View.GONE
        } else {
            isRetry = false
            aiTypeSelectView.visibility = View.VISIBLE
        }
        refreshView()
    }

    override fun initData() {
        activity?.intent?.also {
            if (it.hasExtra("entity")) {
                // If the cast yields null, the block below is skipped and inType is left
                // unassigned.
                entity = it.getSerializableExtra("entity") as ScanTaskRecord?
                entity?.also { e ->
                    taskId = e.taskId
                    selImageId = e.selImageId
                    ocrType = e.ocrType
                    // Maps numeric type codes 2 to 17 onto AiFunction. Every other code, including
                    // 0 and 1, falls back to ESSAY_REVIEWS; for example, code 9 gives
                    // SMART_DIALOG.
                    aiType = when (e.type) {
                        2 -> AiFunction.CHECK_DOCUMENT//公文审核
                        3 -> AiFunction.TAKE_NOTE//笔记整理
                        4 -> AiFunction.ESSAY_COMMENTS//作文点评
                        5 -> AiFunction.ESSAY_IMPROVE//AI润色
                        6 -> AiFunction.SUMMARY_GENERATE//生成纪要
                        7 -> AiFunction.CN_EN_TRANSLATE//中英互译
                        8 -> AiFunction.REFINEMENT//问题提炼
                        9 -> AiFunction.SMART_DIALOG//智能解文
                        10 -> AiFunction.TEXT_EXPAND//AI扩写
                        11 -> AiFunction.TEXT_SIMPLIFICATION//AI简化
                        12 -> AiFunction.TO_ENGLISH//中文转英文
                        13 -> AiFunction.TO_JAPANESE//中文转日文
                        14 -> AiFunction.TO_FRENCH//中文转法语
                        15 -> AiFunction.TO_RUSSIAN//中文转俄语
                        16 -> AiFunction.TO_KOREAN//中文转韩语
                        17 -> AiFunction.TO_CHINESE//转中文
                        else -> AiFunction.ESSAY_REVIEWS
                    }
                    // Codes 0, 1 and 2 map directly, and any other value becomes WORD_RECORD.
                    inType = when (e.inType) {
                        0 -> RecordType.WORD_RECORD
                        1 -> RecordType.TEXT_RECORD
                        2 -> RecordType.CUSTOMIZE_TEXT
                        else -> RecordType.WORD_RECORD
                    }
                }
            } else {
                // New-task path with each value in its own extra. The casts to non-null types on
                // the aiType and inType extras throw if those extras are missing.
                taskId = it.getStringExtra("frontTaskId")
                selImageId = it.getStringExtra("selImageId")
                ocrType = it.getIntExtra("ocrType", 1)
                aiType = it.getSerializableExtra("aiType") as AiFunction
                inType = it.getSerializableExtra("inType") as RecordType
            }

            // These extras are read on both paths.
            enterText = it.getStringExtra("enterText")
            textRecordEntity = it.getSerializableExtra("textRecordEntity") as SelectionRecord?

            textRecordEditEntity = it.getSerializableExtra("textRecordEditEntity") as TextRecordEditEntity?
        }
    }

    /**
     * 更新展示
     */
    private fun refreshView() {
        // Hides the selector for any type other than SMART_DIALOG, even if initListeners just
        // showed it.
        if (aiType != AiFunction.SMART_DIALOG) {
            aiTypeSelectView.visibility = View.GONE
        }

        aiType?.also {
            //结果提示
            val resultType = when (it) {
                AiFunction.ESSAY_REVIEWS -> "总结要点"
                AiFunction.CHECK_DOCUMENT -> "公文审核"
                AiFunction.TAKE_NOTE -> "笔记整理"
                AiFunction.ESSAY_COMMENTS -> "点评文章"
                AiFunction.ESSAY_IMPROVE -> "AI润色"
                AiFunction.SUMMARY_GENERATE -> "生成纪要"
                AiFunction.CN_EN_TRANSLATE -> "中英互译"
                AiFunction.REFINEMENT -> "问题提炼"
                AiFunction.SMART_DIALOG -> "智能解文"
                AiFunction.TEXT_EXPAND -> "AI扩写"
                AiFunction.TEXT_SIMPLIFICATION -> "AI简化"
                AiFunction.TO_ENGLISH -> "转英文"
                AiFunction.TO_JAPANESE -> "转日文"
                AiFunction.TO_FRENCH -> "转法文"
                AiFunction.TO_RUSSIAN -> "转俄文"
                AiFunction.TO_KOREAN -> "转韩文"
                AiFunction.TO_CHINESE -> "转中文"
            }
            // For example, TAKE_NOTE produces a tip that contains 【笔记整理】.
            val itemName =
                "以下是对扫描内容进行【${resultType}】的结果，仅供参考"
            tvTips.text = itemName
            // Assumes the host is AIAnalyseActivity. Tab 1 gets "专业解文" for SMART_DIALOG; other
            // types get the same label used in the tip.
            val value = activity as AIAnalyseActivity
            if (it == AiFunction.SMART_DIALOG) {
                value.tabLayout.getTabAt(1)?.setText("专业解文")
            } else {
                value.tabLayout.getTabAt(1)?.setText(
                    when (it) {
                        AiFunction.ESSAY_REVIEWS -> "总结要点"
                        AiFunction.CHECK_DOCUMENT -> "公文审核"
                        AiFunction.TAKE_NOTE -> "笔记整理"
                        AiFunction.ESSAY_COMMENTS -> "点评文章"
                        AiFunction.ESSAY_IMPROVE -> "AI润色"
                        AiFunction.SUMMARY_GENERATE -> "生成纪要"
                        AiFunction.CN_EN_TRANSLATE -> "中英互译"
                        AiFunction.REFINEMENT -> "问题提炼"
                        AiFunction.SMART_DIALOG -> "智能解文"
                        AiFunction.TEXT_EXPAND -> "AI扩写"
                        AiFunction.TEXT_SIMPLIFICATION -> "AI简化"
                        AiFunction.TO_ENGLISH -> "转英文"
                        AiFunction.TO_JAPANESE -> "转日文"
                        AiFunction.TO_FRENCH -> "转法文"
                        AiFunction.TO_RUSSIAN -> "转俄文"
                        AiFunction.TO_KOREAN -> "转韩文"
                        AiFunction.TO_CHINESE -> "转中文"
                    }
                )
            }
        }

        entity?.also {
            // The text is re-read from the record's txtPath as UTF-8 on every refresh. With no
            // record, the lambda after ?: is invoked to clear the view.
            val content = AppUtils2.readTextFile(it.txtPath, "UTF-8")
            contentEditText.setText(content.toString())
        } ?: {
            contentEditText.setText("")
        }()
        // The count is the String length of the displayed text, so an empty view shows 0.
        tvPreviewTextCount.text =
            AppUtils2.getAppContext().resources.getString(R.string.cls_text_cout, contentEditText.text.toString().length)

        //设置编辑字体
        contentEditText.setTextSize(
            AppUtils2.getPreference(
                "CLS_EDIT_TEXT_FONT_SIZE", 14.0f
            ) as Float
        )
        shareButton.isEnabled = entity != null
        refreshOperationBar()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Export stops early if storage permission is not yet granted (request code 102) or if
            // there is no record.
            shareButton.id -> {
                //导出
                if (!(activity as BaseActivity2<*>).checkStoragePermission(
                        R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null
                    )
                ) {
                    return
                }
                entity ?: return

                shareDialog?.dismiss()
                if (context != null) {
                    // DOCX and TXT copy the record's stored file through saveAndShare. DIRECT_TEXT
                    // shares the displayed string, and any other choice is ignored.
                    shareDialog = ShareTextDialog(context) { b ->
                        when (b) {
                            SharePopup.FileType2.DOCX -> saveAndShare(SharePopup.FileType2.DOCX, File(entity!!.docxPath))
                            SharePopup.FileType2.TXT -> saveAndShare(SharePopup.FileType2.TXT, File(entity!!.txtPath))
                            SharePopup.FileType2.DIRECT_TEXT -> AppUtils.shareText(context, contentEditText.text.toString())
                            else -> {}
                        }
                    }
                    shareDialog?.show()
                }
            }

            llCopy.id -> {
                // The success toast runs from the Task callback passed to copyText.
                AppUtils.copyText(context, contentEditText.text.toString(), object : Task {
                    override fun run() {
                        ToastUtils2.showLongToast(getString(R.string.cls_copy_success))
                    }
                })
            }
        }
    }

    /**
     * A null record is accepted: the view then shows empty text and disabled actions under the new
     * type label.
     */
    override fun onResult(record: ScanTaskRecord?, type: AiFunction) {
        isRetry = false
        entity = record
        aiType = type
        refreshView()
    }

    override fun hideLoading() {
        // The loading overlay belongs to the host activity, not to this fragment.
        val value = activity as AIAnalyseActivity
        value.loadingView.visibility = View.GONE
    }

    override fun showLoading() {
        val value = activity as AIAnalyseActivity
        // Visibility is set only when it changes.
        if (value.loadingView.visibility != View.VISIBLE) {
            value.loadingView.visibility = View.VISIBLE
        }
    }


    //=================================================================工具栏==================================================================
    /**
     * 创建工具条内容
     */
    private fun refreshOperationBar() {
        // The list is rebuilt on every refresh so the enabled and selected flags follow the
        // current entity.
        val itemList = ArrayList<OperationBarView.OperationItem>()
        //重新解文
        OperationBarView.OperationItem(
            R.mipmap.cls_operate_bar_ai_analyse, "重新解文", OperationBarView.OperationType.AI_ANALYSE
        ).apply {
            hideNewTip = true
            // For WORD_RECORD and AI_RECOGNIZE, re-analyse is enabled only when selImageId and
            // ocrType are known and DataManager2 returns at least one word record for them. Text
            // inputs are always enabled. The when has no else branch, so it must cover every
            // RecordType.
            enabled = when (inType) {
                RecordType.WORD_RECORD, RecordType.AI_RECOGNIZE -> {
                    val imageId = selImageId
                    val type = ocrType
                    if (imageId != null && type != null) {
                        val recordList = DataManager2.getWordRecordsBySelImage(imageId, type)
                        !recordList.isNullOrEmpty()
                    } else {
                        false
                    }
                }

                RecordType.TEXT_RECORD, RecordType.CUSTOMIZE_TEXT -> {
                    true
                }
            }
            itemList.add(this)
        }

        //字体设置
        OperationBarView.OperationItem(
            R.mipmap.cls_operate_bar_font_size_setting,
            getString(R.string.cls_ocr_type_font_size_setting),
            OperationBarView.OperationType.FONT_SIZE_SETTING
        ).apply {
            enabled = entity != null
            itemList.add(this)
        }

        //点赞
        OperationBarView.OperationItem(
            R.mipmap.cls_icon_ai_analyse_like,
            R.mipmap.cls_icon_ai_analyse_like_select,
            "点赞",
            OperationBarView.OperationType.LIKE
        ).apply {
            // Shows the like icon as selected once the record's like flag is set.
            selected = entity?.like == true
            enabled = entity != null
            itemList.add(this)
        }

        //不喜欢
        OperationBarView.OperationItem(
            R.mipmap.cls_icon_ai_analyse_unlike,
            R.mipmap.cls_icon_ai_analyse_unlike_select,
            "点踩",
            OperationBarView.OperationType.UNLIKE
        ).apply {
            // Mirrors the record's unlLike flag in the same way.
            selected = entity?.unlLike == true
            enabled = entity != null
            itemList.add(this)
        }

        // The listener is attached before refreshItems redraws the bar.
        bottomLayout.items = itemList
        bottomLayout.listener = this
        bottomLayout.items = itemList
        bottomLayout.refreshItems()
    }

    override fun onItemClick(view: View?, item: OperationBarView.OperationItem?) {
        item?.also {
            when (it.type ?: return) {
                //重新解文
                OperationBarView.OperationType.AI_ANALYSE -> {
                    // Set before the dialog opens so the submission made from onTypeSelected is
                    // marked as a retry.
                    isRetry = true
                    moreMenuDialog?.dismiss()
                    // The dialog's listener is this fragment, so the chosen type arrives in
                    // onTypeSelected.
                    moreMenuDialog = AIAnalyseTypeDialog(context!!).apply {
                        showOnCreate = false
                        listener = this@ProfessionalAnalyseFragment
                        show()
                    }
                }

                //字号设置
                OperationBarView.OperationType.FONT_SIZE_SETTING -> {
                    FontSizeDialog(context!!).apply {
                        // textSize is in pixels, and dividing by scaledDensity gives sp. For
                        // example, 42px at a density of 3 gives 14.
                        currentSize = (contentEditText.textSize / AppUtils2.getAppContext().resources.displayMetrics.scaledDensity)
                        listener = object : FontSizeDialog.FontSizeListener {
                            override fun onSizeChanged(size: Float) {
                                // The Kotlin textSize setter calls setTextSize(Float), which uses
                                // sp, matching the value stored in the preference.
                                contentEditText.textSize = size
                                AppUtils2.putPreference("CLS_EDIT_TEXT_FONT_SIZE", size)
                            }
                        }
                        show()
                    }
                }

                //点赞
                OperationBarView.OperationType.LIKE -> {
                    val record = entity
                    // Feedback opens only when the record is not already liked, so repeat taps do
                    // nothing.
                    if (record != null && !record.like) {
                        showFeedbackDialog(it, record)
                    }
                }

                //不喜欢
                OperationBarView.OperationType.UNLIKE -> {
                    val record = entity
                    if (record != null && !record.unlLike) {
                        showFeedbackDialog(it, record)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * 显示反馈Dialog
     */
    private fun showFeedbackDialog(item: OperationBarView.OperationItem, b: ScanTaskRecord) {
        feedbackDialog?.dismiss()
        // A non-null message is toasted on both success and failure. On success the matching flag
        // is set, the record is saved and the bar is rebuilt to show the selection.
        feedbackDialog = AiAnalyseFeedbackDialog(context!!, item.type, b) { type, isSuccess, msg ->
            msg?.also {
                Toast.makeText(AppUtils2.getAppContext(), it, Toast.LENGTH_LONG).show()
            }
            if (isSuccess) {
                feedbackDialog?.dismiss()
                // Any type other than LIKE sets unlLike.
                if (type == OperationBarView.OperationType.LIKE) {
                    b.like = true
                } else {
                    b.unlLike = true
                }
                DataManager2.saveAIAnalyseRecord(b)
                refreshOperationBar()
                ToastUtils2.showLongToast("感谢您的反馈")
            }
        }
        feedbackDialog?.show()
    }

    //=================================================================分享和下载==================================================================

    override fun onTypeSelected(item: AiFunction) {
        // For WORD_RECORD and AI_RECOGNIZE the text is empty, since the input is identified by
        // taskId and selImageId. TEXT_RECORD uses edited content, then joined lines, then an empty
        // string. CUSTOMIZE_TEXT sends enterText, which may be null.
        var textInfo: String? = ""
        when (inType) {
            RecordType.WORD_RECORD, RecordType.AI_RECOGNIZE -> {
                textInfo = ""
            }

            RecordType.TEXT_RECORD -> {
                textInfo = textRecordEditEntity?.content
                if (TextUtils.isEmpty(textInfo)) {
                    textInfo = textRecordEntity?.textLinesStr ?: ""
                }
            }
            RecordType.CUSTOMIZE_TEXT -> {
                textInfo = enterText
            }
        }

        (presenter as ImagePresenter).submitIdentity(
            taskId, selImageId, ocrType, item, inType, textInfo, isRetry
        )
        // The result comes back later through onResult.
        moreMenuDialog?.dismiss()
    }


    private fun saveAndShare(exportType: SharePopup.FileType2, file: File) {
        entity ?: return

        // CUSTOMIZE_TEXT uses a generated name ending in minutes and seconds. Other types use the
        // name of the stored scanner result, or "1" when none is found.
        val fileCreateTime = if (inType == RecordType.CUSTOMIZE_TEXT) {
            if (defaultFileName == null) {
                defaultFileName = "AI扫描王_解文结果_" + AppUtils2.formatTimestamp(System.currentTimeMillis(), "mmss")
            }
            defaultFileName
        } else {
            DataManager2.getScannerResultByLocalOrFrontTaskId(entity!!.taskId)?.name ?: "1"
        }
        // For example, a TXT export with no scanner result gives fileNamePrefix + "1.txt", with
        // the extension taken from the source file.
        val path = AppConfig.fileNamePrefix + fileCreateTime + "." + AppUtils2.getFileExtension(file.name)

        // The copy runs before the share dialog, so the path passed to it already exists.
        AppUtils2.copyFile(file.path, path)

        exportDialog?.dismiss()
        exportDialog = PdfExporter.showShareDialog(
            context, fileCreateTime, exportType, listOf(path), false
        )
        exportDialog?.show()
    }

    /**
     * All held dialogs are dismissed here so none outlives the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        exportDialog?.dismiss()
        moreMenuDialog?.dismiss()
        shareDialog?.dismiss()
        feedbackDialog?.dismiss()
    }
}
