/*
 * Holds process-wide static state for a recording and transcription session (user token, audio
 * path, recognition result, error code, report id, a mode flag and one shared popup) alongside
 * stateless helpers for text measuring, time and duration formatting, device checks, sharing
 * intents and event reporting. State is written through setters and read back by getters or by
 * checks such as isReadyForUpload, which needs setAudioPath and setUserToken to have been called
 * with non-empty values. The popup field is shared by showConfirmCancelPopup, dismissPopup and
 * clearPopupWindow, so one confirm popup exists at a time. Report methods build a
 * DataReportRequest and hand it to ApiClient without reading the reply. Several capability checks
 * return false on every path.
 */
package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.DataReportRequest;
import com.evledex.asrsdk.bean.ast.DispatchDayInfo;
import com.evledex.asrsdk.bean.ast.ReportPopupRecordRequest;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.VoiceSectionVar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;

public final class AsrUtils {
    /**
     * Mutable static fields shared by every caller in the process. audioPath and userToken start
     * empty, so isReadyForUpload is false until both are set. environment starts as "PRO" until
     * setEnvironment changes it.
     */
    public static String asrResult;
    public static int errorCode;
    public static String audioPath = "";
    public static String userToken = "";
    public static String environment = "PRO";

    /**
     * Stored by setReportId and read back by getReportId; null until set.
     */
    public static String reportId;

    /**
     * Same value as getUserToken, getUserId and getTicket; all four read the single userToken
     * field.
     */
    public static String getCurrentUserToken() {
        return userToken;
    }

    /**
     * Returns false on every call without reading any system setting; isAccessibilityEnabled and
     * isPhoneCallActive below behave the same way.
     */
    public static boolean isDarkTheme() {
        return false;
    }

    public static boolean isAccessibilityEnabled() {
        return false;
    }

    public static boolean isPhoneCallActive() {
        return false;
    }

    /**
     * Same field as getAudioPath; an empty string until setAudioPath runs.
     */
    public static String getAudioFilePath() {
        return audioPath;
    }


    /**
     * lastFilePath and sessionTitle start null and change only through their setters.
     */
    public static String lastFilePath;
    public static String sessionTitle;

