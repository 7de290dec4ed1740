/*
 * Shows a full-width dialog at the bottom of the screen. The list holds the current members first,
 * then each contact whose id matches no member's. Each entry's isAdded flag starts from
 * membership. Tapping a row flips that flag and redraws only that row. Confirm collects the
 * flagged entries in list order, dismisses and hands them to the listener; cancel only dismisses.
 * The flags are set on the passed-in entities, so toggles stay on those objects even after a
 * cancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ContactUserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Picks members from the recent contacts, starting from the current members; confirm hands the pick back. */
public final class MemberSelectDialog extends Dialog {
    /** Told the members picked, in contact order. */
    public interface OnMembersSelectedListener {
        void onMembersSelected(List<ContactUserEntity> list);
    }

    public final DispatchContactItem contactAdapter = new DispatchContactItem();

    public MemberSelectDialog(Context context, List<ContactUserEntity> contacts, List<ContactUserEntity> members, OnMembersSelectedListener listener) {
        super(context);
        setContentView(R.layout.dialog_ast_task_dispatch_combination);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // current members first, then the contacts not among them
        List<ContactUserEntity> all = new ArrayList<>(members);
        // A contact is dropped when any member has an equal id by Objects.equals, so two null ids
        // match as well. For example, members [A(1)] and contacts [B(2), A'(1)] give [A, B].
        for (ContactUserEntity contact : contacts) {
            boolean member = false;
            for (ContactUserEntity m : members) {
                member |= Objects.equals(m.getId(), contact.getId());
            }
            if (!member) {
                all.add(contact);
            }
        }
        // Entries taken from members are always marked added; a contact's flag comes from
        // members.contains, which uses the entity's equals rather than the id test above.
        for (ContactUserEntity user : all) {
            user.isAdded = members.contains(user);
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_search_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        contactAdapter.bindToRecyclerView(list);
        contactAdapter.setNewData(all);
        contactAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the adapter data, which is the combined list set just above.
            ContactUserEntity user = (ContactUserEntity) contactAdapter.getData().get(position);
            user.isAdded = !user.isAdded;
            contactAdapter.notifyItemChanged(position);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            List<ContactUserEntity> picked = new ArrayList<>();
            for (Object item : contactAdapter.getData()) {
                if (((ContactUserEntity) item).isAdded) {
                    picked.add((ContactUserEntity) item);
                }
            }
            // The dialog is dismissed before the listener is told.
            dismiss();
            listener.onMembersSelected(picked);
        });
    }
}
