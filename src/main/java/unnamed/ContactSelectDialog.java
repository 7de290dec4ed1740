/*
 * Builds a dialog pinned to the bottom of the screen at full width, listing the selected users in
 * a RecyclerView. Tapping a child view in a row removes that row, refreshes the count label and
 * passes the removed user's id to removeListener. The dialog works on its own copy of the users,
 * so the caller learns of each removal only through that listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ContactUserEntity;

import java.util.ArrayList;
import java.util.List;

/** Bottom sheet listing the selected members; removing one tells the picker by user id. */
public final class ContactSelectDialog extends Dialog {
    /** Told the id of a user removed from the selection. */
    public interface UserRemoveListener {
        void onRemove(String userId);
    }

    public final ContactUserProvider selectedAdapter = new ContactUserProvider();
    public final TextView countText;
    public final SelectionListener callback;

    public ContactSelectDialog(Context context, List<ContactUserEntity> users, SelectionListener callback, UserRemoveListener removeListener) {
        super(context);
        this.callback = callback;
        setContentView(R.layout.layout_ast_contact_show_user_dialog);
        Window window = getWindow();
        // If there is no window, the bottom placement and full-width layout are skipped and the
        // rest of the setup still runs.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        countText = (TextView) findViewById(R.id.tv_count);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_added);
        list.setLayoutManager(new LinearLayoutManager(context));
        selectedAdapter.bindToRecyclerView(list);
        // The adapter gets a copy, so removing rows here does not change the caller's users list.
        selectedAdapter.setNewData(new ArrayList<>(users));
        countText.setText("已选（" + users.size() + "）");
        selectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The user is read before remove(position), so its id is still at hand after the row
            // is gone.
            ContactUserEntity user = (ContactUserEntity) selectedAdapter.getData().get(position);
            selectedAdapter.remove(position);
            // The count is rebuilt from the adapter's remaining data, so three selected users
            // minus one gives 已选（2）.
            countText.setText("已选（" + selectedAdapter.getData().size() + "）");
            removeListener.onRemove(user.getId());
        });
    }
}
