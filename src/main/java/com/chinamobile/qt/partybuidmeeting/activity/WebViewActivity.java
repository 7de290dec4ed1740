/*
 * Hosts a web page in a WebView and exposes an object named android to its scripts, through which
 * the page asks the app to download a file, save an image or upload local files. Bridge methods
 * are called on a WebView background thread, so each passes its work to the UI thread with
 * runOnUiThread. An upload parses a JSON list of local paths and sends one multipart POST per file
 * to the server's file/upload address with the user token. Each request gets a callback object
 * chosen by the upload kind, and every callback of a batch shares the same counters, lists and
 * loading dialog. The static notify methods and handleUploadFailure take the activity as an
 * argument, so code outside it can call page functions by name.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chinamobile.qt.partybuidmeeting.entity.UploadFile;
import com.chinamobile.qt.partybuidmeeting.entity.UploadShykFiles;
import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;
import com.chinamobile.qt.partybuidmeeting.utils.CheckVersionManager;
import com.chinamobile.qt.partybuidmeeting.utils.NewOKHttpManager;
import com.chinamobile.qt.partybuidmeeting.utils.OkHttpCallBack;
import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;
import com.chinamobile.qt.partybuidmeeting.utils.WeiboDialogUtils;
import com.google.gson.Gson;
import com.zhongyizhihui.dangjianyun.release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import unnamed.MessageToaster;

/**
 * H5 页面：页面通过 window.android 调用保存文件、保存图片和上传，结果通过 JS 回调交给页面
 */
