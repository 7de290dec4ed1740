package cn.evledex.cloudscanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.scanner.ApiManager;
import app.scanner.AppUtils;
import app.scanner.FileUtils;
import app.scanner.LoginInfo;

import cn.evledex.cloudscanner.standin.ScannerServer;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the scanner tests share: the server stand-in at setting_scanner_server, the licence-passed state, waiting. */
final class ScannerStandIn {

    static ScannerServer start() throws Exception {
        // the host's start signed in before this stand-in was up: its refusal (which clears the ticket) lands first
        waitFor(() -> MyApplication.scannerInitResult != null);
        return ScannerServer.start(RuntimeEnvironment.getApplication().getString(R.string.setting_scanner_server));
    }

    /**
     * The state a passed licence check leaves (the stand-in hands out no engine key): the host's
     * credentials and a ticket of the stand-in's sign-in stored, init done.
     */
    static void passLicence() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FileUtils.appContext = app;
        String appId = app.getString(R.string.setting_scanner_app_id);
        String appKey = app.getString(R.string.setting_scanner_app_key);
        String uid = app.getString(R.string.setting_scanner_smap_uid);
        for (String[] pref : new String[][]{{"appIdKey", appId}, {"appKeyKey", appKey}, {"sMapUidKey", uid}, {"userTypeKey", "1"}}) {
            FileUtils.putPreference(pref[0], pref[1]);
        }
        AppUtils.appId = appId;
        AppUtils.appKey = appKey;
        AppUtils.sMapUid = uid;
        String answer = ApiManager.buildSignedRequest(appId, appKey, 1, uid).execute().body().string();
        LoginInfo login = new Gson().fromJson(new JSONObject(answer).getString("result"), LoginInfo.class);
        AppUtils.setTicket(login.getTicket());
        AppUtils.setUserId(login.getUserId());
        CloudScannerInit.setInitDone(true);
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
