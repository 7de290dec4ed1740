/*
 * Shows the pages of one scan task in a horizontal pager, one page at a time, with actions to
 * share, export, replace, crop, enhance and delete the page on screen. parseParams loads the page
 * list and the task from the intent, onPreInit wires the pager and buttons, and initViews creates
 * the single-thread executor and the PreviewHandler, so both must run before any enhance or
 * border-detection job is queued. Image work runs on the executor or a CropSaveTask and reports
 * back through PreviewHandler codes 512, 513 and 514, which refresh the adapter and post the page
 * index on EventBus. The shared state is current, imageBeanList, currentBean, enhanceMode and
 * borderRect, read on both the UI thread and the worker thread.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.CheckBoxTipDialog;
import app.scanner.ColorFilterPopup;
import app.scanner.DocumentRecord2;
import app.scanner.ImageExporter;
import app.scanner.IntValue;
import app.scanner.LoadingDialog;
import app.scanner.DataManager2;
import app.scanner.PdfExporter;
import app.scanner.PdfPathMapper;
import app.scanner.PhotoPreviewAdapter;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanRecordHelper;
import app.scanner.EditParams;
import app.scanner.ScanUtils;
import app.scanner.SharePopup;
import app.scanner.ShareZipThread;
import app.scanner.SinglePagePreloader;
import app.scanner.SyncManager;
import app.scanner.ToastUtils2;
import app.scanner.WeakAsyncTask;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;
import cn.evledex.cloudscanner.homepage.widget.TriangleView;

import com.intsig.scanner.ScannerSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * onClick handles every bottom-bar, arrow and back button, and onPhotoClick is called by the
 * adapter when a page image is tapped.
 */
public class SinglePagePreViewActivity extends BaseActivity2<BasePresenter> implements View.OnClickListener, PhotoPreviewAdapter.OnPhotoClickListener {

    /**
     * onClick drops any click that comes within 600 ms of the last accepted one and then stores
     * the new time here.
     */
    public long lastClickTime;//防抖动

    /**
     * Kept in step with the pager by the scroll listener, the prev/next buttons, deletes and
     * returned results, and always clamped to a valid index of imageBeanList.
     */
    public int current;//当前index
    public ArrayList<ScanImage> imageBeanList = new ArrayList<>();
    public PagerSnapHelper snapHelper;
    /**
     * Set in parseParams, which throws if the lookup fails, so later code can read it without a
     * null check.
     */
    public ScanFileRecord task;//当前任务的全部信息

    /**
     * Reset to null before each detection, so it stays null when the origin image cannot be
     * decoded.
     */
    public int[] detectedBorders;// 检测到的原始边框
    /**
     * Four corners stored as x,y pairs (x at even indexes, y at odd ones), already clamped to the
     * image; CropSaveTask trims to these when the page is marked for cropping.
     */
    public int[] borderRect = new int[8];// 边框矩形，8个整数
    public float[] fBorderRect = new float[8];// 边框矩形, 8个浮点数
    /**
     * Set from the page on screen by refreshIndicator and compared in changeEnhance, so picking
     * the mode the page already has queues nothing.
     */
    public int enhanceMode = -1;
    /**
     * Each job opens its own thread context with initThreadContext and destroys it before it
     * returns.
     */
    public ScannerSDK scannerSdk;

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive; it
     * is created on the UI thread in initViews, so work from other threads posts here before it
     * touches the adapter.
     */
    public static class PreviewHandler extends Handler {
        public final WeakReference<SinglePagePreViewActivity> activityRef;

