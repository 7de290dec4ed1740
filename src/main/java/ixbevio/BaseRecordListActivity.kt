/*
 * Provides the shared behaviour of a screen that lists recording records through an
 * AstRecordAdapter supplied by a subclass. Taps either select rows in batch mode or open a record.
 * Long presses offer deletion, and child views start dispatch, rename, transcription or export.
 * Actions that touch files go through runAction, which checks storage permission and then calls
 * dispatchAction, or later resumes in onPermissionsGranted with the same request code. The
 * presenter does the work and reports back through the RecordListView overrides. EventBus
 * subscribers keep adapter rows in step with renames, saves, additions, uploads and state changes
 * posted elsewhere. currentItem, pendingPosition and pendingAction carry the chosen record and
 * choice across the permission round trip, so they are set before runAction is called.
 */
package ixbevio

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.AstExportResult
import com.evledex.asrsdk.bean.ast.AstRenameEvent
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.EditorVerifyCodeEntity
import com.evledex.asrsdk.bean.ast.IconItem
import com.evledex.asrsdk.bean.ast.RecordItemInfo
import com.evledex.asrsdk.bean.ast.ShareWithEmail
import com.evledex.asrsdk.bean.ContactUserEntity
import com.evledex.asrsdk.ui.AstMainActivity
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import unnamed.AppConfig3
import unnamed.ApiClient
import unnamed.AsrUtils
import unnamed.AstNavigation
import unnamed.AstUtils
import unnamed.ApiService
import unnamed.BaseAdapterItem
import unnamed.BaseNode
import unnamed.CircularSelectDialog
import unnamed.DensityUtil
import unnamed.FileUtil2
import unnamed.LocalRecordDb
import unnamed.PermissionApplyDialog
import unnamed.PermissionHelper2
import unnamed.RecordAddEvent
import unnamed.RecordListView
import unnamed.BaseRecordPresenter
import unnamed.UpdateEvent
import unnamed.RecordRefreshEvent
import unnamed.ResourceUtils
import unnamed.SaveEvent
import unnamed.SendEmailDialog
import unnamed.ToastUtil
import unnamed.AstRecordAdapter
import unnamed.VoiceSyncManager
import unnamed.ItemStateEvent
import unnamed.UploadStatusEvent
import unnamed.shareAudio
import unnamed.RecordDeleteEvent
import unnamed.RenameDialog
import unnamed.EditWarningDialog
import unnamed.EditorTogetherDialog
import unnamed.setOnItemChildClickListener
import unnamed.setOnItemClickListener
import unnamed.showSelectDialog

/**
 * Generic over the presenter type. The base title activity is parameterised with its nullable
 * form, so every presenter call in this class goes through presenter!!.
 */
abstract class BaseRecordListActivity<T : BaseRecordPresenter<*>> : BaseTitleActivity<T?>(), RecordListView, BaseNode, EasyPermissions.PermissionCallbacks {
    /**
     * Assigned from createRecordAdapter at the start of onCreate. Because it is lateinit, any
     * access before that throws.
     */
    lateinit var recordAdapter: AstRecordAdapter

    @JvmField
    var clickable: Boolean = true
    /**
     * Keeps the latest long-press menu so that goToItemMenu and onStop can dismiss it.
     */
    var popupWindow: PopupWindow? = null
    /**
     * The email-export dialog. The contact, search and send callbacks below write into it only
     * while it is non-null, and onDestroy sets it back to null.
     */
    var shareDialog: SendEmailDialog? = null
    var editWarningDialog: EditWarningDialog? = null
    /**
     * The record that the next permission-gated action works on. It is set by the tap, import and
     * menu handlers, and read with !! in dispatchAction, mail, aiMail and the export menu.
     */
    var currentItem: ConvertRecordEntity? = null
    /**
     * When this is 1, onCreate attaches an empty view and onSearchPending posts a
     * RecordDeleteEvent after removing a row. onCreate reads it before super.onCreate, so it must
     * already hold its final value when onCreate starts.
     */
    var mode: Int = 1
    /**
     * Adapter position of the last tapped record, passed to openRecordByType by the edit action.
     * It stays -1 until a tap.
     */
    var pendingPosition = -1
    /**
     * These codes serve both as action ids for runAction and dispatchAction and as permission
     * request codes, so onPermissionsGranted can resume the same action after a grant.
     */
    val requestCodeExport = 9001
    val requestCodeEdit = 9002
    val requestCodeDelete = 9004
    val requestCodeRetry = 9003

    // 0：删除录音和转写记录，1：删除录音
    var pendingAction = -1

