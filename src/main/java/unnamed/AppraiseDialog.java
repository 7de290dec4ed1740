/*
 * Shows a centered dialog where the user rates a conversion record by picking one of four fixed
 * options, with the first option preselected. When shown, it sends an appraise request for the
 * record. Confirming sends a score derived from the selected row and passes that row's image and
 * title to the caller. Cancelling stores a time value in preferences and reports the dismissal.
 * The adapter reads appraiseList by row position, so initViews must fill the list before any row
 * is bound.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import com.bumptech.glide.Glide;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.AppraiseRequest;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.SaveEvaluateRequest;

import java.util.ArrayList;

/**
 * @Desc: 评价结果对话框
 */

public final class AppraiseDialog extends BaseDialog {
    /**
     * Immutable value for one rating option: a drawable resource id, a title and a description.
     * equals compares all three fields and treats two null texts as equal.
     */
    public static final class AppraiseBean {
        public final int imageRes;
        public final String title;
        public final String desc;

        public AppraiseBean(int resId, String title, String desc) {
            this.imageRes = resId;
            this.title = title;
            this.desc = desc;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AppraiseBean)) {
                return false;
            }
            AppraiseBean other = (AppraiseBean) o;
            if (imageRes != other.imageRes) {
                return false;
            }
            if (!(title == null ? other.title == null : title.equals(other.title))) {
                return false;
            }
            if (!(desc == null ? other.desc == null : desc.equals(other.desc))) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return (imageRes * 31 + title.hashCode()) * 31 + desc.hashCode();
        }

        @Override
        public final String toString() {
            return "AppraiseBean(imageRes=" + imageRes + ", title=" + title + ", desc=" + desc + ")";
        }
    }

    public interface OnConfirmListener {
        void onConfirm(int imageRes, String title);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Record being rated; it supplies the id and type for both requests. When it is null,
     * confirming skips the save request.
     */
    public final ConvertRecordEntity bean;
    /**
     * The four options in display order, best first. The list is empty until initViews fills it.
     */
    public final ArrayList<AppraiseBean> appraiseList;
    public final OnConfirmListener onConfirm;
    public final OnDismissListener onDismiss;
    public final AppraiseAdapter adapter;

    public AppraiseDialog(Context context, ConvertRecordEntity bean, OnConfirmListener onConfirm, OnDismissListener onDismiss) {
        super(context);
        this.appraiseList = new ArrayList<>();

        this.bean = bean;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;

        // The adapter is only built here; initViews attaches it to the list and gives it data.
        adapter = new AppraiseAdapter(R.layout.asr_layout_appraise_item, context);
    }

    /**
     * Its data items are placeholder strings. Each row takes its content from appraiseList at the
     * same position, and its highlight from selectedPosition.
     */
    public final class AppraiseAdapter extends BaseAdapterItem<String, ViewHolder> {
        private final Context context;
        /**
         * Row highlighted before the latest select call, or -1 when there was none. It is used to
         * redraw that row when the selection moves.
         */
        public int previousPosition = -1;
        public int selectedPosition = -1;

        AppraiseAdapter(int layoutResId, Context context) {
            super(layoutResId);
            this.context = context;
        }

        @Override
        public final void convert(ViewHolder helper, String item) {
            ImageView ivIcon = helper.getView(R.id.iv_icon);
            TextView tvTitle = helper.getView(R.id.tv_title);
            TextView tvDesc = helper.getView(R.id.tv_desc);

            // Only positions 0 to 3 are bound, each to the option at the same index, and the
            // string item is not used. Any other position leaves the row views unchanged.
            switch (helper.getAdapterPosition()) {
                case 0:
                    bindItem(context, ivIcon, tvTitle, tvDesc, helper, this, appraiseList.get(0));
                    break;
                case 1:
                    bindItem(context, ivIcon, tvTitle, tvDesc, helper, this, appraiseList.get(1));
                    break;
                case 2:
                    bindItem(context, ivIcon, tvTitle, tvDesc, helper, this, appraiseList.get(2));
                    break;
                case 3:
                    bindItem(context, ivIcon, tvTitle, tvDesc, helper, this, appraiseList.get(3));
                    break;
            }
        }

        /**
         * Loads the icon with Glide and sets both texts, then colours the row. The selected row
         * gets the pressed background and a blue title and description. Other rows get a white
         * background, a dark grey title and a lighter grey description.
         */
        public final void bindItem(Context context, ImageView ivIcon, TextView tvTitle, TextView tvDesc, ViewHolder helper, AppraiseAdapter adapter, AppraiseBean appraiseBean) {
            Glide.with(context).load(appraiseBean.imageRes).into(ivIcon);
            tvTitle.setText(appraiseBean.title);
            tvDesc.setText(appraiseBean.desc);

            // Holds a colour resource id that is resolved to a colour only at the end, so both
            // branches share one setTextColor call.
            int descColor;
            if (helper.getAdapterPosition() == adapter.selectedPosition) {
                helper.itemView.setBackgroundResource(R.drawable.shape_appraise_item_pressed);
                descColor = R.color.color_467cff;
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_467cff));
            } else {
                helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_gray_33));
                descColor = R.color.color_gray_66;
            }
            tvDesc.setTextColor(ContextCompat.getColor(context, descColor));
        }

        /**
         * Moves the highlight and redraws just the new and the old row. Selecting the row that is
         * already selected does nothing. Example: with row 0 selected, select(2) sets
         * selectedPosition to 2, redraws rows 2 and 0, and records 2 as the previous position.
         */
        public final void select(int position) {
            if (previousPosition == position) return;

            selectedPosition = position;

            notifyItemChanged(position);
            notifyItemChanged(previousPosition);
            previousPosition = position;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_layout_appraise_result;
    }

    @Override
    public final void initViews() {
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        appraiseList.add(new AppraiseBean(R.drawable.appraise_very_high, "非常准", "几乎没有错误，流畅阅读"));
        appraiseList.add(new AppraiseBean(R.drawable.appraise_high, "比较准", "少量错误，不影响整体"));
        appraiseList.add(new AppraiseBean(R.drawable.appraise_just_so_so, "一般", "较多错误，勉强可读"));
        appraiseList.add(new AppraiseBean(R.drawable.appraise_not_exactly, "很不准", "大量错误，难以阅读"));
        rvList.setAdapter(adapter);

        // Four empty strings give the adapter four rows; what the rows show comes from
        // appraiseList, not from these items.
        adapter.setNewData(CollectionsKt.listOf("", "", "", ""));

        // Tapping a row only moves the highlight; nothing is sent until the appraise button is
        // pressed.
        adapter.onItemClickListener = (clickedAdapter, view, position) ->
                adapter.select(position);
        // Preselects the first option, so confirming works without a tap.
        adapter.select(0);

        findViewById(R.id.tvAppraise).setOnClickListener(v -> {
            // Ignores the tap while no row is selected.
            if (adapter.selectedPosition == -1) return;

            if (bean != null) {
                // The score counts down from the list size, so better options score higher: with
                // four options, row 0 gives 4 and row 3 gives 1.
                int score = appraiseList.size() - adapter.selectedPosition;
                // The reply goes to SaveEvaluateCallback; the dialog notifies the caller and
                // closes without waiting for it.
                ApiClient.saveEvaluate(new SaveEvaluateRequest(bean.getId(), bean.getType(), score), new SaveEvaluateCallback());
            }
            onConfirm.onConfirm(appraiseList.get(adapter.selectedPosition).imageRes, appraiseList.get(adapter.selectedPosition).title);
            dismiss();
        });
        // Cancel sends no score: it stores the time value, reports the dismissal, then closes.
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            // Stores an expiry time (now plus cacheExpireMillis) under the user key that the result screen reads.
            PreferenceStore.putLong("last_appraise_result_time_" + AsrUtils.getUserId(),
                    System.currentTimeMillis() + AsrConfig.cacheExpireMillis);
            onDismiss.onDismiss();
            dismiss();
        });
    }

    @Override
    public final void setWindowAttributes() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is 81% of the screen width, truncated: a 1080 px screen gives 874.8, which
        // becomes 874 px.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.81);
        window.setWindowAnimations(getAnimationStyle());
        window.setAttributes(params);
    }

    @Override
    public final void show() {
        super.show();
        // Runs on every show, after the window is on screen; the reply goes to
        // ShowAppraiseCallback.
        ApiClient.submitAppraise(new AppraiseRequest(bean.getId(), bean.getType()), new ShowAppraiseCallback());
    }
}