        public PreviewHandler(SinglePagePreViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the activity has been collected is dropped.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 256://初始化模型
                    // obj carries an Integer result code that is unboxed here; zero is the success
                    // value.
                    int ret = (int) msg.obj;
                    if (ret != 0) { // 失败
                        setEnhanceReady(false);
                        ToastUtils2.showToast("图片增强初始化失败");
                    } else {
                        setEnhanceReady(true);
                    }
                    break;
                case 513://更新裁边图像
                    // Sent by CropSaveTask.finish after a successful crop; only the item at
                    // currentBean's index is redrawn, and that index is posted so other screens
                    // can refresh the same page.
                    ScanImage imageBean = activityRef.get().currentBean;
                    activityRef.get().adapter.notifyItemChanged(imageBean.getIndex());
                    EventBus.getDefault().post(new IntValue(imageBean.getIndex()));
                    break;
                case 514://更新增强图像
                    // Sent after an enhancement is saved; every item is redrawn and the index of
                    // the page now on screen is posted.
                    activityRef.get().adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new IntValue(activityRef.get().imageBeanList.get(activityRef.get().current).getIndex()));
                    break;
                case 512://边框检测完成，裁剪
                    // Sent by detectBorders once borderRect holds the clamped corners; the crop is
                    // started here on the UI thread for currentBean.
                    SinglePagePreViewActivity activity = activityRef.get();
                    ScanImage bean = activityRef.get().currentBean;
                    CropSaveTask cropTask = new CropSaveTask(activity);
                    cropTask.bean = bean;
                    cropTask.execute();
                    break;
            }
        }
    }

    // 修改增强后的图片
    private void updateEnhanceBitmap(ScanImage bean, int enhance) {
        int context = scannerSdk.initThreadContext();
        int gImage1 = scannerSdk.decodeImageS(bean.getTrimPath());
        scannerSdk.enhanceImage(context, gImage1, enhance);
        scannerSdk.saveImage(gImage1, bean.getEnhancePath(), 80);
        scannerSdk.releaseImage(gImage1);
        scannerSdk.destroyContext(context);

        // The mode and the new file size go onto the bean before it is saved, so the stored record
        // matches the file just written.
        bean.setEnhance(enhance);
        bean.setUpdate_type(2);
        bean.setPic_size(AppUtils2.getFileSizeOf(bean.getEnhancePath()));
        DataManager2.saveBitmap(bean);
        task.setUpdate(true);
        DataManager2.updateScanner(task, true);
        Message msg = Message.obtain();
        msg.what = 514;
        msg.obj = currentBean;
        previewHandler.sendMessage(msg);
    }

    /**
     * Selecting the mode that is already active does nothing. The page and mode are taken when the
     * job is queued, so later page or mode changes do not affect it.
     */
    public final void changeEnhance(int newEnhance) {
        if (newEnhance == enhanceMode) {
            return;
        }
        // Stored before the job runs, so a second tap on the same mode while the job is still
        // queued is ignored.
        enhanceMode = newEnhance;
        ScanImage bean = imageBeanList.get(current);
        // The executor has a single thread, so enhancement jobs finish in the order they were
        // queued.
        executor.execute(() -> updateEnhanceBitmap(bean, newEnhance));
    }

    /**
     * Created in initViews and shut down in onDestroy; enhancement and border-detection jobs share
     * its one thread and run one after another.
     */
    public ExecutorService executor;
    /**
     * Toggled by onPhotoClick; while it is true, refreshIndicator keeps the arrow bar hidden.
     */
    public boolean isFullScreen;

    /**
     * Runs on the executor. It decodes currentBean's original image, detects its corners, clamps
     * them to the image size, copies them into borderRect and fBorderRect, and then posts 512 to
     * start the crop. When decoding fails, no 512 is posted and borderRect keeps its earlier
     * values.
     */
    private void detectBorders(long start) {
        String originPath = currentBean.getOriginPath();
        int context = scannerSdk.initThreadContext();
        long t0 = System.currentTimeMillis();
        int gImage = scannerSdk.decodeImageS(originPath);
        System.out.println("DetectBorderTask, decodeImageS, cost time:" + (System.currentTimeMillis() - t0));
        detectedBorders = null;
        // Reads only the file header; null here makes clampCorners return null, which leaves
        // borderRect untouched.
        int[] orgWidthHeight = getImageBounds(originPath);
        if (gImage != 0) {
            long t2 = System.currentTimeMillis();
            // 检测边框,
            detectedBorders = scannerSdk.detectBorder(context, gImage);
            System.out.println("DetectBorderTask, detectBorder, cost time:" + (System.currentTimeMillis() - t2));

            String trace = "detectAndTrimImageBorder, borders=" + Arrays.toString(detectedBorders);

            // 找到的边框，可能不矩形,或者不完整，需修正
            long t3 = System.currentTimeMillis();
            clampCorners(orgWidthHeight, detectedBorders);
            // 修正
            float[] targetBorders = clampCorners(orgWidthHeight, detectedBorders);
            if (targetBorders != null) {
                for (int i = 0; i < targetBorders.length; i++) {
                    this.borderRect[i] = (int) targetBorders[i];
                    this.fBorderRect[i] = this.borderRect[i];
                }
            }
            System.out.println("DetectBorderTask, fix border, cost time:" + (System.currentTimeMillis() - t3));

            long t4 = System.currentTimeMillis();
            // 必须要释放，
            scannerSdk.releaseImage(gImage);
            System.out.println("DetectBorderTask, releaseImage, cost time:" + (System.currentTimeMillis() - t4));
            // Posted only on the decoded path, after borderRect is filled, so the crop never reads
            // corners from a failed detection.
            previewHandler.sendEmptyMessage(512);
        } else {
            clampCorners(orgWidthHeight, null);
        }

        scannerSdk.destroyContext(context);
        long time = System.currentTimeMillis();
        System.out.println("DetectBorderTask, cost time:" + (time - start));
    }

    /**
     * Crops one page off the UI thread: runInBackground trims the original to the detected corners
     * or the full bounds and saves the result, and finish posts 513 on the activity's handler when
     * the work succeeded.
     */
    public static class CropSaveTask extends WeakAsyncTask<Void, Boolean, Object, SinglePagePreViewActivity> {

        /**
         * Set by the 512 handler before execute, and read on the background thread.
         */
        public ScanImage bean;

        public CropSaveTask(SinglePagePreViewActivity activity) {
            super(activity);
        }

        @Override
        public void prepare(SinglePagePreViewActivity activity) {

        }

        @Override
        public Object runInBackground(SinglePagePreViewActivity activity, Void... params) {
            int context = activity.scannerSdk.initThreadContext();
            int gImage = activity.scannerSdk.decodeImageS(bean.getOriginPath());
            // A decode failure returns false, and finish then posts no 513.
            if (gImage == 0) {
                activity.scannerSdk.destroyContext(context);
                return false;
            }

            // The trim area is borderRect when the page is marked for cropping; otherwise it is
            // the width and height read from the original file.
            int[] rectArray = bean.isCrop() ? activity.borderRect : SinglePagePreViewActivity.getImageBounds(bean.getOriginPath());
            // 裁剪
            activity.scannerSdk.trimImage(context, gImage, rectArray, 0);
            activity.scannerSdk.rotateAndScaleImageS(context, gImage, 0);
            // 保存图片到trimPath并复制到enhancePath
            activity.scannerSdk.saveImage(gImage, bean.getTrimPath(), 100);
            AppUtils2.copyFile(bean.getTrimPath(), bean.getEnhancePath());
            activity.scannerSdk.releaseImage(gImage);
            activity.scannerSdk.destroyContext(context);
            return true;
        }

        @Override
        public void finish(SinglePagePreViewActivity activity, Object result) {
            // result is the Boolean that runInBackground returned; false means decoding failed,
            // and nothing is posted.
            if ((boolean) result) {
                Message msg = Message.obtain();
                msg.what = 513;
                activity.previewHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Redraws the page controls for current: the arrow icons dim at the first and last page, and
     * the arrow bar is hidden in full screen or when ScanRecordHelper counts exactly one page. For
     * example, current 2 in a five-item list shows "3/5" with both arrows active.
     */
    public final void refreshIndicator() {
        findViewById(R.id.cl_direct).setVisibility(ScanRecordHelper.countNonAddButton(this.imageBeanList) != 1 && !isFullScreen ? View.VISIBLE : View.GONE);
        prevButton.setImageResource(current > 0 ? R.drawable.cls_ic_scanner_prev : R.drawable.cls_ic_scanner_prev_light);
        nextButton.setImageResource(current < imageBeanList.size() - 1 ? R.drawable.cls_ic_scanner_next : R.drawable.cls_ic_scanner_next_light);

        // The mode is taken from the page now on screen, so the enhance popup checks that page's
        // option and changeEnhance compares against it.
        enhanceMode = imageBeanList.get(current).getEnhance();
        pageIndicator.setText(String.format("%s/%s", current + 1, imageBeanList.size()));

    }

    /**
     * Shared by the three radio buttons of the enhance popup.
     */
    public final CompoundButton.OnCheckedChangeListener popOptionListener = (buttonView, isChecked) -> onPopOptionChecked(buttonView, isChecked);


    /**
     * Used as the popup's dismiss listener to undo the 0.9 window dim that showFilterPopup
     * applies.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1f;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens or closes the popup above the pressed button. A call while the popup is showing only
     * closes it; otherwise a new popup is built each time, so no checked state carries over. Type
     * 10 shows the three enhance choices, and type 12 shows two export choices.
     */
    public final void showFilterPopup(View parent, int type) {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            View inflate = LayoutInflater.from(SinglePagePreViewActivity.this).inflate(R.layout.cls_pop_scanner_color, null);
            filterPopup = new ColorFilterPopup(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            filterPopup.setOnDismissListener(this::restoreWindowAlpha);
            int[] location = new int[2];
            parent.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            int popupWidth = AppUtils2.dpToPxRounded(120);//105
            // Centres the popup over the button's slot; for example, a button at x 300 with
            // itemWidth 234 and a popupWidth of 360 px gives 300 - (360 - 234) / 2 = 237.
            int xOff = x - (popupWidth - itemWidth) / 2;
            if (type == 10) {// 增强选项
                ((TriangleView) inflate.findViewById(R.id.trv_bottom)).setOffsetX(AppUtils2.dpToPxRounded(50));
                // The saved mode is checked before any listener is set, so this setChecked does
                // not call changeEnhance. A mode other than -1, 10 or 17 leaves every option
                // unchecked.
                switch (enhanceMode) {
                    case -1:
                        ((RadioButton) inflate.findViewById(R.id.btn_pop_one)).setChecked(true);
                        break;
                    case 10:
                        ((RadioButton) inflate.findViewById(R.id.btn_pop_two)).setChecked(true);
                        break;
                    case 17:
                        ((RadioButton) inflate.findViewById(R.id.btn_pop_three)).setChecked(true);
                        break;
                }
                inflate.findViewById(R.id.btn_pop_three).setVisibility(View.VISIBLE);
                ((RadioButton) inflate.findViewById(R.id.btn_pop_one)).setOnCheckedChangeListener(popOptionListener);
                ((RadioButton) inflate.findViewById(R.id.btn_pop_two)).setOnCheckedChangeListener(popOptionListener);
                ((RadioButton) inflate.findViewById(R.id.btn_pop_three)).setOnCheckedChangeListener(popOptionListener);
                // Lifted by 125 dp so the three-option popup sits above the button.
                filterPopup.showAtLocation(parent, Gravity.START | Gravity.TOP, xOff, y - AppUtils2.dpToPx(125));
            } else if (type == 12) {// 导出选项
                ((TriangleView) inflate.findViewById(R.id.trv_bottom)).setOffsetX(AppUtils2.dpToPxRounded(50));
                inflate.findViewById(R.id.btn_pop_three).setVisibility(View.GONE);
                ((RadioButton) inflate.findViewById(R.id.btn_pop_one)).setOnCheckedChangeListener(exportOptionListener);
                ((RadioButton) inflate.findViewById(R.id.btn_pop_two)).setOnCheckedChangeListener(exportOptionListener);
                ((RadioButton) inflate.findViewById(R.id.btn_pop_one)).setText("导出为PDF");
                ((RadioButton) inflate.findViewById(R.id.btn_pop_two)).setText("导出为图片");
                if (isEditable) {
                    // Two options need less height, so the lift is 87 dp.
                    filterPopup.showAtLocation(parent, Gravity.START | Gravity.TOP, xOff, y - AppUtils2.dpToPx(87));
                } else {
                    // When the page is not editable, each item slot is half the screen wide, so
                    // the popup is centred on a quarter of the screen width, the middle of the
                    // left half.
                    filterPopup.showAtLocation(parent, Gravity.START | Gravity.TOP, AppUtils2.getScreenWidth() / 4 - popupWidth / 2, y - AppUtils2.dpToPx(87));
                }
            }
            // The window is dimmed to 0.9 alpha while the popup is open; restoreWindowAlpha sets
            // it back to 1.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.9f;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Callback for the PDF export. It closes the loading dialog and shows the first output path,
     * or a failure toast when the list is null or empty.
     */
    private void showExportResult(List paths) {
        loadingDialog.dismiss();
        ToastUtils2.showBottomToast(paths != null && paths.size() > 0 ? String.format("成功导出！\n 文件保存在: %s", paths.get(0)) : "导出PDF失败！");
    }

    public ImageView prevButton;
    public TextView pageIndicator;
    public ImageView nextButton;
    public PopupWindow filterPopup;

    /**
     * Exports only the page on screen. The first option writes a PDF named after the task into the
     * PDF folder behind a loading dialog. The second writes a JPEG into the image folder named
     * with a fixed prefix, the current time in yyyyMMddHHmmss form and the page position. Calls
     * with isChecked false are ignored, because checking one radio button unchecks the other.
     */
    private void onExportOptionChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            List<String> filesList = new ArrayList<>();
            filesList.add(imageBeanList.get(current).getEnhancePath());
            int id = compoundButton.getId();
            if (id == R.id.btn_pop_one) {
                loadingDialog.show(getString(R.string.cls_export_pdf_loading));
                String exportPdfPath = AppConfig.pdfSaveDir;
                final String pdfName = task.getName() + ".pdf";
                PdfExporter.processImageFiles(filesList, exportPdfPath, this::showExportResult, new PdfPathMapper(pdfName));
            } else if (id == R.id.btn_pop_two) {
                String exportImgPath = AppConfig.imageSaveDir;
                PdfExporter.PathResolver resolver = (position, path) -> "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + position + ".jpg";
                PdfExporter.processImageFiles(filesList, exportImgPath, paths -> {
                    ToastUtils2.showBottomToast(paths != null && paths.size() > 0 ? String.format("成功导出！\n 文件保存在: %s", paths.get(0)) : "导出图片失败！");
                }, new ImageExporter(filesList, resolver));
            }
            // The popup closes after either choice.
            if (null != filterPopup && filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }
    }

    public final CompoundButton.OnCheckedChangeListener exportOptionListener = (compoundButton, isChecked) -> onExportOptionChecked(compoundButton, isChecked);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 16://替换
                // The page being replaced is saved first, then the returned bean takes its place
                // at its own index. currentBean is assigned here, and detectBorders, CropSaveTask
                // and the 513 handler all read it.
                imageBeanList.get(current).setUpdate_type(2);
                DataManager2.saveBitmap(imageBeanList.get(current));
                currentBean = (ScanImage) data.getSerializableExtra("photoBean");
                imageBeanList.set(currentBean.getIndex(), currentBean);
                // Only a replaced first page changes the task record, because the first page's
                // enhanced file is the task's cover image.
                if (currentBean.getIndex() == 0) {
                    task.setNum(ScanRecordHelper.countNonAddButton(imageBeanList));
                    task.setImageUrl(currentBean.getEnhancePath());
                    task.setUpdate(true);
                    DataManager2.updateScanner(task, true);
                }
                // A new border detection runs for the replacement, which then crops it and redraws
                // it through 512 and 513.
                detectBordersAsync();
                break;
            case 17:
                // The returned bean replaces every list entry with the same local id, and each
                // match redraws and reports the bean's own index.
                ScanImage bean = (ScanImage) data.getSerializableExtra("bitmapBean");
                String localId = bean.getLocalId();
                for (int i = 0; i < imageBeanList.size(); i++) {
                    if (imageBeanList.get(i).getLocalId().equals(localId)) {
                        imageBeanList.set(i, bean);
                        adapter.notifyItemChanged(bean.getIndex());
                        EventBus.getDefault().post(new IntValue(bean.getIndex()));
                        task.setUpdate(true);
                        DataManager2.updateScanner(task, true);
                    }
                }

                break;
            case 18:
                // The whole list is replaced by the returned one. current is lowered until it
                // fits; for example, 4 with three pages becomes 2. An empty or missing list closes
                // the screen.
                imageBeanList = (ArrayList<ScanImage>) data.getSerializableExtra("photoList");
                adapter.setNewData(imageBeanList);
                if (imageBeanList != null && imageBeanList.size() > 0) {
                    while (current >= imageBeanList.size()) {
                        current--;
                    }
                    if (current <= 0) {
                        current = 0;
                    }
                    recyclerView.scrollToPosition(current);
                    pageIndicator.setText(String.format("%s/%s", current + 1, imageBeanList.size()));
                    refreshIndicator();//刷新
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks closer than 600 ms to the last accepted one are dropped before any other check.
        if (System.currentTimeMillis() - lastClickTime < 600) return;
        lastClickTime = System.currentTimeMillis();
        // Back is handled before the empty-list check, so leaving the screen works even with no
        // pages.
        if (view.getId() == R.id.ivBack) {//退出
            onBackPressed();
            return;
        }
        if (imageBeanList == null || imageBeanList.size() <= 0) {//避免无效操作
            return;
        }
        int id = view.getId();
        if (id == R.id.ivRightMore) {//分享
            // The chosen page's enhanced file is shared on a ShareZipThread, named with the task
            // name and the same timestamped pattern as the image export, while a loading dialog is
            // shown.
            if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {

                List<String> filesList = new ArrayList<>();
                filesList.add(imageBeanList.get(current).getEnhancePath());
                PdfExporter.PathResolver resolver = (position, path) -> "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + position + ".jpg";
                LoadingDialog shareLoading = new LoadingDialog(this);
                shareLoading.show("正在分享中...");
                new ShareZipThread(filesList, resolver, task.getName(), this, shareLoading).start();
            }
        } else if (id == R.id.iv_prev) {
            // The page does not change at either end of the list.
            if (current <= 0) {
                return;
            }
            current = current - 1;
            recyclerView.smoothScrollToPosition(current);
            pageIndicator.setText(String.format("%s/%s", current + 1, imageBeanList.size()));
            refreshIndicator();//刷新

        } else if (id == R.id.iv_next) {
            if (current >= imageBeanList.size() - 1) {
                return;
            }
            current = current + 1;
            recyclerView.smoothScrollToPosition(current);
            pageIndicator.setText(String.format("%s/%s", current + 1, imageBeanList.size()));
            refreshIndicator();//刷新
        } else if (id == R.id.ll_replace) {//替换
            // The replace and crop screens get the whole list, the position, the task and the bean
            // on screen, all packed into one EditParams extra.
            EditParams data = new EditParams(task.getType(), EditParams.DealType.REPLACE_PHOTO);
            data.setList(imageBeanList);
            data.setPosition(current);
            data.setTask(task);
            data.setBean(imageBeanList.get(current));
            startActivity(new Intent(this, ScannerReplaceActivity.class).putExtra("data", data));
        } else if (id == R.id.ll_crop) {//裁剪
            EditParams data = new EditParams(task.getType(), EditParams.DealType.CROP_PHOTO);
            data.setList(imageBeanList);
            data.setPosition(current);
            data.setTask(task);
            data.setBean(imageBeanList.get(current));
            startActivity(new Intent(this, SingleCropActivity.class).putExtra("data", data));
        } else if (id == R.id.ll_render) {//增强
            showFilterPopup(view, 10);
        } else if (id == R.id.ll_output) {
            if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                // An empty enhanced path means the page image is still syncing, so export waits.
                if (TextUtils.isEmpty(imageBeanList.get(current).getEnhancePath())) {//图片正在同步
                    ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                    return;
                }
                List<String> list = new ArrayList<>();
                list.add(imageBeanList.get(current).getEnhancePath());
                // Any earlier share dialog is closed before its reference is replaced.
                if (null != exportDialog) {
                    exportDialog.dismiss();
                }
                exportDialog = PdfExporter.showShareDialog(this, task.getName(), SharePopup.FileType2.MULTI_IMAGE, list, false);
            }

        } else if (id == R.id.ll_print) {

        } else if (id == R.id.ll_del) {//删除
            if (null != deleteDialog) {
                deleteDialog.dismiss();
            }
            // Deleting the only page deletes the whole task, so the prompt warns about that.
            String prompt = imageBeanList.size() == 1 ? "删除全部图片，当前扫描任务也同步删除，是否确认删除？" : "确认删除这张图片吗？";
            List<DocumentRecord2> pdfList = DataManager2.getPdfRecordsByTaskOrLocal(task.getTask_id(), task.getLocal_id());
            CheckBoxTipDialog tipDialog = new CheckBoxTipDialog(this);
            tipDialog.cancelText = "取消";
            tipDialog.confirmText = "确认";
            tipDialog.title = prompt;
            tipDialog.checkBoxText = "同时删除PDF存档记录";
            // The option to delete PDF records is offered only when the last page is being deleted
            // and the task has PDF records.
            tipDialog.checkBoxVisible = 1==imageBeanList.size()&&pdfList.size()!=0;
            tipDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                @Override
                public void onConfirm(boolean checkBox) {
                    // The list may have been emptied while the dialog was open, and current would
                    // then point at nothing.
                    if (imageBeanList.isEmpty()){
                        return;
                    }
                    ScanImage image = imageBeanList.get(current);
                    // The page is marked deleted in storage before it is removed from the list.
                    image.setDeleted(true);
                    DataManager2.updateBitmap(image);
                    imageBeanList.remove(current);
                    //删除完了
                    if (imageBeanList.isEmpty()) {
                        // When the box is checked, the PDF files for every PDF record linked to
                        // the task are removed.
                        if (checkBox) {
                            ScanFileRecord[] records = new ScanFileRecord[1];
                            records[0] = task;
                            List<DocumentRecord2> pdfList = DataManager2.getPdfRecordsForScanners(records);
                            for (DocumentRecord2 item : pdfList) {
                                ScanUtils.deletePdfFiles(item);
                            }
                        }
                        // With no pages left, the task itself is marked deleted and the main
                        // screen is opened.
                        task.setDeleted(true);
                        DataManager2.updateScanner(task, true);//删除数据库相关
                        startActivity(new Intent(SinglePagePreViewActivity.this, CloudScannerMainActivity.class));
                    } else {
                        // The pages are renumbered so each stored index matches its new position;
                        // for example, removing index 1 from three pages leaves indexes 0 and 1.
                        for (int i = 0; i < imageBeanList.size(); i++) {
                            imageBeanList.get(i).setIndex(i);
                        }
                        adapter.notifyDataSetChanged();
                        DataManager2.saveBitmaps(imageBeanList);
                        if (task != null) {
                            task.setNum(imageBeanList.size());
                            task.setUpdate(true);
                            // The first remaining page becomes the task's cover.
                            task.setImageUrl(imageBeanList.get(0).getEnhancePath());
                            DataManager2.updateScanner(task, true);

                        }
                        // Deleting the last page moves current back by one; for example, 4 in a
                        // list now holding four pages becomes 3.
                        if (current >= imageBeanList.size()) {
                            current--;
                        }
                        if (current <= 0) {
                            current = 0;
                        }
                        recyclerView.scrollToPosition(current);
                        pageIndicator.setText(String.format("%s/%s", current + 1, imageBeanList.size()));
                        refreshIndicator();//刷新
                    }
                }

                @Override
                public void onCancel(boolean checkBox) {

                }
            };
            deleteDialog = tipDialog;
            tipDialog.setCancelable(false);
            tipDialog.show();
        }
    }

    public CheckBoxTipDialog deleteDialog;
    public SharePopup exportDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != deleteDialog && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (null != filterPopup && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (null != exportDialog) {
            exportDialog.dismiss();
        }
        if (null != deleteDialog) {
            deleteDialog.dismiss();
        }
        if (null != filterPopup) {
            filterPopup.dismiss();
        }
        if (null != executor) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Created in initViews; every worker-thread result reaches the UI through it.
     */
    public PreviewHandler previewHandler;
    public TextView titleView;

    @Override
    public void initViews() {
        SyncManager.getInstance().cancel();
        executor = Executors.newSingleThreadExecutor();
        previewHandler = new PreviewHandler(this);
        new Thread(new SinglePagePreloader(this)).start();
        titleView.setText(task.getName());
        adapter.setNewData(imageBeanList);
        recyclerView.scrollToPosition(current);
        refreshIndicator();

        if (isEditable) {
            // Editable mode fits 4.6 item slots across the screen (1080 px gives 234 px each);
            // read-only mode uses half-screen slots and hides the editing buttons.
            itemWidth = (int) (AppUtils2.getScreenWidth() / 4.6);
        } else {
            itemWidth = AppUtils2.getScreenWidth() / 2;
            findViewById(R.id.ll_replace).setVisibility(View.GONE);
            findViewById(R.id.ll_render).setVisibility(View.GONE);
            findViewById(R.id.ll_crop).setVisibility(View.GONE);
            findViewById(R.id.ll_del).setVisibility(View.GONE);
        }
        LinearLayout linearLayout = findViewById(R.id.ll_single_container);
        // Every child of the bottom container gets the same fixed width, which showFilterPopup
        // uses to centre its popup.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.getChildAt(i).setLayoutParams(params);
        }
    }

    /**
     * Slot width of each bottom-bar button, set in initViews.
     */
    public int itemWidth;
    public boolean isEditable;

    public PhotoPreviewAdapter adapter;
    public PreviewRecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_single_page_preview2;
    }

    @Override
    public void parseParams() {
        this.imageBeanList = (ArrayList<ScanImage>) getIntent().getSerializableExtra("photoList");
        this.isEditable = getIntent().getBooleanExtra("isEditAble", false);
        this.current = getIntent().getIntExtra("position", 0);
        this.task = isEditable ? DataManager2.getScannerResultByLocalId(imageBeanList.get(0).getTaskId()) : DataManager2.getScannerResultByTaskId(imageBeanList.get(0).getTaskId());
        if (task == null) {
            throw new RuntimeException("参数错误");
        }
    }

    /**
     * Set only in onActivityResult for a replaced page; border detection, cropping and the 513
     * refresh all act on this bean.
     */
    public ScanImage currentBean;

    @Override
    public void onPhotoClick() {
        isFullScreen = !isFullScreen;
        if (isFullScreen) {
            findViewById(R.id.layout_title).setVisibility(View.GONE);
            findViewById(R.id.tvSend).setVisibility(View.GONE);
            findViewById(R.id.cl_direct).setVisibility(View.GONE);
            findViewById(R.id.rl_scanner_single).setBackgroundResource(R.color.cls_color_black);
            findViewById(R.id.rl_scanner_single).setPadding(0, 0, 0, 0);
        } else {
            int padding = AppUtils2.dpToPxRounded(20);
            findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tvSend).setVisibility(View.VISIBLE);
            findViewById(R.id.cl_direct).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_scanner_single).setBackgroundResource(R.color.cls_color_gray_33);
            findViewById(R.id.rl_scanner_single).setPadding(padding, padding, padding, padding);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(current);
    }


    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", task);
        bundle.putBoolean("isAuto", true);
        AppUtils.startActivity(this, ScannerPreviewActivity.class, bundle);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }


    /**
     * Returns its argument unchanged and stores nothing.
     */
    public static boolean setEnhanceReady(boolean isReady) {
        return isReady;
    }


    public final void detectBordersAsync() {
        // The start time is taken when the job is queued, so the total time that detectBorders
        // logs includes waiting on the executor.
        long startTime = System.currentTimeMillis();
        executor.execute(() -> detectBorders(startTime));
    }

    /**
     * Maps the first, second and third options to modes -1, 10 and 17 and closes the popup. Calls
     * with isChecked false are ignored, since checking one option unchecks the previous one.
     */
    private void onPopOptionChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            int id = compoundButton.getId();
            if (id == R.id.btn_pop_one) {
                changeEnhance(-1);
            } else if (id == R.id.btn_pop_two) {
                changeEnhance(10);
            } else if (id == R.id.btn_pop_three) {
                changeEnhance(17);
            }
            if (null != filterPopup && filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }
    }

    @Override
    public void onPreInit() {
        titleView = findViewById(R.id.tvTitle);
        findViewById(R.id.ivRightMore).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.m_recycler_view);
        adapter = new PhotoPreviewAdapter(R.layout.cls_item_single_preview, null, this);
        adapter.clickListener = (this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                View snapView = snapHelper.findSnapView(layoutManager);
                // No view is snapped during some scroll states, and current is then left
                // unchanged.
                if (snapView == null) {
                    return;
                }
                current = layoutManager.getPosition(snapView);
                refreshIndicator();
            }
        });
        pageIndicator = findViewById(R.id.tv_indicate);
        prevButton = findViewById(R.id.iv_prev);
        nextButton = findViewById(R.id.iv_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.ll_replace).setOnClickListener(this);
        findViewById(R.id.ll_render).setOnClickListener(this);
        findViewById(R.id.ll_crop).setOnClickListener(this);
        findViewById(R.id.ll_del).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ll_output).setOnClickListener(this);
        findViewById(R.id.ll_print).setOnClickListener(this);
    }

    /**
     * Returns the four corners as floats, each coordinate limited to 0 through the image width (x)
     * or height (y), or the full image rectangle when corners is null, or null when the size is
     * unknown. For example, a 1000x800 image with corners -5,10, 1020,0, 990,810, 3,795 gives
     * 0,10, 1000,0, 990,800, 3,795.
     */
    public static float[] clampCorners(int[] imageSize, int[] corners) {
        if (imageSize == null) return null;

        float[] outCorners;
        if (corners == null) {
            // The full-image rectangle is listed clockwise from the top-left corner.
            outCorners = new float[]{0, 0, imageSize[0], 0, imageSize[0], imageSize[1], 0, imageSize[1]};
        } else {
            outCorners = new float[8];
            for (int i = 0; i < 8; i++) {
                outCorners[i] = corners[i];
            }

            for (int i = 0; i < 4; i++) {
                if (outCorners[i * 2] < 0) {
                    outCorners[i * 2] = 0;
                }
                if (outCorners[i * 2 + 1] < 0) {
                    outCorners[i * 2 + 1] = 0;
                }
                if (outCorners[i * 2] > imageSize[0]) {
                    outCorners[i * 2] = imageSize[0];
                }
                if (outCorners[i * 2 + 1] > imageSize[1]) {
                    outCorners[i * 2 + 1] = imageSize[1];
                }
            }
        }

        return outCorners;
    }

    public static int[] getImageBounds(String path) {
        // Decodes only the header, so no bitmap memory is used. The result is width and height, or
        // null when the file cannot be read.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inSampleSize = 1;
        BitmapFactory.decodeFile(path, o);
        if (o.mCancel || o.outWidth == -1 || o.outHeight == -1) {
            String msg = "getImageBound error " + path;
            return null;
        }
        return new int[]{o.outWidth, o.outHeight};
    }
}
