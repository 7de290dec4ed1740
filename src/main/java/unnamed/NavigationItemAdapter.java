/*
 * Binds UserInfo rows into a navigation popup list, where position 0 is drawn as a header row and
 * every later position as one user. The header gets fixed column titles and its own background
 * colors, then returns early. Data rows show the user name and a state label whose text, color and
 * left icon are chosen from usedCount. setLeftDrawable sizes and attaches those icons.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.evledex.asrsdk.R;

/**
 * 导航弹窗的列表适配器，第一行为表头
 */
public final class NavigationItemAdapter extends BaseAdapterItem {


    public NavigationItemAdapter() {
        super(R.layout.item_ast_popup_navigation, null);
    }

    /**
     * setCompoundDrawables draws a drawable with the bounds it already has, so the bounds are set
     * first to a 16dp square. The 12dp padding spaces the icon from the name.
     */
    public final void setLeftDrawable(final TextView textView, final int resId) {
        final Drawable drawable = this.mContext.getResources().getDrawable(resId);
        Intrinsics.checkNotNullExpressionValue(drawable, "mContext.resources.getDrawable(resId)");
        drawable.setBounds(0, 0, (int) DensityUtil.dpToPx(16.0F), (int) DensityUtil.dpToPx(16.0F));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding((int) DensityUtil.dpToPx(12.0F));
    }

    @Override
    public final void convert(final ViewHolder helper, final Object item) {
        // The cast runs before the null checks, so item must be a UserInfo, and even the header
        // row needs a non-null item.
        final UserInfo user = (UserInfo) item;
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(user, "item");
        // The circle view is hidden for header and data rows alike.
        helper.setVisible(R.id.view_circle, false);
        // The header keeps the same layout as data rows but replaces the name and state with the
        // titles "校对人" and "状态", then returns before any user data or icon is applied.
        if (helper.getAdapterPosition() == 0) {
            helper.setBackgroundColor(R.id.fl_user, ContextCompat.getColor(mContext, R.color.color_F2F2F8));
            int tv_state = R.id.tv_state;
            helper.setBackgroundColor(tv_state, ContextCompat.getColor(mContext, R.color.color_F8F8FA));
            int tv_username = R.id.tv_username;
            helper.setText(tv_username, "校对人").setText(tv_state, "状态").setTextColor(tv_username, ContextCompat.getColor(mContext, R.color.color_gray_33))
                    .setTextColor(tv_state, ContextCompat.getColor(mContext, R.color.color_gray_33));
            helper.setBackgroundColor(R.id.item_view, ContextCompat.getColor(mContext, R.color.white));
            return;
        }
        int tv_username = R.id.tv_username;
        final TextView tvUsername = (TextView) helper.getView(tv_username);
        // Holders are recycled, so data rows put back the selector background in place of the
        // header's white, and clear the header's colors on the user frame and state cell.
        helper.getView(R.id.item_view).setBackgroundResource(R.drawable.selector_ast_record_navigation_item_bg);
        helper.getView(R.id.fl_user).setBackgroundResource(0);
        helper.getView(R.id.tv_state).setBackgroundResource(0);
        ViewHolder viewHolder = helper.setText(tv_username, user.userName).setTextColor(tv_username, ContextCompat.getColor(mContext, R.color.color_gray_33));
        int tv_state = R.id.tv_state;
        // Starting empty means an unrecognized usedCount leaves the state cell blank.
        String text = "";
        // Gray is the default state color, and each known case below overrides it.
        ViewHolder stateHolder = viewHolder.setTextColor(tv_state, ContextCompat.getColor(mContext, R.color.color_gray_33));
        // Counts 1 to 6 map to unread, in progress, submitted, completed, resubmitted and
        // re-proofreading. Cases 3, 4 and 5 share the green color and the finished icon, while
        // cases 2 and 6 share the e7a828 color and the in-progress icon.
        switch (user.usedCount) {
            case 1: {
                helper.setTextColor(tv_state, ContextCompat.getColor(mContext, R.color.color_gray_68707F));
                Intrinsics.checkNotNullExpressionValue(tvUsername, "tvUsername");
                setLeftDrawable(tvUsername, R.drawable.ast_record_navigation_read_icon);
                text = "未读";
                break;
            }
            case 2: {
                helper.setTextColor(tv_state, ContextCompat.getColor(mContext, R.color.color_e7a828));
                Intrinsics.checkNotNullExpressionValue(tvUsername, "tvUsername");
                setLeftDrawable(tvUsername, R.mipmap.ast_record_navigation_ing_icon);
                text = "进行中";
                break;
            }
            case 3: {
                helper.setTextColor(tv_state, ContextCompat.getColor(mContext, R.color.color_green_4eae63));
                Intrinsics.checkNotNullExpressionValue(tvUsername, "tvUsername");
                setLeftDrawable(tvUsername, R.mipmap.ast_record_navigation_finished_icon);
                text = "已提交";
                break;
            }
            case 4: {
                helper.setTextColor(tv_state, ContextCompat.getColor(mContext, R.color.color_green_4eae63));
                Intrinsics.checkNotNullExpressionValue(tvUsername, "tvUsername");
                setLeftDrawable(tvUsername, R.mipmap.ast_record_navigation_finished_icon);
                text = "已完成";
                break;
            }
            case 5: {
                helper.setTextColor(tv_state, ContextCompat.getColor(mContext, R.color.color_green_4eae63));
                Intrinsics.checkNotNullExpressionValue(tvUsername, "tvUsername");
                setLeftDrawable(tvUsername, R.mipmap.ast_record_navigation_finished_icon);
                text = "已重新提交";
                break;
            }
            case 6: {
                helper.setTextColor(tv_state, ContextCompat.getColor(mContext, R.color.color_e7a828));
                Intrinsics.checkNotNullExpressionValue(tvUsername, "tvUsername");
                setLeftDrawable(tvUsername, R.mipmap.ast_record_navigation_ing_icon);
                text = "重新校对中";
                break;
            }
            // Any other count, including 0 or a negative one, keeps the gray color and sets no
            // icon.
            default:
                text = "";
                break;
        }
        // The state text is written once after the switch, so each branch only has to choose it.
        stateHolder.setText(tv_state, text);
    }
}
