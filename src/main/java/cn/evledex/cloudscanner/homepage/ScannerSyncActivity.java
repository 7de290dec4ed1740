/*
 * Shows sync settings as swipeable tabs, each a SyncFragment for one source type: synced and
 * unsynced always, plus a cloud tab only while DataManager2 reports non-editable active results.
 * onPreInit binds the pager, tab strip and safety-tip button; initViews fills the parallel title
 * and fragment lists and connects them through ScannerPagerAdapter. A HideFlag event can remove
 * the cloud tab while the screen is open.
 */
package cn.evledex.cloudscanner.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.BaseActivity2;
import app.scanner.FileUtils;
import app.scanner.HideFlag;
import app.scanner.DataManager2;
import app.scanner.ScanSyncSafeDialog;
import app.scanner.ScannerPageChangeListener;
import app.scanner.ScannerPagerAdapter;
import app.scanner.SourceType;
import app.scanner.SyncFragment;

import cn.evledex.cloudscanner.R;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class ScannerSyncActivity extends BaseActivity2 {
    public ViewPager viewPager;
    public ScannerPagerAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public ScanSyncSafeDialog moreMenu;

    @Override
    public void initViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText("同步设置");
        }
        setTitleTextSize(18);
        setTitleBold();

        // Both lists are cleared before filling so a repeated call does not duplicate tabs; titles
        // and fragments must stay index-aligned.
        titles.clear();
        titles.add("已同步");
        titles.add("未同步");

        fragments.clear();
        SyncFragment uploadFragment = new SyncFragment();
        uploadFragment.syncMode = SourceType.UPLOAD;
        // Each fragment's focusedPosition equals its index in the list.
        uploadFragment.focusedPosition = 0;
        fragments.add(uploadFragment);
        SyncFragment offlineFragment = new SyncFragment();
        offlineFragment.syncMode = SourceType.OFFLINE;
        offlineFragment.focusedPosition = 1;
        fragments.add(offlineFragment);

        // The third tab is added only when there are non-editable active results.
        if (DataManager2.countNonEditableActiveResults() > 0) {
            titles.add("云端记录");
            SyncFragment cloudFragment = new SyncFragment();
            cloudFragment.syncMode = SourceType.CLOUD;
            cloudFragment.focusedPosition = 2;
            fragments.add(cloudFragment);
        }

        pagerAdapter = new ScannerPagerAdapter(this, getSupportFragmentManager(), fragments);
        pagerAdapter.titles = titles;
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ScannerPageChangeListener(this));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_sync;
    }

    @Override
    public void onPreInit() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        ImageView tvRightMore = findViewById(R.id.tvRightMore);
        tvRightMore.setVisibility(View.VISIBLE);
        int padding = (int) FileUtils.dpToPx(8f);
        tvRightMore.setPadding(padding, padding, padding, padding);
        tvRightMore.setOnClickListener(this);
        tvRightMore.setImageResource(R.drawable.cls_ic_safe_tip);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRightMore) {
            // The tip dialog is created on first tap and reused afterward.
            if (this.moreMenu == null) {
                ScanSyncSafeDialog moreMenuDialog = new ScanSyncSafeDialog(this);
                this.moreMenu = moreMenuDialog;
            }
            moreMenu.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideCloudTab(HideFlag hideFlag) {
        // The size check makes repeated hide events do nothing once the cloud tab is gone.
        if (hideFlag.isHide() && this.fragments.size() >= 3) {
            // Moves to the first tab before removing index 2, so the pager is not left on a page
            // that no longer exists.
            viewPager.setCurrentItem(0);
            tabLayout.setCurrentTab(0);
            this.fragments.remove(2);
            this.titles.remove(2);
            // Setting the adapter again makes the pager and tab strip rebuild with the shorter
            // lists.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
