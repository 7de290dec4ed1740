/*
 * A bottom-anchored, full-width dialog that offers two choices. Callers set title, tips and
 * imageResIds before initViews binds them into the layout. A tap on either item reports 1 or 2 to
 * the listener and then dismisses the dialog. The close button dismisses without calling the
 * listener.
 */
package app.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class ChooseTwoItemDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout firstItem;
    private LinearLayout secondItem;
    /**
     * Optional; when null or empty, the layout's own title text stays.
     */
    public String title;
    /**
     * Must hold at least two entries: index 0 labels the first item and index 1 the second. A null
     * or shorter array makes initViews throw.
     */
    public String[] tips;
    /**
     * Follows the same rule as tips: two drawable resource ids, for the first item and then the
     * second.
     */
    public int[] imageResIds;


    public interface OnChooseListener {
        /**
         * @param which ==1表示选择了第一项，==2表示选择了第二项
         */
        void onChoose(int which);
    }

    private final OnChooseListener listener;

    public ChooseTwoItemDialog(Context context, OnChooseListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_choose_two_item;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initViews() {
        firstItem = findViewById(R.id.ll_first_item);
        secondItem = findViewById(R.id.ll_second_item);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
        }
        TextView firstTipsView = findViewById(R.id.tv_first_tip);
        firstTipsView.setText(tips[0]);

        TextView secTipsView = findViewById(R.id.tv_sec_tip);
        secTipsView.setText(tips[1]);

        ImageView firstIv = findViewById(R.id.iv_first_image);
        firstIv.setImageResource(imageResIds[0]);
        ImageView secIv = findViewById(R.id.iv_sec_image);
        secIv.setImageResource(imageResIds[1]);

        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are matched by id against the two items. The close button matches neither, so only
        // dismiss runs. firstItem and secondItem are assigned in initViews, which must run before
        // any click.
        if (id == firstItem.getId()) {
            listener.onChoose(1);
        } else if (id == secondItem.getId()) {
            listener.onChoose(2);
        }
        dismiss();
    }
}
