/*
 * Click handler for a PDF record row that switches the owning list activity into selection mode
 * with only the tapped row selected.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.PdfRecordListActivity;

/**
 * PDF记录项点击监听器
 * 
 * 点击列表项时进入选择模式，并只选中该项
 */
public class RecordItemClickListener implements View.OnClickListener {
    
    public final PdfRecordAdapter owner;
    
    public final CommonViewHolder holder;

    public RecordItemClickListener(PdfRecordAdapter adapter, CommonViewHolder commonViewHolder) {
        this.owner = adapter;
        this.holder = commonViewHolder;
    }

    @Override
    public void onClick(View view) {
        PdfRecordAdapter.PdfRecordListener pdfRecordListener = this.owner.listener;
        int adapterPosition = this.holder.getAdapterPosition();
        // The adapter's listener is cast to PdfRecordListActivity, so this handler works only when
        // that activity is the listener.
        PdfRecordListActivity pdfRecordListActivity = (PdfRecordListActivity) pdfRecordListener;
        pdfRecordListActivity.selectMode = true;
        for (int i = 0; i < pdfRecordListActivity.records.size(); i++) {
            // Every record is rewritten, clearing earlier selections; a position of -1, returned
            // when the holder is no longer bound, matches no row.
            pdfRecordListActivity.records.get(i).setSelect(i == adapterPosition);
        }
        pdfRecordListActivity.selectedCount = 1;
        pdfRecordListActivity.refreshSelectionMode();
    }
}
