package unnamed;

import android.support.v4.content.ContextCompat;

import com.evledex.asrsdk.R;

/**
 * Tabs above a transcript's pages (original, AI tidy, notes); the tab whose code is selected is
 * drawn highlighted.
 */
public class ResultTabAdapter extends BaseAdapterItem<NamedCode, ViewHolder> {
    private int selectedType = 0;

    public ResultTabAdapter() {
        super(R.layout.asr_layout_result_tab);
    }

    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, NamedCode item) {
        boolean selected = item.code == selectedType;
        helper.setText(R.id.tv_tab_title, item.name);
        helper.setTextColor(R.id.tv_tab_title, ContextCompat.getColor(helper.itemView.getContext(),
                selected ? R.color.color_467cff : R.color.color_gray_66));
    }
}
