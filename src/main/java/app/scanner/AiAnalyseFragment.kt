/*
 * Runs a chat-style AI analysis screen. initData reads the launch extras. initListeners then
 * installs the adapter and asks the presenter to bind the source text, and the presenter answers
 * through showItems, addItem, addLoadingItem and removeLoadingItem. Send passes the typed question
 * to the presenter, and reset clears the list and binds again from the same extras. While the
 * fragment is started, a Timer runs AdapterRefreshTask every 600 ms. A pre-draw listener spots the
 * soft keyboard opening and scrolls to the last row.
 */
package app.scanner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import cn.evledex.cloudscanner.R
import java.util.Timer
import java.util.TimerTask

/**
 * AI解析
 */

class AiAnalyseFragment : BaseFragment<BasePresenter<*>>(), AiAnalyseView, View.OnClickListener {
    /**
     * Views are looked up lazily on first access and then cached for the fragment's life.
     */
    private val recyclerView by lazy {
        findView<RecyclerView>(R.id.recycler_view)
    }
    private val ivSend by lazy {
        findView<ImageView>(R.id.iv_send)
    }
    private val etInput by lazy {
        findView<EditText>(R.id.et_input)
    }
    private val ivReset by lazy {
        findView<ImageView>(R.id.iv_reset)
    }
    private val ivScrollBottom by lazy {
        findView<ImageView>(R.id.iv_scroll_bottom)
    }
    /**
     * A Handler built with no argument uses the Looper of the constructing thread. The delayed
     * scrolls posted to it are dropped in onDestroyView.
     */
    @JvmField
    val mainHandler = Handler()
    /**
     * Enforced by the LengthFilter below, so pasted text longer than 500 characters is cut to 500.
     */
    private val maxInputLength = 500

    /**
     * These fields are filled from the activity intent in initData. They are read again on reset
     * so the same source can be bound once more.
     */
    private var frontTaskId: String? = null
    private var selImageId: String? = null
    private var ocrType: Int? = null
    private lateinit var inType: RecordType
    private var textRecordEntity: SelectionRecord? = null

    private var textRecordEditEntity: TextRecordEditEntity? = null
    private var enterText: String? = null


    lateinit var adapter: AIAnalyseAdapter

    private var timer: Timer? = null


    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(view: View?) {
        ivSend.setOnClickListener(this)
        ivReset.setOnClickListener(this)
        ivScrollBottom.setOnClickListener(this)

        // Assigning the array replaces any filters the EditText already had.
        etInput.filters = arrayOf(
            InputFilter.LengthFilter(maxInputLength), NameInputFilter()
        )

        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Called on every edit so the send button follows whether the box is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSendButton()
            }

