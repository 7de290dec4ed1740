/*
 * Shows the pages of one scan record in a horizontally snapping pager and runs per-page operations
 * from a bottom bar: share, crop, OCR, watermark, colour filter, replace, delete and save. Page
 * state lives in photoList and position, which scrolling, setSelected, deletions and activity
 * results keep in range. task is the record whose page count, cover and update flag are rewritten
 * after each change. Image work goes through ScannerSDK off the main thread, on the executor, an
 * RxJava io worker or a WeakAsyncTask, and results come back as MainHandler messages that refresh
 * the adapter and post the page index over EventBus. Border detection and trimming after a crop
 * result run only once enhanceReady has been set by a zero result code forwarded from the worker
 * looper.
 */
package app.scanner;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.CloudWaterMarkActivity;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;
import cn.evledex.cloudscanner.homepage.SingleCropActivity;
import cn.evledex.cloudscanner.homepage.SinglePreviewActivity;
import cn.evledex.cloudscanner.homepage.TextPreviewActivity;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import com.intsig.scanner.ScannerSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * The fragment is its own listener for the edit button, photo taps, bar items and the
 * SelectableList contract, so all of these callbacks read and write the same position and
 * photoList fields.
 */
public class SinglePreviewFragment extends BaseFragment implements View.OnClickListener, PhotoPreviewAdapter.OnPhotoClickListener, OperationBarView.OnItemClickListener, SelectableList {

    /**
     * Created in initViews with no data and filled from photoList in initData. Its rows are
     * refreshed by index from MainHandler and onActivityResult.
     */
    public PhotoPreviewAdapter adapter;
    public PagerSnapHelper snapHelper;
    /**
     * The record that owns every page. parseParams throws when it cannot be found, so the rest of
     * the class treats it as non-null.
     */
    public ScanFileRecord task;
    public TextView indicator;
    public PreviewRecyclerView recycler;

    @Override
    public int getLayoutId() {
        return R.layout.cls_fragment_single_preview;
    }

    public RelativeLayout editLayout;

    public ExecutorService executor;
    public ScannerSDK scannerSdk;
    /**
     * Raw corner output of the last detectBorder call, or null when the origin image could not be
     * decoded. The clamped copy that trimming uses is fixedBorders.
     */
    public int[] borders;
    public MainHandler mainHandler;

    /**
     * Holds the fragment weakly, so messages queued by background work do not keep a destroyed
     * fragment alive. Once the fragment is collected, the check at the top of handleMessage drops
     * every message.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<SinglePreviewFragment> fragmentRef;

        public MainHandler(SinglePreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) return;
            switch (msg.what) {
                case 256: {
                    // 增强初始化的结果码，0 表示成功
                    int result = (int) msg.obj;
                    // Any non-zero code clears the static ready flag, so later crop results skip
                    // border detection in enhanceIfNeeded.
                    if (result != 0) {
                        setEnhanceReady(false);
                        ToastUtils2.showToast("图片增强初始化失败");
                    } else {
                        setEnhanceReady(true);
                    }
                    break;
                }
                // Sent by detectBorders once the borders are fixed. It trims currentBean on a
                // WeakAsyncTask, which in turn sends 513 when it succeeds.
                case 512: {
                    TrimImageTask task = new TrimImageTask(fragmentRef.get());
                    task.bean = fragmentRef.get().currentBean;
                    task.execute();
                    break;
                }
                // Sent by TrimImageTask.finish. Only the row at the bean's own index is refreshed,
                // which relies on page indexes matching adapter positions; deletion keeps them
                // matched by renumbering.
                case 513: {
                    final ScanImage bean = fragmentRef.get().currentBean;
                    fragmentRef.get().adapter.notifyItemChanged(bean.getIndex());
                    EventBus.getDefault().post(new IntValue(bean.getIndex()));
                    break;
                }

                // Sent by applyEnhance after the enhance file is overwritten in place. It redraws
                // every row and posts the index of whichever page is at position when the message
                // arrives.
                case 514: {
                    fragmentRef.get().adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new IntValue(fragmentRef.get().photoList.get(fragmentRef.get().position).getIndex()));
                    break;
                }
            }
        }
    }

    /**
     * Trims currentBean's origin image on a background thread and writes both the trim file and
     * the enhance file; the hooks receive the fragment from WeakAsyncTask.
     */
    public static class TrimImageTask extends WeakAsyncTask<Void, Void, Boolean, SinglePreviewFragment> {
        public ScanImage bean;

        public TrimImageTask(SinglePreviewFragment fragment) {
            super(fragment);
        }

        @Override
        public void prepare(SinglePreviewFragment fragment) {

        }

