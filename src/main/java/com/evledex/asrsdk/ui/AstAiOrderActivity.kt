/*
 * Cleans up a block of recognized text by cutting it into pieces, sending them one at a time to a
 * remote AI chat endpoint, and returning the stitched result to the caller. initData splits the
 * incoming text into sentence beans and asks the presenter to load its correction config.
 * startProcessing sends piece 0; each reply arrives through onSentenceNext or onSentenceError and
 * goes to handleAiResult, which either sends the next piece, retries the current one, or ends in
 * the success or failed state. The confirm button's action depends on that state, and on success
 * the sorted results are joined and returned through setResult.
 */
package com.evledex.asrsdk.ui

import android.content.Intent
import android.os.Handler
import android.view.View
import ixbevio.BaseActivity
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.AstAiOrderSentenceBean
import okhttp3.MediaType
import okhttp3.RequestBody
import unnamed.AiOrderView
import unnamed.AiTextCorrectionPresenter
import unnamed.AppLog
import unnamed.JsonUtils
import unnamed.ToastUtil
import unnamed.bb2
import unnamed.i72

/**
 * Acts as the AiOrderView for its presenter; all counters below are touched only from these
 * callbacks and click handlers, so requests run strictly one after another.
 */
class AstAiOrderActivity : BaseActivity(), View.OnClickListener, AiOrderView {
    private val bt_confirm by lazy { findViewById<android.widget.TextView>(R.id.bt_confirm) }
    private val custom_circle_progress_ai by lazy { findViewById<com.evledex.asrsdk.widget.CircleProgressView>(R.id.custom_circle_progress_ai) }
    private val ivBack by lazy { findViewById<android.widget.ImageView>(R.id.ivBack) }
    private val iv_status_icon by lazy { findViewById<android.widget.ImageView>(R.id.iv_status_icon) }
    private val rl_progress by lazy { findViewById<android.view.View>(R.id.rl_progress) }
    private val tvTitle by lazy { findViewById<android.widget.TextView>(R.id.tvTitle) }
    private val tv_cancel by lazy { findViewById<android.widget.TextView>(R.id.tv_cancel) }
    private val tv_des by lazy { findViewById<android.widget.TextView>(R.id.tv_des) }
    private val tv_progress by lazy { findViewById<android.widget.TextView>(R.id.tv_progress) }
    private val tv_title by lazy { findViewById<android.widget.TextView>(R.id.tv_title) }

    /**
     * Created on first use; askAi also writes currentPrompt on this same instance before every
     * request.
     */
    private val presenter by lazy { AiTextCorrectionPresenter(this) }

    //角色扮演提示词，当前未被使用
    private val rolePlayPrompt =
        "你现在是蔡徐坤，准备开始和我对话\\n\n        每当我在夸奖你的时候，你都要说\\\"厉不厉害你坤哥\\\"\\n\n        现在对话开始:\\n"

    /**
     * 当前整理状态 0:整理中 1 整理成功 2 整理失败
     */
    private val stateRunning = 0
    private val stateSuccess = 1
    private val stateFailed = 2
    /**
     * Maximum characters per piece sent to the AI; only lines longer than this are cut.
     */
    private val maxSentenceLength = 2000
    private var state = stateRunning
    private var title = ""
    private var sourceText = ""

    override fun getLayoutId() = R.layout.asr_activity_ai_order

    /**
     * Stores the state that onClick reads, then swaps the layout: running shows the progress ring,
     * while success and failed first pin the ring to 100% or 0%.
     */
    private fun setState(state: Int) {
        this.state = state
        when (state) {
            stateRunning -> {
                iv_status_icon.visibility = View.GONE
                rl_progress.visibility = View.VISIBLE
                tv_progress.text = "0%"
                custom_circle_progress_ai.setProgress(0)
                tv_title.visibility = View.GONE
                tv_des.visibility = View.VISIBLE
                tv_des.setTextColor(context.resources.getColor(R.color.color_333333))
                tv_des.text = "正在为您规整文字，已优化 ${(completedIndex)} /${sentenceCount} 段"
                tv_cancel.visibility = View.GONE
                bt_confirm.text = "取消规整"
            }
            stateFailed -> {
                tv_progress.text = "0%"
                custom_circle_progress_ai.setProgress(0)
                // The final layout appears 500 ms later, so the ring briefly shows its end value
                // before it is hidden.
                Handler().postDelayed({
                    iv_status_icon.visibility = View.VISIBLE
                    iv_status_icon.setImageResource(R.mipmap.ast_ai_order_failed)
                    rl_progress.visibility = View.GONE
                    tv_title.visibility = View.VISIBLE
                    tv_des.visibility = View.GONE
                    tv_des.setTextColor(context.resources.getColor(R.color.color_666666))
                    tv_title.text = "规整失败"
                    tv_des.text = ""
                    tv_cancel.visibility = View.VISIBLE
                    bt_confirm.text = "重新规整文字"
                }, 500)
            }
            stateSuccess -> {
                tv_progress.text = "100%"
                custom_circle_progress_ai.setProgress(100)
                Handler().postDelayed({
                    iv_status_icon.visibility = View.VISIBLE
                    iv_status_icon.setImageResource(R.mipmap.ast_ai_order_success)
                    rl_progress.visibility = View.GONE
                    tv_title.visibility = View.VISIBLE
                    tv_des.visibility = View.VISIBLE
                    tv_des.setTextColor(context.resources.getColor(R.color.color_666666))
                    tv_title.text = "规整完成"
                    tv_des.text = "已完成 ${sentenceCount} 段文字规整"
                    tv_cancel.visibility = View.GONE
                    bt_confirm.text = "查看规整文字"
                }, 500)
            }
        }
    }