public class WebViewActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    /**
     * Upload kinds choose which callback class handles each file's response; UPLOAD_URL also skips
     * the loading dialog.
     */
    private static final int UPLOAD_TYPED = 0;
    private static final int UPLOAD_TOAST = 1;
    private static final int UPLOAD_PLAIN = 2;
    private static final int UPLOAD_URL = 3;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Scripts reach H5Bridge as window.android; only methods marked @JavascriptInterface can
        // be called from the page.
        webView.addJavascriptInterface(new H5Bridge(), "android");
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 页面调用的方法
     */
    public class H5Bridge {
        @JavascriptInterface
        public void downloadFile(String url, String fileName) {
            runOnUiThread(() -> new CheckVersionManager(WebViewActivity.this, false).downloadH5File(url, fileName));
        }

        @JavascriptInterface
        public void saveImage(String url, String imgName) {
            runOnUiThread(() -> new CheckVersionManager(WebViewActivity.this, false).downloadImage(url, imgName));
        }

        /** 三会一课文件，带上文件类型 */
        @JavascriptInterface
        public void uploadMeetingFiles(String filesJson, String fileType) {
            // The file type is saved under meeting_file_type before any request is made, so it is
            // already stored when the responses come back.
            PrefUtils.putString(WebViewActivity.this, "meeting_file_type", fileType);
            upload(filesJson, UPLOAD_TYPED);
        }

        @JavascriptInterface
        public void uploadFiles(String filesJson) {
            upload(filesJson, UPLOAD_TOAST);
        }

        @JavascriptInterface
        public void uploadFile(String filesJson) {
            upload(filesJson, UPLOAD_PLAIN);
        }

        @JavascriptInterface
        public void uploadRecording(String path) {
            // A single path is wrapped into the same list shape the other upload methods receive
            // as JSON, then serialized so it goes through upload like them.
            UploadFile recording = new UploadFile();
            recording.setPath(path);
            UploadShykFiles files = new UploadShykFiles();
            files.setUploadFile(Collections.singletonList(recording));
            upload(new Gson().toJson(files), UPLOAD_URL);
        }

        private void upload(String filesJson, int kind) {
            // Parsing happens on the bridge thread and only the upload start moves to the UI
            // thread; malformed JSON makes Gson throw here, before any request is built.
            UploadShykFiles shykFiles = new Gson().fromJson(filesJson, UploadShykFiles.class);
            runOnUiThread(() -> uploadShykFiles(shykFiles, kind));
        }
    }

    /**
     * 逐个上传文件，全部完成后由回调通知页面
     */
    private void uploadShykFiles(UploadShykFiles shykFiles, int kind) {
        // One-element arrays let all callback objects of this batch hold the same mutable counts;
        // they also share the list, the result object and the dialog.
        int[] finishedCount = {0};
        int[] successCount = {0};
        List<UploadFile> uploadedFiles = new ArrayList<>();
        UploadShykFiles resultFiles = new UploadShykFiles();
        // No loading dialog for a recording or an empty list; an empty list also sends no request,
        // so no callback ever runs for it.
        Dialog dialog = kind == UPLOAD_URL || shykFiles.getUploadFile().isEmpty() ? null : WeiboDialogUtils.createLoadingDialog(this, "上传中...");
        for (UploadFile uploadFile : shykFiles.getUploadFile()) {
            File file = new File(uploadFile.getPath());
            // The form field is named file, its filename is percent-encoded with Uri.encode, and
            // the body is the file's bytes typed application/octet-stream.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", Uri.encode(file.getName()),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            // file/upload is appended directly to the setting_host_server resource, so that value
            // must end with a slash.
            Request request = new Request.Builder().url(getString(R.string.setting_host_server) + "file/upload")
                    .header("token", MyApplication.userToken).post(body).build();
            OkHttpCallBack callBack;
            if (kind == UPLOAD_TYPED) {
                callBack = new UploadCallbackTyped(this, finishedCount, shykFiles, dialog, successCount, uploadedFiles, resultFiles);
            } else if (kind == UPLOAD_TOAST) {
                callBack = new UploadCallbackToast(this, finishedCount, shykFiles, dialog, successCount, uploadedFiles, resultFiles);
            } else if (kind == UPLOAD_PLAIN) {
                callBack = new UploadCallbackPlain(this, finishedCount, shykFiles, dialog, successCount, uploadedFiles, resultFiles);
            } else {
                callBack = new UploadCallbackUrl(this, finishedCount, successCount, uploadedFiles, shykFiles, resultFiles);
            }
            NewOKHttpManager.getInstance().enqueue(request, callBack);
        }
    }

    public static void notifyH5FilesNameCallback(WebViewActivity activity, UploadShykFiles files) {
        activity.callPage("filesNameCallback", new Gson().toJson(files));
    }

    public static void notifyH5RefreshCallback(WebViewActivity activity, UploadShykFiles files) {
        activity.callPage("refreshCallback", new Gson().toJson(files));
    }

    /**
     * Gson turns the URL into a quoted JSON string, so a fileUrl of a/b.pdf becomes the call
     * uploadResultCallback("a/b.pdf").
     */
    public static void notifyH5UploadResultCallback(WebViewActivity activity, String fileUrl) {
        activity.callPage("uploadResultCallback", new Gson().toJson(fileUrl));
    }

    public static void notifyRecordingUrlCallback(WebViewActivity activity, String fileUrl) {
        activity.callPage("recordingUrlCallback", new Gson().toJson(fileUrl));
    }

    /**
     * 一个文件上传失败：全部文件都有结果后关闭弹窗并提示
     */
    public static void handleUploadFailure(WebViewActivity activity, int[] finishedCount,
                                           UploadShykFiles shykFiles, Dialog dialog, Exception e) {
        // Acts only when the finished count equals the number of files, that is on the last result
        // of the batch; it reads the count without changing it, so the caller must count this
        // result first.
        if (finishedCount[0] == shykFiles.getUploadFile().size()) {
            WeiboDialogUtils.closeDialog(dialog);
            MessageToaster.getInstance(activity).showToast("文件上传失败");
        }
    }

    private void callPage(String function, String argument) {
        // Produces a call such as filesNameCallback({...}) and ignores the script's return value;
        // evaluateJavascript has to run on the UI thread.
        webView.evaluateJavascript("javascript:" + function + "(" + argument + ")", null);
    }
}