        @Override
        public Boolean runInBackground(SinglePreviewFragment fragment, Void... voids) {
            // Each run uses its own SDK thread context, and that context is destroyed at the end
            // whether or not decoding worked.
            int thread_ctx = fragment.scannerSdk.initThreadContext();
            boolean success = true;

            int imagePtr = fragment.scannerSdk.decodeImageS(bean.getOriginPath());

            int[] pts = null;
            // A zero handle means the origin file could not be decoded. In that case nothing is
            // written, the task returns false and finish sends no message.
            if (imagePtr != 0) {
                // Pages marked as cropped use the clamped corners that detectBorders stored in
                // fixedBorders; other pages pass the result of getImageBounds for the origin file.
                if (bean.isCrop()) {
                    pts = fragment.fixedBorders;
                } else {
                    pts = getImageBounds(bean.getOriginPath());
                }
                fragment.scannerSdk.trimImage(thread_ctx, imagePtr, pts, 0);
                fragment.scannerSdk.rotateAndScaleImageS(thread_ctx, imagePtr, 0);
                // The trim is saved at quality 100 and then copied over the enhance path, so the
                // displayed image starts as the unfiltered trim until a filter is applied.
                fragment.scannerSdk.saveImage(imagePtr, bean.getTrimPath(), 100);
                AppUtils2.copyFile(bean.getTrimPath(), bean.getEnhancePath());
                fragment.scannerSdk.releaseImage(imagePtr);
            } else {
                success = false;
            }
            fragment.scannerSdk.destroyContext(thread_ctx);
            return success;
        }

        @Override
        public void finish(SinglePreviewFragment fragment, Boolean success) {
            // Only a true result posts 513; after a failed decode the row stays as it was.
            if (success) {
                Message message = Message.obtain();
                message.what = 513;
                fragment.mainHandler.sendMessage(message);
            }
        }
    }

    public Handler workerHandler;

    // 将工作线程返回的结果码转发给主线程处理
    public class ImageHandlerCallback implements Handler.Callback {

        /**
         * The incoming what becomes the obj of a 256 message, so a code of 0 marks the enhancer
         * ready. Returning false also lets the worker Handler's own handleMessage run after the
         * forward.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Message message = Message.obtain();
            message.what = 256;
            message.obj = msg.what;
            mainHandler.sendMessage(message);
            return false;
        }
    }

    /**
     * Reads the pages, the editable flag and the start position from the arguments; initViews
     * runs it first, since the views are filled from them.
     */
    public void parseParams() {
        // photoList must hold at least one page, because the record lookup below reads its first
        // entry.
        photoList = (ArrayList<ScanImage>) getArguments().getSerializable("photoList");
        editable = getArguments().getBoolean("isEditAble", false);
        position = getArguments().getInt("position", 0);
        boolean isShowGuideMask = getArguments().getBoolean("isShowGuideMask", true);
        // Editable mode looks the record up by local id or task id; read-only mode looks it up by
        // task id alone.
        if (editable) {
            task = DataManager2.getScannerResultByLocalOrTaskId(photoList.get(0).getTaskId());
        } else {
            task = DataManager2.getScannerResultByTaskId(photoList.get(0).getTaskId());
        }
        if (task == null) throw new RuntimeException("参数错误");
    }

    public boolean editable;
    public ArrayList<ScanImage> photoList = new ArrayList<>();
    /**
     * Index into photoList of the page in view. The scroll listener, setSelected, and the clamping
     * after deletes and list results keep it in range.
     */
    public int position;

