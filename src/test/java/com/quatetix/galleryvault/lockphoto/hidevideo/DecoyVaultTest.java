/*
 * Robolectric tests of the decoy vault. Each test starts with the main PIN set to 1234 on the pin
 * pad, and Gate.reset runs after it. The first test walks the gate on the decoy switch in
 * PinActivity: first login, then the pay page, then turning the switch on and setting the decoy
 * PIN. Typing that PIN on the calculator must then go through SplashActivity to PinMainActivity,
 * and every entry point there must carry the pin marker. The other tests check that the decoy is
 * turned off when the trial ends, and that media imported into a decoy album is stored in space 1.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.Crypto;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Decoy vault: a second PIN opens a separate vault (space 1), behind the login/VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class DecoyVaultTest {

    @Before
    public void setUp() {
        // External storage is marked as mounted before any screen starts, since the vault files
        // live under the SD card path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The "reset" extra sets the main PIN; the decoy PIN later goes into slot 1 beside it.
        Intent reset = new Intent(RuntimeEnvironment.getApplication(), CalculatorPin.class).putExtra("reset", true);
        Gate.setPinOnPad(reset, "1234");
    }

    @Test
    public void unpaidUserIsSentToLoginThenToThePayPage_paidUserOpensTheDecoyVaultWithTheDecoyPin() {
        PinActivity settings = Robolectric.buildActivity(PinActivity.class).setup().get();
        settings.findViewById(R.id.fake_connectSwitch).performClick();
        // 4 is the position of fake_pin in NewVipActivity's FEATURES table.
        Gate.assertSentToLogin(settings, 4);
        Gate.logIn();
        settings.findViewById(R.id.fake_connectSwitch).performClick();
        Gate.buyOnPayPage(settings, 4);
        // Buying does not turn the feature on by itself; it takes one more tap on the switch.
        assertFalse(SharedpreferencesUtil.getBoolean("fake_funcation", false));

        settings.findViewById(R.id.fake_connectSwitch).performClick();
        assertTrue(SharedpreferencesUtil.getBoolean("fake_funcation", false));
        settings.findViewById(R.id.fake_set_pwd_text).performClick();
        Intent pinSet = shadowOf(settings).getNextStartedActivity();
        assertTrue(pinSet.getBooleanExtra("pin_set", false));
        Gate.setPinOnPad(pinSet, "5678");
        // The decoy PIN is stored in slot 1, apart from the main 1234.
        assertEquals("5678", Calculator.storedPin(1));

        // the decoy PIN on the calculator: Splash (pin=true) -> PinMainActivity
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        // Digits followed by "=" submit the number to the calculator the way a PIN is entered.
        TestSupport.type(calculator, "5678=");
        Intent splash = shadowOf(calculator).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("pin", false));
        SplashActivity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The clock is advanced 7000 ms so the splash screen gets as far as starting its next
        // screen.
        TestSupport.idleFor(7000);
        Intent home = shadowOf(splashScreen).getNextStartedActivity();
        assertEquals(PinMainActivity.class.getName(), home.getComponent().getClassName());

        PinMainActivity decoy = Robolectric.buildActivity(PinMainActivity.class, home).setup().get();
        RecyclerView albums = decoy.findViewById(R.id.fake_main_recycleview);
        // Albums load asynchronously, so the test waits until the adapter has items and rows have
        // been laid out.
        TestSupport.poll(() -> albums.getAdapter().getItemCount() > 0 && albums.getChildCount() > 0);
        assertEquals(1, albums.getAdapter().getItemCount()); // only the decoy's own album, none of the real vault's
        // The decoy's default album pin_main lives in space 1, the same index as the decoy PIN's
        // slot.
        assertEquals(1, DaoManager.getInstance().PinFolderWithName("pin_main").getSpaceIndex());
        albums.getChildAt(0).performClick();
        Intent album = shadowOf(decoy).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("pin_main", album.getStringExtra("key"));
        assertTrue(album.getBooleanExtra("pin", false));

        // The pin marker is a boolean extra for the album and recycle-bin intents, but the string
        // "pin" for the import and camera intents.
        decoy.findViewById(R.id.button_first).performClick();
        Intent importIntent = shadowOf(decoy).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), importIntent.getComponent().getClassName());
        assertEquals("pin_main", importIntent.getStringExtra("key"));
        assertEquals("pin", importIntent.getStringExtra("pin"));
        decoy.findViewById(R.id.button_second).performClick();
        Intent camera = shadowOf(decoy).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("pin", camera.getStringExtra("pin"));
        decoy.findViewById(R.id.img_recy).performClick();
        Intent bin = shadowOf(decoy).getNextStartedActivity();
        assertEquals(AshbinActivity.class.getName(), bin.getComponent().getClassName());
        assertTrue(bin.getBooleanExtra("pin", false));
    }

    @After
    public void tearDown() {
        Gate.reset();
    }

    @Test
    public void whenTheTrialIsOverTheDecoyIsTurnedOffAndItsPinNoLongerOpensIt() {
        // A logged-in user with server trial state 1 turns the decoy on with one tap, with no pay
        // page.
        Gate.logIn();
        Gate.serverSaysTrial(1);
        PinActivity settings = Robolectric.buildActivity(PinActivity.class).setup().get();
        settings.findViewById(R.id.fake_connectSwitch).performClick();
        assertTrue(SharedpreferencesUtil.getBoolean("fake_funcation", false));
        Gate.setPinOnPad(new Intent(settings, CalculatorPin.class).putExtra("pin_set", true), "5678");

        // With trial state 2, just opening PinActivity again turns the switch off.
        Gate.serverSaysTrial(2);
        Robolectric.buildActivity(PinActivity.class).setup();
        assertFalse(SharedpreferencesUtil.getBoolean("fake_funcation", false));
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        TestSupport.type(calculator, "5678=");
        // The decoy PIN no longer starts any screen; the calculator shows 5678 as a plain result
        // instead.
        assertNull(shadowOf(calculator).getNextStartedActivity());
        assertEquals("5678", ((TextView) calculator.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void importIntoAnotherDecoyAlbumStaysInTheDecoySpace() throws Exception {
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The album Trip is created in space 1, and a three-byte picture is imported into it.
        DaoManager.getInstance().addNewFolder("Trip", 1);
        File picture = new File(Util.getSDCardPath() + "DCIM/Camera/a.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<Data> medias = new ArrayList<>();
        medias.add(new Data(1, picture.getPath(), "a.jpg", 10, 10, false, false));
        Crypto.encrypt(RuntimeEnvironment.getApplication(), new ArrayList<>(medias), medias, "Trip");
        ArrayList<ValutDao> items = DaoManager.getInstance().queryDataByFolderID(DaoManager.getInstance().queryFolderWithName("Trip").getId());
        assertEquals(1, items.size());
        // The imported item takes on its album's space index 1 rather than the main space.
        assertEquals(1, items.get(0).getSpaceIndex());
    }
}
