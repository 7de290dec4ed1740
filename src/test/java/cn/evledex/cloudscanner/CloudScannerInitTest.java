package cn.evledex.cloudscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.scanner.AppUtils;
import app.scanner.EditParams;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.share.ShareMainActivity;
import cn.evledex.cloudscanner.standin.ScannerServer;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;
import com.evledex.share.MoaShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The scanner SDK's entry calls as the host makes them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudScannerInitTest {
    private ScannerServer server;

    @Before
    public void startServer() throws Exception {
        server = ScannerStandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        ScannerStandIn.stop(server);
        AppUtils.setTicket("");
    }

    /** The host's start (MyApplication) signs in at the stand-in, which gives no image-engine key, so init reports its licence error. */
    @Test
    public void initSignsInAndReportsTheMissingLicence() throws Exception {
        MyApplication.scannerInitResult = null;
        RuntimeEnvironment.getApplication().onCreate();
        ScannerStandIn.waitFor(() -> MyApplication.scannerInitResult != null);
        assertEquals(CloudScannerInit.OTHER_ERROR + " SDK初始化失败，请联系SDK提供方", MyApplication.scannerInitResult);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_scanner_smap_uid), server.signIns.get(0).get("sMapUid").getAsString());
        assertFalse(AppUtils.getTicket().isEmpty());
        assertFalse(CloudScannerInit.isInit());

        String[] result = new String[1];
        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app", "key", 1, "13900000000", true, new CloudScannerInit.AuthenticationListener() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(String errId, String errMsg) {
                result[0] = errMsg;
            }
        });
        ScannerStandIn.waitFor(() -> result[0] != null);
        assertEquals("SDK初始化失败，请联系SDK提供方", result[0]);
    }

    /** Sign-in refused: the stand-in refuses a sign-in without sMapUid; the listener hears its code and message and the ticket is cleared. */
    @Test
    public void refusedSignInReachesTheListener() throws Exception {
        AppUtils.setTicket("old");
        String[] error = new String[2];
        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app", "key", 1, "", null, new CloudScannerInit.AuthenticationListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errId, String errMsg) {
                error[0] = errId;
                error[1] = errMsg;
            }
        });
        ScannerStandIn.waitFor(() -> error[0] != null);
        assertEquals("10011001", error[0]);
        assertEquals("鉴权失败", error[1]);
        assertTrue(AppUtils.getTicket().isEmpty());
    }

    /** Before init: the launcher's scanner entries open nothing; the camera entry says why. */
    @Test
    public void entriesRefuseBeforeInit() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int id : new int[]{R.id.launcher_scanner, R.id.launcher_camera, R.id.launcher_share}) {
            launcher.findViewById(id).performClick();
        }
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("AI扫描王SDK未初始化", ShadowToast.getTextOfLatestToast());
    }

    /** Behind the licence check: each launcher entry opens its screen; the camera gets an external task; the camera and the share home hand their pages back to the launcher and report their open events. */
    @Test
    public void entriesOpenTheirScreensAndReportTheOpenEvent() throws Exception {
        ScannerStandIn.passLicence();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.launcher_scanner).performClick();
        assertEquals(CloudScannerMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        launcher.findViewById(R.id.launcher_camera).performClick();
        Intent camera = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ScannerDocumentActivity.class.getName(), camera.getComponent().getClassName());
        EditParams params = (EditParams) camera.getSerializableExtra("data");
        assertTrue(params.isExternal());
        assertEquals(EditParams.OpenSource.SMART_BILL, params.getOpenSource());
        CloudScannerInit.resultFileCallBack.onResult(new ArrayList<>(List.of("page.jpg")));
        assertEquals("拍照直出：1 张", ShadowToast.getTextOfLatestToast());

        launcher.findViewById(R.id.launcher_share).performClick();
        assertEquals(ShareMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        CloudScannerInit.moaResultCallBack.onResult(new ArrayList<>(List.of("page1.jpg", "page2.jpg")));
        assertEquals("分享：2 个文件", ShadowToast.getTextOfLatestToast());
        ScannerStandIn.waitFor(() -> server.events.size() == 2);
        List<String> events = new ArrayList<>();
        server.events.forEach(event -> events.add(event.get("event").getAsString()));
        assertTrue(events.containsAll(List.of("CMMO_CS_SDK_SMART_BILL_OPEN", "CMMO_CS_SDK_IM_OPEN")));
    }

    /** The scanner registers in MOA's share menu; picking it opens the camera for MOA and keeps MOA's callback. */
    @Test
    public void moaShareMenuOpensTheScannerForMoa() throws Exception {
        ScannerStandIn.passLicence();
        LauncherActivity host = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        CloudScannerInit.registerMoaShare();
        MoaShare.ResultCallBack moa = paths -> { };
        assertTrue(MoaShare.getInstance().getSdkToMoa().click(host, "AI扫描王", moa));
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(EditParams.OpenSource.MOA_IM, ((EditParams) camera.getSerializableExtra("data")).getOpenSource());
        assertEquals(moa, CloudScannerInit.moaResultCallBack);
        assertNull(CloudScannerInit.resultFileCallBack);
    }

    /** With setCheckVpn(true) init refuses a VPN network; a cleared ticket ends isInit. */
    @Test
    public void vpnCheckAndTicketRuleDecideWhetherTheSdkRuns() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        String[] error = initCheckingVpn();
        assertEquals("不支持vpn网络", error[0]);

        ScannerStandIn.passLicence();
        assertTrue(CloudScannerInit.isInit());
        AppUtils.setTicket("");
        assertFalse(CloudScannerInit.isInit());
    }

    /** When the network drops during the VPN check: without its capabilities the network is no VPN, and init goes on to the sign-in and its licence answer. */
    @Test
    public void vpnCheckWithoutCapabilitiesGoesOnToSignIn() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        String[] error = initCheckingVpn();
        ScannerStandIn.waitFor(() -> error[0] != null);
        assertEquals("SDK初始化失败，请联系SDK提供方", error[0]);
    }

    /** Init with setCheckVpn(true); the returned slot gets the error message init reports. */
    private static String[] initCheckingVpn() {
        String[] error = new String[1];
        CloudScannerInit.setCheckVpn(true);
        try {
            CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app", "key", 1, "13900000000", null, new CloudScannerInit.AuthenticationListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String errId, String errMsg) {
                    error[0] = errMsg;
                }
            });
        } finally {
            CloudScannerInit.setCheckVpn(false);
        }
        return error;
    }
}