    override fun showToast(msg: String) {
        ToastUtil.show(msg)
    }

    override fun onPresenterReady() {

    }

    /**
     * Reads title, source text and type from the launching intent; a missing type stays 1, and
     * only type 2 changes the prompt in askAi.
     */
    override fun initViews() {
        val bundle = intent.extras
        bundle?.let {
            title = bundle.getString("activity_title") ?: ""
            sourceText = bundle.getString("activity_data") ?: ""
            activityType = bundle.getInt("activity_type", 1)
        }

    }

    /**
     * Builds the sentences list from sourceText and then starts loading the presenter config.
     */
    override fun initData() {
        tvTitle.text = title
        tv_cancel.setOnClickListener(this)
        bt_confirm.setOnClickListener(this)
        ivBack.setOnClickListener {
            onBackClicked(it)
        }
        //去掉首尾空白，按\n分割
        val text = sourceText
        AppLog.log("AiOrderActivity", "splitSentence--->text------>${text}<------")
        // Trimming first keeps a trailing newline from adding an empty last row; an empty source
        // still gives one row with empty text.
        val text2 = text.trim()
        AppLog.log("AiOrderActivity", "splitSentence--->text------>${text2}<------")
        // sentenceCount counts rows, not pieces, so it can be smaller than sentences.size when
        // long rows are cut.
        val textArr = text2.split("\n")
        sentenceCount = textArr.size
        "textArr size:-------->${sentenceCount}"
        var pendingText = ""
        if (textArr.isNotEmpty()) {
            var lineBreak: Boolean
            for (rowIndex in textArr.indices) {
                // splitOffset is the start of the next piece within the current row, so it
                // restarts at 0 for each row.
                splitOffset = 0
                val textLine = textArr[rowIndex]
                val lineLen = textLine.length
                //2000字以内的行直接作为一个句子
                if (lineLen > maxSentenceLength) {
                    //判断当前行如果是大于规定的2000字，则需要拆分成多个句子进行规整
                    //这里把当前行按每次2000个字符拆分成多个文字段落
                    //拆分后只有最后一段在当前行不是最后一行时保留换行(lineBreak)
                    var splitsNum = lineLen / maxSentenceLength
                    // Ceiling division, e.g. a 4500-char row gives 4500/2000 = 2 with 500 left, so
                    // 3 pieces.
                    val splitLeft = lineLen % maxSentenceLength
                    if (splitLeft > 0) {
                        splitsNum += 1
                    }
                    "splitSentence: --splitsNum------>${splitsNum}"
                    if (splitsNum > 0) {
                        lineBreak = false
                        for (splitIndex in 0 until splitsNum) {
                            //对拆分后最后一行做特殊处理
                            val startIndex = if (splitOffset == 0) {
                                0
                            } else {
                                splitOffset
                            }
                            // Every piece but the last ends 2000 chars after its start; the last
                            // runs to the row end, and only it can set lineBreak, and only when
                            // the row is not the final row.
                            var endIndex = if (splitIndex == splitsNum - 1) {
                                //如果当前行不是最后一行，那么需要保留换行
                                if (rowIndex != textArr.size - 1) {
                                    lineBreak = true
                                }
                                lineLen
                            } else {
                                maxSentenceLength + startIndex
                            }
                            val shortText1 = textLine.substring(startIndex, endIndex)
                            //根据句号作为依据，如果大于2000字符，查找最后一个句号结束的索引，进行二次拆分
                            val indexOf = shortText1.lastIndexOf("。") + 1
                            // Cuts the piece after its last 。 when one exists. Worked for 4500
                            // chars: a 。 at index 1799 gives piece [0,1800); with no 。 in
                            // [1800,3800) the next is [1800,3800); the last is [3800,4500).
                            // Because the last piece ends at the row end, it grows past 2000 when
                            // earlier pieces were shortened at a period.
                            splitOffset += if (indexOf == 0 || endIndex == lineLen) shortText1.length else indexOf
                            val shortText = textLine.substring(startIndex, splitOffset)
                            "splitSentence: --splitIndex------>${splitOffset}<------>${shortText1}<------>${shortText}"
                            // The bean takes the current list size, so pieces are numbered 0,1,2…
                            // across all rows in reading order.
                            val bean = AstAiOrderSentenceBean(
                                shortText, sentences.size, rowIndex, lineBreak
                            )
                            sentences.add(bean)
                        }
                    }
                } else {
                    // pendingText is cleared after each use, so every short row becomes its own
                    // bean; lineBreak is set on every row but the last.
                    pendingText += textArr[rowIndex]
                    lineBreak = rowIndex < textArr.size - 1
                    val bean = AstAiOrderSentenceBean(
                        pendingText, sentences.size, rowIndex, lineBreak
                    )
                    sentences.add(bean)
                    pendingText = ""
                }
            }
        }
        tv_des.text = "正在为您规整文字，已优化 ${(completedIndex)} /${sentenceCount} 段"
        // The chain of askAi calls begins only through startProcessing, not from here.
        presenter.loadCorrectionConfig()
    }

