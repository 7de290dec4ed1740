/*
 * Shows the scanned pages of one task as a horizontally snapping list, one page per photo, and
 * lets the user share, copy, translate, crop or send a page to AI analysis. initData reads the
 * photos from the arguments and loads the task record. initListeners then pairs each photo with
 * its stored recognition records in the presenter's task list, and the adapter uses that same list
 * as its items. Selecting a page shows or starts front or back recognition. Operation bar actions
 * first read the editor HTML back from the page's WebView, and EventBus events and activity
 * results change the page states in place.
 */
package app.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.db.WordRecordEntityDao;
import cn.evledex.cloudscanner.homepage.OCRSingleCropActivity;
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


public class PreviewFragment extends BaseFragment implements SnapScrollListener.PageListener, View.OnClickListener, OperationBarView.OnItemClickListener, SelectableList, DocxPageAdapter.PageEventListener, KeyboardObserver.KeyboardListener {

    /**
     * Photos taken from the arguments. The first photo's task id selects both the task record and
     * the stored recognition records.
     */
    public ArrayList<ScanImage> photoList = new ArrayList<>();
    /**
     * Time of the last accepted click. onClick drops clicks that come less than 600 ms after it.
     */
    public long lastClickTime;
    /**
     * Index of the selected page in the presenter's task list. onPageSelected sets it, and so does
     * setSelected while the presenter is still null.
     */
    public int position;
    public boolean isEditable;
    /**
     * Set when setSelected arrives while the presenter is null. initListeners then scrolls to
     * position, selects that page and clears the flag.
     */
    public boolean pendingScroll;
    public PreviewRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public PagerSnapHelper snapHelper;
    public DocxPageAdapter adapter;
    public OperationBarView operationBar;
    public final List<OperationBarView.OperationItem> operationItems = new ArrayList<>();
    /**
     * Holder of the page editor WebView. When it is non-null, its HTML is read back on pause, on
     * keyboard show and hide, and before operation bar actions run.
     */
    public DocxPageAdapter.DocxPageViewHolder webEditor;
    public SharePopup sharePopup;
    public PermissionDialog shareDialog;
    /**
     * Task record loaded in initData. onRecognizeFinished sets its lowest minor-type bit and saves
     * it.
     */
    public ScanFileRecord taskRecord;
    public ExportDialog tipsDialog;
    public AIAnalyseTypeDialog pendingDialog;
    public LinearLayout tipsLayout;
    public ImageView aiTipsImage;
    /**
     * Editor HTML captured when the keyboard shows, as the URI-encoded string the script returns.
     */
    public String editorHtml;
    /**
     * Bottom margin of the list before the keyboard first shows. The value 0 means none has been
     * captured yet, so a real margin of 0 is read again on every show.
     */
    public int bottomMargin = 0;

    @Override
    public int getLayoutId() {
        return R.layout.cls_fragment_signle_word_preview;
    }

