/*
 * Shows the result of an AI text analysis for a scan, either loaded from a saved record or
 * delivered later through the ScanCallback. parseParams fills the task, image, OCR and function
 * fields from the launching intent and rejects incomplete input. initViews then renders the stored
 * text, a tip line naming the analysis kind, and the bottom operation bar. onResult replaces the
 * record and runs initViews again, so the share button and bar states follow whether a record
 * exists. Feedback, re-analysis, sharing and export each use a dialog held in a field, dismissed
 * before a new one is made and again in onDestroy.
 */
package cn.evledex.cloudscanner.homepage

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import app.scanner.AiAnalysePresenter
import app.scanner.AiAnalyseFeedbackDialog
import app.scanner.AIAnalyseTypeDialog
import app.scanner.AiFunction
import app.scanner.AnalyseTypeListener
import app.scanner.AppConfig
import app.scanner.AppUtils
import app.scanner.AppUtils2
import app.scanner.BaseActivity2
import app.scanner.BasePresenter
import app.scanner.DataManager2
import app.scanner.SelectionRecord
import app.scanner.PdfExporter
import app.scanner.RecordType
import app.scanner.ScanCallback
import app.scanner.ScanFileRecord
import app.scanner.ScanTaskRecord
import app.scanner.SharePopup
import app.scanner.ShareTextDialog
import app.scanner.TextRecordEditEntity
import app.scanner.ToastUtils2

import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseLoadingView
import cn.evledex.cloudscanner.homepage.widget.LineEditText
import cn.evledex.cloudscanner.homepage.widget.OperationBarView

import java.io.File

/**
 * AI分析预览页面
 *
 */
class AIAnalysePreviewActivity : BaseActivity2<BasePresenter<*>>(), ScanCallback, OperationBarView.OnItemClickListener {

    /**
     * Each view is looked up on first use, so these may only be read after the content view
     * holding these ids has been set.
     */
    private val shareBtn: Button by lazy { findViewById(R.id.btn_share) }
    private val bottomBar: OperationBarView by lazy { findViewById(R.id.bottom_layout) }
    private val contentEditText: LineEditText by lazy { findViewById(R.id.edit_text) }
    private val loadingView: AIAnalyseLoadingView by lazy { findViewById(R.id.ai_analyse_loading) }
    private val tipsView: TextView by lazy { findViewById(R.id.tv_tips) }

    // 是否返回首页
    private var backToIndex: Boolean? = null

    // 任务ID
    @JvmField var taskId: String? = null // 表任务ID

    // 选择图片ID
    @JvmField var selImageId: String? = null // 选择照片ID
    // OCR识别方式
    @JvmField var ocrType: Int? = null

    /**
     * Required when inType is TEXT_RECORD; parseParams throws if it is missing in that case.
     */
    @JvmField var textRecordEntity: SelectionRecord? = null // 文本解析数据

    /**
     * Set from the saved record's numeric type or from the intent, and replaced by onResult
     * whenever a new result arrives.
     */
    private var aiType: AiFunction? = null
    @JvmField var inType: RecordType? = null
    /**
     * Null means no analysis result is available yet, which disables copy, like, unlike and share.
     */
    private var resultEntity: ScanTaskRecord? = null // 返回结果

    @JvmField var textRecordEditEntity: TextRecordEditEntity? = null // 编辑文本记录数据

