/*
 * A multi-step screen that takes one recording, lets the user choose members, splits the
 * transcript paragraphs among them, sets a deadline and submits the dispatch through
 * DispatchManager. Afterwards it shows progress, the result, or the task list of an existing
 * dispatch. The int field state drives every screen: click handlers and onBackPressed change it
 * and call updateLayout, which hides all panels and then shows the ones for that state. initData
 * loads the detail and paragraphs first, and its success callback picks state 4 or 12 and calls
 * findView(). findView() wires the listeners, registers a DispatchView callback in the shared
 * dispatch map keyed by the record's app file id, and builds the date picker. finish detaches that
 * callback again.
 */
package com.evledex.asrsdk.ui.dialog;

import unnamed.BaseAdapterItem;

import kotlin.text.StringsKt;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import ixbevio.BaseActivity;
import ixbevio.BaseTitleActivity;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.CombinationBean;
import com.evledex.asrsdk.bean.ContactUserEntity;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DispatchDayInfo;
import com.evledex.asrsdk.bean.ast.DispatchDetailBean;
import com.evledex.asrsdk.bean.ast.DispatchHourInfo;
import com.evledex.asrsdk.bean.ast.DispatchRequest;
import com.evledex.asrsdk.bean.ast.DispatchTaskBean;
import com.evledex.asrsdk.bean.ast.ParagraphBean;
import com.evledex.asrsdk.bean.ast.ParagraphEntity;
import com.evledex.asrsdk.bean.ast.ReceivePeople;
import com.evledex.asrsdk.bean.ast.SplitSectionBean;
import com.evledex.asrsdk.ui.dispatch.widget.BanSpecialCharEditText;
import com.evledex.asrsdk.ui.dispatch.widget.CombinationDetailView;
import com.evledex.asrsdk.ui.dispatch.widget.CombinationView;
import com.evledex.asrsdk.ui.dispatch.widget.CreateCallback;
import com.evledex.asrsdk.ui.dispatch.widget.SetIdCallback;
import com.evledex.asrsdk.widget.CircleProgressView;
import com.evledex.asrsdk.widget.datepicker.wheelview.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;

