/*
 * Click handler for one row of the PDF record list. It reads the row's position when the click
 * happens and either passes it to the screen's picker or opens the preview for that record.
 */
package app.scanner;

import android.content.Intent;
import android.view.View;

import cn.evledex.cloudscanner.homepage.PdfPreviewActivity;
import cn.evledex.cloudscanner.homepage.PdfRecordListActivity;

public class RecordRowClickListener implements View.OnClickListener {

    public final PdfRecordAdapter adapter;
    public final CommonViewHolder viewHolder;

    public RecordRowClickListener(PdfRecordAdapter adapter, CommonViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        PdfRecordAdapter.PdfRecordListener listener = adapter.listener;
        // The position is read at click time rather than when the listener is bound, so it follows
        // rows that have moved since binding.
        int position = viewHolder.getAdapterPosition();
        // The adapter's listener must be the PdfRecordListActivity; any other listener type makes
        // this cast throw.
        PdfRecordListActivity activity = (PdfRecordListActivity) listener;
        activity.getClass().getName();
        String log = "clickItem:" + position;
        // In select mode the tap only toggles the picker; otherwise the record's id is passed to
        // PdfPreviewActivity as the "id" extra.
        if (activity.selectMode) {
            activity.onPickerClicked(position);
        } else {
            DocumentRecord2 record = activity.records.get(position);
            Intent intent = new Intent(activity, PdfPreviewActivity.class);
            intent.putExtra("id", record.getId());
            activity.startActivity(intent);
        }
    }

}