    /**
     * The dialogs are kept in fields so an open one can be dismissed before it is replaced and
     * when the activity is destroyed.
     */
    private var shareDialog: ShareTextDialog? = null // 分享
    private var exportDialog: SharePopup? = null // export
    private var feedbackDialog: AiAnalyseFeedbackDialog? = null
    @JvmField var confirmDialog: AIAnalyseTypeDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.cls_activity_ai_analyse_preview
    }

    /**
     * Clearing the key listener stops typing into the text, so the field only displays the result.
     */
    override fun onPreInit() {
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        shareBtn.setOnClickListener(this)
        contentEditText.setLineColor(Color.parseColor("#DCF2FD"))
        contentEditText.keyListener = null
    }

    override fun parseParams() {
        intent?.let {
            backToIndex = it.getBooleanExtra("isBackIndex", false)

            // With a localId the fields come from a saved record; without one they must all be
            // passed as extras.
            if (it.hasExtra("localId")) {
                resultEntity = DataManager2.getAIAnalyseRecordByLocalId(it.getStringExtra("localId"))

                resultEntity?.let { record ->
                    taskId = record.taskId
                    selImageId = record.selImageId
                    ocrType = record.ocrType
                    // Maps the stored number to a function, e.g. 7 gives CN_EN_TRANSLATE, while 1
                    // or any value outside 2..17 falls back to ESSAY_REVIEWS.
                    aiType = when (record.type) {
                        2 -> AiFunction.CHECK_DOCUMENT
                        3 -> AiFunction.TAKE_NOTE
                        4 -> AiFunction.ESSAY_COMMENTS
                        5 -> AiFunction.ESSAY_IMPROVE
                        6 -> AiFunction.SUMMARY_GENERATE
                        7 -> AiFunction.CN_EN_TRANSLATE
                        8 -> AiFunction.REFINEMENT
                        9 -> AiFunction.SMART_DIALOG
                        10 -> AiFunction.TEXT_EXPAND
                        11 -> AiFunction.TEXT_SIMPLIFICATION
                        12 -> AiFunction.TO_ENGLISH
                        13 -> AiFunction.TO_JAPANESE
                        14 -> AiFunction.TO_FRENCH
                        15 -> AiFunction.TO_RUSSIAN
                        16 -> AiFunction.TO_KOREAN
                        17 -> AiFunction.TO_CHINESE
                        else -> AiFunction.ESSAY_REVIEWS
                    }
                    // Any value other than 1 or 2, including 0, gives WORD_RECORD.
                    inType = when (record.inType) {
                        0 -> RecordType.WORD_RECORD
                        1 -> RecordType.TEXT_RECORD
                        2 -> RecordType.CUSTOMIZE_TEXT
                        else -> RecordType.WORD_RECORD
                    }
                }
            } else {
                taskId = it.getStringExtra("frontTaskId")
                selImageId = it.getStringExtra("selImageId")
                // ocrType defaults to 1 when the extra is absent; the casts below are non-null, so
                // a missing aiType or inType extra throws here.
                ocrType = it.getIntExtra("ocrType", 1)
                aiType = it.getSerializableExtra("aiType") as AiFunction
                inType = it.getSerializableExtra("inType") as RecordType
            }

            textRecordEntity = it.getSerializableExtra("textRecordEntity") as SelectionRecord?
            textRecordEditEntity = it.getSerializableExtra("textRecordEditEntity") as TextRecordEditEntity?
        }

        // Also reached when a localId finds no saved record, since the fields then stay null.
        if (taskId == null || selImageId == null || ocrType == null || aiType == null) {
            throw RuntimeException("参数错误")
        }

        if (inType == RecordType.TEXT_RECORD && textRecordEntity == null) {
            throw RuntimeException("参数错误")
        }
    }

    /**
     * Rebuilds all four items from current state; called after initViews and after successful
     * feedback so enabled and selected flags match the record.
     */
    fun refreshOperationBar() {
        val items = arrayListOf(
                OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ai_analyse, "重新解文", OperationBarView.OperationType.AI_ANALYSE).apply {
                    hideNewTip = true
                    when (inType) {
                        // Re-analysis of word records is enabled only if word records exist for
                        // this image and OCR type; a null or empty list disables it, and
                        // CUSTOMIZE_TEXT keeps the item's default.
                        RecordType.WORD_RECORD -> enabled = selImageId?.let { id -> ocrType?.let { type -> DataManager2.getWordRecordsBySelImage(id, type)?.isNotEmpty() == true } } == true
                        RecordType.TEXT_RECORD -> enabled = true
                        else -> {}
                    }
                },
                OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr_copy, "复制文本", OperationBarView.OperationType.COPY_TEXT).apply {
                    enabled = resultEntity != null
                },
                OperationBarView.OperationItem(R.mipmap.cls_icon_ai_analyse_like, R.mipmap.cls_icon_ai_analyse_like_select, "点赞", OperationBarView.OperationType.LIKE).apply {
                    // The thumb icons show as selected once feedback for that kind has been saved
                    // on the record.
                    selected = resultEntity?.like == true
                    enabled = resultEntity != null
                },
                OperationBarView.OperationItem(R.mipmap.cls_icon_ai_analyse_unlike, R.mipmap.cls_icon_ai_analyse_unlike_select, "点踩", OperationBarView.OperationType.UNLIKE).apply {
                    selected = resultEntity?.unlLike == true
                    enabled = resultEntity != null
                }
        )

        bottomBar.listener = this
        bottomBar.items = items
        bottomBar.refreshItems()
    }

    override fun onItemClick(view: View?, item: OperationBarView.OperationItem?) {
        val type = item?.type
        item?.let { operationItem ->
            type?.let {
                when (type) {
                    OperationBarView.OperationType.COPY_TEXT -> AppUtils.copyText(context, contentEditText.text.toString()) {
                        ToastUtils2.showLongToast(getString(R.string.cls_copy_success))
                    }
                    // The feedback dialog opens only while the record is not yet liked, so tapping
                    // again after a saved like does nothing.
                    OperationBarView.OperationType.LIKE -> resultEntity?.let {
                        if (!it.like!!) {
                            showFeedbackDialog(operationItem, it)
                        }
                    }
                    OperationBarView.OperationType.UNLIKE -> resultEntity?.let {
                        if (!it.unlLike!!) {
                            showFeedbackDialog(operationItem, it)
                        }
                    }
                    OperationBarView.OperationType.AI_ANALYSE -> {
                        // Any open type dialog is dismissed first so only one is ever shown.
                        confirmDialog?.dismiss()
                        confirmDialog = AIAnalyseTypeDialog(this).apply {
                            listener = AnalyseTypeListener(this@AIAnalysePreviewActivity)
                            show()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Runs at start and again from onResult, so every step must be safe to repeat.
     */
    override fun initViews() {
        resultEntity?.let {
            // 读取txt内容
            val content = AppUtils2.readTextFile(it.txtPath, "UTF-8")
            contentEditText.setText(content.toString())
        } ?: contentEditText.setText("")

        aiType?.let {
            val typeStr = when (it) {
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

            // The prefix before the bracket is ten characters and the bracket itself sits at index
            // 10, so the type name starts at index 11.
            val tips = "以下是对扫描内容进行【$typeStr】的结果，仅供参考"
            val sTips= SpannableString(tips)
            sTips.setSpan(ForegroundColorSpan(Color.parseColor("#ff0d4070")), 0, tips.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Bolds only the type name, e.g. "AI润色" has length 4 so indices 11 to 15 are bold;
            // changing the prefix text requires changing this offset.
            sTips.setSpan(StyleSpan(Typeface.BOLD), 11, 11 + typeStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            tipsView.text = sTips
        }

        // Sharing needs the record's file paths, so it is allowed only when a record exists.
        shareBtn.isEnabled = resultEntity != null

        refreshOperationBar()
    }

    override fun createPresenter(): BasePresenter<*> = AiAnalysePresenter(this)

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    /**
     * A null result clears the text and disables the record-based controls when initViews runs
     * again.
     */
    override fun onResult(result: ScanTaskRecord?, aiType: AiFunction) {
        this@AIAnalysePreviewActivity.resultEntity = result
        this@AIAnalysePreviewActivity.aiType = aiType

        initViews()
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        val vId = v?.id
        val shareId = shareBtn.id
        when (vId) {
            shareId -> {
                // 判断存储权限
                if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                    return
                }

                // Without a record there is nothing to share, so the click is ignored.
                resultEntity?:return

                shareDialog?.dismiss()

                shareDialog = ShareTextDialog(this, object : ShareTextDialog.OnExportTypeListener {
                    override fun onTypeSelected(fileType: SharePopup.FileType2?) {
                        when(fileType) {
                            SharePopup.FileType2.TXT -> {
                                // TXT and DOCX share the record's stored files, while DIRECT_TEXT
                                // shares the text as displayed.
                                shareFile(SharePopup.FileType2.TXT, File(resultEntity!!.txtPath))
                            }
                            SharePopup.FileType2.DOCX -> {
                                shareFile(SharePopup.FileType2.DOCX, File(resultEntity!!.docxPath))
                            }
                            SharePopup.FileType2.DIRECT_TEXT -> {
                                AppUtils.shareText(context, contentEditText.text.toString())
                            }
                            else -> {}
                        }
                    }
                })
                shareDialog?.show()
            }
        }
    }

    /**
     * On success the flag is set on the record, saved and the bar refreshed; on failure the dialog
     * stays open and only the returned message, if any, is shown.
     */
    fun showFeedbackDialog(item: OperationBarView.OperationItem, record: ScanTaskRecord) {
        feedbackDialog?.dismiss()
        feedbackDialog = AiAnalyseFeedbackDialog(this, item.type, record, object : AiAnalyseFeedbackDialog.FeedbackListener {
            override fun onResult(type: OperationBarView.OperationType, success: Boolean, msg: String?) {
                msg?.let {
                    Toast.makeText(AppUtils2.getAppContext(), it, Toast.LENGTH_LONG).show()
                }

                if (success) {
                    feedbackDialog?.dismiss()

                    // Any successful type other than LIKE is treated as an unlike.
                    if (type == OperationBarView.OperationType.LIKE) {
                        record.like = true
                    } else {
                        record.unlLike = true
                    }

                    DataManager2.saveAIAnalyseRecord(record)
                    refreshOperationBar()

                    ToastUtils2.showLongToast("感谢您的反馈")
                }
            }
        })
        feedbackDialog?.show()
    }

    override fun onBackPressed() {
        // When asked to return home, the scan preview for this task is opened with the saved scan
        // result, otherwise the main screen; the activity then finishes as usual.
        if (backToIndex == true) {
            var intent: Intent
            if (taskId != null) {
                intent = Intent(this, ScannerPreviewActivity::class.java)
                intent.putExtra("entity", DataManager2.getScannerResultByLocalOrFrontTaskId(taskId!!))
                intent.putExtra("isAuto", true)
            } else {
                intent = Intent(this, CloudScannerMainActivity::class.java)
            }

            startActivity(intent)
        }
        super.onBackPressed()
    }

    /**
     * Dismissing the dialogs here keeps them from outliving the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()

        exportDialog?.dismiss()
        shareDialog?.dismiss()
        feedbackDialog?.dismiss()
        confirmDialog?.dismiss()
    }

    /**
     * When a scan task record exists, the file is first copied into the share folder, named after
     * the task with the source file's extension, and that copy is shared instead.
     */
    fun shareFile(fileType: SharePopup.FileType2, file: File) {
        var f: File = file
        // Shares nothing when no result record is loaded.
        val record = resultEntity?:return

        val fileRecord: ScanFileRecord? = DataManager2.getScannerResultByLocalOrFrontTaskId(record.taskId)
        // 存在任务记录时以任务名称复制文件
        if (fileRecord != null) {
            val newPath = AppConfig.SHARE_PATH + fileRecord.name + "." + AppUtils2.getFileExtension(f.name)
            AppUtils2.copyFile(f.path, newPath)
            f = File(newPath)
        }

        exportDialog?.dismiss()
        // The task name, or the file name when there is no task record, is used as the title of the share dialog.
        exportDialog = PdfExporter.showShareDialog(context, fileRecord?.name ?: f.name, fileType, arrayListOf(f.absolutePath), false)
        exportDialog?.show()
    }

}
