/*
 * List adapter that binds each ShareRecipient to a row showing its address, user name and
 * department, with either a delete button or a status icon. convert() first picks the text layout
 * from emailSourceType, then lets flag choose between the delete button and an error, ok or
 * spinning refresh icon. Rows are recycled, so each branch sets the visibility of every view it
 * touches, and a spinner left from an earlier binding is cleared for flags 0 to 2.
 */
package app.scanner;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import kotlin.jvm.internal.Intrinsics;

public final class EmailAddedProvider extends BaseQuickAdapter<ShareRequest.ShareRecipient, CommonViewHolder> {
    public EmailAddedProvider() {
        // Each row inflates cls_item_email_added, and null is passed as the initial data.
        super(R.layout.cls_item_email_added,null);
    }

    @Override
    public void convert(CommonViewHolder helper, ShareRequest.ShareRecipient item)
    {
        // Kotlin null checks: a null helper or item throws before any view is changed.
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");

        TextView tvEmailNameCustom=(TextView) helper.findView(R.id.tv_email_name_error);
        TextView tvCropName=(TextView) helper.findView(R.id.tv_crop_name);
        TextView tvEmailName=(TextView) helper.findView(R.id.tv_email_name);
        TextView tvDelete=(TextView) helper.findView(R.id.tv_delete);
        ImageView ivState=(ImageView) helper.findView(R.id.iv_state);
        // Registers the delete view's id with the holder so that clicks on it get handled.
        helper.setOnClickListeners(new int[]{R.id.tv_delete});
        // Usable addresses take the cls_color_blue_7FFF resource, and any other address takes the
        // fixed hex color.
        tvEmailName.setTextColor(item.isEmailCanUse?
               ContextCompat.getColor(context,R.color.cls_color_blue_7FFF):
               Color.parseColor("#F63434"));
        // Source type 1 uses a department line plus a name line, and type 2 uses the single custom
        // line. Any other value leaves these views as the recycled row had them.
        switch(item.emailSourceType)
        {
            case 1:

                Intrinsics.checkNotNullExpressionValue(tvCropName, "tvCropName");
                tvCropName.setVisibility(View.VISIBLE);
                Intrinsics.checkNotNullExpressionValue(tvEmailName, "tvEmailName");
                tvEmailName.setVisibility(View.VISIBLE);
                Intrinsics.checkNotNullExpressionValue(tvEmailNameCustom, "tvEmailNameCustom");
                tvEmailNameCustom.setVisibility(View.GONE);
                Intrinsics.checkNotNullExpressionValue(ivState, "ivState");
                ivState.setVisibility(View.GONE);
                Intrinsics.checkNotNullExpressionValue(tvDelete, "tvDelete");
                tvDelete.setVisibility(View.VISIBLE);

                // The text is the email followed by the user name in angle brackets, so email x
                // with user name y reads x<y>.
                tvEmailName.setText(item.getEmail() + "<"+item.getUserName()+">");
                tvCropName.setText(item.getDeptName());
                // When there is no department, the two-line layout is swapped for the single
                // custom line, which gives the same result as type 2.
                if(TextUtils.isEmpty(item.getDeptName())){
                    tvCropName.setVisibility(View.GONE);
                    tvEmailName.setVisibility(View.GONE);
                    tvEmailNameCustom.setVisibility(View.VISIBLE);
                    tvEmailNameCustom.setText(item.getEmail() + "<"+item.getUserName()+">");
                }
                break;
            case 2:
                Intrinsics.checkNotNullExpressionValue(tvCropName, "tvCropName");
                tvCropName.setVisibility(View.GONE);
                Intrinsics.checkNotNullExpressionValue(tvEmailName, "tvEmailName");
                tvEmailName.setVisibility(View.GONE);
                Intrinsics.checkNotNullExpressionValue(tvDelete, "tvDelete");
                tvDelete.setVisibility(View.VISIBLE);
                Intrinsics.checkNotNullExpressionValue(tvEmailNameCustom, "tvEmailNameCustom");
                tvEmailNameCustom.setVisibility(View.VISIBLE);
                Intrinsics.checkNotNullExpressionValue(ivState, "ivState");
                ivState.setVisibility(View.GONE);

                tvEmailNameCustom.setText(item.getEmail() + "<"+item.getUserName()+">");
                break;

        }

        // This switch runs after the source switch, so flag overrides the delete and state
        // visibility set above. Flag 0 shows the error icon, 1 the delete button, 2 the ok icon
        // and 3 a spinning refresh icon.
        switch(item.flag)
        {
            case 0:
                Intrinsics.checkNotNullExpressionValue(tvDelete, "tvDelete");
                tvDelete.setVisibility(View.GONE);
                Intrinsics.checkNotNullExpressionValue(ivState, "ivState");
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.cls_ast_email_error);
                break;
            case 1:
                Intrinsics.checkNotNullExpressionValue(tvDelete, "tvDelete");
                tvDelete.setVisibility(View.VISIBLE);
                Intrinsics.checkNotNullExpressionValue(ivState, "ivState");
                ivState.setVisibility(View.GONE);
                break;
            case 2:
                Intrinsics.checkNotNullExpressionValue(tvDelete, "tvDelete");
                tvDelete.setVisibility(View.GONE);
                Intrinsics.checkNotNullExpressionValue(ivState, "ivState");
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.cls_ast_email_ok);
                break;
            case 3:
                Intrinsics.checkNotNullExpressionValue(tvDelete, "tvDelete");
                tvDelete.setVisibility(View.GONE);
                Intrinsics.checkNotNullExpressionValue(ivState, "ivState");
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.cls_ast_email_refresh);
                // 刷新图标绕自身中心旋转
                RotateAnimation animation=new RotateAnimation(0,360,
                        Animation.RELATIVE_TO_SELF,(float)0.5,
                        Animation.RELATIVE_TO_SELF,(float)0.5);
                // One full turn takes 700 ms, and setFillAfter keeps the last rotation when the
                // animation stops.
                animation.setDuration(700);
                animation.setFillAfter(true);
                //-1为无限循环
                animation.setRepeatCount(-1);
                // 匀速旋转
                animation.setInterpolator(new LinearInterpolator());
                // The animation is attached to ivState, and the return below skips clearAnimation
                // so the spin keeps going.
                animation.start();
                ivState.setAnimation(animation);
                return;
            default:
                // Unknown flags also skip clearAnimation, which leaves any earlier animation on
                // the view.
                return;
        }
        // Only flags 0 to 2 reach this line. It stops a spinner left on a recycled row that last
        // showed flag 3.
        ivState.clearAnimation();


    }

}
