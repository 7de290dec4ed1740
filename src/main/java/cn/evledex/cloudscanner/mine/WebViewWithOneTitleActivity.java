/*
 * Hosts one WebView page under a title bar with a back arrow, opened through start with a URL in
 * the TARGETURL extra. onPreInit binds the views, parseParams reads the extras and appends a
 * ticket query parameter to API and year-report URLs, and initViews configures the WebView,
 * registers the "control" and "AiOffice" JavaScript bridges and loads the URL. Back presses walk
 * the WebView history through handleBack, which shares loadedUrl, backTargetUrl, goingBack and
 * finishOnBack with viewClient so that a page which bounces straight forward again cannot trap the
 * user. File inputs open a bottom popup; selectPhoto and takePhoto start the picker or camera
 * after permission checks, and onActivityResult returns the image, or null, to the page through
 * the stored upload callbacks.
 */
package cn.evledex.cloudscanner.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.scanner.DefaultsHolder;
import app.scanner.ToastUtils2;
import app.scanner.AppUtils;
import app.scanner.WebViewDismissListener;
import app.scanner.PermissionApplyDialog;
import app.scanner.SelectPhotoClickListener;
import app.scanner.TakePhotoClickListener;
import app.scanner.WebViewCloseListener;
import app.scanner.BaseScannerActivity;
import app.scanner.ApiConfig;
import app.scanner.AppUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 通用的WebView，最上面带有回退、标题的、webview
 */
