/*
 * Full-screen dialog that shows a popup described by a PopupConfig, either as a clickable image or
 * as a web page. initViews wires the views, sets up the WebView and a JavaScript bridge, then
 * picks the mode from the config's content type and builds the page URL from name, code, event and
 * config id. Image clicks and bridge calls go through handleAction to open activities before
 * dismissing. Each stop sends a close event for the config to OcrApi.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.Glide;

public class PopupDialog extends BaseDialog implements View.OnClickListener {
    public Context context;
    public PopupConfig popupConfig;
    public ImageView customImage;
    public WebView webView;
    public ImageView closeButton;
    public ConstraintLayout customLayout;
    public DialogListener listener;
    public String name;
    public String event;
    public String code;



    /**
     * name, code and event are appended to the page URL, and event is also sent with the close
     * feedback in onStop.
     */
    public PopupDialog(Context context, PopupConfig popupConfig,String name,String code,String event) {
        super(context);
        this.context = context;
        this.popupConfig = popupConfig;
        this.name=name;
        this.code=code;
        this.event=event;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_star_rating;
    }

    @Override
    public void initViews() {
        this.customImage = (ImageView) findViewById(R.id.iv_custom);
        this.webView = (WebView) findViewById(R.id.main_WebView);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.customLayout = (ConstraintLayout) findViewById(R.id.rl_custom);
        this.customImage.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // Outside touches and the back key do not close it; closing goes through the close button,
        // the image click or bridge calls.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        WebSettings ws = this.webView.getSettings();
        // JavaScript must be on for the bridge registered below to be callable from the page.
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setDomStorageEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setLoadsImagesAutomatically(true);//支持自动加载图片
        this.webView.requestFocusFromTouch();
        ws.setAllowFileAccess(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pages load from the network rather than from the HTTP cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(true);	//开启缓存
        ws.setDatabaseEnabled(true);
        this.webView.setWebViewClient(new PopupWebViewClient(this));
        this.webView.setWebChromeClient(new ErrorDismissChromeClient(this));
        // 设置透明
        this.webView.setBackgroundColor(0);
        this.webView.setBackground(context.getResources().getDrawable(R.color.cls_transparent));
        this.webView.getBackground().setAlpha(2); // 设置透明度
        JsBridge jsBridge = new JsBridge();
        // Page scripts reach JsBridge under the name given here; only its methods marked
        // JavascriptInterface are callable.
        this.webView.addJavascriptInterface(jsBridge, "AiOffice");

        // With no config, neither layout's visibility changes and nothing loads.
        if (popupConfig != null) {
            // Content type 0 selects the image layout; any other value selects the web view.
            if (popupConfig.getContentType() == 0) {
                customLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(popupConfig.getImageUrl())) {
                    Glide.with(context).load(popupConfig.getImageUrl()).into(customImage);
                }

            } else {
                customLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(popupConfig.getH5Url())) {
                    // The value from AppUtils.getTicket() is added only when it is non-empty and
                    // not already in the URL, joined with & if the URL has a query and with ?
                    // otherwise.
                    String webUrl =  TextUtils.isEmpty(AppUtils.getTicket()) ? popupConfig.getH5Url() :
                            popupConfig.getH5Url().contains(AppUtils.getTicket())?popupConfig.getH5Url() :
                                    popupConfig.getH5Url() + (popupConfig.getH5Url().contains("?") ? "&" : "?") + "ticket=" + AppUtils.getTicket();

                    // name is joined the same way; code, event and config id then always use &,
                    // since a query now exists. Example with no added value: a.html, name n, code
                    // c, event e, id 7 gives a.html?name=n&code=c&event=e&appPopupConfigId=7.
                    webUrl=webUrl.contains("?")?webUrl+"&name="+name:webUrl+"?name="+name;
                    webUrl=webUrl+"&code="+code;
                    webUrl=webUrl+"&event="+event;
                    webUrl=webUrl + "&appPopupConfigId=" + popupConfig.getAppPopupConfigId();
                    webView.loadUrl(webUrl);
                    String msg="webUrl---->"+webUrl;
                }
            }
        }
    }

    @Override
    public void applyWindowParams() {
        super.applyWindowParams();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The window spans the full display width and height, centered, with no window animation.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels;
        dialogWindow.setWindowAnimations(R.style.cls_dialog_no_anim);
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The image click acts only when listener is set; otherwise nothing happens and the dialog
        // stays open.
        if (viewId == R.id.iv_custom) {
            if (listener != null) {
                String title = popupConfig.getTitle();
                String urlImage = popupConfig.getImageJumpUrl();
                // Type 1 opens the config's jump URL, with its title, in the single-title web
                // activity.
                handleAction(1, popupConfig.getTitle(), popupConfig.getImageJumpUrl(), "");
                super.dismiss();
            }
        }else if (viewId == R.id.iv_close) {
            // The close button dismisses without any listener check.
            super.dismiss();
        }


    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * onStop runs when the dialog goes away, so the close feedback is sent whether the popup was
     * closed, clicked through or ended by the page.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (popupConfig != null) {
            final AppPopupConfig appPopup = new AppPopupConfig();
            appPopup.setEvent(event);
            appPopup.setSonEvent(AppPopupEvent.APP_POPUP_CLOSE.getType());
            appPopup.setAppPopupConfigId(popupConfig.getAppPopupConfigId());
            OcrApi.submitFeedback(appPopup, new EmptyCallback());
            }
    }

    /**
     * Type 1 puts the URL and title into extras and opens the web activity; type 3 opens the main
     * activity only when action equals the YSM feedback type, so action must be non-null there;
     * other types do nothing.
     */
    public final void handleAction(int type, String title, String imageUrl, String action) {
        Intent intent;
        if (type == 1) {
            intent = new Intent(context, WebViewWithOneTitleActivity.class);
            intent.putExtra("TARGETURL", imageUrl);
            intent.putExtra("TITLE", title);
            context.startActivity(intent);
        } else if (type == 3) {
            if (action.equals(FeedbackType.YSM.getFeedbackType())) {
                AppUtils.startActivity(context, CloudScannerMainActivity.class, null);
            }

        }

    }


    public static class DialogListener {
    }

    /**
     * Called from page scripts; the two navigation methods act only with a non-null listener,
     * while getPhoneInfo and finish do not check it.
     */
    public class JsBridge {
        @JavascriptInterface
        public void actionToActivityWithClassName(String className, String params) {


            if (listener != null) {
                handleAction(4, "", "", "");
                PopupDialog.this.dismiss();
            }
        }

        @JavascriptInterface
        public void actionToActivity(String action) {
            if (listener != null) {
                handleAction(3, "", "", action);
                PopupDialog.this.dismiss();
            }
        }
        @JavascriptInterface
        public String getPhoneInfo() {
            Map<String, Object> map = new HashMap<>();
            map.put("appVersion",AppUtils.getVersionName(AppUtils2.getAppContext()));//版本号
            map.put("model", Build.MANUFACTURER+" "+ Build.MODEL);//设备型号
            map.put("systemVersion","android "+ Build.VERSION.RELEASE);//安卓版本
            map.put("sdkDetails","1;AndroidComm;"+ AppUtils.getAppId()+";cloud_scanner_Android_3.1.9.1");//App标识
            return new Gson().toJson(map);
        }
        @JavascriptInterface
        public void finish() {
            PopupDialog.this.dismiss();
        }
    }


}
