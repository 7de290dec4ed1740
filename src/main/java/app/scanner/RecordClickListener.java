/*
 * Forwards a tap on a record row to the PDF record list screen as a picker click. It passes the
 * holder's adapter position read at click time, so the index follows rows that have moved.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.PdfRecordListActivity;

public class RecordClickListener implements View.OnClickListener {
    public final PdfRecordAdapter adapter;
    public final CommonViewHolder viewHolder;

    public RecordClickListener(PdfRecordAdapter adapter, CommonViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        ((PdfRecordListActivity) adapter.listener).onPickerClicked(viewHolder.getAdapterPosition());
    }
}