    private var activityType = 1

    /**
     * Position in sentences of the request in flight; askAi is called with it.
     */
    private var currentIndex = 0
    private var completedIndex = 0
    private val completedSentences = ArrayList<AstAiOrderSentenceBean>()
    private val sentences = ArrayList<AstAiOrderSentenceBean>()
    private var sentenceCount = 0
    private var splitOffset = 0//每个段落拆分后的偏移
    /**
     * Starts at -1, is set to 0 after each successful reply, and is set back to -1 by the
     * failed-state retry button.
     */
    private var retryCount = -1

    /**
     * Handles one reply: trims the text, records the bean and progress, and then on error retries
     * or fails, or on success moves to the next piece or finishes.
     */
    private fun handleAiResult(bean: AstAiOrderSentenceBean?, error: Boolean) {
        val text = bean?.text?.trim()
        bean?.text = text.toString()
        AppLog.log("AiOrderActivity", "askAi--------->onNext---3--->${text}<---------")
        bean?.let {
            completedIndex = bean.index
            tv_des.text = "正在为您规整文字，已优化 ${(completedIndex + 1)} /${sentenceCount} 段"
            // Progress counts pieces, not rows, e.g. id 2 of 5 pieces gives (3*100)/5 = 60%.
            val progress = (bean.id + 1) * 100 / sentences.size
            tv_progress.text = "${progress}%"
            custom_circle_progress_ai.setProgress(progress)
            completedSentences.add(bean)
            "updateAiOrderProgress--------->${progress}<-------->${completedIndex}<-------->${sentenceCount}<-------->${bean.id}<-------->${sentences.size}"
        }
        if (error) {
            // The bean above is already added to completedSentences and progress has moved before
            // this check. With presenter.retryCount = 2 and retryCount at 0, the same index is
            // resent at 0, 1 and 2, and the fourth error in a row fails.
            if (presenter.retryCount > 0 && retryCount <= presenter.retryCount) {
                //重连
                retryCount += 1
                "重连------------>${presenter.retryCount}<---------->${retryCount}"
                askAi(currentIndex)
                return
            }
            // Failure drops all collected results, so a new run starts from piece 0.
            setState(stateFailed)
            currentIndex = 0
            completedIndex = 0
            completedSentences.clear()
            return
        }
        retryCount = 0
        // Sends the next piece only after this one has returned; the last piece's reply switches
        // to success and resets the indexes but keeps completedSentences for the confirm button.
        if (currentIndex < sentences.size - 1) {
            askAi(++currentIndex)
        } else {
            setState(stateSuccess)
            currentIndex = 0
            completedIndex = 0
        }
    }

    override fun onSentenceError(sentence: AstAiOrderSentenceBean?) {
        handleAiResult(sentence, true)
    }

    override fun onSentenceNext(sentence: AstAiOrderSentenceBean?) {
        handleAiResult(sentence, false)
    }

