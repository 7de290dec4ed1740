/*
 * Bottom-sheet dialog for searching contacts. Text typed into the search box is debounced and sent
 * through SortPresenter to the address-book search API. Results come back through onResult, which
 * fills the list and the count label, and picking a row hands that ContactUser to the listener and
 * closes the dialog. Views are looked up lazily on first access, so the getters work only after
 * the layout is set. clear and onResult switch the screen between a loading state and the result
 * list.
 */
package app.scanner;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.LazyKt;
import io.reactivex.functions.Consumer;

/**
 * 搜索用户
 */
public final class SearchUserDialog extends PresenterDialog implements ExportCallback {

    /**
     * Each delegate runs its provider on the first getValue and then returns the cached view.
     */
    public final Lazy emailDescView$delegate = LazyKt.lazy(new EmailDescViewProvider());
    public final Lazy searchEditText$delegate = LazyKt.lazy(new SearchEditTextProvider());
    public final Lazy searchView$delegate = LazyKt.lazy(new SearchViewProvider());
    public final Lazy matchedCountView$delegate = LazyKt.lazy(new MatchedCountViewProvider());
    public final Lazy searchLayout$delegate = LazyKt.lazy(new SearchLayoutProvider());
    public final Lazy loadingLayout$delegate = LazyKt.lazy(new LoadingLayoutProvider());
    public final Lazy resultList$delegate = LazyKt.lazy(new ResultListProvider());
    /**
     * Assigned in initViews; the null checks before each use throw Kotlin's uninitialized-property
     * error if it is read earlier.
     */
    public EmailSearchItemBinder adapter;
    /**
     * Last non-empty text sent to the search; filterResults matches the local results list against
     * it.
     */
    public String keyword = "";
    /**
     * Contacts filtered by keyword and placed ahead of server results in filterResults.
     */
    public final List<ContactUser> results = new ArrayList<>();
    /**
     * Switches the loading layout between the loading, empty, error and success pages; assigned in
     * initViews.
     */
    public LoadService<?> loadService;
    public final OnItemSelectListener listener;

    public final View getEmailDescView() {
        return (View) this.emailDescView$delegate.getValue();
    }

    public final View getSearchView() {
        return (View) this.searchView$delegate.getValue();
    }

    public final EditText getSearchEditText() {
        return (EditText) this.searchEditText$delegate.getValue();
    }

    public final FrameLayout getLoadingLayout() {
        return (FrameLayout) this.loadingLayout$delegate.getValue();
    }

    public final RecyclerView getResultList() {
        return (RecyclerView) this.resultList$delegate.getValue();
    }

    public final ConstraintLayout getSearchLayout() {
        return (ConstraintLayout) this.searchLayout$delegate.getValue();
    }

    public final TextView getMatchedCountView() {
        return (TextView) this.matchedCountView$delegate.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_party_search_user;
    }

