/*
 * Previews one scan task of the identity, bank or household type. It either saves freshly captured
 * photos through IdentityPreviewPresenter or loads the photos of an existing record from
 * DataManager2. It then inflates the view stub that matches the task type and fills a bottom
 * operation bar whose actions open other screens, dialogs or sync jobs. For tasks with a local id
 * it starts the ScannerSDK on a background thread; ActivityHandler then chains border detection,
 * trim-and-enhance and composition of the pages into one A4 JPEG, and color-filter changes
 * re-enhance every photo on a single-thread executor. Sync results and tag changes arrive as
 * EventBus events and reload the task record from DataManager2.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.WeakAsyncTask;
import app.scanner.BasePresenter;
import app.scanner.CheckBoxTipDialog;
import app.scanner.ColorFilterPopup;
import app.scanner.CropTypeDialog;
import app.scanner.EditParams;
import app.scanner.EvaluateDialog;
import app.scanner.IdentityPreviewPresenter;
import app.scanner.ImageGroup;
import app.scanner.KeyboardUtils;
import app.scanner.DataManager2;
import app.scanner.ProcessingDialog;
import app.scanner.RoundedCornersTransformation;
import app.scanner.SaveEnhancedImageThread;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanProcessEvent;
import app.scanner.ScanRecordHelper;
import app.scanner.ScannerSdkHelper;
import app.scanner.ShareExportDialog;
import app.scanner.ShareExportListener;
import app.scanner.SharePopup;
import app.scanner.SimpleTextWatcher;
import app.scanner.SingleCropLauncher;
import app.scanner.SyncManager;
import app.scanner.TagReportEvent;
import app.scanner.TipDialog;
import app.scanner.TipDialog2;
import app.scanner.ToastUtils2;
import app.scanner.UploadResult;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.homepage.widget.LabelListTextView2;
import cn.evledex.cloudscanner.homepage.widget.NormalEditText;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;
import cn.evledex.cloudscanner.homepage.widget.photoview.PhotoView;

import com.intsig.scanner.ScannerSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.Subscribe;

/**
 * 身份 银行 户口本 预览页面
 */
public class IdentityPreviewActivity extends BaseActivity2 implements View.OnClickListener, OperationBarView.OnItemClickListener {

    /**
     * Counts photos whose trim-and-enhance pass finished (message 513). Modes 2, 3 and 4 need two
     * of these before the pages are composed; mode 5 needs one.
     */
    public int loadedCount;
    /**
     * Task name from the intent, passed to the presenter's saveTask when no record exists yet.
     */
    public String taskName;
    /**
     * Value of the "isUpload" extra, forwarded to saveTask together with the tag ids below.
     */
    public boolean upload;
    public String tagIds;
    /**
     * Record being previewed. It is null until the presenter saves new photos, and it is restored
     * from saved state under the key "entity".
     */
    public ScanFileRecord task;
    public boolean backToMain = true;//返回时是否回到主界面
    /**
     * A single thread, so enhanceAll passes run one at a time in the order they were queued; it is
     * shut down in onDestroy.
     */
    public ExecutorService executor;
    public static final int defaultIndex = 0;
    public UnderLineTextView titleText;
    public ViewStub identityStub;
    public ViewStub bankStub;
    public ViewStub householdStub;
    public PhotoView previewPhoto;
    public RelativeLayout editLayout;
    public OperationBarView operationBar;
    public LabelListTextView2 labelView;

    /**
     * Toggled by tapping the preview image; while true, the title, tip, edit area and operation
     * bar are hidden and the preview margins drop to zero.
     */
    public boolean singlePreviewMode = false;
    public CheckBoxTipDialog deleteDialog;
    /**
     * The evaluation dialog can only appear on the first back press; later presses skip straight
     * to navigation.
     */
    public boolean firstBack = true;
    /**
     * True only when this screen saved a new task in initViews; together with the presenter's
     * evaluate flag it decides whether to show the evaluation dialog.
     */
    public boolean loading = false;
    public Handler cropHandler; // 处理裁剪线程
    /**
     * Receives the pipeline messages 256, 512, 513, 515 and 516 on the main thread; created by
     * initProcessor.
     */
    public ActivityHandler mainHandler;
    public SharePopup progressDialog;
    public CropTypeDialog exportDialog;
    // 文件导出
    public ShareExportDialog saveDialog;
    public ProcessingDialog processingDialog;

    /**
     * Random UUID made for each sync enqueue; scanUpdate(ScanProcessEvent) ignores any event that
     * does not carry this id.
     */
    public String notifyId;
    /**
     * True only when the task has a non-empty local id; it enables renaming, label editing, the
     * full operation set and photo cropping.
     */
    public boolean editable;
    public TipDialog deletedDialog;
    /**
     * Shared by onClick and onItemClick, so the 600 ms debounce applies across both kinds of tap.
     */
    public long lastClickTime;
    /**
     * Photos as returned by DataManager2.getNonTypeSevenBitmapsByTaskId, or as passed in the
     * intent; index 0 is the front page.
     */
    public ArrayList<ScanImage> resultPhotos = new ArrayList<>();
    /**
     * Current enhancement type. The default 17 is the value the "enhance" filter option maps to,
     * and it is replaced by the first photo's stored value whenever photos load.
     */
    public int enhanceType = 17;//增强选项
    /**
     * Task type. It is first read from the intent, then overwritten with task.getType() in
     * setupOperationBar; it selects the stub and how many pages are composed.
     */
    public int mode;
    public ScannerSDK scanner; // 扫描SDK接口
    public int contextId; // 线程上下文id
    public String taskId;//文件id
    /**
     * Reset to null and rewritten by each DetectBorderTask run; it holds the raw eight-value
     * result of the latest detection.
     */
    public int[] detectedBorder; // 检测到的原始边框
    public NormalEditText renameEdit;
    public PopupWindow renamePopup;
    public PopupWindow colorFilterPopup;

    @Override
    public void onPreInit() {
        // Cancels any SyncManager work that is already running before this screen builds its
        // views.
        SyncManager.getInstance().cancel();
        executor = Executors.newSingleThreadExecutor();
        operationBar = findViewById(R.id.bottom_layout);
        titleText = findViewById(R.id.tvTitle);
        titleText.setOnClickListener(this);
        labelView = findViewById(R.id.labelListText);
        identityStub = findViewById(R.id.vs_identity);
        bankStub = findViewById(R.id.vs_bank);
        householdStub = findViewById(R.id.vs_household);

        TextView scanTip = findViewById(R.id.tv_scan_tip);
        RelativeLayout microLayout = findViewById(R.id.rv_content);
        previewPhoto = findViewById(R.id.iv_single_preview);
        // Lets the user pinch-zoom the preview; onClick resets zoom and offset when toggling
        // full-screen mode.
        previewPhoto.zoomEnabled = true;
        previewPhoto.setOnClickListener(this);
        editLayout = findViewById(R.id.rv_edit);
        editLayout.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        // The right-hand more button is not used on this screen.
        findViewById(R.id.ivRightMore).setVisibility(View.GONE);
    }

