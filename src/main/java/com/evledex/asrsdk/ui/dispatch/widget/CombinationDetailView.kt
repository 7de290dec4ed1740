/*
 * An editor view for one combination: a name field plus a flow-wrapped list of removable members,
 * which saves through ApiClient or deletes through ApiService and reports the outcome to two
 * optional listeners. The caller must set combination, and usually createMode and state, before
 * wiring the title bar buttons or starting a request, because those paths read them. Requests run
 * on the io scheduler and deliver on the main thread to ApiCallback objects: an inline one for
 * saving, plus the DeleteCallback, CreateCallback and SetIdCallback classes, which reach this
 * view's private state through the companion's internal accessors. While the view is attached, a
 * global-layout listener on the Activity's decor view moves focus into or out of the name field as
 * the visible window height changes. The host Activity must be a BaseTitleActivity, because the
 * loading dialog comes from it.
 */
package com.evledex.asrsdk.ui.dispatch.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ixbevio.BaseTitleActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.CombinationBean
import com.evledex.asrsdk.bean.ContactUserEntity
import com.xiaofeng.flowlayoutmanager.Alignment
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ApiCallback
import unnamed.ApiClient
import unnamed.ApiService
import unnamed.AsrUtils
import unnamed.CallbackObserver
import io.reactivex.disposables.CompositeDisposable
import unnamed.TipDialog
import unnamed.DensityUtil
import unnamed.OnDispatchCenterViewVisibleListener
import io.reactivex.disposables.Disposable
import unnamed.OnOperationCombinationListener
import io.reactivex.schedulers.Schedulers
import unnamed.ToastUtil

/**
 * Must be built with an Activity context: init casts it to Activity to reach the window's decor
 * view, and the loading helpers later cast it to BaseTitleActivity.
 */
class CombinationDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr, 0) {


    /**
     * When true, the left button leaves without saving and no delete action is offered;
     * setupLeftButton and setupRightButton read it only when called, so set it before calling
     * them.
     */
    @JvmField
    var createMode = false

    /**
     * Must be assigned before saveCombination, deleteCombination or any callback's success path
     * runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var combination: CombinationBean
    private var operationListener: OnOperationCombinationListener? = null
    private var dispatchCenterListener: OnDispatchCenterViewVisibleListener? = null
    /**
     * Holds the last recorded visible window height in pixels, not a keyboard height; 0 means no
     * baseline yet, so the first layout pass only records one.
     */
    private var keyboardHeight = 0

    /**
     * Captured in init from the Activity window, so the same ViewTreeObserver receives both the
     * add and the remove of keyboardLayoutListener.
     */
    private val observedDecorView: View
    private val keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Collects each request subscription; it is disposed in onDetachedFromWindow so pending
     * requests are cancelled when the view leaves the window.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Backing list for the adapter, edited in place by setCombinationMemberList and by each item's
     * delete button; combinationMembers returns this same list, not a copy.
     */
    @JvmField
    val members: MutableList<ContactUserEntity> = ArrayList<ContactUserEntity>()
    private val inflaterLazy by lazy { LayoutInflater.from(context) }
    val mMemberAdapter: MemberAdapter by lazy { MemberAdapter() }

    /**
     * Only the values 9 and 10 let checkKeyboardVisibility move focus; with the default -1, focus
     * is left alone.
     */
    var state: Int = -1

    /**
     * Re-read from the field on every access, so saving and the callbacks use whatever is typed at
     * that moment.
     */
    val trimCombinationName: String get() = etCombinationName!!.text.toString().trim()

