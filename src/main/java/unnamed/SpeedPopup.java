/*
 * Builds a dialog with one centered, padded text row per speed item, in list order. Each row's
 * click asks onSelectListener, and the dialog closes when no listener is set or the listener
 * returns true.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.SpeedIconItem;

import java.util.List;

/**
 * Lists the playback speeds; a tap hands the speed to onSelectListener, which answers whether the
 * list closes.
 */
public class SpeedPopup extends Dialog {
    public OnSelectListener onSelectListener;

    public SpeedPopup(Context context, List<SpeedIconItem> items) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dp2px(12f);
        for (SpeedIconItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.getName());
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                // The listener is read at click time, so one assigned after construction still
                // takes effect; returning false keeps the dialog open.
                if (onSelectListener == null || onSelectListener.onSelect(item)) {
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }

    public interface OnSelectListener {
        boolean onSelect(SpeedIconItem item);
    }
}