public class WebViewWithOneTitleActivity extends BaseScannerActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public static final String TAG = WebViewWithOneTitleActivity.class.getSimpleName();
    public String url;
    public String title;
    public WebView webView;
    /**
     * Last number dialed from a tada:tel link, taken from the text after the final slash in
     * shouldOverrideUrlLoading.
     */
    public String telNumber = "";
    public boolean historyCleared = false;
    public View titleLayout;
    public View divider;
    /**
     * Set to this in onCreate; the chrome client and the permission helpers use it as their
     * Context.
     */
    public Activity activity;
    public ImageView backButton;
    public TextView confirmView;
    public TextView titleView;
    public boolean hiddenTitle = false; //是否隐藏标题栏

    /**
     * Absolute path of the file the camera app was asked to write in takePhoto; onActivityResult
     * falls back to it when the capture result carries no data URI.
     */
    public String cameraImagePath;
    /**
     * Single-URI file chooser callback; onActivityResult and resetFileCallbacks answer it at most
     * once and then clear it.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Multi-URI callback stored by onShowFileChooser. The WebView expects one onReceiveValue call
     * per chooser request, so the result, cancel and permission-denied paths answer it and then
     * set it to null.
     */
    public ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Back-navigation bookkeeping shared with viewClient. handleBack fills loadedUrl (the page
     * being left) and backTargetUrl (the page one step back) only when leaving history index 1;
     * otherwise it empties both.
     */
    public String loadedUrl = "";
    public String backTargetUrl = "";
    /**
     * Set by viewClient once a back step has bounced straight forward again; the next handleBack
     * then finishes instead of going back.
     */
    public boolean finishOnBack = false;
    /**
     * Raised by handleBack just before goBack and consumed by the next onPageFinished, which
     * copies it into pendingGoBack.
     */
    public boolean goingBack = false;


    /**
     * TARGETURL is the key parseParams reads; the title and hidden-title extras are left unset, so
     * the bar shows the loaded page's own title and stays visible.
     */
    public static void start(Context context, String targetUrl) {
        Intent intent = new Intent(context, WebViewWithOneTitleActivity.class);
        intent.putExtra("TARGETURL", targetUrl);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }


    @Override
    public void onClick(View view) {
        // The back arrow follows the same history rules as the system back key, while the right
        // confirm text, hidden in onPreInit, closes the page outright.
        int id = view.getId();
        if (id == R.id.ivBack) {
            handleBack();
        }
        if (id == R.id.tvRightConfirm) {
            finish();
        }
    }

    /**
     * Chooses between leaving the activity and stepping back in WebView history. The first check
     * uses the url field, which holds the URL the activity was opened with after parseParams added
     * the ticket, not the page currently shown. An activity opened on the index or year-report
     * page therefore closes on back even after navigating deeper.
     */
    public final void handleBack() {
        //如果当前页面是首页或者是报告页面，直接退出 H5页面
        if (!TextUtils.isEmpty(url) && (url.startsWith(ApiConfig.BASE_URL + "cmmo_aladdin/#/index") || isYearReportUrl(url))) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }

        // With nothing to go back to, the else branch closes the activity.
        if (webView.canGoBack()) {
            // A bounce detected by viewClient makes this back press finish rather than loop
            // between the same two pages.
            if (finishOnBack) {
                finish();
                return;
            }

            // getCurrentIndex is zero-based, so count 1 means exactly one page lies behind the
            // current one; with a null or empty list count stays 0.
            int count = 0;

            WebBackForwardList historyList = webView.copyBackForwardList();
            if (historyList != null && historyList.getSize() != 0) {
                count = historyList.getCurrentIndex();
            }

            boolean currPageIsSecondLast = count == 1;//当前页面是webview历史中的第二个页面

            // Example: history [A, B] with B current gives index 1, so loadedUrl becomes B and
            // backTargetUrl becomes A; viewClient later checks whether arriving at A is quickly
            // followed by B again.
            if (currPageIsSecondLast) {
                loadedUrl = webView.getUrl();

                String targetUrl = null;

                WebBackForwardList historyList2 = webView.copyBackForwardList();
                if (historyList2 != null && historyList2.getSize() != 0) {
                    // The current index is 1 in this branch, so index minus one addresses the
                    // first entry rather than a negative slot.
                    WebHistoryItem backItem = historyList2.getItemAtIndex(historyList2.getCurrentIndex() - 1);
                    if (backItem != null) {
                        targetUrl = backItem.getUrl();
                    }
                }
                backTargetUrl = targetUrl;
            } else {
                loadedUrl = "";
                backTargetUrl = "";
            }
            // goingBack tells the next onPageFinished that its page was reached by this back step.
            goingBack = true;
            finishOnBack = false;
            webView.goBack();

        } else {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_feedback_center_webview;
    }

    @Override
    public void parseParams() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("TARGETURL");
            // isYearReportUrl returns false for null, so the url.contains calls below only run on
            // a non-null URL.
            if (isYearReportUrl(url)) {
                // An existing ticket is left alone; otherwise it is joined with & when a query
                // exists and with ? when not, e.g. page?a=1 becomes page?a=1&ticket=T and page
                // becomes page?ticket=T.
                if (url.contains("?")) { //链接里面已带参数
                    if (!url.contains("ticket=")) {
                        url = url + "&ticket=" + AppUtils.getTicket();
                    }
                } else {
                    url = url + "?ticket=" + AppUtils.getTicket();
                }
                titleLayout.setBackgroundColor(0xfff9f2c8);
                divider.setVisibility(View.GONE);
            } else {
                boolean isApiUrl = url != null && url.replaceAll("//", "/").replace(":/", "://").startsWith(ApiConfig.BASE_URL);
                if (isApiUrl) {
                    if (url.contains("?")) { //链接里面已带参数
                        if (!url.contains("ticket=")) {
                            url = url + "&ticket=" + AppUtils.getTicket();
                        }
                    } else {
                        url = url + "?ticket=" + AppUtils.getTicket();
                    }
                }
            }

            // Both extras are optional; a missing title stays null, and onReceivedTitle then shows
            // the page's own title.
            hiddenTitle = intent.getBooleanExtra("IS_HIDDEN_TITLE", false);
            title = intent.getStringExtra("TITLE");

        }
    }


    /**
     * 是否为年度报告的URL
     */
    public static boolean isYearReportUrl(String url) {
        if (url == null) {
            return false;
        }
        // Uses the same slash normalization as the API check in parseParams before matching the
        // year-report prefix under ApiConfig.BASE_URL.
        boolean isYearReport = url.replaceAll("//", "/").replace(":/", "://").startsWith(ApiConfig.BASE_URL + "cmmo_banner/#/yearReport");
        return isYearReport;
    }

    @Override
    public void initViews() {
        // Cleared first so a missing TITLE extra shows an empty bar until onReceivedTitle supplies
        // the page title.
        titleView.setText("");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Without a URL the method stops before any WebView setup, leaving no clients, bridges or
        // settings applied and nothing loaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (hiddenTitle) {
            titleLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Both clients are installed before loadUrl so the first page's title, file chooser and
        // link handling already go through them.
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        // Page scripts reach these objects as window.control and window.AiOffice; their methods
        // run on a WebView background thread, which is why they post UI work to a view or through
        // runOnUiThread.
        webView.addJavascriptInterface(new ControlJsBridge(), "control");
        webView.addJavascriptInterface(new AiOfficeJsBridge(), "AiOffice");
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // 设置缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        // Pages are fetched from the network instead of the HTTP cache, while DOM storage stays
        // enabled for page state.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                // The mixed-content setter is looked up by reflection, and compatibility mode lets
                // an HTTPS page load some HTTP subresources; any failure is only printed, leaving
                // the default mode.
                Method method = WebSettings.class.getMethod("setMixedContentMode", int.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.requestFocus();
        webView.loadUrl(url);
        // On the address-book page the back arrow becomes a close icon and its listener is
        // replaced, so tapping it finishes without walking WebView history; the system back key
        // still goes through handleBack.
        if (url.contains("stafftag/addressBook.html")) {
            backButton.setImageResource(R.drawable.cls_icon_close_x);
            backButton.setOnClickListener(this::onCloseClick);
        }

    }


    private void onCloseClick(View v) {
        finish();
    }

    @Override
    public void onPreInit() {
        // Must run before parseParams and initViews, which use these views; the activity itself
        // becomes the click listener for the back arrow and confirm text.
        webView = (WebView) findViewById(R.id.mainWebView);
        titleLayout = findViewById(R.id.layTitle);
        divider = findViewById(R.id.line);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        confirmView = (TextView) findViewById(R.id.tvRightConfirm);
        confirmView.setVisibility(View.GONE);
        confirmView.setOnClickListener(this);
    }

    /**
     * Kept so onShowFileChooser can see a popup that is still showing and reuse it instead of
     * stacking another.
     */
    public PopupWindow popupWindow;

    /**
     * H5页面加载
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title2) {
            // A non-empty TITLE extra wins over the document title on every page load; otherwise
            // the bar follows each page's own title.
            super.onReceivedTitle(view, title2);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(title2);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is confirmed at once and returning true suppresses the WebView's own
            // dialog, so page alert calls return immediately without showing anything.
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // The callback is saved first and true is returned on every path, telling the WebView
            // a chooser is in progress; the stored callback is answered later by onActivityResult,
            // onPermissionsDenied or resetFileCallbacks.
            uploadMessageArray = valueCallback;
            Activity mActivity = activity;
            View parent = titleView;
            if (popupWindow != null && popupWindow.isShowing()) {
                return true;
            } else {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.cls_layout_pop_bottom_take_photo, null);

                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // A background drawable is set together with outside-touchable so that taps
                // outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOnDismissListener(new WebViewDismissListener(WebViewWithOneTitleActivity.this, mActivity));
                TextView tvSelectPicture = (TextView) view.findViewById(R.id.tvSelectPicture);
                TextView tvTakePhoto = (TextView) view.findViewById(R.id.tvTakePhoto);
                TextView cancel = (TextView) view.findViewById(R.id.cancle);

                //为mPopupWindow里面的控件设置监听
                tvSelectPicture.setOnClickListener(new SelectPhotoClickListener(WebViewWithOneTitleActivity.this));
                tvTakePhoto.setOnClickListener(new TakePhotoClickListener(WebViewWithOneTitleActivity.this));
                cancel.setOnClickListener(new WebViewCloseListener(WebViewWithOneTitleActivity.this));

                // When the device reports a navigation bar, the popup is lifted by the platform
                // navigation_bar_height dimension so it sits above the bar; a missing resource id
                // leaves the offset at 0.
                int navigationBarHeight = 0;
                boolean deviceHasNavigationBar = AppUtils2.hasNavigationBar(mActivity);
                if (deviceHasNavigationBar) {
                    Resources rs = mActivity.getResources();
                    int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (id > 0) {
                        navigationBarHeight = rs.getDimensionPixelSize(id);
                    }
                }
                String msg = "虚拟键盘高度" + navigationBarHeight;
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, navigationBarHeight);
                //设置透明度变暗
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.alpha = 0.6f;
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mActivity.getWindow().setAttributes(params);
            }

            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
        }

    };

    /**
     * 选择照片
     */
    @AfterPermissionGranted(1001)
    public void selectPhoto() {
        // Any earlier rationale dialog is closed first so a re-entry after a grant does not leave
        // it on screen.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        if (!EasyPermissions.hasPermissions(activity, STORAGE_PERMISSIONS)) {
            // 无存储权限
            if (AppUtils2.canRequestPermission(STORAGE_PERMISSIONS[0])) {
                permissionDialog = new PermissionApplyDialog(this, 1001);
                PermissionApplyDialog dialog = permissionDialog.setTitleRes(R.string.cls_permission_request)
                        .setContent(R.string.cls_permission_request_sdcard);
                dialog.confirmListener = this::onPhotoPermissionClick;
                dialog.closeListener = this::onPermissionCancelClick;
                dialog.show();
            } else {
                resetFileCallbacks();
            }

            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 设置文件类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 128 is the one onActivityResult treats as a gallery pick.
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), 128);
    }


    /**
     * Requests storage under code 1001, matching the annotation on selectPhoto so that a grant
     * re-runs it.
     */
    private void onPhotoPermissionClick(View v) {
        AppUtils2.requestPermissionsCompat(activity,
                1001, STORAGE_PERMISSIONS);
    }

    private void onPermissionCancelClick(View v) {
        resetFileCallbacks();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that arrive with no pending chooser callback are ignored, which also covers
        // activity results unrelated to the file chooser.
        if (uploadMessage == null && uploadMessageArray == null) {
            return;
        }

        // A cancelled or failed pick answers both callbacks with null, which the WebView needs
        // before it will open another chooser.
        if (resultCode != RESULT_OK) {
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }

        Uri result = null;
        // Code 129 is the camera capture started by takePhoto. A camera app given EXTRA_OUTPUT may
        // return no data URI, so the file at cameraImagePath is used when it exists; a missing or
        // unreadable path leaves result null.
        if (requestCode == 129) {
            result = intent != null && intent.getData() != null ? intent.getData() : null;
            // 如果是拍照后的result
            if (result == null) {
                boolean isExist = false;
                String path = cameraImagePath;
                try {
                    File file = new File(path);
                    isExist = file.exists();

                } catch (Exception e) {
                }
                if (isExist) {
                    result = Uri.fromFile(new File(cameraImagePath));
                }
            }
            // For the multi-URI callback the camera answer is a one-element array, which holds
            // null when no image was found, and the method returns before the gallery handling
            // below.
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(new Uri[]{result});
                uploadMessageArray = null;
                return;
            } else if (uploadMessage == null) {
                return;
            }
        } else if (requestCode == 128) {
            // Code 128 is the gallery pick from selectPhoto; any other code returns without
            // answering the callbacks.
            result = intent != null ? intent.getData() : null;
        } else {
            return;
        }

        // Several items returned in ClipData fill the array first, but a non-null data string then
        // replaces it with a single URI; with no intent the callback receives null.
        if (uploadMessageArray != null) {
            Uri[] results = null;
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int j = 0; j < clipData.getItemCount(); j++) {
                        ClipData.Item item = clipData.getItemAt(j);
                        results[j] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }

    }

    /**
     * H5页面加载
     */
    public WebViewClient viewClient = new WebViewClient() {

        // Per-client state for bounce detection: when and where the previous page finished, and
        // whether that page was reached by a back step.
        long lastPageTime = 0;
        String lastPageUrl = "";
        boolean pendingGoBack = false;

        @Override
        public void onPageFinished(WebView view, String url) {

            // A page other than the two recorded back URLs ends any pending bounce check and
            // clears finishOnBack, so ordinary navigation restores normal back behaviour.
            if (url.equals(backTargetUrl) || url.equals(loadedUrl)) {

            } else {
                loadedUrl = "";
                backTargetUrl = "";
                finishOnBack = false;
            }

            // Bounce rule: the previous finish came from a back step onto backTargetUrl and,
            // within 500 ms, the page being left loads again. Example: back from B lands on A at
            // 1000 ms and A sends the view to B, finishing at 1300 ms; 300 is under 500, so
            // finishOnBack is set and the next back press closes the activity.
            if (pendingGoBack && url.equals(loadedUrl) && lastPageUrl.equals(backTargetUrl)) {
                long currPageTime = System.currentTimeMillis();
                if (currPageTime - lastPageTime < 500) {
                    finishOnBack = true;
                }
            }
            // goingBack is handed over and reset here, so only the page finishing right after a
            // back step counts as reached by back.
            pendingGoBack = goingBack;
            goingBack = false;
            lastPageTime = System.currentTimeMillis();
            lastPageUrl = url;
            super.onPageFinished(view, url);

            // On the cars home page and the car-management page with that stop status the history
            // is cleared, so back from them leaves the activity instead of returning to earlier
            // pages.
            if ((ApiConfig.BASE_URL + "cmmo_cars/#/home").equals(url) ||
                    url.startsWith(ApiConfig.BASE_URL + "cmmo_cars/#/carManage?stopStauts=4")) {
                webView.clearHistory();
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Dial links keep the text after the last slash as the number, e.g. tada:tel/123 dials
            // 123; ACTION_DIAL only fills in the dialer, and the link itself is not loaded in the
            // WebView.
            if (url.contains("tada:tel")) {

                telNumber = url.substring(url.lastIndexOf("/") + 1);
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber)));
                } catch (SecurityException e) {
                    e.printStackTrace();

                }
                return true;
            }

            // Custom-scheme links are consumed: the two exact OCR and CER URLs open
            // ScannerDocumentActivity with index 0 or 2 and close this page, and any other such
            // link is swallowed without loading. Only an ActivityNotFoundException falls through
            // to the default handling.
            if (url.contains("evledex://")) {

                try {
                    if (url.equals("evledex://intelligentoffice/h5?className=cloudScanOCR")) {
                        Intent intent = new Intent(view.getContext(), ScannerDocumentActivity.class);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                        finish();
                    }

                    if (url.equals("evledex://intelligentoffice/h5?className=cloudScanCER")) {
                        Intent intent = new Intent(view.getContext(), ScannerDocumentActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);
                        finish();
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    // 无法跳转时交给WebView处理
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);


        }
    };


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 104) {
            // 成功后执行操作
            EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // For the listed request codes openSettingsIfDenied receives the denied permissions; the
        // multi-URI callback is then answered with null whatever the code.
        if (requestCode == 102 || requestCode == 104
                || requestCode == 1000 || requestCode == 1001) {
            openSettingsIfDenied(this, perms);
        }

        // 释放文件选择回调，否则再次调用文件选择时无响应
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }

    /**
     * 点击取消权限申请
     *
     * @param view
     */
    private void onCameraPermissionCancel(View view) {
        resetFileCallbacks();
    }

    /**
     * Answers both chooser callbacks with null and forgets them; calling it again does nothing,
     * because each callback is checked for null first.
     */
    public final void resetFileCallbacks() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }

    /**
     * 存储拒绝后，取消申请
     *
     * @param view
     */
    private void onStoragePermissionCancel(View view) {

        resetFileCallbacks();
    }

    public PermissionApplyDialog permissionDialog;

    // ===============================权限==================================================================================================

    /**
     * 照相
     */
    @AfterPermissionGranted(1000)
    public void takePhoto() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (!EasyPermissions.hasPermissions(activity, CAMERA_PERMISSIONS)) {
            if (AppUtils2.canRequestPermission(CAMERA_PERMISSIONS[0])) {
                // 无相机权限
                permissionDialog = new PermissionApplyDialog(this, 1000);
                PermissionApplyDialog dialog = permissionDialog.setTitleRes(R.string.cls_permission_request)
                        .setContent(R.string.cls_permission_request_camera);
                dialog.confirmListener = this::onCameraPermissionClick;
                dialog.closeListener = this::onCameraPermissionCancel;
                dialog.show();
            } else {
                resetFileCallbacks();
            }

            return;
        }

        if (!EasyPermissions.hasPermissions(activity, STORAGE_PERMISSIONS)) {
            // 无存储权限
            if (AppUtils2.canRequestPermission(STORAGE_PERMISSIONS[0])) {
                permissionDialog = new PermissionApplyDialog(this, 1000);
                PermissionApplyDialog dialog = permissionDialog.setTitleRes(R.string.cls_permission_request)
                        .setContent(R.string.cls_permission_request_sdcard);
                dialog.confirmListener = this::onStoragePermissionClick;
                dialog.closeListener = this::onStoragePermissionCancel;
                dialog.show();
            } else {
                resetFileCallbacks();
            }
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture target lives in an AiOffice folder under the app's external cache, named
        // IMG_<current milliseconds>.jpg.
        File filePath = new File(getExternalCacheDir() + "/AiOffice/");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        cameraImagePath = filePath.getPath() + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File imgFile = new File(cameraImagePath);
        // From Android N a file URI handed to another app is rejected, so a FileProvider content
        // URI is passed instead; older versions get the plain file URI.
        Uri imgURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, AppUtils.getFileProviderAuthority(this), imgFile) : Uri.fromFile(imgFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
        // Request code 129 routes the result to the camera branch of onActivityResult, which reads
        // cameraImagePath.
        startActivityForResult(intent, 129);
    }

    private void onCameraPermissionClick(View v) {
        AppUtils2.requestPermissionsCompat(activity,
                1000, CAMERA_PERMISSIONS);
    }

    /**
     * Uses code 1000 like the camera request, so a grant re-runs takePhoto from the top.
     */
    private void onStoragePermissionClick(View v) {
        AppUtils2.requestPermissionsCompat(activity,
                1000, STORAGE_PERMISSIONS);
    }

    /**
     * Exposed as window.control. goBack closes the activity rather than stepping through history;
     * the finish is posted to a view so it runs on the UI thread, delayed 2000 ms when the opening
     * URL contains cmmo_feedback and immediate otherwise.
     */
    public class ControlJsBridge {
        @JavascriptInterface
        public void goBack() {
            titleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, (url != null && url.contains("cmmo_feedback")) ? 2000 : 0);
        }
    }

    /**
     * 供H5页面调用的的封装代码
     */
    public class AiOfficeJsBridge {

        @JavascriptInterface
        public void shareImageBase64(String url) {

        }

        @JavascriptInterface
        public void openImage4Url(String url) {

        }

        /**
         * 获取截屏图片的base64数据及宽高
         *
         * @return
         */
        @JavascriptInterface
        public String getShotImage4Base64() {


            int fileIndex = DefaultsHolder.DEFAULT_INDEX;
            String fileUrl = null;

            if (TextUtils.isEmpty(fileUrl)) {
                return null;
            }
            File file = new File(fileUrl);
            File cacheDir = AppUtils2.getAppContext().getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = AppUtils2.getAppContext().getCacheDir();
            }
            File resultFile = new File(cacheDir, "/temp.jpg");

            try {
                if (!resultFile.exists()) {
                    resultFile.getParentFile().mkdirs();
                } else {
                    resultFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(resultFile);
                // 将Bitmap压缩成JPEG编码，质量为100%存储
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel instead of four and drops alpha, which JPEG
                // cannot store anyway.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The sample size is the ceiling of the square root of the file size in whole 500
                // KB units, with integer division first: 3,000,000 bytes is 2929 KB, 5 units,
                // square root 2.24, so 3; files under 500 KB give 0, which the decoder treats as
                // 1.
                options.inSampleSize = (int) Math.ceil(Math.sqrt(file.length() / 1024 / 500));
                final Bitmap bm = BitmapFactory.decodeFile(file.getPath(), options);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                bm.recycle();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed decode or write nulls resultFile, which skips the Base64 step and leads
                // to the failure toast.
                resultFile = null;
            }
            final String filePath = resultFile != null ? resultFile.getAbsolutePath() : null;

            String base64 = null;
            if (!TextUtils.isEmpty(filePath)) {
                InputStream in = null;
                //先定义一个字节数组的缓冲区
                byte[] temp = null;
                // in.available() sizes the buffer for the temp file, and a single read fills it
                // before encoding.
                try {
                    //指定读取文件的位置
                    in = new FileInputStream(filePath);
                    //指定缓冲区的大小
                    temp = new byte[in.available()];
                    //将读取到的字节，放入字节数组里面
                    in.read(temp);
                    //转化为字符串输出
                    base64 = Base64.encodeToString(temp, Base64.NO_CLOSE);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (TextUtils.isEmpty(base64)) {
                // The toast is posted to the UI thread because bridge methods run on a background
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showLongToast("获取截屏图片失败");
                    }
                });

                return null;
            }


            Map<String, Object> resultMap = new HashMap<>();
            if (!TextUtils.isEmpty(base64)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the saved image's dimensions without allocating
                // pixels; they are returned next to the data so the page can size the image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);  //此时返回bm为空
                int outHeight = options.outHeight;
                int outWidth = options.outWidth;
                // A data-URI prefix is added unless the string already contains one.
                base64 = base64.contains("data:") ? base64 : "data:image/png;base64," + base64;
                resultMap.put("src", base64);
                resultMap.put("height", outHeight);
                resultMap.put("width", outWidth);

            }

            if (resultMap.size() > 0) {
                Gson gson = new Gson();
                // The page receives a JSON object with src, height and width keys.
                String resultStr = gson.toJson(resultMap);
                return resultStr;
            }
            return null;
        }

        /**
         * 将base64图片保存到系统相册
         *
         * @param base64 base64数据
         */
        @JavascriptInterface
        public void saveImage(String base64) {
            // The Base64 text is decoded to a bitmap, a new image row named IMG_<milliseconds>.jpg
            // is inserted into the shared media store, and the bitmap is re-encoded as JPEG at
            // quality 100 into that row's output stream.
            String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
            Context context = WebViewWithOneTitleActivity.this;
            byte[] bytes = Base64.decode(base64.toString().trim(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream os = null;
            try {
                os = context.getContentResolver().openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the method returns before the success toast; the finally block still
                // closes the stream.
                return;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showLongToast("保存成功!");
                }
            });
        }

        @JavascriptInterface
        public void openImage4Base64(String base64) {

        }

        @JavascriptInterface
        public void export(String font_url, String font_md5) {

        }

        @JavascriptInterface
        public void gotoScanERCode(String msg) {
        }

        @JavascriptInterface
        public void openUserInfo(String userIcon, String userName) {

        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void finish() {
            // Lets the page close the activity directly, skipping the history rules in handleBack.
            WebViewWithOneTitleActivity.this.finish();
        }

        /**
         * 获取当前手机app版本号和操作系统版本信息
         */
        @JavascriptInterface
        public String getPhoneInfo() {

            // Returns a JSON object with appVersion, model (manufacturer and model joined by a
            // space), systemVersion prefixed with android, and a semicolon-separated sdkDetails
            // string built around the app id.
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("appVersion", AppUtils.getVersionName(AppUtils2.getAppContext()));
            resultMap.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            resultMap.put("systemVersion", "android " + Build.VERSION.RELEASE);
            resultMap.put("sdkDetails", "1;AndroidComm;" + AppUtils.getAppId()
                    + ";cloud_scanner_Android_3.1.9.1");

            Gson gson = new Gson();
            String resultStr = gson.toJson(resultMap);
            return resultStr;
        }
    }
}
