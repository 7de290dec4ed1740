/*
 * Opens the SDK's screens from outside code. Most methods put a ConvertRecordEntity under
 * "activity_data", usually a list position under "position" and one boolean flag into a Bundle.
 * They then pass the target activity class and that bundle to AsrUtils.startActivityWithExtras.
 * Two entry points first check AsrUtils.isReadyForUpload and show a toast instead of navigating
 * when it is false. openFeedbackCenter instead builds a web address and launches
 * WebViewWithOneTitleActivity. The same key strings recur across methods, so changing one here
 * changes what the receiving screen is handed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.AstResultActivity2;
import com.evledex.asrsdk.ui.ImportAudioDetailActivity;
import com.evledex.asrsdk.ui.WebViewWithOneTitleActivity;
import com.evledex.asrsdk.ui.dialog.AstDispatchActivity;

import java.net.URLEncoder;

public class AstNavigation {
    /**
     * This is a guarded entry point: when AsrUtils.isReadyForUpload() is false, only the toast
     * appears and the main screen is not started.
     */
    public static void openAstMain(Context context) {
        if (!AsrUtils.isReadyForUpload()) {
            ToastUtil.b("请先授权再进入你说我记");
        } else {
            AstMainActivity.startMain(context);
        }
    }

    public static void openAstDispatch(Context context, ConvertRecordEntity convertRecordEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        AsrUtils.startActivityWithExtras(context, AstDispatchActivity.class, bundle);
    }

    /**
     * Unlike openAstResultWithRestart, this path opens the result screen without the readiness
     * check.
     */
    public static void openAstResult(Context context, ConvertRecordEntity convertRecordEntity, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", position);
        AsrUtils.startActivityWithExtras(context, AstResultActivity2.class, bundle);
    }

    /**
     * Passes the same extras as openAstResult plus the restart flag. When the readiness check
     * fails it shows the toast and returns, starting nothing.
     */
    public static void openAstResultWithRestart(Context context, ConvertRecordEntity convertRecordEntity, int position, boolean restartCorrection) {
        if (!AsrUtils.isReadyForUpload()) {
            ToastUtil.b("请先授权再进入你说我记");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", position);
        bundle.putBoolean("isRestartIntelligentCorrection", restartCorrection);
        AsrUtils.startActivityWithExtras(context, AstResultActivity2.class, bundle);
    }

    /**
     * Opens the result screen with the AI-note flag. Neither this method nor
     * openAstResultAutoOrder makes the readiness check.
     */
    public static void openAstResultAutoNote(Context context, ConvertRecordEntity convertRecordEntity, int position, boolean autoAiNote) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", position);
        bundle.putBoolean("isAutoAiNote", autoAiNote);
        AsrUtils.startActivityWithExtras(context, AstResultActivity2.class, bundle);
    }

    public static void openAstResultAutoOrder(Context context, ConvertRecordEntity convertRecordEntity, int position, boolean autoAiOrder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", position);
        bundle.putBoolean("isAutoAiOrder", autoAiOrder);
        AsrUtils.startActivityWithExtras(context, AstResultActivity2.class, bundle);
    }

    /**
     * Builds the feedback address from AppConfig2.webBaseUrl plus a fixed path, then adds query
     * parameters.
     */
    public static void openFeedbackCenter(Context context, String imgList) {
        String url = AppConfig2.webBaseUrl + "cmmo-saas_feedback/#/homesdk";
        // The AsrUtils.getTicket() value is appended only when it is non-empty and not already
        // contained in the address, so it is never added twice.
        if (!TextUtils.isEmpty(AsrUtils.getTicket()) && !url.contains(AsrUtils.getTicket())) {
            url = url + "?ticket=" + AsrUtils.getTicket();
        }
        // imgList is URL-encoded as UTF-8, so "a b,c" becomes "a+b%2Cc". If encoding throws, the
        // raw string is appended unchanged.
        if (!TextUtils.isEmpty(imgList)) {
            String encoder = imgList;
            try {
                encoder = URLEncoder.encode(imgList, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Picks the separator. Once the ticket has been appended the address already contains
            // "?", so imglist joins with "&".
            if (url.contains("?")) {
                url = url + "&imglist=" + encoder;
            } else {
                url = url + "?imglist=" + encoder;
            }
        }
        "URL_FEEDBACK_CENTER:".concat(String.valueOf(url));
        WebViewWithOneTitleActivity.launch(context, url);
    }

    /**
     * These three methods open ImportAudioDetailActivity with the same record and position, each
     * adding a different boolean key.
     */
    public static void openImportAudioAutomatic(Context context, ConvertRecordEntity convertRecordEntity, int position, boolean automaticUpload) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", position);
        bundle.putBoolean("automaticUpload", automaticUpload);
        AsrUtils.startActivityWithExtras(context, ImportAudioDetailActivity.class, bundle);
    }

    public static void openImportAudioNote(Context context, ConvertRecordEntity convertRecordEntity, int position, boolean autoAiNote) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", position);
        bundle.putBoolean("isAutoAiNote", autoAiNote);
        AsrUtils.startActivityWithExtras(context, ImportAudioDetailActivity.class, bundle);
    }

    public static void openImportAudioOrder(Context context, ConvertRecordEntity convertRecordEntity, int position, boolean autoAiOrder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", position);
        bundle.putBoolean("isAutoAiOrder", autoAiOrder);
        AsrUtils.startActivityWithExtras(context, ImportAudioDetailActivity.class, bundle);
    }
}
