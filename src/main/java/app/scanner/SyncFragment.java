/*
 * Shows the scan records for one sync mode (UPLOAD, OFFLINE or CLOUD), with a search box.
 * ContentPresenter is created with that mode and loads records for the current query on resume and
 * on every text change. It returns the records through onItemsLoaded, which fills the adapter and
 * toggles the empty and search layouts. Tapping a row opens a preview activity, and tapping its
 * child opens the sync choose activity. An event-bus handler refreshes the row whose task matches
 * the event. initListeners and createPresenter both read syncMode, so it has to be set before they
 * run.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerSyncChooseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class SyncFragment extends BaseFragment implements View.OnClickListener, OnItemsLoadedListener, IntCallback {

    public SourceType syncMode;
    public ScannerListAdapter adapter;
    public LinearLayout bottomTipLayout;
    public ImageView bottomTipIcon;
    public TextView bottomTipText;
    public RecyclerView recyclerView;
    public EditText searchEdit;
    public View emptyView;
    public View searchLayout;
    public View searchEmptyLayout;
    public ImageView searchIcon;
    /**
     * onValueChanged shows the keyboard only when the reported position equals this value; it
     * starts at 0.
     */
    public int focusedPosition = 0;

    /**
     * Filled from DataManager2 in initListeners, shared by reference with the adapter, and sent to
     * the choose activity.
     */
    public final ArrayList<TagEntity> tagList = new ArrayList<>();

    @Override
    public void initListeners() {
        adapter = new ScannerListAdapter(getContext(), R.layout.cls_item_scanner_sync_list, syncMode);
        // A tap on the fl_scanner_list child opens the sync choose activity instead of a preview.
        adapter.onItemChildClickListener = (baseAdapter, view, position) -> {
            if (view.getId() == R.id.fl_scanner_list) {
                startChooseActivity(this, position);
            }
        };
        adapter.onItemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {};
        adapter.onItemClickListener = (baseAdapter, view, position) -> {
            ScanFileRecord item = adapter.getItem(position);
            if (null == item) {
                return;
            }
            int type = item.getType();
            // The record is passed under "entity", with backToMain set to false.
            Bundle arguments = new Bundle();
            arguments.putSerializable("entity", item);
            arguments.putBoolean("backToMain", false);
            Context context;
            Class<?> activity;
            // Types 1 and 6 open ScannerPreviewActivity and types 2 to 5 open
            // IdentityPreviewActivity. Any other type returns without opening anything.
            switch (type) {
                case 1:
                case 6:
                    context = getContext();
                    activity = ScannerPreviewActivity.class;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    context = getContext();
                    activity = IdentityPreviewActivity.class;
                    break;
                default:
                    return;
            }
            AppUtils.startActivity(context, activity, arguments);
        };
        // Clearing and refilling the list keeps the same object, so the adapter's reference stays
        // current.
        tagList.clear();
        tagList.addAll(DataManager2.getAllTags());
        adapter.tagList = tagList;
        adapter.notifyDataSetChanged();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        rootView.findViewById(R.id.iv_search_del).setOnClickListener(this);
        // Every edit reloads through the presenter, and the results come back through
        // onItemsLoaded.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ((ContentPresenter) presenter).loadData(s.toString());
            }
        });
        searchEdit.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChange(view, hasFocus));

        // Each mode gets its own tip colors, icon and text. Only UPLOAD and OFFLINE change
        // searchIcon; CLOUD leaves it as it is.
        if (syncMode == SourceType.UPLOAD) {
            searchIcon.setImageResource(R.drawable.cls_ic_no_sysc_file);
            bottomTipLayout.setBackground(new ColorDrawable(Color.parseColor("#DBF3DC")));
            bottomTipText.setTextColor(Color.parseColor("#006606"));
            bottomTipIcon.setBackgroundResource(R.drawable.cls_ic_sysc_lamp);
            bottomTipText.setText("本地创建的记录同步云端后，您可在当前列表取消自动同步， 取消后不影响本地正常使用");
        } else if (syncMode == SourceType.OFFLINE) {
            searchIcon.setImageResource(R.drawable.cls_ic_no_un_sysc_file);
            bottomTipLayout.setBackground(new ColorDrawable(Color.parseColor("#E0E7FF")));
            bottomTipText.setTextColor(Color.parseColor("#1150CC"));
            bottomTipIcon.setBackgroundResource(R.drawable.cls_ic_unsysc_lamp);
            bottomTipText.setText("将本地创建的记录同步到云端，可在多台设备上同时查看，在更换手机或重装APP后也可以恢复记录");
        } else if (syncMode == SourceType.CLOUD) {
            bottomTipLayout.setBackground(new ColorDrawable(Color.parseColor("#E4E4E4")));
            bottomTipText.setTextColor(Color.parseColor("#2C3038"));
            bottomTipIcon.setBackgroundResource(R.drawable.cls_ic_cloud_lamp);
            bottomTipText.setText("在其他设备（或应用）同步到本地的云端记录只支持查看，暂不支持更改同步设置或进行编辑修改");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ContentPresenter(this, syncMode);
    }


    /***
     * 刷新与事件中任务对应的列表项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItemImage(ItemImageEvent event) {
        ScanFileRecord entity = event.getEntity();
        if (null == entity) {
            return;
        }
        // Rows are matched by task id, and only the first match is refreshed. Rows with a null
        // task id are skipped, and an entity with a null task id matches nothing.
        List<ScanFileRecord> data = adapter.data;
        if (data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            boolean notNUll = data.get(i).getTask_id() != null;
            if (notNUll && data.get(i).getTask_id().equals(entity.getTask_id())) {
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private void onSearchFocusChange(View view, boolean hasFocus) {
        if (hasFocus || !TextUtils.isEmpty(searchEdit.getText())) { // 输入框获得焦点 或者 输入框中有内容时 显示 清空按钮
            showClearIcon();
        } else { // 其他场景 ， 显示搜索按钮
            showSearchIcon();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_fragment_scanner_sync;
    }

    @Override
    public void initViews(View view) {
        bottomTipLayout = view.findViewById(R.id.ll_bottom_tip);
        bottomTipIcon = view.findViewById(R.id.iv_bottom_tip);
        bottomTipText = view.findViewById(R.id.tv_bottom_tip);
        recyclerView = view.findViewById(R.id.recyclerView);
        searchEdit = view.findViewById(R.id.et_search);
        emptyView = view.findViewById(R.id.cl_empty);

        searchLayout = view.findViewById(R.id.ll_scanner_search);
        searchEmptyLayout = view.findViewById(R.id.ll_search_empty);
        searchIcon = view.findViewById(R.id.iv_scanner_search);
    }

    @Override
    public void onValueChanged(int position) {
        // Returns early while the search field is not yet bound.
        if (searchEdit == null) {
            return;
        }
        // At any other position the keyboard is hidden. At focusedPosition it is shown only when
        // the search box has text.
        if (focusedPosition != position) {
            KeyboardUtils.hideKeyboard(searchEdit);
            return;
        }
        if (TextUtils.isEmpty(searchEdit.getText())) {
            KeyboardUtils.hideKeyboard(searchEdit);
        } else {
            KeyboardUtils.showKeyboard(searchEdit);
        }
    }

    @Override
    public void onItemsLoaded(List<ScanFileRecord> item) {
        // The empty view follows the item count, and the search layouts follow whether the query
        // is empty. Example: a query with 0 hits shows both emptyView and searchEmptyLayout.
        adapter.setNewData(item);
        // 空搜索展示
        emptyView.setVisibility(item.size() == 0 ? View.VISIBLE : View.GONE);
        if (searchEdit.getText().toString().length() == 0) {
            searchLayout.setVisibility(View.VISIBLE);
            searchEmptyLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.GONE);
            searchEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void startChooseActivity(SyncFragment syncFragment, int position) {
        Intent intent = new Intent(syncFragment.getContext(), ScannerSyncChooseActivity.class);
        ScanFileRecord item = syncFragment.adapter.getItem(position);
        // The record, the mode, the tapped position and the tag list are all sent to the choose
        // activity.
        intent.putExtra("pickItem", (Serializable) item);
        intent.putExtra("type", syncFragment.syncMode);
        intent.putExtra("scrollPosition", position);
        intent.putExtra("tagList", syncFragment.tagList);
        syncFragment.startActivity(intent);
    }

    public final void showSearchIcon() {
        rootView.findViewById(R.id.iv_search).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_search).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_search_del).setVisibility(View.GONE);
    }

    public final void showClearIcon() {
        rootView.findViewById(R.id.iv_search).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_search).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_search_del).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search_del) {
            // Clearing the text fires the watcher, which reloads the list with an empty query.
            searchEdit.setText("");
            searchEdit.clearFocus();
            showSearchIcon();
            // 隐藏软键盘
            KeyboardUtils.hideKeyboard(searchEdit);
        }
    }

    @Override
    public void onResume() {
        // Reloading with the current query here refreshes the list when returning from an activity
        // that was opened.
        super.onResume();
        ((ContentPresenter) presenter).loadData(searchEdit.getText().toString());
    }
}
