/*
 * Drives cloud backup end to end against Servers.CLOUD: uploading imported pictures, restoring an
 * account's pictures on login, syncing moves, renames and deletions, replaying syncs left pending,
 * and the cloud page's auto-backup, Wi-Fi-only, no-network and full-cloud states. The @Before step
 * gives each test a fresh e-mail account, because the servers keep accounts for the whole class.
 * It also opens the vault with its standard albums, installs DeviceGallery as the media provider
 * and connects Wi-Fi. Helpers act out the other parties: the confirmed login, another device's
 * uploads and the system starting FileDownloader's service. Background work is awaited by polling
 * the main looper.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.account;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AlbumSettingsActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AshbinActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.EmailSettingActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.FolderActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MediaGridActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MediaListActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.CloudActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.Http;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.IHttpCallback;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.quatetix.galleryvault.lockphoto.hidevideo.vault.DeviceGallery;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import servers.Servers;

/** Cloud backup against the stand-in cloud (upload, restore, sync, the cloud page's switches and states). */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
    /** the test's account: the servers keep their accounts for the whole class */
    private static String EMAIL;
    /**
     * Accounts made so far; each test's EMAIL becomes backup1@..., backup2@... and so on, so one
     * test's cloud files never appear in another's listing.
     */
    private static int accounts;

    @Before
    public void device() {
        Servers.start();
        // The quota counts files: one upload shows as 1/50, and aFullCloudLeavesNewPicturesWaiting
        // sets it to 1 so that one backed-up file fills it.
        Servers.CLOUD.quota = 50;
        EMAIL = "backup" + (++accounts) + "@example.com";
        vault();
        picasso();
        SharedpreferencesUtil.putValue("guide_show", true);
        // DeviceGallery answers media queries, so the import screens list the files made by
        // galleryFile().
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** the device's network: a connected one of this type, or none (-1) */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network. Otherwise a connected NetworkInfo of that type,
        // such as Wi-Fi or mobile, is installed.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** what the e-mail login ends in once the code is confirmed (EmailSettingActivity): the account's state from /index/state */
    private static void login() {
        // No callback is passed, so the end of the login is seen through shared state:
        // isConnectNet and the email_checked preference must both be true.
        NetYunPost.LoginPost(EMAIL, null);
        poll("login", () -> OKDownloadUtils.getInstance().isConnectNet() && SharedpreferencesUtil.getBoolean("email_checked", false));
    }

    private static File galleryFile(String name, boolean video) throws Exception {
        // DeviceGallery.add is private and static, so it is called by reflection with a null
        // receiver, and it returns the created File.
        Method add = DeviceGallery.class.getDeclaredMethod("add", String.class, String.class, boolean.class);
        add.setAccessible(true);
        return (File) add.invoke(null, "DCIM/Camera", name, video);
    }

    /** home -> import -> the gallery's folder -> select all -> lock: the gallery's files move into album "main" */
    private static void importAll(MainActivity main, int count) {
        main.findViewById(R.id.operateBtn).performClick();
        // These two clicks must start MediaListActivity, which follow() asserts before starting
        // it.
        main.findViewById(R.id.button_first).performClick();
        idle();
        MediaListActivity list = follow(main, MediaListActivity.class);
        RecyclerView folders = list.findViewById(R.id.recycleView);
        // The folder list fills asynchronously; all files are in DCIM/Camera, so exactly one
        // folder is expected.
        poll("gallery folders", () -> folders.getAdapter().getItemCount() == 1);
        item(folders, 0).findViewById(R.id.itemRootView).performClick();
        MediaGridActivity grid = follow(list, MediaGridActivity.class);
        grid.findViewById(R.id.tv_select_all).performClick();
        grid.findViewById(R.id.lockBtn).performClick();
        String mainId = DaoManager.getInstance().queryFolderWithName("main").getId();
        // The import is done when album main holds count rows.
        poll("import", () -> DaoManager.getInstance().queryDataByFolderID(mainId).size() == count);
    }

    @Test
    public void importedPicturesAreBackedUpToTheAccountsCloud() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        main.findViewById(R.id.yun_logo_lay).performClick(); // the cloud icon on the home screen
        CloudActivity cloud = follow(main, CloudActivity.class);
        // The switch turns on directly because login() has run; logged out, it asks to log in
        // instead (see autoBackupAsksALoggedOutUserToLogIn).
        cloud.findViewById(R.id.auto_copy_switch).performClick();
        assertTrue(SharedpreferencesUtil.getBoolean(CloudActivity.OPEN_AUTO, false));

        galleryFile("a.jpg", false);
        galleryFile("b.mp4", true);
        importAll(main, 2);
        poll("upload", () -> DaoManager.getInstance().countOfUpCloud() == 1);
        ValutDao picture = DaoManager.getInstance().UpCloud().get(0);
        assertEquals(Arrays.asList("main/" + picture.getFileName()), Servers.CLOUD.files(EMAIL)); // the video stays local
        assertEquals(cloud.getString(R.string.yun_state_copy2, "1"), text(cloud, R.id.copy_text));
        assertEquals("1/50", text(cloud, R.id.size_cloud));
    }

    /** the server's part: the account's picture, backed up from another device of the user */
    private static void inCloud(String album, String name, byte[] bytes) throws Exception {
        OkHttpClient http = new OkHttpClient();
        // Registers the account's state first, as login does, and then uploads into the named
        // album with the account's e-mail as uuid.
        http.newCall(new Request.Builder().url(NetYunPost.API + "/index/state")
                .post(new FormBody.Builder().add("uuid", EMAIL).build()).build()).execute().close();
        http.newCall(new Request.Builder().url("https://upload.example/file/upload").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("uuid", EMAIL).addFormDataPart("file_name", name)
                .addFormDataPart("folder", album).addFormDataPart("file", name, RequestBody.create(MediaType.parse("image/*"), bytes))
                .build()).build()).execute().close();
    }

    /** the system's part: the service FileDownloader starts (in the app's process) is created and started */
    private static void startDownloadService() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("FileDownloader started no service", service);
        // Robolectric does not create services that are started, so the service is built from the
        // recorded intent and started with no flags and start id 1.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
    }

    /**
     * A picture in the account's cloud album Trip gets a vault row in Trip on login and waits for
     * download, so DownLoadingCloud is 1 and the page shows it. After the download service runs,
     * the row's downState becomes 2, the file holds the cloud's bytes and the downloading banner
     * is gone.
     */
    @Test
    public void loginOnAFreshDeviceRestoresTheCloudsPicturesIntoTheVault() throws Exception {
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 4, 2};
        inCloud("Trip", "r1", bytes);
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        login();
        poll("the cloud's rows", () -> DaoManager.getInstance().DownLoadingCloud() == 1);
        assertEquals("Trip", DaoManager.getInstance().nameWithData("r1").folder);
        main.findViewById(R.id.yun_logo_lay).performClick(); // the cloud icon on the home screen
        CloudActivity cloud = follow(main, CloudActivity.class);
        assertEquals(cloud.getString(R.string.yun_state_down2, "1"), text(cloud, R.id.downloading_text));

        startDownloadService();
        File restored = new File(ValutDao.IDWithName("r1"));
        // waitFor also advances the looper clock 50 ms a round for delayed posts, and returns
        // false after 30 s instead of failing, so this assertion carries the message.
        assertTrue("restored", waitFor(() -> DaoManager.getInstance().nameWithData("r1").downState == 2));
        assertArrayEquals(bytes, Files.readAllBytes(restored.toPath()));
        assertEquals(View.GONE, cloud.findViewById(R.id.yun_state_downloading).getVisibility());
    }

    /** a picture in the vault and its row (not yet backed up) */
    private static void vaultPicture(String name) throws Exception {
        // IDWithName gives the name's path inside the vault, the same path a restore writes to.
        File file = new File(ValutDao.IDWithName(name));
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9});
        Folder main = DaoManager.getInstance().queryFolderWithName("main");
        // The row points at the vault file and belongs to album main; nothing marks it as
        // uploaded, so its uploadState starts at 0.
        DaoManager.getInstance().insertData(new ValutDao("/sdcard/DCIM/Camera/" + name + ".jpg", "/sdcard/DCIM/Camera", 10, 10,
                "picture", file.getPath(), System.currentTimeMillis(), "0", "main", main.getId(), 0, 0, main.getId(), "", 2, 0, 0, "jpg"));
    }

    /** a picture backed up earlier: in the account's cloud and in the vault (login makes its row) */
    private static void backedUp(String album, String name) throws Exception {
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 5};
        inCloud(album, name, bytes);
        // The vault already holds the bytes when login makes the row, so the tests then wait for
        // the row to count as backed up.
        Files.write(new File(ValutDao.IDWithName(name)).toPath(), bytes);
    }

    private static FolderActivity albumWithFirstSelected(String album) {
        // The key extra names the album; a long click on the first item must be handled, which the
        // assertion checks.
        FolderActivity folder = start(FolderActivity.class, intent(FolderActivity.class).putExtra("key", album));
        assertTrue(item(folder.findViewById(R.id.folder_recycler), 0).performLongClick());
        return folder;
    }

    /**
     * Each vault action must show in the account's file list as album/name. A move to the
     * important album gives important/s1, and renaming Trip to Holiday gives Holiday/s2. Deleting
     * moves s1 to recycleBin/s1, and emptying it from the bin leaves only Holiday/s2.
     */
    @Test
    public void movesRenamesAndDeletionsInTheVaultAreSyncedToTheCloud() throws Exception {
        backedUp("main", "s1");
        backedUp("Trip", "s2");
        login();
        poll("the vault's backed-up rows", () -> DaoManager.getInstance().countOfUpCloud() == 2);

        FolderActivity main = albumWithFirstSelected("main");
        main.findViewById(R.id.folder_move).performClick();
        ListView albums = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int important = 0;
        while (!main.getString(R.string.nameImportantAlbum).equals(albums.getAdapter().getItem(important))) important++;
        // performItemClick needs the row's view, so the adapter builds the one at that position.
        albums.performItemClick(albums.getAdapter().getView(important, null, albums), important, important);
        poll("moved", () -> Servers.CLOUD.files(EMAIL).contains("important/s1"));

        Folder trip = DaoManager.getInstance().queryFolderWithName("Trip");
        AlbumSettingsActivity settings = start(AlbumSettingsActivity.class, intent(AlbumSettingsActivity.class)
                .putExtra("folder", trip.getId()).putExtra("isPin", false));
        ((EditText) settings.findViewById(R.id.album_settings_album_name)).setText("Holiday");
        // The Finish control has no id, so it is found by its text and clicked through its nearest
        // clickable parent.
        clickText(settings.getWindow().getDecorView(), settings.getString(R.string.finish));
        poll("renamed", () -> Servers.CLOUD.files(EMAIL).contains("Holiday/s2"));

        FolderActivity moved = albumWithFirstSelected("important");
        moved.findViewById(R.id.folder_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        poll("in the bin", () -> Servers.CLOUD.files(EMAIL).contains("recycleBin/s1"));
        AshbinActivity bin = start(AshbinActivity.class, intent(AshbinActivity.class));
        bin.findViewById(R.id.edit).performClick();
        item(bin.findViewById(R.id.recycleView), 0).findViewById(R.id.invader).performClick();
        bin.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // equals, not contains: s1 must be gone from the bin and nothing else may remain.
        poll("deleted", () -> Servers.CLOUD.files(EMAIL).equals(Arrays.asList("Holiday/s2")));
    }

    @Test
    public void aMoveAndADeletionLeftPendingBothReachTheCloudOnTheNextStart() throws Exception {
        backedUp("main", "p1");
        backedUp("main", "p2");
        login();
        // Waits until login has read the cloud's pages, so the replay below starts after it.
        poll("the cloud's pages read", () -> SharedpreferencesUtil.getBoolean("_NetYunPost_Page_SUCCESS_", false));
        // Both keys hold JSON arrays of album/name paths. Replaying them moves p1 to important and
        // deletes p2, leaving only important/p1.
        SharedpreferencesUtil.putValue(NetYunPost.UP_DATA_KEY, "[\"important/p1\"]"); // syncs that failed earlier
        SharedpreferencesUtil.putValue(NetYunPost.DELETE_DATA_KEY, "[\"main/p2\"]");
        NetYunPost.ReLoadYunVault(); // as MainActivity's start does
        poll("both synced", () -> Servers.CLOUD.files(EMAIL).equals(Arrays.asList("important/p1")));
    }

    @Test
    public void aPostWithoutParametersIsSentAndAnswered() {
        AtomicBoolean answered = new AtomicBoolean();
        // Both arguments before the callback are null; the request must still be sent and reach
        // onSucceed.
        Http.getInstance().post(NetYunPost.API + "/index/state", null, null, new IHttpCallback() {
            @Override
            public void onSucceed(String response) {
                answered.set(true);
            }

            @Override
            public void onFailed() {
            }
        });
        poll("the answer", answered::get);
    }

    @Test
    public void autoBackupAsksALoggedOutUserToLogIn() {
        // Logged out, the switch shows a dialog, and confirming it opens EmailSettingActivity with
        // BUY_TYPE 11. Auto-backup stays off both in the preference and on the switch.
        CloudActivity cloud = start(CloudActivity.class, intent(CloudActivity.class));
        cloud.findViewById(R.id.auto_copy_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_app_dialog_sure).performClick();
        Intent login = nextStarted(cloud);
        assertEquals(EmailSettingActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(11, login.getIntExtra("BUY_TYPE", 0));
        assertFalse(SharedpreferencesUtil.getBoolean(CloudActivity.OPEN_AUTO, false));
        assertFalse(cloud.findViewById(R.id.auto_copy_switch).isSelected());
    }

    /**
     * Wi-Fi-only starts on. With no network, the no-network banner stays whatever the switch says.
     * On mobile data with Wi-Fi-only on, nothing is queued or uploaded. Turning it off sends w1 up
     * over mobile, hides the banner and shows one copy.
     */
    @Test
    public void backupWaitsForANetworkAndForWifiUnlessWifiOnlyIsOff() throws Exception {
        login();
        vaultPicture("w1");
        network(-1);
        CloudActivity cloud = start(CloudActivity.class, intent(CloudActivity.class));
        View noNet = cloud.findViewById(R.id.yun_no_net);
        View wifiOnly = cloud.findViewById(R.id.wifi_copy_switch);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertTrue(wifiOnly.isSelected());
        cloud.findViewById(R.id.auto_copy_switch).performClick();
        assertTrue(SharedpreferencesUtil.getBoolean(CloudActivity.OPEN_AUTO, false));
        wifiOnly.performClick(); // off, but there is no network at all
        // The preference is read with a default of true, so false here proves the click stored it.
        assertFalse(SharedpreferencesUtil.getBoolean(CloudActivity.ISWIFIDOWN, true));
        assertEquals(View.VISIBLE, noNet.getVisibility());

        network(ConnectivityManager.TYPE_MOBILE);
        wifiOnly.performClick(); // on: mobile data is not used
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(0, OKDownloadUtils.getInstance().upNumber()); // nothing queued for upload
        assertTrue(Servers.CLOUD.files(EMAIL).isEmpty());

        wifiOnly.performClick(); // off: the waiting picture goes up over mobile data
        assertEquals(View.GONE, noNet.getVisibility());
        poll("upload", () -> Servers.CLOUD.files(EMAIL).equals(Arrays.asList("main/w1")));
        poll("backed up", () -> cloud.getString(R.string.yun_state_copy2, "1").equals(text(cloud, R.id.copy_text)));
    }

    @Test
    public void aFullCloudLeavesNewPicturesWaiting() throws Exception {
        // With quota 1 and q1 already backed up, the account is full before q2 is tried.
        Servers.CLOUD.quota = 1;
        backedUp("main", "q1");
        vaultPicture("q2");
        login();
        poll("the vault's backed-up row", () -> DaoManager.getInstance().countOfUpCloud() == 1);
        CloudActivity cloud = start(CloudActivity.class, intent(CloudActivity.class));
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.yun_no_size).getVisibility());
        // The page shows the no-room banner and the full-cloud message filled with 1.
        assertEquals(cloud.getString(R.string.yun_state_size2, "1"), text(cloud, R.id.size_text));
        cloud.findViewById(R.id.auto_copy_switch).performClick();
        cloud.findViewById(R.id.wifi_copy_switch).performClick(); // restarts the queue: still no room
        assertEquals(0, OKDownloadUtils.getInstance().upNumber());
        assertEquals(Arrays.asList("main/q1"), Servers.CLOUD.files(EMAIL));
        // uploadState 0: q2 was never uploaded.
        assertEquals(0, DaoManager.getInstance().nameWithData("q2").uploadState);
    }
}
