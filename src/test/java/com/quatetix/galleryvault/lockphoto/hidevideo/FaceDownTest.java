/*
 * Drives the face-down feature screen end to end under Robolectric. A shadow sensor manager gets
 * an accelerometer, and the package manager gets one launchable activity. The switch is then
 * pressed through the login and pay gate, the target app is picked from a dialog list, and an
 * accelerometer event is fed to the registered listeners. The test checks stored preferences, the
 * listener count across screen-off and resume, and the two activities the flip starts. Gate.reset
 * runs after the test because the database and server-answer singletons outlive it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Face-down: turning the phone face down sends the user home and opens the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class FaceDownTest {
    /**
     * The only launchable activity added besides the app itself; its package is what the picker
     * must store and its component what the flip must finally start.
     */
    private static final ComponentName OTHER_APP = new ComponentName("com.example.weather", "com.example.weather.Main");

    /**
     * Runs even when an assertion fails, so a later test starts with closed databases and no
     * cached server answer.
     */
    @After
    public void tearDown() {
        Gate.reset();
    }

    @Test
    public void unpaidUserIsSentToLoginThenToThePayPage_paidUserFlipsThePhoneToLeaveForTheChosenApp() {
        // the device: an accelerometer and another installed, launchable app
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Registered with addSensor so the activity can find an accelerometer, and so
        // sendSensorEventToListeners can later target the listeners of this sensor.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(OTHER_APP);
        // Adding the activity alone does not make it match a launcher query; the MAIN/LAUNCHER
        // filter is what puts it in the picker, which must list exactly one entry.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(OTHER_APP, launcher);

        // setup runs create, start, resume and visible, so the screen is live before its switch is
        // pressed.
        ActivityController<FaceDownActivity> controller = Robolectric.buildActivity(FaceDownActivity.class).setup();
        FaceDownActivity screen = controller.get();
        // The first press is made while logged out, so the gate sends the user to login with
        // BUY_TYPE 2 for this feature.
        screen.findViewById(R.id.facedown_switch).performClick();
        Gate.assertSentToLogin(screen, 2);
        Gate.logIn();
        // Logged in but unpaid, the same press now leads to the pay page with the same BUY_TYPE.
        screen.findViewById(R.id.facedown_switch).performClick();
        Gate.buyOnPayPage(screen, 2);
        // Buying does not turn the feature on; the flag stays false until the switch is pressed
        // again.
        assertFalse(SharedpreferencesUtil.getBoolean("facedown_funcation", false));

        screen.findViewById(R.id.facedown_switch).performClick();
        assertTrue(SharedpreferencesUtil.getBoolean("facedown_funcation", false));
        screen.findViewById(R.id.facedown_app_lay).performClick();
        RecyclerView apps = null;
        // The picker is found among showing dialogs by its list id, not as the latest dialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.choose_app_recycle) != null) apps = d.findViewById(R.id.choose_app_recycle);
        }
        // Copied to an effectively final local so the polling lambda can read it.
        RecyclerView list = apps;
        // Rows are bound asynchronously, so the test waits until at least one child view exists
        // before counting and clicking.
        TestSupport.poll(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals(OTHER_APP.getPackageName(), SharedpreferencesUtil.getString("facedow_app", ""));

        // App stops listening when the screen goes off and starts again when the app comes to the foreground
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is handled on the main looper, which must run before the listener list is
        // checked.
        TestSupport.idle();
        assertTrue(shadowSensors.getListeners().isEmpty());
        controller.pause().resume();
        // Exactly one listener after pause and resume shows the listener comes back without being
        // registered twice.
        assertEquals(1, shadowSensors.getListeners().size());

        // Drops the activities started so far, such as login and the pay page, so the next two
        // reads see only what the flip starts.
        shadowOf(screen).clearNextStartedActivities();
        // With x and y at 0 and z at -9.8 m/s², gravity reads as pulling out through the screen,
        // so the device is lying flat with its face down.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, -9.8f}).build());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The chosen app is started after the home screen, once the clock has moved on; 100 ms is
        // enough for it here.
        TestSupport.idleFor(100);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OTHER_APP, opened.getComponent());
    }
}