    /**
     * Builds the adapter, adds the optional empty view and stores the adapter before the base
     * creation runs. After that it wires the child-click, tap and long-press listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val adapter = createRecordAdapter()
        if (this.mode == 1) {
            val emptyView = View.inflate(this, R.layout.asr_layout_loadsir_empty, null)
            adapter.setEmptyView(emptyView)
        }
        this.recordAdapter = adapter
        // Runs after recordAdapter is assigned, so the lateinit field is already set if the base
        // creation steps read it.
        super.onCreate(savedInstanceState)

        // Child-view clicks are wired before the row-tap listener. Each listener is registered on
        // its own hook of the adapter.
        setupItemClicks(this.recordAdapter)

        // In batch mode a tap toggles the row's selection. Otherwise it opens the record through
        // the permission-gated edit action.
        recordAdapter.setOnItemClickListener { view: View?, position: Int ->
            if (this.recordAdapter.batchMode) {
                val item: ConvertRecordEntity =
                    this.recordAdapter.getData().get(position)
                // Fills in a missing id before canDelete and the selection map look at the item.
                ensureRecordId(item)
                // Rows that canDelete rejects cannot be selected; the tap only shows a toast.
                if (!item.canDelete()) {
                    showMessageOnUi(getString(R.string.ast_delete_unfinished_tip))
                    return@setOnItemClickListener
                }
                val size: Int
                // The selection map is keyed by adapter position. Deselecting removes the entry,
                // clears selectAll and lowers the count. Selecting adds the entry and raises the
                // count, so with 2 rows selected one more tap passes 3 to showSelectedCount.
                if (item.isSelected) {
                    this.recordAdapter.recordsById.remove(position)
                    this.recordAdapter.selectAll = false
                    size = this.recordAdapter.selectedCount - 1
                    this.recordAdapter.selectedCount = size
                } else {
                    this.recordAdapter.recordsById.put(position, item)
                    size = ++this.recordAdapter.selectedCount
                }
                showSelectedCount(size)
                setSelectAllState(this.recordAdapter.isAllSelected())
                // isSelected is flipped only after the branch above has read its old value, so the
                // add/remove decision and the flag stay consistent.
                item.isSelected = !item.isSelected
                this.recordAdapter.notifyItemChanged(position)
                return@setOnItemClickListener
            }

            // Both the record and its position are stored before runAction, because the action may
            // wait for a permission grant before dispatchAction reads them.
            currentItem = this.recordAdapter.getData().get(position)
            ensureRecordId(this.currentItem!!)
            pendingPosition = position
            runAction(requestCodeEdit)
        }

        // Greys the row, then either restores its normal background for rows that canDelete
        // rejects, or shows a small menu popup. Both paths return true, so the long press is
        // always consumed.
        this.recordAdapter.onItemLongClickListener = BaseAdapterItem.OnItemLongClickListener { baseAdapter, view, position ->
            view.setBackgroundColor(
                ContextCompat.getColor(
                    this@BaseRecordListActivity,
                    R.color.color_gray_divider_F5
                )
            )
            val item: ConvertRecordEntity =
                recordAdapter.getData().get(position)
            ensureRecordId(item)
            if (!item.canDelete()) {
                view.setBackgroundResource(R.drawable.selector_ast_voice_item)
                return@OnItemLongClickListener true
            }
            val contentView: View = View.inflate(
                this@BaseRecordListActivity,
                R.layout.layout_ast_voice_list_menu, null
            )
            // The popup is 100 by 50 dp, converted to pixels.
            popupWindow = PopupWindow(
                contentView,
                DensityUtil.dpToPx(100f).toInt(), DensityUtil.dpToPx(50f).toInt()
            )
            // Outside touches plus focus let a tap elsewhere close the popup, which fires the
            // dismiss listener set below.
            popupWindow!!.setOutsideTouchable(true)
            popupWindow!!.setFocusable(true)
            // Tapping the popup content opens the delete-choice dialog for this row's item.
            contentView.setOnClickListener { v: View? ->
                goToItemMenu(
                    item,
                    v
                )
            }
            // The popup's x position is half the row's width and its y position is the second
            // value returned by calculatePopupPosition.
            val pos = AsrUtils.calculatePopupPosition(view, popupWindow?.getContentView())
            pos[0] = pos[0] - 100
            popupWindow?.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth() / 2, pos[1])
            // On dismiss, clickable is set back to true and the row background is restored.
            popupWindow?.setOnDismissListener { onPopupDismissed(view) }
            clickable = false
            true
        }
    }

    /**
     * Closes the email dialog if it is showing and lets it close its own child dialogs. The
     * reference is then dropped, so contact or send results that arrive later find null and are
     * ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (shareDialog != null) {
            if (shareDialog!!.isShowing) {
                shareDialog!!.dismiss()
            }
            shareDialog!!.dismissDialogs()
            shareDialog = null
        }
    }

    /**
     * Undoes what the long-press handler changed: clickable and the row's grey background.
     */
    private fun onPopupDismissed(view: View) {
        clickable = true
        view.setBackgroundResource(R.drawable.selector_ast_voice_item)
    }

