/*
 * Loads the saved member combinations from the server each time the view is attached and lists
 * them in one RecyclerView, between a header row and a create footer. combinationBeans is the
 * adapter's own data list, so a reload rewrites it in place and then notifies the adapter. User
 * actions leave through three listeners the host sets. The header resets the dispatch centre, a
 * row shows that combination's members, and the footer or a row's group icon opens the combination
 * editor, for a new combination or the tapped one. Each listener is checked for null, so a tap
 * before it is set does nothing.
 */
package com.evledex.asrsdk.ui.dispatch.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.CombinationBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.BaseAdapterItem;
import unnamed.CallbackObserver;
import unnamed.CombinationCallback;
import unnamed.OnDispatchCenterViewVisibleListener;
import unnamed.ToastUtil;
import unnamed.ViewHolder;

/**
 * The dispatch centre's main page: the address-book entry on top, the saved member combinations
 * below it (the last-used one first) and the create-combination button at the foot.
 */
public class CombinationView extends FrameLayout {
    /** Told the combination whose members are to be dispatched to. */
    public interface OnShowCombinationMemberListListener {
        void onShowMembers(CombinationBean combination);
    }

    public final List<CombinationBean> combinationBeans = new ArrayList<>();
    /**
     * Built over combinationBeans, so clearing and refilling that list is what changes the rows.
     */
    public final CombinationAdapter combinationAdapter;
    public final View footerView;
    private OnDispatchCenterViewVisibleListener centerListener;
    private CombinationCallback detailListener;
    private OnShowCombinationMemberListListener memberListListener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CombinationView(Context context) {
        this(context, null);
    }

    public CombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout's views go inside this FrameLayout, which is why
        // findViewById below finds them.
        inflater.inflate(R.layout.layout_ast_task_dispatch_add, this, true);
        RecyclerView list = (RecyclerView) findViewById(R.id.rvCombination);
        list.setLayoutManager(new LinearLayoutManager(context));
        combinationAdapter = new CombinationAdapter(combinationBeans);
        combinationAdapter.bindToRecyclerView(list);
        View header = inflater.inflate(R.layout.header_ast_task_dispatch_combination_corporate_directory, list, false);
        header.setOnClickListener(v -> {
            if (centerListener != null) {
                centerListener.reset();
            }
        });
        combinationAdapter.addHeaderView(header);
        footerView = inflater.inflate(R.layout.footer_craete_combination, list, false);
        footerView.findViewById(R.id.llCreateCombination).setOnClickListener(v -> {
            if (detailListener != null) {
                detailListener.onCombination(true, null);
            }
        });
        combinationAdapter.addFooterView(footerView);
        combinationAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (memberListListener != null) {
                memberListListener.onShowMembers(combinationBeans.get(position));
            }
        });
        combinationAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (detailListener != null) {
                detailListener.onCombination(false, combinationBeans.get(position));
            }
        });
        // The list is still empty here, so the button starts fully rounded until a load fills the
        // list.
        updateCreateButtonBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts a fresh request, so coming back to this view shows the server's
        // current combinations.
        loadCombinations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear disposes the pending request so its callbacks no longer update a detached view,
        // and unlike dispose it leaves the container usable for the next attach.
        disposables.clear();
    }

    /** Asks the server for the saved combinations and shows them. */
    public void loadCombinations() {
        ApiClient.getApi().getCombinations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ApiCallback<List<CombinationBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Recorded so that a detach before the answer arrives cancels it.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<CombinationBean> result) {
                        // Starts from empty, so a reload never duplicates rows and a null result
                        // leaves the list empty.
                        combinationBeans.clear();
                        if (result != null) {
                            // Flagged combinations go to index 0 and the others to the end. For
                            // [A, B flagged, C] the list becomes [A], then [B, A], then [B, A, C];
                            // if two are flagged, the later one ends up on top.
                            for (CombinationBean combination : result) {
                                // The member text the adapter shows is built here, before the row
                                // is added.
                                combination.generateDisplayMemberName();
                                // the last-used combination stays on top
                                combinationBeans.add(combination.getCreateFlag() == CombinationBean.FLAG_LAST_USED ? 0 : combinationBeans.size(), combination);
                            }
                        }
                        // A full refresh is needed because the list was changed directly, not
                        // through the adapter.
                        combinationAdapter.notifyDataSetChanged();
                        updateCreateButtonBackground();
                    }

                    @Override
                    public void onError(String message) {
                        // The rows already shown stay as they were when a load fails, since the
                        // list is only cleared on success.
                        ToastUtil.showToast(message);
                    }
                }));
    }

    /** The create button closes the list's rounded card when combinations stand above it. */
    public void updateCreateButtonBackground() {
        // Called at construction and after every load; it must follow any change to
        // combinationBeans for the shape to match the list.
        footerView.findViewById(R.id.llCreateCombination).setBackgroundResource(combinationBeans.isEmpty()
                ? R.drawable.shape_ast_task_dispatch_round : R.drawable.shape_item_ast_task_dispatch_round_bottom);
    }

    public void setOnDispatchCenterViewVisibleListener(OnDispatchCenterViewVisibleListener listener) {
        centerListener = listener;
    }

    public void setOnShowCombinationDetailViewListener(CombinationCallback listener) {
        detailListener = listener;
    }

    public void setOnShowCombinationMemberListListener(OnShowCombinationMemberListListener listener) {
        memberListListener = listener;
    }

    /** A combination row: its name and members; the info icon opens it for editing. */
    public static final class CombinationAdapter extends BaseAdapterItem<CombinationBean, ViewHolder> {
        public CombinationAdapter(List<CombinationBean> data) {
            super(R.layout.item_ast_task_dispatch_combination, data);
        }

        @Override
        public void convert(ViewHolder helper, CombinationBean item) {
            helper.setText(R.id.tvCombinationName, item.getName());
            helper.setText(R.id.tvMember, item.getDisplayMemberName());
            // The group icon is hidden on the last-used row, so only the other combinations can be
            // opened for editing from their icon.
            helper.setGone(R.id.icon_group, item.getCreateFlag() != CombinationBean.FLAG_LAST_USED);
            // Registering the icon sends its taps to the item-child listener set in the
            // constructor, which opens the editor for that row.
            helper.addOnClickListener(R.id.icon_group);
        }
    }
}
