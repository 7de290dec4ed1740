/*
 * Shows scanned images one per page in a horizontal, snapping list, lets the user toggle whether
 * the image on screen is selected, and shares the enhanced files of the chosen images. parseParams
 * fills items, task and currentIndex from the launch intent. onPreInit creates the views and
 * adapter. initViews needs both to have run, since it hands items to the adapter. The same items
 * list is shown by the adapter, mutated by the selection toggle and returned to the caller on
 * back, so the caller receives the selection flags as they were left.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.ActivityStack;
import app.scanner.AppUtils;
import app.scanner.BaseActivity2;
import app.scanner.PdfExporter;
import app.scanner.PhotoPreviewAdapter;
import app.scanner.ReportEvent;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareSinglePreviewActivity extends BaseActivity2
        implements View.OnClickListener, PhotoPreviewAdapter.OnPhotoClickListener {

    public PhotoPreviewAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout countTextLayout;
    public Button submitButton;

    /**
     * Index into items of the page currently snapped into place; starts from the "index" extra and
     * is replaced after each scroll state change.
     */
    public int currentIndex;
    public PagerSnapHelper snapHelper;
    public ScanFileRecord task;

    public ArrayList<ScanImage> items;

    @Override
    public void onPreInit() {
        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        findViewById(R.id.ivBack).setOnClickListener(this);

        countTextLayout = findViewById(R.id.count_text_layout);
        submitButton = findViewById(R.id.submit_share);
        submitButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.m_recycler_view);

        findViewById(R.id.checkbox_all_layout).setOnClickListener(this);

        // Created with null data; the real list arrives through setNewData in initViews.
        adapter = new PhotoPreviewAdapter(R.layout.cls_item_single_preview, null, this);
        adapter.clickListener = this;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 配置 PagerSnapHelper 实现分页吸附效果
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on every scroll state change, not only when scrolling stops; findSnapView
                // returns null when nothing is laid out, and then the old index is kept.
                View currentSnapView = snapHelper.findSnapView(layoutManager);
                if (currentSnapView == null) {
                    return;
                }

                // getPosition gives the adapter position of the snapped child, which matches an
                // index into items because the adapter was given that same list.
                currentIndex = layoutManager.getPosition(currentSnapView);
                updateSelectionState();
            }
        });
    }

    @Override
    public void onPhotoClick() {

    }

    /**
     * Counts every selected item for the badge but sets the checkbox from the current page only.
     * For example, with three items where items 1 and 2 are selected and page 0 is shown, the box
     * is unchecked and the count reads "2". items.get throws if items is empty or currentIndex is
     * out of range.
     */
    public final void updateSelectionState() {
        int selectedCount = 0;
        for (ScanImage item : items) {
            if (item.isSelect()) {
                selectedCount++;
            }
        }

        CheckBox all = findViewById(R.id.checkbox_all);
        all.setChecked(items.get(currentIndex).isSelect());

        TextView countText = findViewById(R.id.count_text);
        countText.setText(String.valueOf(selectedCount));

        countTextLayout.setVisibility(selectedCount == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The ivBack click, the system back callback and the back key in onKeyDown all end here,
        // so every exit returns the possibly changed list under "data" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("data", items);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.checkbox_all_layout) {
            // Flips only the image on the current page, then refreshes the checkbox and badge.
            items.get(currentIndex).setSelect(!items.get(currentIndex).isSelect());

            updateSelectionState();

        } else if (id == R.id.submit_share) {

            // With no callback registered, tapping submit does nothing.
            if (CloudScannerInit.moaResultCallBack != null) {
                ArrayList<String> list = new ArrayList<>();
                for (ScanImage it : items) {
                    if (it.isSelect()) {
                        // A single selected image without an enhanced path stops the whole share
                        // with a toast; no partial list is sent.
                        if (TextUtils.isEmpty(it.getEnhancePath())) {
                            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                            return;
                        }
                        list.add(it.getEnhancePath());
                    }
                }

                // With nothing selected, the current page is shared alone, as a one-element list,
                // provided it has an enhanced path.
                if (list.size() == 0 && !TextUtils.isEmpty(items.get(currentIndex).getEnhancePath())) {
                    list.add(items.get(currentIndex).getEnhancePath());
                }

                if (list.size() == 0) {
                    return;
                }

                // The callback turns the returned files into absolute paths, hands them to the
                // registered callback, then finishes every activity in the stack and reports the
                // share event, in that order.
                PdfExporter.zipAndShare(list, task.getName(), false, new PdfExporter.FileShareCallback() {
                    @Override
                    public void onFilesReady(List<File> files, boolean isZip) {
                        ArrayList<String> list = new ArrayList<>();
                        for (File f : files) {
                            list.add(f.getAbsolutePath());
                        }

                        CloudScannerInit.moaResultCallBack.onResult(list);
                        ActivityStack.getInstance().finishAll();
                        AppUtils.reportEvent(ReportEvent.CMMO_CS_SDK_IM_SHARE);
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true after the same path as onBackPressed; any other key
        // returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void parseParams() {
        // Unchecked cast; "index" defaults to 0 and must lie inside items for updateSelectionState
        // to work.
        items = (ArrayList) getIntent().getSerializableExtra("data");
        task = (ScanFileRecord) getIntent().getSerializableExtra("task");
        currentIndex = getIntent().getIntExtra("index", 0);

        // Only missing data or task is rejected here; an empty list passes this check.
        if (items == null || task == null) {
            throw new RuntimeException("参数错误");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_share_single_preview;
    }

    @Override
    public void initViews() {
        adapter.setNewData(items);
        recyclerView.scrollToPosition(currentIndex);
        updateSelectionState();
    }
}