            override fun afterTextChanged(s: Editable?) {
                "输入长度：${s?.length.toString()}"
            }

        })


        //点击空白区域关闭软键盘
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            // Data from the last ACTION_DOWN, used to decide whether the following ACTION_UP ends
            // a tap.
            private var touchDownTime: Long = 0
            private var touchDownX = 0f
            private var touchDownY = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchDownTime = System.currentTimeMillis()
                    touchDownX = event.rawX
                    touchDownY = event.rawY
                } else if (event.action == MotionEvent.ACTION_UP) {
                    // 检测是否点击事件
                    val durationThreshold =
                        200 // 设置点击时间阈值，可根据需要调整
                    // Straight-line distance between down and up points. For example, moves of 12
                    // px and 16 px give 20, which is not below 20, so it is not a tap.
                    val distance: Float = Math.sqrt(
                        Math.pow((event.rawX - touchDownX).toDouble(), 2.0) + Math.pow(
                            (event.rawY - touchDownY).toDouble(),
                            2.0
                        )
                    ).toFloat()

                    // A tap must last under 200 ms and move under 20 px, so scroll and fling
                    // gestures fail the test and leave the keyboard open.
                    if (System.currentTimeMillis() - touchDownTime < durationThreshold &&
                        distance < 20
                    ) {
                        // 点击事件
                        val imm =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                        imm!!.hideSoftInputFromWindow(v.windowToken, 0)
                        etInput.clearFocus()
                    }
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and its
                // rows still get clicks.
                return false
            }
        })

        val rootView: View = findView(R.id.dialog_root_view)
        rootView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // Last seen keyboard state, so the scroll runs only on the hidden-to-shown change and
            // not on every frame.
            var keyboardShown: Boolean = false

            override fun onPreDraw(): Boolean {
                val r = Rect()
                //视图可见区域
                rootView.getWindowVisibleDisplayFrame(r)
                val screenHeight: Int = AppUtils2.getScreenHeight()
                //软键盘高度
                val keypadHeight: Int = screenHeight - r.bottom
                // The keyboard counts as shown when more than 30% of the screen is hidden. For a
                // screen 2000 high with visible bottom 1200, 800 > 600 means shown, while a 100 px
                // bar does not count.
                val isKeyboardShown =
                    keypadHeight > screenHeight * 0.3
                if (isKeyboardShown != keyboardShown) {
                    if (isKeyboardShown) {
                        // Gives -1 on an empty list. findViewByPosition returns null for a row not
                        // laid out, and then the extra scroll is 0.
                        val lastPos = adapter.itemCount - 1
                        val lastItem = (recyclerView.layoutManager as LinearLayoutManager)
                            .findViewByPosition(lastPos)
                        val itemHeight = lastItem?.height ?: 0
                        // First, after 200 ms, jump to the last row. Then, at 600 ms, scroll
                        // further by that row's measured height so the bottom of a tall last row
                        // comes into view.
                        mainHandler.postDelayed(object : Runnable {
                            override fun run() {
                                recyclerView.scrollToPosition(lastPos)
                            }
                        }, 200)
                        mainHandler.postDelayed(object : Runnable {
                            override fun run() {
                                recyclerView.scrollBy(0, itemHeight)
                            }
                        }, 600)
                    }
                    keyboardShown = isKeyboardShown
                }

                // Returning true lets the current frame draw.
                return true
            }
        })


        // The jump-to-bottom arrow is hidden only while the last row is visible. On an empty list,
        // NO_POSITION (-1) equals itemCount - 1, so the arrow is hidden.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount =
                        recyclerView.adapter?.itemCount ?: 0
                    val isVisibleTail = (lastVisibleItemPosition == totalItemCount - 1)
                    if (isVisibleTail) {
                        ivScrollBottom.visibility = View.GONE
                    } else {
                        ivScrollBottom.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.cls_fragment_ai_analyse_dialog
    }

    /**
     * activity!! throws if the fragment is detached. The aiType and inType extras must be present,
     * or the non-null casts throw. ocrType defaults to 1 when absent.
     */
    override fun initData() {
        val intent = activity!!.intent
        frontTaskId = intent.getStringExtra("frontTaskId")
        selImageId = intent.getStringExtra("selImageId")
        ocrType = intent.getIntExtra("ocrType", 1)
        val type = intent.getSerializableExtra("aiType") as AiFunction
        inType = intent.getSerializableExtra("inType") as RecordType
        enterText = intent.getStringExtra("enterText")

        textRecordEntity =
            intent.getSerializableExtra("textRecordEntity") as SelectionRecord?
        textRecordEditEntity =
            intent.getSerializableExtra("textRecordEditEntity") as TextRecordEditEntity?

    }

    /**
     * The adapter must be assigned before bindData, because the presenter's callbacks touch the
     * lateinit adapter and reading it earlier would throw.
     */
    override fun initListeners() {
        updateSendButton()
        adapter = AIAnalyseAdapter(context, this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.addItemDecoration(ItemSpacingDecoration())

        (presenter as ScanItemPresenter).bindData(
            frontTaskId,
            selImageId,
            ocrType,
            inType,
            getInputText()
        )
    }

    /**
     * Replaces the whole list, then jumps to the last row. This target is -1 when data is empty.
     */
    override fun showItems(data: MutableList<QuestionRecord>) {
        adapter.setNewData(data)

        recyclerView.scrollToPosition(adapter.data.size - 1)
    }

    override fun sendQuestion(question: String, isTextRecord: Boolean) {
        (presenter as ScanItemPresenter).setChecked(
            getInputText(),
            question,
            isTextRecord
        )
    }

    /**
     * Type 3 marks the loading row. removeLoadingItem removes the last row only when it carries
     * this marker.
     */
    override fun addLoadingItem() {
        val loadingItem = QuestionRecord()
        // 3: loading item type
        loadingItem.type = 3
        addItem(loadingItem)
    }

    /**
     * Appends at the end, reports the insertion at that index and smooth-scrolls to it.
     */
    override fun addItem(item: QuestionRecord) {
        adapter.data.add(item)
        adapter.notifyItemInserted(adapter.data.lastIndex)
        recyclerView.smoothScrollToPosition(adapter.data.lastIndex)
    }

    /**
     * Does nothing when the list is empty or the last row is not a loading row, so repeated calls
     * are harmless.
     */
    override fun removeLoadingItem() {
        val lastIndex = adapter.data.lastIndex
        if (lastIndex >= 0 && (adapter.data.get(lastIndex) as QuestionRecord).type == 3) {
            adapter.data.removeAt(lastIndex)
            adapter.notifyItemRemoved(lastIndex)
            adapter.notifyItemRangeChanged(lastIndex, adapter.data.size - lastIndex)
        }
    }

    /**
     * A null item is ignored, and so is it in copyItem.
     */
    override fun shareItem(item: QuestionRecord?) {
        if (item != null) {
            AppUtils.shareText(
                context, item.getContent()
            )
        }
    }

    override fun copyItem(item: QuestionRecord?) {
        if (item != null) {
            AppUtils.copyText(context, item.getContent(), CopySuccessRunnable)
        }
    }

    /**
     * While isEditable is true, input is disabled and reset is dimmed to 60% opacity. The send
     * button is refreshed to match.
     */
    override fun updateInputState() {
        if ((presenter as ScanItemPresenter).isEditable) {
            etInput.setEnabled(false)
            ivReset.setAlpha(0.6f)
        } else {
            etInput.setEnabled(true)
            ivReset.setAlpha(1.0f)
        }
        updateSendButton()
    }


    /**
     * Any earlier timer is cancelled first, so only one runs. A cancelled Timer cannot be
     * rescheduled, so a new one is made. The task runs at once, then every 600 ms on the timer's
     * own thread.
     */
    override fun onStart() {
        super.onStart()

        if (timer != null) {
            timer!!.cancel()
        }
        val task: TimerTask = AdapterRefreshTask(this@AiAnalyseFragment)
        timer = Timer()
        timer?.schedule(task, 0, 600)
    }

    /**
     * Stops further refresh runs. onStart replaces the cancelled timer.
     */
    override fun onStop() {
        super.onStop()
        if (timer != null) {
            timer!!.cancel()
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return SmartDialogPresenter(this)

    }


    /**
     * Send and reset are ignored while isEditable is true. Send also ignores an empty box.
     * Clearing the box afterwards fires onTextChanged, which greys the send button again.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ivSend.id -> {
                if ((presenter as ScanItemPresenter).isEditable) {
                    return
                }
                if (etInput.text?.length == 0) {
                    return
                }
                (presenter as ScanItemPresenter).setChecked(
                    getInputText(),
                    etInput.text.toString(),
                    true
                )
                etInput.text?.clear()
                KeyboardUtils.hideKeyboard(etInput)
            }
            // Empties the list and calls release, then binds again with the original extras,
            // restarting the session from its first state.
            ivReset.id -> {
                if ((presenter as ScanItemPresenter).isEditable) {
                    return
                }
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                (presenter as ScanItemPresenter).release()
                (presenter as ScanItemPresenter).bindData(
                    frontTaskId,
                    selImageId,
                    ocrType,
                    inType,
                    getInputText()
                )
            }
            ivScrollBottom.id -> {

                // The target is -1 when the adapter is empty.
                recyclerView.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    /**
     * For TEXT_RECORD, the edited content wins whenever textRecordEditEntity exists, and
     * textLinesStr is used otherwise. If the chosen field is null, the result stays "".
     * CUSTOMIZE_TEXT returns enterText, which may be null, and any other type returns null.
     * Reading inType before initData sets it throws.
     */
    fun getInputText(): String? {
        var content: String? = ""
        when (inType) {
            RecordType.TEXT_RECORD -> {
                if (textRecordEditEntity != null) {
                    textRecordEditEntity?.content?.let {
                        content = it
                    }
                } else {
                    textRecordEntity?.textLinesStr?.let {
                        content = it
                    }
                }
            }
            RecordType.CUSTOMIZE_TEXT -> {
                content = enterText
            }
            else -> {
                content = null
            }
        }

        return content
    }

    /**
     * Send is enabled only when isEditable is false and the box holds text. Otherwise it is
     * disabled and shows the grey icon.
     */
    fun updateSendButton() {
        if (!(presenter as ScanItemPresenter).isEditable && etInput.text.length > 0) {
            ivSend.setEnabled(true)
            ivSend.setImageResource(R.drawable.cls_icon_ai_analyse_send)
        } else {
            ivSend.setEnabled(false)
            ivSend.setImageResource(R.drawable.cls_icon_ai_analyse_send_grey)
        }
    }

    /**
     * Clears every pending runnable, including the delayed scrolls, so none runs against a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A stateless shared callback handed to copyText, which shows the copy-success toast.
     */
    private object CopySuccessRunnable : Task {
        override fun run() {
            ToastUtils2.showBottomToast(
                AppUtils2.getStringById(R.string.cls_copy_success)
            )
        }
    }

}
