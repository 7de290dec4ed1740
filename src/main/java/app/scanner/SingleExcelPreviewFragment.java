/*
 * Shows the per-page recognition results of one scan task as a horizontally paged list, with a
 * bottom bar for sharing, cropping and copying text. initData loads the page images and the owning
 * task from the arguments. initListeners pairs each image with its stored record inside the
 * presenter's exportList, and the adapter renders that same list. Each page change goes through
 * onPageSelected, which starts recognition or a result download when the record is missing or
 * incomplete; crop results return through onActivityResult, and event-bus PendingOperation events
 * remove or reset pages.
 */
package app.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.db.ExcelRecordEntityDao;
import cn.evledex.cloudscanner.homepage.OCRSingleCropActivity;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


/**
 * @description: 单个ocr结果预览界面
 **/
public class SingleExcelPreviewFragment extends BaseFragment implements SnapScrollListener.PageListener,
        View.OnClickListener, OperationBarView.OnItemClickListener, SelectableList {

    public PreviewRecyclerView recyclerView;
    public ArrayList<ScanImage> photoList = new ArrayList<>();
    /**
     * Index of the page currently shown, which is also the index into the presenter's exportList
     * used by every action.
     */
    public int position;
    public boolean editable;
    /**
     * Set when setSelected runs before the presenter exists; initListeners then scrolls to
     * position and clears the flag.
     */
    public boolean pendingScroll;
    public PagerSnapHelper snapHelper;
    public LinearLayoutManager layoutManager;
    public ScanFileRecord task;
    public OperationBarView operationBar;
    /**
     * Order matters here: refreshItemState enables index 0 (share) and index 2 (copy text) by
     * position, so the adds in initViews must keep this order.
     */
    public final List<OperationBarView.OperationItem> operationItems = new ArrayList<>();
    /**
     * Time of the last accepted click, used for the 600 ms guard in onClick.
     */
    public long lastClickTime;
    public SharePopup shareDialog;
    public PermissionDialog ocrCropDialog;
    /**
     * Kept so a configuration change can re-apply its window parameters and so onDestroyView can
     * release it.
     */
    public ExportDialog emailDialog;

    public PreviewAdapter adapter;

    /**
     * Acts on the record of the current page. Share and copy need a record, while crop opens the
     * crop screen and returns through onActivityResult with request code 257.
     */
    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        ExcelRecordEntity record = ((ExportPresenter3) presenter).exportList.get(position).pdf;
        switch (item.type) {
            case SHARE:
                // Sharing needs a record in the normal state and storage permission, which is
                // requested with code 102 when missing.
                if (record == null || !record.isNormal()) return;
                if (!checkStoragePermission(R.string.cls_permission_request,
                        R.string.cls_permission_request_sdcard,
                        102)) {
                    return;
                }
                // Any previous export menu is dismissed first, so only one is open at a time.
                if (ocrCropDialog != null) ocrCropDialog.dismiss();
                ocrCropDialog = new PermissionDialog(context, new ExportMenuListener(this));
                ocrCropDialog.showDeniedTip = true;
                ocrCropDialog.showCancelBtn = false;
                ocrCropDialog.show();
                break;
            case COPY_TEXT:
                if (record == null) return;
                ExportPresenter3 exportPresenter = (ExportPresenter3) presenter;
                // Text is copied by exporting the page as TXT with an empty password and the
                // COPY_TEXT action.
                exportPresenter.exportFile(exportPresenter.exportList.get(position), task, "", SharePopup.FileType2.TXT, ShareAction.COPY_TEXT);
                break;
            case CROP:
                Intent intent = new Intent(context, OCRSingleCropActivity.class);
                // The result intent is read back under the keys data and index in
                // onActivityResult.
                intent.putExtra("data", record);
                intent.putExtra("bean", ((ExportPresenter3) presenter).exportList.get(position).page);
                intent.putExtra("index", position);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 257);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (emailDialog == null) return;
        if (!emailDialog.isShowing()) return;
        emailDialog.applyWindowParams();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onStateChanged(RecyclerView recyclerView, int newState) {

    }

    /**
     * This is the central page-change step. It records the position, starts any work the page's
     * record still needs, and then redraws the page and the operation bar whether or not work was
     * started.
     */
    @Override
    public void onPageSelected(int pos) {
        position = pos;
        PreviewAdapter.PreviewItem PreviewItem = ((ExportPresenter3) presenter).exportList.get(pos);
        ExcelRecordEntity record = PreviewItem.pdf;
        // With no record yet, recognition starts unless an earlier attempt for this page already
        // failed; IntHolder(0) is posted on the event bus first.
        if (record == null) {
            if (!PreviewItem.ocrFailed) {
                EventBus.getDefault().post(new IntHolder(0));
                ((ExportPresenter3) presenter).processRecognition(PreviewItem);
            }
        } else {
            // A page marked as failed, either on the item or on the record, is not retried here.
            if (!PreviewItem.ocrFailed && !record.getPdfFail()) {
                // A record that was never requested is recognised again. A requested record whose
                // local result path is empty gets its result file downloaded instead, and
                // ResultFileCallback receives the outcome.
                if (!record.isRequest()) {
                    EventBus.getDefault().post(new IntHolder(0));
                    ((ExportPresenter3) presenter).processRecognition(PreviewItem);
                } else if (TextUtils.isEmpty(record.getPdfLocalPath()) && !record.getPdfFail()) {
                    EventBus.getDefault().post(new IntHolder(0));
                    ExportPresenter3 exportPresenter = (ExportPresenter3) presenter;
                    OcrApi.downloadResultFile(null, PreviewItem.pdf, new ResultFileCallback(exportPresenter, PreviewItem));
                }
            }
        }
        adapter.notifyItemChanged(position);
        refreshItemState(PreviewItem);
    }

    /**
     * Share and copy text are enabled only for a record in the normal state, and crop at index 1
     * is not changed here.
     */
    public final void refreshItemState(PreviewAdapter.PreviewItem PreviewItem) {
        ExcelRecordEntity ePreviewItem = PreviewItem.pdf;
        operationItems.get(0).enabled = ePreviewItem != null && ePreviewItem.isNormal();
        operationItems.get(2).enabled = ePreviewItem != null && ePreviewItem.isNormal();
        operationBar.items = operationItems;
        operationBar.refreshItems();
    }

    @Override
    public BasePresenter createPresenter() {
        return new ExportPresenter3(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_fragment_signle_excel_preview;
    }

    @Override
    public void initViews(View viewRoot) {
        operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
        operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr_crop, getString(R.string.cls_ocr_crop), OperationBarView.OperationType.CROP));
        operationItems.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr_copy, getString(R.string.cls_copy_text), OperationBarView.OperationType.COPY_TEXT));
        recyclerView = (PreviewRecyclerView) findView(R.id.m_recycler_view);
        operationBar = (OperationBarView) findView(R.id.bottom_layout);
    }

    @Override
    public void initData() {
        // The arguments must contain a non-empty photoList, because the task is looked up from its
        // first image.
        photoList = (ArrayList<ScanImage>) getArguments().getSerializable("photoList");
        editable = getArguments().getBoolean("isEditAble", false);
        position = getArguments().getInt("position", 0);
        String log = "lastPosition:" + position;
        // Editable pages carry a local task id and others a server task id, so the lookup method
        // follows the flag.
        task = editable ? DataManager2.getScannerResultByLocalId(photoList.get(0).getTaskId()) : DataManager2.getScannerResultByTaskId(photoList.get(0).getTaskId());
        // A missing task stops the screen with a RuntimeException instead of showing pages without
        // a task.
        if (task == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void initListeners() {
        ExportPresenter3 exportPresenter = (ExportPresenter3) presenter;
        // 按图片id为每页匹配已有的识别记录
        if (!photoList.isEmpty()) {
            // resultList is refilled from the database with this task's per-page records
            // (WholeFlag false) for the current user.
            exportPresenter.resultList.clear();
            String taskId = photoList.get(0).getTaskId();
            exportPresenter.resultList.addAll(DataManager2.session.excelRecordDao.queryBuilder()
                    .where(ExcelRecordEntityDao.Properties.TaskId.eq(taskId),
                            ExcelRecordEntityDao.Properties.WholeFlag.eq(Boolean.FALSE),
                            ExcelRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId())).list());
            for (int i = 0; i < photoList.size(); i++) {
                ScanImage image = photoList.get(i);
                PreviewAdapter.PreviewItem item = new PreviewAdapter.PreviewItem();
                item.page = image;
                // The image id is the local id when non-empty, else the picture id when non-zero,
                // else empty text; for example, an empty local id and picture id 42 give "42".
                String imageId = !TextUtils.isEmpty(image.getLocalId()) ? image.getLocalId()
                        : image.getPicId() != 0L ? String.valueOf(image.getPicId()) : "";
                // The loop does not stop at a match, so when one image has several records the
                // last one wins.
                for (int j = 0; j < exportPresenter.resultList.size(); j++) {
                    ExcelRecordEntity record = exportPresenter.resultList.get(j);
                    if (record.getSelImageId().equals(imageId)) {
                        item.pdf = record;
                    }
                }
                exportPresenter.exportList.add(item);
            }
        }
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        // PagerSnapHelper makes each swipe settle on exactly one page, and SnapScrollListener gets
        // this fragment as its page listener.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, this));
        adapter = new PreviewAdapter(context);
        // The adapter shares the presenter's exportList instance, so changes to that list show
        // after a notify call.
        adapter.items = exportPresenter.exportList;
        adapter.notifyItemRangeChanged(0, adapter.items.size());
        recyclerView.setAdapter(adapter);
        if (photoList.size() == 1) recyclerView.movable = true;
        operationBar.setData(operationItems, this);
        // Applies a selection that was requested before the presenter existed, as stored by
        // setSelected.
        if (pendingScroll) {
            pendingScroll = false;
            recyclerView.scrollToPosition(position);
            onPageSelected(position);
        }

    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    /**
     * Before the presenter exists, the position is only stored and later applied in initListeners;
     * afterwards the list scrolls and the page logic runs at once.
     */
    @Override
    public void setSelected(int position) {
        if (this.presenter == null) {
            this.position = position;
            pendingScroll = true;
        } else {
            recyclerView.scrollToPosition(position);
            onPageSelected(position);
        }
    }

    @Override
    public void onClick(View view) {
        if (photoList == null) return;
        // A click less than 600 ms after the last accepted one is ignored; for example, clicks at
        // 1000 ms and 1400 ms keep only the first.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Finishes an export of the current page. For PDF types, the file is first placed in the task
     * directory and stored as a new document record, and the resulting path is then shared, mailed
     * or read for copying. The method does nothing when the page has no record.
     */
    public void handleExport(String exportPath, String pwd, SharePopup.FileType2 fileType, ShareAction shareAction) {
        String sharePath = exportPath;
        DocumentRecord2 record = null;
        ExcelRecordEntity recognizeRecord = ((ExportPresenter3) presenter).exportList.get(position).pdf;
        if (recognizeRecord == null) {
            return;
        }
        if (fileType == SharePopup.FileType2.PDF) {
            ScanFileRecord scanFileRecord = DataManager2.getScannerResultByLocalOrTaskId(recognizeRecord.getTaskId());
            if (scanFileRecord != null) {
                String exportDir = PdfExporter.getTaskDirectory(scanFileRecord.getLocal_id(), scanFileRecord.getTask_id());
                // The exported file is placed under a unique name in the task directory, and the
                // new record points at that placed file.
                File destFile = PdfExporter.copyToUniqueFile(sharePath, exportDir);
                record = new DocumentRecord2();
                record.setLocal_id(scanFileRecord.getLocal_id());
                record.setTask_id(scanFileRecord.getTask_id());
                String fileName = FileUtils.getFileNameWithoutExtension(destFile.getAbsolutePath());
                // A name over 30 characters is cut to 25, then an underscore and a random number
                // below 10000 are added, so a 40-character name ends up 26 to 30 characters long.
                if (fileName.length() > 30) {
                    fileName = fileName.substring(0, 25) + "_" + new Random().nextInt(10000);
                }
                record.setPdf_show_name(fileName);
                record.setTimestamp_local(new Date());
                record.setUpdate_flag(true);
                record.setPdf_local_path(destFile.getAbsolutePath());
                record.setUser_id(AppUtils.loadUserId());
                record.setPdf_size(FileUtils.getFileSize(destFile));
                record.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                DataManager2.insertPdfRecord(record);
            }
            // If the task record was not found, the original export path is shared unchanged.
            if (record != null) {
                sharePath = record.getPdf_local_path();
            }
        } else if (fileType == SharePopup.FileType2.PDF_ENCRYPT) {
            ScanFileRecord scanFileRecord = DataManager2.getScannerResultByLocalOrTaskId(recognizeRecord.getTaskId());
            if (scanFileRecord != null) {
                String exportDir = PdfExporter.getTaskDirectory(scanFileRecord.getLocal_id(), scanFileRecord.getTask_id());
                File destFile = PdfExporter.copyToUniqueFile(sharePath, exportDir);
                record = new DocumentRecord2();
                record.setLocal_id(scanFileRecord.getLocal_id());
                record.setTask_id(scanFileRecord.getTask_id());
                String fileShowName = FileUtils.getFileNameWithoutExtension(destFile.getAbsolutePath());
                // Encrypted copies use shortenPdfName instead of the 30/25 cut applied to plain
                // PDFs.
                fileShowName = PdfExporter.shortenPdfName(fileShowName);
                record.setEncryptPass(pwd);
                record.setIsEncrypt(true);
                record.setPdf_show_name(fileShowName);
                record.setTimestamp_local(new Date());
                record.setUpdate_flag(true);
                record.setPdf_local_path(destFile.getAbsolutePath());
                record.setUser_id(AppUtils.loadUserId());
                record.setPdf_size(FileUtils.getFileSize(destFile));
                record.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                DataManager2.insertPdfRecord(record);
            }
            if (record != null) {
                String name = record.getPdf_show_name();
                // The encrypted-marker suffix is added only once, even if the name already carries
                // it.
                if (!name.endsWith("(已加密)")) {
                    name = name + "(已加密)";
                }
                // The encrypted file is written from the stored copy with the record's password,
                // and an empty returned path falls back to the original export.
                sharePath = PdfExporter.writePdfFile(name, new File(record.getPdf_local_path()), record.getEncryptPass());
                if (TextUtils.isEmpty(sharePath)) {
                    sharePath = exportPath;
                }
            }
        }
        switch (shareAction) {
            case SHARE:
                // Email goes through an email dialog with the task's name and id, releasing any
                // previous one first. Other file types use the share dialog, dismissing any old
                // one first.
                if (fileType == SharePopup.FileType2.EMAIL) {
                    if (emailDialog != null) {
                        emailDialog.release();
                    }
                    emailDialog = PdfExporter.showEmailDialog(context, task.getName(),
                            task.getTask_id(), sharePath, 1);
                } else {
                    if (shareDialog != null) shareDialog.dismiss();
                    shareDialog = PdfExporter.showShareDialog(context, "", fileType, Collections.singletonList(sharePath), false);
                }
                break;
            case COPY_TEXT:
                // Copying reads the original exportPath as UTF-8, not sharePath; an unreadable
                // file ends without a message, and the success toast comes only through the copy
                // callback.
                StringBuilder sb = FileUtils.readTextFile(exportPath, "UTF-8");
                if (sb == null) return;
                AppUtils.copyText(context, sb.toString(), new Task() {
                    @Override
                    public void run() {
                        ToastUtils2.showBottomToast(getString(R.string.cls_copy_success));
                    }
                });
                break;
        }

    }

    public void dismissDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and request code 257 is the one used by the crop
        // action.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 257 && null != data) {
            ExcelRecordEntity record = (ExcelRecordEntity) data.getSerializableExtra("data");
            int index = data.getIntExtra("index", 0);
            PreviewAdapter.PreviewItem previewItem = ((ExportPresenter3) presenter).exportList.get(index);
            // The page's record is cleared and replaced only when the crop screen returned one, so
            // a missing record leads to recognition when the page is processed again.
            previewItem.pdf = null;
            if (record != null) {
                previewItem.pdf = record;
            }
            // Re-running the page logic for the current position starts recognition or a download
            // for the refreshed record when needed.
            onPageSelected(position);
            // A HIDE view state carrying the returned record, which may be null, is posted through
            // FileUtils.postEvent.
            postHideEvent(record);
        }

    }

    public void postHideEvent(ExcelRecordEntity bean) {
        ViewState viewState = new ViewState(ViewState.Visibility.HIDE, null, bean);
        FileUtils.postEvent(viewState);
    }

    @Override
    public void onDestroyView() {
        // Scroll listeners and dialogs are released before the view goes away.
        recyclerView.clearOnScrollListeners();
        if (shareDialog != null) shareDialog.dismiss();
        if (ocrCropDialog != null) ocrCropDialog.dismiss();
        if (emailDialog != null) emailDialog.release();
        super.onDestroyView();
    }

    /**
     * Redraws the operation bar for the item and the adapter row found with indexOf in exportList.
     */
    public void refreshItem(PreviewAdapter.PreviewItem previewItem) {
        refreshItemState(previewItem);
        adapter.notifyItemChanged(((ExportPresenter3) presenter).exportList.indexOf(previewItem));
    }

    /**
     * Runs on the main thread for event-bus page changes. DELETE removes the page at
     * operation.position, while any other type clears that page's record so it can be recognised
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapDataChange(PendingOperation operation) {
        String log = "onBitmapDataChange:" + operation.position;
        int index = operation.position;
        ExportPresenter3 exportPresenter = (ExportPresenter3) presenter;
        if (operation.type == PendingOperation.OperationType.DELETE) {
            exportPresenter.exportList.remove(index);
            // The current position is clamped into the shorter list; for example, showing page 2
            // of 3 and deleting it moves to page 1, and an empty list gives 0.
            if (position > exportPresenter.exportList.size() - 1) {
                position = Math.max(0, exportPresenter.exportList.size() - 1);
            }
            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(index, exportPresenter.exportList.size() - index);
            if (index <= exportPresenter.exportList.size() - 1) {
                adapter.notifyItemRangeChanged(index, exportPresenter.exportList.size() - index);
            }
        } else {
            exportPresenter.exportList.get(index).pdf = null;
            adapter.notifyItemChanged(index);
        }
        // The list is re-bound and all rows are redrawn, so the adapter's positions match
        // exportList after the change.
        adapter.items = exportPresenter.exportList;
        adapter.notifyItemRangeChanged(0, adapter.items.size());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
