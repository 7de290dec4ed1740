/*
 * Full-screen dialog that shows one popup described by a PopupInfoEntity, either as an image
 * (content type 0) or as a web page built from the entity's H5 URL plus query values. User
 * actions, from an image click or from page script through the AiOffice bridge, go first to the
 * optional ActionListener and then to handleAction, which opens a web page, the feedback center or
 * an activity before the dialog dismisses itself. setupWebView uses the views found in bindViews,
 * so it must run after them. onStop sends a close record whenever popup data is present.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.PopupInfoEntity;
import com.evledex.asrsdk.bean.ast.ReportPopupRecordRequest;
import com.evledex.asrsdk.ui.WebViewWithOneTitleActivity;

import java.util.HashMap;
import java.util.Map;

public final class PopupDialog extends BaseDialog {
    public ImageView customImage;
    public WebView webView;
    public ImageView closeButton;
    public ConstraintLayout customLayout;
    /**
     * Optional; while null, image clicks and bridge actions do nothing, not even dismiss.
     */
    public ActionListener actionListener;
    /**
     * Used to load the image, read resources and launch screens.
     */
    public Context context;
    public PopupInfoEntity popupInfo;
    public String userName;
    /**
     * code and event are appended to the page URL; event also goes into the close report.
     */
    public String code;
    public String event;

    public PopupDialog(Context context, PopupInfoEntity popupInfo, String userName, String code, String event) {
        super(context);
        this.context = context;
        this.popupInfo = popupInfo;
        this.userName = userName;
        this.code = code;
        this.event = event;
    }

    /**
     * Exposed to page script as AiOffice; its methods run on a WebView background thread, not the
     * main thread.
     */
    public final class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public final String getPhoneInfo() {
            // Returns a JSON object with appVersion, model, systemVersion and sdkDetails strings
            // for the page.
            Map<String, String> map = new HashMap<>();
            map.put("appVersion", AppConfig2.version + "_AndroidSupper");
            map.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            map.put("systemVersion", "android " + Build.VERSION.RELEASE);
            map.put("sdkDetails", "1;AndroidSupper;" + AsrUtils.getAsrResult() + ";" + AppConfig2.version);
            return new Gson().toJson(map);
        }

        @JavascriptInterface
        public final void finish() {
            PopupDialog.this.dismiss();
        }

        @JavascriptInterface
        public final void actionToActivity(String className) {
            if (PopupDialog.this.actionListener != null) {
                // Action 3 carries the class name to the listener only; handleAction has no branch
                // for 3.
                PopupDialog.this.actionListener.onAction(3, "", "", className, "", "");
                PopupDialog.notifyAction(PopupDialog.this, 3, "", "", "");
                PopupDialog.this.dismiss();
            }
        }

        @JavascriptInterface
        public final void gotoFeedbackCenter(String success) {
            if (PopupDialog.this.actionListener != null) {
                // Action 2 passes the page's argument as the title, which handleAction forwards to
                // the feedback center.
                PopupDialog.this.actionListener.onAction(2, success, "", "", "", "");
                PopupDialog.notifyAction(PopupDialog.this, 2, success, "", "");
                PopupDialog.this.dismiss();
            }
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);
        this.customImage = (ImageView) findViewById(R.id.iv_custom);
        this.webView = (WebView) findViewById(R.id.main_WebView);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.customLayout = (ConstraintLayout) findViewById(R.id.rl_custom);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.asr_dialog_star_rating;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The close record is sent however the dialog was closed, but only when popup data exists.
        PopupInfoEntity popupInfoEntity = this.popupInfo;
        if (popupInfoEntity != null) {
            ReportPopupRecordRequest reportPopupRecordRequest = new ReportPopupRecordRequest();
            reportPopupRecordRequest.setEvent(this.event);
            reportPopupRecordRequest.setSonEvent("APP_POPUP_CLOSE");
            reportPopupRecordRequest.setAppPopupConfigId(popupInfoEntity.getAppPopupConfigId());
            AsrUtils.sendPopupRecord(reportPopupRecordRequest);
        }
    }

    @Override
    public final void setupWebView() {
        // The popup can then be closed only by the close button, page script or the error
        // handlers, not by back or outside touches.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        this.webView.requestFocusFromTouch();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        this.webView.setWebViewClient(new PopupWebViewClient(this));
        this.webView.setWebChromeClient(new PopupWebChromeClient(this));
        this.webView.setBackgroundColor(0);
        this.webView.setBackground(this.context.getResources().getDrawable(R.color.transparent));
        this.webView.getBackground().setAlpha(2);
        // Registered before loadUrl below so the page can call AiOffice from its first script.
        this.webView.addJavascriptInterface(new JsBridge(), "AiOffice");
        PopupInfoEntity popupInfoEntity = this.popupInfo;
        if (popupInfoEntity != null) {
            // Content type 0 shows the image layout; any other value shows the web page.
            if (popupInfoEntity.getContentType() == 0) {
                this.customLayout.setVisibility(View.VISIBLE);
                this.webView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(this.popupInfo.getImageUrl())) {
                    Glide.with(this.context).load(this.popupInfo.getImageUrl()).into(this.customImage);
                }
            } else {
                this.customLayout.setVisibility(View.GONE);
                this.webView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(this.popupInfo.getH5Url())) {
                    String h5Url = this.popupInfo.getH5Url();
                    // The ticket is added only when the audio path is non-empty and not already in
                    // the URL.
                    if (!TextUtils.isEmpty(AsrUtils.getAudioPath()) && !h5Url.contains(AsrUtils.getAudioPath())) {
                        h5Url = h5Url + (h5Url.contains("?") ? "&" : "?") + "ticket=" + AsrUtils.getAudioPath();
                    }
                    // Example: H5 URL page, ticket T, user u, code c, event e, id 7 gives
                    // page?ticket=T&name=u&code=c&event=e&appPopupConfigId=7; the first value uses
                    // '?' only if the URL has none.
                    String urlWithName = h5Url.contains("?") ? h5Url + "&name=" + this.userName : h5Url + "?name=" + this.userName;
                    String urlWithCode = urlWithName + "&code=" + this.code;
                    String urlWithEvent = urlWithCode + "&event=" + this.event;
                    String webUrl = urlWithEvent + "&appPopupConfigId=" + this.popupInfo.getAppPopupConfigId();
                    this.webView.loadUrl(webUrl);
                    "webUrl---->".concat(String.valueOf(webUrl));
                }
            }
        }
        // Click handlers are set for both content types.
        this.customImage.setOnClickListener(view -> onImageClick(view));
        this.closeButton.setOnClickListener(view -> onCloseClick(view));
    }

    private void onImageClick(View view) {
        // Needs a listener, popup data, a title and a jump URL; otherwise the click is ignored and
        // the dialog stays open.
        if (this.actionListener == null || this.popupInfo == null || this.popupInfo.getTitle() == null || this.popupInfo.getImageJumpUrl() == null) {
            return;
        }
        ActionListener actionListener = this.actionListener;
        PopupInfoEntity popupInfoEntity = this.popupInfo;
        actionListener.onAction(1, popupInfoEntity.getTitle(), popupInfoEntity.getImageJumpUrl(), "", "", "");
        handleAction(1, popupInfoEntity.getTitle(), popupInfoEntity.getImageJumpUrl(), "");
        dismiss();
    }

    /**
     * Static entry that lets the bridge reach handleAction on the outer dialog.
     */
    public static void notifyAction(PopupDialog popupDialog, int actionType, String title, String url, String className) {
        popupDialog.handleAction(actionType, title, url, className);
    }

    public final void handleAction(int actionType, String title, String url, String className) {
        // 1 opens the URL in a titled web screen, 2 opens the feedback center with title, 4 loads
        // className by reflection and starts it with an empty Bundle; 3 and other values do
        // nothing.
        if (actionType == 1) {
            WebViewWithOneTitleActivity.launchWithTitle(this.context, url, title);
        } else if (actionType == 2) {
            AstNavigation.openFeedbackCenter(this.context, title);
        } else if (actionType != 3 && actionType == 4) {
            Class<?> cls = null;
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            AsrUtils.startActivityWithExtras(this.context, cls, new Bundle());
        }
    }

    @Override
    public final void setupWindow() {
        super.setupWindow();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The window spans the full display size, so the dialog layout alone sets the visible
        // popup area.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels;
        window.setWindowAnimations(R.style.dialog_no_anim);
        window.setAttributes(layoutParams);
    }

    /**
     * No-op default; subclasses override onAction. Types: 1 image jump with title and URL, 2
     * feedback with the page's value, 3 activity class name; the last two arguments are always
     * empty here.
     */
    public static class ActionListener {
        public void onAction(int actionType, String title, String url, String className, String imageUrl, String imageText) {
        }
    }
}
