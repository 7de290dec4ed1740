/*
 * A bottom-anchored dialog where the user collects email recipients, either by tapping contact
 * search results or by typing an address and pressing the keyboard's done action, and then drags a
 * slider to send them. A global layout listener on the activity's decor view detects the soft
 * keyboard and switches between the search list (keyboard up) and the added-recipient list
 * (keyboard down). Typed text is debounced and then either filtered locally against addedUsers or
 * handed to OnSearchListener, whose answer comes back through onSearchResult. Sending moves
 * sendState from 0 to 1 when the slider completes; the host then calls onSendSuccess (state 2) or
 * onSendFailed (back to 0). Dismissing the dialog removes the layout listener, disposes the search
 * subscription and closes the delete dialog.
 */
package unnamed;

import app.scanner.ErrorCallback;

import app.scanner.LoadingCallback;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ContactUserEntity;
import com.evledex.asrsdk.bean.ast.ShareWithEmail;
import com.evledex.asrsdk.widget.SliderLockView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SendEmailDialog extends BaseDialog {

    public LoadService loadService;
    public View searchLayout;
    public View searchContentLayout;
    public TextView emptyAddedView;
    public View emailDescView;
    public EditText searchInput;
    public DeleteWarnDialog deleteDialog;
    public View footerLayout;
    public View addTextView;
    public View alreadyAddedLayout;
    public OnSearchListener searchListener;
    public DispatchContactItem searchAdapter;
    public ImageView closeView;
    /**
     * Pixels by which the decor view's height must exceed the visible frame's bottom before the
     * keyboard counts as shown.
     */
    public final int keyboardThreshold = 200; // 判断阈值
    public boolean keyboardVisible = false; // 当前键盘状态
    public View addedLayout;
    public TextView addCountView;
    public TextView matchedCountView;
    /**
     * Row in the added list that the delete confirmation will remove; -1 means none, and
     * confirming with -1 shows a failure toast instead.
     */
    public int selectedPosition = -1;
    public SliderLockView sliderLock;
    public TextView sendView;
    /**
     * Contact pool filled through addUsers, used as the source for local filtering and shown whole
     * when the search box is cleared; the chosen recipients live in addedAdapter, not here.
     */
    public List<ContactUserEntity> addedUsers = new ArrayList<>();
    public RecyclerView addedList;
    public Disposable searchDisposable;
    public TextView totalCountView;
    public AddedUserAdapter addedAdapter;
    public OnSendListener sendListener;
    /**
     * Latest non-empty query after the debounce; onSearchResult drops any answer whose query no
     * longer equals it.
     */
    public String searchText;
    public int screenHeight = DensityUtil.getScreenHeight();
    public int statusBarHeight;
    /**
     * Cap on recipients; the add paths compare the adapter size with == against it, so adding
     * stops once the count reaches 20.
     */
    public int maxCount = 20;
    /**
     * Last measured keyboard height, updated on each layout pass while the keyboard is up and kept
     * after it hides; updateListHeight subtracts it.
     */
    public int keyboardHeight = 0;
    public int limit = 10;
    /**
     * 0 means ready to validate, 1 sending, 2 finished; the send button reacts only to 0 (validate
     * and show slider) and 2 (dismiss).
     */
    public int sendState = 0;
    public RecyclerView searchList;
    /**
     * Guard for refreshSearch: true means the search box was already reset, so the call returns at
     * once. Callers set it false right before refreshSearch, which sets it true again, so each
     * request resets only once.
     */
    public boolean searchPending = true;
    /**
     * Read once at construction; when true the search runs locally over addedUsers, otherwise the
     * query goes to searchListener.
     */
    public boolean isAllowed = !AsrUtils.isPhoneCallActive();

    /**
     * The adapters are created here before any view exists, so bindViews and initViews can attach
     * them; statusBarHeight is cached for updateListHeight.
     */
    public SendEmailDialog(Context context, OnSearchListener searchListener, OnSendListener sendListener) {
        super(context);
        this.searchListener = searchListener;
        this.sendListener = sendListener;
        searchAdapter = new DispatchContactItem();
        addedAdapter = new AddedUserAdapter();
        statusBarHeight = DensityUtil.getStatusBarHeight(context);
    }

    /**
     * Looks up every view the other methods use; these fields stay null until this runs, so
     * initViews must come after it.
     */
    @Override
    public final void bindViews(View root) {
        super.bindViews(root);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchList = (RecyclerView) findViewById(R.id.rv_search_list);
        addedLayout = (View) findViewById(R.id.rl_added);
        addedList = (RecyclerView) findViewById(R.id.rv_added);
        emptyAddedView = (TextView) findViewById(R.id.tv_empty_added);
        alreadyAddedLayout = (View) findViewById(R.id.rl_already_added);
        searchLayout = (View) findViewById(R.id.ll_search);
        searchContentLayout = (View) findViewById(R.id.ll_search_content);
        addTextView = (View) findViewById(R.id.tv_add_text);
        footerLayout = (View) findViewById(R.id.fl_footer);
        matchedCountView = (TextView) findViewById(R.id.tv_matched_count);
        emailDescView = (View) findViewById(R.id.tv_email_desc);
        sendView = (TextView) findViewById(R.id.tv_send);
        closeView = (ImageView) findViewById(R.id.iv_close);
        sliderLock = (SliderLockView) findViewById(R.id.sliderLockView);
        addCountView = (TextView) findViewById(R.id.tv_add_count);
        totalCountView = (TextView) findViewById(R.id.tv_total_count);
        // In debug mode the search box is hidden, leaving only the added list usable.
        if (AsrConfig.debugEnabled) {
            searchInput.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_layout_sent_email_dialog;
    }

    /**
     * Wires keyboard detection, LoadSir, both adapters, debounced search, typed-address entry,
     * deletion, the send button, the slider and the dismiss cleanup, then shows the added list as
     * the starting screen.
     */
    @Override
    public final void initViews() {
        // 记录activity的rootView,用于监听键盘的变化
        Activity activity = (Activity) context;
        // onGlobalLayout fires on every layout pass, so keyboardVisible ensures the show and hide
        // branches run only on a change. Example: decor height 2340 and visible bottom 1500 give
        // heightDiff 840, above 200, so the keyboard counts as shown.
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int rootViewHeight = activity.getWindow().getDecorView().getHeight();
                int heightDiff = rootViewHeight - rect.bottom;
                if (heightDiff > keyboardThreshold) { // 键盘显示
                    keyboardHeight = heightDiff - 0;
                    if (!keyboardVisible) {
                        new StringBuilder("软键盘高度:").append(keyboardHeight);
                        keyboardVisible = true;
                        addedLayout.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                        loadService.getLoadLayout().setVisibility(View.VISIBLE);
                        // With no results the search row loses its background; otherwise it gets
                        // the edit background.
                        if (searchAdapter.getData().isEmpty()) {
                            searchLayout.setBackground(null);
                        } else {
                            searchLayout.setBackgroundResource(R.drawable.email_sent_edit_bg);
                        }

                        // INVISIBLE rather than GONE keeps the footer's space when there are no
                        // results.
                        if (!searchAdapter.getData().isEmpty()) {
                            footerLayout.setVisibility(View.VISIBLE);
                        } else {
                            footerLayout.setVisibility(View.INVISIBLE);
                        }
                        // Clearing the guard lets refreshSearch reset the box and show the full
                        // contact pool as soon as the keyboard opens.
                        searchPending = false;
                        refreshSearch();
                    }
                } else { // 键盘隐藏
                    // Only the transition from shown to hidden returns to the added list.
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        SendEmailDialog.this.showAddedLayout();
                    }
                }
            }
        };
        // The listener is registered on the activity's decor view, which outlives this dialog, so
        // the dismiss listener must remove it or it would keep touching this dialog's views.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // LoadSir wraps the search content area with loading, empty and error states; the retry
        // target onLoadRetry does nothing.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).addCallback(new ErrorCallback()).build().register(searchContentLayout, v -> onLoadRetry(v));
        loadService.showCallback(LoadingCallback.class);

        searchAdapter.bindToRecyclerView(searchList);
        addedList.setAdapter(addedAdapter);
        // Adds 5 dp spacing between recipient rows.
        addedList.addItemDecoration(new ItemSpacingDecoration((int) DensityUtil.dpToPx(5.0F), context));
        // Emits at most once per 400 ms pause, so typing "ab" quickly yields a single "ab". An
        // empty box resets the search and is filtered out, so no query ever runs on empty text.
        // refreshSearch's own setText("") comes back here as an empty emission, and the guard
        // stops it from running twice.
        searchDisposable = RxTextView.textChanges(searchInput).debounce(400L, TimeUnit.MILLISECONDS,
                        AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).filter(charSequence -> {
                    if (TextUtils.isEmpty((CharSequence) charSequence)) {
                        SendEmailDialog.this.refreshSearch();
                        return false;
                    }
                    return true;
                })
                .subscribe(charSequence -> {
                    searchPending = false;
                    searchText = charSequence.toString();
                    // Local filtering when allowed, otherwise a remote request; with neither,
                    // nothing runs, but searchText and the guard are still updated.
                    if (isAllowed) {
                        footerLayout.setVisibility(View.INVISIBLE);
                        //本地模糊查询数据
                        showSearchResults();
                    } else if (searchListener != null) {
                        footerLayout.setVisibility(View.INVISIBLE);
                        searchListener.onSearch(searchText);
                    }
                });
        searchInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            String text = textView.getText().toString();
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String errorMsg = "";
                ShareWithEmail.SharewithDto data = findShareByEmail(text);
                if (data != null) {
                    errorMsg = "该邮箱已被添加";
                } else if (TextUtils.isEmpty(text)) {
                    errorMsg = "邮箱地址不能为空";
                } else if (!text.matches("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                    errorMsg = "'" + text + "'的邮件地址不符合规则";
                } else {
                    // At the cap nothing is added and the error toast below shows.
                    if (addedAdapter.getData().size() == maxCount) {
                        errorMsg = "邮箱数量已达上限，无法继续添加";
                    } else {
                        ShareWithEmail.SharewithDto dto = new ShareWithEmail.SharewithDto();
                        dto.emailSourceType = 2;
                        dto.setEmail(text);
                        dto.setUserName(text.split("@")[0]);
                        // Typed addresses go to the end of the list; contacts picked from results
                        // are inserted at the front.
                        addedAdapter.addData(dto);
                        int currentCount = addedAdapter.getData().size();
                        // Two-digit count, so 7 shows as "07" and 12 as "12".
                        addCountView.setText(String.format("%02d", currentCount));
                        totalCountView.setText("/" + maxCount);
                        sendView.setBackgroundResource(R.drawable.ast_email_sent_btn_finished_bg);
                        searchPending = false;
                        refreshSearch();
                        this.showAddedLayout();
                        return true;
                    }

                }
                // Reached only when one of the checks above set an error message.
                ToastUtil.show(errorMsg, Gravity.CENTER);
                return true;
            }
            return false;
        });
        // Copies the tapped contact into a new recipient after rejecting a duplicate email or a
        // full list, then resets the search and returns to the added list.
        searchAdapter.onItemClickListener = (parent, view, position) -> {
            int addedCount = addedAdapter.getData().size();
            ContactUserEntity user = (ContactUserEntity) searchAdapter.getData().get(position);
            ShareWithEmail.SharewithDto data = findShareByEmail(user.getEmail());
            if (data != null) {
                ToastUtil.show("该邮箱已被添加", Gravity.CENTER);
                return;
            }
            if (addedCount == maxCount) {
                ToastUtil.show("邮箱数量已达上限，无法继续添加", Gravity.CENTER);
                return;
            }
            ShareWithEmail.SharewithDto addedUser = new ShareWithEmail.SharewithDto();
            addedUser.setEmail(user.getEmail());
            addedUser.setSmapUid(user.getSmapUid());
            addedUser.setUserName(user.getUserName());
            // The department shown prefers the contact's absolute path and falls back to deptName
            // when that is empty.
            addedUser.setDeptName(!TextUtils.isEmpty(user.getAbsolutePath()) ? user.getAbsolutePath() : user.deptName);
            addedAdapter.addData(0, addedUser);
            int currentCount = addedAdapter.getData().size();
            addCountView.setText(String.format("%02d", currentCount));
            totalCountView.setText("/" + maxCount);
            sendView.setBackgroundResource(R.drawable.ast_email_sent_btn_finished_bg);
            searchPending = false;
            refreshSearch();
            this.showAddedLayout();
        };
        // The delete dialog is built once and reused; its confirm callback reads selectedPosition
        // only when confirmed, so it removes whichever row was tapped last.
        addedAdapter.onItemChildClickListener = (parent, view, position) -> {
            if (view.getId() == R.id.tv_delete) {
                selectedPosition = position;
                if (deleteDialog == null) {
                    deleteDialog = new DeleteWarnDialog(getContext(), () -> {
                        if (selectedPosition != -1) {
                            addedAdapter.remove(selectedPosition);
                            int currentCount = addedAdapter.getData().size();
                            addCountView.setText(String.format("%02d", currentCount));
                            totalCountView.setText("/" + maxCount);
                            List<ShareWithEmail.SharewithDto> data = addedAdapter.getData();
                            // Removing the last recipient hides the slider, resets it and brings
                            // back the send button in its sending look.
                            if (data.isEmpty()) {
                                alreadyAddedLayout.setVisibility(View.GONE);
                                emptyAddedView.setVisibility(View.VISIBLE);
                                sendView.setVisibility(View.VISIBLE);
                                sliderLock.setVisibility(View.GONE);
                                sliderLock.reset();
                                sendView.setBackgroundResource(R.drawable.ast_email_sent_btn_sending_bg);
                            } else {
                                sendView.setBackgroundResource(R.drawable.ast_email_sent_btn_finished_bg);
                            }
                        } else {
                            ToastUtil.show("删除失败");
                        }
                    });
                }
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }
        };
        // State 1 falls through with no action; during sending the button is also disabled.
        sendView.setOnClickListener(v -> {
            switch (sendState) {
                case 0:
                    List<ShareWithEmail.SharewithDto> shareUserList = addedAdapter.getData();
                    if (shareUserList.isEmpty()) {
                        ToastUtil.show("请先添加邮箱地址");
                        return;
                    }
                    // Any entry failing the address pattern blocks sending and is listed in the
                    // toast.
                    String invalidEmails = validateEmails();
                    if (!TextUtils.isEmpty(invalidEmails)) {
                        ToastUtil.show("'" + invalidEmails + "'的邮件地址不符合规则", Gravity.CENTER);
                        return;
                    }
                    // Passing validation swaps the button for the slider lock; sending starts only
                    // when the slider completes.
                    sendView.setVisibility(View.GONE);
                    sliderLock.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    dismiss();
                    break;
            }

        });
        closeView.setOnClickListener(v -> dismiss());
        // Cleanup runs however the dialog closes, via the close icon, the finished button or the
        // system.
        setOnDismissListener(dialog -> {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            dismissDialogs();
        });
        // Starting state: sending-look button, added list visible, search box reset and the
        // loading view replaced by content.
        sendView.setBackgroundResource(R.drawable.ast_email_sent_btn_sending_bg);
        showAddedLayout();
        loadService.showSuccess();
        // Slider completion moves to state 1: the button becomes a disabled "sending" label, the
        // search row and add text are hidden, and the box stops taking focus. All flags are set to
        // 3 before sendListener receives the adapter's list; onSendSuccess later copies each row's
        // flag from the reply, and onSendFailed resets all flags to 0.
        sliderLock.setOnSliderLockListener(() -> {
            sliderLock.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
            sendView.setEnabled(false);
            sendView.setText("发送中");
            sendState = 1;
            searchLayout.setVisibility(View.GONE);
            addTextView.setVisibility(View.GONE);
            // The cast requires addedLayout's parent to be a FrameLayout; the top margin is
            // cleared once the search row above it is gone.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addedLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            addedLayout.setLayoutParams(layoutParams);
            sendView.setBackgroundResource(R.drawable.ast_email_sent_btn_sending_bg);
            setAllFlags(3);
            sendListener.onSend(addedAdapter.getData());
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(false);
            searchInput.setBackgroundResource(R.drawable.email_sent_edit_invaild_bg);
        });
    }

    /**
     * Bottom-anchored, full screen width, height is the screen minus the status bar and 50 dp.
     * Example: 2340 px screen, 80 px status bar, density 3 gives 2340 - (80 + 150) = 2110 px.
     */
    @Override
    public final void configWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();//获取手机大小
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels - (DensityUtil.getStatusBarHeight(context) + (int) DensityUtil.dpToPx(50.0F));

        window.setWindowAnimations(getAnimationStyle());
        window.setAttributes(params);
    }

    public static void onLoadRetry(View v) {

    }

    /**
     * 使用本地数据模糊查询
     */
    private void showSearchResults() {
        //本地模糊查询数据
        List<ContactUserEntity> matchedUsers = AudioEnergyCalculator.INSTANCE.filterContacts(searchText, addedUsers);
        // With no match the message says the address can still be added with the enter key, shown
        // in blue.
        if (matchedUsers.isEmpty()) {
            matchedCountView.setText("找不到该用户，点击键盘回车键可直接添加");
            matchedCountView.setTextColor(ContextCompat.getColor(context, R.color.color_blue_7FFF));
        } else {
            matchedCountView.setText("共找到" + matchedUsers.size() + "条匹配内容");
            matchedCountView.setTextColor(Color.parseColor("#ff878787"));
        }
        searchLayout.setBackgroundResource(R.drawable.email_sent_edit_bg);
        searchAdapter.setNewData(matchedUsers);
        updateListHeight();
        footerLayout.setVisibility(View.VISIBLE);
        loadService.showSuccess();
    }

    /**
     * Appends to the local contact pool only when the list is non-empty; duplicates are kept, and
     * the visible list is not refreshed here.
     */
    public final void addUsers(List<ContactUserEntity> users) {
        if (users != null && !users.isEmpty()) {
            addedUsers.addAll(users);
        }
    }

    /**
     * Fits the result list into the space the keyboard leaves. Example: 2340 screen - 80 status -
     * 900 keyboard - 120 input - 60 description - 100 footer - 20 = 1060 px. More than 3 results
     * get that fixed height so the list scrolls; 3 or fewer wrap their content. Views not yet laid
     * out report height 0.
     */
    public final void updateListHeight() {
        int totalHeight = screenHeight - statusBarHeight - keyboardHeight - searchInput.getHeight() - emailDescView.getHeight() - footerLayout.getHeight() - 20;
        "totalHeight:".concat(String.valueOf(totalHeight));
        ViewGroup.LayoutParams layoutParams = searchList.getLayoutParams();
        layoutParams.height = searchAdapter.getData().size() > 3 ? totalHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        searchList.setLayoutParams(layoutParams);
    }

    /**
     * Shows the loading callback over the search content.
     */
    public final void showEmptyCallback() {
        loadService.showCallback(LoadingCallback.class);
    }

    /**
     * Shows the added list (or its empty label), hides the search results and keyboard, and resets
     * the search box.
     */
    public final void showAddedLayout() {
        addedLayout.setVisibility(View.VISIBLE);
        if (addedAdapter.getData().isEmpty()) {
            alreadyAddedLayout.setVisibility(View.GONE);
            emptyAddedView.setVisibility(View.VISIBLE);
        } else {
            alreadyAddedLayout.setVisibility(View.VISIBLE);
            emptyAddedView.setVisibility(View.GONE);
        }
        searchList.setVisibility(View.GONE);
        loadService.getLoadLayout().setVisibility(View.GONE);
        searchLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Hiding the keyboard can make the layout listener call this method again; by then the
        // guard is set, so refreshSearch does not run twice.
        AsrUtils.hideKeyboard(context, searchInput);
        searchPending = false;
        refreshSearch();
    }

    /**
     * Clears the box and shows the whole contact pool in the results list; the footer is hidden.
     */
    public final void refreshSearch() {
        if (searchPending) {
            return;
        }
        searchPending = true;

        // This setText fires the text watcher, which calls back into refreshSearch; the guard set
        // just above makes that call return at once.
        searchInput.setText("");
        loadService.showSuccess();
        searchAdapter.setNewData(addedUsers);
        // An empty pool gets no background and no list height change.
        if (addedUsers == null || addedUsers.isEmpty()) {
            searchLayout.setBackground(null);
        } else {
            searchLayout.setBackgroundResource(R.drawable.email_sent_edit_bg);
            updateListHeight();
        }
        searchAdapter.notifyDataSetChanged();
        footerLayout.setVisibility(View.GONE);
    }


    /**
     * Disposing stops the debounced search from posting into a closed dialog; deleteDialog is set
     * to null so a later delete builds a new one.
     */
    public final void dismissDialogs() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }
    }

    private ShareWithEmail.SharewithDto findShareByEmail(String email) {
        List<ShareWithEmail.SharewithDto> data = addedAdapter.getData();
        for (ShareWithEmail.SharewithDto datum : data) {
            if (TextUtils.equals(datum.getEmail(), email)) {
                return datum;
            }
        }
        return null;
    }

    /**
     * String.valueOf turns a null message into "null"; the error state replaces the results and
     * the footer is hidden.
     */
    @SuppressLint("SetTextI18n")
    public final void onLoadFailed(String message) {
        ToastUtil.show(String.valueOf(message));
        loadService.showCallback(ErrorCallback.class);
        footerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks each failing entry unusable and returns their addresses quoted and space-separated,
     * such as "\"a@b\" \"x\" "; entries that pass are not changed. An empty result means all
     * entries are valid, and the adapter is redrawn so the marks show.
     */
    private String validateEmails() {
        StringBuilder stringBuilder = new StringBuilder();
        List<ShareWithEmail.SharewithDto> data = addedAdapter.getData();
        for (ShareWithEmail.SharewithDto datum : data) {
            if (TextUtils.isEmpty(datum.getEmail()) || !datum.getEmail().matches("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                datum.isEmailCanUse = false;
                stringBuilder.append("\"" + datum.getEmail() + "\" ");
            }
        }
        addedAdapter.notifyDataSetChanged();
        return stringBuilder.toString();
    }

    /**
     * Sets the same flag on every recipient and redraws the list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setAllFlags(int flag) {
        List<ShareWithEmail.SharewithDto> data = addedAdapter.getData();
        for (ShareWithEmail.SharewithDto datum : data) {
            datum.flag = flag;
        }
        addedAdapter.notifyDataSetChanged();
    }

    /**
     * Compares the email with each entry's mail field; a null list gives null, and the first match
     * wins.
     */
    public static ShareWithEmail.SharewithDto findSharedByEmailIn(String email, List<ShareWithEmail.SharewithDto> sharedWithList) {
        if (sharedWithList == null) return null;
        for (ShareWithEmail.SharewithDto dto : sharedWithList) {
            if (TextUtils.equals(email, dto.mail)) {
                return dto;
            }
        }
        return null;
    }


    /**
     * Drops stale replies, then puts the local matches in front of the remote ones before
     * removeDuplicates. The insertion changes the caller's list itself. An empty or null remote
     * list is replaced by the local matches alone.
     */
    @SuppressLint("SetTextI18n")
    public final void onSearchResult(List<ContactUserEntity> searchList, String searchContent) {
        if (!TextUtils.equals(searchContent, searchText)) {
            return;
        }
        List<ContactUserEntity> filterList = AudioEnergyCalculator.INSTANCE.filterContacts(searchText, addedUsers);
        if (searchList == null || searchList.isEmpty()) {
            searchList = filterList;
        } else {
            if (!filterList.isEmpty()) {
                searchList.addAll(0, filterList);
                //去除重复元素
                searchList = AudioEnergyCalculator.INSTANCE.removeDuplicates(searchList);
            }
        }
        if (searchList == null || searchList.isEmpty()) {
            matchedCountView.setText("找不到该用户，点击键盘回车键可直接添加");
            matchedCountView.setTextColor(ContextCompat.getColor(context, R.color.color_blue_7FFF));
        } else {
            matchedCountView.setText("共找到" + searchList.size() + "条匹配内容");
            matchedCountView.setTextColor(Color.parseColor("#ff878787"));
        }
        searchLayout.setBackgroundResource(R.drawable.email_sent_edit_bg);
        searchAdapter.setNewData(searchList);
        updateListHeight();
        footerLayout.setVisibility(View.VISIBLE);
        loadService.showSuccess();
    }

    /**
     * Copies each recipient's flag from the reply entry with the same address; recipients with no
     * match keep their earlier flag. State 2 turns the button into an enabled "done" button that
     * closes the dialog.
     */
    public final void onSendSuccess(List<ShareWithEmail.SharewithDto> shareWithData) {
        List<ShareWithEmail.SharewithDto> data = addedAdapter.getData();
        for (ShareWithEmail.SharewithDto datum : data) {
            ShareWithEmail.SharewithDto shareWithDto = findSharedByEmailIn(datum.getEmail(), shareWithData);
            if (shareWithDto != null) {
                datum.flag = shareWithDto.flag;
            }
        }
        addedAdapter.notifyDataSetChanged();
        sendState = 2;
        sendView.setText("完成");
        sendView.setEnabled(true);
        sendView.setBackgroundResource(R.drawable.ast_email_sent_btn_finished_bg);
    }

    /**
     * Returns to state 0 with all flags 0, shows the search row again and lets the box take focus,
     * so the user can edit recipients and retry; the button text shows the failure until it is
     * tapped.
     */
    public final void onSendFailed(String message) {
        sendState = 0;
        setAllFlags(0);
        ToastUtil.show(message);
        sendView.setText("发送失败");
        sendView.setEnabled(true);
        sendView.setBackgroundResource(R.drawable.ast_email_sent_btn_finished_bg);
        searchLayout.setVisibility(View.VISIBLE);
        addTextView.setVisibility(View.VISIBLE);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
    }


    /**
     * Called with the debounced query when local search is not allowed; the host should answer
     * through onSearchResult with the same query.
     */
    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    /**
     * Receives the recipient list when the slider completes; the host should then call
     * onSendSuccess or onSendFailed.
     */
    public interface OnSendListener {
        void onSend(List<ShareWithEmail.SharewithDto> data);
    }
}
