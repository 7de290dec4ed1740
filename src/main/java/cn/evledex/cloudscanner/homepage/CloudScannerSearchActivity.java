/*
 * Shows a searchable list of scan records passed in through the "ScannerList" intent extra.
 * onCreate reads that list. onPreInit builds the views and adapter, and attaches a text watcher
 * that filters the stored list by name on every edit. initViews then shows the full list. The
 * clear button only empties the search box, and the watcher resets the results from there.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.BaseActivity2;
import app.scanner.MainListAdapter;
import app.scanner.ScanFileRecord;
import app.scanner.SimpleTextWatcher;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;

public class CloudScannerSearchActivity extends BaseActivity2 implements View.OnClickListener {

    public EditText searchInput;


    public View emptyView;
    public RecyclerView recyclerView;


    public MainListAdapter adapter;
    /**
     * Full, unfiltered source list, replaced in onCreate by the intent extra. That extra may be
     * missing, so the filter checks for null before iterating.
     */
    public ArrayList<ScanFileRecord> scannerList = new ArrayList<>();

    @Override
    public void onPreInit() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.cloud_scanner));
        ImageView ivRightMore = findViewById(R.id.ivRightMore);
        ivRightMore.setImageResource(R.drawable.cls_icon_more);
        ivRightMore.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.ll_scanner_search);
        recyclerView = findViewById(R.id.rv_scanner_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainListAdapter(this, R.layout.cls_item_scanner_main_list, 0);

        findViewById(R.id.iv_search_del).setOnClickListener(this);
        searchInput = findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Matching is a case-sensitive substring test on the trimmed query: "inv" keeps
                // "inv_01" but not "Invoice". A blank query leaves data null, so the list is
                // emptied and the empty view is shown.
                String newName = searchInput.getText().toString().trim();
                ArrayList<ScanFileRecord> data = null;
                if (!TextUtils.isEmpty(newName)) {
                    data = new ArrayList<>();
                    if (scannerList != null && scannerList.size() > 0) {
                        for (int i = 0; i < scannerList.size(); i++) {
                            ScanFileRecord item = scannerList.get(i);
                            if (item.getName().contains(newName)) {
                                data.add(item);
                            }
                        }
                    }
                }

                if (data != null && data.size() > 0) {
                    adapter.setNewData(data);
                    emptyView.setVisibility(View.GONE);
                } else {
                    adapter.setNewData(new ArrayList<ScanFileRecord>());
                    emptyView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_del:
                // Setting empty text fires afterTextChanged, which empties the list and shows the
                // empty view.
                searchInput.setText("");
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The cast assumes the extra was stored as an ArrayList of ScanFileRecord; a missing
            // extra leaves scannerList null.
            scannerList = (ArrayList<ScanFileRecord>) getIntent().getSerializableExtra("ScannerList");
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_cloud_scanner_search;
    }

    @Override
    public void initViews() {
        // Uses the adapter and recyclerView created in onPreInit, so it must run after that
        // method.
        adapter.setNewData(scannerList);
        recyclerView.setAdapter(adapter);
    }

}
