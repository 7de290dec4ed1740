/*
 * Binds PDF record rows to a RecyclerView. Each row shows the name, a formatted timestamp, a
 * human-readable size and an icon that differs for encrypted files. A selection-mode flag decides
 * whether the row shows a checkbox or a single-item action icon, and it shades selected rows. A
 * partial rebind with the "pick" payload refreshes only those selection views. Click handling is
 * handed to listener objects that receive this adapter and the row's holder.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.text.DecimalFormat;
import java.util.List;

public class PdfRecordAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    public final Context context;
    public final PdfRecordListener listener;
    /**
     * Must be changed together with a rebind, for example a "pick" payload notification, for rows
     * on screen to switch between the checkbox and the action icon.
     */
    public boolean selectionMode = false;
    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound.
     */
    public List<DocumentRecord2> items;

    public PdfRecordAdapter(Context context, PdfRecordListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cls_item_pdf_record, parent, false);
        return new CommonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        TextView tv_title = (TextView) holder.itemView.findViewById(R.id.file_name);
        TextView tv_time = (TextView) holder.itemView.findViewById(R.id.time);
        TextView tv_size = (TextView) holder.itemView.findViewById(R.id.size);
        ImageView iv_logo = (ImageView) holder.itemView.findViewById(R.id.file_icon);
        CheckBox iv_sel = (CheckBox) holder.itemView.findViewById(R.id.pick_icon);
        ImageView iv_pdf_sel = (ImageView) holder.itemView.findViewById(R.id.iv_pdf_sel);
        LinearLayout mainLayout = (LinearLayout) holder.itemView.findViewById(R.id.main_layout);
        LinearLayout contentLayout = (LinearLayout) holder.itemView.findViewById(R.id.content_layout);

        DocumentRecord2 pdfRecord = items.get(position);
        tv_title.setText(pdfRecord.getPdf_show_name());
        tv_time.setText(AppUtils2.formatTimestamp(pdfRecord.getTimestamp_local().getTime(), "yyyy-MM-dd HH:mm"));

        long pdf_size = pdfRecord.getPdf_size();
        // The pattern always prints two decimals: for example 1536 bytes becomes 1.5 and then
        // "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Zero is special-cased because the "#.00" pattern would format 0 as ".00".
        if (pdf_size == 0) {
            fileSizeString = "0B";
        } else {
            // The thresholds are powers of 1024 (1 KB, 1 MB, 1 GB); for example 5242880 bytes is
            // under 1073741824, so it is shown as 5242880 / 1048576 = "5.00MB".
            if (pdf_size < 1024) {
                fileSizeString = df.format((double) pdf_size) + "B";
            } else if (pdf_size < 1048576) {
                fileSizeString = df.format((double) pdf_size / 1024) + "KB";
            } else if (pdf_size < 1073741824) {
                fileSizeString = df.format((double) pdf_size / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) pdf_size / 1073741824) + "GB";
            }
        }
        tv_size.setText(fileSizeString);

        if (pdfRecord.isEncrypt()){
            iv_logo.setImageResource(R.mipmap.cls_encrypt_pdf_icon);
        } else {
            iv_logo.setImageResource(R.mipmap.cls_pdf_icon);
        }

        // Exactly one of the checkbox and the action icon is visible, depending on selectionMode.
        iv_sel.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        iv_pdf_sel.setVisibility(!selectionMode ? View.VISIBLE : View.GONE);
        iv_sel.setChecked(pdfRecord.isSelect());
        // Rows are shaded gray only when the record is selected and selection mode is on; a
        // selected record outside selection mode keeps a white background.
        contentLayout.setBackgroundColor(Color.parseColor(pdfRecord.isSelect() && selectionMode ? "#F5F5F5" : "#FFFFFF"));
        iv_sel.setOnClickListener(new RecordClickListener(this,holder));
        // This must follow setOnClickListener, which makes the view clickable again; taps on the
        // checkbox itself are turned off.
        iv_sel.setClickable(false);
        iv_pdf_sel.setOnClickListener(new RecordItemClickListener(this,holder));
        mainLayout.setOnClickListener(new RecordRowClickListener(this,holder));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position, List payloads) {
        // With no payloads, super forwards to the full two-argument bind.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            //payloads为"pick"时只刷新选择状态
            LinearLayout container = (LinearLayout) holder.itemView.findViewById(R.id.content_layout);
            ImageView iv_pdf_sel = (ImageView) holder.itemView.findViewById(R.id.iv_pdf_sel);
            CheckBox pick_icon = (CheckBox) holder.itemView.findViewById(R.id.pick_icon);
            DocumentRecord2 pdfRecord = items.get(position);
            // Only the first payload is checked, and any value other than "pick" leaves the row
            // unchanged.
            if (payloads.get(0).equals("pick")) {
                pick_icon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                iv_pdf_sel.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                pick_icon.setChecked(pdfRecord.isSelect());
                container.setBackgroundColor(Color.parseColor(pdfRecord.isSelect() && selectionMode ? "#F5F5F5" : "#FFFFFF"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }

    public interface PdfRecordListener {

    }
}