    init {
        // With attachToRoot true, the layout's views become children of this LinearLayout before
        // the findViewById getters below are used.
        inflaterLazy.inflate(R.layout.dialog_combination_detail, this, true)
        val layoutManager = FlowLayoutManager()
        layoutManager.setAlignment(Alignment.LEFT)
        // FlowLayoutManager wraps the member items left-aligned across rows.
        rvCombinationMember!!.layoutManager = layoutManager
        val window = (getContext() as Activity).window
        val decorView = window.decorView
        observedDecorView = decorView
        // The listener is only created here; onAttachedToWindow registers it.
        keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboardVisibility(decorView, this) }
    }

    /**
     * A ViewStub can inflate only once and is then replaced in the hierarchy, so the lazy keeps
     * the inflated view for later visibility changes.
     */
    private val emptyViewLazy by lazy { emptyViewStub.inflate() }

    /**
     * This getter and the two below do a fresh findViewById on each access instead of caching the
     * view.
     */
    private val emptyViewStub: ViewStub get() = findViewById(R.id.emptyViewStub)

    private val etCombinationName: BanSpecialCharEditText get() = findViewById(R.id.etCombinationName)

    private val rvCombinationMember: RecyclerView get() = findViewById(R.id.rvCombinationMember)

    /**
     * Moves the cursor to the end of the current text, then posts the keyboard request so it runs
     * on a later message-loop turn, after the focus change has been handled.
     */
    fun focusNameInput() {
        val editText = etCombinationName
        editText!!.requestFocus()
        editText.setSelection(editText.length())
        editText.post { showKeyboard(this@CombinationDetailView) }
    }

    /**
     * The label and click action follow createMode as it is at call time: in create mode a click
     * only refreshes the dispatch center and hides the keyboard, otherwise it runs
     * saveCombination.
     */
    fun setupLeftButton(leftView: View) {
        leftView.visibility = View.VISIBLE
        val tvBackText = leftView.findViewById<TextView>(R.id.tvBackText)
        tvBackText.visibility = View.VISIBLE
        tvBackText.text = if (createMode) "取消创建" else "保存并返回"
        leftView.setOnClickListener { onLeftButtonClick(this@CombinationDetailView, it) }
    }

    /**
     * Shows the empty view and hides the list when members is empty, and the reverse otherwise; it
     * runs after every change to members so the two are never shown together.
     */
    fun updateEmptyView() {
        if (members.isEmpty()) {
            emptyViewLazy.visibility = VISIBLE
            findViewById<RecyclerView>(R.id.rvCombinationMember).visibility = GONE
        } else {
            emptyViewLazy.visibility = GONE
            findViewById<RecyclerView>(R.id.rvCombinationMember).visibility = VISIBLE
        }
    }

    val combinationMembers: List<ContactUserEntity> get() = members

    /**
     * Hides the close icon and shows the extras container; because deleteText is removed first,
     * repeated calls never add it twice, and in create mode it stays out.
     */
    fun setupRightButton(rightView: View) {
        val rlTitleBarRightExtras = rightView.findViewById<RelativeLayout>(R.id.rlTitleBarRightExtras)
        rightView.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        rlTitleBarRightExtras.visibility = View.VISIBLE
        rlTitleBarRightExtras.removeView(deleteText)
        if (!createMode) {
            rlTitleBarRightExtras.addView(deleteText)
        }
    }

    /**
     * Built once and reused by every setupRightButton call.
     */
    private val deleteText: TextView by lazy {
        TextView(getContext()).apply {
            text = "删除组合"
            setPadding(DensityUtil.dp(12f), DensityUtil.dp(12f), DensityUtil.dp(12f), DensityUtil.dp(12f))
            setTextColor(ContextCompat.getColor(context, R.color.color_red_F24242))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setOnClickListener {
                onDeleteTextClick(this@CombinationDetailView, it)
            }
        }
    }

    /**
     * Checks the trimmed name before the members, so only the first failure's toast appears; an
     * empty name with no members, for example, shows just the name message.
     */
    fun validateCombination(): Boolean {
        val name = trimCombinationName
        if (!validateName(name)) {
            return false
        }
        val members = combinationMembers
        return if (!validateMembers(members)) {
            false
        } else true
    }

    /**
     * Paired with onDetachedFromWindow, so the decor view does not keep this listener after the
     * view is detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observedDecorView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observedDecorView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardLayoutListener)
        disposables.dispose()
    }

    /**
     * Validates, then sends the trimmed name and current members; the combination bean changes
     * only in onSuccess, so a failed request leaves it unchanged.
     */
    fun saveCombination() {
        if (!validateCombination()) {
            return
        }
        val callback = object : ApiCallback<String> {

            // Adding the disposable lets onDetachedFromWindow cancel this request.
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                showLoading(this@CombinationDetailView)
            }

            override fun onError(error: String?) {
                hideLoading(this@CombinationDetailView)
                ToastUtil.showToastWithGravity(error ?: "请求发生异常", Gravity.CENTER)
            }

            override fun onComplete() {
                hideLoading(this@CombinationDetailView)
            }

            override fun onSuccess(response: String?) {
                hideLoading(this@CombinationDetailView)
                // The bean is updated before onCombinationSaved runs, so the listener receives the
                // saved name and members.
                combination.name = trimCombinationName
                combination.members.clear()
                combination.members.addAll(combinationMembers)
                combination.generateDisplayMemberName()
                ToastUtil.showToastWithGravity("保存成功", Gravity.CENTER)
                dispatchCenterListener?.refresh()
                postHideKeyboard()
                operationListener?.onCombinationSaved(combination)
            }

            override fun onCancel() {
                hideLoading(this@CombinationDetailView)
            }

        }
        // Passing the trimmed name makes the JSON use it instead of combination.name;
        // combination.id decides whether the body carries an id.
        ApiClient.getApi()
            .saveCombination(buildCombinationJson(combination, combinationMembers, trimCombinationName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackObserver(callback))
    }

    /**
     * Confirming starts deleteCombination, which reports through DeleteCallback; nothing else here
     * reacts to the dialog.
     */
    fun showDeleteConfirm() {
        val popup = TipDialog(context).setContent("提示", "是否要删除当前组合?")
            .apply {
                heightPx =
                    DensityUtil.dp(150f)
            }
        popup.listener = object : TipDialog.ButtonListener() {
            override fun onConfirm(): Boolean {
                deleteCombination(this@CombinationDetailView)
                return true
            }
        }
        popup.show()
    }


    /**
     * The whole list is replaced, so a full notifyDataSetChanged is used instead of per-item
     * notifications.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCombinationMemberList(users: List<ContactUserEntity>) {
        members.clear()
        members.addAll(users)
        updateEmptyView()
        mMemberAdapter.notifyDataSetChanged()
    }

    fun setOnDispatchCenterViewVisibleListener(listener: OnDispatchCenterViewVisibleListener) {
        dispatchCenterListener = listener
    }

    fun setOnOperationCombinationListener(listener: OnOperationCombinationListener) {
        operationListener = listener
    }

    // Hides the soft keyboard once the name input has handled pending work
    fun postHideKeyboard() {
        etCombinationName!!.post { hideKeyboard(this@CombinationDetailView) }
    }

    inner class MemberViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView
        private val deleteButton: ImageView

        init {
            nameView = itemView.findViewById(R.id.tvName)
            deleteButton = itemView.findViewById(R.id.ivDelete)
        }

        /**
         * The index is looked up when delete is clicked, not captured at bind time, because
         * earlier removals shift positions; indexOf finds the first equal entry, and -1 means the
         * member is already gone, so the click is ignored.
         */
        fun bind(student: ContactUserEntity) {
            nameView.text = student.userName
            deleteButton.setOnClickListener { view: View ->
                val index = members.indexOf(student)
                if (index == -1) return@setOnClickListener
                members.removeAt(index)
                mMemberAdapter.notifyItemRemoved(index)
                updateEmptyView()
            }
        }
    }

    /**
     * Reads combinationMembers, which is the members list itself, so every change to members needs
     * a matching notify call.
     */
    inner class MemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return combinationMembers.size
        }

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Inflated without a parent, so layout attributes on the item layout's root are not
            // applied.
            val rootView =
                inflater.inflate(R.layout.item_ast_task_dispatch_combination_member_flow, null, false)
            return MemberViewHolder(rootView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MemberViewHolder).bind(combinationMembers[position])
        }
    }

    companion object {

        private fun showKeyboard(combinationDetailView: CombinationDetailView) {
            val etCombinationName = combinationDetailView.etCombinationName!!
            AsrUtils.showKeyboard(etCombinationName.getContext(), etCombinationName)
        }

        private fun hideKeyboard(combinationDetailView: CombinationDetailView) {
            val etCombinationName = combinationDetailView.etCombinationName!!
            AsrUtils.hideKeyboard(etCombinationName.getContext(), etCombinationName)
        }


        /**
         * Passes a null name, so groupName falls back to combination.name.
         */
        fun buildCombinationJson(combination: CombinationBean, members: List<ContactUserEntity>): JsonObject {
            return buildCombinationJson(combination, members, null)
        }

        /**
         * Builds the save request body. The id key is added only when combination.id is neither
         * null nor empty: a bean whose id is null sends no id key, while a stored id is sent as it
         * is. A null name falls back to combination.name. Each member becomes one object with
         * userName, smapUid and its id as staffCode, in list order; an empty list gives an empty
         * members array.
         */
        fun buildCombinationJson(combination: CombinationBean, members: List<ContactUserEntity>, name: String?): JsonObject {
            val item = JsonObject()
            val id = combination.id
            if (!TextUtils.isEmpty(id)) {
                item.addProperty("id", id)
            }
            item.addProperty("groupName", name ?: combination.name)
            item.addProperty("createFlag", 1)
            item.addProperty("businessType", 1)
            val childItems = JsonArray()
            for (student in members) {
                val childItem = JsonObject()
                childItem.addProperty("memberName", student.userName)
                childItem.addProperty("smapUid", student.smapUid)
                childItem.addProperty("staffCode", student.id)
                childItems.add(childItem)
            }
            item.add("members", childItems)
            return item
        }

        /**
         * Reads combination.id, so combination must already be set; DeleteCallback then adds the
         * subscription to this view's disposables and handles the loading dialog.
         */
        fun deleteCombination(combinationDetailView: CombinationDetailView) {
            val callback = DeleteCallback(combinationDetailView)
            ApiService.get()
                .deleteCombination(combinationDetailView.combination.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackObserver(callback))
        }

        /**
         * This accessor and the others below are internal so the callback classes in this module
         * can reach the view's private state.
         */
        internal fun getDisposables(combinationDetailView: CombinationDetailView): CompositeDisposable {
            return combinationDetailView.disposables
        }

        internal fun getCombination(combinationDetailView: CombinationDetailView): CombinationBean {
            return combinationDetailView.combination
        }

        internal fun getTrimmedName(combinationDetailView: CombinationDetailView): String {
            return combinationDetailView.trimCombinationName
        }

        internal fun getMembers(combinationDetailView: CombinationDetailView): List<ContactUserEntity> {
            return combinationDetailView.members
        }

        internal fun getDispatchCenterListener(combinationDetailView: CombinationDetailView): OnDispatchCenterViewVisibleListener? {
            return combinationDetailView.dispatchCenterListener
        }

        internal fun getOperationListener(combinationDetailView: CombinationDetailView): OnOperationCombinationListener? {
            return combinationDetailView.operationListener
        }

        internal fun postHideKeyboardOf(combinationDetailView: CombinationDetailView) {
            combinationDetailView.postHideKeyboard()
        }

        /**
         * Casts the view's context, which throws ClassCastException unless the host Activity is a
         * BaseTitleActivity; hideLoading below does the same.
         */
        internal fun showLoading(combinationDetailView: CombinationDetailView) {
            val context = combinationDetailView.getContext()
            (context as BaseTitleActivity<*>).loadingDialog.show()
        }

        internal fun hideLoading(combinationDetailView: CombinationDetailView) {
            val context = combinationDetailView.getContext()
            (context as BaseTitleActivity<*>).loadingDialog.dismiss()
        }

        /**
         * Create mode leaves without a request; edit mode saves, and saveCombination's validation
         * may stop it with a toast.
         */
        private fun onLeftButtonClick(combinationDetailView: CombinationDetailView, v: View?) {
            if (combinationDetailView.createMode) {
                combinationDetailView.dispatchCenterListener?.refresh()
                combinationDetailView.postHideKeyboard()
            } else {
                combinationDetailView.saveCombination()
            }
        }

        private fun onDeleteTextClick(combinationDetailView: CombinationDetailView, v: View) {
            combinationDetailView.showDeleteConfirm()
        }

        // Follows the visible window height to move focus with the soft keyboard
        private fun checkKeyboardVisibility(decorView: View, combinationDetailView: CombinationDetailView) {
            // The first call stores the visible height as the baseline. Later, in state 9 or 10, a
            // drop of more than 200 px focuses the name field and a rise of more than 200 px
            // clears focus, each resetting the baseline: baseline 1800 and new height 1000 give a
            // difference of 800, so focus is requested. Smaller changes, and any change in other
            // states, leave the baseline as it is, so the next pass compares against it again.
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val rootViewHeight: Int = rect.height()
            if (combinationDetailView.keyboardHeight == 0) {
                combinationDetailView.keyboardHeight = rootViewHeight
            } else {
                val difference = combinationDetailView.keyboardHeight - rootViewHeight
                if (combinationDetailView.keyboardHeight == rootViewHeight) return
                if (combinationDetailView.state == 9 || combinationDetailView.state == 10) {
                    if (difference > 200) {
                        combinationDetailView.etCombinationName!!.requestFocus()
                        combinationDetailView.keyboardHeight = rootViewHeight
                    } else {
                        val dy = rootViewHeight - combinationDetailView.keyboardHeight
                        if (dy > 200) {
                            combinationDetailView.etCombinationName!!.clearFocus()
                            combinationDetailView.keyboardHeight = rootViewHeight
                        }
                    }
                }
            }
        }



        /**
         * A null or empty name, or one that AsrUtils.isTextTooLong rejects, shows its own centred
         * toast and returns false; any other name passes with no toast.
         */
        fun validateName(name: String?): Boolean {
            val msg: String
            if (TextUtils.isEmpty(name)) {
                msg = "组合名称不能为空..."
            } else {
                if (!AsrUtils.isTextTooLong(name)) {
                    return true
                }
                msg = "请输入16个字符以内的组合名称"
            }
            ToastUtil.showToastWithGravity(msg, Gravity.CENTER)
            return false
        }

        /**
         * An empty list shows a toast and fails; the members themselves are not checked.
         */
        fun validateMembers(students: List<ContactUserEntity>): Boolean {
            if (students.isEmpty()) {
                ToastUtil.showToast("您还没有添加任务成员...")
                return false
            }
            return true
        }
    }
}
