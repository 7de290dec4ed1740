package cn.evledex.cloudscanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.scanner.ApiManager;
import app.scanner.AppUtils;
import app.scanner.DataManager2;
import app.scanner.FileUtils;
import app.scanner.LoginInfo;
import app.scanner.SyncManager;

import cn.evledex.cloudscanner.standin.ScannerServer;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;

import com.google.gson.Gson;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the scanner tests share: the server stand-in at setting_scanner_server and the licence-passed
 * state (before each test of a class that extends this), waiting.
 */
public abstract class ScannerStandIn {
    protected ScannerServer server;

    @Before
    public void signInAtStandIn() throws Exception {
        server = start();
        passLicence();
    }

    @After
    public void stopStandIn() throws Exception {
        stop(server);
    }

    static ScannerServer start() throws Exception {
        // the host's start signed in before this stand-in was up: its refusal (which clears the ticket) lands first
        waitFor(() -> MyApplication.scannerInitResult != null);
        endSync();
        return ScannerServer.start(RuntimeEnvironment.getApplication().getString(R.string.setting_scanner_server));
    }

    /** The stand-in stopped once the test's sync work has ended, and init as a fresh start has it. */
    static void stop(ScannerServer server) throws InterruptedException {
        endSync();
        server.stop();
        CloudScannerInit.setInitDone(false);
    }

    /**
     * SyncManager is one per process with one background thread, and the screens queue passes on it
     * (the home syncs on each resume): a pass left by one test would run on into the next, against
     * its rows and server, holding running and the queue. It is cancelled, waited for and dropped,
     * so each test's sync runs on a manager of its own.
     */
    static void endSync() throws InterruptedException {
        SyncManager sync = SyncManager.instance;
        if (sync != null) {
            sync.cancel();
            sync.executor.shutdown();
            assertTrue(sync.executor.awaitTermination(30, TimeUnit.SECONDS));
            SyncManager.instance = null;
        }
    }

    /** The rows of the one database (it outlives each test's application) deleted. */
    static void deleteRows() {
        for (AbstractDao<?, ?> dao : DataManager2.session.getAllDaos()) {
            dao.deleteAll();
        }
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

    /** Runs the main looper until the condition holds (at most about 30 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
