/*
 * List entry holding one text string that always reports item type 1 to a multi-type adapter.
 */
package unnamed;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class TextItem implements MultiItemEntity {

    public String text = "";

    @Override
    public int getItemType() {
        return 1;
    }
}
