/*
 * Runs a contact picker: it browses a department tree level by level, runs keyword searches, and
 * keeps a capped set of selected users shared by the department list, the search list and a
 * selected-users dialog. The constructor wires views, adapters and listeners, then calls
 * reloadContent, whose response reaches showDeptData, which fills the lists and caches each
 * department's payload by id in deptUserCache. Tapping a sub-department pushes a breadcrumb entry
 * and reloads; tapping the breadcrumb trims it and uses the cache when it can. selectedUsers holds
 * the selection, and the isAdded flags on list items are copied from it, so a selection change has
 * to be mirrored in every list that shows the user. A global layout listener switches to search
 * mode when the soft keyboard opens, and release must be called to cancel requests, detach that
 * listener and close the dialog.
 */
package unnamed;

import java.util.Collections;


import app.scanner.ErrorCallback;

import app.scanner.LoadingCallback;

import kotlin.LazyKt;

import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ContactDeptEntity;
import com.evledex.asrsdk.bean.ContactDeptListAndUserListEntity;
import com.evledex.asrsdk.bean.ContactUserEntity;
import com.evledex.asrsdk.bean.IdNameEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 联系人选择view
 */
@SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
public final class ContactSelectView {

    public final View rootView;
    public final EditText searchInput;
    public final RecyclerView searchList;
    public final RecyclerView deptList;
    public final RecyclerView userList;
    public final TextView matchedCountText;
    public final View footerView;
    public final View contentView;
    public final View navigationView;
    public final View userDeptView;
    public final View searchContentView;
    public final TextView selectedCountText;
    public final View cancelButton;
    public final View confirmButton;
    public final RecyclerView deptNavList;
    // userAdapter shows the users of the current department and searchAdapter shows search
    // results; both use the same item type, so the click handlers below cast their rows to
    // ContactUserEntity.
    public final DispatchContactItem userAdapter;
    public final DispatchContactItem searchAdapter;
    public final DeptAdapter deptAdapter;
    // A kotlin Lazy whose value comes from CompositeDisposableFactory on the first getDisposables
    // call; every request subscription is added to it, so release can cancel them all together.
    public final Lazy disposables;

    public final Activity activity;
    // Built on the first tap of the selected-count text and reused afterwards; release dismisses
    // it if it is showing and sets it back to null.
    public ContactSelectDialog selectedDialog;
    // Selected users keyed by id in the order they were picked; its size is checked against the
    // limit of 100 before an addition, and the dialog and getSelectedUsers read its values in that
    // insertion order.
    public final LinkedHashMap<String, ContactUserEntity> selectedUsers;
    // Filled only through setAllUsers; search prepends its matches for the keyword, and removal
    // from the dialog clears isAdded on the entry with the same id.
    public final List<ContactUserEntity> allUsers;
    // Department payloads keyed by the curDeptId in force when each was shown; navigateDeptNav
    // reads it to skip a request, and findUserById scans every cached user list.
    public final HashMap<String, ContactDeptListAndUserListEntity> deptUserCache;
    public final DeptNavAdapter deptNavAdapter;
    // Id of the department on screen; reloadContent's callback compares it with the id captured at
    // request time and drops a response for a department the user has already left.
    public String curDeptId;
    // Keyword of the latest submitted search; SearchResultCallback ignores any response whose own
    // keyword no longer equals it.
    public String searchKeyword;
    public String curDeptName;
    public LoadService<?> contentService;
    public LoadService<?> searchService;
    // Set right after the constructor's first reloadContent call and cleared by the first
    // showDeptData; while it is set, a further reloadContent (such as the error view's reload)
    // first returns to navigation mode and requests the default department, and showDeptData
    // rebuilds the breadcrumb from the response.
    public boolean firstLoad;

