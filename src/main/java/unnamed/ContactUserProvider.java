/*
 * Binds a contact's user name into a list row built from the item_ast_dispatch_show_user layout,
 * and marks the row's close icon as clickable.
 */
package unnamed;

import com.evledex.asrsdk.R;

import com.evledex.asrsdk.bean.ContactUserEntity;

public final class ContactUserProvider extends BaseAdapterItem {

    @Override
    public final void convert(ViewHolder viewHolder, Object item) {
        // The cast assumes every item handed to this provider is a ContactUserEntity; any other
        // type throws ClassCastException.
        ContactUserEntity contactUserEntity = (ContactUserEntity) item;
        viewHolder.setText(R.id.tv_username, contactUserEntity.getUserName());
        viewHolder.addOnClickListener(R.id.iv_close);
    }

    public ContactUserProvider() {
        super(R.layout.item_ast_dispatch_show_user, null);
    }
}
