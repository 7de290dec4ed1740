/*
 * Shows the photos of one scan task in a three-column grid where the user selects pages and
 * applies batch actions: colour filters, rotation, delete, share/export, save to file, and table
 * or Word text recognition. Image work runs on plain worker threads through ScannerSDK and reports
 * back to the main thread through UiHandler messages, which refresh single grid cells and persist
 * the changed photos. A dedicated "crop" HandlerThread forwards an initialisation result code to
 * UiHandler, and the batch filter only runs after that code was 0. The photos list and each
 * photo's select flag are the shared state read by every action; the processing flag locks the
 * operation bar while a batch runs.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.ColorFilterPopup;
import app.scanner.CheckBoxTipDialog;
import app.scanner.DataManager2;

import app.scanner.DocumentRecord2;
import app.scanner.DragCallback;
import app.scanner.ExportDialog;
import app.scanner.ExcelRecordEntity;
import app.scanner.ExportResultHandler;
import app.scanner.IntValue;
import app.scanner.ItemTouchCallback;
import app.scanner.LocalImageResolver;
import app.scanner.OcrResultSubscriber;
import app.scanner.OcrSubscriber;
import app.scanner.ScanImage;
import app.scanner.PicPathResolver;
import app.scanner.ScanFileRecord;
import app.scanner.ScanRecordHelper;
import app.scanner.ScanUtils;
import app.scanner.ScanWordTask;
import app.scanner.ScannerBatPresenter;
import app.scanner.ScannerInitRunnable;
import app.scanner.SelectedPhotoAdapter;
import app.scanner.ShareExportDialog;
import app.scanner.SharePopup;
import app.scanner.SpaceItemDecoration;
import app.scanner.SyncManager;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.db.TextRecordEntityDao;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import com.intsig.scanner.ScannerSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Observable;

public class ScannerBatActivity extends BaseActivity2<BasePresenter> implements View.OnClickListener, OperationBarView.OnItemClickListener {
    /**
     * Main-thread handler created in onPreInit; it must exist before the crop thread starts,
     * because CropMessageCallback posts to it.
     */
    public UiHandler uiHandler;
    /**
     * Current page list in display order; each photo's index is rewritten from its position here
     * after a drag or delete.
     */
    public ArrayList<ScanImage> photos = new ArrayList<>();
    public String taskId;
    public RecyclerView photoList;
    public SelectedPhotoAdapter photoAdapter;
    /**
     * Set by UiHandler on message 256, true only when the reported result code is 0;
     * applyFilterToSelected does nothing while it is false.
     */
    public boolean isLoading = false;

    public ScannerSDK scannerSDK;
    /**
     * SDK context released in onDestroy; the batch thread creates and destroys its own separate
     * context.
     */
    public int contextId;
    public Handler cropHandler;
    /**
     * Holds the grid position scrolled to in initViews; from the intent it first names the photo
     * to preselect, then is overwritten with the first visible position.
     */
    public int selectIndex;
    public static final int ZERO_INDEX = 0;
    public CheckBox selectAllBox;
    public PopupWindow colorFilterPopup;
    public OCRLoadingView ocrLoadingView;
    public ScanFileRecord taskRecord;
    /**
     * True from the start of a batch filter or rotation until UiHandler handles message 516;
     * onItemClick ignores taps while it is set.
     */
    public boolean processing;

    public OperationBarView operationBar;
    public CheckBoxTipDialog confirmDialog;
    public ExportDialog previewDialog;
    public SharePopup progressDialog;
    public ShareExportDialog moreDialog;
    /**
     * Selection key built from the initial photo list in parseParams, used to clear text record
     * edits after a reorder or delete.
     */
    public String sessionTag = "";

    /**
     * The colour popup is placed with an offset from the operation bar height, which changes with
     * the configuration, so it is closed instead of moved; open dialogs recompute their window
     * parameters.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.applyWindowParams();
        }
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.applyWindowParams();
        }
    }

    /**
     * Receives the IntValue posted by UiHandler on message 514 and redraws that grid cell, so it
     * runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItem(IntValue intValue) {
        if (photoAdapter != null) {
            photoAdapter.notifyItemChanged(intValue.value);
        }
    }

    /**
     * The FORMAT action is only added for task records whose type is 6 and export type is 2; every
     * other action is always present, in the order shown.
     */
    @Override
    public void initViews() {
        ArrayList<OperationBarView.OperationItem> items = new ArrayList<>();
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export,
                getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_color_filter,
                getString(R.string.cls_color), OperationBarView.OperationType.COLOR_FILTER));
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete,
                getString(R.string.scanner_del), OperationBarView.OperationType.DELETE));
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_rotate,
                getString(R.string.cls_rotate), OperationBarView.OperationType.ROTATE));
        if (this.taskRecord != null && this.taskRecord.getType() == 6 && this.taskRecord.getExpType() == 2) {
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_format,
                    getString(R.string.cls_scanner_format), OperationBarView.OperationType.FORMAT));
        }
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_word,
                getString(R.string.cls_scanner_word), OperationBarView.OperationType.WORD));
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_image,
                getString(R.string.cls_save_photo), OperationBarView.OperationType.SAVE_BITMAP));
        operationBar.items = items;
        operationBar.listener = this;
        operationBar.items = items;
        operationBar.refreshItems();
        // Each grid cell spans one of the three columns, so the grid always shows three photos per
        // row.
        photoAdapter = new SelectedPhotoAdapter(this, photos, 1, null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        photoAdapter.spanSizeLookup = (grid, position) -> 1;
        photoList.setLayoutManager(gridLayoutManager);
        // Dragging is started from the photo image view; dragCallback renumbers the pages once the
        // drag ends.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(photoAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchCallback);
        touchHelper.attachToRecyclerView(photoList);
        photoAdapter.enableDrag(touchHelper, R.id.iv_photo, true);
        photoAdapter.dragCallback = dragCallback;
        // Items get a 19.5 dp spacing and the list gets half of it as side margin, which evens out
        // the outer gutters; the cast requires the list's parent to be a ConstraintLayout.
        int margin = AppUtils2.dpToPxRounded(19.5f);
        photoList.addItemDecoration(new SpaceItemDecoration(margin));
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) photoList.getLayoutParams();
        params.rightMargin = params.leftMargin = margin / 2;
        photoList.setLayoutParams(params);
        photoList.setAdapter(photoAdapter);
        if (selectIndex != -1) {
            photoList.scrollToPosition(selectIndex);
        }
        // The select-all box is bound before refreshSelectionTitle runs, since that method sets
        // its checked state.
        selectAllBox = findViewById(R.id.cbRight);
        selectAllBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));
        refreshSelectionTitle();
    }

    /**
     * Stops any running sync, then starts the crop thread and the SDK init runnable; views are
     * looked up here so initViews can use them.
     */
    @Override
    public void onPreInit() {
        SyncManager.getInstance().cancel();
        uiHandler = new UiHandler(this);
        HandlerThread cropThread = new HandlerThread("crop");
        cropThread.start();
        // Any message reaching cropHandler is handed to CropMessageCallback, which forwards its
        // what value to UiHandler as the init result.
        cropHandler = new Handler(cropThread.getLooper(), new ScannerBatActivity.CropMessageCallback());
        new Thread(new ScannerInitRunnable(this)).start();
        operationBar = findViewById(R.id.bottom_layout);
        ocrLoadingView = findViewById(R.id.ocr_loading);
        photoList = findViewById(R.id.rv_photos);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvRight).setOnClickListener(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScannerBatPresenter(this);
    }

    /**
     * Opens the table preview for the given photos, naming the output after the task with a
     * "_part" suffix, and hides the recognition loading view.
     */
    public void openExcelPreview(List<ScanImage> photoList, ExcelRecordEntity exportSrc, boolean autoExport) {
        String fullName = this.taskRecord.getName() + "_part";
        ExcelPreviewActivity.start(this, exportSrc, this.taskRecord, autoExport, false, fullName, (ArrayList) photoList, false);
        ocrLoadingView.hide();
    }

    /**
     * Same as openExcelPreview for Word output, and additionally sets bit 1 of the task's minor
     * type and saves the task record.
     */
    public void openWordPreview(List<ScanImage> photoList, ScanWordTask exportSrc, boolean autoExport) {
        String fullName = this.taskRecord.getName() + "_part";
        WordPreviewActivity.launch(this, exportSrc, this.taskRecord, autoExport, false, fullName, (ArrayList) photoList, false);
        ocrLoadingView.hide();
        taskRecord.setMinorType(taskRecord.getMinorType() | 1);
        DataManager2.updateScanner(taskRecord, false);
    }

    /**
     * Only reacts to touches: programmatic setChecked calls from refreshSelectionTitle or onClick
     * leave isPressed false, so they do not loop back into selecting every photo.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            for (int i = 0; i < photos.size(); i++) {
                photos.get(i).setSelect(isChecked);
            }
            refreshSelectionTitle();
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static setter used by UiHandler; returns the value it stores.
     */
    public static boolean setLoading(ScannerBatActivity activity, boolean loading) {
        activity.isLoading = loading;
        return loading;
    }

    public static boolean setProcessing(ScannerBatActivity activity, boolean processing) {
        activity.processing = processing;
        return processing;
    }

    /**
     * Returns the selected photos in their current display order; empty when nothing is selected.
     */
    public final List<ScanImage> getSelectedPhotos() {
        List<ScanImage> selected = new ArrayList<>();

        for (ScanImage photo : photos) {
            if (photo.isSelect()) {
                selected.add(photo);
            }
        }
        return selected;
    }

    public final int getSelectedCount() {
        int count = 0;
        for (ScanImage photo : photos) {
            if (photo.isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a title like "已选12项" for 12 selected photos: countStr has length 2, so characters 0
     * to 2 are black, 2 to 4 (the digits) are blue and 4 to 5 black again.
     */
    public void refreshSelectionTitle() {
        TextView titleView = findViewById(R.id.tvTitle);
        int selected = getSelectedCount();
        if (selected > 0) {
            String countStr = String.valueOf(selected);
            int countLen = countStr.length();
            String title = String.format("已选%d项", selected);
            SpannableString span = new SpannableString(title);

            span.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.cls_color_black)), 0, 2, 18);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")), 2, countLen + 2, 18);
            span.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.cls_color_black)), countLen + 2, title.length(), 18);
            titleView.setText(span);
        } else {
            titleView.setText("");
        }
        // The box shows checked when every photo is selected; with an empty list 0 >= 0 also
        // checks it.
        selectAllBox.setChecked(selected >= photos.size());
    }

    /**
     * filterMode applies only when rotateDegree is 0; a non-zero rotateDegree rotates the images
     * and ignores filterMode.
     */
    public final void applyFilterToSelected(int filterMode, int rotateDegree) {
        // Nothing happens until the SDK init result was 0, and nothing happens when no photo is
        // selected.
        if (isLoading) {
            List<ScanImage> selectedPhotos = new ArrayList<>();
            for (ScanImage photo : this.photos) {
                if (photo.isSelect()) {
                    selectedPhotos.add(photo);
                }
            }
            if (selectedPhotos.size() > 0) {
                this.loadingDialog.show("正在处理图片...");
                processing = true;
                (new Thread() {
                    @Override
                    public void run() {
                        // A context of its own for this thread, destroyed after the loop.
                        int contextId = scannerSDK.initThreadContext();
                        Iterator<ScanImage> iter = selectedPhotos.iterator();
                        while (iter.hasNext()) {
                            ScanImage photo = iter.next();
                            int imageBuf;
                            if (rotateDegree != 0) {
                                // Crop bounds are stored against the original image, so they are
                                // remapped using its width and height; inJustDecodeBounds reads
                                // only the header, not the pixels.
                                if (!TextUtils.isEmpty(photo.getViewCropBounds())) {
                                    String path = photo.getOriginPath();
                                    int[] size = new int[2];
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    opts.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path, opts);
                                    size[0] = opts.outWidth;
                                    size[1] = opts.outHeight;

                                    // 调用旋转后的坐标计算方法
                                    int[] cropBounds = ScanRecordHelper.parseIntArray(photo.getViewCropBounds());
                                    String rotatedCoords = ScanRecordHelper.mapRotatedCorners(cropBounds, size, rotateDegree);
                                    photo.setViewCropBounds(rotatedCoords);
                                }
                                // The enhance image is rotated here but saved after the branch,
                                // together with the filter path; trim and origin images are
                                // rotated and written back in place at quality 100.
                                String path = photo.getEnhancePath();
                                imageBuf = scannerSDK.decodeImageS(path);
                                scannerSDK.rotateAndScaleImageS(contextId, imageBuf, rotateDegree);
                                path = photo.getTrimPath();
                                int imageBuf2 = scannerSDK.decodeImageS(path);
                                scannerSDK.rotateAndScaleImageS(contextId, imageBuf2, rotateDegree);
                                scannerSDK.saveImage(imageBuf2, photo.getTrimPath(), 100);
                                scannerSDK.releaseImage(imageBuf2);
                                path = photo.getOriginPath();
                                imageBuf2 = scannerSDK.decodeImageS(path);
                                scannerSDK.rotateAndScaleImageS(contextId, imageBuf2, rotateDegree);
                                scannerSDK.saveImage(imageBuf2, photo.getOriginPath(), 100);
                                scannerSDK.releaseImage(imageBuf2);
                                // A stored rotation of 0 is treated as 360 so that adding -90
                                // gives 270 instead of -90; a stored 90 becomes 0.
                                int rotate = photo.getRotate();
                                if (rotate == 0) {
                                    rotate = 360;
                                }
                                photo.setRotate(rotate + rotateDegree);
                                AppUtils2.setImageModified(photo, true);
                            } else {
                                // The filter always starts from the trim image, so choosing a new
                                // filter replaces the previous one instead of stacking on it, and
                                // clears the graffiti flag.
                                String path = photo.getTrimPath();
                                imageBuf = scannerSDK.decodeImageS(path);
                                scannerSDK.enhanceImage(contextId, imageBuf, filterMode);
                                photo.setEnhance(filterMode);
                                photo.setIsGraffiti(false);
                            }
                            scannerSDK.saveImage(imageBuf, photo.getEnhancePath(), 100);
                            scannerSDK.releaseImage(imageBuf);
                            // Message 514 carries the photo's local id so UiHandler can redraw and
                            // save that photo on the main thread.
                            Message msg = Message.obtain();
                            msg.what = 514;
                            msg.obj = photo.getLocalId();
                            uiHandler.sendMessage(msg);
                        }
                        scannerSDK.destroyContext(contextId);
                        // Message 516 ends the batch on the main thread; the task record is then
                        // marked updated and saved from this worker thread.
                        uiHandler.sendEmptyMessage(516);
                        taskRecord.setUpdate(true);
                        DataManager2.updateScanner(taskRecord, true);
                    }
                }).start();
            }
        }
    }

    /**
     * Toggles the colour popup: a second tap on the action closes it, and closing it by any means
     * clears the highlight on operation item 1.
     */
    public final void showColorFilterPopup(View anchor) {
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.cls_popup_color_filter, null);
            colorFilterPopup = new ColorFilterPopup(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            colorFilterPopup.setOutsideTouchable(true);
            colorFilterPopup.setFocusable(true);
            colorFilterPopup.setAnimationStyle(R.style.cls_bottom_scale_anime);
            colorFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    operationBar.clearItemSelect(1);
                }
            });

            contentView.findViewById(R.id.rl_original).setOnClickListener(this::onColorFilterClick);
            contentView.findViewById(R.id.rl_light).setOnClickListener(this::onColorFilterClick);
            contentView.findViewById(R.id.rl_enhance).setOnClickListener(this::onColorFilterClick);
            contentView.findViewById(R.id.rl_grey).setOnClickListener(this::onColorFilterClick);
            contentView.findViewById(R.id.rl_black_white).setOnClickListener(this::onColorFilterClick);
            // The popup is raised by the operation bar height plus the status bar height, so it
            // sits just above the bar.
            colorFilterPopup.showAtLocation(anchor, 80, 0, operationBar.getHeight() + AppUtils2.getStatusBarHeight(this));
            this.operationBar.setItemSelect(1);
        }
    }

    /**
     * Shares lastClickTime with onClick, so any two taps less than 600 ms apart count once; taps
     * during a batch and taps with nothing selected do nothing beyond the toast.
     */
    @Override
    public void onItemClick(View v, OperationBarView.OperationItem operationItem) {
        if (System.currentTimeMillis() - lastClickTime >= 600L && !processing) {
            lastClickTime = System.currentTimeMillis();
            if (getSelectedCount() <= 0) {
                ToastUtils2.showBottomToast("请选择图片");
                return;
            }
            // The branch is chosen by the enum constant's position, so reordering OperationType
            // changes which action each case runs.
            switch (operationItem.type.ordinal()) {
                case 1:
                    showColorFilterPopup(v);
                    break;
                case 2:
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    // Selecting every photo deletes the whole task, so the prompt differs; the PDF
                    // checkbox is only offered then, and only when PDF records exist for the task.
                    String title = getSelectedCount() == photos.size() ? "删除全部图片，当前扫描任务也同步删除，是否确认删除？" : String.format("确认要删除这%s张图片吗？", getSelectedCount());
                    List<DocumentRecord2> pdf = DataManager2.getPdfRecordsByTaskOrLocal(taskRecord.getTask_id(), taskRecord.getLocal_id());
                    CheckBoxTipDialog deleteDialog = new CheckBoxTipDialog(this);
                    deleteDialog.cancelText = "取消";
                    deleteDialog.confirmText = "确认";
                    deleteDialog.title = title;
                    deleteDialog.checkBoxText = "同时删除PDF存档记录";
                    deleteDialog.checkBoxVisible = getSelectedCount() == photos.size() && pdf.size() != 0;
                    deleteDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                        @Override
                        public void onConfirm(boolean checked) {
                            loadingDialog.show("正在删除图片...");
                            // Deletion runs on an io thread over a copy of photos; the surviving
                            // list replaces the field on the main thread, and an empty result
                            // returns to the main screen and closes this one.
                            Observable.just(new ArrayList<ScanImage>(photos)).map(list -> removeSelected(checked, list)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Object o) {
                                    ArrayList<ScanImage> photos = (ArrayList<ScanImage>) o;
                                    ScannerBatActivity.this.photos = photos;
                                    if (!photos.isEmpty()) {
                                        refreshSelectionTitle();

                                        photoAdapter.setNewData(photos);
                                        photoList.setAdapter(photoAdapter);
                                    } else {
                                        Intent intent = new Intent(ScannerBatActivity.this, CloudScannerMainActivity.class);
                                        context.startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loadingDialog.dismiss();
                                    ToastUtils2.showBottomToast("删除失败");
                                }

                                @Override
                                public void onComplete() {
                                    loadingDialog.dismiss();
                                }
                            });
                        }

                        // Removes each selected photo from the copied list, deletes its text
                        // records by selection id and marks it deleted; the text record edits
                        // keyed by sessionTag are cleared for every removed photo.
                        private ArrayList<ScanImage> removeSelected(boolean checked, ArrayList<ScanImage> list) {
                            Iterator<ScanImage> iterator = list.iterator();

                            while (iterator.hasNext()) {
                                ScanImage it = iterator.next();
                                if (it.isSelect()) {
                                    iterator.remove();
                                    it.setDeleted(true);
                                    String localId = it.getSelId();
                                    DataManager2.session.textRecordDao.getDatabase().execSQL("DELETE FROM " + "TEXT_RECORD_ENTITY" + " WHERE " + TextRecordEntityDao.Properties.SelImageId.columnName + " = ?", new Object[]{localId});
                                    DataManager2.deleteTextRecordEditsByRecordId(sessionTag);
                                    DataManager2.updateBitmap(it);
                                }
                            }
                            // Survivors are renumbered 0, 1, 2 by position and the task count and
                            // cover image are taken from them; with three photos and the first
                            // removed, the old second photo becomes index 0 and the cover.
                            if (!list.isEmpty()) {
                                for (int i = 0; i < list.size(); ++i) {
                                    ScanImage photo = list.get(i);
                                    photo.setIndex(i);
                                }
                                DataManager2.saveBitmaps(list);
                                if (taskRecord != null) {
                                    taskRecord.setNum(list.size());
                                    taskRecord.setImageUrl(list.get(0).getEnhancePath());
                                    taskRecord.setUpdate(true);
                                    DataManager2.updateScanner(taskRecord, true);
                                }
                            } else {
                                // With nothing left, the PDF files of the task are deleted only if
                                // the checkbox was ticked, and the task record itself is always
                                // marked deleted.
                                if (checked) {
                                    ScanFileRecord[] scanners = {taskRecord};
                                    List<DocumentRecord2> pdf = DataManager2.getPdfRecordsForScanners(scanners);

                                    for (DocumentRecord2 d : pdf) {
                                        ScanUtils.deletePdfFiles(d);
                                    }
                                }

                                taskRecord.setDeleted(true);
                                DataManager2.updateScanner(taskRecord, true);
                            }
                            return list;
                        }

                        @Override
                        public void onCancel(boolean checked) {
                        }
                    };
                    confirmDialog = deleteDialog;
                    // Not cancelable, so the dialog closes only through its confirm or cancel
                    // buttons.
                    deleteDialog.setCancelable(false);
                    confirmDialog.show();
                    break;
                case 3:
                    Intrinsics.checkNotNullParameter(this, "context");
                    // Request code 102 is used for the storage permission; the action stops
                    // without a message here when it is not granted.
                    if (!this.checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                        return;
                    }

                    // Any selected photo without an enhanced image blocks the whole share with the
                    // downloading tip.
                    for (ScanImage entity : ScanRecordHelper.filterNonAddButton(photos)) {
                        if (entity.isSelect() && TextUtils.isEmpty(entity.getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }
                    }
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                    moreDialog = new ShareExportDialog(this, new ExportResultHandler(this));
                    moreDialog.show();
                    break;
                case 6:
                    Intrinsics.checkNotNullParameter(this, "context");
                    if (!this.checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                        return;
                    }
                    // Collects the selected photos while checking that each has an enhanced image;
                    // a single missing one cancels the save.
                    ArrayList<ScanImage> selectedSaveList = new ArrayList<>();

                    for (ScanImage entity : ScanRecordHelper.filterNonAddButton(photos)) {
                        if (entity.isSelect() && TextUtils.isEmpty(entity.getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }

                        if (entity.isSelect()) {
                            selectedSaveList.add(entity);
                        }
                    }
                    if (selectedSaveList.size() == 0) {
                        return;
                    }
                    ((ScannerBatPresenter) this.presenter).exportToFile(selectedSaveList);
                    break;
                case 5:
                case 7:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                default:
                    break;
                case 10:
                    // Rotation passes -90 degrees; the filter mode -1 is not used on the rotation
                    // path.
                    applyFilterToSelected(-1, -90);
                    break;
                case 18:
                    // Reuses a stored table result only when its first record has a PDF path;
                    // otherwise old records for this selection are deleted and every photo is
                    // recognised again.
                    ScannerBatPresenter presenter = (ScannerBatPresenter) this.presenter;
                    List<ScanImage> ocrPhotos = this.getSelectedPhotos();
                    String imageIds = AppUtils2.buildSelImage(ocrPhotos);
                    List<ExcelRecordEntity> records = DataManager2.getExcelRecordsBySelImageId(imageIds);
                    if (records != null && records.size() > 0 && !TextUtils.isEmpty(records.get(0).getPdfLocalPath())) {
                        ((ScannerBatActivity) presenter.view).openExcelPreview(ocrPhotos, records.get(0), false);
                    } else {
                        AppUtils2.deleteExcelRecordsBySelImage(imageIds);
                        int total = ocrPhotos.size();
                        ExcelRecordEntity[] converted = new ExcelRecordEntity[total];
                        List<Observable> calls = new ArrayList<>();

                        // One observable per photo index runs on the presenter's executor;
                        // LocalImageResolver and OcrResultSubscriber receive the same photo list
                        // and converted array, which is how per-photo results reach the subscriber
                        // after the merge.
                        for (int i = 0; i < total; ++i) {
                            int index = i;
                            Observable observable =
                                    Observable.just(index).subscribeOn(presenter.executor).map(new LocalImageResolver(presenter, ocrPhotos, converted));
                            calls.add(observable);
                        }
                        Observable.merge((Iterable) calls).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OcrResultSubscriber(presenter, ocrPhotos, converted));
                    }
                    break;
                case 25:
                    ScannerBatPresenter presenter1 = (ScannerBatPresenter) this.presenter;
                    List<ScanImage> ocrPhotos1 = this.getSelectedPhotos();
                    String imageIds1 = AppUtils2.buildSelImage(ocrPhotos1);
                    List<ScanWordTask> word = DataManager2.getWordRecordsBySelImage(imageIds1, 0);
                    // Tries records of kind 0 first and falls back to kind 1; word ends up holding
                    // whichever list passed, so the else branch previews the kind 1 record when
                    // kind 0 had no words or no HTML path.
                    if ((word == null || word.size() == 0 || word.get(0).getWordTotal() == 0L || TextUtils.isEmpty(word.get(0).getHtmlFilePath())) && ((word = DataManager2.getWordRecordsBySelImage(imageIds1, 1)) == null || word.size() == 0 || TextUtils.isEmpty(word.get(0).getHtmlFilePath()))) {
                        AppUtils2.deleteWordRecordsBySelImage(imageIds1);
                        int count1 = ocrPhotos1.size();
                        ScanWordTask[] converted1 = new ScanWordTask[count1];

                        List<Observable> ocrTasks = new ArrayList<>();
                        for (int index = 0; index < count1; ++index) {
                            Observable word1 = Observable.just(index).subscribeOn(presenter1.executor).map(new PicPathResolver(presenter1, ocrPhotos1, converted1));
                            ocrTasks.add(word1);
                        }
                        // Same per-photo scheme as the table branch, with PicPathResolver and
                        // OcrSubscriber sharing converted1.
                        Observable.merge((Iterable) ocrTasks).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OcrSubscriber(presenter1, ocrPhotos1, converted1));
                    } else {
                        ((ScannerBatActivity) presenter1.view).openWordPreview(ocrPhotos1, word.get(0), false);
                    }
                    break;
            }
        }
    }

    /**
     * If any selected photo has graffiti, a confirmation warns before the filter, since the filter
     * path clears the graffiti flag; the popup rows map to modes -1, 15, 17, 10 and 16.
     */
    public void onColorFilterClick(View v) {
        boolean hasGraffiti = false;
        for (ScanImage photo : getSelectedPhotos()) {
            if (photo.getIsGraffiti()) {
                hasGraffiti = true;
                break;
            }
        }
        if (hasGraffiti) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            CheckBoxTipDialog graffitiDialog = new CheckBoxTipDialog(context);
            graffitiDialog.title = context.getString(R.string.cls_grffiti_loss_enhance_tips);
            graffitiDialog.checkBoxVisible = false;
            graffitiDialog.cancelText = "取消";
            graffitiDialog.confirmText = "确认";
            graffitiDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                @Override
                public void onConfirm(boolean b) {
                    if (v.getId() == R.id.rl_original) {
                        applyFilterToSelected(-1, 0);
                    } else if (v.getId() == R.id.rl_light) {
                        applyFilterToSelected(15, 0);
                    } else if (v.getId() == R.id.rl_enhance) {
                        applyFilterToSelected(17, 0);
                    } else if (v.getId() == R.id.rl_grey) {
                        applyFilterToSelected(10, 0);
                    } else if (v.getId() == R.id.rl_black_white) {
                        applyFilterToSelected(16, 0);
                    }
                    // The popup closes whether the user confirms or cancels, so it never stays
                    // over the dialog's result.
                    if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
                        colorFilterPopup.dismiss();
                    }
                }

                @Override
                public void onCancel(boolean b) {
                    if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
                        colorFilterPopup.dismiss();
                    }
                }
            };
            confirmDialog = graffitiDialog;
            graffitiDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            if (v.getId() == R.id.rl_original) {
                applyFilterToSelected(-1, 0);
            } else if (v.getId() == R.id.rl_light) {
                applyFilterToSelected(15, 0);
            } else if (v.getId() == R.id.rl_enhance) {
                applyFilterToSelected(17, 0);
            } else if (v.getId() == R.id.rl_grey) {
                applyFilterToSelected(10, 0);
            } else if (v.getId() == R.id.rl_black_white) {
                applyFilterToSelected(16, 0);
            }
            if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
                colorFilterPopup.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public long lastClickTime;

    /**
     * tvRight flips the box programmatically, which onSelectAllChanged ignores, so the photos are
     * updated here instead.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= 600) {
            lastClickTime = System.currentTimeMillis();
            if (v.getId() == R.id.ivBack) {
                onBackPressed();
            } else if (v.getId() == R.id.tvRight) {
                selectAllBox.setChecked(!selectAllBox.isChecked());

                for (int i = 0; i < photos.size(); ++i) {
                    photos.get(i).setSelect(selectAllBox.isChecked());
                }

                refreshSelectionTitle();
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Enlarges the dragged cell while it is held; on release, positions become the new page
     * indexes and message 515 persists the order.
     */
    public final DragCallback dragCallback = new DragCallback() {
        @Override
        public void onMove(RecyclerView.ViewHolder fromViewHolder, int fromPos, RecyclerView.ViewHolder toViewHolder, int toPos) {
        }

        @Override
        public void onSelected(RecyclerView.ViewHolder viewHolder, int pos) {
            viewHolder.itemView.setScaleX(1.1F);
            viewHolder.itemView.setScaleY(1.1F);
        }

        @Override
        public void onClear(RecyclerView.ViewHolder viewHolder, int pos) {
            viewHolder.itemView.setScaleX(1.0F);
            viewHolder.itemView.setScaleY(1.0F);

            for (int i = 0; i < photos.size(); ++i) {
                photos.get(i).setIndex(i);
            }

            photoAdapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessage(515);
        }
    };

    /**
     * Quits the crop looper so its thread ends, and releases the SDK context and any open dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropHandler != null) {
            cropHandler.getLooper().quit();
        }

        if (scannerSDK != null) {
            scannerSDK.destroyContext(contextId);
        }

        if (previewDialog != null) {
            previewDialog.release();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Saves the current photos, including their select flags and indexes, so parseParams can
     * restore them after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("resultPhotos", this.photos);
        outState.putInt("selectIndex", this.selectIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores from saved state when present; otherwise takes the intent list without the
     * add-button entry, selects only the photo at the intent's selectIndex (none when the extra is
     * missing, since -1 matches no position), then reuses selectIndex as the first visible
     * position.
     */
    @Override
    public void parseParams() {
        if (savedInstanceState != null) {
            photos = (ArrayList<ScanImage>) savedInstanceState.getSerializable("resultPhotos");
            selectIndex = savedInstanceState.getInt("selectIndex");
        } else {
            photos = ScanRecordHelper.filterNonAddButton((ArrayList<ScanImage>) getIntent().getSerializableExtra("resultPhotos"));
            selectIndex = getIntent().getIntExtra("selectIndex", -1);

            for (ScanImage photo : photos) {
                photo.setSelect(photos.indexOf(photo) == selectIndex);
            }
            selectIndex = getIntent().getIntExtra("firstItemPosition", 0);
        }

        // Requires at least one photo, since the task id and task record are read from the first
        // one; get(0) throws on an empty list.
        ScanImage entity = photos.get(0);
        taskId = entity.getTaskId();
        taskRecord = DataManager2.getScannerResultByLocalId(taskId);
        sessionTag = AppUtils2.buildSelImage(photos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_bat;
    }

    /**
     * Holds the activity weakly, so pending messages are dropped once it is gone instead of
     * keeping it in memory.
     */
    public static class UiHandler extends Handler {
        public final WeakReference<ScannerBatActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            ScannerBatActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Code 0 marks the SDK ready; any other code leaves batch filtering disabled
                    // and shows a toast.
                    case 256:
                        int code = (Integer) msg.obj;
                        ScannerBatActivity.setLoading(activity, code == 0);
                        if (code != 0) {
                            ToastUtils2.showToast("图片增强初始化失败");
                        }
                        break;
                    // Finds the photo by local id rather than by position, so the right cell is
                    // updated even if the list changed meanwhile; an unknown id is ignored.
                    case 514:
                        String localId = (String) msg.obj;
                        int index = -1;

                        ScanImage photo;
                        boolean found = false;
                        Iterator<ScanImage> iter = activity.photos.iterator();

                        while (iter.hasNext()) {
                            photo = iter.next();

                            if (photo.getLocalId().equals(localId)) {
                                index = activity.photos.indexOf(photo);
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            activity.photoAdapter.notifyItemChanged(index);
                            EventBus.getDefault().post(new IntValue(index));
                            photo = activity.photos.get(index);
                            photo.setUpdate_type(2);
                            DataManager2.saveBitmap(photo);
                        }
                        break;
                    // Sent after a drag: stores the new page count, cover image and order, and
                    // clears text record edits for the session.
                    case 515:
                        if (activity.taskRecord != null) {
                            activity.taskRecord.setNum(activity.photos.size());
                            activity.taskRecord.setImageUrl(activity.photos.get(0).getEnhancePath());
                            activity.taskRecord.setUpdate(true);
                            DataManager2.updateScanner(activity.taskRecord, true);
                        }
                        DataManager2.saveBitmaps(activity.photos);
                        DataManager2.deleteTextRecordEditsByRecordId(activity.sessionTag);
                        break;
                    // Ends a batch: hides the loading dialog and clears processing so the
                    // operation bar accepts taps again.
                    case 516:
                        ToastUtils2.showBottomToast("处理成功");
                        activity.loadingDialog.dismiss();
                        setProcessing(activityRef.get(), false);
                }
            }
        }

        public UiHandler(ScannerBatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Turns whatever arrives on the crop thread into message 256 for UiHandler, passing the
     * incoming what value as the result code.
     */
    public class CropMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message resultMsg = Message.obtain();
            resultMsg.what = 256;
            resultMsg.obj = msg.what;
            uiHandler.sendMessage(resultMsg);
            return false;
        }
    }
}