    // True once a layout pass has seen a gap larger than keyboardThreshold, and cleared when the
    // gap falls back to that value or below; it ensures the switch to search mode happens once for
    // each keyboard opening.
    public boolean keyboardShown;
    // True while the selected-users dialog is showing (its show listener sets it and its dismiss
    // listener clears it); the layout listener ignores keyboard changes while it is true.
    public boolean dialogDismissed;
    public int keyboardHeight;
    // Pixel gap between the decor view height and the visible frame bottom above which the
    // keyboard counts as open; set to 200 below.
    public final int keyboardThreshold;
    public final SelectionListener callback;
    // Kept in a field so release can remove the same instance from the decor view's
    // ViewTreeObserver.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    // mView must contain every id looked up below; callback may be null, which shows the confirm
    // button in place of the selected-members entry and skips setConfirmEnabled in
    // updateSelectedCount.
    public ContactSelectView(View mView, Activity activity, SelectionListener callback) {
        this.rootView = mView;
        this.activity = activity;
        this.callback = callback;
        searchInput = ((EditText) mView.findViewById(R.id.et_search));
        searchList = ((RecyclerView) mView.findViewById(R.id.rv_search_list));
        deptList = ((RecyclerView) mView.findViewById(R.id.rv_dept));
        userList = ((RecyclerView) mView.findViewById(R.id.rv_user));
        matchedCountText = ((TextView) mView.findViewById(R.id.tv_matched_count));
        footerView = mView.findViewById(R.id.fl_footer);
        contentView = mView.findViewById(R.id.fl_content);
        navigationView = mView.findViewById(R.id.ll_navigation);
        userDeptView = mView.findViewById(R.id.ll_user_dept);
        searchContentView = mView.findViewById(R.id.ll_search_content);

        selectedCountText = ((TextView) mView.findViewById(R.id.tv_show_selected));
        cancelButton = mView.findViewById(R.id.tv_cancel);
        confirmButton = mView.findViewById(R.id.tv_confirm);
        deptNavList = ((RecyclerView) mView.findViewById(R.id.rv_dept_navigation));

        userAdapter = new DispatchContactItem();
        deptAdapter = new DeptAdapter();
        searchAdapter = new DispatchContactItem();
        curDeptId = "00000000000000000000"; // 初始化根部门
        deptNavAdapter = new DeptNavAdapter();
        curDeptName = "示例公司";
        disposables = LazyKt.lazy(CompositeDisposableFactory.instance);
        deptUserCache = new HashMap<>();
        selectedUsers = new LinkedHashMap<>();
        allUsers = new ArrayList<>();
        searchKeyword = "";
        keyboardHeight = 0;
        keyboardThreshold = 200;
        keyboardShown = false;
        dialogDismissed = false;

        searchInput.setFilters(new InputFilter[]{new ContactNameFilter(), new SpecialCharFilter()});
        // 有回调时隐藏确认按钮，显示已选成员入口
        confirmButton.setVisibility(callback == null ? View.VISIBLE : View.GONE);
        selectedCountText.setVisibility(callback == null ? View.GONE : View.VISIBLE);
        // Cancel is visible only in search mode; showContentState turns it on and off.
        cancelButton.setVisibility(View.GONE);

        // 列表初始化
        deptNavAdapter.onItemClickListener = (adapter, view, position) -> {
            // 末尾部门名称不响应点击事件
            if (position != deptNavAdapter.getItemCount() - 1) {
                // Trims the breadcrumb to the tapped entry and shows that department, from the
                // cache if possible.
                navigateDeptNav(position);
            }
        };
        deptNavAdapter.onItemChildClickListener = (adapter, view, position) -> {
            if (view.getId() == R.id.right_icon) {
                // The right icon steps back one level: with breadcrumb [root, A, B] the count is
                // 3, so position 1 is chosen and A becomes current.
                navigateDeptNav(deptNavAdapter.getItemCount() - 2);
            }
        };
        deptNavList.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        deptNavList.setAdapter(deptNavAdapter);
        deptList.setAdapter(deptAdapter);
        userList.setAdapter(userAdapter);
        userList.setNestedScrollingEnabled(false);
        deptList.setNestedScrollingEnabled(false);
        userList.setFocusableInTouchMode(false);
        deptList.setFocusableInTouchMode(false);
        searchList.setAdapter(searchAdapter);

        // Tapping a sub-department makes it current, appends it to the breadcrumb and always
        // fetches it through reloadContent, without checking deptUserCache.
        this.deptAdapter.onItemClickListener = (adapter, view, position) -> {
            ContactDeptEntity dept = (ContactDeptEntity) deptAdapter.getData().get(position);
            curDeptId = dept.getDeptId();
            curDeptName = dept.getDeptName();
            IdNameEntity navEntity = new IdNameEntity();
            navEntity.setName(curDeptName);
            navEntity.setDeptId(curDeptId);
            deptNavAdapter.getData().add(navEntity);
            deptNavAdapter.notifyDataSetChanged();
            reloadContent();
        };

        SpannableString ss = new SpannableString("支持输入 \"姓名 公司/部门\" 进行精确搜索");
        // Sets the hint to 12 dp across its whole length (the true flag means dip);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading to text added at either edge.
        AbsoluteSizeSpan hintSizeSpan = new AbsoluteSizeSpan(12, true);
        ss.setSpan(hintSizeSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchInput.setHint(ss);

        // Has to run before the search listener is used and before reloadContent at the end of the
        // constructor, since both rely on searchService and contentService.
        initLoadSir();

        // Only the keyboard's search action starts a query; any other action returns false, so the
        // default editor handling still runs.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = searchInput.getText().toString();

                if (TextUtils.isEmpty(searchKeyword)) {
                    ToastUtil.show("搜索的内容不能为空");
                    // An empty keyword shows a toast and consumes the action without sending a
                    // request.
                    return true;
                }
                // Local copies tie the request and its callback to the keyword and department in
                // force at submit time, even if the fields change before the response arrives.
                String key = searchKeyword;
                String id = curDeptId;
                // Clears earlier results and shows the loading view in the search area while the
                // request runs.
                searchAdapter.setNewData(null);
                searchService.showCallback(LoadingCallback.class);
                ApiClient.getApi()
                        .searchContacts(key, id)
                        .doOnNext(each -> {
                            // Runs on the io thread; a code other than "200" is thrown as an
                            // exception, which ends the stream with an error instead of a result.
                            if (!Objects.equals(each.getCode(), "200"))
                                throw new Exception(each.getMessage());

                            // A null or empty result is replaced with an empty list, so the
                            // callback always receives a list.
                            boolean isEmpty = each.getResult() == null || ((List<ContactUserEntity>) each.getResult()).isEmpty();
                            if (!isEmpty) {
                                // 移除与当前用户匹配的联系人
                                if (!TextUtils.isEmpty(AsrUtils.getLastFilePath())) {
                                    CollectionsKt.removeAll((List<ContactUserEntity>) each.getResult(), CurrentUserMatcher.instance);
                                }

                                // Matches from allUsers are placed first, so deduplication by id
                                // keeps the local entry: with local [u1] and server [u1', u2] the
                                // result is [u1, u2].
                                List<ContactUserEntity> matchAddedUsers = AudioEnergyCalculator.matchAddedUsers(key, allUsers);

                                // 添加到列表最前
                                ((List<ContactUserEntity>) each.getResult()).addAll(0, matchAddedUsers);

                                List<ContactUserEntity> results = new ArrayList<>();
                                // HashSet.add returns false for an id already seen, so only the
                                // first entry for each id is kept and the order is preserved.
                                Set<String> memberIds = new HashSet<>();
                                for (ContactUserEntity entity : (List<ContactUserEntity>) each.getResult())
                                    if (memberIds.add(entity.getId()))
                                        results.add(entity);
                                each.setResult(results);

                                // Marks a result as added when its id matches a selected user;
                                // selectedUsers is keyed by id, so this linear scan gives the same
                                // answer as a key lookup.
                                for (ContactUserEntity user : (List<ContactUserEntity>) each.getResult()) {
                                    ContactUserEntity contactUser = null;
                                    for (ContactUserEntity selected : selectedUsers.values()) {
                                        if (Objects.equals(selected.getId(), user.getId())) {
                                            contactUser = selected;
                                            break;
                                        }
                                    }
                                    user.isAdded = contactUser != null;
                                }
                            } else {
                                each.setResult(new ArrayList<>());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CallbackObserver<>(new SearchResultCallback(this, key)));

                // 关闭软键盘
                AsrUtils.hideKeyboard(rootView.getContext(), searchInput);

                return true;
            }
            return false;
        });
        searchAdapter.onItemClickListener = (adapter, view, position) -> {
            // The cap of 100 blocks only additions: at the limit a user who is already added can
            // still be toggled off.
            if (selectedUsers.size() >= 100 && !((ContactUserEntity) searchAdapter.getData().get(position)).isAdded) {
                ToastUtil.showWithGravity("任务成员数不能大于100", Gravity.CENTER);
                return;
            }

            ContactUserEntity userBean = (ContactUserEntity) searchAdapter.getData().get(position);
            // Toggles the row and mirrors the change into selectedUsers before refreshing the row
            // and the count.
            userBean.isAdded = !userBean.isAdded;
            if (userBean.isAdded)
                selectedUsers.put(userBean.getId(), userBean);
            else
                selectedUsers.remove(userBean.getId());
            searchAdapter.notifyItemChanged(position);
            updateSelectedCount();

            // The same person can also appear as a separate object in a cached department list;
            // that copy's flag is flipped too, and its row is refreshed if the current department
            // list shows it.
            ContactUserEntity cachedUser = findUserById(userBean.getId());
            if (cachedUser != null) {
                cachedUser.isAdded = !cachedUser.isAdded;
                if (userAdapter.getData().contains(cachedUser)) {
                    userAdapter.notifyItemChanged(userAdapter.getData().indexOf(cachedUser));
                }
            }
        };

        // Applies the same cap rule as the search list, but updates only selectedUsers, the tapped
        // row and the count.
        this.userAdapter.onItemClickListener = (adapter, view, position) -> {
            if (selectedUsers.size() >= 100 && !((ContactUserEntity) userAdapter.getData().get(position)).isAdded) {
                ToastUtil.showWithGravity("任务成员数不能大于100", Gravity.CENTER);
                return;
            }

            ContactUserEntity userBean = (ContactUserEntity) userAdapter.getData().get(position);
            userBean.isAdded = !userBean.isAdded;
            if (userBean.isAdded)
                this.selectedUsers.put(userBean.getId(), userBean);
            else
                this.selectedUsers.remove(userBean.getId());
            userAdapter.notifyItemChanged(position);
            updateSelectedCount();
        };
        selectedCountText.setOnClickListener(view -> {
            ContactSelectDialog dialog = selectedDialog;
            if (dialog == null) {
                // The first tap builds the dialog from a snapshot list of the selected users, the
                // confirm callback and a listener for removals.
                selectedDialog = new ContactSelectDialog(rootView.getContext(),
                        CollectionsKt.toList(selectedUsers.values()),
                        callback,
                        (ContactSelectDialog.UserRemoveListener) (item) -> {
                            // Called with a user id; it clears the selection and the isAdded flag
                            // on the selected object, on the matching allUsers entry and on the
                            // cached department copy, refreshing that copy's row if it is shown.
                            ContactUserEntity contactUserEntity = selectedUsers.get(item);
                            selectedUsers.remove(item);

                            if (contactUserEntity != null) {
                                contactUserEntity.isAdded = false;
                                Iterator<ContactUserEntity> itr = allUsers.iterator();
                                while (itr.hasNext()) {
                                    ContactUserEntity user = itr.next();
                                    if (Objects.equals(user.getId(), contactUserEntity.getId())) {
                                        user.isAdded = false;
                                        break;
                                    }
                                }
                                ContactUserEntity user = findUserById(contactUserEntity.getId());
                                if (user != null) {
                                    user.isAdded = false;
                                    if (userAdapter.getData().contains(user)) {
                                        userAdapter.notifyItemChanged(userAdapter.getData().indexOf(user));
                                    }
                                }
                            }

                            // index follows the search row's position for notifyItemChanged; the
                            // loop stops at the first row with the removed id.
                            int index = 0;
                            for (Object element : searchAdapter.getData()) {
                                ContactUserEntity searchUser = (ContactUserEntity) element;
                                if (Objects.equals(searchUser.getId(), item)) {
                                    searchUser.isAdded = false;
                                    searchAdapter.notifyItemChanged(index);
                                    break;
                                }
                                index++;
                            }
                            // Runs even if the id was not selected, so the count text and confirm
                            // state always match selectedUsers.
                            updateSelectedCount();
                        }
                );

                if (selectedDialog != null) {
                    // Dismissing clears the flag and showing sets it, so dialogDismissed is true
                    // only while the dialog is visible.
                    selectedDialog.setOnDismissListener(dialog1 -> dialogDismissed = false);
                }
                Dialog dialog2 = selectedDialog;
                if (dialog2 != null) {
                    dialog2.setOnShowListener(dialog3 -> dialogDismissed = true);
                }
            } else {
                // Later taps reuse the dialog, reload its list from selectedUsers and rewrite its
                // title count before it is shown.
                dialog.selectedAdapter.setNewData(new ArrayList<>(selectedUsers.values()));
                dialog.countText.setText("已选（" + dialog.selectedAdapter.getData().size() + "）");
            }

            if (selectedDialog != null) {
                selectedDialog.show();
            }
        });
        layoutListener = () -> {
            // Measures the gap between the decor view height and the bottom of the visible frame:
            // with a height of 2000 px and a bottom of 1200 px the gap is 800, which is more than
            // 200, so the keyboard counts as open.
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = activity.getWindow().getDecorView().getHeight();
            int height = screenHeight - r.bottom;
            // While the dialog is showing, keyboard changes are ignored, so typing inside the
            // dialog does not switch this view to search mode.
            if (!dialogDismissed) {
                if (height > keyboardThreshold) {
                    keyboardHeight = height;
                    // 键盘弹出，切换到搜索内容
                    if (!keyboardShown) {
                        keyboardShown = true;
                        // Switches to search mode only on the transition from hidden to shown, not
                        // on every layout pass while the keyboard stays open.
                        showContentState(false);
                        return;
                    }
                } else if (keyboardShown) {
                    // 键盘收回
                    keyboardShown = false;
                }
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        cancelButton.setOnClickListener(v -> onClearClick(v));

        // Runs before firstLoad is set, so this first request uses getDeptContacts with the
        // initial id; the response is delivered on the main thread after construction, when
        // firstLoad is already true, so showDeptData rebuilds the breadcrumb from it.
        reloadContent();
        firstLoad = true;
    }

    private void initLoadSir() {
        // The three callbacks let both areas switch between loading, empty and error views.
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .build();
        // The search area is registered without a reload listener, so its error view has no retry
        // action.
        searchService = loadSir.register(searchContentView);
        // 重载部门内容
        contentService = loadSir.register(userDeptView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                reloadContent();
            }
        });
    }