    /**
     * 处理列表中的图标点击事件
     */
    fun setupItemClicks(adapter: AstRecordAdapter) {
        // Routes child-view clicks by view id: dispatch, rename, translate or import. Each click
        // first fills in the record's id.
        adapter.setOnItemChildClickListener { view: View, position: Int ->
            val item: ConvertRecordEntity =
                adapter.getData().get(position)
            ensureRecordId(item)
            val id = view.getId()
            if (id == R.id.tv_dispatch) {
                // Dispatch is handled only for recordType 1. A flagged record goes to
                // collaborative editing through the presenter. Any other record needs an existing
                // audio file and non-empty content before the dispatch screen opens.
                if (item.recordType == 1) {
                    if (item.isFlag) {
                        presenter!!.editTogether(item.id, item.recordType)
                    } else {
                        // initVoiceExists runs right before each voiceExists check, here and in
                        // the translate and delete-menu paths.
                        item.initVoiceExists()
                        if (!item.voiceExists()) {
                            showMessageOnUi("音频文件不存在，不可进行任务分派")
                            return@setOnItemChildClickListener
                        }
                        //内容为空不可分派任务
                        if (TextUtils.isEmpty(item.content)) {
                            showMessageOnUi("内容为空无法分派任务")
                            return@setOnItemChildClickListener
                        }

                        // The keyboard is hidden before navigating to the dispatch screen.
                        AsrUtils.hideKeyboard(this.context, view)
                        AstNavigation.openAstDispatch(this, item)
                    }
                }
            } else if (id == R.id.tv_rename) {
                showRenameDialog(item)
            } else if (id == R.id.tv_translate) {
                // Transcription requires the audio file and a network connection before the
                // presenter checks the voice file.
                item.initVoiceExists()
                if (!item.voiceExists()) {
                    showMessageOnUi("音频文件不存在，不可进行转写")
                    return@setOnItemChildClickListener
                }
                if (!AsrUtils.isNetworkAvailable(this)) {
                    showMessageOnUi(getString(R.string.no_network_error))
                    return@setOnItemChildClickListener
                }
                // In the callback, a record already on a second transcription reopens the
                // auto-note result screen only if that pass failed to upload or failed. Other
                // records get the presenter's export dialog. The isEnd argument is not used.
                presenter!!.checkVoiceFile(item.getVoiceFilePath()) { isEnd: Boolean? ->
                    if (item.isSecondTranslate) {
                        if (item.isSecondTranslateUploadFail || item.isSecondTranslateFail) {
                            AstNavigation.openAstResultAutoNote(
                                this.context,
                                item,
                                position,
                                true
                            )
                        }
                    } else {
                        presenter!!.showExportDialog(item, position)
                    }
                }
            } else if (id == R.id.tv_import) {
                // Import reuses the export request code, so it passes through the same permission
                // check and the export branch of dispatchAction.
                currentItem = item
                runAction(requestCodeExport)
            }
        }
    }

    /**
     * Closes the popup, then offers the delete choices. Choice 0 (recording and transcription) is
     * always listed; choice 1 (recording only) is listed only when the audio file exists.
     */
    private fun goToItemMenu(item: ConvertRecordEntity, view: View?) {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }

