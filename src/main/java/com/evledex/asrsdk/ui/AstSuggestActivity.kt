/*
 * Shows an editable list of hot words with an add button as the list header, and uploads the words
 * through HotWordPresenter. Adding a row, submitting and removing empty rows all run
 * presenter.classifyWord over each row to refresh its state before any check. The status field
 * starts at 0 (input allowed); onUploadSuccess sets it to 1 and swaps hotWordView for statusView.
 * A global layout listener detects the keyboard opening and closing, and removes empty rows when
 * it closes. Adapter data indexes must be offset by headerCount() when mapped to list positions,
 * because the add button occupies the header slot.
 */
package com.evledex.asrsdk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText

import ixbevio.BaseTitleActivity

import com.evledex.asrsdk.R

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import unnamed.AsrUtils
import unnamed.DensityUtil
import unnamed.HotWordAdapter
import unnamed.HotWordBean
import unnamed.HotWordPresenter
import unnamed.HotWordView
import unnamed.TipDialog
import unnamed.ToastUtil
import unnamed.setOnSafeClickListener

/**
 *@description: 热词
 */
class AstSuggestActivity : BaseTitleActivity<HotWordPresenter>(), HotWordView {

    private val tvSubmit by lazy { findViewById<TextView>(R.id.tvSubmit) }
    private val tvFinish by lazy { findViewById<TextView>(R.id.tvFinish) }
    private val btnReturn by lazy { findViewById<View>(R.id.btnReturn) }
    private val iv_back by lazy { findViewById<View>(R.id.iv_back) }
    private val rvHotWordList by lazy { findViewById<RecyclerView>(R.id.rvHotWordList) }
    private val hotWordView by lazy { findViewById<View>(R.id.hotWordView) }
    private val statusView by lazy { findViewById<View>(R.id.statusView) }

    // 键盘是否打开
    private var keyboardShown = false

    // 当前页面状态  0：可输入，1：不可输入
    private var status = 0

    // 热词列表适配器：添加输入框、控制提交按钮的显示
    private val adapter: HotWordAdapter =
        HotWordAdapter({ addEmptyWordItem() }, {
            // The adapter's Boolean callback drives the submit button: true makes it visible only
            // if it is currently GONE, and false hides it.
            if (it) {
                if (tvSubmit?.visibility == View.GONE)
                    tvSubmit?.visibility = View.VISIBLE
            } else
                tvSubmit?.visibility = View.GONE
        })

    // 添加按钮
    private val addButton: View by lazy {
        View.inflate(this, R.layout.layout_ast_hotword_add_btn, null)
    }