    @Override
    public BasePresenter createPresenter() {
        return new IdentityPreviewPresenter(this);
    }

    @Override
    public void parseParams() {
        // On restore, only the task comes back; resultPhotos, mode and the other extras are not
        // saved, so initViews reloads the photos from DataManager2.
        Bundle savedState = savedInstanceState;
        if (savedState != null) {
            task = (ScanFileRecord) savedState.getSerializable("entity");
            return;
        }
        task = (ScanFileRecord) getIntent().getSerializableExtra("entity");
        resultPhotos = (ArrayList<ScanImage>) getIntent().getSerializableExtra("resultPhotos");
        mode = getIntent().getIntExtra("mode", 0);
        taskName = getIntent().getStringExtra("taskName");
        upload = getIntent().getBooleanExtra("isUpload", false);
        tagIds = getIntent().getStringExtra("tagIds");
        backToMain = getIntent().getBooleanExtra("backToMain", true);
        // At least one of "entity" or "resultPhotos" must be supplied; otherwise the screen fails
        // fast.
        if (task == null && resultPhotos == null) {
            throw new RuntimeException("参数错误");
        }
        if (resultPhotos != null) {
            // A supplied photo list must be non-empty, because the enhancement type is read from
            // its first element.
            enhanceType = resultPhotos.get(0).getEnhance();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_identity_preview;
    }

    @Override
    public void initViews() {
        // No record yet: show loading, remember that this screen created the task (for the
        // evaluation dialog), and let the presenter persist the photos.
        if (task == null) {
            loadingDialog.show(getString(R.string.cls_loading));
            loading = true;
            ((IdentityPreviewPresenter) presenter).saveTask(resultPhotos, mode, taskName, tagIds, upload);
        } else {
            titleText.setText(task.getName());
            // A local id means the task was made on this device, so it becomes editable and the
            // SDK is started; passing false means the init code is not forwarded, so no border
            // detection runs here.
            if (!TextUtils.isEmpty(task.getLocal_id())) {
                editable = true;//可编辑
                resultPhotos = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getLocal_id());
                if (resultPhotos != null) {
                    enhanceType = resultPhotos.get(0).getEnhance();
                }
                initProcessor(false);
            } else {
                // Read-only task keyed by its server id. The photos are sorted by index ascending,
                // so stored indices 1,0 become 0,1 and the front page is first.
                resultPhotos = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getTask_id());
                if (resultPhotos != null) {
                    Collections.sort(resultPhotos, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
                    enhanceType = resultPhotos.get(0).getEnhance();
                }
            }
            // Only tasks with a server id ask the presenter to fetch remote files.
            if (task.getTask_id() != null) {
                ((IdentityPreviewPresenter) presenter).loadTaskFiles(task);
            }
            setupOperationBar();
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: taps at 1000 ms and 1400 ms differ by 400, which is under 600, so the second
        // tap is ignored.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 600L) {
            return;
        }
        lastClickTime = time;
        int id = v.getId();
		if (id == R.id.ivBack) {
			onBackPressed();
		} else if (id == R.id.tvTitle) {
			if (editable) {
				showRenamePopup(v);
			}
        } else if (id == R.id.iv_rename_del) {
            renameEdit.setText("");
        } else if (id == R.id.tv_rename) {//重命名弹框确认
            // Empty input shows a toast. An unchanged name just closes the popup. Otherwise the
            // name is used only if no stored record already has it; then the title, record and
            // rename flag are updated and persisted.
            String newName = renameEdit.getText().toString();
            if (TextUtils.isEmpty(newName)) {
                ToastUtils2.showBottomToast("请输入任务名称");
            } else if (newName.equals(task.getName())) {
                if (renamePopup != null && renamePopup.isShowing()) {
                    renamePopup.dismiss();
                }
            } else {
                List<ScanFileRecord> list = DataManager2.getScannerResultsByName(newName);
                if (list.size() == 0) {//该任务名可用
                    if (renamePopup != null && renamePopup.isShowing()) {
                        renamePopup.dismiss();
                    }
                    titleText.setText(newName);
                    task.setName(newName);
                    task.setRename(true);
                    DataManager2.updateScanner(task, true);
                } else {
                    ToastUtils2.showToast("该任务名已存在");
                }
            }
        } else if (id == R.id.rv_edit) {//点击编辑
			// The editor needs the composed image path; if it is still empty, the downloading tip
			// is shown instead.
			if (task == null || TextUtils.isEmpty(task.getImageUrl())) {
				ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
				return;
			}
			Intent intent = new Intent(context, ImageEditActivity.class);
			intent.putExtra("url", task.getImageUrl());
			context.startActivity(intent);
        } else if (id == R.id.iv_single_preview) {
            // Each tap flips full-screen mode. The scan tip stays hidden in full screen and for
            // editable tasks.
            singlePreviewMode = !singlePreviewMode;
            findViewById(R.id.layout_title).setVisibility(singlePreviewMode ? View.GONE : View.VISIBLE);
            findViewById(R.id.tv_scan_tip).setVisibility(singlePreviewMode || editable ? View.GONE : View.VISIBLE);
            findViewById(R.id.rv_edit).setVisibility(singlePreviewMode ? View.GONE : View.VISIBLE);
            findViewById(R.id.bottom_layout).setVisibility(singlePreviewMode ? View.GONE : View.VISIBLE);
            ConstraintLayout.LayoutParams lp  = (ConstraintLayout.LayoutParams) previewPhoto.getLayoutParams();
            // Normal-mode margins are 15, 10, 15 and 20 dp (left, top, right, bottom); full-screen
            // mode uses 0 on every side.
            lp.leftMargin = singlePreviewMode ? 0 : AppUtils2.dpToPxRounded(15);
            lp.topMargin = singlePreviewMode ? 0 : AppUtils2.dpToPxRounded(10);
            lp.rightMargin = singlePreviewMode ? 0 : AppUtils2.dpToPxRounded(15);
            lp.bottomMargin = singlePreviewMode ? 0 : AppUtils2.dpToPxRounded(20);
            previewPhoto.setLayoutParams(lp);
            if (task == null || TextUtils.isEmpty(task.getImageUrl())) {
                return;
            }
            File file = new File(task.getImageUrl());
            // 重置缩放与平移
            previewPhoto.displayMatrix.reset();
            previewPhoto.applyDisplayMatrix();
            previewPhoto.currentScale = 1.0F;
            previewPhoto.offsetX = 0;
            previewPhoto.offsetY = 0;
            Glide.with(context)
                    .load(file)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, file.length())))
                    .into(previewPhoto);

        } else if (id == R.id.labelListText) {
            // Marks labels as possibly changed so onResume can trigger a resync.
            TaskManagerLabelActivity.start(this, task);//编辑标签
			labelChanged = true;
        }
    }

    /**
     * Set when the label screen is opened; onResume consumes it to enqueue a sync for an uploaded,
     * updated task.
     */
    public boolean labelChanged = false;

    public final void setupOperationBar() {
        // The stored task type takes precedence over the mode extra from the intent.
        mode = task.getType();
        Runnable sth = null;
        // Types 2 and 3 share the identity stub, 5 uses the bank stub and 4 the household stub;
        // any other type inflates no stub.
        switch (mode) {
            case 2:
            case 3:
                sth = identityStub::inflate;
                break;
            case 5:
                bankStub.inflate();
                break;
            case 4:
                householdStub.inflate();
                break;
        }
        if (sth != null) {
            sth.run();
        }

        // Records the task id from the first photo, which the event handlers later match against.
        // Photo 0 goes into iv_step_one and every later photo into iv_step_next, so with three
        // photos the third replaces the second.
        if (resultPhotos != null && resultPhotos.size() > 0) {
            // 设置ID，并显示增强图
            taskId = resultPhotos.get(0).getTaskId();
            for (int i = 0; i < resultPhotos.size(); i++) {
                ScanImage photo = resultPhotos.get(i);
                int imgRes;
                if (i == 0) {
                    imgRes = R.id.iv_step_one;
                } else {
                    imgRes = R.id.iv_step_next;
                }
                // A photo without an enhanced file shows the default list placeholder.
                if (photo.getEnhancePath() == null) {
                    ((ImageView) findViewById(imgRes)).setImageResource(R.drawable.cls_ic_scan_list_default);

                } else {
                    ((ImageView) findViewById(imgRes)).setImageBitmap(BitmapFactory.decodeFile(photo.getEnhancePath()));
                }
            }
        }
        titleText.setShowUnderLine(editable);
        labelView.setEditable(editable);
        // Removes the end margin and centering rule and caps the title width at the screen width
        // minus 203 dp.
        if (titleText.getLayoutParams() != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            lp.setMarginEnd(0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            titleText.setMaxWidth(AppUtils2.getScreenWidth() - AppUtils2.dpToPxRounded(203));
        }
        // Editable tasks get share, crop, watermark, true size (type 2 only), label, PDF, save,
        // color filter, rename, delete and upload. Read-only tasks get share, watermark, true size
        // (type 2 only) and PDF.
        if (editable) {
            List<OperationBarView.OperationItem> items = new ArrayList<>();
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_crop, getString(R.string.cls_crop), OperationBarView.OperationType.CROP));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark, getString(R.string.cls_water_mark), OperationBarView.OperationType.WATER_MARK));
            if(task.getType() == 2)
			{
				items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_identity_true_size, getString(R.string.scanner_true_size), OperationBarView.OperationType.TRUE_SIZE));
			}
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_label, getString(R.string.cls_label), OperationBarView.OperationType.LABEL));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_pdf, getString(R.string.cls_scanner_pdf_record), OperationBarView.OperationType.PDF));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_image, getString(R.string.cls_save_photo), OperationBarView.OperationType.SAVE_BITMAP));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_color_filter, R.mipmap.cls_operate_bar_color_filter_selected, getString(R.string.cls_color), OperationBarView.OperationType.COLOR_FILTER));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_rename, getString(R.string.cls_rename), OperationBarView.OperationType.RENAME));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete, getString(R.string.scanner_del), OperationBarView.OperationType.DELETE));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_task_upload, getString(R.string.scanner_task_upload), OperationBarView.OperationType.UPLOAD));
            operationBar.items = items;
            operationBar.listener = this;
            operationBar.items = items;
            operationBar.refreshItems();
            // INVISIBLE keeps the tip's layout space while hiding it for editable tasks.
            findViewById(R.id.tv_scan_tip).setVisibility(View.INVISIBLE);
            labelView.setOnClickListener(this);
        } else {
            List<OperationBarView.OperationItem> items = new ArrayList<>();
			items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
			items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark, getString(R.string.cls_water_mark), OperationBarView.OperationType.WATER_MARK));
			if(task.getType() == 2)
			{
				items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_identity_true_size, getString(R.string.scanner_true_size), OperationBarView.OperationType.TRUE_SIZE));
			}
			items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_pdf, getString(R.string.cls_scanner_pdf_record), OperationBarView.OperationType.PDF));
            operationBar.items = items;
            operationBar.listener = this;
            operationBar.items = items;
            operationBar.refreshItems();
            findViewById(R.id.tv_scan_tip).setVisibility(View.VISIBLE);
        }
        // Loads the composed image into the preview and refreshes the upload item's state.
        refreshPreview();
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        // Uses the same lastClickTime as onClick, so a bar tap within 600 ms of any other tap is
        // dropped.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 600L) {
            return;
        }
        lastClickTime = time;
        switch (item.type) {
            case UPLOAD: {//同步
                if (task == null) {
					return;
				}
				// Marks the task for upload and persists it, then enqueues an ImageGroup under the
				// SyncManager lock; the fresh notifyId lets scanUpdate recognise this job's
				// result.
				task.setUpload(true);
				DataManager2.updateScanner(task, true);
				if (loadingDialog != null) {
					loadingDialog.show("同步中");
				}
				notifyId = UUID.randomUUID().toString();
				SyncManager syncManager = SyncManager.getInstance();
				ImageGroup group = new ImageGroup(notifyId, task);
				synchronized (syncManager) {
					syncManager.enqueue(group, false);
				}
			}
			break;
            case SHARE: {
                // Proceeds only when storage permission is already granted; request code 102 is
                // passed to the permission check.
                if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102,null)) {
                    if (saveDialog != null) {
                        saveDialog.dismiss();
                    }
					saveDialog = new ShareExportDialog(context, new ShareExportListener(this));
					saveDialog.showLongImage = false;
					saveDialog.show();
				}
			}
			break;
            case CROP: {
                // Bank cards (mode 5) have one page, so cropping opens directly at position 0.
                // Other types first show CropTypeDialog to pick a page.
                if (mode == 5) {
                    EditParams data = new EditParams(task.getType(), task.getExpType(), EditParams.DealType.CROP_PHOTO);
                    data.setPosition(0);
                    data.setTask(task);
                    data.setList(resultPhotos);
                    data.setBean(resultPhotos.get(0));
                    Intent intent = new Intent(this, SingleCropActivity.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                } else {
                    if (exportDialog != null && exportDialog.isShowing()) {
						exportDialog.dismiss();
					}
					exportDialog = new CropTypeDialog(this, new SingleCropLauncher(this));
					exportDialog.show();
				}
			}
			break;
            case WATER_MARK: {
                // The watermark screen receives the composed image wrapped as a single photo.
                if (!TextUtils.isEmpty(task.getImageUrl())) {
					ScanImage photo = new ScanImage();
					photo.setEnhancePath(task.getImageUrl());
					ArrayList<ScanImage> photos = new ArrayList<>();
					photos.add(photo);
					CloudWaterMarkActivity.start(this, task, photos, true);
				} else {
					ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
				}
			}
			break;
            case SAVE_BITMAP: {
                if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102,null)) {
					// Exports only the composed image, through the presenter.
					if (!TextUtils.isEmpty(task.getImageUrl())) {
						ArrayList<String> list = new ArrayList<>();
						list.add(task.getImageUrl());
						((IdentityPreviewPresenter) presenter).exportFiles(list);
					} else {
						ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
					}
				}
			}
			break;
            case TRUE_SIZE: {
                // True size needs every photo to have an enhanced file; a null list or any empty
                // path shows the downloading tip and stops.
                if (resultPhotos != null) {
                    Iterator<ScanImage> iterator = resultPhotos.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.isEmpty(iterator.next().getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }
                    }
                } else {
                    ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                    return;
                }
                Bundle args = new Bundle();
                args.putSerializable("task", task);
                AppUtils.startActivity(this, IdentityTrueSizeViewPaperActivity.class, args);
            }
            break;
            case DELETE: {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                // Confirming marks the task deleted and persists it rather than removing it, then
                // leaves through onBackPressed.
                deleteDialog = new CheckBoxTipDialog(context);
                deleteDialog.cancelText = "取消";
                deleteDialog.confirmText = "确认";
                deleteDialog.checkBoxVisible = false;
                deleteDialog.title = "当删除全部图片，当前扫描任务也同步删除，是否确认删除？";
                deleteDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                    @Override
                    public void onCancel(boolean state) {

                    }

                    @Override
                    public void onConfirm(boolean state) {
                        task.setDeleted(true);
                        DataManager2.updateScanner(task, true);
                        onBackPressed();
                    }
                };
                deleteDialog.show();
            }
            break;
            case RENAME:
            	// Anchors the rename popup over the title, as a title tap does.
            	showRenamePopup(titleText);
            	break;
            case LABEL: //编辑标签
			{
				TaskManagerLabelActivity.start(this, task);
				labelChanged = true;
			}
			break;
            case PDF: //导出pdf列表
			{
				Intent intent = new Intent(this, PdfRecordListActivity.class);
				intent.putExtra("localId", task.getLocal_id());
				intent.putExtra("taskId", task.getTask_id());
				intent.putExtra("taskName", task.getName());
				startActivity(intent);
			}
			break;
            case COLOR_FILTER: //颜色过滤
			{
				// A second tap closes the popup again, since showColorFilterPopup toggles.
				showColorFilterPopup();
            }
            break;
        }
    }


    public final void initProcessor(boolean handleResult) {
        // The SDK thread below sends the init code as a message's what to cropHandler;
        // CropHandlerCallback rewraps it as message 256 for mainHandler.
        mainHandler = new ActivityHandler(this);

        // Dedicated looper thread named "crop"; onDestroy quits its looper.
        final HandlerThread cropThread = new HandlerThread("crop");
        cropThread.start();
        cropHandler = new Handler(cropThread.getLooper(), new CropHandlerCallback());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 初始化native
                scanner = ScannerSdkHelper.getInstance(IdentityPreviewActivity.this);
                contextId = scanner.initThreadContext();
                passThrough(ScannerSdkHelper.initCode == 0);
                if (handleResult) {
                    cropHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
                }
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The color popup is positioned from the bar's height, so it is closed rather than re-laid
        // out after a rotation; the open dialogs re-apply their window sizes instead.
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.applyWindowParams();
        }
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.adjustWindow();
        }
    }

    /**
     * 根据任务的同步状态刷新同步按钮的提示与可用状态
     */
    public final void updateUploadItem(boolean isUpdate) {
        // Three states: not uploaded gives an enabled item with a "not yet synced" note. Uploaded
        // and unchanged gives a disabled "already synced" item. Uploaded and changed gives an
        // enabled "changed" item. Read-only or missing tasks leave the bar as it is.
        List<OperationBarView.OperationItem> items = operationBar.getData();
        if (!editable || task == null) {
            return;
        }
        for (OperationBarView.OperationItem operationItem : items) {
            if (operationItem.type == OperationBarView.OperationType.UPLOAD) {
                if(task.isUpload()) {
                    if(!isUpdate) {
                        operationItem.enabled = false;
                        operationItem.extra = "（当前任务已完成同步）";
                    } else {
                        operationItem.enabled = true;
                        operationItem.extra = "（检测到任务发生了变化）";
                    }
                } else {
                    operationItem.enabled = true;
                    operationItem.extra = "（当前任务尚未同步）";
                }
                operationBar.items = items;
                operationBar.refreshItems();
                // Only the first UPLOAD item is updated.
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (task != null) {
            ((IdentityPreviewPresenter)presenter).loadLabels(task);
            updateUploadItem(task.isUpdate());
			// Auto-resync after label editing only for tasks already uploaded and flagged updated;
			// labelChanged is cleared only in this branch.
			if (task.isUpdate() && task.isUpload() && labelChanged) 
			{
				labelChanged = false;
				notifyId = UUID.randomUUID().toString();
				SyncManager syncManager = SyncManager.getInstance();
				ImageGroup group = new ImageGroup(notifyId, task);
				synchronized (syncManager) {
					syncManager.enqueue(group, false);
				}
			}
        }
    }

    public final void showRenamePopup(View view) {
        // Calling this while the popup shows closes it, so the rename action and a title tap both
        // toggle it.
        if (renamePopup != null && renamePopup.isShowing()) {
            renamePopup.dismiss();
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.cls_pop_top_edit_scan, null);
            renamePopup = new ColorFilterPopup(layout, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that touches outside the popup can dismiss it;
            // dismissing restores the title bar.
            renamePopup.setBackgroundDrawable(new BitmapDrawable());
            renamePopup.setOutsideTouchable(true);
            renamePopup.setFocusable(true);
			renamePopup.setOnDismissListener(() -> restoreTitleBar());

            renameEdit = layout.findViewById(R.id.et_rename);
            layout.findViewById(R.id.tv_rename).setOnClickListener(this);
            layout.findViewById(R.id.iv_rename_del).setOnClickListener(this);
            String taskName = titleText.getText().toString().trim();
            renameEdit.setText(taskName);
            InputFilter[] filters = new InputFilter[1];
            // The filter allows 31 characters and the watcher trims to 30. Pasting 31 characters
            // passes the filter, then the watcher shows a throttled toast and deletes from index
            // 30, leaving 30.
            filters[0] = new InputFilter.LengthFilter(31);
            renameEdit.applyCharFilter(filters);
            renameEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 30) {
                        ToastUtils2.showToastThrottled("标题最长为30字");
                        s.delete(30,s.length());
                    }
                }
            });
            // The popup opens at the title's window position so the edit field covers it; the
            // title and labels are hidden meanwhile.
            int locations[] = new int[2];
            view.getLocationInWindow(locations);
            int x = locations[0];
            int y = locations[1];

            renamePopup.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
            titleText.setVisibility(View.INVISIBLE);
            labelView.setVisibility(View.INVISIBLE);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // restoreTitleBar sets alpha back to 1 when the popup is dismissed.
            lp.alpha = 0.9f; //设置本身透明度
            getWindow().setAttributes(lp);
            // Waits 200 ms before opening the keyboard and moving the cursor to the end of the
            // text.
            renameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(renameEdit);
                    Editable etext = renameEdit.getText();
                    if(etext == null) {
                        return;
                    }
                    Selection.setSelection(etext, etext.length());
                }
            },200);
        }
    }

    private void restoreTitleBar() {
        titleText.setVisibility(View.VISIBLE);
        labelView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //根据传来的增强类型进行增强
        resultPhotos = (ArrayList<ScanImage>) intent.getSerializableExtra("photoList");
        if (resultPhotos == null || resultPhotos.size() == 0) {
            return;
        }
        enhanceType = resultPhotos.get(0).getEnhance();

        // Reloads the page thumbnails; iv_step_next is filled only when a second photo exists.
        Glide.with(this)
                .load(resultPhotos.get(0).getEnhancePath())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, new File(resultPhotos.get(0).getEnhancePath()).length())))
                .into((ImageView) findViewById(R.id.iv_step_one));
        if (resultPhotos.size() > 1) {
            Glide.with(this)
                    .load(resultPhotos.get(1).getEnhancePath())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, new File(resultPhotos.get(1).getEnhancePath()).length())))
                    .into((ImageView) findViewById(R.id.iv_step_next));
        }
        // Locks on the activity, the same lock generateAndStartTask uses, so two compositions do
        // not write the A4 file at once. A failed composition is printed and no save thread
        // starts.
        synchronized (IdentityPreviewActivity.this) {
            String a4File = null;
            try {
                a4File = saveToA4File();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (a4File != null) {
                new SaveEnhancedImageThread(IdentityPreviewActivity.this, a4File, true).start();
            }
        }
    }

    public final String saveToA4File() {
        Bitmap composeBmp = null;
        // Mode 5 composes one page from photo 0. Modes 2, 3 and 4 compose front and back, so they
        // need at least two photos. Any other mode leaves the bitmap null.
        switch (mode) {
            case 5:
                composeBmp = ScanRecordHelper.composePages(mode, new ScanImage[]{resultPhotos.get(0)});
                break;
            case 2:
            case 3:
            case 4:
                ScanImage front = resultPhotos.get(0);
                ScanImage back = resultPhotos.get(1);
                composeBmp = ScanRecordHelper.composePages(mode, new ScanImage[]{front, back});
                break;
        }
        // For local id "abc" the path is AppConfig.savePath + "abc/a4/abc.jpg".
        File file = new File(AppConfig.savePath
                + task.getLocal_id()
                + "/a4/"
                + task.getLocal_id() + ".jpg");
        // Removes the old output first and creates missing parent folders before writing.
        if (file.exists()) {
            file.delete();
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Saved as JPEG at quality 80; the bitmap is then recycled because only the file is used
        // afterwards.
        AppUtils2.saveBitmapAsJpeg(composeBmp, file.getAbsolutePath(), 80);

        if (composeBmp != null) {
            composeBmp.recycle();
        }
        return file.getAbsolutePath();
    }

    public final void showColorFilterPopup() {
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.cls_popup_color_filter, null);
            // Full-width popup shown at the bottom, raised by the bar's height plus the status bar
            // height so it sits above the operation bar.
            colorFilterPopup = new ColorFilterPopup(layout, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            colorFilterPopup.setOutsideTouchable(true);
            colorFilterPopup.setFocusable(true);
            colorFilterPopup.setAnimationStyle(R.style.cls_bottom_scale_anime);
            colorFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // All five options share onColorFilterClick, which maps the view id to an enhancement
            // type.
            layout.findViewById(R.id.rl_original).setOnClickListener(this::onColorFilterClick);
            layout.findViewById(R.id.rl_light).setOnClickListener(this::onColorFilterClick);
            layout.findViewById(R.id.rl_enhance).setOnClickListener(this::onColorFilterClick);
            layout.findViewById(R.id.rl_grey).setOnClickListener(this::onColorFilterClick);
            layout.findViewById(R.id.rl_black_white).setOnClickListener(this::onColorFilterClick);

            // Marks the option matching the current enhanceType before the popup appears.
            highlightColorFilter();

            colorFilterPopup.showAtLocation(operationBar,
                    Gravity.BOTTOM,
                    0,
                    operationBar.getHeight() + AppUtils2.getStatusBarHeight(this));
        }
    }

    public void highlightColorFilter() {
        if(colorFilterPopup==null) return;
        // Clears the padding on all five options, then gives 6 px padding to the one matching
        // enhanceType: -1 original, 15 light, 17 enhance, 10 grey, 16 black and white. Any other
        // value leaves none marked.
        colorFilterPopup.getContentView().findViewById(R.id.rl_original).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_light).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_enhance).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_grey).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_black_white).setPadding(0, 0, 0, 0);
        View view;
        switch (enhanceType) {
            case -1:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_original);
                break;
            case 15:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_light);
                break;
            case 17:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_enhance);
                break;
            case 10:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_grey);
                break;
            case 16:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_black_white);
                break;
            default:
                return;
        }
        view.setPadding(6,6,6,6);
    }

    /**
     * 刷新预览图
     */
    public void refreshPreview() {
        // When a task id is known, the preview is shown only if getTypeSevenBitmapByTaskId finds a
        // record for it; otherwise the current image stays.
        if (taskId != null && DataManager2.getTypeSevenBitmapByTaskId(taskId) == null) {
            return;
        }

        // The preview always shows the task's composed image URL; an empty URL leaves the view
        // untouched.
        String url = task.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = new File(url);

        Glide.with(context)
                .load(file)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, file.length())))
                .into(previewPhoto);

        updateUploadItem(task.isUpdate());
    }

    /**
     * 根据传来的任务id更新
     */
    public void loadPhotosById(Long id) {
        // Reloads the photos; pruning runs on the io thread on a copy of the list, and the pruned
        // list replaces resultPhotos on the main thread.
        resultPhotos = DataManager2.getNonTypeSevenBitmapsByTaskId(String.valueOf(id));
        if (resultPhotos != null && resultPhotos.size() > 0) {
            Observable.just(new ArrayList<>(resultPhotos))
                    .map(list -> removeOldPhotos(list))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            ArrayList<ScanImage> updatedList = (ArrayList<ScanImage>)o;
                            resultPhotos = updatedList;
                            // With no photos left and no composed image, there is nothing to
                            // preview, so the screen closes.
                            if (updatedList.isEmpty()
                                    && TextUtils.isEmpty(task.getImageUrl())) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (TextUtils.isEmpty(task.getImageUrl())) {
            finish();
        }
    }

    /**
     * 删除LocalDataStore中过期的图片
     */
    private ArrayList removeOldPhotos(ArrayList list) {
        // Photos flagged old are dropped from the list, their database rows are removed and their
        // image files deleted.
        Iterator<ScanImage> iterator = list.iterator();
        while (iterator.hasNext()) {
            ScanImage photo = (ScanImage) iterator.next();
            if (photo.getIsOld()) { // 移除已删除的图片
                iterator.remove();
                DataManager2.deleteBitmapsByPicId(String.valueOf(photo.getPicId()));
                // 删除图片
                AppUtils2.deleteImageFile(photo);
            }
        }
        // The remaining photos are renumbered from 0, so indexes 0 and 2 become 0 and 1 after
        // index 1 is removed. If none remain, the task record itself is deleted.
        if (!list.isEmpty()) {
            for (int i = 0 ; i < list.size(); i++){
                ((ScanImage)list.get(i)).setIndex(i);
            }
            DataManager2.saveBitmaps(list);
        } else {
            DataManager2.deleteScannerResult(task);
        }
        return list;
    }

    public void onErrorCode(String code) {
        // Trailing spaces in the code are trimmed before comparing; the dialog appears only for
        // tasks already uploaded, and is posted to the UI thread.
        if ("10020002".equals(code.trim())) {//任务已经被删除
            if (task.isUpload()) {
				runOnUiThread(() -> showDeletedDialog());
            }

        }
    }

    public void cropPhoto(View view) {
        // Works only for editable tasks. iv_step_one maps to position 0 and any other view to
        // position 1, which must exist in resultPhotos.
        if (editable) {
            int position;
            if (view.getId() == R.id.iv_step_one) {
                position = 0;
            } else {
                position = 1;
            }
            EditParams data = new EditParams(task.getType(), task.getExpType(), EditParams.DealType.CROP_PHOTO);
            data.setList(resultPhotos);
            data.setPosition(position);
            data.setTask(task);
            data.setBean(resultPhotos.get(position));
            Intent intent = new Intent(this, SingleCropActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    private void showDeletedDialog() {
        // The dialog is built once and reused on later calls; it cannot be cancelled, so
        // confirming is the only way out.
        if (deletedDialog == null) {
            TipDialog dialog = new TipDialog(this);
            dialog.confirmVisibility = View.VISIBLE;
            dialog.cancelVisibility = View.GONE;
            dialog.confirmText = "确认";
            TextView confirmView = dialog.confirmView;
            if (confirmView != null) {
                confirmView.setText("确认");
            }

            TipDialog2 created = dialog.setTexts("当前任务已被删除", "");
            created.interceptor = new TipDialog2.ClickInterceptor() {
                @Override
                public boolean shouldDismiss() {
                    // Confirming marks the task deleted, persists it and closes the screen.
                    task.setDeleted(true);
                    DataManager2.updateScanner(task, true);
                    finish();
                    return true;
                }
            };
            deletedDialog = (TipDialog) created;
            deletedDialog.setCancelable(false);
        }
        deletedDialog.show();
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive;
     * messages arriving after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<IdentityPreviewActivity> activityRef;

        public ActivityHandler(IdentityPreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                //原生库加载情况
                case 256: {
                    // Init code 0 shows loading and starts border detection for each photo flagged
                    // isCrop; the others are skipped. A non-zero code only shows a toast.
                    int code = (Integer) msg.obj;
                    passThrough(code == 0);
                    if (code != 0) {
                        ToastUtils2.showToast("图片增强初始化失败");
                    } else {
                        IdentityPreviewActivity act = activityRef.get();
                        act.loadingDialog.showLoading();
                        for (ScanImage photo : act.resultPhotos) {
							if (!photo.isCrop()) {
								continue;
							}
							DetectBorderTask detectTask = new DetectBorderTask(act);
							detectTask.photo = photo;
							detectTask.execute(new Void[0]);
						}
                    }
                    break;
                }
                //检测边缘结束
                case 512: {
                    // Detection finished (posted whether or not it succeeded); the same photo now
                    // goes through trim and enhance.
                    ScanImage photo = (ScanImage) msg.obj;
                    IdentityPreviewActivity act = activityRef.get();
                    TrimEnhanceTask trimTask = new TrimEnhanceTask(act);
                    trimTask.photo = photo;
                    trimTask.execute(new Void[0]);
                    break;
                }
                case 513: {
                    // For mode 2 with two photos, the first 513 sets the count to 1 and waits; the
                    // second sets it to 2, dismisses loading and composes with start true. Mode 5
                    // composes on every 513.
                    activityRef.get().loadedCount++;
                    activityRef.get().enhanceType = activityRef.get().resultPhotos.get(0).getEnhance();
                    int mode = activityRef.get().mode;
                    boolean done = (mode == 2 || mode == 3 || mode == 4) ?
                            activityRef.get().loadedCount >= 2 : mode == 5;
                    if (done) {
                        activityRef.get().loadingDialog.dismiss();
                        IdentityPreviewActivity.generateAndStartTask(activityRef.get(), true);
                    }
                    break;
                }
                case 515:
                    // Reloads the composed preview image.
                    activityRef.get().refreshPreview();
                    break;
                case 516: {
                    // Composes the A4 file with the flag carried in obj; enhanceAll sends true.
                    boolean start = (Boolean)msg.obj;
                    IdentityPreviewActivity.generateAndStartTask(activityRef.get(), start);
                    break;
                }
            }
        }
    }

    /**
     * Trims a photo to its crop bounds and applies enhancement type 17, saving both files and
     * marking the photo and task as updated.
     */
    public static class TrimEnhanceTask extends WeakAsyncTask {
        public ScanImage photo;

        public TrimEnhanceTask(IdentityPreviewActivity act) {
            super(act);
        }

        @Override
        public void prepare(Object owner) {
            IdentityPreviewActivity act = (IdentityPreviewActivity) owner;
        }

        @Override
        public Object runInBackground(Object owner, Object[] args) {
            IdentityPreviewActivity act = (IdentityPreviewActivity) owner;
            // 1、切边
            int localContext = act.scanner.initThreadContext();
            int pimage = act.scanner.decodeImageS(photo.getOriginPath());
            // If decoding fails the context is still destroyed. Returning false stops finish from
            // posting 513, so loadedCount does not advance for this photo.
            if (pimage == 0) { // 图像解码失败
                act.scanner.destroyContext(localContext);
                return false;
            }
            int[] bounds = null;
            // Uses the stored crop bounds only when the photo is flagged crop and has them;
            // otherwise it trims to the full image size.
            if (photo.isCrop() && photo.getViewCropBounds() != null) {
                bounds = ScanRecordHelper.parseIntArray(photo.getViewCropBounds());
            } else {
                bounds = getImageBounds(photo.getOriginPath());
            }
            act.scanner.trimImage(localContext, pimage, bounds, 0);
            // The trimmed file is saved at quality 100 and the enhanced file at 80.
            act.scanner.saveImage(pimage, photo.getTrimPath(), 100);
            // 2、增强
            act.scanner.enhanceImage(localContext, pimage, 17);
            act.scanner.saveImage(pimage, photo.getEnhancePath(), 80);
            // Records enhancement 17 and update type 2, and flags the task as updated so the
            // upload item shows the "changed" state.
            photo.setEnhance(17);
            photo.setUpdate_type(2);
            DataManager2.updateBitmap(photo);
            act.task.setUpdate(true);
            DataManager2.updateScanner(act.task, true);
            // 3、释放资源
            act.scanner.releaseImage(pimage);
            act.scanner.destroyContext(localContext);
            return true;
        }

        @Override
        public void finish(Object owner, Object result) {
            IdentityPreviewActivity act = (IdentityPreviewActivity) owner;
            boolean success = (Boolean) result;
            // Only success posts 513, so a failed photo never counts toward loadedCount.
            if (success) {
                Message message = Message.obtain();
                message.what = 513;
                message.obj = photo;
                act.mainHandler.sendMessage(message);
            }
        }
    }

    /**
     * Detects the document border of a photo's original image and stores it, clamped to the image,
     * as the photo's crop bounds.
     */
    public static class DetectBorderTask extends WeakAsyncTask {
        public ScanImage photo;

        public DetectBorderTask(IdentityPreviewActivity act) {
            super(act);
        }

        @Override
        public void prepare(Object owner) {
            IdentityPreviewActivity act = (IdentityPreviewActivity) owner;}

        @Override
        public Object runInBackground(Object owner, Object[] args) {
            IdentityPreviewActivity act = (IdentityPreviewActivity) owner;
            int localContext = act.scanner.initThreadContext();
            int pimage = act.scanner.decodeImageS(photo.getOriginPath());
            float[] border = null;
            act.detectedBorder = null;
            // Bounds are [width, height] read from the file header, or null when it cannot be
            // read.
            int[] bounds = getImageBounds(photo.getOriginPath());
            boolean success = false;
            if (pimage != 0) { // 图像解码成功
                // 1、检测
                act.detectedBorder = act.scanner.detectBorder(localContext, pimage);
                if (bounds != null) {
                    if (act.detectedBorder == null) {// 如果没有检测到，默认为原图大小
                        // No border found: the default quadrilateral is the whole image, so
                        // 1000x800 gives (0,0), (1000,0), (1000,800), (0,800).
                        border = new float[] { 0, 0, bounds[0], 0, bounds[0],
                                bounds[1], 0, bounds[1] };
                    } else {
                        border = new float[8];
                        for (int i = 0; i < 8; i++) {
                            border[i] = act.detectedBorder[i];
                        }
                        // Clamps each corner into the image: with 1000x800, the point (-5, 820)
                        // becomes (0, 800). When bounds is null, border stays null and the stored
                        // bounds are left unchanged.
                        for (int i = 0; i < 4; i++) {
                            // 矫正范围
                            if (border[i * 2] < 0) {
                                border[i * 2] = 0;
                            }
                            if (border[i * 2 + 1] < 0) {
                                border[i * 2 + 1] = 0;
                            }
                            if (border[i * 2] > bounds[0]) {
                                border[i * 2] = bounds[0];
                            }
                            if (border[i * 2 + 1] > bounds[1]) {
                                border[i * 2 + 1] = bounds[1];
                            }
                        }
                    }
                }
                // Crop bounds are stored as one joined string of eight floats. TrimEnhanceTask
                // parses it back with ScanRecordHelper.parseIntArray.
                if (border != null) {
                    photo.setViewCropBounds(ScanRecordHelper.joinFloats(border));
                }
                // 2、释放资源
                act.scanner.releaseImage(pimage);
                success = true;
            }
            // The context is destroyed whether or not decoding worked.
            act.scanner.destroyContext(localContext);
            return success;
        }

        @Override
        public void finish(Object owner, Object result) {
            IdentityPreviewActivity act = (IdentityPreviewActivity) owner;
            boolean succ = (Boolean) result;
            // Posts 512 regardless of success, so the trim step always follows detection.
            Message message = Message.obtain();
            message.what = 512;
            message.obj = photo;
            act.mainHandler.sendMessage(message);
        }
    }

    /**
     * Runs on the crop thread. The init code arrives as the message's what and is forwarded to
     * mainHandler as obj of message 256.
     */
    public class CropHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message message = Message.obtain();
            message.what = 256;
            message.obj = msg.what;
            mainHandler.sendMessage(message);
            // Returning false lets the Handler's own handleMessage run afterwards.
            return false;
        }
    }

    public static boolean passThrough(boolean a) {
        return a;
    }

    public static int[] getImageBounds(String img) {
        // inJustDecodeBounds reads only the size without allocating pixels; BitmapFactory sets
        // outWidth and outHeight to -1 when the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(img, options);
        int width = options.outWidth;
        int height = options.outHeight;

        if (options.mCancel || width == -1 || height == -1) {
            String message = "getImageBound error " + img;
            return null;
        }
        return new int[] { width, height };
    }

    /**
     * Runs on the executor. Each photo is re-enhanced from its trimmed file, so switching filters
     * never stacks on an earlier enhanced result.
     */
    private void enhanceAll() {
        int localContext = scanner.initThreadContext();
        for (int i = 0; i < resultPhotos.size(); i++) {
            resultPhotos.get(i).setEnhance(enhanceType);
            resultPhotos.get(i).setUpdate_type(2);
            // The record is saved with the new type before the image is rewritten.
            DataManager2.saveBitmap(resultPhotos.get(i));//保存
            //增强 再保存
            int pimage = scanner.decodeImageS(resultPhotos.get(i).getTrimPath());
            scanner.enhanceImage(localContext, pimage, enhanceType);
            scanner.saveImage(pimage, resultPhotos.get(i).getEnhancePath(), 80);
            scanner.releaseImage(pimage);
        }
        // Marks the task changed, then posts 516 with true so the main thread recomposes the A4
        // file.
        task.setUpdate(true);
        DataManager2.updateScanner(task, true);
        scanner.destroyContext(localContext);
        Message message = Message.obtain();
        message.what = 516;
        message.obj = true;
        mainHandler.sendMessage(message);
    }

    public final void applyEnhance(int enhanceType) {
        // Choosing the already active type does nothing; otherwise the field changes at once and a
        // full pass is queued.
        if (enhanceType == this.enhanceType) {
            return;
        }
        this.enhanceType = enhanceType;
        // Because the executor has one thread, choosing grey then black-and-white runs two full
        // passes in that order.
        Runnable task = () -> enhanceAll();
        executor.execute(task);
    }

    public void onColorFilterClick(View view) {
        if(colorFilterPopup==null) return;
        colorFilterPopup.getContentView().findViewById(R.id.rl_original).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_light).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_enhance).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_grey).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_black_white).setPadding(0, 0, 0, 0);
        int id = view.getId();
        // This local variable shadows the field; applyEnhance updates the field before
        // highlightColorFilter reads it, so the new option is marked.
        int enhanceType;
        if (id == R.id.rl_original) {
            enhanceType = -1;
            applyEnhance(enhanceType);
        } else if (id == R.id.rl_light) {
            enhanceType = 15;
            applyEnhance(enhanceType);
        } else if (id == R.id.rl_enhance) {
            enhanceType = 17;
            applyEnhance(enhanceType);
        } else if (id == R.id.rl_grey) {
            enhanceType = 10;
            applyEnhance(enhanceType);
        } else if (id == R.id.rl_black_white) {
            enhanceType = 16;
            applyEnhance(enhanceType);
        }
        highlightColorFilter();
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the crop thread's looper and the executor; shutdown still lets already queued
        // enhance passes finish.
        if (cropHandler != null) {
            cropHandler.getLooper().quit();
        }
        if (executor != null) {
            executor.shutdown();
        }
        if(scanner != null) {
            // Destroys the context created by initProcessor; scanner is null if initProcessor
            // never ran or its thread has not finished.
            scanner.destroyContext(contextId);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.dismiss();
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        if (processingDialog != null) {
            // The processing dialog is released rather than dismissed.
            processingDialog.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (firstBack) {
            firstBack = false;
            // Only on the first press, and only when the presenter's evaluate flag is 1 and this
            // screen created the task, a non-cancellable evaluation dialog is shown; choosing a
            // level calls onBackPressed again, which then skips this block.
            boolean showEvalTip = ((IdentityPreviewPresenter) presenter).evaluate == 1 && loading;

            if (showEvalTip) {
                ScanFileRecord data = task;
                EvaluateDialog.LevelSelectListener listener = new EvaluateDialog.LevelSelectListener() {
                    @Override
                    public void onLevelSelected(int level) {
                        onBackPressed();
                    }
                };
                EvaluateDialog dialog = new EvaluateDialog(this, 0, data, listener);

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }
        }
        // backToMain opens the main screen and closes this one; otherwise normal back handling
        // runs.
        if(backToMain) {
            Intent intent = new Intent(this, CloudScannerMainActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always routed through onBackPressed and consumed; other keys return
        // false without calling the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the task is saved; parseParams reads it back under the same key.
        outState.putSerializable("entity", task);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanTagReportEvent(TagReportEvent event) {
        String taskId = event.getLocalId();
        // taskId comes from the first photo in setupOperationBar; the task is reloaded only when
        // the event's local id matches it.
        if (!TextUtils.isEmpty(this.taskId) && this.taskId.equals(taskId)) {
            task = DataManager2.getScannerResultByLocalId(taskId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanUpdate(ScanProcessEvent event) {
        // Only results for this screen's latest sync are handled; a null result is ignored.
        if (notifyId != null && notifyId.equals(event.getNotifyId())) {
            Boolean result = event.getResult();
            if (result != null) {
                // Hides loading, reloads the record, refreshes the upload item and toasts success
                // or failure.
                hideLoading3();
                task = DataManager2.getScannerResultByLocalId(taskId);
				if (task != null) {
					updateUploadItem(task.isUpdate());
				}
                String msg = result ? "同步成功" : "同步失败";
                ToastUtils2.showToastDuration(msg, Toast.LENGTH_SHORT);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanUpdate(UploadResult event) {
        String eventLog = "event: " + event.getLocalId();
        String taskLog = "localTaskId: " + taskId;
        // Reloads the task record when an upload result for the same local id arrives.
        if (!TextUtils.isEmpty(taskId) && taskId.equals(event.getLocalId())) {
            task = DataManager2.getScannerResultByLocalId(taskId);
        }
    }

    /**
     * Composes the A4 file under the activity lock and starts SaveEnhancedImageThread with the
     * given flag. An exception while composing is printed and no thread starts.
     */
    public static void generateAndStartTask(IdentityPreviewActivity act, boolean start) {
        synchronized (act) {
			String a4File = null;
            try {
                a4File = act.saveToA4File();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (a4File != null) {
                new SaveEnhancedImageThread(act, a4File, start).start();
            }
        }
    }
}
