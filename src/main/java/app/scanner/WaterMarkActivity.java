/*
 * Screen that previews pages with a watermark and lets the user add, edit or remove it. initViews
 * loads the current user's saved watermark text, starts with the watermark on, and binds the page
 * paths to the preview adapter. After every change, the bottom operation bar is rebuilt from
 * hasWaterMark so its items match the current state. A scroll listener shows a page counter that
 * fades out after a delay. onPrepare and onShare are empty here; they are called during setup and
 * on share.
 */
package app.scanner;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.WaterMarkView;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印activity
 */
public class WaterMarkActivity extends BaseActivity2 implements OperationBarView.OnItemClickListener {
    public OperationBarView operationBar;
    /**
     * 预览列表
     */
    public RecyclerView recyclerView;
    public TextView pageText;
    /**
     * 预览列表对应的Adapter
     */
    public WaterMarkPreviewAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * 页码显示动画
     */
    public AlphaAnimation hideAnimation;
    /**
     * 水印编辑弹框
     */
    public WaterMarkEditDialog waterMarkDialog;

    /**
     * 预览图片路径列表
     */
    public List<String> pagePaths = new ArrayList<>();
    /**
     * 水印画笔样式
     */
    public WaterMark watermarkStyle = new WaterMark();
    /**
     * 是否生效了水印
     */
    public boolean hasWaterMark = false;

    public WaterMarkView.Painter markParams = new WaterMarkView.Painter();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_share) {
            onShare();
        }
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        // A click within 600 ms of the last accepted one is ignored, and startTime only moves when
        // a click is accepted. For example, clicks at 1000 and 1400 ms keep just the first.
        if (System.currentTimeMillis() - startTime < 600)
            return;
        startTime = System.currentTimeMillis();
        switch (item.type) {
            case ADD_WATER_MARK:
            case EDIT_WATER_MARK:
                // Add and edit share one dialog, created on first use. Confirming turns the
                // watermark on in the adapter and rebuilds the bar, so the next tap offers edit
                // and delete.
                if (waterMarkDialog == null) {
                    waterMarkDialog = new WaterMarkEditDialog(this, new WaterMarkEditDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String content, int watermarkColor, float watermarkSize, float watermarkRotate) {
                            hasWaterMark = true;
                            // The size is truncated to an int, so 14.8 becomes 14.
                            watermarkStyle.init(content, watermarkColor, (int) watermarkSize, watermarkRotate);
                            adapter.showWaterMark = true;
                            adapter.waterMarkConfig = watermarkStyle;
                            adapter.notifyDataSetChanged();
                            operationBar.items = buildOperationItems();
                            operationBar.refreshItems();
                        }
                    });
                }
                waterMarkDialog.show();
                break;
            case DELETE_WATER_MARK:
                // The delete item is built disabled while no watermark is on, so a tap on it then
                // does nothing.
                if (item.enabled) {
                    hasWaterMark = false;
                    adapter.showWaterMark = false;
                    adapter.notifyDataSetChanged();
                    operationBar.items = buildOperationItems();
                    operationBar.refreshItems();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPreInit() {
        // Finds the views and wires the share and back buttons; initViews relies on the
        // operationBar and recyclerView found here.
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText("防盗水印");
        }
        setTitleBold();
        setTitleTextSize(18);
        operationBar = findViewById(R.id.bottom_layout);
        recyclerView = findViewById(R.id.recyclerView);
        pageText = findViewById(R.id.tv_page_text);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    public void onPrepare() {

    }

    public void onShare() {

    }

    @Override
    public void initViews() {
        // onPrepare runs before the adapter is built around pagePaths.
        onPrepare();
        layoutManager = new LinearLayoutManager(this);
        adapter = new WaterMarkPreviewAdapter(pagePaths);
        hasWaterMark = true;//默认有水印
        // The watermark text is saved per user under this prefix plus the user id; the default
        // text applies when nothing is saved.
        String content = "scanner_water_mark_content_" + AppUtils.loadUserId();
        content = (String) AppUtils2.getPreference(content, (Object) "严禁对外传播");
        // Default style: black, size 14, rotation 38.25.
        watermarkStyle.init(content, Color.BLACK, 14, 38.25f);
        adapter.showWaterMark = true;
        adapter.waterMarkConfig = watermarkStyle;
        adapter.bindToRecyclerView(recyclerView);
        operationBar.setUnClickableAlpha(0.3f);
        operationBar.items = buildOperationItems();
        operationBar.listener = this;
        operationBar.refreshItems();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The page counter appears only when there are two or more pages.
                int total = AppUtils.sizeOf(pagePaths);
                if (total <= 1)
                    return;
                int lastCompletePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // When dy is 0, as after a layout pass, the counter shows page 1. When the last
                // item is completely visible, it shows total/total. Otherwise the first visible
                // item sets the page; for example, 5 pages with item 2 first visible shows 3/5.
                if (dy == 0) {
                    showPageIndicator(WaterMarkActivity.this, 1, AppUtils.sizeOf(pagePaths));
                } else if (lastCompletePosition == total - 1){
                    showPageIndicator(WaterMarkActivity.this, total, total);
                } else {
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    showPageIndicator(WaterMarkActivity.this, firstVisiblePosition + 1, total);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_water_mark;
    }

    /**
     * Each call cancels the running fade, shows page/total, and restarts one shared fade: fully
     * visible for 2000 ms, then fading out over 400 ms. The animation and its listener are created
     * once and reused.
     */
    public static void showPageIndicator(WaterMarkActivity activity, int page, int total) {
        activity.pageText.clearAnimation();
        activity.pageText.setText((page) + "/" + (total));
        activity.pageText.setVisibility(View.VISIBLE);
        if (activity.hideAnimation == null) {
            activity.hideAnimation = new AlphaAnimation(1, 0);
            activity.hideAnimation.setDuration(400);
            activity.hideAnimation.setStartOffset(2000);
            activity.hideAnimation.setAnimationListener(new PageIndicatorAnimationListener(activity));
        }
        activity.pageText.startAnimation(activity.hideAnimation);
    }

    /**
     * Always builds two items: edit and delete while a watermark is on, otherwise add plus a
     * delete item marked disabled, which onItemClick then ignores.
     */
    public final List<OperationBarView.OperationItem> buildOperationItems() {
        List<OperationBarView.OperationItem> items = new ArrayList<>();
        if (hasWaterMark) {//已经添加了水印
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark_edit, getString(R.string.cls_water_mark_edit), OperationBarView.OperationType.EDIT_WATER_MARK));
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete, getString(R.string.cls_water_mark_delete), OperationBarView.OperationType.DELETE_WATER_MARK));
        } else {//未添加水印
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_water_mark_add, getString(R.string.cls_water_mark_add), OperationBarView.OperationType.ADD_WATER_MARK));
            OperationBarView.OperationItem deleteItem = new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete, getString(R.string.cls_water_mark_delete), OperationBarView.OperationType.DELETE_WATER_MARK);
            deleteItem.enabled = false;
            items.add(deleteItem);
        }
        return items;
    }
}
