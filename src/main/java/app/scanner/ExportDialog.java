/*
 * Bottom-sheet dialog where the user builds a list of email recipients, either picked from contact
 * search results or typed and confirmed with the keyboard's Done action, and then sends to them.
 * Typing is debounced and forwarded to a SearchListener, and replies come back through
 * onSearchResult, which drops any reply whose keyword is no longer current. Opening the soft
 * keyboard, detected from the activity's layout, swaps the recipient list for the search list, and
 * closing it swaps back through showAddedState. Sending follows sendState: the send button
 * validates the list and reveals a slider, showSending moves to state 1 and hands the list to
 * SendListener, syncFlags moves to 2 and onSendFailed back to 0. Instances must be built with an
 * Activity context.
 */
package app.scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.view.SliderLockView;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class ExportDialog extends BaseDialog {

    /**
     * Captured once at construction and used by updateListHeight; the keyboard listener computes
     * its own local height from the decor view instead.
     */
    public final int screenHeight = FileUtils.getScreenHeight();
    public LoadService loadService;
    public EditText emailInput;
    public RecyclerView searchList;
    public View addedLayout;
    public RecyclerView addedList;
    public TextView emptyAddedText;
    public View alreadyAddedLayout;
    public View searchLayout;
    public View searchContentLayout;
    public LinearLayout addInfoLayout;
    public SliderLockView sliderLock;
    public TextView addCountText;
    public TextView totalCountText;
    public View footerLayout;
    public TextView matchedCountText;
    public View emailDescView;
    public ImageView closeButton;
    public LinearLayout sendButton;
    public TextView sendTitleText;
    public TextView sendSummaryText;
    public TextView tipsText;
    /**
     * Stays -1 until a delete view is tapped; DeleteItemListener writes the tapped row here before
     * showing the warning dialog.
     */
    public int pendingDeletePosition = -1;
    /**
     * Soft keyboard height in pixels, refreshed on every layout pass while the keyboard is open
     * and left at its last value after it closes; updateListHeight subtracts it.
     */
    public int keyboardHeight = 0;
    public int sendState = 0; // 0 = not sent, 1 = sending, 2 = finished
    public String searchKeyword;
    /**
     * Guard for resetSearch: the reset runs only while this is false and sets it back to true, so
     * callers that need a reset clear it first. It also keeps the setText inside resetSearch from
     * resetting a second time when the cleared text comes back through the text-change filter.
     */
    public boolean resultsPending = true;
    /**
     * True between the layout pass that first sees the keyboard and the one that sees it gone, so
     * each open or close runs its view swap once.
     */
    public boolean keyboardShown = false;
    public final int statusBarHeight;
    public SearchListener searchListener;
    /**
     * Subscription to the debounced text changes; release disposes it.
     */
    public Disposable searchDisposable;
    public DeleteWarnDialog confirmDialog;
    public LoadingDialog pendingTask;
    public SliderUnlockListener sliderUnlockListener;
    public SendListener sendListener;

    public String defaultSendTitle = "发送PDF到邮箱";
    /**
     * Upper bound on added recipients; both add paths refuse once the count equals it, and it is
     * shown as the denominator of the count label, e.g. "/20".
     */
    public int maxEmailCount = 20;
    /**
     * Base list that resetSearch shows, and that onSearchResult filters by keyword to put local
     * matches ahead of the listener's results.
     */
    public final List<ContactUser> searchResults = new ArrayList<>();
    public final EmailSearchItemBinder searchAdapter = new EmailSearchItemBinder();
    public final EmailAddedProvider addedAdapter = new EmailAddedProvider();

    /**
     * The activity the dialog was created for; getContext() is the themed wrapper around it.
     */
    public final Context context;

    public ExportDialog(Context context) {
        super(context);
        this.context = context;
        // Status bar height is read once here for updateListHeight, while applyWindowParams
        // queries it again from the themed context.
        statusBarHeight = FileUtils.getStatusBarHeight(context);
    }

    /**
     * Linear, null-tolerant lookup by email over the added recipients that returns the first match
     * or null. Both add paths use it to refuse duplicates; the comparison is exact, so addresses
     * that differ only in case count as different.
     */
    public static ShareRequest.ShareRecipient findAccountByEmail(ExportDialog dialog, String email) {
        Iterator<ShareRequest.ShareRecipient> iterator = dialog.addedAdapter.data.iterator();
        while (iterator.hasNext()) {
            ShareRequest.ShareRecipient account = iterator.next();
            if (TextUtils.equals(account.getEmail(), email)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Runs when the slider reports an unlock: the listener is notified first, then the send button
     * comes back and the slider is hidden and reset, so the next send starts from a locked slider.
     */
    private void onSliderUnlocked() {
        if (sliderUnlockListener != null) {
            sliderUnlockListener.onUnlocked();
        }
        sendButton.setVisibility(View.VISIBLE);
        sliderLock.setVisibility(View.GONE);
        sliderLock.resetSlider();
    }

    @Override
    public void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        // The height leaves room for the status bar plus a 50dp band above the sheet. For example,
        // with a 2000px display, a 60px status bar and 50dp converting to 150px, the dialog is
        // 2000 - (60 + 150) = 1790px tall, full width and anchored to the bottom.
        params.height = metrics.heightPixels - (FileUtils.getStatusBarHeight(getContext()) + FileUtils.dpToPxRounded(50.0F));
        window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        window.setAttributes(params);
    }

    @Override
    public void initViews() {
        emailInput = findViewById(R.id.et_search);
        searchList = findViewById(R.id.rv_search_list);
        addedLayout = findViewById(R.id.rl_added);
        addedList = findViewById(R.id.rv_added);
        emptyAddedText = findViewById(R.id.tv_empty_added);
        alreadyAddedLayout = findViewById(R.id.rl_already_added);
        searchLayout = findViewById(R.id.ll_search);
        searchContentLayout = findViewById(R.id.ll_search_content);
        addInfoLayout = findViewById(R.id.ll_add_info);
        sliderLock  = findViewById(R.id.sliderLockView);
        addCountText = findViewById(R.id.tv_add_count);
        totalCountText = findViewById(R.id.tv_total_count);
        footerLayout = findViewById(R.id.fl_footer);
        matchedCountText = findViewById(R.id.tv_matched_count);
        emailDescView = findViewById(R.id.tv_email_desc);
        closeButton = findViewById(R.id.iv_close);
        sendButton = findViewById(R.id.tv_send);
        sendTitleText = findViewById(R.id.send_title);
        sendSummaryText = findViewById(R.id.send_summary);
        tipsText = findViewById(R.id.show_tips);
        // The cast requires the dialog to have been built with an Activity; the keyboard listener
        // attaches to that activity's window, not the dialog's own.
        final Activity activity = (Activity) context;
        // Detects the soft keyboard from the activity's layout changes and toggles between search
        // mode and the added-recipients view.
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.getWindow().getDecorView().getHeight();
                // For example, a decor height of 2000 and a visible bottom of 1200 give 800px,
                // which counts as an open keyboard; a gap of 200px or less counts as closed.
                int keypadHeight = screenHeight - r.bottom;
                // A gap of more than 200px below the visible frame means the soft keyboard is open
                if (keypadHeight > 200) {
                    keyboardHeight = keypadHeight;
                    // Only the first pass after opening switches modes; later passes while the
                    // keyboard stays open only refresh keyboardHeight.
                    if (!keyboardShown) {
                        String msg = "软键盘高度:" + keyboardHeight;
                        keyboardShown = true;
                        addedLayout.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                        loadService.getLoadLayout().setVisibility(View.VISIBLE);
                        // The search box gets its framed background and the footer becomes visible
                        // only when the search adapter already holds results.
                        if (searchAdapter.data.isEmpty()) {
                            searchLayout.setBackground(null);
                        } else {
                            searchLayout.setBackgroundResource(R.drawable.cls_email_sent_edit_bg);
                        }
                        if (!searchAdapter.data.isEmpty()) {
                            footerLayout.setVisibility(View.VISIBLE);
                        } else {
                            footerLayout.setVisibility(View.INVISIBLE);
                        }
                        // Clearing the guard forces resetSearch to run, which restores the base
                        // list and empties the input.
                        resultsPending = false;
                        resetSearch();
                    }
                } else if (keyboardShown) {
                    keyboardShown = false;
                    showAddedState();
                }
            }
        };
        // Registered on the activity's decor view, so it outlives the dialog unless removed; the
        // dismiss listener below removes it.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Creates loadService, which the lines below and the keyboard listener depend on.
        setupLoadSir();
        TextView errorText = (TextView) loadService.getLoadLayout().findViewById(R.id.tv_error);
        searchAdapter.bindToRecyclerView(searchList);
        addedList.setAdapter(addedAdapter);
        addedList.addItemDecoration(new SpacingItemDecoration(FileUtils.dpToPxRounded(5.0F)));
        // Debounced on the main-thread scheduler, so typing must pause for 400ms before a search,
        // and both the filter and the consumer run on the main thread where they touch views.
        searchDisposable = RxTextView.textChanges(emailInput)
                .debounce(400L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<CharSequence>() {
                    public boolean test(CharSequence keyword) {
                        // Empty text never reaches the listener and resets the search instead,
                        // which does nothing while resultsPending is already true.
                        if (TextUtils.isEmpty(keyword)) {
                            resetSearch();
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    public void accept(CharSequence keyword) {
                        resultsPending = false;
                        if (searchListener != null) {
                            footerLayout.setVisibility(View.INVISIBLE);
                            // The keyword is remembered so onSearchResult can discard replies for
                            // older keywords; with no listener set, no search is made.
                            searchKeyword = keyword.toString();
                            searchListener.onSearch(searchKeyword);
                        }
                    }
                });
        // Handles manual entry on the Done action, checking in order for a duplicate, an empty
        // field, a bad format and then the count limit. Every Done event is consumed, and other
        // actions fall through to default handling.
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String email = v.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (findAccountByEmail(ExportDialog.this, email) != null) {
                        ToastUtils2.showShortToast("该邮箱已被添加");
                    } else if (!TextUtils.isEmpty(email)) {
                        // The pattern requires a single @, a local part of letters, digits and
                        // ._%+-, and a domain that ends in a dot and at least two letters.
                        if (!email.matches("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                            ToastUtils2.showShortToast("'" + email + "'的邮件地址不符合规则");
                            return true;
                        } else if (addedAdapter.data.size() == maxEmailCount) {
                            ToastUtils2.showShortToast("邮箱数量已达上限，无法继续添加");
                            return true;
                        } else {
                            ShareRequest.ShareRecipient account = new ShareRequest.ShareRecipient();
                            // Typed entries carry emailSourceType 2, which the contact path never
                            // sets, and a user name taken from the part before the @.
                            account.emailSourceType = 2;
                            account.setEmail(email);
                            account.setUserName(email.split("@")[0]);
                            EmailAddedProvider emailAddedProvider = addedAdapter;
                            // Typed addresses are appended at the end, while picked contacts are
                            // inserted at the front.
                            emailAddedProvider.data.add(account);
                            emailAddedProvider.notifyItemInserted(emailAddedProvider.data.size() - 1);
                            emailAddedProvider.notifyIfSizeMatches(1);
                            int addCount = addedAdapter.data.size();
                            // The count is zero-padded to two digits, e.g. 3 recipients show "03"
                            // next to "/20".
                            addCountText.setText(String.format("%02d", addCount));
                            totalCountText.setText("/" + maxEmailCount);
                            sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);
                            // After an add the search is forced to reset and the view returns to
                            // the added list, which also hides the keyboard.
                            resultsPending = false;
                            resetSearch();
                            showAddedState();
                        }
                    } else {
                        ToastUtils2.showShortToast("邮箱地址不能为空");
                    }
                    return true;
                }
                return false;
            }
        });
        // Adds a picked contact. Unlike a typed entry, its address is not checked against the
        // pattern here; the send button rechecks every address before sending.
        searchAdapter.onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int currentCount = addedAdapter.data.size();
                ContactUser contact = searchAdapter.data.get(position);
                if (findAccountByEmail(ExportDialog.this, contact.getEmail()) != null) {
                    ToastUtils2.showShortToast("该邮箱已被添加");
                    return;
                } else if (currentCount == maxEmailCount) {
                    ToastUtils2.showShortToast("邮箱数量已达上限，无法继续添加");
                    return;
                } else {
                    ShareRequest.ShareRecipient account = new ShareRequest.ShareRecipient();
                    account.setEmail(contact.getEmail());
                    account.setSmapUid(contact.getSmapUid());
                    account.setUserName(contact.getUserName());
                    // The department prefers the contact's absolute path and falls back to
                    // deptName when that is empty.
                    account.setDeptName(!TextUtils.isEmpty(contact.getAbsolutePath()) ? contact.getAbsolutePath() : contact.deptName);
                    EmailAddedProvider emailAddedProvider = addedAdapter;
                    emailAddedProvider.data.add(0,account);
                    emailAddedProvider.notifyItemInserted(0);
                    emailAddedProvider.notifyIfSizeMatches(1);
                    int addCount = addedAdapter.data.size();
                    addCountText.setText(String.format("%02d", addCount));
                    totalCountText.setText("/" + maxEmailCount);
                    sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);
                    resultsPending = false;
                    resetSearch();
                    showAddedState();
                }
            }
        };
        // Delete taps in the added list go through DeleteItemListener, which stores the row and
        // the warning dialog on this dialog.
        addedAdapter.onItemChildClickListener = new DeleteItemListener(this);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // State 1 ignores taps and state 2 turns the button into a close action. State 0
                // validates the list and, if every address passes, swaps the button for the slider
                // lock.
                if (sendState != 0) {
                    if (sendState == 2) {
                        dismiss();
                        return;
                    }
                } else if (!addedAdapter.data.isEmpty()) {
                    StringBuilder invalidEmails = new StringBuilder();
                    // Every recipient is rechecked because picked contacts skip the pattern check
                    // when added; failing ones get isEmailCanUse = false and are collected for a
                    // single toast.
                    for (ShareRequest.ShareRecipient account : addedAdapter.data) {
                        if (!TextUtils.isEmpty(account.getEmail())
                                && account.getEmail().matches("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                            continue;
                        }
                        account.isEmailCanUse = false;
                        invalidEmails.append("\"" + account.getEmail() + "\" ");
                    }
                    // Full refresh, because any row may have been flagged.
                    addedAdapter.notifyDataSetChanged();
                    String invalidEmailStr = invalidEmails.toString();
                    if (!TextUtils.isEmpty(invalidEmailStr)) {
                        ToastUtils2.showShortToast("'" + invalidEmailStr + "'的邮件地址不符合规则");
                    } else {
                        sendButton.setVisibility(View.GONE);
                        sliderLock.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils2.showLongToast("请先添加邮箱地址");
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.hideKeyboard(getContext(), emailInput);
                dismiss();
            }
        });
        // On dismiss, the layout listener is unregistered from the activity window and release
        // frees the subscription and the child dialogs.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                release();
            }
        });
        // In the initial state the send button uses the same background as showSending, and each
        // add switches it to the other one; the added view is shown and the loading layout is set
        // to success.
        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_sending_bg);
        showAddedState();
        loadService.showSuccess();
        sendTitleText.setText(defaultSendTitle);
        sliderLock.setOnSliderLockListener(this::onSliderUnlocked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_layout_sent_email_dialog;
    }

    /**
     * Returns the search area to its idle state: it empties the input, shows searchResults, sizes
     * the list, clears any header views and hides the footer. It runs once each time
     * resultsPending is cleared; calls made while the flag is already true do nothing.
     */
    public final void resetSearch() {
        if (!resultsPending) {
            resultsPending = true;
            // This fires a text change that arrives after the debounce as empty text and calls
            // resetSearch again, which returns at once because the flag was set first.
            emailInput.setText("");
            loadService.showSuccess();
            searchAdapter.setNewData(searchResults);
            // The framed background and list resizing apply only when the base list has entries;
            // otherwise the background is cleared.
            if (searchResults != null && !searchResults.isEmpty()) {
                searchLayout.setBackgroundResource(R.drawable.cls_email_sent_edit_bg);
                updateListHeight();
            } else {
                searchLayout.setBackground(null);
            }
            EmailSearchItemBinder adapter = searchAdapter;
            if (adapter.getHeaderLayoutCount() != 0) {
                adapter.headerLayout.removeAllViews();
                int position = adapter.data.size() + 0;
                if (position != -1) {
                    adapter.notifyItemRemoved(position);
                }
            }
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the added-recipients view, with the empty text when nothing is added and the
     * already-added layout otherwise. It hides the search views and the keyboard, then forces a
     * search reset.
     */
    public void showAddedState() {
        addedLayout.setVisibility(View.VISIBLE);
        if (addedAdapter.data.isEmpty()) {
            alreadyAddedLayout.setVisibility(View.GONE);
            emptyAddedText.setVisibility(View.VISIBLE);
        } else {
            alreadyAddedLayout.setVisibility(View.VISIBLE);
            emptyAddedText.setVisibility(View.GONE);
        }
        searchList.setVisibility(View.GONE);
        loadService.getLoadLayout().setVisibility(View.GONE);
        searchLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cls_white));
        AppUtils.hideKeyboard(getContext(), emailInput);
        resultsPending = false;
        resetSearch();
    }

    /**
     * Up to three results wrap their content, and more results fill the space left above the
     * keyboard. For example, with screen 2000, status bar 60, keyboard 800, input 120, description
     * 50 and footer 70, the list gets 2000 - 60 - 800 - 120 - 50 - 70 - 20 = 880px.
     */
    public final void updateListHeight() {
        int available = (screenHeight - statusBarHeight - keyboardHeight
                - emailInput.getHeight() - emailDescView.getHeight()
                - footerLayout.getHeight()) - 20;
        String msg = "totalHeight:" + available;
        ViewGroup.LayoutParams params = searchList.getLayoutParams();
        params.height = searchAdapter.data.size() <= 3 ? ViewGroup.LayoutParams.WRAP_CONTENT : available;
        searchList.setLayoutParams(params);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setAllFlags(int flag) {
        for (ShareRequest.ShareRecipient account : addedAdapter.data) {
            account.flag = flag;
        }
        addedAdapter.notifyDataSetChanged();
    }

    /**
     * Copies each added recipient's flag from the first entry in accounts whose mail equals its
     * email; recipients with no match keep their current flag, and so do all of them when accounts
     * is null. Afterwards the dialog is in the finished state, sendState 2, so the next tap on the
     * send button dismisses it.
     */
    public void syncFlags(final List<ShareRequest.ShareRecipient> accounts) {
        for (final ShareRequest.ShareRecipient account : addedAdapter.data) {
            String email = account.getEmail();
            ShareRequest.ShareRecipient matched = null;
            if (accounts != null) {
                for (Iterator iterator = accounts.iterator(); iterator.hasNext(); ) {
                    ShareRequest.ShareRecipient item = (ShareRequest.ShareRecipient) iterator.next();
                    // Compares the reply's mail field with getEmail, exactly and null-safely.
                    if (TextUtils.equals(email, item.mail)) {
                        matched = item;
                        break;
                    }
                }
            }
            if (matched != null) {
                account.flag = matched.flag;
            }
        }
        addedAdapter.notifyDataSetChanged();
        tipsText.setVisibility(View.VISIBLE);
        sendState = 2;
        sendTitleText.setText("完成");
        sendSummaryText.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);
    }

    @SuppressLint("SetTextI18n")
    public void onSearchResult(List<ContactUser> results, String keyword) {
        // A late reply for a keyword other than the current searchKeyword is dropped, so only the
        // latest search updates the list.
        if (!TextUtils.equals(keyword, searchKeyword)) {
            return;
        }
        ContactFilter contactFilter = ContactFilter.INSTANCE;
        // Local matches from searchResults go ahead of the listener's results, and duplicates by
        // email are removed; with no remote results, the local matches alone are shown. When both
        // are non-empty, the passed results list is modified in place.
        List<ContactUser> filteredResults = contactFilter.filterByKey(searchKeyword, searchResults);
        if (results != null && !results.isEmpty()) {
            if (!filteredResults.isEmpty()) {
                results.addAll(0, filteredResults);
                results = contactFilter.distinctByEmail(results);
            }
        } else {
            results = filteredResults;
        }
        // Empty results show a hint that Enter adds the typed address directly; otherwise the
        // label shows the match count.
        if (results.isEmpty()) {
            matchedCountText.setText("找不到该用户，点击键盘回车键可直接添加");
            matchedCountText.setTextColor(ContextCompat.getColor(getContext(), R.color.cls_color_blue_7FFF));
        } else {
            matchedCountText.setText("共找到" + results.size() + "条匹配内容");
            matchedCountText.setTextColor(Color.parseColor("#ff878787"));
        }
        searchLayout.setBackgroundResource(R.drawable.cls_email_sent_edit_bg);
        searchAdapter.setNewData(results);
        updateListHeight();
        footerLayout.setVisibility(View.VISIBLE);
        loadService.showSuccess();
    }

    /**
     * Returns to sendState 0 with all flags cleared and the input re-enabled, so the next tap on
     * the send button validates again and goes back through the slider.
     */
    public void onSendFailed(String error) {
        sendState = 0;
        setAllFlags(0);
        ToastUtils2.showLongToast(error);
        sendTitleText.setText("发送失败");
        sendSummaryText.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);
        searchLayout.setVisibility(View.VISIBLE);
        addInfoLayout.setVisibility(View.VISIBLE);
        emailInput.setFocusable(true);
        emailInput.setFocusableInTouchMode(true);
    }

    /**
     * Enters sendState 1: it locks the input, hides the search and add-info areas, moves the added
     * list to the top, flags every recipient 3 and hands the live added list to SendListener with
     * the given account.
     */
    public void showSending(String account) {
        sendButton.setEnabled(false);
        sendTitleText.setText("发送中");
        sendSummaryText.setVisibility(View.VISIBLE);
        sendSummaryText.setText("（若您不想等待，可关闭本弹窗，后台将会继续为您发送）");
        sendState = 1;
        tipsText.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        addInfoLayout.setVisibility(View.GONE);
        // The cast requires addedLayout's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) addedLayout.getLayoutParams();
        params.topMargin = 0;
        addedLayout.setLayoutParams(params);
        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_sending_bg);
        setAllFlags(3);
        if (sendListener != null) {
            sendListener.onSend(addedAdapter.data, account);
        }
        emailInput.setFocusable(false);
        emailInput.setFocusableInTouchMode(false);
        emailInput.setBackgroundResource(R.drawable.cls_email_sent_edit_invaild_bg);
    }

    /**
     * Wraps searchContentLayout in a LoadSir layout with loading, empty and error states. It
     * starts on loading, and initViews switches it to success once wiring is done; the reload
     * callback is empty, so taps on a state view do nothing.
     */
    public final void setupLoadSir() {
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyStateCallback())
                .addCallback(new ErrorCallback())
                .build()
                .register(searchContentLayout, view -> {
                });
        loadService.showCallback(LoadingCallback.class);
    }

    /**
     * Disposes the search subscription, dismisses and drops the confirm dialog and the pending
     * task, then dismisses this dialog.
     */
    public void release() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        if (pendingTask != null) {
            pendingTask.dismiss();
            pendingTask = null;
        }
        dismiss();
    }

    /**
     * Notified by onSliderUnlocked before the send button is restored.
     */
    public interface SliderUnlockListener {
        void onUnlocked();
    }

    /**
     * Receives the live added-recipient list and the account string from showSending.
     */
    public interface SendListener {
        void onSend(List<ShareRequest.ShareRecipient> recipients, String account);
    }

    /**
     * Receives the debounced, non-empty keyword; only a reply passed to onSearchResult with that
     * same keyword is shown.
     */
    public interface SearchListener {
        void onSearch(String keyword);
    }
}
