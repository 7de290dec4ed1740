/*
 * Shows a searchable, filterable list of conversion records and lets the user delete whole records
 * or only their audio in batch. User input (search text, pull-to-refresh, filter choice) goes to
 * the presenter, which answers through the RecordListView callbacks that fill or patch the
 * adapter. Batch mode, the selected-record map and the selection counts live on the adapter and
 * are reset together by refreshSelectMode. Two filter fields track the filter last requested and
 * the filter whose results are showing. A delete first asks for confirmation, then checks storage
 * permission, and only then hands the selection map to the presenter, while EventBus events reload
 * the list or patch single entries on the main thread.
 */
package com.evledex.asrsdk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import ixbevio.BaseRecordListActivity
import ixbevio.PermissionConstants
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.dialog.AstDeleteConfirmDialog
import android.widget.EditText
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import unnamed.AsrUtils
import unnamed.AstRecordAdapter
import unnamed.PermissionApplyDialog
import unnamed.PermissionHelper2
import unnamed.RecordListView
import unnamed.RefreshEvent
import unnamed.ResourceUtils
import unnamed.ScreenUtils
import unnamed.SecondTranslateEvent
import unnamed.ToastUtil
import unnamed.UpdateEvent
import unnamed.VoiceListPresenter
import unnamed.VoiceStatusEvent
import unnamed.WDUtils
import unnamed.afterTextChanged
import unnamed.setOnSafeClickListener

/**
 * Every access to the presenter casts the base presenter to VoiceListPresenter, so those casts
 * hold only while createPresenter returns that type.
 */