    /**
     * Whitespace and space separators are rejected first, then the character must fall in one of
     * seven Unicode punctuation categories. For example '，' and '_' count, while '+' (a math
     * symbol) and '$' (a currency symbol) do not.
     */
    public static boolean isPunctuation(char c) {
        if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
            return false;
        }
        return Character.getType(c) == Character.CONNECTOR_PUNCTUATION
                || Character.getType(c) == Character.DASH_PUNCTUATION
                || Character.getType(c) == Character.START_PUNCTUATION
                || Character.getType(c) == Character.END_PUNCTUATION
                || Character.getType(c) == Character.INITIAL_QUOTE_PUNCTUATION
                || Character.getType(c) == Character.FINAL_QUOTE_PUNCTUATION
                || Character.getType(c) == Character.OTHER_PUNCTUATION;
    }

    //判断是否超过最大字数
    public static boolean isTextTooLong(String currentText) {
        // Weighted length: each character that AudioEnergyCalculator.isCjkChar accepts adds 1 and
        // any other adds 0.5. The test is strictly greater than 16, so 16 CJK characters (16.0)
        // pass while 33 Latin letters (16.5) are too long. A null string throws on length().
        float length = 0;
        for (int i = 0; i < currentText.length(); i++) {
            String input = currentText.charAt(i) + "";
            if (AudioEnergyCalculator.INSTANCE.isCjkChar(input)) {
                length += 1;
            } else {
                length += 0.5;
            }
        }
        if (length > 16) {
            return true;
        }

        return false;

    }

    /**
     * Dismisses the shared popup and nulls the field, so the next showConfirmCancelPopup call is
     * not blocked by its isShowing check; does nothing when no popup is stored.
     */
    public static void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * True for both a null list and a zero-size list, so callers need no separate null check.
     */
    public static boolean isListEmpty(List list) {
        if (list == null) {
            return true;
        }
        if (list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns screen coordinates {x, y} for the popup's top-left corner. x right-aligns the popup
     * to the screen edge. y places it just below the anchor unless the space under the anchor is
     * smaller than the popup's height, in which case it sits directly above. Example: screen
     * height 2000, anchor top 1800 and height 100 leave 100 px below, so a 300 px popup opens
     * upward at y 1800 − 300 = 1500.
     */
    public static int[] calculatePopupPosition(View mAnchorView, View mPopupView) {
        int[] outLocation = new int[2];
        int[] mAnchorViewLocation = new int[2];
        mAnchorView.getLocationOnScreen(mAnchorViewLocation);//获取在屏幕上的绝对坐标
        int mAnchorViewHeight = mAnchorView.getHeight();
        int screenHeight = DensityUtil.getScreenHeight();//屏幕高度
        int screenWidth = DensityUtil.getScreenWidth();//屏幕宽度
        // Measuring with UNSPECIFIED gives the popup its natural size before it is attached; the
        // two measured values read below depend on this call.
        mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int mPopupVHeight = mPopupView.getMeasuredHeight();//popup高度
        int mPopupVWidth = mPopupView.getMeasuredWidth();//popup宽度

        // 判断需要向上弹出还是向下弹出显示
        boolean isNeedShowUp = (screenHeight - mAnchorViewLocation[1] - mAnchorViewHeight < mPopupVHeight);
        //获取X需要偏移的量,靠右对齐
        int offsetX = screenWidth - mPopupVWidth;
        if (isNeedShowUp) {
            outLocation[0] = offsetX;
            outLocation[1] = mAnchorViewLocation[1] - mPopupVHeight;
        } else {
            outLocation[0] = offsetX;
            outLocation[1] = mAnchorViewLocation[1] + mAnchorViewHeight;
        }

        return outLocation;
    }

    /**
     * Probes microphone access by opening a mono 44.1 kHz recorder whose buffer size reuses the
     * sample rate (44100 bytes). It then requires the state to go from stopped to recording after
     * startRecording; an IllegalStateException counts as no access. The recorder is released in
     * finally on every path inside the try, while an exception thrown by the constructor
     * propagates to the caller.
     */
    public static boolean canRecordAudio() {
        int sampleRateInHz = 44100;
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_DEFAULT;
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz,
                channel, audioEncoding, sampleRateInHz);
        try {
            boolean hasPermission = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED;
            audioRecord.startRecording();
            return audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? hasPermission : false;
        } catch (IllegalStateException e) {
            return false;
        } finally {
            audioRecord.release();
        }
    }

    /**
     * Returns false on every call, as do isScreenRecording, isSpeechEnabled and isOfflineMode
     * below.
     */
    public static boolean isRecordingPaused() {
        boolean debugMode = EnvironmentConfig.getInstance().debugMode;
        return false;
    }

    public static boolean isScreenRecording() {
        return false;
    }

    public static boolean isSpeechEnabled() {
        return false;
    }

    public static boolean isOfflineMode() {
        return false;
    }


    /**
     * Returns the static label below; the field is public and not final, so callers may overwrite
     * it.
     */
    public static String getSendToContactLabel() {
        return sendToContactLabel;
    }

    public static String sendToContactLabel = "发送至联系人";

    /**
     * In debug mode returns false before AppConfig3.check() runs. Otherwise it calls that check
     * and still returns false, so the result is false on every path. isTrialExpired and
     * isLoginRequired also call the check and return false.
     */
    public static boolean isPremiumUser() {
        if (EnvironmentConfig.getInstance().debugMode) {
            return false;
        }
        AppConfig3.check();
        return false;
    }

    public static boolean isDebugMode() {
        return EnvironmentConfig.getInstance().debugMode;
    }


    public static boolean isTrialExpired() {
        AppConfig3.check();
        return false;
    }


    //弹出软键盘
    public static void showKeyboard(Context context, View view) {
        // Focus is requested first so this view is the input target when showSoftInput is called.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    //隐藏软键盘
    public static void hideKeyboard(Context context, View view) {
        // Uses the view's window token, so the view must be attached to a window for the hide
        // request to apply.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True while mode holds its initial value 1; setMode changes it for every caller.
     */
    public static boolean isModeDefault() {
        return mode == 1;
    }

    public static void setLastFilePath(String lastFilePath) {
        AsrUtils.lastFilePath = lastFilePath;
    }

    public static String getLastFilePath() {
        return lastFilePath;
    }

    public static void setMode(int mode) {
        AsrUtils.mode = mode;
    }

    /**
     * Shared mode flag, 1 by default; isModeDefault is the only code shown that interprets it.
     */
    public static int mode = 1;
    /**
     * Set by showConfirmCancelPopup and reset to null by dismissPopup and clearPopupWindow, the
     * latter also running from the popup's dismiss listener.
     */
    public static PopupWindow popupWindow;

    /**
     * From API 23 the platform Settings check decides. On older releases the result comes from the
     * reflective AppOpsManager query in isOverlayOpAllowed.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            if (isOverlayOpAllowed(context)) { // android 6.0 以下，通过 AppOpsManager 判断悬浮窗权限
                return true;
            }
        }
        return false;
    }

    // android 6.0 以下，通过 AppOpsManager 判断悬浮窗权限
    public static boolean isOverlayOpAllowed(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp is looked up by reflection with the signature (int, int, String). Any
            // failure, whether a missing method, a security error or a cast error, is swallowed
            // and yields false.
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (Integer) dispatchMethod.invoke(manager, new Object[]{24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()});
            // Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all give
            // false.
            return AppOpsManager.MODE_ALLOWED == mode;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Requires both audioPath and userToken to be non-empty; either one being null or "" gives
     * false.
     */
    public static boolean isReadyForUpload() {
        if (TextUtils.isEmpty(audioPath))
            return false;
        if (TextUtils.isEmpty(userToken))
            return false;
        return true;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, always 32 characters because bytes below 0x10 get a
     * leading zero (0x0a becomes "0a", not "a"). Returns null only if MD5 or UTF-8 is unavailable;
     * a null argument throws.
     */
    public static String md5(String string) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xFF turns the signed byte into 0..255, so a negative byte such as -1 prints
                // as "ff" and not as a sign-extended value.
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

    public static void setUserToken(String userToken) {
        AsrUtils.userToken = userToken;
    }

    /**
     * Drops the reference without dismissing and always returns null; the popup's dismiss listener
     * calls it after dismissal.
     */
    public static PopupWindow clearPopupWindow() {
        return popupWindow = null;
    }

    /**
     * setText replaces the current clip with plain text, then a toast confirms the copy.
     */
    public static void copyToClipboard(Context context, String copyStr) {
        // 获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(copyStr);
        ToastUtil.show("内容已复制到剪切板");

    }

    public static void copyTextWithPermission(Context context, String copyStr) {
        // A stored boolean (default false) remembers consent. When it is false a permission dialog
        // is shown, and both the copy and the flag write happen only when its next listener fires.
        // If that listener never runs, nothing is copied and the dialog appears again next time.
        boolean granted = (Boolean) PreferenceStore.get("ast_permission_clipboard_copy", Boolean.FALSE);
        if (!granted) {
            PermissionApplyDialog dialog = new PermissionApplyDialog(context, 0).setTitleRes(R.string.ast_permission_copy_text_title)
                    .setContent(R.string.ast_permission_copy_text_desc);
            dialog.nextListener = view -> {
                copyToClipboard(context, copyStr);
                PreferenceStore.put("ast_permission_clipboard_copy", Boolean.TRUE);
            };
            dialog.show();
        } else {
            copyToClipboard(context, copyStr);
        }

    }

    /**
     * Delegates to TextCodec.transform. bytesToString below builds its String from
     * TextCodec.encodeBytes using the platform default charset.
     */
    public static String transformText(String data) {
        return TextCodec.transform(data);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(TextCodec.encodeBytes(bytes));
    }

    /**
     * errorCode starts at 0 and keeps the last value set; no method shown resets it.
     */
    public static void setErrorCode(int errorCode) {
        AsrUtils.errorCode = errorCode;
    }

    public static int getErrorCode() {
        return AsrUtils.errorCode;
    }

    /**
     * Double-brace initialization creates an anonymous HashSet subclass that is filled once at
     * class load; isWhitelisted does an exact, case-sensitive lookup.
     */
    public static HashSet<String> whitelistPackages = new HashSet<String>() {
        {
            add("com.mobile.moanew");
        }
    };

    public static boolean isWhitelisted(String pkg) {
        return whitelistPackages.contains(pkg);
    }

    /**
     * MediaType.get throws on a malformed string, and the fallback MediaType.parse returns null
     * for it instead, so callers receive either a MediaType or null.
     */
    public static MediaType toMediaType(String mtStr) {
        try {
            return MediaType.get(mtStr);
        } catch (Exception e) {
            return MediaType.parse(mtStr);
        }
    }

    /**
     * true selects "PRO" and false selects "UAT"; getEnvironment returns whichever was set last,
     * "PRO" by default.
     */
    public static void setEnvironment(boolean isPro) {
        AsrUtils.environment = isPro ? "PRO" : "UAT";
    }

    public static String getEnvironment() {
        return environment;
    }

    public static String getSessionTitle() {
        return sessionTitle;
    }

    public static void setSessionTitle(String sessionTitle) {
        AsrUtils.sessionTitle = sessionTitle;
    }

    public static void setAsrResult(String asrResult) {
        AsrUtils.asrResult = asrResult;
    }

    public static String getAsrResult() {
        return asrResult;
    }

    public static void setAudioPath(String audioPath) {
        AsrUtils.audioPath = audioPath;
    }

    public static String getAudioPath() {
        return audioPath;
    }


    /**
     * int parseInt 默认值类型为0
     */
    public static int parseLeadingInt(String s) {
        // Null input, blank input and a lone "-" all return 0.
        if (s == null || s.trim().isEmpty()) return 0;
        if (s.length() == 1 && "-".equals(s)) return 0;
        // Everything from the first dot on is dropped without rounding: "12.7" gives 12 and "-3.9"
        // gives -3. A leading dot is not stripped because the dot index must be above 0, so ".5"
        // is parsed whole, fails and gives 0.
        int dot = s.indexOf(".");
        String intPart = (dot > 0) ? s.substring(0, dot) : s;
        try {
            // parseInt rejects surrounding spaces, letters and values beyond int range, and each
            // of those returns 0. " 12" gives 0 because the trim above is used only for the blank
            // test.
            return Integer.parseInt(intPart);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void fillDispatchDays(int index, List<DispatchDayInfo> data) {
        // Appends 30 consecutive days starting index days from today (0 = today, negative = past)
        // without clearing data first. Each iteration starts from a fresh Calendar, so the two
        // adds do not accumulate across loops.
        for (int i = 0; i < 30; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, index);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            // Calendar months are 0-based, so +1 stores 1..12; isToday compares with the same +1.
            DispatchDayInfo day = new DispatchDayInfo(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)));
            data.add(day);
        }
    }

    /**
     * Maps Calendar.SUNDAY..SATURDAY (1..7) to Chinese weekday labels; any other value returns "".
     */
    public static String getWeekdayName(int day) {
        String weekDay = "";
        switch (day) {
            case Calendar.SUNDAY:
                weekDay = "周日";
                break;
            case Calendar.MONDAY:
                weekDay = "周一";
                break;
            case Calendar.TUESDAY:
                weekDay = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "周三";
                break;
            case Calendar.THURSDAY:
                weekDay = "周四";
                break;
            case Calendar.FRIDAY:
                weekDay = "周五";
                break;
            case Calendar.SATURDAY:
                weekDay = "周六";
                break;
        }
        return weekDay;
    }

    public static boolean isToday(DispatchDayInfo info) {
        Calendar calendar = Calendar.getInstance();
        // Compares calendar fields, not timestamps, so any time on the current local day matches.
        if (info.getYear() == calendar.get(Calendar.YEAR) &&
                info.getMonth() == calendar.get(Calendar.MONTH) + 1 &&
                info.getDay() == calendar.get(Calendar.DAY_OF_MONTH))
            return true;
        return false;
    }

    public static boolean isLoginRequired() {
        AppConfig3.check();
        return false;
    }

    /**
     * 跳转到某个Activity
     */
    public static void startActivityWithExtras(Context context, Class activity, Bundle extras) {
        Intent intent = new Intent(context, activity);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * 分享文字
     */
    public static void shareText(Context context, String data) {
        // Starts ACTION_SEND with text/plain directly, without a chooser; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, data);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * 毫秒转为“x小时x分x秒”
     */
    public static String formatDurationChinese(int millis) {
        // Non-positive input and anything under one second both produce "0秒"; 999 ms counts as
        // under a second because 999 / 1000 is 0.
        if (millis <= 0)
            return "0秒";
        // Milliseconds are truncated to whole seconds and split into hours, minutes and seconds,
        // and each part is appended only when it is non-zero. For example 3725000 ms → 3725 s →
        // "1小时2分5秒", and 3605000 ms → "1小时5秒" with the zero minutes skipped.
        int second = millis / 1000;
        int h = second / 3600;
        int m = second % 3600 / 60;
        int s = second % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append("小时");
        }
        if (m > 0) {
            sb.append(m).append("分");
        }
        if (s > 0) {
            sb.append(s).append("秒");
        }
        // Reached when millis is 1..999, where every part is zero.
        if (sb.toString().isEmpty())
            return "0秒";
        return sb.toString();
    }

    /**
     * 毫秒转为“x小时x分钟x秒”
     */
    public static String formatDurationShort(int millis) {
        // Same breakdown as formatDurationChinese with only the minute unit differing, so 125000
        // ms gives "2分钟5秒".
        if (millis <= 0)
            return "0秒";
        int second = millis / 1000;
        int h = second / 3600;
        int m = second % 3600 / 60;
        int s = second % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append("小时");
        }
        if (m > 0) {
            sb.append(m).append("分钟");
        }
        if (s > 0) {
            sb.append(s).append("秒");
        }
        if (sb.toString().isEmpty())
            return "0秒";
        return sb.toString();
    }

    /**
     * 获取客户端版本号
     */
    public static String getAppVersion(Context context) {
        // Returns versionName from the app's own PackageInfo, or "" if the lookup throws;
        // getVersionName below does the same.
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void setReportId(String reportId) {
        AsrUtils.reportId = reportId;
    }

    public static String getReportId() {
        return AsrUtils.reportId;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and labels it "今天 HH:mm" for the current day or "昨天
     * HH:mm" for the previous one. Otherwise it writes "M月d日 HH:mm", with the year prepended when
     * it differs from now. Yesterday is judged by day-of-year within the same year, so a record
     * from the last day of the previous year, viewed on the first day of the next, falls through
     * to the dated form with its year.
     */
    public static String formatRelativeTime(String timeString) {
        String content;
        Calendar nowTime = Calendar.getInstance();
        Calendar recodeTime = Calendar.getInstance();
        recodeTime.setTimeInMillis(TimeFormatter.parse(timeString, "yyyy-MM-dd HH:mm:ss"));
        int nowDay = nowTime.get(Calendar.DAY_OF_YEAR);
        int recodeDay = recodeTime.get(Calendar.DAY_OF_YEAR);
        int h = recodeTime.get(Calendar.HOUR_OF_DAY);
        int m = recodeTime.get(Calendar.MINUTE);
        // padTwoDigits turns 9:05 into "09:05".
        String hour = padTwoDigits(h) + ":" + padTwoDigits(m);
        boolean sameYear = nowTime.get(Calendar.YEAR) == recodeTime.get(Calendar.YEAR);
        if (sameYear && nowDay == recodeDay) {
            content = "今天 " + hour;
        } else if (sameYear && nowDay - recodeDay == 1) {
            content = "昨天 " + hour;
        } else {
            content = recodeTime.get(Calendar.MONTH) + 1 + "月" + recodeTime.get(Calendar.DAY_OF_MONTH) + "日 ";
            if (nowTime.get(Calendar.YEAR) == recodeTime.get(Calendar.YEAR))
                content = content + hour;
            else
                content = recodeTime.get(Calendar.YEAR) + "年" + content + hour;
        }
        return content;
    }

    /**
     * Keeps only the hour and always prints ":00". Hours 9–12 are labelled morning and left
     * unchanged; hours 13–18 are labelled afternoon with 12 subtracted (15 → "下午3:00"). Every
     * other hour gets the evening label with its 24-hour value kept (20 → "晚上20:00", 8 →
     * "晚上8:00").
     */
    public static String formatTimeWithPeriod(String timeString) {
        long time = TimeFormatter.parse(timeString, "yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        String period;
        if (h >= 9 && h <= 12) {
            period = "上午";
        } else if (h > 12 && h <= 18) {
            h -= 12;
            period = "下午";
        } else {
            period = "晚上";
        }
        // Result shape is "M月d日（weekday）" followed by the period and the hour, e.g. a 15:40 time
        // on a Wednesday yields "…日（周三）下午3:00".
        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.MONTH) + 1);
        builder.append("月");
        builder.append(calendar.get(Calendar.DAY_OF_MONTH));
        builder.append("日");
        builder.append("（");
        builder.append(getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)));
        builder.append("）");
        builder.append(period);
        builder.append(h);
        builder.append(":00");
        return builder.toString();
    }

    /**
     * The name is the local time as "yyyyMMdd_HH_mm_ss", an underscore, a random 0–9998 and ext
     * appended verbatim, so ext must carry its own dot. Two calls in the same second produce the
     * same name when their random parts match.
     */
    public static String buildTimestampFileName(String ext) {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        return sdf.format(dt) + "_" + (int) (Math.random() * 9999) + ext;
    }

    /**
     * Runs ffmpeg with only "-i" and reads the "Duration: HH:MM:SS.xx, start: …, bitrate: N kb/s"
     * text from its output; returns 0 ms if nothing matches.
     */
    public static long getMediaDurationMs(String filePath) {
        FfmpegExecutor executor = FfmpegExecutor.Companion.getInstance();
        String cmdResult = executor.executeCommand(new String[]{"-i", filePath});
        Pattern p = Pattern.compile("Duration: (.*?), start: (.*?), bitrate: (\\d*) kb\\/s");
        Matcher m = p.matcher(cmdResult);
        double duration = 0;
        // Only the first match is used because of the break: "01:02:03.50" gives 3600 + 120 + 3.5
        // = 3723.5 s, returned as 3723500 ms after truncation to long.
        while (m.find()) {
            String[] time = m.group(1).split(":");
            // String compareTo against "0" skips fields that are exactly "0"; "00" compares
            // greater and simply adds zero.
            if (time[0].compareTo("0") > 0)
                duration += Integer.valueOf(time[0]) * 60 * 60;
            if (time[1].compareTo("0") > 0)
                duration += Integer.valueOf(time[1]) * 60;
            if (time[2].compareTo("0") > 0)
                duration += Double.valueOf(time[2]);
            break;
        }
        return (long) (duration*1000);
    }

    /**
     * Shows a bottom confirm/cancel popup over parent and dims the activity to alpha 0.6, doing
     * nothing while a previous popup is still showing. The confirm listener is the caller's, and
     * closing the popup on confirm is left to that listener, for example through dismissPopup.
     */
    public static void showConfirmCancelPopup(final Activity activity, final String info,
                                              View parent, View.OnClickListener onConfirmOnClick) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.asr_layout_pop_bottom_confirm_cancel, null);

        // Stored in the shared field, so dismissPopup, the cancel button and the dismiss listener
        // all reach this same instance.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置两个popwindow之间的动画
        popupWindow.setAnimationStyle(R.style.PopWindowAnim);
        // Cancel, dismissPopup and any other dismissal all end here, restoring alpha 1 and
        // clearing the shared field.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //弹出时activity透明效果，PopupWindow消失时activity恢复透明效果。
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                clearPopupWindow();
            }
        });
        TextView tvConfirmInfo = (TextView) contentView.findViewById(R.id.tvConfirmInfo);
        tvConfirmInfo.setText(info);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tvConfirm);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tvConfirm.setOnClickListener(onConfirmOnClick);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });

        //最后一个参数是距离底边的距离
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, ScreenUtils.getBottomOffset(activity));
        // Dimming is applied after showAtLocation; the dismiss listener undoes the alpha change.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Concatenates item contents until the text reaches 200 characters. The check follows each
     * append, so the last item can push the result past 200. Any exception, including one from a
     * null list or null item, is printed and the text built so far is returned.
     */
    public static String buildContentPreview(List<ResultVoice.ResultDtoListBean> words) {
        StringBuilder sb = new StringBuilder();
        try {
            for (ResultVoice.ResultDtoListBean bean : words) {
                sb.append(bean.getContent());
                if (sb.length() >= 200) {
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Checks the 100-character limit before each append, so the last item appended can push the
     * result past 100. Unlike buildContentPreview, a null list throws here.
     */
    public static String buildShortContentPreview(List<ResultVoice.ResultDtoListBean> words) {
        StringBuilder sb = new StringBuilder();
        for (ResultVoice.ResultDtoListBean bean : words) {
            if (sb.length() >= 100) {
                return sb.toString();
            }
            sb.append(bean.getContent());
        }

        return sb.toString();
    }

    /**
     * In debug mode overwrites the template names of the first three entries, so the list must
     * then hold at least three items or get throws IndexOutOfBoundsException. Outside debug mode
     * the list is returned untouched; either way the same list object comes back.
     */
    public static List<ResultVoice.AiTranslateResultEntity> setTemplateNames(List<ResultVoice.AiTranslateResultEntity> aiTranslateResultEntities) {
        if (EnvironmentConfig.getInstance().debugMode) {
            aiTranslateResultEntities.get(0).setTemplateName("全文概要");
            aiTranslateResultEntities.get(1).setTemplateName("章节概览");
            aiTranslateResultEntities.get(2).setTemplateName("讲话总结");
        }
        return aiTranslateResultEntities;
    }

    public static int getSectionStatus(VoiceSectionVar s) {
        // 根据已读、转写、审批状态及驳回次数转换成 1~6 的状态值
        int status = s.isRead();
        if (status == 0) {
            return 1;
        }
        status = s.getStatus();
        if (status == 0) {
            if (s.isReject() == 2 && s.getRejectNum() > 0) {
                return 6;
            }
            return 2;
        } else {
            status = s.isReject();
            if (status == 0) {
                status = s.getRejectNum();
                if (status == 0) {
                    return 3;
                }
                return 5;
            }
            return 4;
        }
    }

    public static String getUserToken() {
        return userToken;
    }

    public static boolean isMainThread() {
        // Compares the current thread with the thread owning the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static String getFileProviderAuthority(Context context) {
        // This string must equal the authority of the FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        return context.getApplicationInfo().packageName + ".asrsdk.fileprovider";
    }

    public static Uri getFileUri(Context context, File file) {
        Uri photoURI = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) :
                FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        return photoURI;
    }

    /**
     * 将文本中所有关键字标记为灰色
     */
    public static SpannableString highlightKeyword(String text, String keyword) {
        // A null text becomes "", so an empty SpannableString is returned and nothing throws.
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // Searching restarts one character after each hit, so overlapping matches are all
            // colored: "aaa" with keyword "aa" gets spans at 0 and 1. A null or empty keyword
            // leaves the text unstyled.
            for (int index = text.indexOf(keyword); index >= 0; index = text.indexOf(keyword, index + 1)) {
                spannable.setSpan(new ForegroundColorSpan(-7303023), index, index + keyword.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * True only when a ConnectivityManager exists, an active network is reported and that network
     * says it is available; any missing piece gives false.
     */
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isAvailable();
            }
        }
        return false;
    }

    public static void sendDataReport(DataReportRequest dataRequest) {
        // Sends the report and ignores the outcome; the success override only forwards to the base
        // class.
        ApiClient.reportData(dataRequest, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
            }
        });
    }

    /**
     * 去除文件名中的特殊字符
     * @return String
     */
    public static String sanitizeFileName(String fileName) {
        // A null or empty name becomes "未命名" before cleaning.
        if (TextUtils.isEmpty(fileName)){
            fileName = "未命名";
        }
        // Removes every occurrence of nine characters, ? * : " < > \ / and |, so "a/b?c" becomes
        // "abc". A name made only of these, such as "???", ends up empty and gets the placeholder
        // below.
        String fileNew = fileName.replace("?", "")
                .replace("*", "")
                .replace(":", "")
                .replace("\"", "")
                .replace("<", "")
                .replace(">", "")
                .replace("\\", "")
                .replace("/", "")
                .replace("|", "");
        if (TextUtils.isEmpty(fileNew)){
            fileNew = "名称包含特殊字符";
        }
        return fileNew;
    }

    /**
     * 上报弹窗记录
     */
    public static void sendPopupRecord(ReportPopupRecordRequest reportRecordRequest) {
        // Sends the record and ignores the outcome, like sendDataReport; onResult is overridden
        // with an empty body.
        ApiClient.reportPopupRecord(reportRecordRequest, new ResultCallback2<String>() {
            @Override
            public void onResult(String o) {
            }

            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
            }
        });
    }
 
    /**
     * 分享文件，多个文件使用数组传入
     *
     * @param files 分享文件列表
     */
    public static void shareFiles(Context context, List<File> files) {
        Intent shareIntent;
        // A null or empty list only shows a toast and returns without starting anything.
        if (files == null || files.isEmpty()) {
            ToastUtil.show("文件不存在");
            return;
        }
        if (files.size() == 1) {
            // With one file, it must exist as a regular file, and its MIME type comes from the
            // file name.
            File file = files.get(0);
            if (file == null || !file.isFile()) {
                ToastUtil.show("文件不存在");
                return;
            }
            shareIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = AsrUtils.getFileUri(context, file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(MimeTypes.getMimeType(file.getName()));
            if (file.length() / 1024 / 1024 > 10) {
                shareIntent.setType("*/*");
            }
            if (!TextUtils.isEmpty(null)) {
                if (!TextUtils.isEmpty(null)) {
                    final ComponentName comp = new ComponentName((String) null, (String) null);
                    shareIntent.setComponent(comp);
                } else {
                    shareIntent.setPackage(null);
                }
            }
            // The read grant lets the receiver open the content URI; the chooser below gets
            // NEW_TASK too, so a non-Activity context can start it.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent = Intent.createChooser(shareIntent, "分享");
        } else {
            //分享多个文件，全部为图片时按图片类型分享
            String shareType = "image/*";
            ArrayList imageList = new ArrayList<>();
            for (File file : files) {
                String mimeType = MimeTypes.getMimeType(file.getName());
                if (!mimeType.contains("image")) {
                    shareType = "*/*";
                }
                imageList.add(AsrUtils.getFileUri(context, file));
            }
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
            shareIntent.setType(shareType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(null)) {
                if (!TextUtils.isEmpty(null)) {
                    final ComponentName comp = new ComponentName((String) null, (String) null);
                    shareIntent.setComponent(comp);
                } else {
                    shareIntent.setPackage(null);
                }
            }
            shareIntent = Intent.createChooser(shareIntent, "分享");
        }
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }


    /**
     * Builds a report with the configured building id, the given event code and "V" followed by
     * the app's versionName, then sends it. reportEvent and reportZyyzlOpen differ only in where
     * the event code comes from.
     */
    public static void reportCustomEvent(String eventCode) {
        DataReportRequest dataRequest = new DataReportRequest();
        dataRequest.setBuildingId(AppConfig2.buildingId);
        dataRequest.setEvent(eventCode);
        dataRequest.setVersionName("V" + getVersionName(AppContext.get()));
        sendDataReport(dataRequest);
    }

    //获取当前APP版本号
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void reportEvent(EventType eventType) {
        DataReportRequest dataRequest = new DataReportRequest();
        dataRequest.setBuildingId(AppConfig2.buildingId);
        dataRequest.setEvent(eventType.eventCode);
        dataRequest.setVersionName("V" + getVersionName(AppContext.get()));
        sendDataReport(dataRequest);
    }

    public static void reportZyyzlOpen(){
        DataReportRequest dataRequest = new DataReportRequest();
        dataRequest.setBuildingId(AppConfig2.buildingId);
        // Uses a fixed event code literal in place of an EventType.
        dataRequest.setEvent("CMMO_OPEN_ZYYZL");
        dataRequest.setVersionName("V" + getVersionName(AppContext.get()));
        sendDataReport(dataRequest);
    }

    public static void noOp() {
        // No-op
    }

    /**
     * Takes seconds, not milliseconds, and zero-pads each part to two digits, so 3725 gives
     * "01:02:05". Hours past 99 print in full, so 360000 gives "100:00:00".
     */
    public static String formatDurationHms(long duration) {
        StringBuilder sb = new StringBuilder();
        long h = duration / 3600;
        long m = duration % 3600 / 60;
        long s = duration % 60;
        if (h < 10) {
            sb.append("0");
        }
        sb.append(h + ":");
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m + ":");
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }


    //不足两位时前面补0
    public static String padTwoDigits(int rawTime) {
        // Values 10 and above are returned as-is, and 0–9 gain a leading zero (7 → "07").
        if (rawTime > 9) {
            return rawTime + "";
        } else {
            return "0" + rawTime;
        }
    }

    /**
     * 中文字符计2、其他字符计1累计长度，长度恰为40时记下字符数；
     * 超过40时返回记下的字符数，始终未超过则返回-1
     *
     * @param word
     * @return
     */
    public static int getTruncateIndex(String word) {
        // CJK characters weigh 2 and all others weigh 1. With 20 CJK characters the total reaches
        // 40 exactly at index 20, and a 21st pushes it past 40, so 20 is returned. If the total
        // jumps from 39 straight to 41 (39 Latin letters then one CJK), 40 was never hit and 0 is
        // returned. A string totalling 40 or less returns -1.
        int length = 0;
        int truncateIndex = 0;
        int wordIndex = 0;
        for (int i = 0; i < word.length(); i++) {
            String input = word.charAt(i) + "";
            if (AudioEnergyCalculator.INSTANCE.isCjkChar(input)) {
                length += 2;
            } else {
                length += 1;
            }
            wordIndex += 1;
            if (length == 40) {
                truncateIndex = wordIndex;
            }
            if (length > 40) {
                return truncateIndex;
            }

        }
        return -1;

    }

    // The names the SDK's callers use for the members above.

    public static String getUserId() {
        // Returns userToken, the same value as getTicket, getUserToken and getCurrentUserToken.
        return userToken;
    }

    public static String getTicket() {
        return userToken;
    }

    public static String toValidFileName(String fileName) {
        // Forwards to sanitizeFileName. Likewise formatSeconds and getRecondTimeBySecond forward
        // seconds to formatDurationHms, and hasPremiumAccess forwards to isPremiumUser.
        return sanitizeFileName(fileName);
    }

    public static String formatSeconds(long seconds) {
        return formatDurationHms(seconds);
    }

    public static String getRecondTimeBySecond(long seconds) {
        return formatDurationHms(seconds);
    }

    public static boolean hasPremiumAccess() {
        return isPremiumUser();
    }

}
