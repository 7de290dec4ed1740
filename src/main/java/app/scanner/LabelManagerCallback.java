/*
 * Receives a confirmed new tag from the label edit dialog and asks the activity's presenter to
 * insert it. On success it appends the tag to the adapter's list, notifies the insertion and
 * scrolls to the last row.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.LabelManagerActivity;

/**
 * 标签管理回调
 * 
 * 用户确认新标签后通过 Presenter 插入，成功后加入列表并滚动到末尾
 */
public class LabelManagerCallback implements LabelEditDialog.OnLabelConfirmListener {
    
    public final LabelManagerActivity activity;

    /**
     * 构造标签管理回调
     * 
     * @param labelManagerActivity 标签管理Activity实例
     */
    public LabelManagerCallback(LabelManagerActivity labelManagerActivity) {
        this.activity = labelManagerActivity;
    }

    /**
     * 标签确认回调
     * 
     * @param tagEntity 用户输入的新标签实体
     */
    @Override
    public void onLabelConfirmed(TagEntity tagEntity) {
        ((ScannerTagPresenter) activity.presenter).insertTag(tagEntity, new EmptyCallback() {
            @Override
            public void onResult(Object o) {
                // Runs only after insertTag reports a result, so the list changes only once the
                // insert has completed.
                LabelAdapter adapter = LabelManagerCallback.this.activity.adapter;
                adapter.data.add(tagEntity);
                // Example: with three tags already shown, the new one lands at index 3, so
                // position size - 1 = 3 is notified.
                adapter.notifyItemInserted(adapter.data.size() - 1);
                adapter.notifyIfSizeMatches(1);
                // The guard keeps smoothScrollToPosition from receiving -1 when the adapter
                // reports no items.
                if (activity.adapter.getItemCount() > 0) {
                    activity.recyclerView.smoothScrollToPosition(
                            LabelManagerCallback.this.activity.adapter.getItemCount() - 1);
                }
            }
        });
    }
}