class VoiceListActivity : BaseRecordListActivity<VoiceListPresenter>(), RecordListView,
    EasyPermissions.PermissionCallbacks {

    /**
     * Filter index sent with each load request. The popup row handlers set it to a value from 0 to
     * 5, and pull-to-refresh and RefreshEvent reuse it, so a refresh keeps the last chosen filter.
     */
    private var pendingFilter: Int = 0
    /**
     * Filter whose results are on screen. It is copied from pendingFilter only when showRecords
     * delivers a list, so after a failed load the popup still marks the earlier filter. For
     * example, choosing row 3 sets pendingFilter to 3 at once, and appliedFilter becomes 3 only
     * when the new list arrives.
     */
    private var appliedFilter: Int = 0

    /**
     * Views are looked up lazily on first use, so none of them resolves until the content view
     * holding these ids is in place.
     */
    private val etSearch by lazy { findViewById<EditText>(R.id.etSearch) }
    private val iv_back by lazy { findViewById<ImageView>(R.id.iv_back) }
    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.refreshLayout) }
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rvList) }
    private val ivRightScreening by lazy { findViewById<ImageView>(R.id.ivRightScreening) }
    private val ivToTop by lazy { findViewById<ImageView>(R.id.ivToTop) }
    private val ivSelectMode by lazy { findViewById<ImageView>(R.id.ivSelectMode) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tvCancel) }
    private val llSelectAll by lazy { findViewById<View>(R.id.llSelectAll) }
    private val tvDeleteAudio by lazy { findViewById<TextView>(R.id.tvDeleteAudio) }
    private val tvDeleteRecord by lazy { findViewById<TextView>(R.id.tvDeleteRecord) }
    private val tvAlreadySelectedCount by lazy { findViewById<TextView>(R.id.tvAlreadySelectedCount) }
    private val rlFooter by lazy { findViewById<View>(R.id.rlFooter) }
    private val ivSelectAll by lazy { findViewById<ImageView>(R.id.ivSelectAll) }
    private val cvTitle by lazy { findViewById<View>(R.id.cvTitle) }
    private val cvSelect by lazy { findViewById<View>(R.id.cvSelect) }

    override fun getLayoutId(): Int {
        return R.layout.activity_ast_voice_list
    }

    override fun createPresenter(): VoiceListPresenter {
        return VoiceListPresenter(this)
    }

    override fun createRecordAdapter(): AstRecordAdapter {
        return AstRecordAdapter(2)
    }

    /**
     * Wires every listener, attaches the adapter and then issues the first load with refresh false
     * and the current filter.
     */
    override fun initData() {
        etSearch.afterTextChanged(SearchTextWatcher(this))
        iv_back.setOnSafeClickListener(ExitBackClick(this))
        // A pull-down reloads with refresh set to true and the filter last requested, not the one
        // on screen.
        refreshLayout.setOnRefreshListener {
            (presenter as VoiceListPresenter).loadRecords(true, pendingFilter)
        }
        recordAdapter.setOnLoadMoreListener({
        }, rvList)
        // The layout manager reads the activity's clickable flag, so vertical scrolling is locked
        // whenever that flag is false.
        rvList.layoutManager = VoiceListLayoutManager(this)
        ivRightScreening.setOnClickListener { showScreeningPopup(this, it) }

        ivToTop.setOnClickListener {
            rvList.smoothScrollToPosition(0)
        }
        // The to-top button starts hidden. The scroll listener shows it once the list has moved
        // away from its top.
        ivToTop.visibility = View.GONE
        rvList.addOnScrollListener(ToTopVisibilityListener(this))
        ivSelectMode.setOnSafeClickListener(SelectModeClick(this))
        tvCancel.setOnSafeClickListener(ExitSelectModeClick(this))
        llSelectAll.setOnSafeClickListener(SelectAllClick(this))
        tvDeleteAudio.setOnSafeClickListener(DeleteAudioClick(this))
        tvDeleteRecord.setOnSafeClickListener(DeleteRecordClick(this))
        // Removes the title layout inherited from the base screen; the title area shown and hidden
        // later is cvTitle from this layout.
        rootView.removeView(titleLayout)
        rvList.adapter = recordAdapter
        (presenter as VoiceListPresenter).loadRecords(false, pendingFilter)
        // Runs right after the first load request, so it sees whatever data the adapter holds at
        // that moment, not the loaded result.
        recordAdapter.disableLoadMoreIfNotFullPage()
    }

    /**
     * Scrolling follows activity.clickable on every query, so the list freezes and unfreezes
     * without rebuilding the manager.
     */
    private class VoiceListLayoutManager(
        private val activity: VoiceListActivity
    ) : LinearLayoutManager(activity) {
        override fun canScrollVertically(): Boolean {
            return activity.clickable
        }
    }

    /**
     * Passes each changed search string straight to the presenter with no delay or trimming, so
     * every edit triggers a search call.
     */
    private class SearchTextWatcher(
        private val activity: VoiceListActivity,
    ) : Function1<String, Unit> {
        override fun invoke(searchContent: String) {
            (activity.presenter as VoiceListPresenter).search(searchContent)
        }
    }

    /**
     * The back arrow finishes the activity at once, with no confirmation even in batch mode.
     */
    private class ExitBackClick(private val activity: VoiceListActivity) :
        Function1<View, Unit> {
        override fun invoke(view: View) {
            activity.finish()
        }
    }

    private class ToTopVisibilityListener(
        private val activity: VoiceListActivity
    ) : RecyclerView.OnScrollListener() {
        /**
         * Estimates the scrolled distance as the first visible item's height times its position,
         * minus that item's top offset, which assumes every row is as tall as the first visible
         * one. For example, with 100 px rows, position 3 and a top of -20, the value is 300 + 20 =
         * 320 and the button shows. At position 0 with a top of 0 the value is 0 and the button
         * hides.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The casts below assume a LinearLayoutManager, which the VoiceListLayoutManager set
            // in initData is.
            if (activity.rvList.layoutManager != null) {
                val firstItem =
                    (activity.rvList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // When no view exists for the position, for example on an empty list where the
                // position is -1, both top and height fall back to 0 and the button hides.
                val firstItemTop =
                    (activity.rvList.layoutManager as LinearLayoutManager).findViewByPosition(
                        firstItem
                    )?.top ?: 0
                val firstItemScrolledTop =
                    ((activity.rvList.layoutManager as LinearLayoutManager).findViewByPosition(
                        firstItem
                    )?.height
                        ?: 0) * firstItem - firstItemTop
                activity.ivToTop.visibility =
                    if (firstItemScrolledTop > 0) View.VISIBLE else View.GONE
            }
        }
    }

    private class SelectModeClick(private val activity: VoiceListActivity) :
        Function1<View, Unit> {
        /**
         * Guards entry to batch mode. An empty list or a running refresh only shows a toast;
         * otherwise refreshSelectMode turns batch mode on.
         */
        override fun invoke(view: View) {
            if (activity.recordAdapter.data.isEmpty()) {
                activity.showMessage(activity.getString(R.string.ast_voice_list_no_data))
                return
            }
            if (activity.refreshLayout.isRefreshing) {
                // 当前处于加载中，不给进入多选
                activity.showMessage(activity.getString(R.string.ast_voice_list_loading_text))
            } else {
                activity.refreshSelectMode()
            }
        }
    }

    private class ExitSelectModeClick(private val activity: VoiceListActivity) :
        Function1<View, Unit> {
        /**
         * refreshSelectMode flips batchMode, so this call turns batch mode off only because it is
         * on at this point.
         */
        override fun invoke(view: View) {
            // 退出多选
            activity.refreshSelectMode()
        }
    }

    private class SelectAllClick(private val activity: VoiceListActivity) :
        Function1<View, Unit> {
        /**
         * Toggles between selecting every deletable row and selecting none. It rebuilds
         * recordsById from scratch, keyed by list index, and counts only rows whose canDelete() is
         * true; other rows are left untouched. For example, with five rows of which three are
         * deletable and none selected, select becomes true, three entries land in the map under
         * their indexes and selectedCount becomes 3.
         */
        override fun invoke(view: View) {
            // totalCount is the deletable count taken when batch mode was entered, so zero means
            // no row here can be selected.
            if (activity.recordAdapter.totalCount == 0) {
                activity.showMessage(activity.getString(R.string.ast_voice_list_no_data))
            } else {
                // The loading dialog wraps a synchronous loop and is dismissed by hideLoading at
                // the end of this same call.
                activity.loadingDialog.show()
                // 全选或取消全选
                activity.recordAdapter.apply {
                    // The direction comes from the current state: if every row is already selected
                    // this deselects them, otherwise it selects all.
                    val select = !activity.recordAdapter.isAllSelected()
                    // The map is cleared first so that both directions end with a map matching the
                    // new selection; deselecting leaves it empty.
                    recordsById.clear()
                    var count = 0
                    data.forEachIndexed { index, record ->
                        if (record.canDelete()) {
                            record.isSelected = select
                            if (select) {
                                count++
                                recordsById[index] = record
                            }
                        }
                    }
                    // selectedCount and selectAll are written directly, so they must stay in step
                    // with the map built above.
                    selectedCount = count
                    selectAll = select
                    notifyDataSetChanged()
                }
                activity.showSelectedCount(activity.recordAdapter.selectedCount)
                activity.setSelectAllState(activity.recordAdapter.isAllSelected())
                activity.hideLoading()
            }
        }
    }

    private class DeleteAudioClick(private val activity: VoiceListActivity) :
        Function1<View, Unit> {
        /**
         * An empty selection map only shows a toast. Otherwise the confirm dialog runs the
         * permission-gated audio delete. batchMode is checked again inside the callback, so
         * nothing is deleted if batch mode was left before confirming.
         */
        override fun invoke(view: View) {
            if (activity.recordAdapter.recordsById.isEmpty()) {
                activity.showMessage(activity.getString(R.string.ast_batch_delete_data_empty))
            } else {
                AstDeleteConfirmDialog(activity) {
                    if (activity.recordAdapter.batchMode) {
                        // 302：删除音频
                        activity.checkPermissionAndRun(302)
                    }
                }.show()
            }
        }
    }

    private class DeleteRecordClick(private val activity: VoiceListActivity) :
        Function1<View, Unit> {
        /**
         * Same flow as DeleteAudioClick but with request code 301, which runPermissionAction maps
         * to deleting the records themselves.
         */
        override fun invoke(view: View) {
            if (activity.recordAdapter.recordsById.isEmpty()) {
                activity.showMessage(activity.getString(R.string.ast_batch_delete_data_empty))
            } else {
                AstDeleteConfirmDialog(activity) {
                    if (activity.recordAdapter.batchMode) {
                        // 301：删除记录
                        activity.checkPermissionAndRun(301)
                    }
                }.show()
            }
        }
    }

    /**
     * A fresh list replaces the adapter data, marks its filter as applied and ends both the
     * pull-refresh spinner and any load-more state.
     */
    override fun showRecords(list: MutableList<ConvertRecordEntity>) {
        appliedFilter = pendingFilter
        recordAdapter.setNewData(list)
        stopRefreshing()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateRecordStatus(list: List<ConvertRecordEntity>) {

        for (record in list) {

            val iterator: MutableIterator<ConvertRecordEntity> =
                recordAdapter.data.iterator()
            var convertRecordEntity: ConvertRecordEntity? = null
            while (iterator.hasNext()) {
                val next: ConvertRecordEntity = iterator.next()
                if (record.id == next.id && record.type == next.type) {
                    convertRecordEntity = next
                    break
                }
            }

            convertRecordEntity?.let {
                if (it.type == 1) {
                    it.voiceStatus = record.voiceStatus
                } else {
                    it.checkStatus = record.checkStatus
                }
            }
        }
        recordAdapter.notifyDataSetChanged()
    }

    /**
     * Hands the list to setNewData, the same call showRecords uses, then closes the load-more
     * state. Unlike showRecords, it leaves appliedFilter and the refresh spinner alone.
     */
    override fun showMoreRecords(list: List<ConvertRecordEntity>) {
        recordAdapter.setNewData(list)
        recordAdapter.loadMoreComplete()
    }

    /**
     * Removes the deleted entries by equality from the adapter list, then calls refreshSelectMode.
     * As a toggle, that call leaves batch mode if it was on, and it also clears the selection map
     * and redraws.
     */
    override fun onRecordsDeleted(records: Collection<ConvertRecordEntity>) {
        recordAdapter.data.removeAll(records)
        refreshSelectMode()
        ToastUtil.show(this.getString(R.string.delete_success))
    }

    /**
     * The count is formatted into the string resource's placeholder, and the footer shows only
     * when at least one row is selected.
     */
    override fun showSelectedCount(selectCount: Int) {
        tvAlreadySelectedCount.text =
            String.format(getString(R.string.ast_batch_selected_count), selectCount)
        rlFooter.visibility = if (selectCount > 0) View.VISIBLE else View.GONE
    }

    override fun setSelectAllState(isAll: Boolean) {
        ivSelectAll.setImageResource(if (isAll) R.mipmap.ast_batch_selection_selected else R.mipmap.ast_batch_selection_normal)
    }

    /**
     * Same exit path as onRecordsDeleted but without touching the list data, so the rows change
     * only if the presenter reloads them.
     */
    override fun onDeleteSuccess() {
        refreshSelectMode()
        ToastUtil.show(this.getString(R.string.delete_success))
    }

    override fun showMessage(msg: String) {
        ToastUtil.show(msg)
    }

    /**
     * Stops both spinners before showing the error centred. appliedFilter is not updated, so the
     * popup keeps marking the filter still on screen.
     */
    override fun showLoadError(msg: String) {
        stopRefreshing()
        ToastUtil.showGravity(msg, Gravity.CENTER)
    }

    override fun getSearchContent(): String {
        return etSearch.text.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The empty view is set after super.onCreate returns and applies from then on.
        super.onCreate(savedInstanceState)
        // 设置空布局
        recordAdapter.setEmptyView(View.inflate(this, R.layout.asr_layout_record_list_empty, null))
    }

    override fun onDestroy() {
        super.onDestroy()
        (presenter as VoiceListPresenter).release()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Asks for the storage permission group under the given request code, so the answer reaches
     * onPermissionsGranted or onPermissionsDenied with 301 or 302 intact.
     */
    private fun requestSdcardPermission(requestCode: Int) {
        ResourceUtils.getRationaleText(R.string.sdcard)
        PermissionHelper2.requestPermissions2(
            this,
            requestCode,
            *PermissionConstants.PERMISSIONS_STORAGE_ALIAS
        )
    }

    /**
     * Clears the spinner only when it is showing, and closes the load-more state on every call.
     */
    fun stopRefreshing() {
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
        recordAdapter.loadMoreComplete()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshEvent: RefreshEvent) {
        refreshLayout.isRefreshing = true
        (presenter as VoiceListPresenter).loadRecords(true, pendingFilter)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateConvertRecordVoiceStatus(event: VoiceStatusEvent) {
        throw NullPointerException()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewFlagChangedEvent(event: UpdateEvent) {
        // When markRecordRead returns null the handler stops here; otherwise the returned status
        // goes to the presenter.
        val status = BaseRecordListActivity.markRecordRead(recordAdapter, event) ?: return
        (presenter as VoiceListPresenter).clearNewFlag(status)

    }

    /**
     * 二次翻译，数据相关修改事件
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSecondTranslateStatusChanged(secondTranslateEvent: SecondTranslateEvent) {
        // Finds the first list entry with the event's id and type 0. The loop sets realEntity back
        // to null after every miss, so it is null when nothing matches. Because only type 0
        // entries match, the status copied below is checkStatus. Then checkFlag is copied, content
        // is copied only when non-null, and the whole list is redrawn.
        val entity = secondTranslateEvent.convertRecord

        val iterator: Iterator<*> = recordAdapter.data.iterator()
        var realEntity: ConvertRecordEntity? = null
        while (iterator.hasNext()) {
            realEntity = iterator.next() as ConvertRecordEntity
            if (entity.id == realEntity.id && realEntity.type == 0) break
            realEntity = null
        }
        val realEntity1 = realEntity
        val convertRecordStatus = secondTranslateEvent.convertRecord
        realEntity1?.let {
            if (it.type == 1) {
                it.voiceStatus = convertRecordStatus.voiceStatus
            } else {
                it.checkStatus = convertRecordStatus.checkStatus
            }
        }

        realEntity?.let {
            // 变更数据
            it.checkFlag = entity.checkFlag
            if (entity.content != null) it.content = entity.content
            // 全部刷新
            recordAdapter.notifyDataSetChanged()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // A granted request runs the same action as the path where permission is already held.
        runPermissionAction(requestCode)
    }

    /**
     * Maps 301 to deleting the selected records and 302 to deleting their audio, passing the
     * adapter's index-keyed map. Other codes do nothing, and nothing runs if batch mode has ended
     * in the meantime.
     */
    private fun runPermissionAction(requestCode: Int) {
        when (requestCode) {
            301 -> {
                if (recordAdapter.batchMode) {
                    (presenter as VoiceListPresenter?)?.deleteRecords(recordAdapter.recordsById)
                }
            }
            302 -> {
                if (recordAdapter.batchMode) {
                    (presenter as VoiceListPresenter?)?.deleteAudios(recordAdapter.recordsById)
                }
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A denial for either delete code hands the denied permissions to goToAppSettingsIfDenied,
        // and no delete runs.
        when (requestCode) {
            301, 302 -> {
                goToAppSettingsIfDenied(this, perms)
            }
        }
    }

    /**
     * Toggles batch mode, then lays out the screen to match it. On entry, totalCount is recounted
     * from deletable rows; on either change, the map and selectedCount are reset and the list is
     * redrawn. The visibility block below hides title and search in batch mode, shows the select
     * bar and footer, and turns off pull-to-refresh while selecting.
     */
    fun refreshSelectMode() {
        val entity = recordAdapter
        val mode = !recordAdapter.batchMode
        if (entity.batchMode != mode) {
            if (mode) {
                // 进入多选，统计当前可选数和已选数置空
                entity.totalCount = entity.data.count { it.canDelete() }
            }
            entity.recordsById.clear()
            entity.selectedCount = 0
            entity.batchMode = mode
            entity.notifyDataSetChanged()
        }
        cvTitle.visibility = if (recordAdapter.batchMode) View.GONE else View.VISIBLE
        etSearch.visibility = if (recordAdapter.batchMode) View.GONE else View.VISIBLE
        cvSelect.visibility = if (recordAdapter.batchMode) View.VISIBLE else View.GONE
        rlFooter.visibility = if (recordAdapter.batchMode) View.VISIBLE else View.GONE
        // This call hides rlFooter when the count is 0, overriding the line above, so a fresh
        // batch mode, whose selectedCount was just reset to 0, starts with the footer hidden.
        showSelectedCount(recordAdapter.selectedCount)
        // The select-all icon is reset to unselected only when batch mode ends.
        if (!recordAdapter.batchMode) {
            setSelectAllState(false)
        }
        refreshLayout.isEnabled = !recordAdapter.batchMode
    }

    /**
     * If storage permission is already held, the delete runs at once. Otherwise an explanation
     * dialog appears, and only its next button starts the system request, carrying the same code.
     */
    private fun checkPermissionAndRun(requestCode: Int) {
        if (EasyPermissions.hasPermissions(
                context,
                *PermissionConstants.PERMISSIONS_STORAGE_ALIAS
            )
        ) {
            runPermissionAction(requestCode)
        } else {
            val dialog = PermissionApplyDialog(context, requestCode)
                .setTitleRes(R.string.permission_request_sdcard)
                .setContent(R.string.permission_read_sdcard)
            dialog.nextListener = View.OnClickListener { requestSdcardPermission(requestCode) }
            dialog.show()
        }
    }

    companion object {
        /**
         * Plain launch with no extras; both filter fields start at 0.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, VoiceListActivity::class.java))
        }

        /**
         * Builds the filter popup afresh on each open. It hides the keyboard, switches the header
         * icon, resets all six rows, marks the row for appliedFilter and wires each row to a
         * handler that sets pendingFilter and reloads. The header icon is switched back when the
         * popup closes.
         */
        private fun showScreeningPopup(activity: VoiceListActivity, anchor: View) {

            AsrUtils.hideKeyboard(activity.context, activity.etSearch)
            val ivRightScreening = activity.findViewById<ImageView>(R.id.ivRightScreening)
            ivRightScreening.setImageResource(R.mipmap.icon_head_screening_selected)

            // 获取布局文件
            val view =
                LayoutInflater.from(activity)
                    .inflate(R.layout.popup_ast_voice_history_list_type_screening, null)

            val rl_all = view.findViewById<RelativeLayout>(R.id.rl_all)
            val rl_real_time_transfer = view.findViewById<RelativeLayout>(R.id.rl_real_time_transfer)
            val rl_recording_the_transcription =
                view.findViewById<RelativeLayout>(R.id.rl_recording_the_transcription)
            val rl_voice_shorthand = view.findViewById<RelativeLayout>(R.id.rl_voice_shorthand)
            val rl_third_party_import = view.findViewById<RelativeLayout>(R.id.rl_third_party_import)
            val rl_fine_alignment_tasks = view.findViewById<RelativeLayout>(R.id.rl_fine_alignment_tasks)
            val iv_all = view.findViewById<ImageView>(R.id.iv_all)
            val iv_real_time_transfer = view.findViewById<ImageView>(R.id.iv_real_time_transfer)
            val iv_recording_the_transcription =
                view.findViewById<ImageView>(R.id.iv_recording_the_transcription)
            val iv_voice_shorthand = view.findViewById<ImageView>(R.id.iv_voice_shorthand)
            val iv_third_party_import = view.findViewById<ImageView>(R.id.iv_third_party_import)
            val iv_fine_alignment_tasks = view.findViewById<ImageView>(R.id.iv_fine_alignment_tasks)
            val tv_all = view.findViewById<TextView>(R.id.tv_all)
            val tv_real_time_transfer = view.findViewById<TextView>(R.id.tv_real_time_transfer)
            val tv_recording_the_transcription =
                view.findViewById<TextView>(R.id.tv_recording_the_transcription)
            val tv_voice_shorthand = view.findViewById<TextView>(R.id.tv_voice_shorthand)
            val tv_third_party_import = view.findViewById<TextView>(R.id.tv_third_party_import)
            val tv_fine_alignment_tasks = view.findViewById<TextView>(R.id.tv_fine_alignment_tasks)
            val viewLine_five = view.findViewById<View>(R.id.view_line_five)
            // Every check mark is hidden and every label gets the same default colour first, so
            // the when below only has to highlight one row.
            iv_all.visibility = View.INVISIBLE
            iv_real_time_transfer.visibility = View.INVISIBLE
            iv_recording_the_transcription.visibility = View.INVISIBLE
            iv_voice_shorthand.visibility = View.INVISIBLE
            iv_third_party_import.visibility = View.INVISIBLE
            iv_fine_alignment_tasks.visibility = View.INVISIBLE
            tv_all.setTextColor(ContextCompat.getColor(activity, R.color.color_FF3333))
            tv_real_time_transfer.setTextColor(ContextCompat.getColor(activity, R.color.color_FF3333))
            tv_recording_the_transcription.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.color_FF3333
                )
            )
            tv_voice_shorthand.setTextColor(ContextCompat.getColor(activity, R.color.color_FF3333))
            tv_third_party_import.setTextColor(ContextCompat.getColor(activity, R.color.color_FF3333))
            tv_fine_alignment_tasks.setTextColor(ContextCompat.getColor(activity, R.color.color_FF3333))

            // This visibility is overwritten by the later check, which also considers
            // accessibility.
            if (WDUtils.hasPremiumAccess()) {
                rl_fine_alignment_tasks.visibility = View.VISIBLE
            } else {
                rl_fine_alignment_tasks.visibility = View.GONE
            }

            // A value outside 0 to 5 leaves every row unmarked.
            when (activity.appliedFilter) {
                0 -> {
                    iv_all.visibility = View.VISIBLE
                    tv_all.setTextColor(ContextCompat.getColor(activity, R.color.color_517BF3))
                }

                1 -> {
                    iv_real_time_transfer.visibility = View.VISIBLE
                    tv_real_time_transfer.setTextColor(ContextCompat.getColor(activity, R.color.color_517BF3))
                }

                2 -> {
                    iv_recording_the_transcription.visibility = View.VISIBLE
                    tv_recording_the_transcription.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.color_517BF3
                        )
                    )
                }

                3 -> {
                    iv_voice_shorthand.visibility = View.VISIBLE
                    tv_voice_shorthand.setTextColor(ContextCompat.getColor(activity, R.color.color_517BF3))
                }

                4 -> {
                    iv_third_party_import.visibility = View.VISIBLE
                    tv_third_party_import.setTextColor(ContextCompat.getColor(activity, R.color.color_517BF3))
                }

                5 -> {
                    iv_fine_alignment_tasks.visibility = View.VISIBLE
                    tv_fine_alignment_tasks.setTextColor(ContextCompat.getColor(activity, R.color.color_517BF3))
                }
            }

            // The fine alignment row and its divider show only with premium access and
            // accessibility off. or is Kotlin's non-short-circuit boolean or, so both functions
            // are called every time.
            if (!WDUtils.hasPremiumAccess() or AsrUtils.isAccessibilityEnabled()) {
                rl_fine_alignment_tasks.visibility = View.GONE
                viewLine_five.visibility = View.GONE
            } else {
                viewLine_five.visibility = View.VISIBLE
                rl_fine_alignment_tasks.visibility = View.VISIBLE
            }

            // 创建一个窗口对象，第一个参数是布局的View，第二个是窗口的宽度，第三个是窗口的高度
            val window = PopupWindow(
                view,
                ScreenUtils.dpToPx(activity, 165f),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setBackgroundDrawable(activity.resources.getDrawable(android.R.color.transparent))

            // 单击弹框以外区域弹框消失
            window.setFocusable(true)
            window.setOutsideTouchable(true)

            // 弹框依附于哪个组件来展示(anchor),默认是anchor组件的左下角
            window.showAsDropDown(anchor)

            // Alpha is set to 1.0 both here and in onScreeningDismissed, so this popup never dims
            // the activity window.
            val params: WindowManager.LayoutParams = activity.window.attributes

            // 调整透明度,范围：0.0f-1.0f
            params.alpha = 1.0f

            // 改变之后，要重新设定参数
            activity.window.attributes = params

            // 设置监听，弹框消失后恢复透明度和筛选图标
            window.setOnDismissListener { onScreeningDismissed(params, activity) }
            // The row handlers differ only in the filter value they write, from 0 to 5.
            rl_all.setOnClickListener { view -> onFilterAllClick(activity, window, view) }

            rl_real_time_transfer.setOnClickListener { v ->
                onFilterRealTimeClick(activity, window, v)
            }

            rl_recording_the_transcription.setOnClickListener { v ->
                onFilterRecordingClick(activity, window, v)
            }
            rl_voice_shorthand.setOnClickListener { v ->
                onFilterShorthandClick(activity, window, v)
            }
            rl_third_party_import.setOnClickListener { v ->
                onFilterThirdPartyClick(activity, window, v)
            }
            rl_fine_alignment_tasks.setOnClickListener {
                onFilterFineAlignmentClick(activity, window, it)
            }
        }

        /**
         * Restores full opacity and the idle header icon whenever the popup closes, including
         * after a row click.
         */
        private fun onScreeningDismissed(
            params: WindowManager.LayoutParams,
            activity: VoiceListActivity,
        ) {
            params.alpha = 1.0f
            activity.window.attributes = params
            val ivRightScreening = activity.findViewById<ImageView>(R.id.ivRightScreening)
            ivRightScreening.setImageResource(R.mipmap.icon_head_screening_selected_black)
        }

        /**
         * Sets pendingFilter to 0 and reloads with refresh true. appliedFilter catches up only
         * when showRecords receives the result, and the spinner set here is stopped by showRecords
         * or showLoadError.
         */
        private fun onFilterAllClick(
            activity: VoiceListActivity,
            popupWindow: PopupWindow,
            view: View,
        ) {
            activity.pendingFilter = 0

            val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)

            refreshLayout.isRefreshing = true
            val presenter = activity.presenter as VoiceListPresenter
            presenter.loadRecords(true, activity.pendingFilter)
            popupWindow.dismiss()
            // dismiss() above already fires onScreeningDismissed, which sets this same icon.
            activity.findViewById<ImageView>(R.id.ivRightScreening)
                .setImageResource(R.mipmap.icon_head_screening_selected_black)
        }

        /**
         * Same as onFilterAllClick but writes filter 1.
         */
        private fun onFilterRealTimeClick(
            activity: VoiceListActivity,
            popupWindow: PopupWindow,
            view: View,
        ) {
            activity.pendingFilter = 1

            val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)

            refreshLayout.isRefreshing = true
            val presenter = activity.presenter as VoiceListPresenter
            presenter.loadRecords(true, activity.pendingFilter)
            popupWindow.dismiss()
            activity.findViewById<ImageView>(R.id.ivRightScreening)
                .setImageResource(R.mipmap.icon_head_screening_selected_black)
        }

        /**
         * Same as onFilterAllClick but writes filter 2.
         */
        private fun onFilterRecordingClick(
            activity: VoiceListActivity,
            popupWindow: PopupWindow,
            view: View,
        ) {
            activity.pendingFilter = 2

            val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)

            refreshLayout.isRefreshing = true
            val presenter = activity.presenter as VoiceListPresenter
            presenter.loadRecords(true, activity.pendingFilter)
            popupWindow.dismiss()
            activity.findViewById<ImageView>(R.id.ivRightScreening)
                .setImageResource(R.mipmap.icon_head_screening_selected_black)
        }

        /**
         * Same as onFilterAllClick but writes filter 3.
         */
        private fun onFilterShorthandClick(
            activity: VoiceListActivity,
            popupWindow: PopupWindow,
            view: View,
        ) {
            activity.pendingFilter = 3

            val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)

            refreshLayout.isRefreshing = true
            val presenter = activity.presenter as VoiceListPresenter
            presenter.loadRecords(true, activity.pendingFilter)
            popupWindow.dismiss()
            activity.findViewById<ImageView>(R.id.ivRightScreening)
                .setImageResource(R.mipmap.icon_head_screening_selected_black)
        }

        /**
         * Same as onFilterAllClick but writes filter 4.
         */
        private fun onFilterThirdPartyClick(
            activity: VoiceListActivity,
            popupWindow: PopupWindow,
            view: View,
        ) {
            activity.pendingFilter = 4

            val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)

            refreshLayout.isRefreshing = true
            val presenter = activity.presenter as VoiceListPresenter
            presenter.loadRecords(true, activity.pendingFilter)
            popupWindow.dismiss()
            activity.findViewById<ImageView>(R.id.ivRightScreening)
                .setImageResource(R.mipmap.icon_head_screening_selected_black)
        }

        /**
         * Same as onFilterAllClick but writes filter 5; its row is reachable only when the popup
         * shows it, that is with premium access and accessibility off.
         */
        private fun onFilterFineAlignmentClick(
            activity: VoiceListActivity,
            popupWindow: PopupWindow,
            view: View,
        ) {
            activity.pendingFilter = 5

            val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)

            refreshLayout.isRefreshing = true
            val presenter = activity.presenter as VoiceListPresenter
            presenter.loadRecords(true, activity.pendingFilter)
            popupWindow.dismiss()
            activity.findViewById<ImageView>(R.id.ivRightScreening)
                .setImageResource(R.mipmap.icon_head_screening_selected_black)
        }
    }
}