    /**
     * The request for piece 0 is sent first; setState(stateRunning) then resets the ring and
     * labels to 0%.
     */
    override fun startProcessing() {
        askAi(0)
        setState(stateRunning)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onDetached() {

    }

    /**
     * The confirm button cancels while running, restarts after failure, and returns the result
     * after success; tv_cancel always closes.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_cancel -> {
                finish()
            }
            R.id.bt_confirm -> when (state) {
                stateRunning -> {
                    // Calls d() on the presenter's compositeDisposable unless isDisposed() already
                    // reports true, then clears the counters before closing.
                    val aiPresenter = getPresenter()
                    if (!aiPresenter.compositeDisposable.isDisposed()) {
                        aiPresenter.compositeDisposable.d()
                    }
                    currentIndex = 0
                    completedIndex = 0
                    completedSentences.clear()
                    finish()
                }
                stateFailed -> {
                    // Resets the counters the same way a fresh open does, then reloads the config,
                    // which begins the chain again.
                    retryCount = -1
                    currentIndex = 0
                    completedIndex = 0
                    completedSentences.clear()
                    presenter.loadCorrectionConfig()
                }
                stateSuccess -> {
                    //按index顺序拼接规整后的字符串，通过setResult返回
                    var aiOrderAllStr = ""
                    // Replies are kept in arrival order, so they are sorted by index before
                    // joining.
                    completedSentences.sortWith(Comparator { o1, o2 ->
                        when {
                            o1.index - o2.index > 0 -> {
                                1
                            }
                            o1.index - o2.index < 0 -> {
                                -1
                            }
                            else -> {
                                0
                            }
                        }
                    })
                    completedSentences.let { sentencesList ->
                        val length = sentencesList.size
                        for (i in 0 until length) {
                            val sentence = sentencesList[i]
                            // The indent string is placed before the first piece and after every
                            // line break. For example, pieces "A" with a line break and "B"
                            // without one give indent+"A"+"\n"+indent+"B".
                            if (i == 0) {
                                aiOrderAllStr += context.getString(R.string.ast_indent_character)
                            }
                            aiOrderAllStr += sentence.text
                            if (sentence.lineBreak) {
                                aiOrderAllStr += "\n" + context.getString(R.string.ast_indent_character)
                            }
                        }
                    }
                    //去掉字面量\n和首尾空白后判断规整结果是否为空
                    val checkStr = aiOrderAllStr.replace("\\n", "").trim()
                    // Removes the two-character sequence backslash-n, not real newlines, then
                    // trims; if nothing is left, an empty string is returned instead of bare
                    // indents.
                    if (checkStr.isNullOrEmpty()) {
                        aiOrderAllStr = ""
                    }
                    "onClick: TYPE_AI_ORDER_SUCCESS----->$aiOrderAllStr"
                    val intent = Intent()
                    intent.putExtra("ai_order_str", aiOrderAllStr)
                    // The joined text goes back under "ai_order_str" with result code 110.
                    setResult(110, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Sends one piece as a single user message whose content is the chosen prompt, a newline and
     * the piece text; the reply reaches this activity through AskAiObserver, which also receives
     * the bean and type.
     */
    fun askAi(position: Int) {
        val aiPresenter = getPresenter()
        val bean = sentences[position]
        val type = activityType
        val text = bean.text
        // currentPrompt is rebuilt from defaultPrompt or secondaryPrompt on every call, so the
        // appended "\n" is never added twice.
        aiPresenter.currentPrompt = if (type == 2) aiPresenter.secondaryPrompt else aiPresenter.defaultPrompt
        aiPresenter.currentPrompt = aiPresenter.currentPrompt + "\n"
        val messages = ArrayList<HashMap<String, String>>()
        val message = HashMap<String, String>()
        message["role"] = "user"
        message["content"] = aiPresenter.currentPrompt + text
        messages.add(message)
        // The request body has a fixed model name, the one-message list and a max_tokens of 256,
        // serialized to JSON.
        val params = HashMap<String, Any>()
        params["model"] = "vicuna-13b-int4"
        params["messages"] = messages
        params["max_tokens"] = 256
        val json = JsonUtils.toJson(params)
        val headers = aiPresenter.buildHeaders()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        AppLog.log("AiOrderPresenter", "askAi--------->question--->${text}<---------")
        AppLog.log("AiOrderPresenter", "askAi--------->concat--question--->${aiPresenter.currentPrompt + text}<---------")
        // The three signing headers come from buildHeaders and go to the presenter's aiUrl
        // together with the JSON body.
        aiPresenter.apiService.askAi(
            aiPresenter.aiUrl,
            headers["X-Server-Param"],
            headers["X-CurTime"],
            headers["X-CheckSum"],
            body
        )
            .K(bb2.c())
            .M(bb2.c())
            .z(i72.a())
            .a(AiTextCorrectionPresenter.AskAiObserver(aiPresenter, text, bean, type))
    }

    fun getPresenter(): AiTextCorrectionPresenter {
        return presenter
    }

}
