/*
 * Robolectric tests that start seven screens with the intents their callers build and check each
 * screen's main rule. The rules covered are the calculator's arithmetic and PIN unlock, the PIN
 * pad writing into the right space, the album list filtered by folder, the video player, and the
 * face-down, Wi-Fi transfer and pay screens. setUp prepares the vault through TestSupport before
 * every test and empties the shared vault list in DataHolder. The helper press clicks ids in order
 * and then idles. addItem creates both a file and its database row, so a screen finds an item the
 * way an import leaves it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.CoreService;
import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.HttpServerActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.NewVipActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Seven screens (calculator, PIN pad, album, video player, face-down, Wi-Fi transfer, pay page) open from the intents
 * their callers send, and their main rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {

    @Before
    public void setUp() {
        // Runs before every test; the tests below rely on it for the folders they look up by name,
        // such as "video" and "main", without creating them.
        TestSupport.vault();
        DataHolder.getInstance().saveVaults(new ArrayList<>()); // static: nothing handed over from another test
    }

    @Test
    public void calculatorFromTheLauncherCalculatesAndUnlocksOnlyWithTheStoredPin() {
        // Space 0 gets PIN 1234, so the calculator below must treat any other entry as plain
        // arithmetic.
        TestSupport.storePin("1234", 0);
        Context app = RuntimeEnvironment.getApplication();
        // The package's launch intent must resolve to Calculator, so opening the app from the
        // launcher lands on this screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Calculator.class.getName(), launch.getComponent().getClassName());
        Calculator calc = TestSupport.start(Calculator.class, launch);

        // 1235 differs from the stored PIN only in its last digit, so it must evaluate to itself
        // and start nothing.
        press(calc, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_5, R.id.btn_equal); // not the PIN
        assertEquals("1235", ((TextView) calc.findViewById(R.id.tv_result)).getText().toString());
        // Clear comes first so the next entry starts fresh; 7 × 6 = 42 checks a real operation
        // rather than echoed digits.
        press(calc, R.id.btn_clear, R.id.btn_7, R.id.btn_mul, R.id.btn_6, R.id.btn_equal);
        assertEquals("42", ((TextView) calc.findViewById(R.id.tv_result)).getText().toString());
        // Neither calculation may start another activity.
        assertNull(shadowOf(calc).getNextStartedActivity());

        // Exactly the stored PIN followed by = is the unlock, and it must start SplashActivity.
        press(calc, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_equal);
        assertEquals(SplashActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calculatorPinStoresThePinItIsGivenInItsSpace() {
        TestSupport.storePin("1234", 0);
        // With pin_set the pad sets a PIN for another space; the PIN already stored in space 0
        // must survive.
        CalculatorPin decoy = TestSupport.start(CalculatorPin.class, TestSupport.intent(CalculatorPin.class).putExtra("pin_set", true));
        // The first dialog asks for the PIN length; password_four matches the four-digit entries
        // pressed next.
        ShadowDialog.getLatestDialog().findViewById(R.id.password_four).performClick();
        // The same PIN is entered twice, each time ended by =, once to enter it and once to
        // confirm it.
        press(decoy, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_equal, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_equal);
        assertTrue(decoy.isFinishing());
        // The new PIN lands at index 1 while index 0 keeps 1234.
        assertEquals("5678", DaoManager.getInstance().getPasswordByIndex(1).getPassword());
        assertEquals("1234", DaoManager.getInstance().getPasswordByIndex(0).getPassword());

        // With reset the pad instead rewrites space 0's PIN to 4321, and the PIN in space 1 is
        // left as it was.
        CalculatorPin reset = TestSupport.start(CalculatorPin.class, TestSupport.intent(CalculatorPin.class).putExtra("reset", true));
        ShadowDialog.getLatestDialog().findViewById(R.id.password_four).performClick();
        press(reset, R.id.btn_4, R.id.btn_3, R.id.btn_2, R.id.btn_1, R.id.btn_equal, R.id.btn_4, R.id.btn_3, R.id.btn_2, R.id.btn_1, R.id.btn_equal);
        assertEquals("4321", DaoManager.getInstance().getPasswordByIndex(0).getPassword());
        assertEquals("5678", DaoManager.getInstance().getPasswordByIndex(1).getPassword());
    }

    @Test
    public void folderActivityListsTheItemsOfTheAlbumItIsGiven() throws Exception {
        // Items go into three albums: a and b into video, c into main and d into pin_main, so each
        // list below can be checked against the others.
        Folder video = DaoManager.getInstance().queryFolderWithName("video");
        addItem(video, "a");
        addItem(video, "b");
        addItem(DaoManager.getInstance().queryFolderWithName("main"), "c");
        // pin_main is not one of the prepared folders, so it is created and inserted here before
        // it takes an item.
        Folder pinMain = new Folder(Folder.createId(), "pin_main", 0, 0, 1, "", "");
        DaoManager.getInstance().insertFolder(pinMain);
        addItem(pinMain, "d");

        // key names the album to show; video holds a and b, so the list has two rows.
        FolderActivity album = TestSupport.start(FolderActivity.class, TestSupport.intent(FolderActivity.class).putExtra("key", "video"));
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.folder_recycler)).getAdapter().getItemCount());
        // With the pin flag and pin_main the list must hold only d, not main's c.
        FolderActivity decoy = TestSupport.start(FolderActivity.class,
                TestSupport.intent(FolderActivity.class).putExtra("key", "pin_main").putExtra("pin", true));
        assertEquals(1, ((RecyclerView) decoy.findViewById(R.id.folder_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void videoActivityPlaysTheVideoTheViewerHandsOver() throws Exception {
        // The player takes its video from the videoPlayer package's DataHolder, not from the
        // intent, so the holder is filled before the activity starts.
        ValutDao video = addItem(DaoManager.getInstance().queryFolderWithName("video"), "clip");
        // as EncryptDetailAdapter.playVideo does
        com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.DataHolder.getInstance().setVedio(video);
        com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.DataHolder.getInstance().setPlaying(true);
        VideoActivity player = TestSupport.start(VideoActivity.class, TestSupport.intent(VideoActivity.class));
        assertFalse(player.isFinishing());
        // A non-empty videoContainer shows that a player view was added for the handed-over item.
        assertTrue(((ViewGroup) player.findViewById(R.id.videoContainer)).getChildCount() > 0);
        player.finish();
    }

    @Test
    public void faceDownWifiTransferAndPayScreensOpenFromTheirCallers() {
        FaceDownActivity faceDown = TestSupport.start(FaceDownActivity.class, TestSupport.intent(FaceDownActivity.class));
        assertFalse(faceDown.isFinishing());
        assertNotNull(faceDown.findViewById(R.id.facedown_switch));

        // Opening the Wi-Fi transfer screen must start CoreService.
        HttpServerActivity server = TestSupport.start(HttpServerActivity.class, TestSupport.intent(HttpServerActivity.class));
        assertFalse(server.isFinishing());
        assertEquals(CoreService.class.getName(), shadowOf(server).getNextStartedService().getComponent().getClassName());

        // Any started activity can serve as the context for the pay call; AboutActivity is used
        // here.
        Activity host = TestSupport.start(AboutActivity.class, TestSupport.intent(AboutActivity.class));
        // The intent showPayActivity sends must name NewVipActivity, and the pay page is then
        // started from that same intent.
        ConfigUtil.showPayActivity(host, 0, false);
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(NewVipActivity.class.getName(), pay.getComponent().getClassName());
        NewVipActivity vip = TestSupport.start(NewVipActivity.class, pay);
        assertFalse(vip.isFinishing());
        assertNotNull(vip.findViewById(R.id.one_lay));
    }

    /**
     * Clicks every id in order and idles once at the end, so work posted by all the clicks has run
     * before the caller asserts.
     */
    private static void press(Activity activity, int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** a file in the vault folder and its row, as an import leaves them */
    private static ValutDao addItem(Folder folder, String name) throws Exception {
        // Each name must be new within a test: createNewFile returns false for an existing file,
        // and the assert below then fails.
        File file = new File(Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/!!!Calculator_file!!!_" + name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        // Items of the folder named video are typed video with extension mp4; every other folder
        // gets picture and jpg.
        String type = folder.getName().equals("video") ? "video" : "picture";
        // The row links the camera path to the vault file and carries the folder's name, id and
        // space index, so queries by folder or by space find it.
        ValutDao dao = new ValutDao("/sdcard/DCIM/Camera/" + name, "/sdcard/DCIM/Camera", 4, 3, type, file.getPath(), System.currentTimeMillis(),
                "0", folder.getName(), folder.getId(), folder.getSpaceIndex(), 0, folder.getId(), "", 2, 0, 0, type.equals("video") ? "mp4" : "jpg");
        DaoManager.getInstance().insertData(dao);
        return dao;
    }
}
