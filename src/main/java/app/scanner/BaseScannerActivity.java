/*
 * Base activity for scanner screens. onCreate picks a theme from the host package name, registers
 * with EventBus, sets the layout from getLayoutId and creates the loading dialog. It then calls
 * onPreInit, parseParams and initViews in that order; if parseParams throws, an error toast is
 * shown and the screen finishes before initViews. The accelerometer listener is added in onResume
 * and removed in onPause, and permission results are forwarded to EasyPermissions.
 */
package app.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseScannerActivity extends AppCompatActivity implements SensorEventListener {

    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public SensorManager sensorManager;
    public LoadingDialog loadingDialog = null;

    /**
     * Acts only when some permission is permanently denied, using a per-class preference flag that
     * defaults to true. The first such call only clears the flag; later calls open this app's
     * system settings page with request code 107. Example: after two denials in a row, the first
     * call shows nothing and the second opens the settings page.
     */
    public void openSettingsIfDenied(Activity activity, List<String> permissions) {
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, permissions)) {
            // Hashing the class name gives each activity class its own flag key.
            String key = "EasyPermissionsHelper" + activity.getClass().getName().hashCode();
            Boolean firstRequest = (Boolean) FileUtils.getPreference(key, true);
            if (!firstRequest) {//再次向用户请求权限
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 107);
            }
            FileUtils.putPreference(key, false);
        }
    }

    /**
     * The layout passed to setContentView in onCreate.
     */
    public abstract int getLayoutId();

    /**
     * Runs after the layout is set and parseParams has succeeded.
     */
    public abstract void initViews();

    /**
     * Hooks with empty defaults: onPreInit runs once the layout and loading dialog exist, and
     * parseParams may throw to abort the screen.
     */
    public void onPreInit(){}
    public void parseParams(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String name = this.getClass().getName();
        String appPackageName = getPackageName();
        int themeId;
        // Each listed host package gets its own theme and any other gets CLSAppTheme; setTheme
        // must come before super.onCreate and setContentView to take effect.
        switch (appPackageName){
            case "com.mobile.moanew":
                themeId = R.style.CLSMOA30AppTheme;
                break;
            case "com.chinamobile.qt.partyschool.release":
                themeId = R.style.CLSDangjianAppTheme;
                break;
            case "com.mobile.moa":
                themeId = R.style.CLSMOA20AppTheme;
                break;
            default:
                themeId = R.style.CLSAppTheme;
                break;
        }
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        // EventBus register throws for a class with no @Subscribe methods, so the catch lets such
        // subclasses start anyway.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(getLayoutId());
        loadingDialog = new LoadingDialog(this);
        onPreInit();
        try {
            parseParams();
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils2.showLongToast("参数错误");
            // Returning here also skips initViews, the sensor service lookup and the screenshot
            // flag.
            finish();
            return;
        }

        initViews();

        // 获取系统感应器服务
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // 设置是否禁止截屏
        if (CloudScannerInit.isForbidScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Guarded the same way as the register call in onCreate.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 精度改变时触发
    }

    @Override
    public void onNewIntent(Intent intent) {
        String name = this.getClass().getName();
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // 取消监听
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so EasyPermissions can dispatch its granted and denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Registered on every resume at normal delay and removed in onPause, so updates arrive only
     * while the screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 注册监听
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 传感器信息改变时执行该方法
    }
}
