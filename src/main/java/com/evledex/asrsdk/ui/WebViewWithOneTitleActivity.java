/*
 * Shows a URL in a WebView under a title bar and lets the page talk to the app through two
 * JavaScript bridges. A page file input goes through onShowFileChooser, a bottom popup, permission
 * dialogs and then the gallery or camera, and it comes back through onActivityResult to the stored
 * WebView callback. Each exit path answers that callback with a result or null and clears it. Page
 * microphone requests are held in pendingPermissionRequest until RECORD_AUDIO is granted or
 * refused. Back presses step through WebView history, and onPageFinished and handleBack share a
 * few fields that detect a back step which bounces straight forward again.
 */
package com.evledex.asrsdk.ui;

import pub.devrel.easypermissions.EasyPermissions;
import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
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

import ixbevio.BaseActivity;

import com.google.gson.Gson;
import com.evledex.asrsdk.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig2;
import unnamed.AppContext;
import unnamed.AsrUtils;
import unnamed.NeedsPermission;
import unnamed.PermissionApplyDialog;
import unnamed.PermissionHelper2;
import unnamed.ResourceUtils;
import unnamed.ScreenUtils;

public class WebViewWithOneTitleActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
  private static final String TAG = WebViewWithOneTitleActivity.class.getSimpleName();
  /**
   * Set from the TARGETURL extra in initViews, where a ticket query parameter may be appended;
   * initData loads it, and the back and bridge logic test its prefix and contents.
   */
  private String targetUrl;
  private String title;
  private WebView webView;
  private View layTitle;
  private View divider;
  private ImageView backButton;
  private TextView titleText;
  private TextView confirmButton;
  //选择照片的结果回调
  private ValueCallback<Uri> fileCallback;
  /**
   * Callback from onShowFileChooser. It is answered with URIs or null by onActivityResult,
   * handleFileChooserResult, cancelFileChooser, onPermissionsDenied or PopupDismissListener, and
   * each of these sets it back to null.
   */
  private ValueCallback<Uri[]> filePathCallback;
  //是不是弹窗点击选择了照片，好区分是点击其他区域弹窗消失的
  private boolean fromPopupClick = false;
  /**
   * Assigned this in onCreate; showPopupWindow and the permission helpers read it, so they must
   * not run before onCreate.
   */
  private Activity activity;
  private PopupWindow popupWindow;
  private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
  /**
   * Page microphone request held while RECORD_AUDIO is being asked for; it is granted in
   * onPermissionsGranted or denied by denyPendingPermissionRequest, then cleared.
   */
  private PermissionRequest pendingPermissionRequest;
  /**
   * The single permission dialog shown by selectPhoto or takePhoto; each of them dismisses the
   * previous one first.
   */
  private PermissionApplyDialog permissionDialog;

  private boolean hideTitle = false;
  private boolean reloadFlag = false;
  /**
   * Text taken from the last tada:tel link; methodRequiresPermission calls it.
   */
  private String phoneNumber = "";
  /**
   * Camera output file chosen in takePhoto; onActivityResult falls back to it when the camera
   * returns no data URI.
   */
  String photoPath;
  Uri tempUri = null;

  private String loadedUrl = "";
  /**
   * previousUrl is the page left by a back step from history index 1, and historyUrl is the page
   * at index 0. handleBack sets them, and onPageFinished clears them once any other page loads.
   */
  private String previousUrl = "";
  private String historyUrl = "";
  /**
   * When true, the next back press finishes the activity instead of calling goBack.
   */
  private boolean finishOnBack = false;
  /**
   * Raised by handleBack just before goBack and consumed by the next onPageFinished.
   */
  private boolean historyNavigating = false;
  public static void launch(Context context, String targetUrl) {
    Intent intent = new Intent(context, WebViewWithOneTitleActivity.class);
    intent.putExtra("TARGETURL", targetUrl);
    context.startActivity(intent);
  }

  /**
   * The given title overrides the page's own title in the bar, as onReceivedTitle and initData
   * show.
   */
  public static void launchWithTitle(Context context, String targetUrl, String title) {
    Intent intent = new Intent(context, WebViewWithOneTitleActivity.class);
    intent.putExtra("TARGETURL", targetUrl);
    intent.putExtra("TITLE", title);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.asr_activity_feedback_center_webview;
  }

  @SuppressLint("JavascriptInterface")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before showPopupWindow and the permission requests, which use this field as their
    // Activity.
    activity = this;
  }


  /**
   * Exposed to the page as window.control by initData.
   */
  public class ControlJsBridge {
    @JavascriptInterface
    public void goBack() {
      int delayMillis = 0;
      // Pages whose target URL contains cmmo_feedback close after 2000 ms; others close at once.
      if (targetUrl != null && targetUrl.contains("cmmo_feedback")) {
        delayMillis = 2000;
      }
      // 使用延迟时间来控制跳转
      titleText.postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, delayMillis);
    }
  }

  /**
   * Exposed to the page as window.AiOffice by initData.
   */
  public class AiOfficeJsBridge {
    @JavascriptInterface
    public void finish() {
      WebViewWithOneTitleActivity.this.finish();
    }
    @JavascriptInterface
    public String getShotImage4Base64() {
      Map<String, String> paramsMap = new HashMap<>();
      String src = null;
      paramsMap.put("src", src);
      return new Gson().toJson(paramsMap);
    }
    @JavascriptInterface
    public String getPhoneInfo() {
      // Returns a JSON object with appVersion, model (manufacturer plus model), systemVersion and
      // sdkDetails. sdkDetails joins four parts with semicolons: 1, AndroidSupper, the AsrUtils
      // result and the SDK version.
      Map<String, String> paramsMap = new HashMap<>();
      paramsMap.put("appVersion", AsrUtils.getVersionName(AppContext.getContext()));
      paramsMap.put("model", Build.MANUFACTURER + " " + Build.MODEL);
      paramsMap.put("systemVersion", "android " + Build.VERSION.RELEASE);
      paramsMap.put("sdkDetails", "1;AndroidSupper;" + AsrUtils.getAsrResult() + ";" + AppConfig2.SDK_VERSION);
      return new Gson().toJson(paramsMap);
    }
  }

  /**
   * Handles alerts, file inputs, microphone requests and titles for the page.
   */
  private WebChromeClient chromeClient = new WebChromeClient(){
    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
      // Confirms at once and returns true, so no alert dialog appears and the page's script
      // carries on.
      result.confirm();
      return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
      super.onProgressChanged(view, progress);
    }


    // For android 5.0+
    @Override
    public boolean onShowFileChooser(WebView mWebView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
      // Stores the callback and returns true, telling the WebView the app will answer it; the
      // popup is anchored to the title view.
      setFilePathCallback(filePathCallback);
      showPopupWindow(activity, titleText); // 弹窗显示选择图片或者拍照
      return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Any request that does not include audio capture is refused outright.
        if (!Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
          request.deny();
          return;
        }
        // Kept so that the permission result, which arrives later in onPermissionsGranted or
        // onPermissionsDenied, can answer the page.
        pendingPermissionRequest = request;
        for (String permission : request.getResources()) {
          switch (permission) {
            case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
              if (!EasyPermissions.hasPermissions(WebViewWithOneTitleActivity.this, Manifest.permission.RECORD_AUDIO)) {
                // Request code 104 ties this dialog, requestRecordAudioPermission and the two
                // permission callbacks together; the next button asks the system, and the close
                // button denies the page.
                PermissionApplyDialog dialog = new PermissionApplyDialog(WebViewWithOneTitleActivity.this, 104)
                        .setTitleRes(R.string.permission_request_audio)
                        .setContent(R.string.permission_ast_record);
                dialog.nextListener = view -> requestRecordAudioPermission(view);
                dialog.closeListener = view -> denyPendingPermissionRequest();
                dialog.show();
              }else{
                // Grants every resource in the request, not only audio, when RECORD_AUDIO is
                // already held.
                request.grant(request.getResources());
                pendingPermissionRequest = null;
              }
              break;
          }
        }
      } else {
        super.onPermissionRequest(request);
      }
    }

    private void requestRecordAudioPermission(View view) {
      ResourceUtils.getRationaleText(R.string.record_audio);
      PermissionHelper2.requestPermissions2(WebViewWithOneTitleActivity.this, 104, Manifest.permission.RECORD_AUDIO);

    }
    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      //优先使用传进来的值
      if (!TextUtils.isEmpty(WebViewWithOneTitleActivity.this.title)) {
        titleText.setText(WebViewWithOneTitleActivity.this.title);
      } else {
        titleText.setText(title);
      }
    }
  };
  private WebViewClient webViewClient = new WebViewClient() {
    // These three fields remember the previous onPageFinished call for the bounce check below.
    private long lastFinishedTime = 0;
    private String lastFinishedUrl = "";
    private boolean wasHistoryNavigating = false;
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }
    public void onPageFinished(WebView webView, String url) {
      // Loading any page other than the two recorded by handleBack ends the back-step tracking.
      if (!url.equals(getHistoryUrl()) && !url.equals(getPreviousUrl())) {
        setHistoryUrl("");
        setPreviousUrl("");
        setFinishOnBack(false);
      }
      // Example: handleBack at index 1 leaves page B for page A. When A finishes,
      // wasHistoryNavigating becomes true and lastFinishedUrl becomes A. If B finishes again
      // within 500 ms, A went straight forward to B, so the next back press finishes the activity.
      if (wasHistoryNavigating && url.equals(getPreviousUrl())
              && lastFinishedUrl.equals(getHistoryUrl())
              && (System.currentTimeMillis() - lastFinishedTime) < 500) {
        setFinishOnBack(true);
      }
      // Copied before clearing so the next call can tell whether this page load came from a back
      // step.
      wasHistoryNavigating = isHistoryNavigating();
      clearHistoryNavigating();
      lastFinishedUrl = url;
      lastFinishedTime = System.currentTimeMillis();
      super.onPageFinished(webView, url);
      //到达首页和管理列表页时清除历史记录
      if (url.equals(AppConfig2.BASE_URL + "cmmo-saas_cars/#/home")
              || (url.startsWith(AppConfig2.BASE_URL + "cmmo-saas_cars/#/carManage?stopStauts=4"))) {
        WebViewWithOneTitleActivity.this.webView.clearHistory();
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      // Links containing tada:tel open the dialer instead of loading. For example, a link ending
      // in /12345 dials 12345, the text after the last slash.
      if (url.contains("tada:tel")) {
        String tempNum = url.substring(url.lastIndexOf("/") + 1);
        phoneNumber = tempNum;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
        return true;
      }
      // Other URLs get the default handling.
      return super.shouldOverrideUrlLoading(view, url);
    }
  };

  /**
   * Returns the current index, or 0 for an empty list; handleBack records URLs only when it is 1.
   */
  private int getHistoryIndex() {
    WebBackForwardList backForwardList = webView.copyBackForwardList();
    if (backForwardList == null || backForwardList.getSize() == 0) {
      return 0;
    } else {
      return backForwardList.getCurrentIndex();
    }
  }

  /**
   * Returns the URL one entry behind the current one; handleBack calls it only at index 1, so it
   * reads entry 0.
   */
  private String getPreviousHistoryUrl() {
    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
    if (webBackForwardList != null && webBackForwardList.getSize() != 0) {
      WebHistoryItem item = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);
      if (item != null) {
        return item.getUrl();
      }
    }
    return null;
  }

  @Override
  public void initData() {
    titleText.setText("");
    if (!TextUtils.isEmpty(title)) {
      titleText.setText(title);
    }
    if (TextUtils.isEmpty(targetUrl)) {
      return;
    }
    if (hideTitle) {
      layTitle.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
    }
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(chromeClient);
    // The page reaches these as window.control and window.AiOffice.
    webView.addJavascriptInterface(new ControlJsBridge(), "control");
    webView.addJavascriptInterface(new AiOfficeJsBridge(), "AiOffice");
    
    WebSettings webSettings = webView.getSettings();
    webSettings.setBuiltInZoomControls(false);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSavePassword(false);
    webSettings.setSaveFormData(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setGeolocationEnabled(true);
    webSettings.setDomStorageEnabled(true);
    // Every load goes to the network and skips the HTTP cache.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    // setMixedContentMode exists from API 21, so on API 19 and 20 getMethod throws
    // NoSuchMethodException and the catch absorbs it; from API 21 on, mixed content loads in
    // compatibility mode.
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        Method m = WebSettings.class.getMethod("setMixedContentMode",
                int.class);
        if (m != null) {
          m.invoke(webView.getSettings(), WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.setWebContentsDebuggingEnabled(false);
    }
    webView.requestFocus();
    webView.loadUrl(targetUrl);
  }

  ValueCallback getFileCallback() {
    return fileCallback;
  }

  /**
   * Clears fileCallback; the return value is always null.
   */
  ValueCallback clearFileCallback() {
    this.fileCallback = null;
    return null;
  }

  /**
   * Static accessor that PopupDismissListener uses to read the flag.
   */
  static boolean isFromPopupClick(WebViewWithOneTitleActivity webViewWithOneTitleActivity) {
    return webViewWithOneTitleActivity.fromPopupClick;
  }

  boolean setFromPopupClick(boolean fromPopupClick) {
    this.fromPopupClick = fromPopupClick;
    return fromPopupClick;
  }

  ValueCallback getFilePathCallback() {
    return filePathCallback;
  }

  ValueCallback setFilePathCallback(ValueCallback filePathCallback) {
    this.filePathCallback = filePathCallback;
    return filePathCallback;
  }

  PopupWindow getPopupWindow() {
    return popupWindow;
  }


  @Override
  public void initViews() {
    Intent intent = getIntent();
    if (intent != null) {
      targetUrl = intent.getStringExtra("TARGETURL");
      if (!targetUrl.contains("userID")) {
        if (targetUrl.contains("?")) {
          if (!targetUrl.contains("ticket=")) {
            targetUrl = targetUrl + "&ticket=" + AsrUtils.getAudioPath();
          }
        } else {
          targetUrl = targetUrl + "?ticket=" + AsrUtils.getAudioPath();
        }
      }
      hideTitle = intent.getBooleanExtra("IS_HIDDEN_TITLE", false);
      reloadFlag = false;
      title = intent.getStringExtra("TITLE");
    }
  }

  @Override
  public void initPresenter() {
    webView = (WebView) findViewById(R.id.mainWebView);
    layTitle = findViewById(R.id.layTitle);
    divider = findViewById(R.id.line);
    backButton = (ImageView) findViewById(R.id.ivBack);
    backButton.setOnClickListener(WebViewWithOneTitleActivity.this);
    titleText = (TextView) findViewById(R.id.tvTitle);
    confirmButton = (TextView) findViewById(R.id.tvRightConfirm);
    confirmButton.setVisibility(View.GONE);
    confirmButton.setOnClickListener(WebViewWithOneTitleActivity.this);
  }

  private void setPreviousUrl(String url) {
    previousUrl = url;
  }

  private void setHistoryUrl(String url) {
    historyUrl = url;

  }

  private void setFinishOnBack(boolean finish) {
    finishOnBack = finish;
  }

  private boolean isHistoryNavigating() {
    return historyNavigating;
  }

  private void clearHistoryNavigating() {
    historyNavigating = false;
  }

  private String getHistoryUrl() {
    return historyUrl;
  }

  private String getPreviousUrl() {
    return previousUrl;
  }

  private void handleBack() {
    // A target starting with the aladdin index URL closes on back without walking its history.
    if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith(AppConfig2.BASE_URL + "cmmo-saas_aladdin/#/index")) {
      if (!isFinishing()) {
        finish();
      }
      return;
    }
    if (webView.canGoBack()) {
      // Set by onPageFinished after a back step bounced straight forward, so this press leaves
      // instead.
      if (finishOnBack) {
        finish();
      } else {
        String previousUrl = "";
        String historyUrl = "";
        int index = getHistoryIndex();
        // Only a step from index 1 to 0 is tracked. From deeper indexes both fields stay empty,
        // which onPageFinished treats as no tracking.
        if (index == 1) {
          previousUrl = webView.getUrl();
          historyUrl = getPreviousHistoryUrl();
        }
        setPreviousUrl(previousUrl);
        setHistoryUrl(historyUrl);
        historyNavigating = true;
        setFinishOnBack(false);
        webView.goBack();
      }
      return;
    }
    if (!isFinishing()) {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    handleBack();
  }

  @Override
  public void onClick(View v) {
    // The back arrow acts like the system back key; the confirm button just finishes.
    int id = v.getId();
    if (id == R.id.ivBack) {
      handleBack();
    } else if (id == R.id.tvRightConfirm) {
      finish();
    }
  }

  /**
   * Builds a new popup only when none is showing, so a second file request while the popup is open
   * only replaces the stored callback.
   */
  private void showPopupWindow(Activity activity, View v){
    final TextView tvPhoto, tvTakePhoto, tvCancel;
    Activity mActivity = getActivity();
    if (popupWindow == null || !popupWindow.isShowing()) {
      View contentView = LayoutInflater.from(mActivity).inflate(R.layout.asr_layout_pop_bottom_take_photo, null);
      popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setAnimationStyle(R.style.PopWindowAnim);
      // The dismiss listener restores opacity and, unless a button set fromPopupClick, cancels the
      // file request.
      popupWindow.setOnDismissListener(new PopupDismissListener(this, mActivity));
      tvPhoto = (TextView) contentView.findViewById(R.id.tvSelectPicture);
      tvTakePhoto = (TextView) contentView.findViewById(R.id.tvTakePhoto);
      tvCancel = (TextView) contentView.findViewById(R.id.cancle);
      tvPhoto.setOnClickListener(new SelectPictureListener(this));
      tvTakePhoto.setOnClickListener(new TakePhotoListener(this));
      tvCancel.setOnClickListener(new CancelPopupListener(this));
      // Placed at the bottom and raised by the navigation bar height so it sits above the bar.
      popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(mActivity));
      WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
      // Dims the activity to 60 percent opacity behind the popup; PopupDismissListener sets it
      // back to 1.
      lp.alpha = 0.6f;
      mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      mActivity.getWindow().setAttributes(lp);

    }

  }


  private Activity getActivity() {
    return activity;
  }

  /**
   * Calls phoneNumber directly; a SecurityException, raised when the call permission is missing,
   * is caught and printed.
   */
  @NeedsPermission(101)
  private void methodRequiresPermission() {
    //申请成功后拨打电话
    try {
      startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    } catch (SecurityException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    if (requestCode == 104) {
      if ((EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO))) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (pendingPermissionRequest != null) {
            pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
            pendingPermissionRequest = null;
          }
        }
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void denyPendingPermissionRequest() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pendingPermissionRequest != null) {
      pendingPermissionRequest.deny();
      pendingPermissionRequest = null;
    }
  }

  /**
   * The close buttons of the storage and camera dialogs each end the page's file request with
   * null.
   */
  private void cancelSdcardFromTakePhoto(View view) {
    cancelFileChooser();
  }

  /**
   * Code 1000 marks requests from the camera flow and 1001 requests from the gallery flow.
   */
  private void requestSdcardFromTakePhoto(View view) {
    ResourceUtils.getRationaleText(R.string.sdcard);
    PermissionHelper2.requestPermissions2(activity, 1000, STORAGE_PERMISSIONS);
  }

  private void cancelCameraPermission(View view) {
    cancelFileChooser();
  }

  private void requestCameraPermission(View view) {
    ResourceUtils.getRationaleText(R.string.camera);
    PermissionHelper2.requestPermissions2(activity, 1000, CAMERA_PERMISSIONS);
  }

  private void cancelSdcardFromSelect(View view) {
    cancelFileChooser();
  }

  private void requestSdcardFromSelect(View view) {
    ResourceUtils.getRationaleText(R.string.sdcard);
    PermissionHelper2.requestPermissions2(activity, 1001, STORAGE_PERMISSIONS);
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    if (requestCode == 104) {
      denyPendingPermissionRequest();
    }
    switch (requestCode) {
      case 102:
      case 104:
      case 1000:
      case 1001:
        goToAppSettingsIfDenied(this, perms);
        break;
    }
    if (filePathCallback != null) {
      filePathCallback.onReceiveValue(null);
      filePathCallback = null;
    }
  }

  @NeedsPermission(1001)
  public void selectPhoto() {
    // Only one permission dialog is kept, so an earlier one is closed before a new one may be
    // shown.
    if (permissionDialog != null) {
      permissionDialog.dismiss();
      permissionDialog = null;
    }
    if (!EasyPermissions.hasPermissions(activity, STORAGE_PERMISSIONS)) {
      permissionDialog = new PermissionApplyDialog(WebViewWithOneTitleActivity.this, 1001)
              .setTitleRes(R.string.permission_request_sdcard)
              .setContent(R.string.permission_question_sdcard);
      permissionDialog.nextListener = this::requestSdcardFromSelect;
      permissionDialog.closeListener = view -> cancelSdcardFromSelect(view);

      permissionDialog.show();
    } else {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_picture)), 128);
    }
  }

  @NeedsPermission(1000)
  public void takePhoto() {
    if (permissionDialog != null) {
      permissionDialog.dismiss();
      permissionDialog = null;
    }
    if (!EasyPermissions.hasPermissions(activity, CAMERA_PERMISSIONS)) {
      permissionDialog = new PermissionApplyDialog(WebViewWithOneTitleActivity.this, 1000)
              .setTitleRes(R.string.permission_request_camera)
              .setContent(R.string.permission_home_camera);
      permissionDialog.nextListener = this::requestCameraPermission;
      permissionDialog.closeListener = view -> cancelCameraPermission(view);

      permissionDialog.show();
    } else {
      if (!EasyPermissions.hasPermissions(activity, STORAGE_PERMISSIONS)) {
        permissionDialog = new PermissionApplyDialog(WebViewWithOneTitleActivity.this, 1000)
                .setTitleRes(R.string.permission_request_sdcard)
                .setContent(R.string.permission_question_sdcard);
        permissionDialog.nextListener = this::requestSdcardFromTakePhoto;
        permissionDialog.closeListener = view -> cancelSdcardFromTakePhoto(view);

        permissionDialog.show();
      } else {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Output goes to an AiOffice folder on external storage, created if absent, in a file
        // named IMG_ followed by the current time in milliseconds and .jpg.
        File file = new File(Environment.getExternalStorageDirectory() + "/AiOffice/");
        if (!file.exists()) {
          file.mkdirs();
        }
        photoPath = file.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
        File tempFile = new File(photoPath);
        // From API 24 a file URI handed to another app is rejected, so a FileProvider content URI
        // is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          tempUri = FileProvider.getUriForFile(WebViewWithOneTitleActivity.this, AppConfig2.FILE_PROVIDER_AUTHORITY, tempFile);
        } else {
          tempUri = Uri.fromFile(tempFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(intent, 129);
      }
    }
  }

  /**
   * Request codes 128 (gallery) and 129 (camera) come from selectPhoto and takePhoto.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // There is nothing to answer if the page's request was already ended, for example by the
    // dismiss listener.
    if (this.fileCallback == null && this.filePathCallback == null) return;
    // A cancelled or failed picker ends the page request with null so the input can be used again.
    if (resultCode != RESULT_OK) {
      if (filePathCallback != null) {
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
      }
      if (fileCallback != null) {
        fileCallback.onReceiveValue(null);
        fileCallback = null;
      }
      return;
    }
    if (requestCode == 129) {
      // Prefers a URI returned in the intent and otherwise uses photoPath if the camera wrote that
      // file. If neither exists, the page receives an array holding one null.
      Uri result = data != null && data.getData() != null ? data.getData() : null;
      if (result == null) {
        if (fileExists(photoPath)) {
          result = Uri.fromFile(new File(photoPath));
        }
      }
      if (filePathCallback != null) {
        filePathCallback.onReceiveValue(new Uri[]{result});
        filePathCallback = null;
      } else if (fileCallback != null) {
        fileCallback.onReceiveValue(result);
        fileCallback = null;
      }
    } else if (requestCode == 128) {
      // The gallery result goes to filePathCallback through handleFileChooserResult, or else the
      // single URI goes to fileCallback.
      Uri result = data != null ? data.getData() : null;
      if (this.filePathCallback != null) {
        handleFileChooserResult(data);
      } else {
        if (fileCallback != null) {
          fileCallback.onReceiveValue(result);
          fileCallback = null;
        }
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleFileChooserResult(Intent intent) {
    Uri[] results = null;
    if (intent != null) {
      String dataString = intent.getDataString();
      ClipData clipData = intent.getClipData();
      if (clipData != null) {
        results = new Uri[clipData.getItemCount()];
        for (int i = 0; i < clipData.getItemCount(); i++) {
          ClipData.Item item = clipData.getItemAt(i);
          results[i] = item.getUri();
        }
      }
      // Example: three picks in clip data and no data string give three URIs, while a data string
      // gives one.
      if (dataString != null) {
        results = new Uri[]{Uri.parse(dataString)};
      }
    }
    if (filePathCallback != null) {
      filePathCallback.onReceiveValue(results);
      filePathCallback = null;
    }
  }

  /**
   * Returns false rather than throwing when the path is null or File.exists fails, for example
   * before takePhoto has set photoPath.
   */
  public static boolean fileExists(String path) {
    boolean exists;
    try {
      exists = new File(path).exists();
    } catch (Exception e) {
      return false;
    }
    return exists;
  }

  /**
   * Answers both callbacks with null and clears them, which ends the page's file request.
   */
  private void cancelFileChooser() {
    if (fileCallback != null) {
      fileCallback.onReceiveValue(null);
      fileCallback = null;
    }
    if (filePathCallback != null) {
      filePathCallback.onReceiveValue(null);
      filePathCallback = null;
    }
  }
}