    @Override
    public void initViews(final View layout) {
        tipsLayout = (LinearLayout) findView(R.id.ll_tips);
        // Item order matters: updateOperationBar switches items 0 to 3 by index (share, AI
        // analysis, translate, copy), and the crop item at index 4 keeps its initial state.
        operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
        operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ai_analyse, getString(R.string.cls_ocr_type_ai_analyse), OperationBarView.OperationType.AI_ANALYSE));
        operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_translate, getString(R.string.cls_scanner_translate), OperationBarView.OperationType.TRANSLATE));
        operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr_copy, getString(R.string.cls_copy_text), OperationBarView.OperationType.COPY_TEXT));
        operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr_crop, getString(R.string.cls_ocr_crop), OperationBarView.OperationType.CROP));
        aiTipsImage = (ImageView) findView(R.id.aiTipsImage);
        recyclerView = (PreviewRecyclerView) findView(R.id.m_recycler_view);
        operationBar = (OperationBarView) findView(R.id.bottom_layout);
        // The observer calls back into onKeyboardShow and onKeyboardHide.
        KeyboardObserver.register(getActivity(), this);
    }

    @Override
    public BasePresenter createPresenter() {
        return new OcrExportPresenter(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // A missing or empty photoList fails at photoList.get(0) below.
        photoList = (ArrayList<ScanImage>) getArguments().getSerializable("photoList");
        isEditable = getArguments().getBoolean("isEditAble", false);
        position = getArguments().getInt("position", 0);
        String log = "lastPosition:" + position;
        // In editable mode the record is looked up by local id, otherwise by task id. Both lookups
        // use the first photo's task id.
        taskRecord = isEditable ? DataManager2.getScannerResultByLocalId(photoList.get(0).getTaskId()) : DataManager2.getScannerResultByTaskId(photoList.get(0).getTaskId());
        // The page cannot work without its task record, so it fails at once.
        if (taskRecord == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void initListeners() {
        OcrExportPresenter exportPresenter = (OcrExportPresenter) presenter;
        List<ScanImage> photos = photoList;
        // Results are reloaded from the database: this task's records whose WholeFlag is false and
        // whose user id matches the current user.
        if (!photos.isEmpty()) {
            exportPresenter.results.clear();
            String taskId = photos.get(0).getTaskId();
            exportPresenter.results.addAll(DataManager2.session.wordRecordDao.queryBuilder()
                    .where(WordRecordEntityDao.Properties.TaskId.eq(taskId),
                            WordRecordEntityDao.Properties.WholeFlag.eq(Boolean.FALSE),
                            WordRecordEntityDao.Properties.UserId.eq(AppUtils.getUserId())).list());
            // pair every photo with its front (type 0) and back (type 1) recognition record
            for (int i = 0; i < photos.size(); i++) {
                ScanImage image = photos.get(i);
                ItemViewState pageState = new ItemViewState();
                pageState.info = image;
                // A photo's key is its local id when that is set, otherwise its nonzero pic id as
                // text. For example, with no local id and pic id 42, records whose selected image
                // id is "42" match.
                String imageId = !TextUtils.isEmpty(image.getLocalId()) ? image.getLocalId()
                        : image.getPicId() != 0L ? String.valueOf(image.getPicId()) : "";
                for (int j = 0; j < exportPresenter.results.size(); j++) {
                    ScanWordTask record = exportPresenter.results.get(j);
                    // Type 0 records fill the front slot and type 1 records the back slot. When
                    // several records share an image and type, the last one in the list wins.
                    if (record.getSelImageId().equals(imageId)) {
                        if (record.getOcrType() == 0) {
                            pageState.primaryImage = record;
                        }
                        if (record.getOcrType() == 1) {
                            pageState.secondaryImage = record;
                        }
                    }
                }
                exportPresenter.tasks.add(pageState);
            }
        }
        // A horizontal list with a pager snap helper shows one page at a time. SnapScrollListener
        // gets the snap helper and this fragment as its page listener.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Without an item animator, the frequent notifyItemChanged calls on pages run no change
        // animation.
        recyclerView.setItemAnimator(null);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, this));
        adapter = new DocxPageAdapter(context);
        // The adapter holds the same list object as the presenter, so later changes to tasks show
        // up after a notify call.
        adapter.items = ((OcrExportPresenter) presenter).tasks;
        adapter.notifyItemRangeChanged(0, adapter.items.size());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        if (photoList.size() == 1) {
            recyclerView.movable = true;
        }
        operationBar.setData(operationItems, this);
        // Applies a selection that setSelected received before the presenter existed, now that the
        // adapter is attached.
        if (pendingScroll) {
            pendingScroll = false;
            recyclerView.scrollToPosition(position);
            onPageSelected(position);
        }
    }

    @Override
    public void setSelected(int position) {
        String log = "onPositionChangedByOutside:" + position;
        // While the presenter is null, the request is stored and replayed at the end of
        // initListeners.
        if (this.presenter == null) {
            this.position = position;
            pendingScroll = true;
            return;
        }
        recyclerView.scrollToPosition(position);
        onPageSelected(position);
    }

    @Override
    public void onStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public void onClick(final View v) {
        if (photoList == null) {
            return;
        }
        // Clicks within 600 ms of the last accepted one return early. The timestamp is updated
        // only for clicks that pass.
        if (System.currentTimeMillis() - lastClickTime < 600L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
    }

    public void showTips(ScanWordTask record) {
        // Posts a SHOW view state through AppUtils2 and leaves the record out of the event.
        AppUtils2.postEvent(new ViewState(ViewState.Visibility.SHOW, null, null));
    }

    public void hideTips(ScanWordTask record) {
        // Posts a HIDE view state that carries the given record.
        AppUtils2.postEvent(new ViewState(ViewState.Visibility.HIDE, record, null));
    }

    public void hideLoading() {
        AppUtils2.postEvent(new BooleanHolder(false));
    }

    public void onRefresh() {}

    /**
     * The page's Word file was saved for the print action.
     */
    public void onDocxSaved() {
        ToastUtils2.showBottomToast(getString(R.string.cls_docx_saved));
    }

    public void openAiAnalyse(ScanTaskRecord record, String htmlPath, String htmlText, int positionAt, AiFunction function) {
        // The view defaults to professional analysis, and only SMART_DIALOG switches to the smart
        // dialog view. The record type is always WORD_RECORD.
        AIAnalyseActivity.ShowType showType = AIAnalyseActivity.ShowType.PROFESSIONAL_AI_ANALYSE;
        if (function == AiFunction.SMART_DIALOG) {
            showType = AIAnalyseActivity.ShowType.SMART_DIALOG;
        }
        AIAnalyseActivity.Companion.startWithTask(getContext(), record, htmlPath, htmlText, positionAt, function, RecordType.WORD_RECORD, false, showType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the editor holder, then runs a script that returns the editor's inner HTML
        // URI-encoded. The result goes to HtmlValueCallback together with an EditorContentCallback
        // for this fragment.
        DocxPageAdapter.DocxPageViewHolder holder = webEditor;
        if (holder != null) {
            holder.stopShowing();
        }
        if (webEditor != null) {
            webEditor.webView.evaluateJavascript("encodeURIComponent(document.getElementById('editor').innerHTML)",
                    new HtmlValueCallback(webEditor, new EditorContentCallback(this)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webEditor != null) {
            webEditor.refreshContent();
        }
    }

    @Override
    public void onDestroyView() {
        // Scroll listeners are removed and any share popup, share dialog and analysis type dialog
        // are dismissed, and the tips dialog released, before the view is torn down.
        this.recyclerView.clearOnScrollListeners();
        if (this.sharePopup != null) {
            this.sharePopup.dismiss();
        }
        if (this.shareDialog != null) {
            this.shareDialog.dismiss();
        }
        if (this.tipsDialog != null) {
            this.tipsDialog.release();
        }
        if (this.pendingDialog != null) {
            this.pendingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request 257 is the crop screen that onItemClick starts. Its result carries the new
        // record under "data" and the page index under "index".
        if (requestCode == 257 && data != null) {
            ScanWordTask record = (ScanWordTask) data.getSerializableExtra("data");
            int index = data.getIntExtra("index", 0);
            ItemViewState pageState = ((OcrExportPresenter) presenter).tasks.get(index);
            // Both slots are cleared first, so a null record leaves the page with no recognition
            // result.
            pageState.secondaryImage = null;
            pageState.primaryImage = null;
            if (record != null) {
                // A front record (type 0) selects the front view. Any other type selects the back
                // view, and the front slot is refilled with the first record DataManager2 returns
                // for the same selected image.
                if (record.getOcrType() == 0) {
                    pageState.primaryImage = record;
                    pageState.mode = 0;
                } else {
                    pageState.secondaryImage = record;
                    pageState.mode = 1;
                    List<ScanWordTask> list = DataManager2.getWordRecordsBySelImage(record.getSelImageId(), 0);
                    if (list != null && list.size() != 0) {
                        pageState.primaryImage = list.get(0);
                    }
                }
                // Records over 400 words schedule HintShowRunnable 5 seconds later. For example,
                // 401 words schedules it and 400 does not.
                if (record.getWordTotal() > 400L) {
                    handler.postDelayed(new HintShowRunnable(this), 5000L);
                }
            }
            EventBus.getDefault().post(new IntHolder(1));
            // Reselects the current position, not the returned index, which reruns the recognition
            // choice and refreshes the operation bar.
            onPageSelected(position);
            hideTips(record);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listenEditTipsStatus(WordEditEvent event) {
        tipsLayout.setVisibility(event.visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCSUpdateWordRecordEntityEvent(ItemHolder event) {
        // Replaces the front record of the selected page and switches that page to the front view.
        if (event.value != null) {
            ItemViewState pageState = ((OcrExportPresenter) presenter).tasks.get(position);
            if (pageState != null) {
                pageState.primaryImage = event.value;
                pageState.mode = 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapDataChange(PendingOperation pendingOperation) {
        String log = "onBitmapDataChange:" + pendingOperation.position;
        int position = pendingOperation.position;
        // A delete removes the page and clamps the selection to the new last index. For example,
        // with 3 pages and position 2, 2 pages remain and position becomes 1. When no pages
        // remain, position becomes 0.
        if (pendingOperation.type == PendingOperation.OperationType.DELETE) {
            ((OcrExportPresenter) presenter).tasks.remove(position);
            if (this.position > ((OcrExportPresenter) presenter).tasks.size() - 1) {
                this.position = Math.max(0, ((OcrExportPresenter) presenter).tasks.size() - 1);
            }
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, ((OcrExportPresenter) presenter).tasks.size() - position);
            if (position <= ((OcrExportPresenter) presenter).tasks.size() - 1) {
                adapter.notifyItemRangeChanged(position, ((OcrExportPresenter) presenter).tasks.size() - position);
            }
        } else {
            ((OcrExportPresenter) presenter).tasks.get(position).primaryImage = null;
            adapter.notifyItemChanged(position);
        }
        // Reassigns the shared list and refreshes every item so that the indexes shifted by a
        // removal are rebound.
        adapter.items = ((OcrExportPresenter) presenter).tasks;
        adapter.notifyItemRangeChanged(0, adapter.items.size());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the window params of the tips dialog if it is showing when the configuration
        // changes.
        if (this.tipsDialog != null && this.tipsDialog.isShowing()) {
            this.tipsDialog.applyWindowParams();
        }
    }

    @Override
    public void onPageSelected(int index) {
        String log = "onPageSelected:" + index;
        // The index is stored first, because the lookup below and later actions read the page at
        // position.
        position = index;
        ItemViewState pageState = ((OcrExportPresenter) presenter).tasks.get(position);
        ScanWordTask wordRecord = pageState.primaryImage;
        ScanWordTask ocrBackWordRecord = pageState.secondaryImage;
        // With a front record, a checked page always starts back recognition. Otherwise the back
        // view is used when the front HTML failed and the back record has an HTML path. Failing
        // that, the front view is used: it starts front recognition if none was requested,
        // requests HTML again if none exists and none failed, or switches to back recognition when
        // the front result has zero words. Each request is preceded by posting IntHolder(0).
        if (wordRecord != null) {
            if (pageState.checked) {
                EventBus.getDefault().post(new IntHolder(0));
                pageState.mode = 1;
                ((OcrExportPresenter) presenter).startBackOcr(pageState);
            } else {
                if (wordRecord.getHtmlFail() && ocrBackWordRecord != null && !TextUtils.isEmpty(ocrBackWordRecord.getHtmlFilePath())) {
                    pageState.mode = 1;
                } else {
                    pageState.mode = 0;
                    if (!wordRecord.isRequest()) {
                        EventBus.getDefault().post(new IntHolder(0));
                        ((OcrExportPresenter) presenter).startFrontOcr(pageState);
                    } else if (TextUtils.isEmpty(wordRecord.getHtmlFilePath()) && !wordRecord.getHtmlFail()) { // 重新请求
                        EventBus.getDefault().post(new IntHolder(0));
                        ((OcrExportPresenter) presenter).requestHtml(pageState);
                    } else if (wordRecord.getWordTotal() == 0L && wordRecord.isRequest()) { // 识别出来字数为0，展示反向识别
                        EventBus.getDefault().post(new IntHolder(0));
                        pageState.mode = 1;
                        ((OcrExportPresenter) presenter).startBackOcr(pageState);
                    }
                }
            }
        } else {
            // Without a front record, a checked page starts back recognition only if it has no
            // back record and is not enabled, and otherwise shows the back view. An unchecked page
            // starts front recognition unless a back record with an HTML path exists.
            if (pageState.checked) {
                if (ocrBackWordRecord == null && !pageState.enabled) {
                    EventBus.getDefault().post(new IntHolder(0));
                    ((OcrExportPresenter) presenter).startBackOcr(pageState);
                } else {
                    pageState.mode = 1;
                }
            } else {
                if (ocrBackWordRecord == null || TextUtils.isEmpty(ocrBackWordRecord.getHtmlFilePath())) {
                    EventBus.getDefault().post(new IntHolder(0));
                    ((OcrExportPresenter) presenter).startFrontOcr(pageState);
                } else {
                    pageState.mode = 1;
                }
            }
        }
        // Redraws the page and sets the operation bar from the mode chosen above.
        adapter.notifyItemChanged(position);
        updateOperationBar(pageState);
    }

    public final void updateOperationBar(ItemViewState pageState) {
        // Mode 0 reads the front record and any other mode reads the back record.
        ScanWordTask record = pageState.mode == 0 ? pageState.primaryImage : pageState.secondaryImage;
        // Share, AI analysis, translate and copy each need a record with a nonzero word total. For
        // example, a record with 0 words, or no record, disables all four.
        operationItems.get(0).enabled = (record != null && record.getWordTotal() != 0L);
        operationItems.get(1).enabled = (record != null && record.getWordTotal() != 0L);
        operationItems.get(2).enabled = (record != null && record.getWordTotal() != 0L);
        operationItems.get(3).enabled = (record != null && record.getWordTotal() != 0L);

        operationBar.items = operationItems;
        operationBar.refreshItems();
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        // keep the original margin so it can be restored when the keyboard hides
        if (bottomMargin == 0) {
            bottomMargin = lp.bottomMargin;
        }
        // Raises the list's bottom edge by the keyboard height minus the operation bar height. For
        // example, a keyboard of 800 px and a bar of 150 px give a margin of 650.
        lp.bottomMargin = keyboardHeight - operationBar.getHeight();
        recyclerView.setLayoutParams(lp);
        // Captures the current editor HTML into editorHtml as editing begins.
        if (webEditor != null) {
            webEditor.webView.evaluateJavascript("encodeURIComponent(document.getElementById('editor').innerHTML)",
                    new HtmlValueCallback(webEditor, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object s) {
                            editorHtml = (String) s;
                        }
                    }));
        }
    }

    @Override
    public void onKeyboardHide(int keyboardHeight) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        // Restores the margin captured when the keyboard first showed.
        lp.bottomMargin = bottomMargin;
        recyclerView.setLayoutParams(lp);
        // Reads the edited HTML back through EditorContentCallback once the keyboard closes.
        if (webEditor != null) {
            webEditor.webView.evaluateJavascript("encodeURIComponent(document.getElementById('editor').innerHTML)",
                    new HtmlValueCallback(webEditor, new EditorContentCallback(this)));
        }
    }

    public void onPageUpdated(ItemViewState item) {
        updateOperationBar(item);
        // Looks up the page's index in the shared list so only that item is redrawn.
        adapter.notifyItemChanged(((OcrExportPresenter) presenter).tasks.indexOf(item));
    }

    public void onRecognizeFinished(ItemViewState item) {
        updateOperationBar(item);
        adapter.notifyItemChanged(((OcrExportPresenter) presenter).tasks.indexOf(item));
        ScanFileRecord record = this.taskRecord;
        // Sets the lowest bit of the task's minor type and saves the task through updateScanner.
        record.setMinorType(record.getMinorType() | 1);
        DataManager2.updateScanner(this.taskRecord, false);
        // Takes the front record if it is present, otherwise the back record, to decide on the
        // over-400-word hint.
        ScanWordTask wordRecord = item.primaryImage;
        if (wordRecord == null) {
            wordRecord = item.secondaryImage;
        }
        if (wordRecord != null && wordRecord.getWordTotal() > 400L) {
            handler.postDelayed(new HintShowRunnable(this), 5000L);
        }
    }

    @Override
    public void onItemClick(final View itemView, final OperationBarView.OperationItem item) {
        ItemViewState pageState = ((OcrExportPresenter) presenter).tasks.get(position);
        final ScanWordTask wordRecord = pageState.mode == 0 ? pageState.primaryImage : pageState.secondaryImage;
        // Every type except ordinal 0 runs inside the callback after the editor HTML is read back.
        // Ordinal 0 opens the crop screen below.
        if (item.type.ordinal() != 0) {
            DocxPageAdapter.DocxPageViewHolder holder = webEditor;
            if (holder != null) {
                // the action runs once the editor content has been read back
                ValueCallback callback = new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object s) {
                        // Cases are OperationType ordinals. wordRecord is the record shown when
                        // the item was tapped, while some cases look up the current page again.
                        switch (item.type.ordinal()) {
                            // Replaces any earlier share dialog with a new permission dialog. This
                            // happens only if the record has words and the storage permission
                            // check with request code 102 passes.
                            case 3: {
                                if (wordRecord != null && wordRecord.getWordTotal() != 0L
                                        && checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102)) {
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                    }
                                    shareDialog = new PermissionDialog(context, new ShareActionListener2(PreviewFragment.this));
                                    shareDialog.show();
                                }
                                break;
                            }
                            // Shows the presenter view's loading dialog if one exists, then
                            // converts the current page's record to HTML. DocxDownloadCallback
                            // receives the outcome together with the tapped action.
                            case 4: {
                                ItemViewState current = ((OcrExportPresenter) presenter).tasks.get(position);
                                if (wordRecord != null && wordRecord.getWordTotal() != 0L
                                        && checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102)) {
                                    OcrExportPresenter exportPresenter = (OcrExportPresenter) presenter;
                                    OperationBarView.OperationType action = item.type;
                                    ScanWordTask record = current.mode == 0 ? current.primaryImage : current.secondaryImage;
                                    LoadingDialog loading = ((PreviewFragment) exportPresenter.view).loadingDialog;
                                    if (loading != null) {
                                        loading.showLoading();
                                    }
                                    OcrApi.convertToHtmlFormat(record, new DocxDownloadCallback(exportPresenter, record, action));
                                }
                                break;
                            }
                            // Toggles the page between front and back. Leaving the front view
                            // starts back recognition only if the page is not enabled and has a
                            // back record with words whose HTML did not fail; every refusal shows
                            // the same toast for 1000 ms. Leaving the back view starts front
                            // recognition.
                            case 12: {
                                ItemViewState current = ((OcrExportPresenter) presenter).tasks.get(position);
                                if (current != null) {
                                    if (current.mode == 0) {
                                        if (current.enabled) {
                                            ToastUtils2.showToastDuration(AppUtils2.getStringById(R.string.cls_ocr_back_request_format_empty), 1000);
                                            return;
                                        }
                                        ScanWordTask backRecord = current.secondaryImage;
                                        if (backRecord == null || backRecord.getWordTotal() == 0L) {
                                            ToastUtils2.showToastDuration(AppUtils2.getStringById(R.string.cls_ocr_back_request_format_empty), 1000);
                                            return;
                                        }
                                        if (current.secondaryImage != null && current.secondaryImage.getHtmlFail()) {
                                            ToastUtils2.showToastDuration(AppUtils2.getStringById(R.string.cls_ocr_back_request_format_empty), 1000);
                                            return;
                                        }
                                        current.mode = 1;
                                        ((OcrExportPresenter) presenter).startBackOcr(current);
                                    } else {
                                        current.mode = 0;
                                        ((OcrExportPresenter) presenter).startFrontOcr(current);
                                    }
                                    updateOperationBar(current);
                                }
                                break;
                            }
                            // Copies the text by exporting the current page as TXT with the copy
                            // action, if the shown record has words.
                            case 13: {
                                if (wordRecord != null && wordRecord.getWordTotal() != 0L) {
                                    OcrExportPresenter exportPresenter = (OcrExportPresenter) presenter;
                                    exportPresenter.exportFile(exportPresenter.tasks.get(position), taskRecord, "", SharePopup.FileType2.TXT, ShareAction2.COPY_TEXT);
                                }
                                break;
                            }
                            // Runs the image mapping on the io scheduler and delivers the result
                            // on the main thread.
                            case 26: {
                                ItemViewState current = ((OcrExportPresenter) presenter).tasks.get(position);
                                if (current != null) {
                                    OcrExportPresenter exportPresenter = (OcrExportPresenter) presenter;
                                    ScanImage image = current.info;
                                    // The current page image is translated through
                                    // TextResultMapper, and the result goes to
                                    // TranslateTaskObserver.
                                    Observable.just(image).flatMap(new TextResultMapper(exportPresenter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TranslateTaskObserver(exportPresenter));
                                }
                                break;
                            }
                            // Replaces any open analysis type dialog with a new one whose choice
                            // goes to AiTypeSelectListener.
                            case 27: {
                                if (pendingDialog != null) {
                                    pendingDialog.dismiss();
                                }
                                Context context = getContext();
                                AiTypeSelectListener listener = new AiTypeSelectListener(PreviewFragment.this);
                                AIAnalyseTypeDialog analyseTypeDialog = new AIAnalyseTypeDialog(context);
                                analyseTypeDialog.listener = listener;
                                pendingDialog = analyseTypeDialog;
                                analyseTypeDialog.show();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                };
                // The action runs only when the holder has a word record. Otherwise the tap does
                // nothing, and so does a tap while webEditor is null.
                if (holder.wordRecord != null) {
                    ValueCallback saveCallback = callback;
                    holder.webView.evaluateJavascript("encodeURIComponent(document.getElementById('editor').innerHTML)",
                            new HtmlValueCallback(holder, saveCallback));
                }
            }
            return;
        }
        // Crop opens OCRSingleCropActivity with the shown record, the page image, the index and
        // type 0. onActivityResult handles the result under request 257.
        Intent intent = new Intent(context, OCRSingleCropActivity.class);
        intent.putExtra("data", wordRecord);
        intent.putExtra("bean", pageState.info);
        intent.putExtra("index", position);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 257);
    }

}
