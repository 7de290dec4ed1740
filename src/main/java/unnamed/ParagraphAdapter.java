/*
 * Lists the paragraphs handed to the base adapter, one row each. Every row shows the paragraph's
 * section content.
 */
package unnamed;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ParagraphEntity;

import java.util.List;

/** The paragraphs given to one colleague in a dispatch. */
public final class ParagraphAdapter extends BaseAdapterItem<ParagraphEntity, ViewHolder> {
    public ParagraphAdapter(List<ParagraphEntity> paragraphs) {
        super(R.layout.item_ast_section_paragraph, paragraphs);
    }

    @Override
    public void convert(ViewHolder helper, ParagraphEntity item) {
        helper.setText(R.id.tv_content, item.getSectionContent());
    }
}
