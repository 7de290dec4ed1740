package unnamed;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ShareWithEmail;

/**
 * The addresses chosen in the email dialog: name and address per row, with a delete button.
 */
public final class AddedUserAdapter extends BaseAdapterItem<ShareWithEmail.SharewithDto, ViewHolder> {
    public AddedUserAdapter() {
        super(R.layout.item_email_added_asr);
    }

    @Override
    public void convert(ViewHolder helper, ShareWithEmail.SharewithDto item) {
        helper.setText(R.id.tv_username, item.name == null ? "" : item.name);
        helper.setText(R.id.tv_name, item.getEmail() == null ? "" : item.getEmail());
        helper.addOnClickListener(R.id.tv_delete);
    }
}