    @Override
    public void initViews() {
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchUserDialog dialog = SearchUserDialog.this;
                AppUtils.hideKeyboard(dialog.context, dialog.getSearchEditText());
                SearchUserDialog.this.dismiss();
            }
        });
        ConstraintLayout searchLayout = getSearchLayout();
        Intrinsics.checkNotNullExpressionValue(searchLayout, "searchLayout");
        // The search box starts without a background; onResult adds one and clear removes it
        // again.
        searchLayout.setBackground(null);
        // A search fires only after 400 ms without typing, on the main thread, and never for empty
        // text. For example, typing "ab" quickly sends one request, for "ab". Emptying the box
        // sends nothing, so the previous results stay on screen.
        RxTextView.textChanges(getSearchEditText()).debounce(400L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).filter(SearchFilterPredicate.INSTANCE).subscribe(new Consumer() {
            @Override
            public void accept(Object obj) {
                CharSequence charSequence = (CharSequence) obj;
                // keyword is stored before the request so that filterResults later matches local
                // contacts against the same text.
                SearchUserDialog.this.keyword = charSequence.toString();
                SortPresenter sortPresenter = (SortPresenter) SearchUserDialog.this.presenter;
                if (sortPresenter != null) {
                    String keyword = charSequence.toString();
                    Intrinsics.checkNotNullParameter(keyword, "keyword");
                    // The view is reset to its loading state before each request, and both result
                    // callbacks also receive the keyword.
                    sortPresenter.view.clear();
                    sortPresenter.loadData(OcrApi.getApiService().searchAddressBookCarry(keyword, null), new ListResultCallback(sortPresenter, keyword), new SearchErrorCallback(sortPresenter, keyword));
                }
            }
        });
        this.adapter = new EmailSearchItemBinder();
        BaseQuickAdapter baseQuickAdapter = this.adapter;
        baseQuickAdapter.bindToRecyclerView(getResultList());
        BaseQuickAdapter baseQuickAdapter2 = this.adapter;
        if (baseQuickAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        baseQuickAdapter2.onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                KeyboardUtils.hideKeyboard(getSearchEditText());
                OnItemSelectListener selectListener = SearchUserDialog.this.listener;
                SearchUserDialog searchUserDialog = SearchUserDialog.this;
                BaseQuickAdapter searchAdapter = searchUserDialog.adapter;
                if (searchAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }
                // position indexes the adapter's current data, which is the last list passed to
                // setNewData in onResult.
                Object item = searchAdapter.data.get(position);
                Intrinsics.checkNotNullExpressionValue(item, "adapter.data[position]");
                selectListener.onItemSelect((ContactUser) item);
                SearchUserDialog.this.dismiss();
            }
        };
        getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key only hides the keyboard, because
                // typing already drives the search. Other actions return false and get default
                // handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                KeyboardUtils.hideKeyboard(getSearchEditText());
                return true;
            }
        });
        getResultList().addItemDecoration(new SpaceItemDecoration(AppUtils2.dpToPxRounded(5.0f)));
        // Registers loading, empty and error pages over the loading layout, with a reload listener
        // that does nothing.
        LoadService register = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyStateCallback()).addCallback(new ErrorCallback()).build().register(getLoadingLayout(), EmptyReloadListener.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(register, "loadSir.register(loading…Listener { _: View? -> })");
        this.loadService = register;
        if (register == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadService");
        }
        // Shows the loading page and then at once the success page, so the layout's own content is
        // visible until a search starts.
        register.showCallback(LoadingCallback.class);
        LoadService<?> loadService2 = this.loadService;
        if (loadService2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadService");
        }
        loadService2.showSuccess();
        // SearchListLayoutRunnable runs after the current layout pass, and the keyboard is
        // requested 200 ms later.
        getSearchLayout().post(new SearchListLayoutRunnable(this));
        getSearchEditText().postDelayed(new Runnable() {
            @Override
            public final void run() {
                KeyboardUtils.showKeyboard(SearchUserDialog.this.getSearchEditText());
            }
        }, 200);
    }

    public SearchUserDialog(Context context, OnItemSelectListener onItemSelectListener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onItemSelectListener, "listener");
        this.listener = onItemSelectListener;
    }

    /**
     * Sizes the window to the full screen width and to the screen height minus the status bar and
     * 80 dp. For example, a 2340 px screen with a 72 px status bar at density 3 gives 2340 - (72 +
     * 240) = 2028 px. Nothing changes when there is no window.
     */
    @Override
    public void applyDialogWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Matches the bottom slide animation set below.
            attributes.gravity = Gravity.BOTTOM;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            Resources resources = context.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "getContext().resources");
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            attributes.width = displayMetrics.widthPixels;
            attributes.height = displayMetrics.heightPixels - (AppUtils2.getStatusBarHeight(context) + AppUtils2.dpToPxRounded(80.0f));
            window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
            window.setAttributes(attributes);
        }
    }

    /**
     * The search consumer casts presenter back to this SortPresenter before each request.
     */
    @Override
    public BasePresenter createPresenter() {
        return new SortPresenter(this);
    }

    /**
     * Shows the filtered results. The count label reads a not-found prompt for an empty list;
     * otherwise it gives the match count, so 3 results produce the 3-match message. The list and
     * the label become visible, the loading layout is hidden, and the search box gets its
     * background.
     */
    @Override
    public void onResult(List<ContactUser> list, String keyword) {
        String countText;
        TextView countView;
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        List<ContactUser> filterResults = filterResults(list);
        if (filterResults.isEmpty()) {
            countView = getMatchedCountView();
            Intrinsics.checkNotNullExpressionValue(countView, "tvSearchMatchedCount");
            countText = "找不到该用户，请重新输入";
        } else {
            countView = getMatchedCountView();
            Intrinsics.checkNotNullExpressionValue(countView, "tvSearchMatchedCount");
            countText = "共找到" + filterResults.size() + "条匹配内容";
        }
        countView.setText(countText);
        BaseQuickAdapter baseQuickAdapter = this.adapter;
        if (baseQuickAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        baseQuickAdapter.setNewData(filterResults);
        getSearchLayout().setBackgroundResource(R.drawable.cls_email_sent_edit_bg);
        RecyclerView resultList = getResultList();
        Intrinsics.checkNotNullExpressionValue(resultList, "rvSearchList");
        resultList.setVisibility(View.VISIBLE);
        TextView matchedCountView = getMatchedCountView();
        Intrinsics.checkNotNullExpressionValue(matchedCountView, "tvSearchMatchedCount");
        matchedCountView.setVisibility(View.VISIBLE);
        LoadService<?> loadService2 = this.loadService;
        if (loadService2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadService");
        }
        loadService2.showSuccess();
        FrameLayout loadingLayout = getLoadingLayout();
        Intrinsics.checkNotNullExpressionValue(loadingLayout, "loadingLayout");
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Combines server results with local matches. A null list gives an empty list, and an empty
     * list returns only the local matches for keyword. Otherwise the local matches are inserted at
     * the front of the incoming list, which is changed in place, and the whole list is passed
     * through distinctByEmail.
     */
    public final List<ContactUser> filterResults(List<ContactUser> list) {
        if (list == null) {
            return CollectionsKt.emptyList();
        }
        ContactFilter contactFilter = ContactFilter.INSTANCE;
        List<ContactUser> filterByKey = contactFilter.filterByKey(this.keyword, this.results);
        if (list.isEmpty()) {
            return filterByKey;
        }
        if (!filterByKey.isEmpty()) {
            list.addAll(0, filterByKey);
            list = contactFilter.distinctByEmail(list);
        }
        return list;
    }

    /**
     * Resets the screen before a request. It hides the list, makes the count label invisible while
     * keeping its space, shows the loading layout and selects its loading page.
     */
    @Override
    public void clear() {
        ConstraintLayout searchLayout = getSearchLayout();
        Intrinsics.checkNotNullExpressionValue(searchLayout, "searchLayout");
        searchLayout.setBackground(null);
        RecyclerView resultList = getResultList();
        Intrinsics.checkNotNullExpressionValue(resultList, "rvSearchList");
        resultList.setVisibility(View.GONE);
        TextView matchedCountView = getMatchedCountView();
        Intrinsics.checkNotNullExpressionValue(matchedCountView, "tvSearchMatchedCount");
        matchedCountView.setVisibility(View.INVISIBLE);
        FrameLayout loadingLayout = getLoadingLayout();
        Intrinsics.checkNotNullExpressionValue(loadingLayout, "loadingLayout");
        loadingLayout.setVisibility(View.VISIBLE);
        LoadService<?> loadService2 = this.loadService;
        if (loadService2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadService");
        }
        loadService2.showCallback(LoadingCallback.class);
    }

    // Lazily resolved views of the dialog layout
    private final class EmailDescViewProvider extends Lambda<View> implements Function0<View> {
        EmailDescViewProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            // A missing id gives null, which callers then hit as a Kotlin null-check exception or
            // a NullPointerException.
            return SearchUserDialog.this.findViewById(R.id.tv_email_desc);
        }
    }

    private final class SearchEditTextProvider extends Lambda<EditText> implements Function0<EditText> {
        SearchEditTextProvider() {
            super(0);
        }

        @Override
        public final EditText invoke() {
            return (EditText) SearchUserDialog.this.findViewById(R.id.et_search);
        }
    }

    private final class SearchViewProvider extends Lambda<View> implements Function0<View> {
        SearchViewProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            return SearchUserDialog.this.findViewById(R.id.search_view);
        }
    }

    private final class MatchedCountViewProvider extends Lambda<TextView> implements Function0<TextView> {
        MatchedCountViewProvider() {
            super(0);
        }

        @Override
        public final TextView invoke() {
            return (TextView) SearchUserDialog.this.findViewById(R.id.tv_matched_count);
        }
    }

    private final class SearchLayoutProvider extends Lambda<ConstraintLayout> implements Function0<ConstraintLayout> {
        SearchLayoutProvider() {
            super(0);
        }

        @Override
        public final ConstraintLayout invoke() {
            return (ConstraintLayout) SearchUserDialog.this.findViewById(R.id.ll_search);
        }
    }

    private final class LoadingLayoutProvider extends Lambda<FrameLayout> implements Function0<FrameLayout> {
        LoadingLayoutProvider() {
            super(0);
        }

        @Override
        public final FrameLayout invoke() {
            return (FrameLayout) SearchUserDialog.this.findViewById(R.id.loading_layout);
        }
    }

    private final class ResultListProvider extends Lambda<RecyclerView> implements Function0<RecyclerView> {
        ResultListProvider() {
            super(0);
        }

        @Override
        public final RecyclerView invoke() {
            return (RecyclerView) SearchUserDialog.this.findViewById(R.id.rv_search_list);
        }
    }

    /**
     * Receives the contact chosen from the result list, just before the dialog dismisses.
     */
    public interface OnItemSelectListener {
        void onItemSelect(ContactUser contactUser);
    }
}
