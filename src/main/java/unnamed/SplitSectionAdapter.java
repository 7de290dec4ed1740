/*
 * Binds each SplitSectionBean to a row that shows the user name, a nested RecyclerView of its
 * paragraphs and an arrow that expands or collapses that list. Each bind builds a fresh
 * ParagraphAdapter from the bean's section list. The click handler flips a flag stored on the bean
 * and asks the adapter to rebind that row. The second convert pass then sets the nested list's
 * visibility and the arrow icon from the flag.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ParagraphEntity;
import com.evledex.asrsdk.bean.ast.SplitSectionBean;

public final class SplitSectionAdapter extends BaseAdapterItem<SplitSectionBean, ViewHolder> {
    public SplitSectionAdapter() {
        super(R.layout.item_ast_section_user_split, null);
    }

    @Override
    public void convert(ViewHolder helper, SplitSectionBean item) {
        helper.setText(R.id.tv_username, item.getUsername());
        RecyclerView rvContent = (RecyclerView) helper.getView(R.id.rv_section_content);
        // A new nested adapter is bound on every bind, so a recycled row always shows the current
        // bean's sections, not the previous bean's.
        BaseAdapterItem<ParagraphEntity, ViewHolder> paragraphAdapter = new ParagraphAdapter(item.getSectionList());
        ImageView imgDown = (ImageView) helper.getView(R.id.iv_down);
        paragraphAdapter.bindToRecyclerView(rvContent);
        // With no sections, the times and word count are hidden and the description is shown. The
        // arrow is set to GONE, so the row cannot be expanded.
        if (item.getSectionList().isEmpty()) {
            helper.setGone(R.id.tv_times, false);
            helper.setGone(R.id.tv_word_count, false);
            helper.setGone(R.id.tv_desc, true);
            helper.setText(R.id.tv_desc, "由于人数过多 未分配任务");
            imgDown.setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_word_count, item.getWordCount());
            helper.setGone(R.id.tv_times, true);
            helper.setGone(R.id.tv_word_count, true);
            helper.setGone(R.id.tv_desc, false);
            helper.setText(R.id.tv_times, item.getTimes());
            imgDown.setVisibility(View.VISIBLE);
        }
        // The expanded state lives on the bean, not the view, so it survives view recycling.
        if (item.isShowSections()) {
            rvContent.setVisibility(View.VISIBLE);
            imgDown.setImageResource(R.drawable.ast_arrow_up);
        } else {
            rvContent.setVisibility(View.GONE);
            imgDown.setImageResource(R.drawable.ast_down);
        }
        // The listener is set again on every bind, so it captures this bind's item and holder
        // rather than those of an earlier bean that used the same view.
        imgDown.setOnClickListener(view -> toggleSections(item, this, helper, view));
    }

    /**
     * The flag is flipped before notifyItemChanged, so that when convert runs again for the
     * holder's current position it reads the new state and shows or hides the list.
     */
    public static final void toggleSections(SplitSectionBean item, SplitSectionAdapter adapter, ViewHolder helper, View view) {
        item.setShowSections(!item.isShowSections());
        adapter.notifyItemChanged(helper.getAdapterPosition());
    }
}