    // Static so SearchResultCallback can use it too; the first call creates the
    // CompositeDisposable through the Lazy.
    public static void addDisposable(ContactSelectView view, Disposable d) {
        view.getDisposables().add(d);
    }

    // Fetches the current department, or the default one while firstLoad is set, marks users
    // already in selectedUsers, and hands the result to showDeptData unless curDeptId changed
    // during the request.
    public void reloadContent() {
        if (firstLoad)
            showContentState(true);
        contentService.showCallback(LoadingCallback.class);
        // Captured so the success callback can tell whether the user moved to another department
        // while the request was running.
        String requestDeptId = curDeptId;

        (firstLoad ? ApiClient.getApi().getDefaultDeptContacts() : ApiClient.getApi().getDeptContacts(curDeptId))
                .map(each -> {
                    if (!Objects.equals(each.getCode(), "200"))
                        throw new Exception(each.getMessage());

                    // 加上已被添加的标签
                    ContactDeptListAndUserListEntity result = each.getResult();
                    // Only users whose ids are keys in selectedUsers get isAdded set to true;
                    // other users keep the flag the response object carries.
                    if (result.getUser() != null && !result.getUser().isEmpty()) {
                        if (!selectedUsers.isEmpty()) {
                            for (ContactUserEntity user : result.getUser()) {
                                if (this.selectedUsers.get(user.getId()) != null) {
                                    user.isAdded = true;
                                }
                            }
                        }
                    }
                    return each;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so release can cancel the request before its callback touches
                        // the views.
                        addDisposable(ContactSelectView.this, d);
                    }

                    @Override
                    public void onSuccess(Object value) {
                        // Drops stale responses: if another department was chosen before this one
                        // returned, the lists stay on the newer choice.
                        if (!Objects.equals(requestDeptId, curDeptId)) {
                            return;
                        }
                        showDeptData((ContactDeptListAndUserListEntity) value);
                    }

                    @Override
                    public void onError(String message) {
                        // Shows the message, then the error view, whose tap triggers reloadContent
                        // through the listener registered in initLoadSir.
                        ToastUtil.show(message);
                        ContactSelectView.this.contentService.showCallback(ErrorCallback.class);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    // Replaces the contents of the final list in place rather than the list itself, so the field
    // keeps the same list object.
    public void setAllUsers(List<? extends ContactUserEntity> list) {
        allUsers.clear();
        allUsers.addAll(list);

        // 隐藏底部提示
        footerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 切换View状态，mode=true以展开导航内容, mode=false以展开搜索匹配内容
     *
     * @param mode 状态码
     */
    public void showContentState(boolean mode) {
        // In navigation mode the content area shows the empty view when both lists have no rows;
        // in search mode it is only reset to its normal content.
        if (mode) {
            searchService.showSuccess();
            if (userAdapter.getData().isEmpty() && deptAdapter.getData().isEmpty()) {
                contentService.showCallback(EmptyCallback.class);
            } else {
                contentService.showSuccess();
            }
        } else {
            contentService.showSuccess();
        }
        // The two modes are exclusive: navigation, department lists and footer on one side, search
        // results and cancel on the other.
        navigationView.setVisibility(mode ? View.VISIBLE : View.GONE);
        userDeptView.setVisibility(mode ? View.VISIBLE : View.GONE);
        footerView.setVisibility(mode ? View.VISIBLE : View.GONE);
        searchContentView.setVisibility(mode ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(mode ? View.GONE : View.VISIBLE);
    }

    /**
     * 刷新部门和用户列表信息，并缓存当前部门数据
     *
     * @param listEntity 指定部门数据
     */
    public void showDeptData(ContactDeptListAndUserListEntity listEntity) {
        // Only the first result sets the breadcrumb: a null or empty deptInfos falls back to a
        // single root entry; otherwise the path becomes the breadcrumb and its last entry the
        // current department, so [root, Sales, East] makes East current.
        if (firstLoad) {
            if (listEntity.getDeptInfos() == null || listEntity.getDeptInfos().isEmpty()) {
                this.curDeptId = "00000000000000000000";
                this.curDeptName = "示例公司";
                IdNameEntity rootEntity = new IdNameEntity();
                rootEntity.setName("示例公司");
                rootEntity.setDeptId("00000000000000000000");
                // A new mutable list is needed because department taps add entries to the
                // adapter's data.
                this.deptNavAdapter.setNewData(new ArrayList<>(Collections.singletonList(rootEntity)));
            } else {
                IdNameEntity curDeptBean = CollectionsKt.last(listEntity.getDeptInfos());
                this.curDeptId = curDeptBean.getDeptId();
                this.curDeptName = curDeptBean.getName();
                this.deptNavAdapter.setNewData(listEntity.getDeptInfos());
            }
        }
        firstLoad = false;
        // Cached under curDeptId after any first-load reset, so a default-department payload is
        // stored under the id taken from the last entry of its path.
        deptUserCache.put(curDeptId, listEntity);

        userAdapter.setNewData(listEntity.getUser());
        deptAdapter.setNewData(listEntity.getSubDept());

        // The empty view is shown when both the user list and the sub-department list are null or
        // empty.
        if ((listEntity.getUser() == null || listEntity.getUser().isEmpty()) && (listEntity.getSubDept() == null || listEntity.getSubDept().isEmpty())) {
            this.contentService.showCallback(EmptyCallback.class);
        } else {
            this.contentService.showSuccess();
        }
    }

    /**
     * 回溯到导航中指定的层级
     */
    public void navigateDeptNav(int position) {
        // Keeps entries 0 to position: [root, A, B] with position 0 becomes [root]. A copy is
        // taken because subList is only a view of the list being replaced.
        deptNavAdapter.setNewData(new ArrayList<>(deptNavAdapter.getData().subList(0, position + 1)));

        IdNameEntity nameEntity = (IdNameEntity) deptNavAdapter.getData().get(position);
        curDeptName = nameEntity.getName();
        curDeptId = nameEntity.getDeptId();

        // A cached department is shown without a request, and its user objects keep any isAdded
        // changes made since it was cached; an uncached one is fetched.
        if (this.deptUserCache.get(this.curDeptId) == null) {
            reloadContent();
        } else {
            showDeptData(this.deptUserCache.get(this.curDeptId));
        }
    }

    /**
     * 在已缓存的部门用户中查找，多个匹配时取最后一个
     */
    public ContactUserEntity findUserById(String id) {
        // Collects each cached department's user list; HashMap iteration order is not defined, so
        // when several departments hold the same id, which copy counts as the last match is not
        // defined either. Returns null when nothing matches or the cache is empty.
        List<List<ContactUserEntity>> userLists = new ArrayList<>(this.deptUserCache.size());
        for (Map.Entry<String, ContactDeptListAndUserListEntity> entry : this.deptUserCache.entrySet()) {
            userLists.add(entry.getValue().getUser());
        }

        ContactUserEntity found = null;
        for (List<ContactUserEntity> users : userLists) {
            if (users == null) {
                continue;
            }
            for (ContactUserEntity user : users) {
                if (Objects.equals(user.getId(), id)) {
                    found = user;
                }
            }
        }
        return found;
    }

    public List<ContactUserEntity> getSelectedUsers() {
        // Returns a separate list in selection order, so callers cannot change selectedUsers
        // through it.
        return CollectionsKt.toList(this.selectedUsers.values());
    }

    // The cancel action: clears the keyword box, hides the keyboard, empties the results, resets
    // the search area and returns to navigation mode.
    private void onClearClick(View view) {
        this.searchInput.setText("");
        AsrUtils.hideKeyboard(this.rootView.getContext(), this.searchInput);
        searchAdapter.setNewData(null);
        searchService.showSuccess();
        showContentState(true);
    }

    // Rewrites the count label and, when a callback exists, enables confirm only while at least
    // one user is selected.
    public void updateSelectedCount() {
        selectedCountText.setText("查看已选成员（" + selectedUsers.keySet().size() + "）");
        if (this.callback != null) {
            this.callback.setConfirmEnabled(!selectedUsers.isEmpty());
        }
    }

    // Call when the screen goes away: it cancels every tracked request so no callback reaches the
    // views later, detaches the keyboard listener, and dismisses and drops the dialog.
    public void release() {
        this.getDisposables().dispose();
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (this.selectedDialog != null) {
            if (selectedDialog.isShowing()) {
                this.selectedDialog.dismiss();
            }
            this.selectedDialog = null;
        }
    }

    public CompositeDisposable getDisposables() {
        // The CompositeDisposable is created by CompositeDisposableFactory.
        return (CompositeDisposable) this.disposables.getValue();
    }


}