        item.initVoiceExists()
        val list: MutableList<IconItem> = ArrayList()
        list.add(IconItem(0, "删除录音和转写记录"))
        if (item.voiceExists()) {
            list.add(IconItem(1, "删除录音"))
        }
        val dialog = CircularSelectDialog(
            this.context,
            list
        )
        dialog.listener = CircularSelectDialog.OnItemSelectListener { iconItem: IconItem ->
            this.currentItem = item
            // Stored before runAction because dispatchAction reads it, possibly only after a
            // permission grant.
            this.pendingAction = iconItem.getId()
            this.runAction(this.requestCodeDelete)
            true
        }
        dialog.show()
    }


    /**
     * Posts the new name as an event. The AstRenameEvent subscriber in this class then updates the
     * matching row.
     */
    override fun onRecordRenamed(recordName: String, itemId: String?, appFileId: String?) {
        EventBus.getDefault().post(AstRenameEvent(itemId, appFileId, recordName))
    }

    /**
     * Does nothing in this class. The audio-only delete path calls it through the presenter's
     * view.
     */
    override fun onDeleteRecord(appFileId: String) {
    }

    /**
     * Shows the collaborative-editing dialog with the verification data returned by editTogether.
     */
    override fun onEditRecord(entityData: EditorVerifyCodeEntity) {
        EditorTogetherDialog(this, entityData).show()
    }

    /**
     * Shares the exported file only when the path names an existing regular file. An empty path or
     * a missing file shows a toast instead.
     */
    override fun onExportFile(fileName: String, path: String) {
        if (TextUtils.isEmpty(path) || !File(path).isFile) {
            ToastUtil.show("文件不存在")
            return
        }
        AsrUtils.shareFiles(this, mutableListOf(File(path)))
    }

    /**
     * Posts the toast to the UI thread, so presenter callbacks can call it from any thread.
     */
    override fun showMessageOnUi(msg: String) {
        runOnUiThread { ToastUtil.show(msg) }
    }

    /**
     * Removes a deleted record's row. It matches by id when id is non-empty, otherwise by
     * appFileId, and takes the first match. When both keys are empty or nothing matches, it does
     * nothing.
     */
    override fun onSearchPending(id: String?, appFileId: String?) {
        var foundIndex: Int = -1
        var found = false
        if (!TextUtils.isEmpty(id)) {
            for (i in recordAdapter.getData().indices) {
                val item: ConvertRecordEntity =
                    recordAdapter.getData().get(i)
                if (id == item.id) {
                    foundIndex = i
                    found = true
                    break
                }
            }
        } else if (!TextUtils.isEmpty(appFileId)) {
            for (i in recordAdapter.getData().indices) {
                val item: ConvertRecordEntity =
                    recordAdapter.getData().get(i)
                if (appFileId == item.getAppFileID()) {
                    foundIndex = i
                    found = true
                    break
                }
            }
        }
        if (found && foundIndex != -1) {
            // The item is read before removeAt, so its id and appFileID are still available for
            // the event after the row is gone.
            val item: ConvertRecordEntity =
                recordAdapter.getData().get(foundIndex)
            recordAdapter.removeAt(foundIndex)
            // Subclasses hear of the removal through onListChanged before the delete event is
            // posted.
            onListChanged()
            if (mode == 1) {
                val event: RecordDeleteEvent = RecordDeleteEvent()
                event.id = item.id
                event.appFileId = item.getAppFileID()
                EventBus.getDefault().post(event)
            }
        }
    }

    /**
     * Empty hooks a subclass may override.
     */
    open fun onSelectionCountChanged(count: Int) {}

    open fun onSelectModeChanged(allSelected: Boolean) {}

    /**
     * Called once at the very start of onCreate, before the base creation runs, so it must not
     * rely on anything the base onCreate sets up.
     */
    abstract fun createRecordAdapter(): AstRecordAdapter

    /**
     * Builds the text-type choice. Id 3 (original text) is always offered, 2 (normalized text)
     * only when aiOrderText is non-blank, and 1 (summary) only when aiNoteText is non-blank. The
     * chosen id becomes the type passed to showExportMenu.
     */
    override fun onExportResult(item: ConvertRecordEntity, result: AstExportResult) {
        val list: MutableList<IconItem> = ArrayList()
        list.add(IconItem(3, getString(R.string.ast_origin_text)))
        if (result.aiOrderText.trim().isNotEmpty()) {
            list.add(IconItem(2, getString(R.string.ast_normalized_text)))
        }
        if (result.aiNoteText.trim().isNotEmpty()) {
            list.add(IconItem(1, getString(R.string.ast_summary_text)))
        }
        // If only the original text is available, the list holds one entry, the dialog is skipped
        // and type 3 is exported directly.
        if (list.size == 1) {
            showExportMenu(3, result)
            return
        }

        val dialog = CircularSelectDialog(
            this.context,
            list
        )
        dialog.listener = CircularSelectDialog.OnItemSelectListener { iconItem: IconItem ->
            showExportMenu(
                iconItem.id,
                result
            )
            true
        }
        dialog.show()
    }

    /**
     * Stops when translateText is blank, whatever the type. Otherwise it builds the target list: 0
     * only for whitelisted packages, 1 (mail) only when screen recording is reported and mail
     * export is not disabled, 2 (Word) only when currentItem has an id, and 3 (TXT) and 4 (copy)
     * always.
     */
    fun showExportMenu(type: Int, result: AstExportResult) {
        val exportText = result.translateText
        if (TextUtils.isEmpty(exportText.trim())) {
            ToastUtil.show("文本为空，不可导出")
            return
        }


        val list: MutableList<IconItem> = ArrayList<IconItem>()

        if (AsrUtils.isWhitelisted(this.packageName)) {
            list.add(IconItem(0, AsrUtils.getSessionTitle()))
        }
        if (AsrUtils.isScreenRecording() && !AppConfig3.isMailExportDisabled()) {
            list.add(IconItem(1, "邮件导出"))
        }
        if (!TextUtils.isEmpty(currentItem?.id)) {
            list.add(IconItem(2, "Word导出"))
        }
        list.add(IconItem(3, "TXT导出"))
        list.add(IconItem(4, "复制文本"))

        val dialog = CircularSelectDialog(this.context, list)

        dialog.listener = CircularSelectDialog.OnItemSelectListener { iconItem ->
            when (iconItem.id) {
                0 -> {
                    showToast("正在生成word文件")
                    if (type == 3) {
                        // Target 0 passes true as the second argument, while target 2 passes
                        // false. For original text the speaker flag comes from the record's
                        // appFileID.
                        presenter!!.exportWordFile(currentItem!!, true, false, AstUtils.isSpeakerFlag(currentItem?.getAppFileID()))
                    } else {
                        presenter!!.exportAiWord(type, currentItem!!, true)
                    }
                }

                1 -> {
                    // Creates a new email dialog. Its first callback searches contacts by keyword;
                    // its second sends to the chosen addresses, choosing mail or aiMail by type.
                    // The contact list is then loaded into the dialog.
                    shareDialog = SendEmailDialog(
                        this@BaseRecordListActivity,
                        { key ->
                            onEmailSentKey(
                                key
                            )
                        },
                        { emails ->
                            // 邮件导出
                            if (type == 3) {
                                mail(emails)

                            } else {
                                aiMail(type, emails)
                            }
                        })
                    shareDialog!!.show()
                    presenter!!.fetchContacts { contacts -> onSearchListLoaded(contacts) }
                }

                2 -> {
                    if (type == 3) {
                        // Edited records first show a warning dialog, and its answer becomes the
                        // isFinal argument. That path always passes false as the speaker flag.
                        if (currentItem!!.isEditFlag()) {
                            // 如果文件是编辑出现的，显示警告对话框
                            editWarningDialog = EditWarningDialog(this@BaseRecordListActivity) { isFinal ->
                                showToast("正在生成word文件")
                                presenter!!.exportWordFile(currentItem!!, false, isFinal, false)
                            }
                            editWarningDialog!!.show()
                        } else {
                            showToast("正在生成word文件")
                            presenter!!.exportWordFile(currentItem!!, false, false, AstUtils.isSpeakerFlag(currentItem?.getAppFileID()))
                        }
                    } else {
                        presenter!!.exportAiWord(type, currentItem!!, false)
                    }
                }

                3 -> {
                    // Writes the text that matches the type (1 summary, 2 normalized, anything
                    // else original) to a file named for that type. The file is shared only if the
                    // write produced an existing file.
                    val filePath = FileUtil2.writeText(currentItem!!.getTxtFileNameByAiType(type), when(type) {
                        1 -> result.aiNoteText
                        2 -> result.aiOrderText
                        else -> result.translateText
                    })
                    if (!TextUtils.isEmpty(filePath) && File(filePath).isFile) {
                        AsrUtils.shareFiles(this@BaseRecordListActivity, mutableListOf(File(filePath)))
                    } else {
                        ToastUtil.show("文件不存在")
                    }
                }

                4 -> {
                    // Copies the same type-matched text that the TXT path writes.
                    AsrUtils.copyTextWithPermission(this.context, when(type) {
                        1 -> result.aiNoteText
                        2 -> result.aiOrderText
                        else -> result.translateText
                    })
                }
            }
            // Status 6 is reported for the record after whichever target was handled.
            ApiClient.reportHandleStatus(
                currentItem?.id,
                "6"
            )
            true
        }
        dialog.show()
    }

    /**
     * Builds the email share for original text. Its type is 1 when the word filter is on for this
     * file, otherwise 0. Success hands the returned addresses to the dialog; failure hands over
     * the message.
     */
    private fun mail(addresses: MutableList<ShareWithEmail.SharewithDto>?) {
        val mailWithEmail = ShareWithEmail()
        mailWithEmail.setShareName(AsrUtils.getLastFilePath())
        mailWithEmail.setSourceDataType(currentItem!!.recordType)
        mailWithEmail.setType(
            if (AstUtils.isWordFilterOn(currentItem!!.getAppFileID())) 1 else 0
        )
        mailWithEmail.setSourceDataId(currentItem!!.id)
        mailWithEmail.setUserId(AsrUtils.getCurrentUserToken())
        mailWithEmail.setDetails(addresses)
        presenter!!.request(
            ApiService.get().shareWithEmail(
                mailWithEmail
            ),
            { data -> onShareListLoaded(data) },
            { error -> onEmailSent(error) })
    }

    /**
     * Same request as mail, plus the AI type. A summary (type 1) also sets summary type 1. The
     * request goes to the AI-result email endpoint.
     */
    private fun aiMail(type: Int, addresses: MutableList<ShareWithEmail.SharewithDto>?) {
        val mailWithEmail = ShareWithEmail()
        mailWithEmail.setShareName(AsrUtils.getLastFilePath())
        mailWithEmail.setSourceDataType(currentItem!!.recordType)
        mailWithEmail.setType(
            if (AstUtils.isWordFilterOn(currentItem!!.getAppFileID())) 1 else 0
        )
        mailWithEmail.setSourceDataId(currentItem!!.id)
        mailWithEmail.setUserId(AsrUtils.getCurrentUserToken())
        mailWithEmail.setDetails(addresses)
        if (type == 1) {
            mailWithEmail.setSourceDataSummaryType(1)
        }
        mailWithEmail.setSourceDataAiType(type)
        presenter!!.request(
            ApiService.get().shareAiResultByEmail(
                mailWithEmail
            ),
            { data -> onShareListLoaded(data) },
            { error -> onEmailSent(error) })
    }

    /**
     * Serves as the dialog's keyword-search callback. It calls showEmptyCallback, then searches
     * contacts by keyword; key must be non-null.
     */
    private fun onEmailSentKey(key: String?) {
        shareDialog?.showEmptyCallback()
        presenter!!.request(
            ApiService.get().searchContacts(
                key!!,
                null
            ),
            { data -> onKeyListLoaded(key, data) },
            { error -> onKeyListFailed(error) })
    }

    /**
     * This and the next four callbacks forward network results to the email dialog only while it
     * exists. After onDestroy clears shareDialog, they are dropped.
     */
    private fun onSearchListLoaded(contacts: MutableList<ContactUserEntity>) {
        if (shareDialog != null) {
            shareDialog!!.addUsers(contacts)
        }
    }

    /**
     * Success result of the send request made by mail or aiMail.
     */
    private fun onShareListLoaded(data: MutableList<ShareWithEmail.SharewithDto>) {
        if (shareDialog != null) {
            shareDialog!!.onSendSuccess(data)
        }
    }

    /**
     * The keyword is passed back with the results, so the dialog receives the term that produced
     * them.
     */
    private fun onKeyListLoaded(key: String?, data: MutableList<ContactUserEntity>) {
        if (shareDialog != null) {
            shareDialog!!.onSearchResult(data, key)
        }
    }

    /**
     * Failure message from the send request made by mail or aiMail.
     */
    private fun onEmailSent(message: String?) {
        if (shareDialog != null) {
            shareDialog!!.onSendFailed(message)
        }
    }

    /**
     * Failure message from the keyword search started in onEmailSentKey.
     */
    private fun onKeyListFailed(error: String?) {
        if (shareDialog != null) {
            shareDialog!!.onLoadFailed(error)
        }
    }

    /**
     * Only shows a success toast; the path and name are not used.
     */
    override fun onExportWordFile(filePath: String, fileName: String) {
        ToastUtil.show("已成功保存到本地")
    }

    /**
     * Opens a rename dialog prefilled with the current name. The callback returns false for an
     * empty name or one longer than 24 characters (for example, 25), and true once a rename has
     * been requested.
     */
    private fun showRenameDialog(item: ConvertRecordEntity) {
        val dialog = RenameDialog(this.context, item.voiceName)
        dialog.callback = object : RenameDialog.Callback() {
            override fun onRename(newName: String): Boolean {
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showRes(R.string.please_input_a_new_file_name)
                    return false
                }
                if (newName.length > 24) {
                    ToastUtil.showRes(R.string.please_input_a_file_name_not_more_than_24_char)
                    return false
                }

                val type: Int = item.recordType
                val appFileID: String? = item.getAppFileID()
                val id: String? = item.id
                (presenter!!.view as BaseNode).showLoadingWithMessage()
                // Records without an id use the cache rename. Otherwise recordType picks the call:
                // 1 local, 2 import, 3 renameVoice. Any other type shows a toast and calls
                // showLoadingDialog, which closes the loading dialog again.
                if (id.isNullOrEmpty()) {
                    presenter!!.renameCacheVoice(newName, id, appFileID)
                } else {
                    if (type == 1) {
                        presenter!!.renameLocalVoice(newName, id, appFileID)
                    } else if (type == 2) {
                        presenter!!.renameImportVoice(newName, id, appFileID)
                    } else if (type == 3) {
                        presenter!!.renameVoice(newName, id, appFileID)
                    } else {
                        ToastUtil.show("不支持的操作")
                        (presenter!!.view as BaseNode).showLoadingDialog()
                    }
                }
                // Status 4 is reported on every path that gets past validation, including
                // unsupported types.
                ApiClient.reportHandleStatus(item.id, "4")

                return true
            }
        }
        dialog.show()
    }

    /**
     * Copies the edit and status flags from the refreshed record onto the row with the same id.
     * Rows without an id are never matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDispatchStateChanged(event: RecordRefreshEvent) {
        var findIndex: Int = -1
        val data = recordAdapter.getData()
        for (i in data.indices) {
            val item = data.get(i)
            if (!item.id.isNullOrEmpty() && item.id == event.record.id) {
                findIndex = i
                break
            }
        }
        if (findIndex >= 0) {
            val item: ConvertRecordEntity =
                recordAdapter.getData().get(findIndex)
            item.editDelFlag = event.record.editDelFlag
            item.editFlag = event.record.editFlag
            item.statusFlag = event.record.statusFlag
            // The data index is offset by headerLayoutCount because adapter positions count header
            // rows.
            recordAdapter.notifyItemChanged(findIndex + recordAdapter.headerLayoutCount)
        }
    }

    /**
     * In this class showLoadingDialog dismisses the loading dialog and showLoadingWithMessage
     * shows it. Callers here pair them in that sense.
     */
    override fun showLoadingDialog() {
        loadingDialog!!.dismiss()
    }

    override fun showLoadingWithMessage() {
        loadingDialog!!.show()
    }

    /**
     * Delegates to the base class helper.
     */
    override fun hideLoading() {
        hideLoadingDialog()
    }

    /**
     * Treats the event's position as a data index. A value of -1, or any value at or past the data
     * size, is ignored. It is open so that subclasses can override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun itemStateChanged(event: ItemStateEvent) {
        if (event.position != -1 && event.position < recordAdapter.getData().size) {
            val record: ConvertRecordEntity =
                recordAdapter.getData().get(event.position)
            record.editDelFlag = event.editDelFlag
            record.editFlag = event.editFlag
            record.statusFlag = event.statusFlag
            recordAdapter.notifyItemChanged(event.position + recordAdapter.headerLayoutCount)
        }
    }

    /**
     * Finds the row by id, or by appFileID when the id is empty, updates its voiceName and
     * refreshes it at the header-adjusted position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AstRenameEvent) {
        val appFileId = event.appFileID
        val id = event.id

        val recordInfo =
            findRecordItem(recordAdapter, id, appFileId)
        if (recordInfo != null) {
            recordInfo.item.voiceName = event.newName
            recordAdapter.notifyItemChanged(recordInfo.index + recordAdapter.headerLayoutCount)
        }
    }

    /**
     * With storage permission granted, it dispatches at once, but only when currentItem is set.
     * Without permission, it shows an explanation dialog whose next button requests the permission
     * using the action as request code, so onPermissionsGranted can resume it.
     */
    private fun runAction(action: Int) {
        val permissions = BaseActivity.STORAGE_PERMISSIONS
        if (EasyPermissions.hasPermissions(this.context, *permissions)) {
            if (currentItem != null) {
                dispatchAction(action)
            }
        } else {
            val dialog = PermissionApplyDialog(this.context, action)
                .setTitleRes(R.string.permission_request_sdcard)
                .setContent(R.string.permission_read_sdcard)
            dialog.nextListener = View.OnClickListener { v: View? ->
                requestStoragePermission(action, v)
            }
            dialog.show()
        }
    }

    /**
     * Passes the action id as the request code, so the grant and deny callbacks know which action
     * was pending.
     */
    private fun requestStoragePermission(action: Int, view: View?) {
        val request =
            Runnable {
                PermissionHelper2.requestPermissions2(
                    this,
                    action,
                    *BaseActivity.STORAGE_PERMISSIONS
                )
            }
        ResourceUtils.getRationaleText(R.string.sdcard);
        request.run()
    }

    /**
     * Runs a permission-gated action on currentItem, which must be non-null here. Codes other than
     * export, edit and delete do nothing.
     */
    private fun dispatchAction(action: Int) {
        if (action == requestCodeExport) {
            // recordType 3 exports directly. Other types first offer a choice between sharing the
            // audio and exporting.
            when (currentItem!!.recordType) {
                3 -> {
                    presenter!!.exportByType(currentItem!!)
                }

                else -> {
                    showSelectDialog(this) {
                        shareAction = {
                            presenter!!.shareAudio(
                                currentItem!!.getShareAudioPath(),
                                currentItem!!.voiceName
                            )
                        }
                        callAction = { presenter!!.exportByType(currentItem!!) }
                    }
                }
            }
        } else if (action == requestCodeEdit) {
            // Opens the record screen with the position saved when the row was tapped.
            AstMainActivity.openRecordByType(this, pendingPosition, currentItem!!)
        } else if (action == requestCodeDelete) {
            // pendingAction selects the delete variant: 0 removes the recording and its
            // transcription record, 1 removes only the audio.
            when (pendingAction) {
                0 -> {
                    val item: ConvertRecordEntity = currentItem!!

                    val recordView = presenter!!.view as BaseNode
                    recordView.showLoadingWithMessage()
                    val itemId = item.id
                    // A record with no id is deleted locally and at once: its database entry and
                    // audio file are removed, the loading dialog is closed and the row is removed
                    // through onSearchPending.
                    if (itemId == null || itemId.isEmpty()) {
                        LocalRecordDb.removeRecord(item.getAppFileID())
                        item.deleteAudioFile()
                        recordView.showLoadingDialog()
                        // The id is null or empty on this path, so onSearchPending matches the row
                        // by appFileID.
                        recordView.onSearchPending(itemId, item.getAppFileID())
                        ToastUtil.show("删除成功")
                    } else {
                        // A record with an id goes to the presenter's delete call for its type.
                        // Unsupported types show a toast and close the loading dialog.
                        when (item.recordType) {
                            1 -> {
                                presenter!!.deleteLocalVoice(item.id, item.getAppFileID())
                            }

                            2 -> {
                                presenter!!.deleteRecordById(item.id, item.getAppFileID())
                            }

                            3 -> {
                                presenter!!.deleteVoice(item.id, item.getAppFileID())
                            }

                            else -> {
                                ToastUtil.show("不支持的类型")
                                recordView.showLoadingDialog()
                            }
                        }
                    }
                    // Status 5 is reported after every variant of the full delete, including
                    // unsupported types.
                    ApiClient.reportHandleStatus(
                        item.id,
                        "5"
                    )
                }


                // Audio-only delete removes the file and calls onDeleteRecord with the appFileID,
                // then reports status 13. The row itself is not removed here.
                1 -> {
                    val item = currentItem!!
                    item.deleteAudioFile()
                    (presenter!!.view as BaseNode).onDeleteRecord(item.getAppFileID())
                    ToastUtil.show("删除成功")
                    ApiClient.reportHandleStatus(
                        item.id,
                        "13"
                    )
                }

                else -> {}
            }
        }
    }


    /**
     * Matches the saved record by id when event.id is non-empty, otherwise by appFileId, and
     * updates the first matching row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SaveEvent) {
        var found = false
        var index: Int = -1
        val data = recordAdapter.getData()
        if (!event.id.isNullOrEmpty()) {
            for (i in data.indices) {
                val entity = data.get(i)
                if (event.id.toString() == entity.id) {
                    found = true
                    index = i
                    break
                }
            }
        } else if (!event.appFileId.isNullOrEmpty()) {
            for (i in data.indices) {
                val entity = data.get(i)
                if (event.appFileId == entity.getAppFileID()) {
                    found = true
                    index = i
                    break
                }
            }
        }
        if (found) {
            val item = recordAdapter.getData().get(index)
            // For recordType 2 with fileType 1, content and voiceStatus 1 are always applied, even
            // if the event content is empty. For other fileTypes they apply only when the row had
            // no content and the event brings some.
            if (item.recordType == 2) {
                if (item.fileType != 1) {
                    if (item.content.isNullOrEmpty() && !event.content.isNullOrEmpty()) {
                        item.voiceStatus = 1
                        item.content = event.content
                    }
                } else {
                    item.voiceStatus = 1
                    item.content = event.content
                }
            } else {
                // Other types take non-empty content and set the word count to its character
                // length; for example, 120 characters give 120.
                if (!event.content.isNullOrEmpty()) {
                    item.content = event.content
                    item.setNumberOfWords(item.content.length.toLong())
                }
            }
            // An empty voiceName in the event leaves the current name unchanged.
            if (!event.voiceName.isNullOrEmpty()) {
                item.voiceName = event.voiceName
            }
            recordAdapter.notifyItemChanged(index + recordAdapter.headerLayoutCount)
        }
    }

    /**
     * Inserts the new record at data index 0, the top of the list, and notifies subclasses through
     * onListChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecordAddEvent) {
        if (event.record != null) {
            recordAdapter.addData(0, event.record)
            onListChanged()
        }
    }

    /**
     * Dismissing the popup here fires its dismiss listener, which resets clickable and the row
     * background.
     */
    override fun onStop() {
        super.onStop()
        if (popupWindow != null && popupWindow!!.isShowing()) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Called after a row is removed in onSearchPending or added from a RecordAddEvent.
     */
    open fun onListChanged() {
    }

    /**
     * Finds the row by id or appFileID, fills in a missing id from the event and copies
     * voiceStatus. When the status is 2, updateTime is set only if the row's is still empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadStatusEvent(message: UploadStatusEvent) {
        val item: ConvertRecordEntity? = findRecordEntity(
            recordAdapter,
            message.convertRecordEntity.id,
            message.convertRecordEntity.getAppFileID()
        )
        if (item != null) {
            if (item.id.isNullOrEmpty()) {
                item.id = message.convertRecordEntity.id
            }
            item.voiceStatus = message.convertRecordEntity.voiceStatus
            if (message.convertRecordEntity.voiceStatus == 2 && item.updateTime.isNullOrEmpty()) {
                item.updateTime = message.convertRecordEntity.updateTime
            }
            // indexOf gives the data index, which is offset by headerLayoutCount to get the
            // adapter position.
            recordAdapter.notifyItemChanged(
                recordAdapter.getData().indexOf(item) + recordAdapter.headerLayoutCount
            )
        }
    }

    /**
     * The request code is the action id passed to requestPermissions2, so the granted action runs
     * directly.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        dispatchAction(requestCode)
    }

    /**
     * Only the edit, export and delete codes are passed to goToAppSettingsIfDenied; any other
     * denied code is ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == requestCodeEdit
            || requestCode == requestCodeExport
            || requestCode == requestCodeDelete
        ) {
            goToAppSettingsIfDenied(this, perms)
        }
    }

    companion object {
        /** 记录没有 id 时，用 appFileID 查出本地对应的 id */
        private fun ensureRecordId(item: ConvertRecordEntity) {
            // Runs on every tap, long press and child click, so canDelete and later actions see
            // the looked-up id. An existing id is never replaced.
            if (item.id.isNullOrEmpty()) {
                item.id = VoiceSyncManager.getInstance().getVoiceId(item.getAppFileID())
            }
        }

        /** 有 id 时按 id 匹配，否则按 appFileID 匹配 */
        @JvmStatic
        fun findRecordEntity(
            adapter: AstRecordAdapter,
            id: String?,
            appFileId: String?
        ): ConvertRecordEntity? {
            // Scans in list order and returns the first hit. With a non-empty id, rows that have
            // their own id must match it, while rows without one fall back to appFileId. For
            // example, id "a" with rows [no id, appFileID x] and [id "a"] and appFileId x returns
            // the first row. A null appFileId matches a row whose appFileID is also null.
            for (record in adapter.getData()) {
                if (!TextUtils.isEmpty(id)) {
                    if (!record.id.isNullOrEmpty()) {
                        if (id == record.id) {
                            return record
                        }
                    } else if (appFileId == record.getAppFileID()) {
                        return record
                    }
                } else if (appFileId == record.getAppFileID()) {
                    return record
                }
            }
            return null
        }

        @SuppressLint("NotifyDataSetChanged")
        @JvmStatic
        fun markRecordRead(adapter: AstRecordAdapter, event: UpdateEvent): ConvertRecordEntity? {
            // Clears the new flag on the matched record. The whole list is redrawn even when
            // nothing matched, and the record or null is returned.
            val item = findRecordEntity(adapter, event.id, event.appFileId)
            if (item != null) {
                item.setIsNew(false)
            }
            adapter.notifyDataSetChanged()
            return item
        }

        @JvmStatic
        fun findRecordItem(
            adapter: AstRecordAdapter,
            id: String?,
            appFileId: String?
        ): RecordItemInfo? {
            // Unlike findRecordEntity, a non-empty id is compared only with row ids and never
            // falls back to appFileID. The index returned is a data index without header rows, so
            // callers add headerLayoutCount.
            val recordList = adapter.getData()
            var foundIndex = -1
            if (id == null || id.isEmpty()) {
                for (i in recordList.indices) {
                    val item: ConvertRecordEntity = recordList.get(i)
                    if (item.getAppFileID() == appFileId) {
                        foundIndex = i
                        break
                    }
                }
            } else {
                for (i in recordList.indices) {
                    val item: ConvertRecordEntity = recordList.get(i)
                    if (item.id == id) {
                        foundIndex = i
                        break
                    }
                }
            }
            return if (foundIndex != -1) {
                RecordItemInfo(
                    adapter.getData().get(foundIndex) as ConvertRecordEntity,
                    foundIndex
                )
            } else {
                null
            }
        }
    }
}
