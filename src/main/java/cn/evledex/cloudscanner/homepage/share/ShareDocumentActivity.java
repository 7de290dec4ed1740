/*
 * Shows the pages of one scan record in a three-column grid, lets the user tick pages, then
 * exports the enhanced image paths of the ticked pages and hands the resulting file paths to
 * CloudScannerInit.moaResultCallBack. parseParams reads the record from the intent extra "entity".
 * loadItems, run from initViews, fills items from DataManager2, builds the adapter once and, for a
 * record with a task id, asks ScanFilePresenter to load its files. The ExportCallback2 methods
 * onProgress, onPageReady and onError2 reload, refresh or close the screen. The items list is read
 * by the adapter, the select-all box, updateSelectionState and the share button, and onProgress
 * and onActivityResult replace it.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.BasePresenter;
import app.scanner.PdfExporter;
import app.scanner.SharePhotoAdapter;
import app.scanner.ToastUtils2;
import app.scanner.DataManager2;
import app.scanner.ScanImage;
import app.scanner.ExportCallback2;
import app.scanner.ScanFileRecord;
import app.scanner.ScanFilePresenter;
import app.scanner.ActivityStack;
import app.scanner.AppUtils;
import app.scanner.SpaceItemDecoration;
import app.scanner.TipDialog;
import app.scanner.TipDialog2;
import app.scanner.BaseActivity2;
import app.scanner.ReportEvent;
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

public class ShareDocumentActivity extends BaseActivity2 implements ExportCallback2, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public RecyclerView photoList;
    public SharePhotoAdapter adapter;
    public CheckBox checkBoxAll;
    public TextView titleView;
    public TextView countText;
    public LinearLayout countTextLayout;
    public Button submitButton;
    /**
     * Time in milliseconds of the last accepted click; onClick drops clicks that come less than
     * 600 ms after it.
     */
    public long lastClickTime;
    /**
     * Pages in display order. loadItems, onProgress and onActivityResult replace the whole list,
     * so the adapter sees a new list only when it is passed through setNewData.
     */
    public ArrayList<ScanImage> items = new ArrayList<>();
    public static final int DEFAULT_INDEX = 0;
    /**
     * Record being shared. parseParams throws when the extra is missing, so later methods use this
     * field without a null check.
     */
    public ScanFileRecord entity;
    /**
     * Built on first use by showDeleteDialog and reused after that.
     */
    public TipDialog deleteDialog;


    /**
     * Shows a non-cancelable dialog with only a confirm button. Confirming marks entity deleted,
     * writes it through DataManager2.updateScanner and finishes the activity. The dialog is built
     * once, so repeated error callbacks show the same instance.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            TipDialog dialog = new TipDialog(this);
            dialog.confirmText = "确认";
            TextView confirmView = dialog.confirmView;
            if (confirmView != null) {
                confirmView.setText("确认");
            }
            // setTexts returns a TipDialog2, which holds the button visibility and the interceptor
            // set below; it is cast back to TipDialog to be stored.
            TipDialog2 baseDialog = dialog.setTexts("当前任务已被删除", "");
            baseDialog.confirmVisibility = View.VISIBLE;
            baseDialog.cancelVisibility = View.GONE;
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


    /**
     * Runs on an io thread from onProgress, on a copy of the list. Every page whose getIsOld() is
     * true is removed, and its stored bitmap rows (by pic id) and its image file are deleted. The
     * remaining pages are renumbered 0..n-1 and saved; if none remain, the scanner result of
     * entity is deleted instead. Example: with pages indexed 0, 1 and 2 where page 1 is old, two
     * pages remain, indexed 0 and 1.
     */
    private ArrayList removeOldItems(ArrayList<ScanImage> items) {
        Iterator<ScanImage> iterator = items.iterator();
        while (iterator.hasNext()) {
            ScanImage entity = iterator.next();
            getClass().getName();
            String logMessage = "entity:" + entity.getPicId() + " ,old:" + entity.getIsOld();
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
     * Runs once: while adapter exists a later call returns at once, so a list swapped in
     * afterwards reaches the grid only through setNewData. Half the cell spacing becomes the
     * list's left and right margin. For example, if 15dp rounds to 30 px, each side margin is 15
     * px.
     */
    public void initRecyclerView() {
        if (adapter != null) return;
        photoList = ((RecyclerView) findViewById(R.id.rv_photos));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoList.setLayoutManager(layoutManager);
        int space = AppUtils2.dpToPxRounded(15.0F);
        // The count check stops a repeated setup from adding a second decoration, which would
        // double the gaps.
        if(photoList.getItemDecorationCount() == 0){
            photoList.addItemDecoration(new SpaceItemDecoration(space));
        }
        ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) photoList.getLayoutParams();
        clp.rightMargin = space / 2;
        clp.leftMargin = space / 2;
        photoList.setLayoutParams(clp);
        adapter = new SharePhotoAdapter(this, items, new SharePhotoAdapter.ShareSelectListener() {
        });
        // Every cell takes one of the three columns.
        adapter.spanSizeLookup = (gridLayoutManager, position) -> {
            return 1;
        };
        photoList.setAdapter(adapter);

        // An empty name leaves the title text as the layout set it.
        if (!TextUtils.isEmpty(entity.getName())){
            titleView.setText(entity.getName());
        }
    }

    /**
     * Counts the selected pages and syncs the controls. The select-all box is checked only when
     * the count equals the list size, the count text shows the number, and the share button and
     * count layout are active only when at least one page is picked. Example: 2 of 3 selected
     * gives an unchecked box, the text "2" and an enabled button. With an empty list both numbers
     * are 0, so the box shows checked while the button stays disabled.
     */
    public final void updateSelectionState() {
        int selectCount = 0;
        if (items != null) {
            for (ScanImage picture : items) {
                if (picture.isSelect()) {
                    selectCount++;
                }
            }
        }
        // Setting the box from code also reaches onCheckedChanged, which acts only while the box
        // itself is pressed. That check keeps a partial selection from turning into select-all or
        // clear-all here.
        checkBoxAll.setChecked(items != null && selectCount == items.size());
        countText.setText(String.valueOf(selectCount));
        submitButton.setEnabled(selectCount != 0);
        countTextLayout.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_share_document;
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScanFilePresenter(this);
    }


    @Override
    public void initViews() {
        loadItems();
        updateSelectionState();
    }

    /**
     * Loading by local id closes the screen when it finds no pages. Loading by task id turns a
     * null result into an empty list, so the grid still opens. Both branches sort by getIndex in
     * ascending order; for example, stored indexes 2, 0, 1 display as 0, 1, 2.
     */
    public final void loadItems() {
        if (entity.getLocal_id() != null) {
            items = DataManager2.getNonTypeSevenBitmapsByTaskId(entity.getLocal_id());
            if (items == null || items.size() == 0) {
                // Returning here skips building the grid for a screen that is already closing.
                finish();
                return;
            }
            Collections.sort(items, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
        } else {
            items = DataManager2.getNonTypeSevenBitmapsByTaskId(entity.getTask_id());
            if (items == null) {
                items = new ArrayList<>();
            } else {
                Collections.sort(items, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
            }
        }
        initRecyclerView();
        if (entity.getTask_id() != null) {
            ((ScanFilePresenter) presenter).loadScanFiles(entity);
        }
    }

    @Override
    public void onProgress(long taskId) {
        items = DataManager2.getNonTypeSevenBitmapsByTaskId(String.valueOf(taskId));
        if (items == null || items.size() <= 0) {
            finish();
        } else {
            Collections.sort(items, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
            Observable.just(new ArrayList<>(items)).map(scanFileRecords -> removeOldItems(scanFileRecords))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Object o) {
                    ArrayList list = (ArrayList) o;
                    if (list.isEmpty()) {
                        finish();
                    }else {
                        items = list;
                        adapter.setNewData(list);
                        // Setting the adapter again rebinds the whole grid to the new list.
                        photoList.setAdapter(adapter);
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
     * Redraws the cell of each listed page whose pic id matches the ready page. A null page
     * changes nothing.
     */
    @Override
    public void onPageReady(ScanImage page) {
        if (page == null) return;
        for (ScanImage item : items) {
            if (item.getPicId() == page.getPicId()) {
                adapter.notifyItemChanged(items.indexOf(item));
            }
        }
    }

    /**
     * Only the code "10020002", after surrounding spaces are trimmed, opens the delete dialog.
     * runOnUiThread lets this callback arrive from any thread.
     */
    @Override
    public void onError2(String message) {
        if ("10020002".equals(message.trim())) {
            runOnUiThread(() -> showDeleteDialog());
        }
    }

    /**
     * Only a result that carries a Serializable "data" extra has an effect: it replaces items with
     * the returned page list, rebinds every cell and recounts the selection. requestCode and
     * resultCode are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getSerializableExtra("data") != null) {
            items = (ArrayList<ScanImage>) data.getSerializableExtra("data");
            adapter.setNewData(items);
            adapter.notifyItemRangeChanged(0, items.size());
            updateSelectionState();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Ignores changes made from code, using the isPressed check. A user check selects every page
     * and an uncheck clears every page; then every cell and the counters are refreshed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            for (ScanImage item : items) {
                item.setSelect(true);
            }
        } else {
            for (ScanImage item : items) {
                item.setSelect(false);
            }
        }
        adapter.notifyItemRangeChanged(0, items.size());
        updateSelectionState();
    }


    /**
     * Example: after an accepted tap at 1000 ms, a tap at 1400 ms is dropped. Only accepted clicks
     * move lastClickTime.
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
        } else if (id == R.id.checkbox_all_layout) {
            checkBoxAll.setChecked(!checkBoxAll.isChecked());
        } else if (id == R.id.submit_share) {
            // Sharing does nothing while no host result callback is registered.
            if (null != CloudScannerInit.moaResultCallBack) {
                String name = entity.getName();
                ArrayList<String> selectedList = new ArrayList<>();
                for (ScanImage file : items) {
                    // If any page, selected or not, has no enhanced path yet, a downloading toast
                    // is shown and nothing is shared. Selected paths keep grid order.
                    if (TextUtils.isEmpty(file.getEnhancePath())) {
                        ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                        return;
                    }
                    if (file.isSelect()) {
                        String path = file.getEnhancePath();
                        selectedList.add(path);
                    }
                }
                // The files that zipAndShare reports are passed as absolute paths to the host
                // callback. After that every activity in ActivityStack is finished and the share
                // event is reported.
                PdfExporter.zipAndShare(selectedList, name, false, new PdfExporter.FileShareCallback() {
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

    /**
     * The back key is consumed and sent to onBackPressed. Other keys return false and do not reach
     * the base class's onKeyDown.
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

    @Override
    public void parseParams() {
        // A missing record throws here, so entity cannot be null in any later method.
        entity = (ScanFileRecord) getIntent().getSerializableExtra("entity");
        if (entity == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * updateSelectionState and initRecyclerView use the views bound here, so this binding must
     * come before them. This activity is both the click and the checkbox listener.
     */
    @Override
    public void onPreInit() {
        checkBoxAll = (CheckBox) findViewById(R.id.checkbox_all);
        checkBoxAll.setOnCheckedChangeListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.checkbox_all_layout).setOnClickListener(this);
        countTextLayout = (LinearLayout) findViewById(R.id.count_text_layout);
        submitButton = (Button) findViewById(R.id.submit_share);
        submitButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setVisibility(View.GONE);
        countText = (TextView) findViewById(R.id.count_text);

    }
}
