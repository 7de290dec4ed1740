/*
 * Draws the pull-to-refresh header for the scanner preview on top of the SmartRefreshLayout
 * classic header. The layout reports each RefreshState to onStateChanged, which sets the title
 * text, arrow, status icon and progress icon. onFinish shows a success or failure icon and text,
 * then asks the preview activity to refresh again. defaultText, set on finish or on cancel,
 * decides what the idle state shows. The refreshing flag set by setRefresh makes the next idle
 * state switch to the pull-down look.
 */
package app.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 扫描仪图片刷新组件
 */
public class ScanRefreshHeader extends ClassicsAbstract<ScanRefreshHeader> implements RefreshHeader {
    /**
     * statusView shows the success or error icon after a refresh ends; progressView holds the
     * loading image used in the Loading state.
     */
    public ImageView statusView;
    public ImageView progressView;
    public ImageView arrowView;
    public String releaseText;
    public String refreshingText;
    public String loadingText;
    public String completeText;
    public String failText;
    public String pullDownText;
    /**
     * Title shown in the None state; an empty value also hides the arrow.
     */
    public String defaultText = "";
    /**
     * Set through setRefresh; when true, the next None state is turned into PullDownToRefresh
     * once.
     */
    public boolean refreshing = false;
    /**
     * onFinish casts this listener to ScannerPreviewActivity, so only that activity should be
     * registered.
     */
    public OnFinishListener onFinishListener;

    public interface OnFinishListener {
    }

    public OnFinishListener getOnFinishListener() {
        return this.onFinishListener;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        String message = "onStateChanged: onFinish:" + success;
        this.progressView.setVisibility(View.GONE);
        this.statusView.setVisibility(View.VISIBLE);
        if (success) {
            // An empty default text leaves the idle header blank, with no arrow, after a
            // successful refresh.
            setDefaultText("");
            this.mTitleText.setText(this.completeText);
            this.statusView.setImageResource(R.mipmap.cls_refresh_successed);
            if (onFinishListener != null){
                ScannerPreviewActivity activity = (ScannerPreviewActivity) onFinishListener;
                // The follow-up refresh task runs 300 ms later on the activity's UI handler.
                activity.uiHandler.postDelayed(new PreviewRefreshTask(activity), 300L);
            }
        } else {
            // After a failure, the idle header keeps showing the pull-down text with the arrow.
            setDefaultText(this.pullDownText);
            this.mTitleText.setText(this.failText);
            this.statusView.setImageResource(R.mipmap.cls_refresh_error);
            ((ScannerPreviewActivity) this.onFinishListener).scheduleRefresh();
        }
        return super.onFinish(layout, success);
    }

    public ScanRefreshHeader(Context context, AttributeSet attrs) {
        super(context, null, 0);
        View.inflate(context, R.layout.cls_header_preview_scan, this);
        // Assigning both the local fields and the inherited mArrowView and mProgressView lets the
        // parent class drive the same views.
        this.arrowView = this.mArrowView = ((ImageView) findViewById(R.id.srl_classics_arrow));
        this.progressView = this.mProgressView = ((ImageView) findViewById(R.id.srl_classics_progress));
        this.statusView = ((ImageView) findViewById(R.id.srl_classics_status));
        this.mTitleText = ((TextView) findViewById(R.id.srl_classics_title));
        this.progressView.animate().setInterpolator(null);
        this.mTitleText.setText(isInEditMode() ? this.refreshingText : this.pullDownText);
        this.pullDownText = context.getResources().getString(R.string.refresh_status_change);
        this.refreshingText = context.getResources().getString(R.string.refresh_status_loading);
        this.loadingText = context.getResources().getString(R.string.refresh_status_loading);
        this.releaseText = context.getResources().getString(R.string.refresh_status_release);
        this.completeText = context.getResources().getString(R.string.refresh_status_complete);
        this.failText = context.getResources().getString(R.string.refresh_status_fail);
        // Milliseconds the finish state stays on screen before the header closes; the parent
        // returns this value from onFinish.
        this.mFinishDuration = 1500;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        String message = "onStateChanged: oldState:" + oldState + " ,newState:" + newState;
        switch (newState) {
            case None:
                this.mTitleText.setText(this.defaultText);
                if (TextUtils.isEmpty(this.defaultText)) {
                    this.arrowView.setVisibility(View.GONE);
                } else {
                    this.arrowView.setVisibility(View.VISIBLE);
                    this.arrowView.animate().rotation(0.0f);
                }

                this.statusView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.GONE);

                this.progressView.setImageResource(R.mipmap.cls_refresh_loading);
                // Clears the flag before recursing, so the nested call enters PullDownToRefresh
                // instead of None and cannot loop.
                if (this.refreshing) {
                    setRefresh(false);
                    onStateChanged(layout, RefreshState.None, RefreshState.PullDownToRefresh);
                    break;
                }
                break;
            case PullDownToRefresh:
                this.mTitleText.setText(this.pullDownText);
                this.arrowView.setVisibility(View.VISIBLE);
                this.arrowView.animate().rotation(0.0f);
                this.statusView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.GONE);
                this.progressView.setImageResource(R.mipmap.cls_refresh_loading);
                break;
            case Refreshing:
            // Released and refreshing look the same: only the refreshing title shows, with the
            // arrow, status and progress all hidden.
            case RefreshReleased:
                this.mTitleText.setText(this.refreshingText);
                this.arrowView.setVisibility(View.GONE);
                this.statusView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.GONE);
                this.progressView.setImageResource(R.mipmap.cls_refresh_loading);
                break;
            case ReleaseToRefresh:
                this.mTitleText.setText(this.releaseText);
                // The arrow flips to point up; it is rotated back to 0 in None and
                // PullDownToRefresh.
                this.arrowView.animate().rotation(180.0f);
                this.statusView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.GONE);
                this.progressView.setImageResource(R.mipmap.cls_refresh_loading);
                break;
            // This is the only state that shows the progress image.
            case Loading:
                this.arrowView.setVisibility(View.GONE);
                this.mTitleText.setText(this.loadingText);
                this.statusView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.VISIBLE);
                this.progressView.setImageResource(R.mipmap.cls_refresh_loading);
                break;
            case PullDownCanceled:
                // Only records the text; the next None state displays it together with the arrow.
                setDefaultText(this.pullDownText);
                break;
        }
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setRefresh(boolean refresh) {
        String message = "onStateChanged: setRefresh:" + refresh;
        this.refreshing = refresh;
        // While refreshing, the title and the status icon are hidden; clearing the flag shows both
        // again.
        this.mTitleText.setVisibility(refresh ? View.GONE : View.VISIBLE);
        this.statusView.setVisibility(refresh ? View.GONE : View.VISIBLE);
    }
}
