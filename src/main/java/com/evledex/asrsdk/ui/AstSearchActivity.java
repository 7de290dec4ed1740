/*
 * Shows a close button and a vertical list of item_ast rows. The base title bar is hidden. Clicks
 * on the close button go from the listener set in setOnClick to viewOnClick, then to onClick,
 * which closes the screen.
 */
package com.evledex.asrsdk.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ixbevio.BaseTitleActivity;

import com.evledex.asrsdk.R;

import unnamed.BaseAdapterItem;
import unnamed.ViewHolder;

public class AstSearchActivity extends BaseTitleActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public BaseAdapterItem adapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_ast_search;
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public final void initData() {
        setTitle("转写记录");
        // The title text is still set, but the title bar inherited from the base class is hidden,
        // so it does not appear on screen.
        titleLayout.setVisibility(View.GONE);

        // The LinearLayoutManager's default orientation stacks rows vertically. context2 comes
        // from the base class.
        recyclerView.setLayoutManager(new LinearLayoutManager(context2));
        this.adapter = new BaseAdapterItem(R.layout.item_ast) {
            @Override
            public final void convert(ViewHolder holder, Object item) {
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setOnClick(View view) {
        super.setOnClick(view);

        // The click goes through viewOnClick rather than calling finish directly, so a subclass
        // can override viewOnClick to intercept it.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                viewOnClick(view);
            }
        };
        findViewById(R.id.bt_close).setOnClickListener(clickListener);
    }


    @Override
    public void viewOnClick(View view) {
        onClick(view);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled, and clicks from any other view id are ignored.
        if (v.getId() == R.id.bt_close) {
            finish();
        }
    }

}
