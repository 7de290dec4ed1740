/*
 * Listens to the default accelerometer and turns each sample into a speed figure reported to the
 * listener as onShake or onStill. It samples at most once every 40 ms, using the change in
 * acceleration since the previous sample. The constructor registers right away, so listener must
 * be set before the first sensor event arrives. If there is no SensorManager or no accelerometer,
 * nothing is registered and no callbacks come.
 */
package app.scanner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Context context;

    public long lastUpdate;
    public float lastX, lastY, lastZ;

    public interface ShakeListener {
        void onShake();

        void onStill();
    }

    public ShakeListener listener;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorManager) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        // lastUpdate starts at 0, so the first event always passes the 40 ms check and is compared
        // against last values of zero.
        long diffTime = (currentTime - lastUpdate);
        // Sample at most every 40 ms
        if (diffTime < 40) return;
        lastUpdate = currentTime;
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
        // For example, deltas of (3, 4, 0) over 40 ms give 5 / 40 * 10000 = 1250.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diffTime * 10000;
        if (speed >= 100) listener.onStill();
        else listener.onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

}
