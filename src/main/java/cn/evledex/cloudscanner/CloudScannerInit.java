/*
 * Serves as the static entry point of a document-scanning SDK, keeping its state in static fields
 * that every method here shares. init installs a crash handler and checks the application, the CPU
 * ABI and, optionally, whether the network is a VPN. It then stores the credentials in AppUtils
 * and in preferences and posts a signed login request. The login callback stores the ticket and
 * user id, checks for a required licence key on restricted apps, starts background setup and sets
 * initDone. The activity launchers do nothing until isInit sees both initDone and a non-empty
 * ticket, so init's success must come first.
 */
package cn.evledex.cloudscanner;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import app.scanner.AppInitTask;
import app.scanner.ApiClientFactory;
import app.scanner.ApiConfig;
import app.scanner.ApiManager;
import app.scanner.AppUtils;
import app.scanner.CrashReporter;
import app.scanner.DaoSessionManager;
import app.scanner.EditParams;
import app.scanner.ErrorLogAction;
import app.scanner.FileUtils;
import app.scanner.LoginInfo;
import app.scanner.ManufactorSdk;
import app.scanner.ReportEvent;
import app.scanner.TypedHolder;
import app.scanner.UploadApi;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.share.ShareMainActivity;

import com.evledex.share.MoaShare;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiCallback;

/**
 * Holds only static members, so its flags and callbacks are shared by the whole process.
 */
public class CloudScannerInit {

    /**
     * Error id passed to onError by every failure this class reports itself.
     */
    public static final String OTHER_ERROR = "-1";
    /**
     * Assigned only after the null check in init passes, so it stays null if init is rejected that
     * early.
     */
    public static Application application;

    public static boolean forbidScreenShot;
    /**
     * Read only inside init before the login request, so it has no effect unless set before init
     * is called.
     */
    public static boolean checkVpn;

