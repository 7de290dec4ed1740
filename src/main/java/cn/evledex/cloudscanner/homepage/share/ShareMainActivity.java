/*
 * Lists the user's scan records and opens the matching share screen when a row is tapped.
 * onPreInit builds the list, with a TouchHelper for taps and a load-more hook. Each onResume
 * reloads the sorted local files and sends two removeTask queries, with del flags "1" and "2". A
 * pull-to-refresh sends the same queries with the flag true and starts TaskSyncManager. The
 * SmartDialogView methods feed the list: showResult may store an update-time checkpoint and then
 * reloads local files, showList fills the adapter, and showIndex redraws one row.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.content.Intent;
import android.view.View;

import app.scanner.BasePresenter;
import app.scanner.TaskSyncManager;
import app.scanner.ScanFileRecord;
import app.scanner.SmartDialogView;
import app.scanner.TouchHelper;
import app.scanner.LoadMoreView;
import app.scanner.ScanFilePresenter3;
import app.scanner.AppUtils;
import app.scanner.PageResult;
import app.scanner.ScanTask;
import app.scanner.BaseActivity2;
import app.scanner.MainListAdapter;
import app.scanner.PageQuery;
import app.scanner.AppUtils2;

import cn.evledex.cloudscanner.R;

import java.util.List;

public class ShareMainActivity extends BaseActivity2 implements
        SmartDialogView, View.OnClickListener {


    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MainListAdapter adapter;
    public TouchHelper touchHelper;
    public boolean loading;//首次初始化要执行一次同步。

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_share_main;
    }

    @Override
    public void initViews() {
    }

    /**
     * Asks for page 1 with up to 1000 records. The stored update time is sent as the
     * begin-update-time filter only on a non-refresh call made after an earlier call has set
     * loading. Example: the first call sends no filter and sets loading; a second call with
     * refresh false and a stored time sends the filter. Every refresh sends none.
     */
    @Override
    public void setLoadingVisible(boolean refresh){
        PageQuery pageQuery = new PageQuery();
        pageQuery.setPageNum("1");
        pageQuery.setPageSize("1000");
        PageQuery.UpdateFilter filter = new PageQuery.UpdateFilter();
        // The checkpoint is kept per user by adding the user id to the key. The empty default
        // means no checkpoint is stored.
        String updateTime = (String) AppUtils2.getPreference("CloudScan_UpdateTime_" + AppUtils.loadUserId(), "");
        if (!TextUtils.isEmpty(updateTime) && !refresh && loading){
            filter.setBeginUpdateTime(updateTime);
        }
        pageQuery.setParam(filter);
        loading = true;
        ((ScanFilePresenter3) presenter).loadScannerList(pageQuery);
    }

    @Override
    public void onPreInit() {

        recyclerView = ((RecyclerView) findViewById(R.id.rv_scanner_main));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainListAdapter(this, R.layout.cls_item_scanner_main_list,0);
        // The helper reports item taps to openShare, with swiping turned off.
        touchHelper = new TouchHelper(this,recyclerView);
        TouchHelper.TouchCallback callback = new TouchHelper.TouchCallback() {
            @Override
            public void onItemClick(int position) {
                openShare(position);
            }
        };
        touchHelper.callbackEnabled = true;
        touchHelper.callback = callback;
        touchHelper.swipeEnabled = false;
        touchHelper.touchMode = 1;
        recyclerView.addOnItemTouchListener(touchHelper);
        // The load-more hook only closes the footer when there is no next page; it does not
        // request another page itself.
        adapter.requestLoadMoreListener = () -> updateLoadMoreState();
        adapter.loadMoreReset = true;
        adapter.loadMoreEnabled = true;
        adapter.isLoading = false;
        // Attaches the list only when the adapter has none yet.
        if (adapter.recyclerView == null) {
            adapter.recyclerView = recyclerView;
        }
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(() -> loadData());
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScanFilePresenter3(this);
    }

    /**
     * A null or empty result stores nothing. A non-empty result stores the update time of its
     * first record as the user's checkpoint, but only when every row now in the adapter has an
     * image URL and a non-zero thump_size. A single incomplete row skips storing, so the next
     * filtered query still reaches it. In every case the local list is reloaded afterwards.
     */
    @Override
    public void showResult(PageResult<ScanTask> result) {
        boolean syncFinish = true;
        if (result == null){
            syncFinish = false;
        }else if (!result.getRecords().isEmpty()){
            // 遍历本地的列表，检查是否已经完全同步
            for (ScanFileRecord entity : adapter.data) {
                String imageUrl = entity.getImageUrl();
                long thump_size = entity.getThump_size();
                if (TextUtils.isEmpty(imageUrl) || thump_size == 0){
                    syncFinish = false;
                    break;
                }
            }
            if (syncFinish){
                AppUtils2.putPreference("CloudScan_UpdateTime_" + AppUtils.loadUserId(), result.getRecords().get(0).getUpdateTime());
            }
        }
        ((ScanFilePresenter3) presenter).loadSortedLocalFiles("");
    }

    /**
     * Redraws one row. An index at or past the item count is ignored, and an exception from the
     * adapter is printed instead of thrown.
     */
    @Override
    public void showIndex(int index) {
        try {
            getClass().getName();
            String logMessage = "adapter count:" + adapter.getItemCount();
            if (index < adapter.getItemCount()) {
                adapter.notifyItemChanged(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in the data, ends the load-more state and shows exactly one of the empty layout and
     * the list.
     */
    @Override
    public void showList(List<ScanFileRecord> list) {
        adapter.setNewData(list);
        adapter.loadMoreComplete();
        findViewById(R.id.no_data_layout).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!list.isEmpty() ? View.VISIBLE : View.GONE);


    }

    /**
     * Also stops the pull-to-refresh spinner; the null check covers a call made before
     * refreshLayout is bound.
     */
    @Override
    public void hideLoading3() {
        super.hideLoading3();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /**
     * Load more is possible only when the presenter's pageResult has a non-zero page and hasNext,
     * so pageResult must not be null here. Otherwise, if a footer exists, loading stops, load-more
     * reset is turned off, the footer gets status 4 with loadEndGone set, and the footer row at
     * getDefItemCount() is redrawn.
     */
    private void updateLoadMoreState() {
        PageResult pageResult = ((ScanFilePresenter3) presenter).pageResult;
        boolean canDoLoadMore = pageResult.page != 0 && pageResult.hasNext;
        if (!canDoLoadMore && adapter.getLoadMoreViewCount() != 0) {
            adapter.isLoading = (false);
            adapter.loadMoreReset = false;
            LoadMoreView view = adapter.loadMoreView;
            view.loadEndGone = true;
            view.status = 4;
            adapter.notifyItemChanged(adapter.getDefItemCount());
        }

    }

    /**
     * Runs on pull-to-refresh. It sends the same two removal queries as onResume (page 1, size
     * 1000, del flag "1" then "2") with the flag true, then starts a sync on the shared
     * TaskSyncManager.
     */
    private void loadData() {
        PageQuery pageQuery = new PageQuery();
        pageQuery.setPageNum("1");
        pageQuery.setPageSize("1000");
        PageQuery.UpdateFilter filter = new PageQuery.UpdateFilter();
        filter.setDelFlag("1");
        pageQuery.setParam(filter);
        ((ScanFilePresenter3) presenter).removeTask(pageQuery, true);


        pageQuery = new PageQuery();
        pageQuery.setPageNum("1");
        pageQuery.setPageSize("1000");
        PageQuery.UpdateFilter filter2 = new PageQuery.UpdateFilter();
        filter2.setDelFlag("2");
        pageQuery.setParam(filter2);
        ((ScanFilePresenter3) presenter).removeTask(pageQuery, true);

        // lazily create the shared sync manager before starting a sync
        if (TaskSyncManager.instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (TaskSyncManager.class) {
                if (TaskSyncManager.instance == null) {
                    TaskSyncManager.instance = new TaskSyncManager();
                }
            }
        }
        TaskSyncManager.instance.startSync();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    /**
     * A tapped row opens the share picker of its record: cards (types 2 to 5) share their image,
     * other records pick pages.
     */
    private void openShare(int position) {
        ScanFileRecord record = adapter.getItem(position);
        // A position that yields no record opens nothing.
        if (record == null) {
            return;
        }
        // Example: type 3 opens ShareIdentityActivity, while type 1 or 6 opens
        // ShareDocumentActivity. Both screens read the record from the "entity" extra.
        Intent intent = new Intent(this, record.getType() >= 2 && record.getType() <= 5 ? ShareIdentityActivity.class : ShareDocumentActivity.class);
        intent.putExtra("entity", record);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * On each return to the screen, reloads the local list, then sends the two removal queries
     * with the flag false. Unlike loadData, it starts no sync.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ScanFilePresenter3) presenter).loadSortedLocalFiles("");
        PageQuery pageQuery = new PageQuery();
        pageQuery.setPageNum("1");
        pageQuery.setPageSize("1000");
        PageQuery.UpdateFilter filter = new PageQuery.UpdateFilter();
        filter.setDelFlag("1");
        pageQuery.setParam(filter);
        ((ScanFilePresenter3) presenter).removeTask(pageQuery, false);

        pageQuery = new PageQuery();
        pageQuery.setPageNum("1");
        pageQuery.setPageSize("1000");
        PageQuery.UpdateFilter filter2 = new PageQuery.UpdateFilter();
        filter2.setDelFlag("2");
        pageQuery.setParam(filter2);
        ((ScanFilePresenter3) presenter).removeTask(pageQuery, false);
    }


}