    // 获取焦点后获取布局的高度变化阈值（通过获取到键盘弹出和收起时的高度变化进行判断）
    private val keyboardThreshold = 200

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, AstSuggestActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ast_suggest
    }

    override fun createPresenter(): HotWordPresenter {
        return HotWordPresenter(this)
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        adapter.addHeaderView(addButton)
        // The inherited title bar is detached from rootView, so navigation relies on tvFinish,
        // btnReturn and iv_back instead.
        rootView.removeView(titleLayout)
        tvFinish setOnSafeClickListener {
            AsrUtils.hideKeyboard(this, it)
            // 有内容 弹窗
            if (adapter.data.isNotEmpty() && hasNonEmptyWord()) {
                // The discard dialog appears only when at least one row has text; with all rows
                // blank the screen closes at once.
                TipDialog(context)
                    .setContent("提示", "填写的内容将不会保存，您确认要取消吗？")
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .apply { heightPx = DensityUtil.dp2px(150f) }
                    .apply {
                        listener = object : TipDialog.ButtonListener() {
                            override fun onConfirm(): Boolean {
                                finish()
                                return true
                            }
                        }
                    }
                    .show()
            } else
                finish()
        }

        // 上传词语
        tvSubmit setOnSafeClickListener {
            // showSubmit is false while removeEmptyItems runs its notifyDataSetChanged, and is set
            // back to true only in input state.
            adapter.showSubmit = false
            removeEmptyItems()
            // 填写状态
            if (status == 0) {
                adapter.showSubmit = true
                // This runs after empty rows are pruned, so every row must now have at least 2
                // characters. For example, rows "ab" and "c" fail because "c" has length 1, and
                // nothing is uploaded. If all rows were blank, the single blank row left behind
                // also fails.
                if (allWordsValid())
                    presenter!!.uploadWords(adapter.data.map { it.word })
                else {
                    ToastUtil.show("请输入2个字以上的热词")
                    adapter.showAddButton = false
                    adapter.notifyDataSetChanged()
                }
            } else {
                // 提交成功后
                finish()
            }
        }

        btnReturn setOnSafeClickListener {
            finish()
        }

        iv_back setOnSafeClickListener {
            finish()
        }

        addButton.findViewById<View>(R.id.btnAdd).setOnClickListener {
            addEmptyWordItem()
            if (tvSubmit?.visibility == View.GONE)
                tvSubmit?.visibility = View.VISIBLE
        }

        rvHotWordList.adapter = adapter
        adapter.itemClickListener = { _, view, pos ->
            if (view.id == R.id.iv_clear && adapter.data.isNotEmpty() && adapter.data.size > 1) {
                val layoutManager = rvHotWordList.layoutManager as LinearLayoutManager
                // The row's view is looked up at pos plus headerCount() because the add-button
                // header sits before the data rows.
                val itemView = layoutManager.findViewByPosition(pos + adapter.headerCount())
                val etContent = itemView?.findViewById<EditText>(R.id.et_content)
                // If the row being deleted holds focus, the keyboard is hidden and focus cleared
                // before the data changes, so focus does not stay on a removed EditText.
                if (itemView != null && etContent?.hasFocus() == true) {
                    currentFocus?.let {
                        AsrUtils.hideKeyboard(this, it)
                        it.clearFocus()
                    }
                }
                adapter.data.removeAt(pos)
                adapter.showAddButton = false
                adapter.notifyDataSetChanged()
            }
        }

        // 展示热词布局
        setViewState(true)

        // 刚进入时自动添加输入框
        addEmptyWordItem()

        // 视图绘制完成以后 清除最开始的焦点
        iv_back.postDelayed({
            // This runs 200 ms after setup and drops whatever view took focus when the screen
            // first laid out.
            currentFocus?.clearFocus()
        }, 200)


        // 添加全局监听
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener fires on every layout pass and is never removed. keyboardShown makes
            // the open and close handling run once per transition.
            onGlobalLayoutChanged()
        }
    }


    /**
     * 是否有非空的词条
     */
    private fun hasNonEmptyWord(): Boolean {
        return adapter.data.any { it.word.isNotEmpty() }
    }

    /**
     * 处理全局布局变化（键盘弹出与收起）
     */
    private fun onGlobalLayoutChanged() {
        // The keyboard counts as open when the decor height minus the visible bottom exceeds 200
        // px. For example, a height of 2000 with a bottom of 1200 gives 800, which counts as open;
        // a bottom of 1950 gives 50, which counts as closed.
        val rect = Rect()
        this.window.decorView.getWindowVisibleDisplayFrame(rect)
        // 获取当前界面可视部分的高度
        if (this.window.decorView.height - rect.bottom > keyboardThreshold) {
            // 打开键盘事件
            if (!keyboardShown && adapter.lastPosition == adapter.data.size - 1) {
                // On the first open transition only, the list scrolls when adapter.lastPosition
                // equals the last data index. The target is offset by the header.
                rvHotWordList.smoothScrollToPosition(adapter.data.size - 1 + adapter.headerCount())
            }
            keyboardShown = true
        } else {
            // 关闭键盘事件
            if (keyboardShown) {
                // On the close transition, empty rows are pruned and focus is cleared, so a blank
                // row does not stay focused.
                keyboardShown = false
                removeEmptyItems()
                currentFocus?.clearFocus()
            }
        }
    }

    /**
     * 设置状态
     */
    private fun setViewState(isInput: Boolean) {
        // true shows the input list and tvFinish; false shows statusView and iv_back.
        hotWordView.visibility = if (isInput) View.VISIBLE else View.GONE
        tvFinish.visibility = if (isInput) View.VISIBLE else View.GONE
        statusView.visibility = if (isInput) View.GONE else View.VISIBLE
        iv_back.visibility = if (isInput) View.GONE else View.VISIBLE
    }

    /**
     * The adapter's hotWords map is cleared and refilled, so old entries never linger.
     */
    override fun setHotWords(words: HashMap<String, Boolean>) {
        adapter.hotWords.apply {
            clear()
            putAll(words)
        }
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    @SuppressLint("SetTextI18n")
    override fun onUploadFailed(message: String) {
        ToastUtil.show("提交失败:$message")
        AsrUtils.hideKeyboard(this, statusView)
    }

    override fun onUploadSuccess() {
        setViewState(false)
        tvSubmit.visibility = View.GONE
        // With status 1, a later tvSubmit click only finishes the screen.
        status = 1
        AsrUtils.hideKeyboard(this, statusView)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeEmptyItems() {
        // filter has a side effect: it classifies every row while collecting the empty ones.
        // Removal happens afterwards so the list is not changed during iteration.
        adapter.data.filter {
            it.state = presenter!!.classifyWord(it.word)
            it.word.isEmpty()
        }
            .forEach { hotWord ->
                adapter.data.remove(hotWord)
            }
        // The list is never left empty. For example, ["", "ab", ""] becomes ["ab"], while ["", ""]
        // becomes a single [""].
        if (adapter.data.isEmpty())
            adapter.data.add(HotWordBean(""))
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addEmptyWordItem() {
        adapter.showSubmit = false
        // 判断所有的词条都填写好了
        if (!allWordsFilled()) {
            adapter.showSubmit = true
            adapter.showAddButton = false
            adapter.notifyDataSetChanged()
            ToastUtil.show("请先完成当前输入")
            return
        }
        adapter.data.add(HotWordBean(""))
        adapter.showAddButton = false
        adapter.showSubmit = true
        adapter.notifyDataSetChanged()
        // The scroll waits 200 ms, then targets the new last row, offset by the header.
        iv_back.postDelayed({
            // 滑到底部
            rvHotWordList.smoothScrollToPosition(adapter.data.size - 1 + adapter.headerCount())
        }, 200)
        currentFocus?.let { AsrUtils.showKeyboard(this, it) }
    }

    /**
     * 判断所有的词条都填写好了，同时更新每个词条的状态
     */
    fun allWordsFilled(): Boolean {
        // The loop has no early exit, so every row's state is refreshed even after an unfilled row
        // is found.
        var filled = true
        adapter.data.forEach {
            it.state = presenter!!.classifyWord(it.word)
            if (it.state == 1)
                filled = false
        }
        return filled
    }

    /**
     * 判断所有的词条都超过1个字，同时更新每个词条的状态
     */
    private fun allWordsValid(): Boolean {
        var valid = true
        adapter.data.forEach {
            it.state = presenter!!.classifyWord(it.word)
            // Validity is judged by length alone, independent of the state just assigned; one
            // character or fewer fails.
            if (it.word.length <= 1)
                valid = false
        }
        return valid
    }
}