    /**
     * 初始化，鉴权
     *
     * @param application  application
     * @param authenticationListener 初始化回调
     */
    public static void init(Application application, String appId, String appKey, int userType, String sMapUid, String tenantCode, AuthenticationListener authenticationListener) {
        // 注册崩溃处理
        CrashReporter crashReporter = CrashReporter.InstanceHolder.instance;
        // Runs ErrorLogAction once on an io thread, so init does not wait for it.
        Observable.just("").map(ErrorLogAction.INSTANCE).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe();
        System.out.println("asrCrashHandlerProxy:" + crashReporter);
        // The handler is installed before any validation, so it stays in place even when init is
        // rejected below.
        Thread.setDefaultUncaughtExceptionHandler(crashReporter);
        if (application == null) {
            if(authenticationListener != null){
                authenticationListener.onError(OTHER_ERROR, "application 不能为空");
            }
            return;
        }
        CloudScannerInit.application = application;
        // SUPPORTED_ABIS exists from Lollipop on; older devices report CPU_ABI and CPU_ABI2. For
        // example, a device listing only x86 and x86_64 gets onError and init stops.
        List<String> supportedAbis = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportedAbis = Arrays.asList(Build.SUPPORTED_ABIS);
        }else {
            supportedAbis = Arrays.asList(Build.CPU_ABI,Build.CPU_ABI2);
        }
        if(!supportedAbis.contains("arm64-v8a") &&
                !supportedAbis.contains("armeabi-v7a")){
            if(authenticationListener != null){
                authenticationListener.onError(OTHER_ERROR, "sdk仅支持arm64-v8a、armeabi-v7a");
            }
            return;
        }
        // getActiveNetwork needs Marshmallow, so below that the VPN check is skipped even when
        // checkVpn is set. Only the active network's transports are examined.
        if(checkVpn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network defaultNetwork = connectivityManager.getActiveNetwork();
            if(defaultNetwork != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(defaultNetwork);
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    if (authenticationListener != null) {
                        authenticationListener.onError(OTHER_ERROR, "不支持vpn网络");
                    }
                    return;
                }
            }

        }
        // Assigned ahead of the preference writes that follow.
        FileUtils.appContext = application;

        // Each credential goes both into an AppUtils static field and into preferences. userType
        // is stored as text, so 2 becomes "2".
        AppUtils.appId = appId;
        FileUtils.putPreference("appIdKey",appId);
        AppUtils.appKey = appKey;
        FileUtils.putPreference("appKeyKey",appKey);
        AppUtils.userType = userType;
        FileUtils.putPreference("userTypeKey",String.valueOf(userType));
        AppUtils.sMapUid = sMapUid;
        FileUtils.putPreference("sMapUidKey",sMapUid);
        AppUtils.tenantCode = tenantCode;
        FileUtils.putPreference("tenantCode",tenantCode);

        // onSuccess of AuthCallback forwards here once the login request answers.
        TypedHolder<LoginInfo> callback = new AuthCallback(authenticationListener) {
            @Override
            public void onResult(LoginInfo loginInfo) {
                try{
                    // The ticket is stored first, and isInit later requires it to be non-empty.
                    AppUtils.setTicket(loginInfo.getTicket());
                    AppUtils.setUserId(loginInfo.getUserId());

                    // Restricted apps need the PICTURE_TRIMMING_ENHANCE key. If several entries
                    // carry that code, the last one wins. If the list is null or nothing matches,
                    // onError fires and initDone stays false, although ticket and user id are
                    // already set.
                    if(AppUtils.isRestrictedApp()){
                        //请联系SDK提供方，获取图像增强的License Key
                        String factorKey = null;
                        List<ManufactorSdk> manufactorSdkList = loginInfo.getManufactorSdks();
                        if(manufactorSdkList != null){
                            for(ManufactorSdk manufactorSdk : manufactorSdkList){
                                if("PICTURE_TRIMMING_ENHANCE".equals(manufactorSdk.getCode())){
                                    factorKey = manufactorSdk.getKey();
                                }
                            }
                        }
                        if(TextUtils.isEmpty(factorKey)){
                            if(authenticationListener != null){
                                authenticationListener.onError(OTHER_ERROR, "SDK初始化失败，请联系SDK提供方");
                            }
                            return;
                        }
                        // The key name is built from the host package, so an app with the package
                        // com.example.app writes to com.example.app_FACTOR_KEY.
                        String preferenceName = application.getApplicationInfo().packageName + "_FACTOR_KEY";
                        FileUtils.putPreference(preferenceName,(Object) factorKey);
                    }

                    FileUtils.appContext = application;
                    // The return value is unused; the call only obtains the singleton before the
                    // init thread starts.
                    DaoSessionManager.getInstance();
                    // AppInitTask runs on its own thread, and success is reported without waiting
                    // for it.
                    Thread appInitThread = new Thread(new AppInitTask(application));
                    appInitThread.start();

                    // Set before onSuccess so that isInit already returns true inside the
                    // listener.
                    setInitDone(true);
                    if(authenticationListener != null){
                        authenticationListener.onSuccess();
                    }

                }catch (Exception e){
                    // Any exception in the block, such as one from a null loginInfo, is reported
                    // with its message appended.
                    e.printStackTrace();
                    if(authenticationListener != null){
                        authenticationListener.onError(OTHER_ERROR, "SDK运行环境初始化失败，" + e.getMessage());
                    }
                }
            }
        };
        // isEncryptUid always returns true, so postSignedJson is the call taken.
        if(isEncryptUid()){
            ApiManager.postSignedJson(appId, appKey, userType, sMapUid,callback);
        }else{
            ApiManager.postSignedWithCallback(appId, appKey, userType, sMapUid,callback);
        }

    }

    /**
     * Optionally switches the API client to the UAT settings, then runs the main init with a null
     * tenantCode.
     */
    public static void init(Application application, String appId, String appKey, int userType, String sMapUid,boolean isUat, AuthenticationListener authenticationListener) {
        String value = ApiConfig.config;
        if (isUat) {
            try {
                ApiClientFactory.getInstance().uat = true;
                ApiClientFactory.getInstance().host = ApiConfig.decode("=MjclNXd");
                ApiClientFactory.getInstance().basePath = ApiConfig.decode("==wY3ZSZqhjMO5VWCZlTmgHc");
                ApiClientFactory.getInstance().version = ApiConfig.decode("==gMxEjL3QjL5cjLwITM");
                // A non-numeric port throws NumberFormatException here, which the catch below
                // handles. reloadRestHost runs after host, basePath, version and port are all set.
                ApiClientFactory.getInstance().port = Integer.parseInt(ApiConfig.decode("==wMwATO"));
                ApiClientFactory.getInstance().reloadRestHost();
                // The client is built from the reloaded restClient, so it uses the settings just
                // written.
                UploadApi scanService = ApiClientFactory.getInstance().restClient.create(UploadApi.class);

                // 将UAT环境的接口实例注入ApiManager
                Field field = ApiManager.class.getDeclaredField("a");
                // Lets the reflective write succeed even if the field is not public; the null
                // target is for a static field.
                field.setAccessible(true);
                field.set(null, scanService);
            } catch (Exception e) {
                // On any failure the stack trace is printed and init still proceeds with whatever
                // settings were applied before the exception.
                String errorMsg = "UAT配置失败：" + e.getMessage();
                e.printStackTrace();
            }
        }
        // The null tenantCode is stored as-is in AppUtils and in preferences.
        init(application,appId,appKey,userType,sMapUid,null,authenticationListener);
    }



    /**
     * init reports through this: onSuccess once login handling finishes, or onError with an id and
     * a message.
     */
    public interface AuthenticationListener {
        void onSuccess();

        void onError(String errId, String errMsg);
    }

    /**
     * The sign-in callback that ResponseObserver reports to: the login answer to onSuccess, a refusal to listener.
     */
    public static class AuthCallback extends TypedHolder<LoginInfo> implements ApiCallback<LoginInfo> {
        public final AuthenticationListener listener;

        public AuthCallback(AuthenticationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(LoginInfo result) {
            onResult(result);
        }
    }

    /**
     * Becomes true only at the end of a successful login result; see isInit.
     */
    public static boolean initDone = false;

    /**
     * Returns its argument so the call can be used as a value.
     */
    public static boolean setInitDone(boolean initDone) {
        CloudScannerInit.initDone = initDone;
        return initDone;
    }

    public static String getSdkVersion() {
        return "cloud_scanner_Android_3.1.9.1";
    }

    /**
     * 跳转到拍照主页
     *
     * @param context context
     */
    public static void gotoMainActivity(Context context) {
        // Does nothing when not initialised, unlike openScanner, which shows a toast.
        if (isInit()) {
            Intent intent = new Intent(context, CloudScannerMainActivity.class);
            context.startActivity(intent);
        }
    }


    public interface FileResultCallBack{
        void onResult(ArrayList<String> paths);
    }

    /**
     * Overwritten by each openScanner call, including with null from the MOA paths.
     */
    public static FileResultCallBack resultFileCallBack;

    /**
     * 跳转到直接拍照页面
     */
    public static void openScanner(Context context, EditParams.OpenSource openSource, FileResultCallBack fileResultCallBack){
        if (!isInit()) {
            Toast.makeText(context, "AI扫描王SDK未初始化", Toast.LENGTH_LONG).show();
            return;
        }
        resultFileCallBack = fileResultCallBack;
        EditParams editParams = new EditParams(1, EditParams.DealType.NEW_TASK);
        // Marks the edit task as started from outside the SDK.
        editParams.setExternal(true);
        editParams.setOpenSource(openSource);

        Intent intent = new Intent(context, ScannerDocumentActivity.class);
        intent.putExtra("data", editParams);
        context.startActivity(intent);
        // 按来源的枚举序号上报打开事件
        ReportEvent reportEvent;
        // Reports an open event keyed on the source's ordinal. Ordinals 0, 1, 2 and 4 map to
        // events. Ordinal 3, or any value above 4, returns here after the activity has already
        // started, so that page opens with no event.
        switch (openSource.ordinal()){
            case 0:
                reportEvent = ReportEvent.CMMO_CS_SDK_IM_OPEN;
                break;
            case 1:
                reportEvent = ReportEvent.CMMO_CS_SDK_5G_OPEN;
                break;
            case 2:
                reportEvent = ReportEvent.CMMO_CS_SDK_SMART_BILL_OPEN;
                break;
            case 4:
                reportEvent = ReportEvent.CMMO_CS_SDK_SMART_MEETING_OPEN;
                break;
            default:
                return;
        }
        AppUtils.reportEvent(reportEvent);
    }


    /**
     * 跳转到分享主页
     *
     * @param context context
     */
    public static void gotoShareMainActivity(Context context) {
        if (isInit()) {
            Intent intent = new Intent(context, ShareMainActivity.class);
            context.startActivity(intent);
            // Reports the same IM open event that openScanner uses for ordinal 0.
            AppUtils.reportEvent(ReportEvent.CMMO_CS_SDK_IM_OPEN);
        }
    }

    /**
     * 以MOA来源直接跳转到拍照页面
     */
    public static void gotoTakePictureByMOA(Context context){
       // Passes a null callback, which clears any resultFileCallBack left by an earlier call.
       openScanner(context, EditParams.OpenSource.MOA_IM,null);
    }

    /**
     * 以5G自动签名来源直接跳转到拍照页面
     *
     * @param context            context
     * @param fileResultCallBack fileResultCallBack
     */
    public static void gotoTakePictureBy5GSign(Context context, FileResultCallBack fileResultCallBack) {
        openScanner(context, EditParams.OpenSource.FIVE_G_AUTO_SIGN,fileResultCallBack);
    }

    public static boolean isInit() {
        // Both conditions are needed. For example, initDone true with an empty ticket still gives
        // false.
        return initDone && AppUtils.getTicket() != null && !AppUtils.getTicket().equals("");
    }

    /**
     * 直接跳转到扫发票
     */
    public static void gotoTakePictureBySmartBill(Context context, FileResultCallBack fileResultCallBack) {
        openScanner(context, EditParams.OpenSource.SMART_BILL,fileResultCallBack);
    }

    /**
     * 直接跳转到扫会议记录
     */
    public static void gotoTakePictureBySmartMeeting(Context context, FileResultCallBack fileResultCallBack) {
        openScanner(context, EditParams.OpenSource.SMART_MEETING,fileResultCallBack);
    }

    public static boolean isForbidScreenShot() {
        return forbidScreenShot;
    }

    /**
     * 是否禁止截屏
     *
     * @param forbidScreenShot true 禁止截屏 ；false 不禁止截屏,默认不禁止;
     */
    public static void setForbidScreenShot(boolean forbidScreenShot) {
        CloudScannerInit.forbidScreenShot = forbidScreenShot;
    }

    /**
     * Fixed to true, so login always uses the signed JSON request.
     */
    public static boolean isEncryptUid() {
        return true;
    }

    /**
     * 不生效，账号始终加密上传
     *
     * @param encryptUid 忽略
     */
    public static void setEncryptUid(boolean encryptUid) {

    }

    /**
     * Set by the MoaShare menu click just before the scanner opens.
     */
    public static MoaShare.ResultCallBack moaResultCallBack;

    public static void registerMoaShare() {
        // Adds an MoaShare menu entry whose icon is passed as the resource id converted to a
        // string. A click keeps the given callback and opens the scanner with the MOA_IM source.
        MoaShare.getInstance().getSdkToMoa().registerMenu("AI扫描王", String.valueOf(R.mipmap
                .cls_moa_cloudscanner), new MoaShare.MoaClicker() {
            @Override
            public void onClick(Context context, MoaShare.ResultCallBack callBack) {
                moaResultCallBack = callBack;
                openScanner(context, EditParams.OpenSource.MOA_IM,null);
            }
        });
    }

    /**
     * 设置是否检查vpn网络
     * @param checkVpn true 不支持vpn网络 false 支持vpn网络(默认支持)
     */
    public static void setCheckVpn(boolean checkVpn) {
        // Takes effect only for init calls made after this one.
        CloudScannerInit.checkVpn = checkVpn;
    }
}