    @Override
    public void initData() {
        // A cached pool, so border detection and filter runs each get their own thread instead of
        // queueing behind one another.
        executor = Executors.newCachedThreadPool();
        mainHandler = new MainHandler(this);
        // This looper receives result codes that ImageHandlerCallback forwards to mainHandler;
        // onDestroyView quits it.
        HandlerThread thread = new HandlerThread("crop");
        thread.start();
        workerHandler = new Handler(thread.getLooper(), new ImageHandlerCallback());

        new Thread(new ThreadContextInitializer(this)).start();
        // Needs the adapter and recycler that initViews creates, so initViews must run before this
        // method.
        adapter.setNewData(photoList);
        recycler.scrollToPosition(position);
        updateIndicator();
        // Editable pages get eight operations; read-only pages get only share, OCR and watermark.
        if (editable) {
            ArrayList<OperationBarView.OperationItem> items = new ArrayList<>();
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_crop, getString(R.string.cls_crop), OperationBarView.OperationType.CROP));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr, getString(R.string.cls_scanner_extract_text), OperationBarView.OperationType.OCR));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark, getString(R.string.cls_water_mark), OperationBarView.OperationType.WATER_MARK));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_color_filter, R.mipmap.cls_operate_bar_color_filter_selected, getString(R.string.cls_color), OperationBarView.OperationType.COLOR_FILTER));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_replace, getString(R.string.cls_replace), OperationBarView.OperationType.REPLACE));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete, getString(R.string.scanner_del), OperationBarView.OperationType.DELETE));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_image, getString(R.string.cls_save_photo), OperationBarView.OperationType.SAVE_BITMAP));
            operationBar.items = items;
            operationBar.listener = this;
            operationBar.items = items;
            operationBar.refreshItems();
        } else {
            ArrayList<OperationBarView.OperationItem> items = new ArrayList<>();
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_ocr, getString(R.string.cls_scanner_extract_text), OperationBarView.OperationType.OCR));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark, getString(R.string.cls_water_mark), OperationBarView.OperationType.WATER_MARK));
            operationBar.items = items;
            operationBar.listener = this;
            operationBar.items = items;
            operationBar.refreshItems();
        }
    }

    public OperationBarView operationBar;

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews(View view) {
        // Must come before the view setup, because the scroll listener, updateIndicator and
        // initData read photoList, position and task.
        parseParams();

        editLayout = (RelativeLayout) findView(R.id.rv_edit);
        operationBar = (OperationBarView) findView(R.id.bottom_layout);
        recycler = (PreviewRecyclerView) findView(R.id.m_recycler_view);


        editLayout.setOnClickListener(this);

        adapter = new PhotoPreviewAdapter(R.layout.cls_item_single_preview, null, context);
        adapter.clickListener = this;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        // PagerSnapHelper settles on one page per swipe, so the view it reports as snapped
        // identifies the current page.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recycler);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change, including idle. position follows the snapped
                // view, and the edit button shows only when the page has an enhance file and the
                // bars are not hidden.
                super.onScrollStateChanged(recyclerView, newState);

                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView == null) {
                    return;
                }
                position = layoutManager.getPosition(snapView);
                ScanImage bean = adapter.getItem(position);
                if (bean == null || TextUtils.isEmpty(bean.getEnhancePath()) || barHidden) {
                    editLayout.setVisibility(View.GONE);
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                }
                String message = "------ lastPosition:" + position;
                updateIndicator();
            }
        });
        indicator = (TextView) view.findViewById(R.id.tv_indicate);
    }

    public SharePopup loadingDialog;
    public PopupWindow filterPopup;
    public ExportDialog previewDialog;
    public ShareExportDialog shareDialog;

    public ScanImage currentBean;

    /**
     * Static, so a value set during one fragment's initialisation stays in place for later
     * instances in the same process until it is set again.
     */
    public static boolean enhanceReady;

    public static boolean setEnhanceReady(boolean enhanceReady) {
        SinglePreviewFragment.enhanceReady = enhanceReady;
        return enhanceReady;
    }

    /**
     * Shared by onItemClick and onClick, so a tap on either is dropped if it comes within 600 ms
     * of the last accepted tap on either.
     */
    public long lastClickTime;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent changes nothing, whatever its request code.
        if (data == null) return;
        switch (requestCode) {
            // Crop result: the old page is saved with update type 2, then replaced at the returned
            // bean's own index. Border detection then runs when the enhancer is ready.
            case 16: {
                photoList.get(position).setUpdate_type(2);
                DataManager2.saveBitmap(photoList.get(position));
                currentBean = (ScanImage) data.getSerializableExtra("photoBean");
                photoList.set(currentBean.getIndex(), currentBean);
                // Index 0 is the record's cover, so only a change there rewrites the cover url and
                // page count.
                if (currentBean.getIndex() == 0) {
                    task.setNum(ScanRecordHelper.countNonAddButton(photoList));
                    task.setImageUrl(currentBean.getEnhancePath());
                    task.setUpdate(true);
                    DataManager2.updateScanner(task, true);
                }
                enhanceIfNeeded();
                break;
            }
            // Replaces every page whose local id matches the returned bean, refreshes the row at
            // the bean's index and marks the record updated.
            case 17: {
                ScanImage bean = (ScanImage) data.getSerializableExtra("bitmapBean");
                String localId = bean.getLocalId();
                for (int i = 0; i < photoList.size(); i++) {
                    if (photoList.get(i).getLocalId().equals(localId)) {
                        photoList.set(i, bean);
                        adapter.notifyItemChanged(bean.getIndex());
                        EventBus.getDefault().post(new IntValue(bean.getIndex()));
                        task.setUpdate(true);
                        DataManager2.updateScanner(task, true);
                    }
                }
                break;
            }
            // Replaces the whole list. An empty or null list returns right after the adapter is
            // cleared, leaving position untouched.
            case 18: {
                ArrayList<ScanImage> temp = (ArrayList<ScanImage>) data.getSerializableExtra("photoList");
                photoList = temp;
                adapter.setNewData(temp);
                if (photoList == null || photoList.size() <= 0) return;
                // Pulls position back inside the new list; for example, position 5 with 3 returned
                // pages steps down to 2.
                while (position >= photoList.size()) {
                    position--;
                }
                if (position <= 0) {
                    position = 0;
                }
                recycler.scrollToPosition(position);
                indicator.setText(String.format("%s/%s", position + 1, photoList.size()));
                updateIndicator();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The filter popup is dismissed rather than repositioned after a rotation, while an open
        // export dialog reapplies its window parameters.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.applyWindowParams();
        }
    }

    @Override
    public void setSelected(int position) {
        // Selecting the page already shown does nothing, which avoids a redundant scroll and
        // indicator refresh.
        if (SinglePreviewFragment.this.position == position)
            return;
        this.position = position;
        recycler.scrollToPosition(position);
        updateIndicator();
    }

    public boolean barHidden;

    @Override
    public void onPhotoClick() {
        // Each photo tap flips between full-screen and showing the edit button and bottom bar. The
        // indicator is recomputed because its visibility depends on barHidden.
        barHidden = !barHidden;
        if (barHidden) {
            editLayout.setVisibility(View.GONE);
            findView(R.id.bottom_layout).setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            findView(R.id.bottom_layout).setVisibility(View.VISIBLE);
        }
        ((SinglePreviewActivity) getActivity()).setHeaderVisible(barHidden);
        updateIndicator();
        recycler.invalidate();
    }

    public final void updateIndicator() {
        // The counter is hidden when exactly one non-add page exists or the bars are hidden;
        // position 2 of 7 pages reads 3/7. Precondition: position is a valid index into a
        // non-empty photoList.
        indicator.setVisibility(ScanRecordHelper.countNonAddButton(photoList) == 1 || barHidden ? View.GONE : View.VISIBLE);
        // Mirrors the current page's enhance value, so applyFilter can skip a repeat of the filter
        // already applied.
        filterMode = photoList.get(position).getEnhance();
        indicator.setText(String.format("%s/%s", position + 1, photoList.size()));
    }

    public CheckBoxTipDialog confirmDialog;

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        if (photoList == null || photoList.size() == 0) {
            return;
        }
        // Debounce: taps at 1000 ms and 1400 ms are 400 ms apart, so the second is dropped.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (item.type) {
            case DELETE:
                if (confirmDialog != null)
                    confirmDialog.dismiss();
                // The wording changes when the last page is being deleted, since that also deletes
                // the record.
                String pdfTips = photoList.size() == 1 ? "删除全部图片，当前扫描任务也同步删除，是否确认删除？" : "确认删除这张图片吗？";
                List<DocumentRecord2> pdfRecords = DataManager2.getPdfRecordsByTaskOrLocal(task.getTask_id(), task.getLocal_id());
                confirmDialog = new CheckBoxTipDialog(context);
                confirmDialog.cancelText = "取消";
                confirmDialog.confirmText = "确认";
                confirmDialog.title = pdfTips;
                confirmDialog.checkBoxText = "同时删除PDF存档记录";
                // The option to remove PDF archives is offered only when deleting the last page of
                // a record that has PDF records.
                confirmDialog.checkBoxVisible = 1 == photoList.size() && pdfRecords.size() != 0;
                confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {

                    @Override
                    public void onConfirm(boolean isCheck) {
                        // Guards against a second confirmation after the list has already been
                        // emptied.
                        if (photoList.isEmpty()) {
                            return;
                        }
                        ScanImage bean = photoList.get(position);
                        bean.setDeleted(true);
                        DataManager2.updateBitmap(bean);
                        // The page is flagged deleted and persisted before leaving the list. The
                        // posted operation carries the index it was removed from.
                        photoList.remove(position);

                        AppUtils2.postEvent(new PendingOperation(PendingOperation.OperationType.DELETE, position));

                        // Last page removed: optionally delete the PDF files, mark the record
                        // deleted and return to the main screen.
                        if (photoList.isEmpty()) {
                            if (isCheck) {
                                List<DocumentRecord2> records = DataManager2.getPdfRecordsForScanners(new ScanFileRecord[]{task});
                                for (DocumentRecord2 record : records) {
                                    ScanUtils.deletePdfFiles(record);
                                }
                            }

                            task.setDeleted(true);
                            DataManager2.updateScanner(task, true);
                            Intent intent = new Intent(context, CloudScannerMainActivity.class);
                            startActivity(intent);
                        } else {
                            // Renumbers the remaining pages 0 to n-1 so each index matches its
                            // adapter position again, then saves them and updates the record's
                            // count and its cover from page 0.
                            for (int i = 0; i < photoList.size(); i++) {
                                ScanImage b = photoList.get(i);
                                b.setIndex(i);
                            }
                            adapter.notifyDataSetChanged();
                            DataManager2.saveBitmaps(photoList);
                            if (null != task) {
                                task.setNum(photoList.size());
                                task.setUpdate(true);
                                task.setImageUrl(photoList.get(0).getEnhancePath());
                                DataManager2.updateScanner(task, true);
                            }
                            // Deleting the last of 4 pages at position 3 leaves 3 pages, so
                            // position becomes 2; a delete in the middle keeps position, which now
                            // shows the next page.
                            if (position >= photoList.size()) {
                                position--;
                            }
                            if (position <= 0) {
                                position = 0;
                            }
                            recycler.scrollToPosition(position);
                            indicator.setText(String.format("%s/%s", position + 1, photoList.size()));
                            updateIndicator();
                        }
                    }

                    @Override
                    public void onCancel(boolean isCheck) {
                    }
                };
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            // Hands the full list, position, record and current page to the replace screen,
            // started without a result code.
            case REPLACE: {
                EditParams task = new EditParams(this.task.getType(), this.task.getExpType(), EditParams.DealType.REPLACE_PHOTO);
                task.setList(photoList);
                task.setPosition(position);
                task.setTask(this.task);
                task.setBean(photoList.get(position));
                Intent intent = new Intent(context, ScannerReplaceActivity.class);
                intent.putExtra("data", task);
                startActivity(intent);
                break;
            }
            case SHARE: {
                // Without storage permission the request is made with code 102 and nothing else
                // happens on this tap.
                if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102)) {
                    return;
                }
                // An empty enhance path means the page file is not available locally yet, so a
                // downloading tip is shown instead.
                if (TextUtils.isEmpty(photoList.get(position).getEnhancePath())) {
                    ToastUtils2.showBottomToast(SinglePreviewFragment.this.getString(R.string.downloading_tip));
                    return;
                }
                if (shareDialog != null)
                    shareDialog.dismiss();
                ShareExportDialog dialog = new ShareExportDialog(context, new ExportPdfCallback(this));
                dialog.showLongImage = false;
                dialog.title = getString(R.string.scanner_share);
                shareDialog = dialog;
                dialog.show();
                return;
            }
            // A page flagged as graffiti must pass a confirm dialog (text from
            // cls_grffiti_loss_crop_tips) before the same crop screen launch as the else branch.
            case CROP: {
                if (photoList.get(position).getIsGraffiti()) {
                    if (confirmDialog != null)
                        confirmDialog.dismiss();
                    confirmDialog = new CheckBoxTipDialog(context);
                    confirmDialog.title = context.getString(R.string.cls_grffiti_loss_crop_tips);
                    confirmDialog.checkBoxVisible = false;
                    confirmDialog.cancelText = "取消";
                    confirmDialog.confirmText = "确认";
                    confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                        @Override
                        public void onConfirm(boolean isCheck) {

                            EditParams task = new EditParams(SinglePreviewFragment.this.task.getType(), EditParams.DealType.CROP_PHOTO);
                            task.setList(photoList);
                            task.setPosition(position);
                            task.setTask(SinglePreviewFragment.this.task);
                            task.setBean(photoList.get(position));
                            Intent intent = new Intent(SinglePreviewFragment.this.context, SingleCropActivity.class);
                            intent.putExtra("data", task);
                            SinglePreviewFragment.this.startActivity(intent);
                        }

                        @Override
                        public void onCancel(boolean isCheck) {

                        }
                    };
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();

                } else {
                    EditParams task = new EditParams(SinglePreviewFragment.this.task.getType(), EditParams.DealType.CROP_PHOTO);
                    task.setList(photoList);
                    task.setPosition(position);
                    task.setTask(SinglePreviewFragment.this.task);
                    task.setBean(photoList.get(position));
                    Intent intent = new Intent(SinglePreviewFragment.this.context, SingleCropActivity.class);
                    intent.putExtra("data", task);
                    SinglePreviewFragment.this.startActivity(intent);
                }
                break;
            }
            case COLOR_FILTER: {
                showFilterPopup(operationBar);
                break;
            }
            case OCR:
                // An existing type 0 text record for the page's selection id opens straight to the
                // text preview. Otherwise a loading state is posted and recognition runs on an io
                // thread, with its result handled on the main thread.
                ScanImage photoBean = photoList.get(position);
                SelectionRecord textTask = null;
                List<SelectionRecord> tasks = DataManager2.getTextRecordsByImageAndType(photoBean.getSelId(), 0);
                if (tasks != null && tasks.size() > 0) {
                    textTask = tasks.get(0);
                    openTextPreview(photoBean, false);
                } else {
                    AppUtils2.postEvent(new ViewState(ViewState.Visibility.SHOW, null, null));
                    Observable.just("").observeOn(Schedulers.io()).map(new OcrTextMapper(this, photoBean)).observeOn(AndroidSchedulers.mainThread()).subscribe(new OcrTextObserver(this, photoBean));
                }
                break;
            case SAVE_BITMAP:
                if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102)) {
                    return;
                }
                if (photoList == null) return;
                ScanImage currentPhoto = photoList.get(position);
                if (TextUtils.isEmpty(currentPhoto.getEnhancePath())) {
                    ToastUtils2.showBottomToast(SinglePreviewFragment.this.getString(R.string.downloading_tip));
                    return;
                }
                String enhancePath = currentPhoto.getEnhancePath();
                // Copies the enhance file under a unique name in the PDF storage folder. The media
                // scanner is then asked to index the copy so gallery apps can list it.
                String storagePath = AppConfig.PDF_STORAGE_PATH;
                File file = PdfExporter.copyToUniqueFile(enhancePath, storagePath);
                String successPattern = "成功导出！\n 文件保存在: %s";
                String successPath = String.format(successPattern, storagePath);
                ToastUtils2.showBottomToast(successPath);
                MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null, null);
                break;
            case WATER_MARK: {
                FragmentActivity activity = SinglePreviewFragment.this.getActivity();
                ScanFileRecord task = SinglePreviewFragment.this.task;
                ScanImage bean = photoList.get(position);
                int type = CloudWaterMarkActivity.DEFAULT_INDEX;
                // The watermark screen receives a one-page list holding only the current page.
                ArrayList<ScanImage> photoList = new ArrayList<>();
                photoList.add(bean);
                CloudWaterMarkActivity.start(activity, task, photoList, false);
                break;
            }
        }
    }

    public int filterMode = -1;

    /**
     * filterMode is updated before the work is queued, so another tap on the same mode while it
     * runs is ignored, while a different mode queues a second run on the pool.
     */
    public final void applyFilter(final int mode) {
        if (mode == filterMode) {
            return;
        }
        filterMode = mode;
        executor.execute(() -> applyEnhance(mode));
    }

    public int threadContext;

    private void applyEnhance(int mode) {
        // position is read when the job runs, not when applyFilter was called.
        final ScanImage bean = photoList.get(position);
        int context = scannerSdk.initThreadContext();
        // Always starts from the trim file, so filters replace one another instead of stacking.
        // The result overwrites the enhance file at quality 80.
        int image = scannerSdk.decodeImageS(bean.getTrimPath());
        scannerSdk.enhanceImage(context, image, mode);
        scannerSdk.saveImage(image, bean.getEnhancePath(), 80);
        scannerSdk.releaseImage(image);
        scannerSdk.destroyContext(context);
        // Records the mode, update type and new file size, and clears the graffiti flag, since the
        // overwrite drops any drawing on the enhance file.
        bean.setEnhance(mode);
        bean.setUpdate_type(2);
        bean.setPic_size(AppUtils2.getFileSizeOf(bean.getEnhancePath()));
        bean.setIsGraffiti(false);
        DataManager2.saveBitmap(bean);
        task.setUpdate(true);
        DataManager2.updateScanner(task, true);
        // Hands back to the main thread, where case 514 redraws the pager.
        Message message = Message.obtain();
        message.what = 514;
        message.obj = currentBean;
        mainHandler.sendMessage(message);
    }

    //点击增强菜单的条目时回调
    public void onFilterClick(View v) {
        // For a graffiti page the chosen mode is applied only after confirmation. Cancelling just
        // closes the popup, and filterMode stays unchanged.
        if (photoList.get(position).getIsGraffiti()) {
            if (confirmDialog != null)
                confirmDialog.dismiss();
            confirmDialog = new CheckBoxTipDialog(context);
            confirmDialog.title = context.getString(R.string.cls_grffiti_loss_enhance_tips);
            confirmDialog.checkBoxVisible = false;
            confirmDialog.cancelText = "取消";
            confirmDialog.confirmText = "确认";
            confirmDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                @Override
                public void onConfirm(boolean isCheck) {
                    // Maps the tapped row to the mode passed to applyFilter: rl_original to -1,
                    // rl_light to 15, rl_enhance to 17, rl_grey to 10 and rl_black_white to 16.
                    if (v.getId() == R.id.rl_original) {
                        applyFilter(-1);
                    } else if (v.getId() == R.id.rl_light) {
                        applyFilter(15);
                    } else if (v.getId() == R.id.rl_enhance) {
                        applyFilter(17);
                    } else if (v.getId() == R.id.rl_grey) {
                        applyFilter(10);
                    } else if (v.getId() == R.id.rl_black_white) {
                        applyFilter(16);
                    }
                    refreshFilterPadding();
                    if (filterPopup != null && filterPopup.isShowing()) {
                        filterPopup.dismiss();
                    }
                }

                @Override
                public void onCancel(boolean isCheck) {
                    if (filterPopup != null && filterPopup.isShowing()) {
                        filterPopup.dismiss();
                    }
                }
            };
            confirmDialog.setCancelable(false);
            confirmDialog.show();

        } else {
            if (v.getId() == R.id.rl_original) {
                applyFilter(-1);
            } else if (v.getId() == R.id.rl_light) {
                applyFilter(15);
            } else if (v.getId() == R.id.rl_enhance) {
                applyFilter(17);
            } else if (v.getId() == R.id.rl_grey) {
                applyFilter(10);
            } else if (v.getId() == R.id.rl_black_white) {
                applyFilter(16);
            }
            refreshFilterPadding();
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }
    }

    //刷新增强菜单选中条目
    public void refreshFilterPadding() {
        // Does nothing before the popup has first been created.
        if (filterPopup == null) return;
        filterPopup.getContentView().findViewById(R.id.rl_original).setPadding(0, 0, 0, 0);
        filterPopup.getContentView().findViewById(R.id.rl_light).setPadding(0, 0, 0, 0);
        filterPopup.getContentView().findViewById(R.id.rl_enhance).setPadding(0, 0, 0, 0);
        filterPopup.getContentView().findViewById(R.id.rl_grey).setPadding(0, 0, 0, 0);
        filterPopup.getContentView().findViewById(R.id.rl_black_white).setPadding(0, 0, 0, 0);
        View view = null;
        // Every row is first reset to zero padding, then the row for filterMode gets 6 px of
        // padding as the selection mark. A mode outside the five known values leaves all rows
        // unmarked.
        switch (filterMode) {
            case -1:
                view = filterPopup.getContentView().findViewById(R.id.rl_original);
                break;
            case 10:
                view = filterPopup.getContentView().findViewById(R.id.rl_grey);
                break;
            case 16:
                view = filterPopup.getContentView().findViewById(R.id.rl_black_white);
                break;
            case 15:
                view = filterPopup.getContentView().findViewById(R.id.rl_light);
                break;
            case 17:
                view = filterPopup.getContentView().findViewById(R.id.rl_enhance);
                break;
            default:
                return;
        }
        view.setPadding(6, 6, 6, 6);
    }

    //显示增强菜单
    public final void showFilterPopup(View view) {
        // Acts as a toggle: a second tap while the popup is open only closes it.
        if (null != filterPopup && filterPopup.isShowing()) {
            filterPopup.dismiss();
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cls_popup_color_filter, null);

        filterPopup = new ColorFilterPopup(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setAnimationStyle(R.style.cls_bottom_scale_anime);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the bar item selection that is set when the popup opens.
                operationBar.clearItemSelect(2);
            }
        });

        contentView.findViewById(R.id.rl_original).setOnClickListener(this::onFilterClick);
        contentView.findViewById(R.id.rl_light).setOnClickListener(this::onFilterClick);
        contentView.findViewById(R.id.rl_enhance).setOnClickListener(this::onFilterClick);
        contentView.findViewById(R.id.rl_grey).setOnClickListener(this::onFilterClick);
        contentView.findViewById(R.id.rl_black_white).setOnClickListener(this::onFilterClick);

        // The y offset of bar height plus status bar height places the popup just above the bottom
        // bar.
        filterPopup.showAtLocation(view, Gravity.BOTTOM, 0, operationBar.getHeight() + AppUtils2.getStatusBarHeight(context));
        operationBar.setItemSelect(2);
        refreshFilterPadding();
        // Previews are built from the current page's trim file each time the popup opens.
        generateFilterPreviews(photoList.get(position));
    }

    public final void generateFilterPreviews(ScanImage photoBean) {
        long stamp = System.currentTimeMillis();
        final int[] ENHANCES = new int[]{-1, 15, 17, 10, 16};
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoBean.getTrimPath(), options);
        options.inJustDecodeBounds = false;
        // Decoding with the first options call only reads the size; a 3000x4000 trim gives 3000 /
        // 200 = 15, so roughly a 200x266 bitmap is decoded. Any value of 1 or less decodes at full
        // size.
        options.inSampleSize = Math.min(options.outWidth, options.outHeight) / 200;
        Bitmap bitmap = BitmapFactory.decodeFile(photoBean.getTrimPath(), options);
        // The small bitmap is compressed once, so every SDK decode below starts from the same JPEG
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        final Map<Integer, Bitmap> filterPreviews = new HashMap<>();
        // subscribeOn puts the whole range on one io worker, so the five steps run one after
        // another there, and each result is delivered on the main thread.
        Observable.range(0, 5).subscribeOn(Schedulers.io()).map(integer -> {
            String startMessage = "enhance use milliseconds start: " + (System.currentTimeMillis() - stamp) + "，thread name:" + Thread.currentThread().getName();
            int enhance = ENHANCES[integer];
            // Index 0 maps to -1 and reuses the sampled bitmap without SDK work.
            if (enhance == -1) {
                filterPreviews.put(integer, bitmap);
            } else {
                // Each preview gets its own SDK thread context and image handle, both released
                // once the bitmap has been decoded from the saved bytes.
                int context = scannerSdk.initThreadContext();
                int image = scannerSdk.decodeImageSData(output.toByteArray());
                scannerSdk.enhanceImage(context, image, enhance);
                byte[] bytes = scannerSdk.saveImageToByte(image, 100);
                filterPreviews.put(integer, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                scannerSdk.releaseImage(image);
                scannerSdk.destroyContext(context);
            }
            String endMessage = "enhance use milliseconds: " + (System.currentTimeMillis() - stamp) + ", enhance:" + enhance;
            return integer;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {
                int enhance = ENHANCES[integer];
                ImageView imageView = null;
                switch (enhance) {
                    case -1:
                        imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_original);
                        break;
                    case 17:
                        imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_enhance);
                        break;
                    case 15:
                        imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_light);
                        break;
                    case 10:
                        imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_grey);
                        break;
                    case 16:
                        imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_black_white);
                        break;
                }
                if (null != imageView)
                    imageView.setImageBitmap(filterPreviews.get(integer));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                Set<Integer> keys = filterPreviews.keySet();
                for (Integer integer : keys) {
                    int enhance = integer;
                    ImageView imageView = null;
                    switch (enhance) {
                        case -1:
                            imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_original);
                            break;
                        case 17:
                            imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_enhance);
                            break;
                        case 15:
                            imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_light);
                            break;
                        case 10:
                            imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_grey);
                            break;
                        case 16:
                            imageView = (ImageView) filterPopup.getContentView().findViewById(R.id.iv_black_white);
                            break;
                    }
                    if (null != imageView)
                        imageView.setImageBitmap(filterPreviews.get(integer));
                }
            }
        });
    }

    /**
     * Runs on the executor for currentBean. It decodes the origin image, detects its corners,
     * clamps them into fixedBorders and fixedBorderFloats, then sends 512 so that TrimImageTask
     * trims the page.
     */
    private void detectBorders(long temp) {
        String path = currentBean.getOriginPath();

        int thread_ctx = scannerSdk.initThreadContext();
        long start = System.currentTimeMillis();
        int image = scannerSdk.decodeImageS(path);
        System.out.println("DetectBorderTask, decodeImageS, cost time:" + (System.currentTimeMillis() - start));

        borders = null;
        // Reads only the image header, used as the limit for clamping the detected corners.
        int[] bound = getImageBounds(path);
        if (image != 0) {
            start = System.currentTimeMillis();
            borders = scannerSdk.detectBorder(thread_ctx, image);
            System.out.println("DetectBorderTask, detectBorder, cost time:" + (System.currentTimeMillis() - start));

            String msg = "detectAndTrimImageBorder, borders=" + Arrays.toString(borders);

            start = System.currentTimeMillis();
            getValidBorder(bound, borders);

            // When bounds are null the result is null, and fixedBorders keeps its values from the
            // previous run.
            float[] fixedBorderl = getValidBorder(bound, borders);
            if (fixedBorderl != null) {
                for (int i = 0; i < fixedBorderl.length; i++) {
                    fixedBorders[i] = (int) fixedBorderl[i];
                    fixedBorderFloats[i] = fixedBorders[i];
                }
            }
            System.out.println("DetectBorderTask, fix border, cost time:" + (System.currentTimeMillis() - start));

            start = System.currentTimeMillis();
            scannerSdk.releaseImage(image);
            System.out.println("DetectBorderTask, releaseImage, cost time:" + (System.currentTimeMillis() - start));
            // Sent only when decoding succeeded, so an undecodable origin image is never trimmed.
            mainHandler.sendEmptyMessage(512);
        } else {
            getValidBorder(bound, null);
        }
        scannerSdk.destroyContext(thread_ctx);
        System.out.println("DetectBorderTask, cost time:" + (System.currentTimeMillis() - temp));
    }

    public float[] fixedBorderFloats = new float[8];
    public int[] fixedBorders = new int[8];

    /**
     * Returns null when bounds is null, and the full image rectangle when no detection exists.
     * Otherwise each corner is clamped: with bounds {1000, 800}, a corner at (-5, 900) becomes (0,
     * 800). de_borders must hold at least 8 values.
     */
    public static float[] getValidBorder(final int[] bounds, final int[] de_borders) {
        //修正检测结果到图像宽高范围内
        //如果检测结果为空，就设置一个默认窗口
        if (bounds != null) {
            float[] fixedBorders = null;
            if (de_borders == null) {
                // (0,0)(width,0)(width,height)(0,height)
                fixedBorders = new float[]{0, 0, bounds[0], 0, bounds[0], bounds[1], 0, bounds[1]};
            } else {
                fixedBorders = new float[8];
                for (int i = 0; i < 8; i++) {
                    fixedBorders[i] = de_borders[i];
                }

                // Corners are stored as x, y pairs, so corner j uses slots 2j and 2j+1.
                for (int j = 0; j < 4; ++j) {
                    // xSlot is the x slot of corner j, and xSlot + 1 is its y slot.
                    int xSlot = j << 1;
                    if (fixedBorders[xSlot] < 0)
                        fixedBorders[xSlot] = 0;
                    if (fixedBorders[xSlot + 1] < 0)
                        fixedBorders[xSlot + 1] = 0;

                    if (fixedBorders[xSlot] > bounds[0])
                        fixedBorders[xSlot] = bounds[0];
                    if (fixedBorders[xSlot + 1] > bounds[1])
                        fixedBorders[xSlot + 1] = bounds[1];
                }
            }
            return fixedBorders;
        }
        return null;
    }

    /**
     * Returns {width, height} read from the file header without decoding pixels, or null when the
     * header cannot be read or decoding was cancelled.
     */
    public static int[] getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            // 错误的图像
            String error = "getImageBound error " + path;
            return null;
        }
        int[] bounds = new int[2];
        bounds[0] = options.outWidth;
        bounds[1] = options.outHeight;
        return bounds;
    }

    public final void enhanceIfNeeded() {
        // Skipped until the enhancer has reported success; the start time is passed in so the
        // total cost can be logged.
        if (!enhanceReady) return;
        long temp = System.currentTimeMillis();
        executor.execute(() -> detectBorders(temp));
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (photoList == null || photoList.size() <= 0) return;
        // Only the edit button is handled here. It opens the image editor on the enhance file, or
        // shows a downloading tip if there is none.
        if (v.getId() == R.id.rv_edit) {
            ScanImage bean = adapter.getItem(position);
            if (bean == null || TextUtils.isEmpty(bean.getEnhancePath())) {
                ToastUtils2.showBottomToast(SinglePreviewFragment.this.getString(R.string.downloading_tip));
                return;
            }
            Intent intent = new Intent(context, ImageEditActivity.class);
            intent.putExtra("url", bean.getEnhancePath());
            context.startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the worker thread started in initData, then dismisses or releases the popups and
        // dialogs before the views go away.
        if (workerHandler != null) {
            workerHandler.getLooper().quit();
        }

        if (scannerSdk != null) {
            scannerSdk.destroyContext(threadContext);
        }
        if (loadingDialog != null) loadingDialog.dismiss();
        if (filterPopup != null) filterPopup.dismiss();
        if (shareDialog != null) shareDialog.dismiss();
        if (previewDialog != null) {
            previewDialog.release();
        }
        super.onDestroyView();
    }

    /**
     * Hides the loading state posted by the OCR branch, then opens the text preview with a
     * one-page list built from the given page.
     */
    public void openTextPreview(ScanImage photo, boolean isPreview) {
        String name = task.getName();
        AppUtils2.postEvent(new ViewState(ViewState.Visibility.HIDE, null, null));
        ArrayList<ScanImage> photoList = new ArrayList<>();
        photoList.add(photo);
        TextPreviewActivity.start(getActivity(), false, 1, task, isPreview, false, name, photoList, false);
    }

    @Override
    public int getCurrentPosition() {
        return position;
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
