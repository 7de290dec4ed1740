/*
 * Shows the card images of one identity-card, household-register or bank-card record and shares
 * the record's image URL, through PdfExporter, to CloudScannerInit.moaResultCallBack. onPreInit
 * does all the setup. It reads the record from the "entity" extra, loads its pages from
 * DataManager2 and asks ScanFilePresenter2 to load files when there is a task id. It then inflates
 * the ViewStub for the record type and draws the first page into iv_step_one and later pages into
 * iv_step_next. The ActionCallback methods redraw a page (onItemSelected), prune old pages
 * (onIdSelected) or show the delete dialog (onTextChanged). Sharing needs a non-empty image URL on
 * the record.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.BasePresenter;
import app.scanner.ActionCallback;
import app.scanner.BaseActivity2;
import app.scanner.DataManager2;
import app.scanner.ScanImage;
import app.scanner.ScanFileRecord;
import app.scanner.ScanFilePresenter2;
import app.scanner.ActivityStack;
import app.scanner.AppUtils;
import app.scanner.ReportEvent;
import app.scanner.TipDialog;
import app.scanner.TipDialog2;
import app.scanner.PdfExporter;
import app.scanner.ToastUtils2;
import app.scanner.AppUtils2;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class ShareIdentityActivity extends BaseActivity2 implements ActionCallback, View.OnClickListener {

    public TextView titleView;
    public ViewStub identityStub;//身份证样式
    public ViewStub bankStub;//银行卡样式
    public ViewStub householdStub;//户口本样式

    /**
     * Pages loaded in onPreInit; onIdSelected replaces this list.
     */
    public ArrayList<ScanImage> items = new ArrayList<>();
    /**
     * Stays null only when the extra is missing, and onPreInit then finishes before using it.
     */
    public ScanFileRecord entity;
    /**
     * Built on first use by showDeleteDialog and reused after that.
     */
    public TipDialog deleteDialog;

    /**
     * A non-cancelable dialog with only a confirm button. Confirming marks the record deleted,
     * saves it through DataManager2.updateScanner and closes the screen. It is built once and
     * cached.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            TipDialog dialog = new TipDialog(this);
            dialog.confirmVisibility = View.VISIBLE;
            dialog.cancelVisibility = View.GONE;
            dialog.confirmText = "确认";
            TextView confirmView = dialog.confirmView;
            if (confirmView != null) {
                confirmView.setText("确认");
            }
            TipDialog2 baseDialog = dialog.setTexts("当前任务已被删除", "");
            baseDialog.interceptor = new TipDialog2.ClickInterceptor() {
                @Override
                public boolean shouldDismiss() {
                    entity.setDeleted(true);
                    DataManager2.updateScanner(entity, true);
                    finish();
                    return true;
                }
            };
            deleteDialog = (TipDialog) baseDialog;
            deleteDialog.setCancelable(false);
        }
        deleteDialog.show();
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScanFilePresenter2(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_share_identity;
    }

    @Override
    public void initViews() {
    }

    /**
     * An index of Integer.MAX_VALUE only dismisses loadingDialog and draws nothing. Index 0 draws
     * into iv_step_one and any other index into iv_step_next, so index 2 lands in the same view as
     * index 1 and the last one drawn stays. A page with no enhanced path shows the default
     * placeholder.
     */
    @Override
    public void onItemSelected(ScanImage item) {
        int index = item.getIndex();
        if (index == Integer.MAX_VALUE) {
            loadingDialog.dismiss();
            return;
        }
        int nextIndex = 0 == index ? R.id.iv_step_one : R.id.iv_step_next;
        if (item.getEnhancePath() == null) {
            ((ImageView) findViewById(nextIndex)).setImageResource(R.drawable.cls_ic_scan_list_default);
        }else {
            ((ImageView) findViewById(nextIndex)).setImageBitmap(BitmapFactory.decodeFile(item.getEnhancePath()));
        }
    }

    /**
     * Called from onIdSelected with the items field itself, so old pages are removed from that
     * list in place. Their bitmap rows and files are deleted, the rest are renumbered 0..n-1 and
     * saved, and an empty outcome deletes the scanner result of entity.
     */
    private ArrayList removeOldItems(ArrayList<ScanImage> items) {
        Iterator<ScanImage> iterator = items.iterator();
        while (iterator.hasNext()) {
            ScanImage entity = iterator.next();
            if (entity.getIsOld()) {//删除本地旧版文件
                iterator.remove();
                DataManager2.deleteBitmapsByPicId(String.valueOf(entity.getPicId()));
                AppUtils2.deleteImageFile(entity);
            }
        }
        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setIndex(i);
            }
            DataManager2.saveBitmaps(items);
        } else {
            DataManager2.deleteScannerResult(entity);
        }
        return items;
    }

    /**
     * Reloads the pages of taskId. When there are none, the screen closes only if the record has
     * no image URL too, because sharing uses the URL and not the pages. Otherwise old pages are
     * pruned on an io thread. If none remain and there is still no URL, the screen closes.
     * Remaining pages are not redrawn here.
     */
    @Override
    public void onIdSelected(Long taskId) {
        items = DataManager2.getNonTypeSevenBitmapsByTaskId(String.valueOf(taskId));
        if (items == null || items.size() <= 0) {
            if(TextUtils.isEmpty(entity.getImageUrl())){
                finish();
            }
        } else {
            Observable.just(items).map(scanFileRecords -> removeOldItems(scanFileRecords))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Object o) {
                    ArrayList list = (ArrayList) o;
                    if (list.isEmpty() && TextUtils.isEmpty(entity.getImageUrl())) {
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
        }
    }

    /**
     * Only the code "10020002", after trimming, opens the delete dialog; runOnUiThread lets the
     * callback come from any thread.
     */
    @Override
    public void onTextChanged(String message) {
        if ("10020002".equals(message.trim())) {
            runOnUiThread(() -> showDeleteDialog());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Holds the time of the last accepted click; onClick drops clicks that come within 600 ms of
     * it.
     */
    public long lastClickTime;

    /**
     * Clicks are debounced at 600 ms. Sharing checks the image URL first: an empty URL shows the
     * downloading toast even when no host callback is registered. The URL is the only path given
     * to zipAndShare. The files it reports go as absolute paths to the host callback, then
     * ActivityStack finishes every activity and the share event is reported.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.submit_share) {
            if (TextUtils.isEmpty(entity.getImageUrl())){
                ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                return;
            }
            if (null != CloudScannerInit.moaResultCallBack) {
                ArrayList<String> selectedList = new ArrayList<>();
                selectedList.add(entity.getImageUrl());
                PdfExporter.zipAndShare(selectedList, entity.getName(), false, new PdfExporter.FileShareCallback() {
                    @Override
                    public void onFilesReady(List<File> files, boolean isZip) {
                        ArrayList<String> filePath = new ArrayList<>();
                        for (File file : files){
                            filePath.add(file.getAbsolutePath());
                        }
                        CloudScannerInit.moaResultCallBack.onResult(filePath);
                        ActivityStack.getInstance().finishAll();
                        AppUtils.reportEvent(ReportEvent.CMMO_CS_SDK_IM_SHARE);
                    }
                });
            }
        }

    }

    public void cropPhoto(View view) {
    }

    /**
     * The back key goes to onBackPressed and is consumed. Other keys return false without calling
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Does the loading that initViews leaves empty. A missing "entity" extra finishes the screen
     * and returns before the record is used.
     */
    @Override
    public void onPreInit() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setVisibility(View.GONE);
        identityStub = (ViewStub) findViewById(R.id.vs_identity);
        bankStub = (ViewStub) findViewById(R.id.vs_bank);
        householdStub = (ViewStub) findViewById(R.id.vs_household);
        findViewById(R.id.submit_share).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            entity = (ScanFileRecord) extras.getSerializable("entity");
        }
        if (entity == null) {
            finish();
            return;
        }
        // Only the task-id branch sorts by index; pages found by local id keep the order
        // DataManager2 returns. A null list draws no images.
        if (entity.getLocal_id() != null) {
            items = DataManager2.getNonTypeSevenBitmapsByTaskId(entity.getLocal_id());
        } else {
            items = DataManager2.getNonTypeSevenBitmapsByTaskId(entity.getTask_id());
            if (items != null) {
                Collections.sort(items, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
            }
        }
        if (entity.getTask_id() != null) {
            ((ScanFilePresenter2) presenter).loadScanFiles(entity);
        }

        // 2 and 3: identity card, 4: household register, 5: bank card
        switch (entity.getType()) {
            case 2:
            case 3:
                identityStub.inflate();
                break;
            case 5:
                bankStub.inflate();
                break;
            case 4:
                householdStub.inflate();
                break;
        }

        // Uses the same slot rule as onItemSelected, but keyed on list position instead of
        // getIndex: position 0 goes to iv_step_one and every later position goes to iv_step_next.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ScanImage file = items.get(i);
                int nextIndex = 0 == i ? R.id.iv_step_one : R.id.iv_step_next;
                if (file.getEnhancePath() == null) {
                    ((ImageView) findViewById(nextIndex)).setImageResource(R.drawable.cls_ic_scan_list_default);
                } else {
                    ((ImageView) findViewById(nextIndex)).setImageBitmap(BitmapFactory.decodeFile(file.getEnhancePath()));
                }
            }

        }
        titleView.setText(entity.getName());

    }

}