import unnamed.AppConfig2;
import unnamed.AsrConfig;
import unnamed.ApiClient;
import unnamed.AsrUtils;
import unnamed.CallbackObserver;
import unnamed.CombinationCallback;
import unnamed.CombinationCreateListener;
import unnamed.CombinationStateListener;
import unnamed.ContactSelectView;
import unnamed.DayWheelAdapter;
import unnamed.DeleteWarnDialog;
import unnamed.DensityUtil;
import unnamed.DispatchApi;
import unnamed.DispatchEntry;
import unnamed.DispatchManager;
import unnamed.DispatchTaskAdapter;
import unnamed.DispatchView;
import unnamed.HourWheelAdapter;
import unnamed.MemberListView;
import unnamed.MemberSelectDialog;
import unnamed.OnDispatchCenterViewVisibleListener;
import unnamed.OnOperationCombinationListener;
import unnamed.OnWheelChangedListener;
import unnamed.SelectionListener;
import unnamed.SplitSectionAdapter;
import unnamed.ToastUtil;
import unnamed.TipDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public class AstDispatchActivity extends BaseTitleActivity implements OnDispatchCenterViewVisibleListener, OnOperationCombinationListener, SelectionListener {
    public DeleteWarnDialog waitDialog;
    public TextView returnText;
    public TextView previousStepText;
    public TextView nextStepText;
    public Switch shakeSwitch;
    public Switch emailSwitch;
    public RecyclerView splitSectionList;
    public RecyclerView historyList;
    public View dividerLine;
    public TextView statusTitle;
    public TextView statusTitleSecond;
    public TextView descText;
    public ImageView closeIcon;
    public View userSectionLayout;
    public View loadingRow;
    public CircleProgressView progressView;
    /**
     * Created in findView(), so it is null until the detail request succeeds; showContacts and
     * onDestroy check for null for that reason.
     */
    public ContactSelectView contactSelector;
    public View contactSelectView;
    public EditText searchEdit;
    public RecyclerView searchList;
    public View addedRow;
    public RecyclerView addedList;
    public View searchLayout;
    public View searchContent;
    public View addTextView;
    public View historyFrame;
    public TextView matchedCountText;
    public View emptyAddedText;
    public View alreadyAddedRow;
    public TextView clearAddedText;
    public TextView cancelText;
    public View titleRow;
    public View emailRow;
    public View checkboxRow;
    public FrameLayout contentFrame;
    public View footerFrame;
    public View bottomLayout;
    public View funButtonLayout;
    public TextView customMemberText;
    /**
     * Holds the member list shown and edited in state 8; filled from the contact selector (state
     * 7) or from a saved combination via showCombinationMembers.
     */
    public MemberListView memberPicker;
    public View memberFrame;
    public TextView doneTimeText;
    /**
     * These three views are replaced every time setupDatePicker inflates a new picker layout, so a
     * reference kept elsewhere goes stale after a configuration change.
     */
    public View timePickerView;
    public WheelView dayWheel;
    public WheelView hourWheel;
    /**
     * Read from the intent in initViews and dereferenced without null checks everywhere after, so
     * the activity needs the "activity_data" extra to start.
     */
    public ConvertRecordEntity record;
    public String recordId;
    public String voicePath;
    /**
     * Built lazily and only once in showCancelDialog, then reused; onDestroy dismisses it and sets
     * it back to null.
     */
    public TipDialog cancelDialog;
    public String uploadUrl;
    public long voiceTime;
    /**
     * Screen state read by updateLayout, onBackPressed and the button handlers: 0 combinations
     * page, 1 paragraph split review, 2 dispatch running, 3 dispatch done, 4 task list of an
     * existing dispatch, 5 dispatch failed, 6 deadline before dispatch, 7 contact selector, 8
     * confirm members, 9 new combination, 10 edit combination, 11 change deadline, 12 guide page.
     * Starts at 12.
     */
    public int state = 12;
    public View backLayout;
    public View titleBarRight;
    public View titleBarRightExtras;
    public TextView backText;
    public int sentCount = 0;
    public CombinationView mainPageView;
    public CombinationDetailView combinationDetailView;
    public View guidePage;
    /**
     * Sum of the content lengths of all paragraphs, recomputed in the initData callback; it is the
     * dividend for the per-member average in the state 8 split.
     */
    public int totalWords = 0;
    /**
     * True when the state 8 member list came from a combination (showCombinationMembers), false
     * after reset opened the contact selector. It decides whether leaving state 8 returns to 0 or
     * 7, and whether the "修改成员" button appears in state 8.
     */
    public boolean membersEdited = false;
    public boolean firstLoad = true;
    public int pendingIndex = -1;
    public String doneTimeStr = "";
    public DispatchManager dispatchManager = DispatchManager.INSTANCE;
    /**
     * Full contact list filled by showContacts; the same list object is handed to
     * ContactSelectView and to each MemberSelectDialog as the pool to choose from.
     */
    public List<ContactUserEntity> contactUsers = new ArrayList<>();

    /**
     * One SplitSectionBean per member, built when state 8 confirms and read back by
     * submitDispatch; a section with an empty paragraph list means a member with nothing to do.
     */
    public SplitSectionAdapter splitSectionAdapter = new SplitSectionAdapter();
    /**
     * Lists the DispatchTaskBean rows of an existing dispatch in state 4; bindDispatchDetail fills
     * it and the SMS button in each row reads its data by position.
     */
    public DispatchTaskAdapter taskAdapter = new DispatchTaskAdapter();

    /**
     * Transcript paragraphs appended by the initData callback, in order; start and stop indexes on
     * the sections are positions in this list.
     */
    public List<ParagraphEntity> paragraphs = new ArrayList<>();

    /**
     * The wheels' adapters are built from hourList and dayList, and submitDispatch and the state
     * 11 handler read them by the wheels' current item. They must be rebuilt together with the
     * adapters, as populateHours and setupDatePicker do.
     */
    public ArrayList<DispatchHourInfo> hourList = new ArrayList<>();
    public final ArrayList<DispatchDayInfo> dayList = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final int getTitleLayoutId() {
        return R.layout.layout_ast_dispatch;
    }

    @Override
    public void findView(View root) {
        this.titleBarRight = this.findViewById(R.id.rlTitleBarRight);
        this.bottomLayout = this.findViewById(R.id.ll_bottom);
        this.backText = (TextView) this.findViewById(R.id.tvBackText);
        this.funButtonLayout = this.findViewById(R.id.ll_fun_btn);
        this.titleBarRightExtras = this.findViewById(R.id.rlTitleBarRightExtras);
        this.backLayout = this.findViewById(R.id.llBack);
        this.shakeSwitch = (Switch) this.findViewById(R.id.switch_shakeable);
        this.emailSwitch = (Switch) this.findViewById(R.id.cb_email);
        this.emailRow = this.findViewById(R.id.rl_cb_email);
        this.checkboxRow = this.findViewById(R.id.rl_checkbox);
        this.doneTimeText = (TextView) this.findViewById(R.id.tv_done_time);
        this.customMemberText = (TextView) this.findViewById(R.id.tv_custom_member);
        this.memberFrame = this.findViewById(R.id.fl_member);
        this.dayWheel = (WheelView) this.findViewById(R.id.day_view);
        this.hourWheel = (WheelView) this.findViewById(R.id.hour_view);
        this.timePickerView = this.findViewById(R.id.time_picker_view);
        this.combinationDetailView = (CombinationDetailView) this.findViewById(R.id.combinationDetailView);
        this.mainPageView = (CombinationView) this.findViewById(R.id.main_page);
        this.contactSelectView = this.findViewById(R.id.ll_contact_select);
        this.searchEdit = (EditText) this.findViewById(R.id.et_search);
        this.searchList = (RecyclerView) this.findViewById(R.id.rv_search_list);
        this.addedRow = this.findViewById(R.id.rl_added);
        this.addedList = (RecyclerView) this.findViewById(R.id.rv_added);
        this.emptyAddedText = this.findViewById(R.id.tv_empty_added);
        this.alreadyAddedRow = this.findViewById(R.id.rl_already_added);
        this.searchLayout = this.findViewById(R.id.ll_search);
        this.searchContent = this.findViewById(R.id.ll_search_content);
        this.addTextView = this.findViewById(R.id.tv_add_text);
        this.footerFrame = this.findViewById(R.id.fl_footer);
        this.matchedCountText = (TextView) this.findViewById(R.id.tv_matched_count);
        this.titleRow = this.findViewById(R.id.title_rl);
        this.previousStepText = (TextView) this.findViewById(R.id.tv_previous_step);
        this.nextStepText = (TextView) this.findViewById(R.id.tv_next_step);
        this.closeIcon = (ImageView) this.findViewById(R.id.iv_close);
        this.historyFrame = this.findViewById(R.id.fl_ast_task_dispatch_history);
        this.historyList = (RecyclerView) this.findViewById(R.id.rv_ast_task_dispatch_history);
        this.dividerLine = this.findViewById(R.id.view_divider_line_two);
        this.splitSectionList = (RecyclerView) this.findViewById(R.id.rv_ast_split_section);
        this.loadingRow = this.findViewById(R.id.rl_loading);
        this.progressView = (CircleProgressView) this.findViewById(R.id.circle_progress_view);
        this.descText = (TextView) this.findViewById(R.id.tv_ast_dispatch_desc);
        this.statusTitleSecond = (TextView) this.findViewById(R.id.tv_dispatch_status_title_second);
        this.statusTitle = (TextView) this.findViewById(R.id.tv_dispatch_status_title);
        this.cancelText = (TextView) this.findViewById(R.id.tv_cancel);
        this.clearAddedText = (TextView) this.findViewById(R.id.tv_clear_added);
        this.userSectionLayout = this.findViewById(R.id.layout_user_section);
        this.contentFrame = (FrameLayout) this.findViewById(R.id.fl_content);
        this.guidePage = this.findViewById(R.id.guide_page);
        this.returnText = (TextView) this.findViewById(R.id.tv_return);
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A dispatch this file left in failed state is cancelled before the screen closes;
                // onBackPressed and the "关闭" button in states 0, 2, 3 and 5 do the same check.
                if (DispatchManager.isDispatchFailed(AstDispatchActivity.this.record.getAppFileID())) {
                    DispatchManager.cancelDispatch(AstDispatchActivity.this.record.getAppFileID());
                }

                AstDispatchActivity.this.finish();
            }
        });
    }

    @Override
    public final void initViews() {
        super.initViews();
        this.record = (ConvertRecordEntity) this.getIntent().getSerializableExtra("activity_data");
        this.voiceTime = this.record.getVoiceTime();
        this.recordId = this.record.getId();
        String mp3Path = this.record.getMp3VoiceFilePath();
        // fall back to the wav file when the mp3 file is missing
        this.voicePath = !new File(mp3Path).isFile() ? this.record.getWavVoiceFilePath() : mp3Path;
    }

    @Override
    public void finish() {
        // The map entry outlives the activity, so only its callback is cleared; findView reuses
        // the entry's progress and dispatch state when the screen is opened again for the same
        // file.
        DispatchEntry entry = (DispatchEntry) DispatchManager.getDispatchMap().get(this.record.getAppFileID());
        if (entry != null) {
            entry.callback = null;
        }

        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            this.nextStepText.setBackgroundResource(R.drawable.ast_edit_confirm);
        } else {
            this.nextStepText.setBackgroundResource(R.drawable.ast_edit_btn_gray);
        }

    }

    @Override
    public final void showSelectMembers() {
        this.state = 0;
        this.updateLayout();
    }

    /**
     * Runs when the day wheel changes. If the selected day is today, the hours start at startHour,
     * which setupDatePicker fixed as the next whole hour when it built the picker; any other day
     * gets the full range from 9. The old and new positions are not used.
     */
    private void refreshHours(int startHour, WheelView wheel, int oldValue, int newValue) {
        if (AsrUtils.isToday(this.dayList.get(wheel.getCurrentItem()))) {
            this.populateHours(startHour);
            return;
        }
        this.populateHours(9);
    }

    /**
     * Builds one entry per hour from startHour up to 18 inclusive; hours up to 12 get the morning
     * label with the hour as is, later ones the afternoon label with 12 subtracted. Example:
     * startHour 11 gives 11:00 and 12:00 in the morning, then 1:00 to 6:00 in the afternoon, eight
     * entries; a startHour above 18 gives none. The hour wheel is always reset to the first entry.
     */
    public final void populateHours(int startHour) {
        hourList.clear();
        for (int k = startHour; k <= 18; ++k) {
            if (k <= 12) {
                hourList.add(new DispatchHourInfo(k, "上午    " + k + ":00"));
            } else {
                hourList.add(new DispatchHourInfo(k, "下午    " + (k - 12) + ":00"));
            }
        }

        hourWheel.setVisibleItems(4);
        hourWheel.setViewAdapter(new HourWheelAdapter(context2, this.hourList));
        hourWheel.setCurrentItem(0);

    }

    /**
     * Puts every given paragraph into the section and sums their content lengths into the "字数 N"
     * label; used for the last member, who takes whatever paragraphs remain.
     */
    public static void fillSection(SplitSectionBean section, List<ParagraphEntity> paragraphList) {
        int wordCount = 0;
        for (ParagraphEntity paragraph : paragraphList) {
            section.getSectionList().add(paragraph);
            wordCount += paragraph.getSectionContent().length();
        }
        section.setWordCount("字数 ".concat(String.valueOf(wordCount)));
    }

    /**
     * Pairs member i with paragraph i, one paragraph per section, with start and stop index both
     * i. paragraphList must have at least members.size() entries; the callers pass equal sizes or
     * cut members down to the paragraph count.
     */
    public static void buildSections(List<SplitSectionBean> sections, List<ContactUserEntity> members, List<ParagraphEntity> paragraphList) {
        for (int i = 0; i < members.size(); ++i) {
            ParagraphEntity paragraph = paragraphList.get(i);
            ContactUserEntity member = members.get(i);
            List sectionList = new ArrayList<>();
            sectionList.add(paragraph);
            SplitSectionBean section = new SplitSectionBean(member.getUserName(), "字数 " + paragraph.getSectionContent().length(), sectionList);
            section.setSmapUid(member.getSmapUid());
            section.setStaffCode(member.getId());
            section.setStartIndex(i);
            section.setStopIndex(i);
            // Department label is the first non-empty of the member's absolute path, deptName and
            // corp name; the same fallback is used wherever a section is built.
            section.setDeptName(!TextUtils.isEmpty(member.getAbsolutePath()) ? member.getAbsolutePath()
                    : !TextUtils.isEmpty(member.deptName) ? member.deptName : member.getCorpName());
            sections.add(section);
        }

    }

    /**
     * Static wrapper so the DispatchView callback built in findView can show an error text.
     */
    public static void showToast(String message) {
        ToastUtil.showToast(message);
    }

    /**
     * Turns the split sections into a DispatchRequest: both switches become 1 or 0, sections with
     * paragraphs go into the edit list with their paragraph timings, and empty sections go into
     * the not-edit list with an empty paragraph list. The request is handed to
     * DispatchManager.startDispatch under the record's app file id; progress and result come back
     * through the DispatchView registered in findView.
     */
    public final void submitDispatch() {
        this.sentCount = 0;
        this.uploadUrl = AppConfig2.baseUrl + "cmmo-saas-mdc/file/upload";
        List editList = new ArrayList<>();
        List notEditList = new ArrayList<>();
        DispatchRequest request = new DispatchRequest(this.shakeSwitch.isChecked() ? 1 : 0, this.emailSwitch.isChecked() ? 1 : 0,
                this.recordId, this.record.getSourceDataType(), editList, notEditList);
        // The deadline is the date string of the selected day followed by the time string of the
        // selected hour; the state 11 handler builds it the same way.
        String doneTime = this.dayList.get(this.dayWheel.getCurrentItem()).getDateStr()
                + this.hourList.get(this.hourWheel.getCurrentItem()).getTimeStr();
        "doneTime:".concat(String.valueOf(doneTime));
        int size = this.splitSectionAdapter.getData().size();
        // Index of the last section that has paragraphs, or -1 when every section is empty; only
        // that section's final paragraph is stretched to the end of the audio.
        int lastEditIndex = -1;
        for (int k = 0; k < size; k++) {
            if (!((SplitSectionBean) this.splitSectionAdapter.getData().get(k)).getSectionList().isEmpty()) {
                lastEditIndex = k;
            }
        }
        for (int i = 0; i < size; i++) {
            SplitSectionBean section = (SplitSectionBean) this.splitSectionAdapter.getData().get(i);
            if (!section.getSectionList().isEmpty()) {
                List paragraphBeans = new ArrayList<>();
                editList.add(new ReceivePeople("" + section.getStaffCode(), section.getUsername(), "" + section.getDeptName(),
                        doneTime, paragraphBeans));
                int sectionCount = section.getSectionList().size();
                for (int j = 0; j < section.getSectionList().size(); j++) {
                    ParagraphEntity paragraph = (ParagraphEntity) section.getSectionList().get(j);
                    int stopPosition = paragraph.getSectionStopPlayPosition();
                    // the last paragraph of the last member with paragraphs runs to the end of the audio
                    if (i == lastEditIndex && j == sectionCount - 1) {
                        stopPosition = (int) this.voiceTime;
                    }
                    // Example: a paragraph from 5000 to 5400 gives 400, which the max below raises
                    // to 1000. If it is the final paragraph, voiceTime 60000 and start 52000 give
                    // a stop of 60000 and a duration of 8000. The paragraph index is sent 1-based.
                    int duration = stopPosition - paragraph.getSectionStartPlayPosition();
                    paragraphBeans.add(new ParagraphBean(Math.max(duration, 1000), "", "", paragraph.getIndex() + 1,
                            paragraph.getSectionStartPlayPosition(), stopPosition, paragraph.getWordList()));
                }
            } else {
                notEditList.add(new ReceivePeople("" + section.getStaffCode(), section.getUsername(), "" + section.getDeptName(),
                        doneTime, new ArrayList<>()));
            }
        }

        System.out.println(request);
        DispatchManager.startDispatch(this.record.getAppFileID(), request);
    }

    @Override
    public final void reset() {
        long start = System.currentTimeMillis();
        ContactSelectView selector = this.contactSelector;
        selector.selectedUsers.clear();
        selector.showContentState(true);
        selector.deptUserCache.clear();
        selector.searchInput.setText("");
        selector.updateSelectedCount();
        selector.userAdapter.setNewData(null);
        selector.deptAdapter.setNewData(null);
        selector.searchAdapter.setNewData(null);
        selector.deptNavAdapter.setNewData(null);
        selector.firstLoad = true;
        selector.reloadContent();
        this.state = 7;
        this.membersEdited = false;
        this.updateLayout();
        new StringBuilder("耗时：").append(System.currentTimeMillis() - start);
    }

    /**
     * Selecting a combination on the main page lands here: the picker gets the combination's
     * member copy, and membersEdited makes state 8 offer "修改成员" and return to state 0 when going
     * back.
     */
    private void showCombinationMembers(CombinationBean combination) {
        this.memberPicker.setMembers(combination.getMembersCopyList());
        this.state = 8;
        this.membersEdited = true;
        this.updateLayout();
    }

    /**
     * Works in two passes. First every panel is hidden and the title, buttons, confirm background
     * and progress ring are reset; then the switch shows only what the current state adds. A new
     * state needs to set just its differences. Views not reset here, such as the status titles,
     * backText, the checkbox and email rows and descText, keep whatever the previous state gave
     * them.
     */
    public final void updateLayout() {
        this.combinationDetailView.setState(this.state);
        this.backLayout.setVisibility(View.GONE);
        this.closeIcon.setVisibility(View.VISIBLE);
        this.titleBarRightExtras.setVisibility(View.GONE);
        this.titleRow.setVisibility(View.VISIBLE);
        this.funButtonLayout.setVisibility(View.VISIBLE);
        this.nextStepText.setVisibility(View.VISIBLE);
        this.previousStepText.setVisibility(View.VISIBLE);
        this.nextStepText.setBackgroundResource(R.drawable.ast_edit_confirm);
        this.nextStepText.setTextColor(ContextCompat.getColor(this.context2, R.color.white));
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.customMemberText.setVisibility(View.GONE);
        this.timePickerView.setVisibility(View.GONE);
        this.mainPageView.setVisibility(View.GONE);
        this.contactSelectView.setVisibility(View.GONE);
        this.memberFrame.setVisibility(View.GONE);
        this.userSectionLayout.setVisibility(View.GONE);
        this.historyFrame.setVisibility(View.GONE);
        this.loadingRow.setVisibility(View.GONE);
        // The ring is cleared on each redraw; states 2, 3 and 5 then set the manager's progress,
        // the success mark or the failure mark.
        this.progressView.reset();
        this.combinationDetailView.setVisibility(View.GONE);
        this.guidePage.setVisibility(View.GONE);
        this.returnText.setVisibility(View.GONE);

        switch (this.state) {
            case 0:
                this.mainPageView.setVisibility(View.VISIBLE);
                this.combinationDetailView.setVisibility(View.GONE);
                this.descText.setText("众包精校-选择成员");
                this.funButtonLayout.setVisibility(View.GONE);
                break;
            case 1:
                this.userSectionLayout.setVisibility(View.VISIBLE);
                this.historyFrame.setVisibility(View.GONE);
                this.loadingRow.setVisibility(View.GONE);
                this.previousStepText.setText("返回");
                this.nextStepText.setText("下一步");
                this.nextStepText.setVisibility(View.VISIBLE);
                this.descText.setText("众包精校-分配段落");
                this.previousStepText.setVisibility(View.VISIBLE);
                this.nextStepText.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.userSectionLayout.setVisibility(View.GONE);
                this.historyFrame.setVisibility(View.GONE);
                this.loadingRow.setVisibility(View.VISIBLE);
                this.nextStepText.setVisibility(View.GONE);
                this.descText.setText("众包精校");
                this.previousStepText.setVisibility(View.GONE);
                this.returnText.setVisibility(View.VISIBLE);
                this.statusTitle.setVisibility(View.GONE);
                this.statusTitleSecond.setTextColor(ContextCompat.getColor(this.context2, R.color.color_666666));
                // Reads the progress stored for this file in DispatchManager, so reopening the
                // screen during a running dispatch shows the current percentage rather than zero.
                this.progressView.setProgress(DispatchManager.getProgress(this.record.getAppFileID()));
                this.statusTitleSecond.setText("众包分派中，您可离开此页面 但请勿关闭APP，以免分派失败");
                break;
            case 3:
                this.returnText.setVisibility(View.INVISIBLE);
                this.userSectionLayout.setVisibility(View.GONE);
                this.historyFrame.setVisibility(View.GONE);
                this.loadingRow.setVisibility(View.VISIBLE);
                this.descText.setText("众包精校");
                this.nextStepText.setVisibility(View.VISIBLE);
                this.previousStepText.setVisibility(View.VISIBLE);
                this.nextStepText.setText("任务跟踪");
                this.previousStepText.setText("关闭");
                this.progressView.showSuccess();
                this.statusTitle.setVisibility(View.VISIBLE);
                this.statusTitle.setText("分派完成");
                this.statusTitle.setTextSize(20.0F);
                this.statusTitle.setTextColor(ContextCompat.getColor(this.context2, R.color.color_gray_33));
                this.statusTitleSecond.setTextColor(ContextCompat.getColor(this.context2, R.color.color_gray_33));
                this.statusTitleSecond.setText("请您耐心等待各成员反馈结果");
                break;
            case 4:
                this.userSectionLayout.setVisibility(View.GONE);
                this.historyFrame.setVisibility(View.VISIBLE);
                this.loadingRow.setVisibility(View.GONE);
                this.descText.setText("众包精校");
                this.nextStepText.setVisibility(View.VISIBLE);
                this.previousStepText.setVisibility(View.VISIBLE);
                this.nextStepText.setText("撤回任务");
                this.previousStepText.setText("更改截止时间");
                this.nextStepText.setBackgroundResource(R.drawable.ast_edit_confirm_red);
                this.nextStepText.setTextColor(ContextCompat.getColor(this.context2, R.color.white));
                this.backText.setVisibility(View.GONE);
                break;
            case 5:
                this.userSectionLayout.setVisibility(View.GONE);
                this.historyFrame.setVisibility(View.GONE);
                this.loadingRow.setVisibility(View.VISIBLE);
                this.descText.setText("众包精校");
                this.nextStepText.setVisibility(View.VISIBLE);
                this.previousStepText.setVisibility(View.VISIBLE);
                this.previousStepText.setText("关闭");
                this.nextStepText.setText("重新分派");
                this.nextStepText.setBackgroundResource(R.drawable.ast_edit_confirm);
                this.progressView.showFailed();
                this.statusTitle.setVisibility(View.VISIBLE);
                this.statusTitle.setTextSize(20.0F);
                this.statusTitle.setTextColor(ContextCompat.getColor(this.context2, R.color.color_gray_33));
                this.statusTitleSecond.setTextColor(ContextCompat.getColor(this.context2, R.color.color_gray_33));
                this.statusTitle.setText("分派失败");
                this.statusTitleSecond.setText("请稍后重试~");
                break;
            case 6:
                this.userSectionLayout.setVisibility(View.GONE);
                this.historyFrame.setVisibility(View.GONE);
                this.timePickerView.setVisibility(View.VISIBLE);
                this.loadingRow.setVisibility(View.GONE);
                this.descText.setText("众包精校-设定截止时间");
                this.nextStepText.setVisibility(View.VISIBLE);
                this.checkboxRow.setVisibility(View.VISIBLE);
                this.emailRow.setVisibility(View.VISIBLE);
                this.previousStepText.setText("返回");
                this.nextStepText.setText("开始分派");
                // Both switches are checked again every time state 6 is entered, even if the user
                // turned them off before going back.
                this.shakeSwitch.setChecked(true);
                this.emailSwitch.setChecked(true);
                this.previousStepText.setVisibility(View.VISIBLE);
                break;
            case 7:
                this.contactSelectView.setVisibility(View.VISIBLE);
                this.descText.setText("众包精校-选择成员");
                this.nextStepText.setVisibility(View.VISIBLE);
                this.previousStepText.setText("返回");
                this.nextStepText.setText("下一步");
                break;
            case 8:
                this.memberFrame.setVisibility(View.VISIBLE);
                if (this.membersEdited) {
                    this.customMemberText.setVisibility(View.VISIBLE);
                    this.customMemberText.setText("修改成员");
                }

                this.descText.setText("众包精校-确认成员");
                this.nextStepText.setVisibility(View.VISIBLE);
                this.previousStepText.setText("返回");
                this.nextStepText.setText("下一步");
                break;
            case 9:
                this.titleRow.setVisibility(View.VISIBLE);
                this.descText.setText("新建组合");
                this.previousStepText.setText("自定义成员");
                this.nextStepText.setText("创建");
                this.combinationDetailView.setVisibility(View.VISIBLE);
                this.combinationDetailView.setupLeftButton(this.backLayout);
                this.backText.setVisibility(View.VISIBLE);
                this.combinationDetailView.setupRightButton(this.titleBarRight);
                this.combinationDetailView.updateEmptyView();
                break;
            case 10:
                this.titleRow.setVisibility(View.VISIBLE);
                this.descText.setText("编辑组合");
                this.previousStepText.setText("删除");
                this.nextStepText.setText("保存");
                this.customMemberText.setVisibility(View.VISIBLE);
                this.customMemberText.setText("自定义成员");
                this.combinationDetailView.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.GONE);
                this.combinationDetailView.setupLeftButton(this.backLayout);
                this.backText.setVisibility(View.VISIBLE);
                this.combinationDetailView.setupRightButton(this.titleBarRight);
                this.combinationDetailView.updateEmptyView();
                break;
            case 11:
                this.userSectionLayout.setVisibility(View.GONE);
                this.historyFrame.setVisibility(View.GONE);
                this.timePickerView.setVisibility(View.VISIBLE);
                this.loadingRow.setVisibility(View.GONE);
                this.descText.setText("众包精校-截止时间");
                this.nextStepText.setVisibility(View.VISIBLE);
                this.checkboxRow.setVisibility(View.GONE);
                this.emailRow.setVisibility(View.GONE);
                this.previousStepText.setText("返回");
                this.nextStepText.setText("确认");
                this.previousStepText.setVisibility(View.VISIBLE);
                break;
            case 12:
                this.guidePage.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.GONE);
                this.customMemberText.setVisibility(View.VISIBLE);
                this.customMemberText.setText("开始使用");
                // The guide page moves the start button up to a 45 dp bottom margin; updateLayout
                // never restores it, so the state 12 click handler sets it back to 15 dp itself.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.customMemberText.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dp2px(45.0F);
                this.customMemberText.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }

        // Runs after the switch, so with the debug flag on the three action buttons are hidden in
        // every state.
        if (AsrConfig.debugEnabled) {
            this.customMemberText.setVisibility(View.GONE);
            this.previousStepText.setVisibility(View.GONE);
            this.nextStepText.setVisibility(View.GONE);
        }

    }

    @SuppressLint("SetTextI18n")
    public final void bindDispatchDetail(DispatchDetailBean detail) {
        if (detail.getEdit() != null) {
            for (DispatchTaskBean task : detail.getEdit()) {
                task.setHasTask(true);
            }
        }

        if (detail.getNotEdit() != null && !detail.getNotEdit().isEmpty()) {
            detail.getEdit().addAll(detail.getNotEdit());
        }

        if (!detail.getEdit().isEmpty()) {
            String deadline = ((DispatchTaskBean) detail.getEdit().get(0)).getDeadlines();
            if (!TextUtils.isEmpty(deadline)) {
                this.doneTimeText.setText("截止时间" + AsrUtils.formatTimeWithPeriod(deadline));
            }
        }

        this.taskAdapter.setNewData(detail.getEdit());
        // The task list redraw comes before the rejection check, because updateLayout makes
        // nextStepText visible again.
        this.updateLayout();

        // the action buttons are hidden once every task has been rejected
        boolean hasActiveTask = false;
        for (DispatchTaskBean task : detail.getEdit()) {
            if (!task.isReject()) {
                hasActiveTask = true;
                break;
            }
        }

        if (!hasActiveTask) {
            this.nextStepText.setVisibility(View.GONE);
            this.customMemberText.setVisibility(View.GONE);
        }

    }

    @Override
    public final void initData() {
        this.showLoading();
        DispatchManager.fetchDispatchDetail(this.record, new Function3() {
            @Override
            public final Object invoke(Object name, Object detailObject, Object paragraphObject) {
                DispatchDetailBean detail = (DispatchDetailBean) detailObject;
                List list = (List) paragraphObject;
                if (list != null && !list.isEmpty()) {
                    paragraphs.addAll(list);
                }

                totalWords = 0;
                for (ParagraphEntity paragraph : paragraphs) {
                    totalWords += paragraph.getSectionContent().length();
                }

                if (detail != null && detail.getEdit() != null && !detail.getEdit().isEmpty()) {
                    state = 4;
                    // findView binds the task adapter to its list and may replace state with 2 or
                    // 5 from the dispatch map; bindDispatchDetail then redraws with whatever state
                    // results.
                    findView();
                    bindDispatchDetail(detail);
                } else {
                    state = 12;
                    findView();
                }

                dismissLoadingDialog();
                return null;
            }
        }, new Function1() {
            @Override
            public final Object invoke(Object it) {
                dismissLoadingDialog();
                closeIcon.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        finish();
                    }
                }, 500L);
                return null;
            }
        });
    }

    @Override
    public final void onConfigChanged() {
        super.onConfigChanged();
        this.setupDatePicker();
    }

    @SuppressLint("SetTextI18n")
    public final void onDeadlineChanged(String deadline) {
        this.state = 4;
        updateLayout();
        doneTimeText.setText("截止时间" + AsrUtils.formatTimeWithPeriod(deadline));
    }

    /**
     * Reached through the DispatchView showToast callback: shows the message and switches to the
     * failure screen (state 5), whose next button goes back to state 0.
     */
    public final void showDispatchFailed(String message) {
        ToastUtil.showToast(message);
        this.state = 5;
        updateLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.waitDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.waitDialog.dismiss();
            }

            this.waitDialog = null;
        }

        Dialog dialog1 = this.cancelDialog;
        if (dialog1 != null) {
            if (dialog1.isShowing()) {
                this.cancelDialog.dismiss();
            }

            this.cancelDialog = null;
        }

        ContactSelectView selector = this.contactSelector;
        if (selector != null) {
            selector.release();
        }
    }

    @Override
    public void onBackPressed() {
        int state = this.state;
        if (state != 0 && state != 4) {
            if (state == 8) {
                if (this.membersEdited) {
                    this.state = 0;
                } else {
                    this.state = 7;
                }

                this.updateLayout();
                return;
            }

            if (state == 6) {
                this.state = 1;
            } else if (state == 1) {
                this.state = 8;
            } else if (state != 9 && state != 10 && state != 7) {
                if (state != 11) {
                    if (DispatchManager.isDispatchFailed(record.getAppFileID())) {
                        DispatchManager.cancelDispatch(record.getAppFileID());
                    }

                    super.onBackPressed();
                    return;
                }
                this.state = 4;
            } else {
                this.state = 0;
            }

            this.updateLayout();
            return;
        }

        if (DispatchManager.isDispatchFailed(record.getAppFileID())) {
            DispatchManager.cancelDispatch(record.getAppFileID());
        }

        super.onBackPressed();
    }

    public final void restartDispatch() {
        // Reached through the DispatchView showEmpty callback: shows the success mark, moves to
        // the completion screen (state 3) and asks the manager to reload the dispatch detail,
        // which arrives through showDispatchDetail.
        progressView.showSuccess();
        state = 3;
        DispatchManager.refreshDispatchDetail(this.record);
        updateLayout();
    }

    /**
     * Removes the first combination whose id matches. Removing index 0 rebinds the new first item.
     * Otherwise the create-button background is refreshed. Adapter positions are offset by
     * adapter.getHeaderLayoutCount().
     */
    @Override
    public final void removeCombination(CombinationBean combination) {
        CombinationView mainPageView = this.mainPageView;
        Iterator<CombinationBean> iterator = mainPageView.combinationBeans.iterator();

        CombinationBean found;
        // Linear search for the first combination with the same id; Intrinsics.areEqual compares
        // null-safely, so two null ids also count as equal. found stays null when nothing matches,
        // and then the method changes nothing.
        while (true) {
            if (iterator.hasNext()) {
                CombinationBean item = iterator.next();
                if (!Intrinsics.areEqual(item.getId(), combination.getId())) {
                    continue;
                }

                found = item;
                break;
            }

            found = null;
            break;
        }

        if (found != null) {
            int index = mainPageView.combinationBeans.indexOf(found);
            mainPageView.combinationBeans.remove(index);
            CombinationView.CombinationAdapter adapter = mainPageView.combinationAdapter;
            adapter.notifyItemRemoved(adapter.getHeaderLayoutCount() + index);
            if (index == 0 && !mainPageView.combinationBeans.isEmpty()) {
                CombinationView.CombinationAdapter firstAdapter = mainPageView.combinationAdapter;
                firstAdapter.notifyItemChanged(firstAdapter.getHeaderLayoutCount());
                return;
            }
            mainPageView.updateCreateButtonBackground();
        }

    }

    private void showCancelDialog() {
        // Confirming the dialog asks DispatchManager to revoke the dispatch for this file;
        // setCancelable(false) keeps back presses and outside touches from closing it.
        if (this.cancelDialog == null) {
            TipDialog dialog = new TipDialog(this.context2).setConfirmTextColor(R.color.color_blue_7FFF).showCancelButton()
                    .setCancelText("取消").setConfirmText("确定")
                    .setContent("", "您确定要撤回任务吗？撤回后可重新发起");
            dialog.listener = new TipDialog.ButtonListener() {
                @Override
                public final boolean onConfirm() {
                    // 撤回分派
                    DispatchManager.revokeDispatch(record.getAppFileID());
                    return super.onConfirm();
                }
            };
            this.cancelDialog = dialog;
            this.cancelDialog.setCancelable(false);
        }

        this.cancelDialog.show();
    }

    /**
     * An entry whose id matches is replaced in place. A new one goes first, or second when the
     * current first item has create flag 2, which keeps that item at the top. The item after the
     * first is rebound after an insert. Adapter positions are offset by adapter.getHeaderLayoutCount().
     */
    @Override
    public final void upsertCombination(CombinationBean combination) {
        CombinationView mainPageView = this.mainPageView;
        Iterator<CombinationBean> iterator = mainPageView.combinationBeans.iterator();

        CombinationBean found;
        // Same id search as removeCombination; a match is replaced in place and only its row is
        // rebound.
        while (true) {
            if (iterator.hasNext()) {
                CombinationBean item = iterator.next();
                if (!Intrinsics.areEqual(item.getId(), combination.getId())) {
                    continue;
                }

                found = item;
                break;
            }

            found = null;
            break;
        }

        List<CombinationBean> beans = mainPageView.combinationBeans;
        if (found != null) {
            int index = beans.indexOf(found);
            mainPageView.combinationBeans.set(index, combination);
            CombinationView.CombinationAdapter adapter = mainPageView.combinationAdapter;
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + index);
            return;
        }

        // Example: with [A with create flag 2, B], a new combination goes to index 1, giving [A,
        // new, B]. With [B] it goes to index 0, giving [new, B], and the row at position 1 (B) is
        // rebound.
        int insertIndex = !beans.isEmpty() && mainPageView.combinationBeans.get(0).getCreateFlag() == 2 ? 1 : 0;
        beans.add(insertIndex, combination);
        CombinationView.CombinationAdapter adapter = mainPageView.combinationAdapter;
        adapter.notifyItemInserted(adapter.getHeaderLayoutCount() + insertIndex);
        if (mainPageView.combinationBeans.size() > 1) {
            CombinationView.CombinationAdapter nextAdapter = mainPageView.combinationAdapter;
            nextAdapter.notifyItemChanged(nextAdapter.getHeaderLayoutCount() + 1);
        }
        mainPageView.updateCreateButtonBackground();
    }

    /**
     * Rebuilds the picker from scratch. It saves the visibility, the switch values and the wheel
     * positions, removes the old view, inflates the portrait or landscape layout, and rebinds the
     * wheel, switch and row fields to the new views. It then refills the day and hour lists,
     * installs the adapters and the day listener, and restores the saved positions. findView calls
     * it after updateLayout, so the state 11 row hiding applies.
     */
    public final void setupDatePicker() {
        int visibility = this.timePickerView.getVisibility();
        this.contentFrame.removeView(this.timePickerView);
        boolean shakeChecked = this.shakeSwitch.isChecked();
        boolean emailChecked = this.emailSwitch.isChecked();
        int orientation = this.context2.getResources().getConfiguration().orientation;
        int dayIndex = this.dayWheel.getCurrentItem();
        int hourIndex = this.hourWheel.getCurrentItem();
        int layoutId;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = R.layout.asr_dispatch_date_picker;
        } else {
            layoutId = R.layout.asr_dispatch_date_picker_landscape;
        }
        this.timePickerView = View.inflate(this.context2, layoutId, null);
        this.contentFrame.addView(this.timePickerView);
        this.timePickerView.setVisibility(visibility);
        View pickerView = this.timePickerView;
        this.dayWheel = (WheelView) pickerView.findViewById(R.id.day_view);
        this.hourWheel = (WheelView) pickerView.findViewById(R.id.hour_view);
        this.checkboxRow = pickerView.findViewById(R.id.rl_checkbox);
        this.shakeSwitch = (Switch) pickerView.findViewById(R.id.switch_shakeable);
        this.emailRow = pickerView.findViewById(R.id.rl_cb_email);
        this.emailSwitch = (Switch) pickerView.findViewById(R.id.cb_email);
        int background = R.drawable.bg_ast_dispatch_date_picker;
        this.dayWheel.setWheelBackground(background);
        this.dayWheel.setWheelForeground(background);
        this.hourWheel.setWheelForeground(background);
        this.hourWheel.setWheelBackground(background);
        this.dayWheel.setCenterSelectedBitmap(true);
        this.hourWheel.setCenterSelectedBitmap(true);
        this.dayWheel.refresh();
        this.hourWheel.refresh();
        this.dayWheel.setIsLeft(true);
        // Next whole hour. Example: at 14:20 this is 15, within 9..18, so the day list is filled
        // with offset 0 and hours 15 to 18 are offered. At 20:10 it is 21, so offset 1 is passed
        // and hours 9 to 18 are offered.
        final int startHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
        if (startHour >= 9 && startHour <= 18) {
            AsrUtils.fillDispatchDays(0, this.dayList);
            this.populateHours(startHour);
        } else {
            AsrUtils.fillDispatchDays(1, this.dayList);
            this.populateHours(9);
        }
        this.dayWheel.setVisibleItems(4);
        this.dayWheel.setViewAdapter(new DayWheelAdapter(this.context2, this.dayList));
        // Default selection is the second day and the last hour, before the saved positions are
        // restored just below.
        this.dayWheel.setCurrentItem(1);
        this.hourWheel.setCurrentItem(this.hourList.size() - 1);
        OnWheelChangedListener listener = (wheel, oldValue, newValue) -> refreshHours(startHour, wheel, oldValue, newValue);
        this.dayWheel.changingListeners.add(listener);
        this.dayWheel.setCurrentItem(dayIndex);
        this.hourWheel.setCurrentItem(hourIndex);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
        if (AsrUtils.isToday(this.dayList.get(dayIndex))) {
            this.populateHours(currentHour);
        } else {
            this.populateHours(9);
        }
        // The shake and email options only matter when starting a dispatch, so they stay hidden in
        // the state 11 deadline change, matching updateLayout.
        this.checkboxRow.setVisibility(this.state == 11 ? View.GONE : View.VISIBLE);
        this.emailRow.setVisibility(this.state == 11 ? View.GONE : View.VISIBLE);
        this.shakeSwitch.setChecked(shakeChecked);
        this.emailSwitch.setChecked(emailChecked);
    }

    /**
     * Runs once, from the initData success callback, after the data is in. It wires the
     * combination views, buttons and adapters and creates the contact selector and member picker.
     * It then derives state from the manager's dispatch state, registers this screen's
     * DispatchView in the shared dispatch map, and draws the layout and the date picker.
     */
    public void findView() {
        mainPageView.setOnDispatchCenterViewVisibleListener(this);
        combinationDetailView.setOnDispatchCenterViewVisibleListener(this);
        combinationDetailView.setOnOperationCombinationListener(this);
        mainPageView.setOnShowCombinationDetailViewListener(new CombinationCallback() {
            @Override
            public final void onCombination(boolean isCreate, CombinationBean combination) {
                // A create request opens state 9, an edit opens state 10. The detail view gets a
                // fresh CombinationBean when none is passed, copies its members into its own list,
                // reattaches the member adapter and fills the name field.
                AstDispatchActivity.this.state = isCreate ? 9 : 10;
                CombinationDetailView detailView = combinationDetailView;
                detailView.createMode = isCreate;
                detailView.combination = combination == null ? new CombinationBean() : combination;
                detailView.setVisibility(View.VISIBLE);
                detailView.members.clear();
                detailView.members.addAll(detailView.combination.getMembers());
                detailView.updateEmptyView();
                ((RecyclerView) detailView.findViewById(R.id.rvCombinationMember)).setAdapter(detailView.getMMemberAdapter());
                EditText nameEdit = (BanSpecialCharEditText) detailView.findViewById(R.id.etCombinationName);
                nameEdit.setText(detailView.combination.getName());
                updateLayout();
            }
        });

        mainPageView.setOnShowCombinationMemberListListener(this::showCombinationMembers);

        this.customMemberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The meaning of this button depends on state. In 8 it opens member selection over
                // the current picker list and toggles the confirm background by emptiness. In 9
                // and 10 it edits the combination's members. In 12 it leaves the guide page for
                // state 0 and restores the 15 dp margin set in updateLayout.
                switch (AstDispatchActivity.this.state) {
                    case 8:
                        new MemberSelectDialog(AstDispatchActivity.this.context2, AstDispatchActivity.this.contactUsers,
                                AstDispatchActivity.this.memberPicker.getMembers(), new MemberSelectDialog.OnMembersSelectedListener() {
                            @Override
                            public final void onMembersSelected(List<ContactUserEntity> list) {
                                memberPicker.setMembers(list);
                                setConfirmEnabled(!list.isEmpty());
                                "已选人员：".concat(String.valueOf(list));
                                new StringBuilder("已选人员：").append(list.size());
                            }
                        }).show();
                        break;
                    case 9:
                    case 10:
                        new MemberSelectDialog(AstDispatchActivity.this.context2, AstDispatchActivity.this.contactUsers,
                                AstDispatchActivity.this.combinationDetailView.getCombinationMembers(), new MemberSelectDialog.OnMembersSelectedListener() {
                            @Override
                            public final void onMembersSelected(List<ContactUserEntity> list) {
                                combinationDetailView.setCombinationMemberList(list);
                                "已选人员：".concat(String.valueOf(list));
                                new StringBuilder("已选人员：").append(list.size());
                            }
                        }).show();
                        return;
                    case 12:
                        AstDispatchActivity.this.state = 0;
                        AstDispatchActivity.this.updateLayout();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) AstDispatchActivity.this.customMemberText.getLayoutParams();
                        layoutParams.bottomMargin = DensityUtil.dp2px(15.0F);
                        AstDispatchActivity.this.customMemberText.setLayoutParams(layoutParams);
                        return;
                    default:
                        break;
                }

            }
        });
        (this.contactSelector = new ContactSelectView(this.contactSelectView, (Activity) this.context2, this)).setAllUsers(this.contactUsers);
        // The contact selector created above receives contactUsers, which may still be empty;
        // showContacts passes the full list to it once contacts arrive.
        this.memberPicker = new MemberListView(this.memberFrame, this);
        this.splitSectionAdapter.bindToRecyclerView(this.splitSectionList);
        this.taskAdapter.bindToRecyclerView(this.historyList);
        // In a task row, the SMS button asks DispatchManager to remind that task's staff member;
        // the DispatchView showHint and onRetry callbacks display the SMS failure and success
        // toasts.
        this.taskAdapter.onItemChildClickListener = new BaseAdapterItem.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseAdapterItem adapter, View view, int position) {
                if (view.getId() == R.id.tv_SMS_send) {
                    DispatchTaskBean task = (DispatchTaskBean) taskAdapter.getData().get(position);
                    DispatchManager.remindDispatch(record, task.getStaffCode());
                }
            }
        };
        this.previousStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Previous button routing. States 0, 2, 3 and 5 close the screen. The rest step
                // back (1 to 8, 6 to 1, 7 to 0, 8 to 0 or 7, 11 to 4) or perform the state's
                // alternate action: 4 opens the deadline change, 9 edits members, 10 asks to
                // delete.
                switch (AstDispatchActivity.this.state) {
                    case 0:
                    case 2:
                    case 3:
                    case 5:
                        if (DispatchManager.isDispatchFailed(AstDispatchActivity.this.record.getAppFileID())) {
                            DispatchManager.cancelDispatch(AstDispatchActivity.this.record.getAppFileID());
                        }

                        AstDispatchActivity.this.finish();
                        break;
                    case 1:
                        AstDispatchActivity.this.state = 8;
                        AstDispatchActivity.this.updateLayout();
                        return;
                    case 4:
                        AstDispatchActivity.this.state = 11;
                        AstDispatchActivity.this.updateLayout();
                        return;
                    case 6:
                        AstDispatchActivity.this.state = 1;
                        AstDispatchActivity.this.updateLayout();
                        return;
                    case 7:
                        AstDispatchActivity.this.state = 0;
                        AstDispatchActivity.this.updateLayout();
                        return;
                    case 8:
                        AstDispatchActivity activity = AstDispatchActivity.this;
                        if (activity.membersEdited) {
                            activity.state = 0;
                        } else {
                            activity.state = 7;
                        }
                        AstDispatchActivity.this.updateLayout();
                        return;
                    case 9:
                        new MemberSelectDialog(AstDispatchActivity.this.context2, AstDispatchActivity.this.contactUsers,
                                AstDispatchActivity.this.combinationDetailView.getCombinationMembers(), new MemberSelectDialog.OnMembersSelectedListener() {
                            @Override
                            public final void onMembersSelected(List<ContactUserEntity> list) {
                                combinationDetailView.setCombinationMemberList(list);
                                "已选人员：".concat(String.valueOf(list));
                                new StringBuilder("已选人员：").append(list.size());
                            }
                        }).show();
                        return;
                    case 10:
                        // The detail view handles the deletion; the combination list is updated
                        // through the removeCombination callback.
                        AstDispatchActivity.this.combinationDetailView.showDeleteConfirm();
                        break;
                    case 11:
                        AstDispatchActivity.this.state = 4;
                        AstDispatchActivity.this.updateLayout();
                        return;
                    default:
                        break;
                }

            }
        });
        this.nextStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Next button routing. Each state either validates and advances (7 to 8, 8 to 1, 1
                // to 6, 6 to 2) or performs that state's main action: 3 task tracking, 4 revoke, 5
                // retry from state 0, 9 and 10 save a combination, 11 update the deadline.
                switch (AstDispatchActivity.this.state) {
                    case 1:
                        AstDispatchActivity.this.state = 6;
                        AstDispatchActivity.this.updateLayout();
                        break;
                    case 3:
                        // "任务跟踪" switches to the task list and reloads the dispatch detail so the
                        // rows are current.
                        AstDispatchActivity.this.state = 4;
                        DispatchManager.refreshDispatchDetail(record);
                        AstDispatchActivity.this.updateLayout();
                        return;
                    case 4:
                        showCancelDialog();
                        break;
                    case 5:
                        AstDispatchActivity.this.state = 0;
                        AstDispatchActivity.this.updateLayout();
                        return;
                    case 6:
                        // Dispatch is only allowed with paragraphs, at least one section and an
                        // existing audio file.
                        if (paragraphs != null && paragraphs.size() != 0) {
                            if (splitSectionAdapter.getData().size() == 0) {
                                ToastUtil.showToast("分派的内容不能为空");
                                return;
                            }

                            if (!new File(voicePath).isFile()) {
                                ToastUtil.showToast("音频文件不存在");
                                return;
                            }

                            // state becomes 2 before submitDispatch, because the progress callback
                            // only updates the ring while state is 2.
                            AstDispatchActivity.this.state = 2;
                            submitDispatch();
                            AstDispatchActivity.this.updateLayout();
                            return;
                        }
                        ToastUtil.showToast("分派的内容不能为空");
                        return;
                    case 7:
                        if (contactSelector.getSelectedUsers().isEmpty()) {
                            ToastUtil.showToast("请选择人员");
                            return;
                        }
                        // The selected users become the confirmation list; membersEdited stays
                        // false from reset, so going back from 8 returns to this selector.
                        memberPicker.setMembers(contactSelector.getSelectedUsers());
                        AstDispatchActivity.this.state = 8;
                        AstDispatchActivity.this.updateLayout();
                        return;
                    case 8: {
                        // The empty check guarantees members.size() is at least 1, which keeps the
                        // division for the average below safe. Three cases follow: equal counts
                        // pair each member with one paragraph, fewer members share paragraphs by
                        // word count, and more members leave the extra members without work.
                        if (memberPicker.getMembers().isEmpty()) {
                            ToastUtil.showToast("未添加任务成员");
                            return;
                        }

                        List<ContactUserEntity> members = memberPicker.getMembers();
                        List<SplitSectionBean> sections = new ArrayList<>();
                        if (members.size() == paragraphs.size()) {
                            buildSections(sections, members, paragraphs);
                        } else if (members.size() <= paragraphs.size()) {
                            // split the paragraphs so each member gets about the average word count
                            int average = totalWords / members.size();
                            "平均字数:".concat(String.valueOf(average));
                            // Example: lengths [30, 50, 40, 80] give totalWords 200, and with 2
                            // members average 100. The first member takes 30 and 50 (count 80); 40
                            // would reach 120, but the room left, 20, is not more than half of 40,
                            // so it is skipped. The last member takes 40 and 80, label 120.
                            int index = 0;
                            for (int i = 0; i < members.size(); i++) {
                                ContactUserEntity member = members.get(i);
                                SplitSectionBean section = new SplitSectionBean(member.getUserName(), "", new ArrayList());
                                section.setDeptName(!TextUtils.isEmpty(member.getAbsolutePath()) ? member.getAbsolutePath()
                                        : !TextUtils.isEmpty(member.deptName) ? member.deptName : member.getCorpName());
                                section.setSmapUid(member.getSmapUid());
                                section.setStaffCode(member.getId());
                                sections.add(section);
                                // the last member takes all remaining paragraphs
                                if (i == members.size() - 1) {
                                    section.setStartIndex(index);
                                    section.setStopIndex(paragraphs.size() - 1);
                                    fillSection(section, paragraphs.subList(index, paragraphs.size()));
                                    break;
                                }
                                // Earlier members used up every paragraph, so this member gets
                                // none and no start or stop index. If this happens to the last
                                // member, the branch above gives it an empty sublist and a count
                                // of 0.
                                if (index >= paragraphs.size()) {
                                    section.setWordCount("未分配 无需完成任务");
                                    continue;
                                }
                                ParagraphEntity paragraph = paragraphs.get(index);
                                if (paragraph.getSectionContent().length() < average) {
                                    section.setStartIndex(index);
                                    int count = 0;
                                    while (count < average) {
                                        int length = paragraph.getSectionContent().length();
                                        int next = count + length;
                                        if (next > average) {
                                            // skip the paragraph when less than half of it fits
                                            if (average - count <= length / 2) {
                                                break;
                                            }
                                            section.getSectionList().add(paragraph);
                                            section.setStopIndex(index);
                                            index++;
                                        } else {
                                            section.getSectionList().add(paragraph);
                                            section.setStopIndex(index);
                                            index++;
                                            // At the end of the list the loop falls through to the
                                            // break below with count including the paragraph just
                                            // added.
                                            if (index < paragraphs.size()) {
                                                paragraph = paragraphs.get(index);
                                                count = next;
                                                continue;
                                            }
                                        }
                                        count = next;
                                        break;
                                    }
                                    section.setWordCount("字数 ".concat(String.valueOf(count)));
                                } else {
                                    // A paragraph at least as long as the average is never split
                                    // or merged; the member takes it alone.
                                    section.getSectionList().add(paragraph);
                                    section.setWordCount("字数 " + paragraph.getSectionContent().length());
                                    section.setStopIndex(index);
                                    index++;
                                }
                            }
                        } else {
                            // More members than paragraphs: the first paragraphs.size() members
                            // get one paragraph each, and the rest get an empty section labelled
                            // as unassigned, which submitDispatch sends in the not-edit list. With
                            // no paragraphs at all every member lands here, and state 6 then
                            // refuses to dispatch.
                            buildSections(sections, members.subList(0, paragraphs.size()), paragraphs);
                            for (ContactUserEntity member : members.subList(paragraphs.size(), members.size())) {
                                SplitSectionBean section = new SplitSectionBean(member.getUserName(), "未分配 无需完成任务", new ArrayList());
                                section.setSmapUid(member.getSmapUid());
                                section.setStaffCode(member.getId());
                                section.setDeptName(!TextUtils.isEmpty(member.getAbsolutePath()) ? member.getAbsolutePath()
                                        : !TextUtils.isEmpty(member.deptName) ? member.deptName : member.getCorpName());
                                sections.add(section);
                            }
                        }

                        splitSectionAdapter.setNewData(sections);
                        AstDispatchActivity.this.state = 1;
                        AstDispatchActivity.this.updateLayout();
                        return;
                    }
                    case 9: {
                        CombinationDetailView detailView = combinationDetailView;
                        // The request is built on an io thread and its result observed on the main
                        // thread; CreateCallback gets the response. Nothing is sent if validation
                        // fails.
                        if (detailView.validateCombination()) {
                            CreateCallback callback = new CreateCallback(detailView);
                            DispatchApi api = ApiClient.getApi();
                            api.saveCombination(CombinationDetailView.Companion.buildCombinationJson(detailView.combination, detailView.members,
                                    detailView.getTrimCombinationName())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<>(callback));
                        }
                        return;
                    }
                    case 10:
                        combinationDetailView.saveCombination();
                        return;
                    case 11: {
                        // Built like the deadline in submitDispatch. showWarning is the callback
                        // that applies a new deadline and returns to state 4, and showFileName
                        // shows the failure text for a deadline change.
                        String deadline = dayList.get(dayWheel.getCurrentItem()).getDateStr()
                                + hourList.get(hourWheel.getCurrentItem()).getTimeStr();
                        DispatchManager.updateDeadline(record, deadline);
                        return;
                    }
                    default:
                        break;
                }

            }
        });
        this.returnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // Manager state 1 reopens the running screen (2) and 3 the failure screen (5); any other
        // value keeps the state initData chose.
        int dispatchState = DispatchManager.getDispatchState(this.record.getAppFileID());
        if (dispatchState == 1) {
            this.state = 2;
        } else if (dispatchState == 3) {
            this.state = 5;
        }

        DispatchManager.fetchRecentDispatch(this.record);
        ConvertRecordEntity entity = this.record;
        // Callback DispatchManager reaches this screen through, stored in the map entry. Go by the
        // bodies, not the method names: showToast moves to state 5, showEmpty to the completion
        // screen, showWarning applies a new deadline, dismissDialog closes the screen, and
        // showHint and onRetry report SMS results.
        DispatchView callback = new DispatchView() {
            @Override
            public final void showFileName(String msg) {
                ToastUtil.showToast("截止时间修改失败：".concat(String.valueOf(msg)));
            }

            @Override
            public final void showLoading() {
                ((BaseActivity) context2).loadingDialog.show();
            }

            @Override
            public final void showToast(String msg) {
                showDispatchFailed(msg);
            }

            @Override
            public final void showContacts(List<ContactUserEntity> contacts) {
                contactUsers.clear();
                if (contacts != null && !contacts.isEmpty()) {
                    contactUsers.addAll(contacts);
                    ContactSelectView selector = contactSelector;
                    if (selector != null) {
                        selector.setAllUsers(contacts);
                    }
                }

            }

            @Override
            public final void showEmpty() {
                restartDispatch();
            }

            @Override
            public final void showHint(String msg) {
                ToastUtil.showToast("短信发送失败：".concat(String.valueOf(msg)), Gravity.CENTER);
            }

            @Override
            public final void dismissDialog() {
                finish();
            }

            @Override
            public final void onRetry() {
                ToastUtil.showToast("短信发送成功", Gravity.CENTER);
            }

            @Override
            public final void showProgress(ProgressInfo info) {
                // Progress is only shown on the running screen; a 100 percent report is held at
                // 99, and the finished state is shown by restartDispatch through showEmpty
                // instead.
                if (state == 2) {
                    // keep the last percent until the dispatch has finished
                    if (info.getPercent() == 100) {
                        progressView.setProgress(99.0F);
                        return;
                    }
                    progressView.setProgress(info.getPercent());
                }

            }

            @Override
            public final void hideLoading() {
                ((BaseActivity) context2).loadingDialog.dismiss();
            }

            @Override
            public final void showDispatchDetail(DispatchDetailBean detail) {
                if (detail.getEdit() != null && !detail.getEdit().isEmpty()) {
                    bindDispatchDetail(detail);
                }

            }

            @Override
            public final void showTitle(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public final void showWarning(String deadline) {
                onDeadlineChanged(deadline);
                ToastUtil.showToast("分派截止时间修改成功");
            }

            @Override
            public final void showError(String errorMessage) {
                AstDispatchActivity.showToast(errorMessage);
            }
        };
        // If the manager already tracks this file, its dispatch state is copied onto the new
        // record and its progress kept, and the entry is replaced with one holding this screen's
        // callback. Otherwise a new entry starts at progress 0.
        DispatchEntry entry = (DispatchEntry) DispatchManager.getDispatchMap().get(entity.getAppFileID());
        if (entry != null) {
            entity.dispatchState = entry.record.dispatchState;
            Map<String, DispatchEntry> map = DispatchManager.getDispatchMap();
            map.put(entity.getAppFileID(), new DispatchEntry(entity, callback, entry.progress));
        } else {
            Map<String, DispatchEntry> map = DispatchManager.getDispatchMap();
            map.put(entity.getAppFileID(), new DispatchEntry(entity, callback, 0));
        }

        // updateLayout runs before setupDatePicker, and the picker reads state to decide whether
        // the shake and email rows show.
        this.updateLayout();
        this.setupDatePicker();
    }

    @Override
    public final void createCombination(List<ContactUserEntity> members, String name, CombinationCreateListener createListener, CombinationStateListener stateListener) {
        CombinationDetailView detailView = this.combinationDetailView;
        if (CombinationDetailView.Companion.validateName(StringsKt.trim((CharSequence) name).toString()) && CombinationDetailView.Companion.validateMembers(members)) {
            CombinationBean combination = new CombinationBean();
            combination.getMembers().addAll(members);
            combination.setName(name);
            SetIdCallback callback = new SetIdCallback(detailView, stateListener, combination, createListener);
            DispatchApi api = ApiClient.getApi();
            List<ContactUserEntity> combinationMembers = combination.getMembers();
            api.saveCombination(CombinationDetailView.Companion.buildCombinationJson(combination, combinationMembers)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<>(callback));
        }

    }
}
