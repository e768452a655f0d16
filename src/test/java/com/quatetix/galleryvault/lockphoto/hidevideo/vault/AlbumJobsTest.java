/*
 * Robolectric tests of the album list on the vault's home and of the album settings screens, each
 * run after openVault. home() builds MainActivity through its full lifecycle, keeps the controller
 * so a test can destroy the activity later, and waits for the album adapter to fill. albums(),
 * albumCard(), createAlbum() and holdToDelete() all read the main field it sets, so they need
 * home() first. Checks go to DaoManager for what is stored and to the RecyclerView for what is
 * shown, and they poll with waitFor or run idle() where a result arrives later.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.vault.VaultTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.AlbumCoverSettingsActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AlbumSettingsActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.EmailSettingActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.FolderActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The albums on the vault's home (MainActivity / VaultFragment). */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    /**
     * Set by home() and read by the helpers; it stays null in tests that never call home().
     */
    private MainActivity main;
    /**
     * Kept so a test can drive MainActivity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void unlocked() {
        openVault();
    }

    private MainActivity home() {
        // setup() takes the activity through create, start, resume and visible, as an opened app
        // would be.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        // Later lookups by adapter position need at least one album bound, so this blocks until
        // the adapter is attached and not empty.
        waitFor(() -> albums().getAdapter() != null && albums().getAdapter().getItemCount() > 0);
        return main;
    }

    private RecyclerView albums() {
        return main.findViewById(R.id.mRecycleView);
    }

    /**
     * Finds a card by the name the user sees, not by the stored name. It returns the card's item
     * view, or null when no position matches.
     */
    private View albumCard(String shownName) {
        RecyclerView rv = albums();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds holders only during a layout pass and nothing drives layout
            // here, so each scroll is followed by a measure and layout at a fixed 480 by 800.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // A position with no bound holder is passed over.
            TextView name = h == null ? null : h.itemView.findViewById(R.id.albumName);
            if (name != null && shownName.contentEquals(name.getText())) return h.itemView;
        }
        return null;
    }

    private void createAlbum(String name) {
        // The operate button opens the menu, and its third button asks for a name in a dialog.
        click(main, R.id.operateBtn);
        click(main, R.id.button_third);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText(name);
        d.findViewById(R.id.ok).performClick();
        // idle() runs the queued main-thread work, so the new album is stored and listed before
        // the caller asserts.
        idle();
    }

    @Test
    public void browseShowsAlbumsWithCountsAndOpensOne() throws Exception {
        // Two pictures go into the album stored as "main", which the home shows under the
        // nameMainAlbum string.
        vaultItem("main", "p1", "picture");
        vaultItem("main", "p2", "picture");
        home();
        View card = albumCard(main.getString(R.string.nameMainAlbum));
        assertNotNull(card);
        assertEquals("2", ((TextView) card.findViewById(R.id.albumSize)).getText().toString());
        card.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), next.getComponent().getClassName());
        // The started FolderActivity gets the stored name "main" as its "key", not the display
        // name.
        assertEquals("main", next.getStringExtra("key"));
    }

    @Test
    public void vaultDbThatCannotBeOpenedComesBackFromItsCopyOrOpensInTheAppsFolder() throws Exception {
        // The single picture is the marker: seeing it after the first reopen shows that the data
        // came from the copy.
        vaultItem("main", "p1", "picture");
        File db = new File(vaultDir(), "notes-db-hidevideo");
        // the copy the vault keeps in copyDB; then the database can no longer be opened (a folder in its place)
        Files.copy(db.toPath(), new File(vaultDir(), "copyDB/notes-db-hidevideo").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The connection is closed first so the open file is released before it is swapped.
        DaoManager.getInstance().closeConnection();
        // The file is replaced by a folder of the same name, and assertTrue stops the test at once
        // if either step fails.
        assertTrue(db.delete() && db.mkdir());
        DaoManager.getInstance().init(App.getInstance());
        // One row in "main" after init means the database was read back from copyDB, since the
        // path itself is now a folder.
        assertEquals(1, DaoManager.getInstance().queryDataByFolderID(DaoManager.getInstance().queryFolderWithName("main").getId()).size());

        // no storage access: the open fails and the vault opens on a database in the app's own folder
        DaoManager.getInstance().closeConnection();
        assertTrue(db.delete() && db.mkdir());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DaoManager.getInstance().init(App.getInstance());
        // FixFolder() runs on the newly opened database, and the assertion only needs a "main"
        // album to exist after it.
        DaoManager.getInstance().FixFolder();
        assertNotNull(DaoManager.getInstance().queryFolderWithName("main"));
    }

    @Test
    public void createAlbumAddsItAndRefusesEmptyOrTakenNames() {
        home();
        // Albums of space 0 are counted first, so the test does not depend on how many a fresh
        // vault has.
        int before = DaoManager.getInstance().queryAllFolder(0).size();
        createAlbum("Trips");
        assertNotNull(DaoManager.getInstance().queryFolderWithName("Trips"));
        // The shown list grows by one along with the table.
        assertEquals(before + 1, albums().getAdapter().getItemCount());

        // An empty name adds no album; unlike a taken name, no toast is checked for it.
        createAlbum("");
        assertEquals(before + 1, DaoManager.getInstance().queryAllFolder(0).size());

        // The same name again is refused with the alumExist toast, and no row is added.
        createAlbum("Trips");
        assertEquals(main.getString(R.string.alumExist), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, DaoManager.getInstance().queryAllFolder(0).size());
    }

    @Test
    public void renameAlbumInSettings() throws Exception {
        DaoManager.getInstance().addNewFolder("Old", 0);
        Folder f = DaoManager.getInstance().queryFolderWithName("Old");
        vaultItem("Old", "r1", "picture");
        // "folder" carries the album id, and "isPin" false opens the settings for the main vault.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AlbumSettingsActivity.class).putExtra("folder", f.getId()).putExtra("isPin", false);
        AlbumSettingsActivity set = start(AlbumSettingsActivity.class, i);
        EditText title = set.findViewById(R.id.album_settings_album_name);

        // Blank spaces count as empty: finish shows empty_tip and the screen stays open.
        title.setText("  ");
        // The finish control has no id used here, so findByText finds it by its label in the decor
        // view.
        findByText(set.getWindow().getDecorView(), set.getString(R.string.finish)).performClick();
        assertEquals(set.getString(R.string.empty_tip), ShadowToast.getTextOfLatestToast());

        title.setText("New");
        findByText(set.getWindow().getDecorView(), set.getString(R.string.finish)).performClick();
        assertTrue(set.isFinishing());
        assertEquals("New", DaoManager.getInstance().queryFolderWithId(f.getId()).getName());
        DaoManager.getInstance().closeConnection(); // the items' rows carry the new name too (Wi-Fi /data, cloud keys)
        // Reopening the database makes the next reads come from the stored rows.
        DaoManager.getInstance().init(App.getInstance());
        assertEquals("New", DaoManager.getInstance().queryDataByFolderID(f.getId()).get(0).folder);
        // folderFromeSQL no longer lists the old name.
        assertFalse(DaoManager.getInstance().folderFromeSQL().contains("Old"));

        // the main album shows its display name, which cannot be edited: finishing keeps the name "main"
        Folder mainAlbum = DaoManager.getInstance().queryFolderWithName("main");
        set = start(AlbumSettingsActivity.class, new Intent(i).putExtra("folder", mainAlbum.getId()));
        // The field shows the display string, yet finishing leaves the stored name as it was.
        assertEquals(set.getString(R.string.nameMainAlbum), text(set, R.id.album_settings_album_name));
        findByText(set.getWindow().getDecorView(), set.getString(R.string.finish)).performClick();
        assertTrue(set.isFinishing());
        assertEquals("main", DaoManager.getInstance().queryFolderWithId(mainAlbum.getId()).getName());
    }

    @Test
    public void coverSwitchSendsAnUnpaidUserToLogIn() {
        // The "important" album is looked up by its stored name and must exist after openVault.
        Folder f = DaoManager.getInstance().queryFolderWithName("important");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AlbumSettingsActivity.class).putExtra("folder", f.getId());
        AlbumSettingsActivity set = start(AlbumSettingsActivity.class, i);
        // Tapping the settings row starts AlbumCoverSettingsActivity.
        click(set, R.id.album_settings_lay);
        Intent cover = shadowOf(set).getNextStartedActivity();
        assertEquals(AlbumCoverSettingsActivity.class.getName(), cover.getComponent().getClassName());
        AlbumCoverSettingsActivity c = start(AlbumCoverSettingsActivity.class, cover);
        click(c, R.id.albumCover_switch);
        // The switch does not turn on. A dialog opens instead, and its sure button leads to
        // EmailSettingActivity with BUY_TYPE 9.
        assertFalse(c.findViewById(R.id.albumCover_switch).isSelected());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent login = shadowOf(c).getNextStartedActivity();
        assertEquals(EmailSettingActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(9, login.getIntExtra("BUY_TYPE", 0));
    }

    /** The album's delete menu, "delete", then the hold-to-delete button held until it fires. */
    private void holdToDelete(String album) {
        // The card must be on the home built by home().
        albumCard(album).findViewById(R.id.albumDelete).performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) findByText(menu.getContentView(), main.getString(R.string.delete)).getParent()).performClick();
        idle();
        // The hold button is looked up from the main window's decor view.
        View hold = main.getWindow().getDecorView().findViewById(R.id.circleButtonView);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the button stays pressed while idleFor(1600) moves the
        // clock forward for it to fire.
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(1600);
    }

    @Test
    public void deleteAlbumByHoldingMovesItsItemsToTheRecycleBin() throws Exception {
        DaoManager.getInstance().addNewFolder("Gone", 0);
        ValutDao item = vaultItem("Gone", "d1", "picture");
        home();
        holdToDelete("Gone");
        // The album's removal and the move of its one item to recycleBin are both polled, since
        // they land after the hold fires.
        assertTrue(waitFor(() -> DaoManager.getInstance().queryFolderWithName("Gone") == null
                && DaoManager.getInstance().queryDataByFolderID(DaoManager.getInstance().queryFolderWithName("recycleBin").getId()).size() == 1));
        // The deletedGallery toast comes later still, so it is awaited on its own.
        assertTrue(waitFor(() -> main.getString(R.string.deletedGallery).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void leavingTheHomeRightAfterDeletingAnAlbumIsNoCrash() throws Exception {
        DaoManager.getInstance().addNewFolder("Gone", 0);
        vaultItem("Gone", "d1", "picture");
        home();
        holdToDelete("Gone");
        assertTrue(waitFor(() -> DaoManager.getInstance().queryFolderWithName("Gone") == null));
        controller.pause().stop().destroy(); // the user leaves before the "deleted" message comes (3 s)
        // The clock runs past the delayed message with the activity gone. The test passes if
        // nothing throws and the item is still in recycleBin.
        idleFor(3500);
        assertEquals(1, DaoManager.getInstance().queryDataByFolderID(DaoManager.getInstance().queryFolderWithName("recycleBin").getId()).size());
    }

    @Test
    public void aChangedAlbumShowsItsNewCountOnTheHome() throws Exception {
        home();
        View card = albumCard(main.getString(R.string.nameMainAlbum));
        // The main album starts empty on a fresh vault.
        assertEquals("0", ((TextView) card.findViewById(R.id.albumSize)).getText().toString());
        vaultItem("main", "n1", "picture");
        QuantityObserver.getInstance().notifyGalleryChange("main"); // as the camera does for a photo taken
        idle();
        // The card is looked up again because the rebind can put the count on a different view.
        card = albumCard(main.getString(R.string.nameMainAlbum));
        assertEquals("1", ((TextView) card.findViewById(R.id.albumSize)).getText().toString());
    }

    @Test
    public void dragSwapsTwoAlbumsAndKeepsTheOrder() {
        home();
        RecyclerView rv = albums();
        ItemTouchHelper.Callback cb = null;
        // ItemTouchHelper attaches itself as an item decoration, so scanning the decorations finds
        // it, and its private mCallback is read by reflection.
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                cb = org.robolectric.util.ReflectionHelpers.getField(rv.getItemDecorationAt(i), "mCallback");
            }
        }
        String first = DaoManager.getInstance().queryAllFolder(0).get(0).getName();
        String second = DaoManager.getInstance().queryAllFolder(0).get(1).getName();
        // onMove is called directly with the holders at positions 0 and 1. It returns true and
        // swaps the two albums in the stored order that queryAllFolder(0) returns.
        assertTrue(cb.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1)));
        assertEquals(second, DaoManager.getInstance().queryAllFolder(0).get(0).getName());
        assertEquals(first, DaoManager.getInstance().queryAllFolder(0).get(1).getName());
    }
}
