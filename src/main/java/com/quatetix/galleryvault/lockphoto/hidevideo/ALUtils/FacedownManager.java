/*
 * Watches the accelerometer and, when the device lies screen-down, sends the user to the home
 * screen or to a chosen app. One shared instance caches the SensorManager and the default
 * accelerometer. isHaveGravitySensor must run first, because it is the only place that fills both
 * fields, and startLister registers the listener only once the sensor is known. Each face-down
 * reading is checked against stored preference values before anything is launched.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;

public class FacedownManager {
    private static FacedownManager manager;
    private SensorManager sensorManager;
    private Sensor gravitySensor;

    private FacedownManager() {
    }

    public static FacedownManager getInstance() {
        if (manager == null) {
            // Double-checked locking creates the single instance; the lock is taken on
            // PayUtil.class.
            synchronized (PayUtil.class) {
                if (manager == null) {
                    manager = new FacedownManager();
                }
            }
        }
        return manager;
    }


    /**
     * Returns whether a default accelerometer exists. The first call looks up the SensorManager
     * from the application context and caches it and the sensor; later calls reuse both.
     */
    public boolean isHaveGravitySensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) App.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorManager != null) {
            if (gravitySensor == null) {
                gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
        if (gravitySensor == null) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing until isHaveGravitySensor has found a sensor; events then arrive at the normal
     * delay rate.
     */
    public void startLister() {
        if (gravitySensor != null) {
            sensorManager.registerListener(mSensorListener, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    /**
     * Removes this listener from every sensor it was registered on, and expects sensorManager to
     * have been set by isHaveGravitySensor.
     */
    public void stopLister() {
        sensorManager.unregisterListener(mSensorListener);
    }


    private final SensorEventListener mSensorListener = new SensorEventListener() {
        private float x;
        private float y;
        private float z;

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Locks on the shared SensorManager while the x, y and z fields of this listener are
            // overwritten and read.
            synchronized (sensorManager) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    x = event.values[0];
                    y = event.values[1];
                    z = event.values[2];
                    // Android reports about +9.8 m/s² on z when the screen faces up and about -9.8
                    // when it faces down, so the threshold of 9 picks a device lying nearly flat;
                    // only the face-down branch acts.
                    if (z > 9) {
                        if (x > 9.0) {
                        }
                        else if (x < -9.0) {
                        }
                        else if (y > 9.0) {
                        }
                        else if (y < -9.0) {
                        }


                    } else if (z < -9) { // 反面朝上
                        int alNo = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
                        int payNo = SharedpreferencesUtil.getInt("pay_bill", 0);

                        // Goes on when payNo is nonzero, or when alNo is nonzero and advance_exire
                        // equals 1. For example, payNo 0, alNo 3 and advance_exire 0 return early.
                        if (payNo == 0 && (alNo == 0 || OKDownloadUtils.getInstance().advance_exire != 1)) {
                            return;
                        }
                        // The feature must also be switched on. Every sensor sample below -9
                        // reaches this point, so each event while the device stays face down
                        // repeats the launch.
                        if (SharedpreferencesUtil.getBoolean("facedown_funcation", false)) {
                            String fixedAppPkg = SharedpreferencesUtil.getString("facedow_app", "");

                            // Starting the stored app needs both a stored package and at least one
                            // activity in App.activities. Otherwise, including a stored package
                            // with no activities, the device only goes home.
                            if (fixedAppPkg.length() > 0 && App.activities.size() > 0) {

                                // The last entry of App.activities is the context used for both
                                // launches.
                                Activity mainActivity = App.activities.get(App.activities.size() - 1);
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mainActivity.startActivity(startMain);
                                // Home starts first and the chosen app 100 ms later, posted to the
                                // looper of the thread delivering the sensor event.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PackageInfoManager.startThridApp(mainActivity, fixedAppPkg);

                                    }
                                }, 100);

                            } else {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                // FLAG_ACTIVITY_NEW_TASK is required because the intent is started
                                // from the application context rather than from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.getInstance().getApplicationContext().startActivity(intent);

                            }

                        }


                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

}
