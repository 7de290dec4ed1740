/*
 * Lets the user type free text and then pick an AI analysis type from a dialog, which opens
 * AIAnalyseActivity as a CUSTOMIZE_TEXT analysis. The type selector stays disabled and dimmed
 * until the text is non-empty, and every text change updates it. Picking a type goes through
 * SmartDialogSelectListener. The result arrives in onResult through the ExportCallback3 interface,
 * and this activity's own AiTextAnalysePresenter is created for it. Back navigation depends on the
 * entry point read from the "inType" extra.
 */
package cn.evledex.cloudscanner.homepage.ai_analyse

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import app.scanner.AiTextAnalysePresenter
import app.scanner.AiFunction
import app.scanner.AIAnalyseTypeDialog
import app.scanner.BaseActivity2
import app.scanner.BasePresenter
import app.scanner.ExportCallback3
import app.scanner.KeyboardUtils
import app.scanner.RecordType
import app.scanner.ScanTaskRecord
import app.scanner.SmartDialogSelectListener
import app.scanner.AppUtils2

import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseLoadingView
import cn.evledex.cloudscanner.homepage.widget.LineEditText

import java.io.Serializable

class AIAnalyseEnterTextActivity : BaseActivity2<BasePresenter<*>>(), ExportCallback3, View.OnClickListener, TextWatcher {
    val editText by lazy { findViewById<LineEditText>(R.id.edit_text) }
    private val selectTypeView by lazy { findViewById<TextView>(R.id.tv_select_type) }
    private val loadingView by lazy { findViewById<AIAnalyseLoadingView>(R.id.ai_analyse_loading) }
    /**
     * Holds at most one open type dialog, because each click dismisses the previous one before
     * showing a new one.
     */
    @JvmField
    var selectTypeDialog : AIAnalyseTypeDialog? = null

    /**
     * Set from the non-null cast in parseParams, which throws if the "inType" extra is missing.
     */
    private lateinit var inType :InType


    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    /**
     * Shows the loading view with its animation switched off.
     */
    override fun onFinish() {
        loadingView.shouldAnimate = false
        loadingView.visibility = View.VISIBLE
    }

    override fun parseParams() {
        inType = intent.getSerializableExtra("inType") as InType
    }

    override fun getLayoutId(): Int {
        return R.layout.cls_activity_ai_analyse_enter_text
    }

    override fun initViews() {

        findViewById<View>(R.id.ivBack).setOnClickListener (this)
        setTitle(AppUtils2.getStringById(R.string.cls_text_ai_title))
        setTitleBold()
        editText.setLineColor(Color.parseColor("#E2E5EB"))

        selectTypeView.setOnClickListener(this)

        // Starts dimmed and disabled, which matches the empty-text state that onTextChanged
        // produces.
        selectTypeView.alpha = 0.6f
        selectTypeView.isEnabled = false

        editText.addTextChangedListener(this)
    }


    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.ivBack) {
            onBackPressed()
        }else if (viewId == selectTypeView.id) {
            //隐藏键盘
            KeyboardUtils.hideKeyboard(v)
            selectTypeDialog?.dismiss()
            val selectListener = SmartDialogSelectListener(this)
            selectTypeDialog = AIAnalyseTypeDialog(this)
            selectTypeDialog?.listener = selectListener
            selectTypeDialog?.show()
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return AiTextAnalysePresenter(this)
    }

    /**
     * Opens the analysis screen on the professional analysis tab, passing the current text as the
     * user-entered text. AIAnalyseActivity requires that text to be non-empty for CUSTOMIZE_TEXT.
     */
    override fun onResult(analyseType: AiFunction, d3: ScanTaskRecord?) {
        AIAnalyseActivity.start(this, d3,RecordType.CUSTOMIZE_TEXT, analyseType, AIAnalyseActivity.ShowType.PROFESSIONAL_AI_ANALYSE,editText.text.toString())
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Empty text gives a disabled selector at alpha 0.6, and any text gives an enabled selector at
     * alpha 1.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        selectTypeView.isEnabled = editText.text.toString().isNotEmpty()
        selectTypeView.alpha = if(editText.text.toString().isNotEmpty()) 1f else 0.6f
    }

    override fun onBackPressed() {
        //判断当前入参类型，是从扫描处来的返回结果，否则直接进入主界面
        if(inType == InType.SCANNER_DOCUMENT){
            setResult(Activity.RESULT_OK)
        }else{
            startActivity(Intent(this, CloudScannerMainActivity::class.java))
        }
        super.onBackPressed()
        finish()
    }

    /**
     * Dismissing the dialog here keeps it from outliving the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        selectTypeDialog?.dismiss()
    }

    companion object{

    }

    enum class InType: Serializable{
        SCANNER_DOCUMENT,
        MORE_FEATURE
    }

}
