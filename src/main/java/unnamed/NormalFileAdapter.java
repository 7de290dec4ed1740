/*
 * RecyclerView adapter that lists NormalFile items with a title, a checkbox and a type icon.
 * Binding sets each row from its item. A checkbox click toggles the item's selected flag, keeps
 * selectedCount within maxSelect and reports the change to listener when one is set. Once the
 * limit is reached, selecting another item shows the vw_up_to_max message instead.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vincent.filepicker.R$drawable;
import com.vincent.filepicker.R$id;
import com.vincent.filepicker.R$layout;
import com.vincent.filepicker.R$string;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.util.ArrayList;

public class NormalFileAdapter extends FilePickerAdapter<NormalFile, NormalFileAdapter.NormalFileViewHolder> {
    /**
     * Cap on simultaneous selections; 0 blocks every selection.
     */
    public int maxSelect;
    /**
     * Counts only selections made through the checkbox; items already selected when bound are not
     * counted.
     */
    public int selectedCount = 0;

    public class NormalFileViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public ImageView fileIcon;
        public TextView titleView;

        public NormalFileViewHolder(View view) {
            super(view);
            fileIcon = (ImageView) view.findViewById(R$id.ic_file);
            titleView = (TextView) view.findViewById(R$id.tv_file_title);
            checkBox = (ImageView) view.findViewById(R$id.cbx);
        }
    }

    public NormalFileAdapter(Context context, int i) {
        this(context, new ArrayList<NormalFile>(), i);
    }

    public NormalFileAdapter(Context context, ArrayList<NormalFile> arrayList, int i) {
        super(context, arrayList);
        this.maxSelect = i;
    }

    @Override
    public void onBindViewHolder(final NormalFileViewHolder holder, int i) {
        BaseFile file = (NormalFile) items.get(i);
        holder.titleView.setText(PickerUtil.extractFileName(file.o()));
        // Measuring with 0 specs, which means unspecified, gives the title's natural one-line
        // width.
        holder.titleView.measure(0, 0);
        // Long titles get a second line
        if (holder.titleView.getMeasuredWidth() > PickerUtil.getScreenWidth(context) - PickerUtil.dip2px(context, 120.0f)) {
            holder.titleView.setLines(2);
        } else {
            holder.titleView.setLines(1);
        }
        if (file.isSelected()) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }
        // The icon is chosen from the end of o(), tested in this order and case-sensitively, so a
        // name ending in PDF gets the generic icon.
        if (file.o().endsWith("xls") || file.o().endsWith("xlsx")) {
            holder.fileIcon.setImageResource(R$drawable.vw_ic_excel);
        } else if (file.o().endsWith("doc") || file.o().endsWith("docx")) {
            holder.fileIcon.setImageResource(R$drawable.vw_ic_word);
        } else if (file.o().endsWith("ppt") || file.o().endsWith("pptx")) {
            holder.fileIcon.setImageResource(R$drawable.vw_ic_ppt);
        } else if (file.o().endsWith("pdf")) {
            holder.fileIcon.setImageResource(R$drawable.vw_ic_pdf);
        } else if (file.o().endsWith("txt")) {
            holder.fileIcon.setImageResource(R$drawable.vw_ic_txt);
        } else if (file.o().endsWith("zip") || file.o().endsWith("rar")) {
            holder.fileIcon.setImageResource(R$drawable.icon_zip);
        } else {
            holder.fileIcon.setImageResource(R$drawable.vw_ic_file);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting is always allowed, but selecting needs room. With maxSelect 3 and
                // three items selected, tapping an unselected box only shows the message, while
                // tapping a selected one drops the count to 2.
                if (view.isSelected() || !isSelectionFull()) {
                    if (view.isSelected()) {
                        holder.checkBox.setSelected(false);
                        selectedCount--;
                    } else {
                        holder.checkBox.setSelected(true);
                        selectedCount++;
                    }
                    ((NormalFile) NormalFileAdapter.this.items.get(holder.getAdapterPosition())).setSelected(holder.checkBox.isSelected());
                    if (NormalFileAdapter.this.listener != null) {
                        // The listener receives the new selected state and the item.
                        NormalFileAdapter.this.listener.onResult(holder.checkBox.isSelected(), (NormalFile) NormalFileAdapter.this.items.get(holder.getAdapterPosition()));
                        return;
                    }
                    return;
                }
                MessageToaster.getInstance(NormalFileAdapter.this.context).show(R$string.vw_up_to_max);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NormalFileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new NormalFileViewHolder(LayoutInflater.from(context).inflate(R$layout.vw_layout_item_normal_file_pick, viewGroup, false));
    }

    public final boolean isSelectionFull() {
        return this.selectedCount >= this.maxSelect;
    }
}
