/*
 * Binds each TagEntity to a tag manager row. The tag name is drawn on a rounded chip in the tag's
 * own background and text colours, next to its local document count, and the delete button is
 * registered for click handling.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.util.List;

/**
 * Rows of the tag manager: the tag chip, its number of local documents, a delete button and a drag
 * handle (see BaseMultiAdapter.enableDrag).
 */
public class LabelAdapter extends BaseMultiAdapter<TagEntity, CommonViewHolder> {

    public LabelAdapter(Context context, List<TagEntity> data) {
        super(R.layout.cls_item_label_manager, data);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder helper, TagEntity item) {
        TextView name = helper.findView(R.id.tv_label_item_name);
        GradientDrawable chip = new GradientDrawable();
        // Color.parseColor throws on a colour string it cannot parse.
        chip.setColor(Color.parseColor(item.getTagColour()));
        chip.setCornerRadius(FileUtils.dpToPxRounded(2.75f));
        name.setBackground(chip);
        name.setText(item.getTagName());
        name.setTextColor(Color.parseColor(item.getFontColour()));
        ((TextView) helper.findView(R.id.tv_label_count)).setText(item.getLocalTaskNumber() + "个文档");
        // Only the delete button is registered here; a tap on the rest of the row is not.
        helper.setOnClickListeners(R.id.label_delete);
    }
}
