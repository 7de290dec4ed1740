/*
 * Static helpers for the scanner app. They start activities, copy text behind a one-time consent
 * dialog, send usage events, share files and text through intents, and cache account values. The
 * file-share methods turn each file into a URI through getFileUri or getFileUriCompat, both of
 * which use getFileProviderAuthority on newer Android. They then build an ACTION_SEND intent for
 * one file or an ACTION_SEND_MULTIPLE intent for several. Account values sit in public static
 * fields that their getters fill from FileUtils.decodeSecretValue on first read, while setUserId
 * and setTicket write both the field and a preference.
 */
package app.scanner;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtils {
    public static long lastUpdateTime = 0;

    // 不在白名单中的包名返回 true
    public static boolean isRestrictedApp() {
        // Every branch of the first case returns false, so each of the five listed package names
        // gives false whatever getAppId returns. The comparisons still call getAppId, which may
        // decode and cache appId as a side effect.
        String packageName = FileUtils.getAppContext().getPackageName();
        switch (packageName) {
            case "com.example.clientfour": {
                if ("APP_ID_PLACEHOLDER_1".equals(AppUtils.getAppId())) {
                    return false;
                }
                if ("APP_ID_PLACEHOLDER_2".equals(AppUtils.getAppId())) {
                    return false;
                }
                if ("APP_ID_PLACEHOLDER_3".equals(AppUtils.getAppId())) {
                    return false;
                }
                return false;
            }
            case "com.example.clienttwo":
            case "com.example.clientthree":
            case "com.example.clientone":
                return false;
            case "com.example.clientfive":
                return false;
        }
        return true;
    }

    /**
     * Opens cls with an explicit intent; a null bundle sends no extras, otherwise the bundle's
     * entries are copied into the intent.
     */
    public static void startActivity(Context context, Class cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void copyText(final Context context, final String text, final Task callback) {
        // The consent flag defaults to false, so the first call shows the permission dialog. In
        // that branch only its confirm listener copies the text, runs callback and stores true,
        // and from then on later calls copy at once. callback must not be null on either path.
        Boolean agreed = (Boolean) FileUtils.getPreference("cls_permission_clipboard_copy",
                false);
        if (agreed) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
            callback.run();
        } else {
            PermissionApplyDialog dialog = new PermissionApplyDialog(context, 0)
                    .setTitleRes(R.string.cls_permission_copy_text_title)
                    .setContent(R.string.cls_permission_copy_text_desc);
            dialog.confirmListener = v -> {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
                callback.run();
                // Stored after the copy and the callback, so if either throws, the flag stays
                // false and the dialog is shown again next time.
                FileUtils.putPreference("cls_permission_clipboard_copy", true);
            };
            dialog.show();
        }
    }

    public static void reportEvent(ReportEvent event) {
        ReportTask task = new ReportTask();
        // The building id is fixed at "-1" for these events and the version gets a V prefix, so
        // version name 2.3.1 is sent as V2.3.1; an empty version name sends just V.
        task.setBuildingId("-1");
        task.setEvent(event.getEventType());
        task.setVersionName("V" + AppUtils.getVersionName(FileUtils.getAppContext()));
        OcrApi.submitTask(task, new ReportEventCallback());
    }

    /**
     * 向外分享文件
     */
    public static void shareFiles(Context context, List<File> files, final String pkg,
                                  final String className) {

        // A null or empty list only shows a toast. One file goes out as ACTION_SEND with its own
        // MIME type; several go out as ACTION_SEND_MULTIPLE.
        if (files == null || files.isEmpty()) {
            ToastUtils2.showLongToast("文件不存在");
        } else if (files.size() == 1) {
            // 单文件分享
            File file = files.get(0);
            if (file != null && file.isFile()) {
                Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
                shareImageIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, file));
                String mimeType = FileUtils.getMimeType(file);
                shareImageIntent.setType(mimeType);
                long size = (file.length() / 1024 / 1024);
                if (size > 10) {
                    shareImageIntent.setType("*/*");
                }

                // pkg with className fixes the exact receiving component, pkg alone limits the
                // choice to that app, and an empty pkg leaves every app eligible and ignores
                // className.
                if (!TextUtils.isEmpty(pkg)) {
                    if (!TextUtils.isEmpty(className)) {
                        ComponentName componentName = new ComponentName(pkg, className);
                        shareImageIntent.setComponent(componentName);
                    } else {
                        shareImageIntent.setPackage(pkg);
                    }
                }
                // The read grant lets the receiver open the content URI for the duration of the
                // share.
                shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareImageIntent, "分享"));
            } else {
                ToastUtils2.showLongToast("文件不存在");
            }
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            String mimeType = "image/*";
            for (File file : files) {
                String imageMime = FileUtils.getMimeType(file);
                if (!imageMime.contains("image")) {
                    mimeType = "*/*";
                    Uri uri = getFileUri(context, file);
                    uris.add(uri);
                } else {
                    Uri uri = getFileUri(context, file);
                    uris.add(uri);
                }
            }

            Intent shareImageIntent = new Intent();
            shareImageIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareImageIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            shareImageIntent.setType(mimeType);
            shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareImageIntent.addCategory(Intent.CATEGORY_DEFAULT);

            if (!TextUtils.isEmpty(pkg)) {
                if (!TextUtils.isEmpty(className)) {
                    ComponentName componentName = new ComponentName(pkg, className);
                    shareImageIntent.setComponent(componentName);
                } else {
                    shareImageIntent.setPackage(pkg);
                }
            }

            context.startActivity(Intent.createChooser(shareImageIntent, "分享"));
        }

    }

    /**
     * 向外分享文件
     */
    public static void shareSingleFile(Context context, File file, final String pkg,
                                       final String className) {

        // Builds the same single-file intent as shareFiles, but the URI always comes from
        // getFileUriCompat. On Android N and later it is a FileProvider URI with no fallback. A
        // null path, a missing file or a directory only shows a toast.
        if (file != null && file.isFile()) {
            Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
            shareImageIntent.putExtra(Intent.EXTRA_STREAM, getFileUriCompat(context, file));
            String mimeType = FileUtils.getMimeType(file);
            shareImageIntent.setType(mimeType);
            long size = (file.length() / 1024 / 1024);
            if (size > 10) {
                shareImageIntent.setType("*/*");
            }

            if (!TextUtils.isEmpty(pkg)) {
                if (!TextUtils.isEmpty(className)) {
                    ComponentName componentName = new ComponentName(pkg, className);
                    shareImageIntent.setComponent(componentName);
                } else {
                    shareImageIntent.setPackage(pkg);
                }
            }
            shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareImageIntent, "文件分享"));
        } else {
            ToastUtils2.showLongToast("文件不存在");
        }

    }

    /**
     * 向外分享文件
     */
    public static void shareFilesCompat(Context context, List<File> files, final String pkg,
                                        final String className) {

        // One file goes to shareSingleFile; several are built here with getFileUriCompat, so this
        // differs from shareFiles in how URIs are made and in the chooser title.
        if (files == null || files.isEmpty()) {
            ToastUtils2.showLongToast("文件不存在");
        } else if (files.size() == 1) {
            shareSingleFile(context, files.get(0), pkg, className);
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            String mimeType = "image/*";
            for (File file : files) {
                if (!FileUtils.getMimeType(file).contains("image")) {
                    mimeType = "*/*";
                }
                uris.add(getFileUriCompat(context, file));
            }

            Intent shareImageIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareImageIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            shareImageIntent.setType(mimeType);
            shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareImageIntent.addCategory(Intent.CATEGORY_DEFAULT);

            if (!TextUtils.isEmpty(pkg)) {
                if (!TextUtils.isEmpty(className)) {
                    ComponentName componentName = new ComponentName(pkg, className);
                    shareImageIntent.setComponent(componentName);
                } else {
                    shareImageIntent.setPackage(pkg);
                }
            }

            context.startActivity(Intent.createChooser(shareImageIntent, "文件分享"));
        }

    }

    /**
     * 向外分享文件
     */
    public static void shareFileList(Context context, List<File> files, final String pkg,
                                     final String className) {

        // files must not be null, as only emptiness is checked. A single file is delegated like in
        // shareFilesCompat, but multi-file URIs come from getFileUri.
        if (files.isEmpty()) {
            ToastUtils2.showLongToast("文件不存在");
            return;
        }
        if (files.size() == 1) {
            shareSingleFile(context, files.get(0), pkg, className);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        String mimeType = "image/*";
        for (File file : files) {
            if (!FileUtils.getMimeType(file).contains("image")) {
                mimeType = "*/*";
            }
            uris.add(getFileUri(context, file));
        }

        Intent shareImageIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareImageIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareImageIntent.setType(mimeType);
        shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareImageIntent.addCategory(Intent.CATEGORY_DEFAULT);

        if (!TextUtils.isEmpty(pkg)) {
            if (!TextUtils.isEmpty(className)) {
                ComponentName componentName = new ComponentName(pkg, className);
                shareImageIntent.setComponent(componentName);
            } else {
                shareImageIntent.setPackage(pkg);
            }
        }

        context.startActivity(Intent.createChooser(shareImageIntent, "文件分享"));
    }

    public static int sizeOf(List list) {
        // Null is treated as an empty list and gives 0.
        return list == null ? 0 : list.size();
    }

    /**
     * 获取Uri
     */
    public static Uri getFileUri(Context context, File file) {
        // Below Android N a plain file URI is returned. From N on, the FileUtils image URI is
        // tried first and any exception is printed and ignored. The FileProvider URI replaces it
        // when that attempt gave null, and always from Android R on, so the FileUtils result is
        // kept only on N through Q.
        Uri outputUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                outputUri = FileUtils.getImageUriForFile(context, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((outputUri == null) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority, and that exception is not caught here.
                outputUri = FileProvider.getUriForFile(context,
                        getFileProviderAuthority(context), file);
            }
        } else {
            outputUri = Uri.fromFile(file);
        }

        return outputUri;
    }

    /**
     * 获取Uri
     */
    public static Uri getFileUriCompat(Context context, File file) {
        // Unlike getFileUri there is no first attempt and no catch, so any FileProvider exception
        // reaches the calling share method.
        Uri outputUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(context,
                    getFileProviderAuthority(context), file);
        } else {
            outputUri = Uri.fromFile(file);
        }

        return outputUri;
    }

    /**
     * appKey, appId, userId, ticket and sMapUid are filled by their getters only while null or
     * empty; a value that decodes to an empty string is decoded again on every read.
     */
    public static String appKey;
    public static String appId;
    public static String userId = "";
    public static String ticket = "";
    public static String sMapUid;
    public static String deviceId;
    public static String deviceToken;
    /**
     * Defaults to 0 and is kept by getUserType whenever the stored value is empty.
     */
    public static int userType = 0;
    public static String defaultUserId = "";
    public static String tenantCode;
    /**
     * The user's name as mail shares show it, and the time of the last click that was let through.
     */
    public static String userName;
    public static long lastClickTime;

    public static String getUserId() {
        // Delegates to loadUserId, so the cached field wins and storage is decoded only while it
        // is null or empty.
        return loadUserId();
    }

    public static String getAppId() {
        if (appId == null || appId.equals("")) {
            appId = FileUtils.decodeSecretValue("appIdKey");
        }
        return appId;
    }

    public static void setUserId(String userId) {
        // The field is set as well as the preference, so loadUserId returns the new value from
        // memory without decoding.
        AppUtils.userId = userId;
        FileUtils.putPreference("userIdKey", userId);
    }

    public static String loadUserId() {
        if (userId == null || userId.equals("")) {
            userId = FileUtils.decodeSecretValue("userIdKey");
        }
        return userId;
    }

    public static void setTicket(final String ticket) {
        // The field is set first, so getTicket returns the new ticket without reading storage;
        // passing null or an empty string makes the next getTicket decode from storage again.
        AppUtils.ticket = ticket;
        FileUtils.putPreference("ticketKey", ticket);
    }

    public static int getUserType() {

        // Decoded on every call, not cached. An empty stored value leaves userType as it was; a
        // non-numeric one makes parseInt throw NumberFormatException to the caller.
        String usertype = FileUtils.decodeSecretValue("userTypeKey");
        if (!usertype.equals("")) {
            userType = Integer.parseInt(usertype);
        }
        return userType;
    }

    public static String getTicket() {
        if (ticket == null || ticket.equals("")) {
            ticket = FileUtils.decodeSecretValue("ticketKey");
        }
        return ticket;
    }

    // 获取基于应用程序的唯一标示
    public static String getAppKey() {
        if (appKey == null || appKey.equals("")) {
            appKey = FileUtils.decodeSecretValue("appKeyKey");
        }
        return appKey;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        // Stays empty when the package lookup fails, and the exception is only printed.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Each digest byte is masked to 0..255 and written as two lowercase hex digits, with values
     * below 0x10 padded. For example, byte 0x0A becomes "0a" rather than "a", so a non-null result
     * always has 32 characters. Null is returned only if MD5 or UTF-8 is unavailable.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否返回空
     */
    public static boolean isListEmpty(List list) {

        // Null and an empty list both count as empty.
        return list == null || list.size() == 0;
    }

    public static synchronized boolean isAppInstalled(Context context,
                                                      final String packagename) {
        // A package counts as installed only when its launch intent resolves to at least one
        // activity through isIntentAvailable.
        final PackageManager pm = context.getPackageManager();
        final Intent i = pm.getLaunchIntentForPackage(packagename);
        return AppUtils.isIntentAvailable(context, i);

    }

    public static synchronized boolean isIntentAvailable(Context context,
                                                         final Intent i) {
        // The method holds the class lock and also locks the given context. Any exception from the
        // query is printed and gives false, as does an empty match list.
        synchronized (context) {
            try {
                PackageManager pm = context.getPackageManager();
                List<android.content.pm.ResolveInfo> resolveInfo = pm
                        .queryIntentActivities(i, 0);
                if (resolveInfo.size() > 0)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void shareText(Context context, String text) {
        // Unlike the file-share methods, the intent is started directly, without createChooser.
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, text);
        textIntent.setType("text/plain");
        context.startActivity(textIntent);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus is requested first so the input method targets this view; SHOW_FORCED keeps the
        // keyboard up until it is hidden explicitly, as hideKeyboard does.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static String formatDate(Date date, String newFormat) {
        // A new SimpleDateFormat with the default locale and time zone is built per call, so
        // callers never share a formatter; an invalid pattern throws IllegalArgumentException.
        DateFormat df = new SimpleDateFormat(newFormat);
        return df.format(date);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false; otherwise the active network's
        // isAvailable decides.
        if (cm == null || cm.getActiveNetworkInfo() == null) {
            return false;
        }

        return cm.getActiveNetworkInfo().isAvailable();
    }

    public static String getSMapUid() {
        // Same lazy rule as the other cached values: decoded only while null or empty.
        if (sMapUid == null || sMapUid.equals("")) {
            sMapUid = FileUtils.decodeSecretValue("sMapUidKey");
        }
        return sMapUid;
    }

    public static String getFileProviderAuthority(Context context) {
        // The running package name plus a fixed suffix, for example
        // com.example.clientone.cloudscanner.fileprovider. It must match a FileProvider declared
        // in the manifest for getUriForFile to succeed.
        return context.getApplicationInfo().packageName + ".cloudscanner.fileprovider";
    }
}
