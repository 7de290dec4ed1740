/*
 * Inflates the confirm layout into frame and binds a ContactUserProvider list to it. Clicking an
 * item child removes that member, and the clear button replaces the data with an empty list.
 * setMembers replaces the data with a copy. Every change goes through onMembersChanged, which
 * rewrites the count label and enables confirm only while at least one member remains.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ContactUserEntity;

import java.util.ArrayList;
import java.util.List;

/** The members about to get the dispatch: shown with a count, each removable, all clearable. */
public final class MemberListView {
    public final ContactUserProvider memberAdapter = new ContactUserProvider();
    public final TextView countText;
    public final SelectionListener listener;

    public MemberListView(View frame, SelectionListener listener) {
        this.listener = listener;
        // With attachToRoot set to true, inflate returns frame itself, so the lookups search
        // frame, which must be a ViewGroup.
        View root = LayoutInflater.from(frame.getContext()).inflate(R.layout.asr_layout_dispatch_member_confirm, (ViewGroup) frame, true);
        countText = (TextView) root.findViewById(R.id.tv_already_added);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_added);
        list.setLayoutManager(new LinearLayoutManager(frame.getContext()));
        memberAdapter.bindToRecyclerView(list);
        memberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            memberAdapter.remove(position);
            onMembersChanged();
        });
        root.findViewById(R.id.tv_clear_added).setOnClickListener(v -> setMembers(new ArrayList<>()));
    }

    public void setMembers(List<ContactUserEntity> members) {
        // The list is copied, so later changes to the caller's list do not alter the adapter.
        memberAdapter.setNewData(new ArrayList<>(members));
        onMembersChanged();
    }

    public List<ContactUserEntity> getMembers() {
        // Returns a copy, so editing it does not change the adapter or the count.
        return new ArrayList<ContactUserEntity>(memberAdapter.getData());
    }

    private void onMembersChanged() {
        countText.setText("已添加成员（" + memberAdapter.getData().size() + "）");
        listener.setConfirmEnabled(!memberAdapter.getData().isEmpty());
    }
}
