/*
 * Checks a server-hosted version.json against the installed version name and, when the server's is
 * newer, shows an update popup whose confirm button downloads the APK and hands it to the
 * installer. It also saves arbitrary files into the public Documents folder and images into the
 * system gallery. Each download shows a ProgressDialog held in one shared field, copies the body
 * on a background thread, then posts a what-code Message to the handler, which dismisses that
 * dialog and toasts or installs. isClick decides whether failures and the up-to-date result are
 * shown to the user or only logged.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.chinamobile.qt.partybuidmeeting.base.view.CustomFullScreenOneButtonPopup;
import com.chinamobile.qt.partybuidmeeting.base.view.CustomFullScreenTwoButtonPopup;
import com.chinamobile.qt.partybuidmeeting.http.httpException.ExceptionHandler;
import com.chinamobile.qt.partybuidmeeting.http.response.VersionResponse;
import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;
import com.google.gson.Gson;
import com.zhongyizhihui.dangjianyun.release.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import unnamed.LogUtil2;
import unnamed.HostToastUtil;

//更新
public class CheckVersionManager {
     private final String TAG = "update error";
    private final String NOFILEIDERROR = "必要参数为空";
    private final String TI_SHI = "提示";
    private Activity context;
    private String app_name;
    /**
     * True when the user started the check by hand; only then are the failure toasts and the
     * "already latest" popup shown.
     */
    private boolean isClick;
    private ExceptionHandler exceptionHandler;
    private static String down_url;
    /**
     * Message codes for the handler, paired per download kind: 0/1 for the APK, 2/3 for Documents
     * files, 4/5 for gallery images.
     */
    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;
    private static final int DOWN_H5_OK = 2;
    private static final int DOWN_H5_ERROR = 3;
    private static final int DOWN_PIC_OK = 4;
    private static final int DOWN_PIC_ERROR = 5;
    /**
     * Shared by all three download kinds; each call overwrites it, so the handler always dismisses
     * the dialog assigned most recently.
     */
    private ProgressDialog progressDialog;
    private String testString;
    private ProgressBar progressBar;
    /**
     * File-system path of the last image saved to the gallery, looked up from its MediaStore uri.
     */
    private String realPathFromUri;
    private Dialog dialog;

    /**
     * app_name is the base name of the downloaded APK, so every update writes the same
     * app_release.apk in getFilesDir().
     */
    public CheckVersionManager(Activity context, boolean isClick) {
	this.context = context;
	this.isClick = isClick;
	app_name = "app_release";
	exceptionHandler = new ExceptionHandler(context);
    }

    /**
     * 检查更新
     */
    public void checkServerVersion() {
	// The URL is the host string resource plus a fixed path; when context is null the application
	// instance supplies resources, a fallback repeated throughout the class.
	Request request = new Request.Builder().url((context == null ? MyApplication.getInstance() : context).getString(R.string.setting_host_server) + "appdownload/android/saasapp/version/version.json").get().build();
	NewOKHttpManager.getInstance().enqueue(request, new OkHttpCallBack() {
	    @Override
	    public void onError(Call call, Exception e) {
		// An automatic check fails silently; only a user-triggered one toasts.
		if (isClick) {
		    HostToastUtil.getInstance().show("检查更新失败");
		}
	    }

	    @Override
	    public void onResponse(Object result) {
		// A null body is dropped without any message, even for a manual check.
		if (result == null) {
		    return;
		}
		VersionResponse response = new VersionResponse();
		// The body arrives as an Object and is parsed as JSON from its toString().
		String str = result.toString();
		try {
		    response = new Gson().fromJson(str, VersionResponse.class);
		    if (response != null && response.getAndroid() != null) {
			String versionCode = response.getAndroid().getVersionName();
			boolean isForce = response.getAndroid().isIsForce();
			String releaseNote = response.getAndroid().getReleaseNote();
			String downloadUrl = response.getAndroid().getFilePath(); //下载路径
			// Without a file path or a version name the check ends with only a log entry, whether
			// or not the user asked for it.
			if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(versionCode)) {
			    LogUtil2.e(TAG, NOFILEIDERROR);
			    return;
			}

			//更新日志
			if (TextUtils.isEmpty(releaseNote)) {
			    (context == null ? MyApplication.getInstance() : context).getString(R.string.find_new_apk);
			}
			//获取当前app的版本
			String localVersion = DeviceUtil.getVersionName(context == null ? MyApplication.getInstance() : context);
			// The server version name is stored before comparing, so it is saved even when no
			// update follows.
			PrefUtils.putString(context == null ? MyApplication.getInstance() : context, "serverVersionName", versionCode);
			// compareVersion returns 1, 0 or -1: server 2.1.0 against local 2.0.9 gives 1 and
			// opens an update popup, while equal or older versions fall to the else branch. A null
			// local version makes the comparison throw, which lands in the catch below.
			int compareResult = DeviceUtil.compareVersion(versionCode, localVersion);
			if (compareResult > 0) {
			    // Forced update: one confirm button, and the popup ignores back presses and
			    // outside touches, so the only way forward is to start the download.
			    if (isForce) {
				//判断本地版本和服务器版本
				CustomFullScreenOneButtonPopup customFullScreenPopup = new CustomFullScreenOneButtonPopup(context == null ? MyApplication.getInstance() : context);
				customFullScreenPopup.setContent("检测到新版本" + versionCode + "，是否更新？");
				String finalDownloadUrl = downloadUrl;
				customFullScreenPopup.setOnConfirmListener(new OnConfirmListener() {
				    @Override
				    public void onConfirm() {
					downloadFile(finalDownloadUrl);
				    }
				});
				new XPopup.Builder(context == null ? MyApplication.getInstance() : context)
					    .dismissOnBackPressed(false)
					    .dismissOnTouchOutside(false)
					    .asCustom(customFullScreenPopup)
					    .show();
			    } else {
				//判断本地版本和服务器版本
				CustomFullScreenTwoButtonPopup customFullScreenPopup = new CustomFullScreenTwoButtonPopup(context == null ? MyApplication.getInstance() : context);
				customFullScreenPopup.setContent("检测到新版本" + versionCode + "，是否更新？");
				customFullScreenPopup.setConfirmText("立即更新");
				String finalDownloadUrl = downloadUrl;
				// Optional update: two buttons, and the cancel listener is empty, so declining
				// starts nothing.
				customFullScreenPopup.setListener(new OnConfirmListener() {
				    @Override
				    public void onConfirm() {
					downloadFile(finalDownloadUrl);
				    }
				}, new OnCancelListener() {
				    @Override
				    public void onCancel() {

				    }
				});
				new XPopup.Builder(context == null ? MyApplication.getInstance() : context)
					    .asCustom(customFullScreenPopup)
					    .show();
			    }
			} else {
			    //判断本地版本和服务器版本
			    CustomFullScreenOneButtonPopup customFullScreenPopup = new CustomFullScreenOneButtonPopup(context == null ? MyApplication.getInstance() : context);
			    customFullScreenPopup.setContent("已是最新版本");
			    customFullScreenPopup.setOnConfirmListener(new OnConfirmListener() {
				@Override
				public void onConfirm() {

				}
			    });
			    // The up-to-date popup is built every time but shown only when the user asked for
			    // the check.
			    if (isClick) {
				new XPopup.Builder(context == null ? MyApplication.getInstance() : context)
					    .asCustom(customFullScreenPopup)
					    .show();
			    }
			}
		    } else {
			LogUtil2.e(TAG, NOFILEIDERROR);
		    }
		} catch (Exception e) {
		    // Any parse or comparison exception is logged; the user sees a toast only for a manual
		    // check.
		    LogUtil2.e(TAG, e.toString());
		    if (isClick) {
			HostToastUtil.getInstance().show("检查更新失败");
		    }
		}
	    }
	});
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url) {
	// 新版本下载提示框
	progressDialog = new ProgressDialog(context);
	// Horizontal style so that writeFile can drive a 0–100 percentage bar.
	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	// Not cancelable by the user; the dialog stays until the handler gets DOWN_OK or DOWN_ERROR.
	progressDialog.setCancelable(false);
	progressDialog.setCanceledOnTouchOutside(false);
	progressDialog.setMessage("下载中,请稍后...");
	progressDialog.show();
	OkHttpClient client = new OkHttpClient();
	OkHttpClient client2 =  client.newBuilder().connectTimeout(15, TimeUnit.SECONDS)
				.build();
	Request request = new Request.Builder().url(url).addHeader("Connection","close").build();
	// OkHttp runs these callbacks on its own threads, so every outcome is passed to the handler as
	// a Message instead of touching the dialog here.
	client.newCall(request).enqueue(new Callback() {
	    @Override
	    public void onFailure(Call call, IOException e) {
		Message message = new Message();
		message.what = DOWN_ERROR;
		handler.sendMessage(message);
		e.printStackTrace();
		LogUtil2.e("downloadFile error", e.toString());
	    }

	    @Override
	    public void onResponse(Call call, Response response) throws IOException {
		// writeFile copies the body on a separate thread and reports both success and failure,
		// including a non-2xx status, through the handler.
		new Thread(new Runnable() {
		    @Override
		    public void run() {
			writeFile(response, url);
		    }
		}).start();
	    }
	});
    }

    /**
     * 下载H5文件
     */
    public void downloadH5File(String url, String fileId) {
	// Same flow as downloadFile but reporting DOWN_H5_OK or DOWN_H5_ERROR; the dialog keeps its
	// default style, and writeH5File sets its max and progress in bytes.
	progressDialog = new ProgressDialog(context);
	progressDialog.setCancelable(false);
	progressDialog.setCanceledOnTouchOutside(false);
	progressDialog.setMessage("正在保存到手机");
	progressDialog.show();
	OkHttpClient client = new OkHttpClient();
	OkHttpClient client2 =  client.newBuilder().connectTimeout(15, TimeUnit.SECONDS)
				.build();
	Request request = new Request.Builder().url(url).addHeader("Connection","close").build();
	client.newCall(request).enqueue(new Callback() {
	    @Override
	    public void onFailure(Call call, IOException e) {
		Message message = new Message();
		message.what = DOWN_H5_ERROR;
		handler.sendMessage(message);
		e.printStackTrace();
		LogUtil2.e("downloadH5File error", e.toString());
	    }

	    @Override
	    public void onResponse(Call call, Response response) throws IOException {
		new Thread(new Runnable() {
		    @Override
		    public void run() {
			// fileId becomes the file name inside the public Documents folder.
			writeH5File(response, url, fileId);
		    }
		}).start();
	    }
	});
    }

    /**
     * 下载图片
     */
    public void downloadImage(String url, String imgName) {
	progressDialog = new ProgressDialog(context);
	progressDialog.setCancelable(false);
	progressDialog.setCanceledOnTouchOutside(false);
	progressDialog.setMessage("正在保存到相册");
	progressDialog.show();
	Request request = new Request.Builder().url(url).build();
	OkHttpClient client = new OkHttpClient();
	client.newCall(request).enqueue(new Callback() {
	    @Override
	    public void onFailure(Call call, IOException e) {
		// The two-second pause runs on the OkHttp callback thread and delays the error toast.
		try {
		    Thread.sleep(2000);
		} catch (InterruptedException ev) {
		    ev.printStackTrace();
		}
		Message message = new Message();
		message.what = DOWN_PIC_ERROR;
		handler.sendMessage(message);
		e.printStackTrace();
		LogUtil2.e("downloadPicture error", e.toString());
	    }

	    @Override
	    public void onResponse(Call call, Response response) throws IOException {
		// Only a 2xx response that decodes to a Bitmap is saved; a bad status or an undecodable
		// body both report DOWN_PIC_ERROR. saveImageToGallery runs on this callback thread and
		// posts its own result.
		if (response.isSuccessful()) {
		    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
		    if (bitmap != null) {
			saveImageToGallery(bitmap, imgName);
			return;
		    }
		}
		Message message = new Message();
		message.what = DOWN_PIC_ERROR;
		handler.sendMessage(message);
	    }
	});
    }

    /**
     * 获取文件路径
     */
    private File getDownloadFileDir() {
	File downloadFileDir = null;
	// Returns null after a toast when external storage is not mounted; otherwise returns <external
	// root>/<package name>/DownloadNewVersionApk, creating it if missing.
	String state = Environment.getExternalStorageState();

	if (Environment.MEDIA_MOUNTED.equals(state)) {
	    Context contextt;
	    if (context == null) {
                  contextt = MyApplication.getInstance();
	    } else {
		contextt = context;
	    }

	    String downloadPath = Environment.getExternalStorageDirectory() + File.separator + contextt.getPackageName();
	    downloadFileDir = new File(downloadPath + File.separator + "DownloadNewVersionApk");
	    if (!downloadFileDir.exists()) {
		downloadFileDir.mkdirs();
	    }
	} else {
	    HostToastUtil.getInstance().show("SDCard不存在或者写保护");
	}
	return downloadFileDir;
    }

    private String getRealPathFromUri(Context context, Uri uri) {
	String[] projection = {MediaStore.Images.Media.DATA};
	// Reads the DATA column of the first row for the uri; the only caller wraps this in a catch,
	// so a missing row or column just skips the gallery refresh.
	Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
	try {
	    int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
	    cursor.moveToFirst();
	    String imagePath = cursor.getString(columnIndex);


	    return imagePath;
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
    }

    /**
     * Runs on a worker thread: removes any earlier APK, streams the body into getFilesDir() in 2
     * KB chunks and updates the dialog after each chunk.
     */
    private void writeFile(Response response, String url) {
	int size = 0;
	byte[] data = new byte[1024 * 2];
	InputStream is = null;
	FileOutputStream fos = null;
	is = response.body().byteStream();
	File fileCache = new File(context.getFilesDir()+ File.separator +  app_name +".apk");
	if (fileCache.exists()){
	    fileCache.delete();
	}
	File file = new File(context.getFilesDir(), app_name + ".apk");
	long count = 0;
	int barMax = 100;
	// The bar runs from 0 to 100, and progress is the percentage of contentLength received so far.
	progressDialog.setMax(barMax);
	// Worked example: 5,120 of 10,240 bytes gives 50.0, so progress 50; Math.min holds it at 100
	// if more bytes arrive than announced. contentLength is -1 when the server sends no length.
	final long fileSize = response.body().contentLength();
	try {
	    // A non-2xx status becomes an IOException so it takes the same DOWN_ERROR path as a
	    // network failure.
	    if (!response.isSuccessful()) {
		throw new IOException("HTTP " + response.code());
	    }
	    fos = new FileOutputStream(file);
	    while ((size = is.read(data)) != -1) {
		count += size;
		final long finalCount = count;
		fos.write(data, 0, size);
		// The dialog is updated only on the UI thread; finalCount captures this chunk's total
		// because count keeps changing.
		context.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			double value = finalCount * 100.0 / fileSize;
			int progress = Math.min((int) value, barMax);
			progressDialog.setProgress(progress);//设置进度动画
		    }
		});
	    }
	    fos.flush();
	    fos.close();
	    is.close();
	    Message message = new Message();
	    message.what = DOWN_OK;
	    // The absolute path travels in msg.obj, and the handler passes it to installPackage.
	    message.obj = file.getAbsolutePath();
	    handler.sendMessage(message);
	    LogUtil2.e("downloadAPK success", "download success");
	} catch (IOException ex) {
	    Message message = new Message();
	    message.what = DOWN_ERROR;
	    handler.sendMessage(message);
	    ex.printStackTrace();
	    LogUtil2.e("downloadAPK error", ex.toString());
	} finally {
	    // Runs on both paths, closing the body and the file; closing fos a second time after
	    // success has no effect.
	    response.body().close();
	    if (fos != null) {
		try {
		    fos.close();
		} catch (IOException ignored) {
		}
	    }
	}
    }

    private void writeH5File(Response response, String url, String fileId) {
	int size = 0;
	byte[] data = new byte[1024 * 2];
	InputStream is = null;
	FileOutputStream fos = null;
	is = response.body().byteStream();
	File file = null;
	// The target is the shared public Documents directory, not app-private storage.
	File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
	file = new File(documentsDir, fileId);

	long count = 0;
	try {
	    if (!response.isSuccessful()) {
		throw new IOException("HTTP " + response.code());
	    }
	    // Canonical paths resolve ".." and links, so a fileId such as "../x" whose resolved path
	    // leaves Documents throws and reports DOWN_H5_ERROR before any file is opened.
	    String documentsPath = documentsDir.getCanonicalPath() + File.separator;
	    if (!file.getCanonicalPath().startsWith(documentsPath)) {
		throw new IOException("invalid file name: " + fileId);
	    }
	    fos = new FileOutputStream(file);
	    while ((size = is.read(data)) != -1) {
		count += size;
		final long finalCount = count;
		fos.write(data, 0, size);
		context.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			// Max and progress are byte counts cast to int, and contentLength is read again on
			// every chunk.
			progressDialog.setMax((int) response.body().contentLength());
			progressDialog.setProgress((int) finalCount);
		    }
		});
	    }
	    fos.flush();
	    fos.close();
	    is.close();


	    // Both success and error wait two seconds on the worker thread before reporting.
	    try {
		Thread.sleep(2000);
	    } catch (InterruptedException ev) {
		ev.printStackTrace();
	    }
	    Message message = new Message();
	    message.what = DOWN_H5_OK;
	    message.obj = file.getAbsolutePath();
	    handler.sendMessage(message);
	    LogUtil2.e("downloadH5File success", "download success");
	} catch (IOException ex) {

	    try {
		Thread.sleep(2000);
	    } catch (InterruptedException ev) {
		ev.printStackTrace();
	    }
	    Message message = new Message();
	    message.what = DOWN_H5_ERROR;
	    handler.sendMessage(message);
	    ex.printStackTrace();
	    LogUtil2.e("downloadH5File error", ex.toString());
	} finally {
	    response.body().close();
	    if (fos != null) {
		try {
		    fos.close();
		} catch (IOException ignored) {
		}
	    }
	}
    }

    /**
     * 保存图片到系统相册
     */
    public void saveImageToGallery(Bitmap bmp, String imgName) {
	ContentValues values = new ContentValues();
	// 设置文件名,格式为当前时间的格式
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
	String currentDateAndTime = sdf.format(new Date());
	// The text after the last dot picks PNG or JPEG: "logo.PNG" gives base "logo" and PNG, while a
	// name without a dot leaves both parts empty, giving display name "_" plus the timestamp,
	// saved as JPEG.
	int lastDotIndex = imgName.lastIndexOf('.');

	String firstPart = "";
	String secondPart = "";

	if (lastDotIndex != -1) {
	    firstPart = imgName.substring(0, lastDotIndex);
	    secondPart = imgName.substring(lastDotIndex + 1);
	} else {
	    System.out.println("Input does not contain a dot.");
	}


	// 给定要插入的媒体文件的标题
	values.put(MediaStore.Images.Media.DISPLAY_NAME, firstPart + "_" + currentDateAndTime);
	// 设置文件的mime type类型
	if (secondPart.equals("png") || secondPart.equals("PNG")) {
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
	} else {
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	}
	// 获取ContentResolver对象
	ContentResolver contentResolver = context.getContentResolver();
	// 在外部存储卡中创建文件，并获取其文件标识符
	Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	// Quality 100, in the same format as the MIME type chosen above; an IOException reports
	// DOWN_PIC_ERROR and returns before the gallery scan.
	try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
	    // 压缩位图并写入输出流
	    bmp.compress((secondPart.equals("png") || secondPart.equals("PNG")) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream);
	    // 清除输出流缓存
	    outputStream.flush();
	} catch (IOException e) {
	    e.printStackTrace();
	    Message message = new Message();
	    message.what = DOWN_PIC_ERROR;
	    handler.sendMessage(message);
	    return;
	}
	// Failures in the path lookup or media scan are ignored, because the image is already written,
	// so success is still reported.
	try {
	    realPathFromUri = getRealPathFromUri(context, uri);
	    refreshGallery(realPathFromUri);
	} catch (Exception ex) {

	}
	try {
	    Thread.sleep(2000);
	} catch (InterruptedException ev) {
	    ev.printStackTrace();
	}
	Message message = new Message();
	message.what = DOWN_PIC_OK;
	handler.sendMessage(message);
	LogUtil2.e("downloadPicture success", "download success");
    }

    /**
     * Builds an ACTION_VIEW install intent for the APK and does nothing if the file is null or
     * absent.
     */
    public void install7Apk(File apkFile) {
	if (apkFile != null && apkFile.exists()) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		Uri apkUri = FileProvider.getUriForFile(context == null ? MyApplication.getInstance() : context,
			   "com.zhongyizhihui.dangjianyun.release.versionProvider", apkFile);
		// Granting Temporary Permissions to a URI
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
	    } else {
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	    }
	    (context == null ? MyApplication.getInstance() : context).startActivity(intent);
	}
    }

    public void installPackage(File file) {
	// Called on DOWN_OK: AndPermission asks for the install-unknown-apps permission for this file,
	// with InstallRationale supplying the explanation shown to the user.
	AndPermission.with(context == null ? MyApplication.getInstance() : context)
		    .install()
		    .file(file)
		    .rationale(new InstallRationale())
		    .onGranted(new Action<File>() {
		        @Override
		        public void onAction(File result) {
		            LogUtil2.e("onAction", "install succeed");
		        }
		    })
		    .onDenied(new Action<File>() {
		        @Override
		        public void onAction(File result) {
		            LogUtil2.e("onAction", "获取安装未知应用权限失败");
		            // A refused permission ends with ActivityCollector.finishAll() rather than
		            // leaving the user in the app.
		            ActivityCollector.finishAll();
		        }
		    }).start();
    }

    private void refreshGallery(String temp) {
	testString = temp;

	// Asks the media scanner to index the saved image so gallery apps list it; the scan result is
	// only printed.
	MediaScannerConnection.scanFile(context, new String[]{testString}, new String[]{"image/jpeg", "image/png"}, new MediaScannerConnection.OnScanCompletedListener() {
	    @Override
	    public void onScanCompleted(String path, Uri uri) {
		System.out.println("--------------------------------------" + path);
	    }
	});
    }

    private void install(File apkFile) {
	// From Android O the app needs permission to request package installs; without it the settings
	// screen for this package opens and install7Apk is called right away, without waiting for the
	// user's choice.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    boolean hasInstallPermission = context == null ? MyApplication.getInstance().getPackageManager().canRequestPackageInstalls() :
			context.getPackageManager().canRequestPackageInstalls();
	    if (!hasInstallPermission) {
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
			   Uri.parse("package:" + (context == null ? MyApplication.getInstance() : context).getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		(context == null ? MyApplication.getInstance() : context).startActivity(intent);
		install7Apk(apkFile);
		return;
	    }
	    install7Apk(apkFile);
	} else {
	    install7Apk(apkFile);
	}
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that created this manager; every OkHttp and worker thread reports here, and each case
     * dismisses progressDialog first.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
		case DOWN_ERROR:
		    progressDialog.dismiss();
		    HostToastUtil.getInstance().show("下载失败！");
		    break;
		case DOWN_OK:
		    progressDialog.dismiss();
		    String filepath = (String) msg.obj;//获取传递的data，文件路径
		    // A successful APK download goes straight to the permission and install flow.
		    installPackage(new File(filepath));
		    break;

		case DOWN_H5_ERROR:
		    progressDialog.dismiss();
		    HostToastUtil.getInstance().show("文件下载失败");
		    break;

		case DOWN_H5_OK:
		    progressDialog.dismiss();
		    String filepathH5 = (String) msg.obj;
		    // The internal-storage prefix is swapped for a readable label in the toast, so
		    // /storage/emulated/0/Documents/a.pdf is shown as that label followed by
		    // /Documents/a.pdf.
		    if (filepathH5.contains("/storage/emulated/0")) {
			filepathH5 = filepathH5.replaceFirst("/storage/emulated/0", "设备存储");
		    }
		    HostToastUtil.getInstance().show("文件下载成功，已保存至：" + filepathH5);
		    break;

		case DOWN_PIC_ERROR:
		    progressDialog.dismiss();
		    HostToastUtil.getInstance().show("下载失败");
		    break;

		case DOWN_PIC_OK:
		    progressDialog.dismiss();
		    HostToastUtil.getInstance().show("图片下载成功，已保存至系统相册");
		    break;

	    }
	}
    };
}
