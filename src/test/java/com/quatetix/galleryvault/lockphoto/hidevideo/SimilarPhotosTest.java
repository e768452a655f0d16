package com.quatetix.galleryvault.lockphoto.hidevideo;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recycle.bin.ImageInfo;
import com.android.recycle.bin.RecyclerDbHelper;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.NewVipActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.vault.DeviceGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

/** Similar photos cleaner: similar gallery pictures, grouped with the space they take, moved to the cleaner's bin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: the default mode decodes a sampled picture as its top-left corner
public class SimilarPhotosTest {

    /** The device's MediaStore: DeviceGallery's rows, with the size and folder (bucket) MediaStore keeps for each file. */
    public static class Gallery extends DeviceGallery {
        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every column of every row is read from the superclass; the caller's selection,
            // arguments and sort order are not applied.
            Cursor rows = super.query(uri, null, null, null, null);
            // The result has exactly the caller's columns, in the caller's order.
            MatrixCursor c = new MatrixCursor(projection);
            while (rows.moveToNext()) {
                File f = new File(rows.getString(rows.getColumnIndex(MediaStore.MediaColumns.DATA)));
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // SIZE is the file's length on disk; BUCKET_ID is the hashCode of the
                    // lower-cased parent path, so all shots in DCIM/Camera share one bucket; any
                    // other column is copied as a string.
                    if (projection[i].equals(MediaStore.MediaColumns.SIZE)) row[i] = f.length();
                    else if (projection[i].equals(MediaStore.MediaColumns.BUCKET_ID)) row[i] = f.getParent().toLowerCase().hashCode();
                    else row[i] = rows.getString(rows.getColumnIndex(projection[i]));
                }
                c.addRow(row);
            }
            // The superclass cursor is closed once its rows have been copied into the
            // MatrixCursor.
            rows.close();
            return c;
        }
    }

    @Before
    public void unlocked() {
        storage();
        SharedpreferencesUtil.putValue("guide_show", true);
        picasso();
        reopenVaultDb();
        // Registers Gallery for MediaStore.AUTHORITY, so both the screen's queries and the inserts
        // made by shot reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        Gate.reset();
    }

    /**
     * A camera shot in DCIM/Camera and its MediaStore row: a left-to-right brightness ramp (falling, or rising when
     * flipped) under random grain, w x h pixels.
     */
    private static File shot(String name, int w, int h, long grain, boolean flipped) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seeded with grain, so a given seed draws the same noise on every run while different
        // seeds make different pictures.
        Random r = new Random(grain);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The ramp runs from 20 + 200·(w−1)/w down to 20, plus noise of 0 to 16; for w =
                // 800 the left edge gets 20 + 199 = 219 to 235 and the right edge 20 to 36, and
                // flipped mirrors this.
                int v = 20 + 200 * (flipped ? x : w - 1 - x) / w + r.nextInt(17);
                // Red and green take v and blue takes v + 10, capped at 255.
                img.setRGB(x, y, v << 16 | v << 8 | Math.min(255, v + 10));
            }
        }
        // Shots go into the external storage's DCIM/Camera, created if it is missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        // Only DATA and DISPLAY_NAME are inserted; size and bucket are computed in Gallery.query.
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    /** The unlocked home's drawer: "Similar photos"; the screen then searches the gallery (after 1 s). */
    private static SimilarActivity openSimilar() {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        clickText(main.getWindow().getDecorView(), "Similar photos");
        SimilarActivity screen = follow(main, SimilarActivity.class);
        idleFor(1000);
        // waitFor polls until the loading layout is GONE; false means the search never ended.
        assertTrue("search ended", waitFor(() -> screen.findViewById(R.id.layoutLoading).getVisibility() == View.GONE));
        return screen;
    }

    private static RecyclerView list(SimilarActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.recycleView);
        // A fixed 480 × 800 measure and layout makes the RecyclerView bind rows, since
        // findViewHolderForAdapterPosition finds only holders that have been laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static View row(SimilarActivity screen, int position) {
        // Returns null for a row outside the laid-out area, which throws here.
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int mark(View row, int id) {
        // Tells the mark apart by the resource id its drawable was created from, such as select_on
        // or select_off.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String mb(long bytes) {
        // Megabytes with one decimal, the format compared against totalSize; for example 1,572,864
        // bytes gives "1.5".
        return new DecimalFormat("0.0").format(bytes / 1024f / 1024f);
    }

    @Test
    public void paidUserMovesTheChosenSimilarPicturesToTheCleanersBin() throws Exception {
        // Three falling ramps of different sizes and one rising ramp; the different seeds keep the
        // pictures from being identical.
        File best = shot("best.png", 800, 600, 1, false);
        File copy = shot("copy.png", 400, 300, 2, false);
        File other = shot("other.png", 600, 450, 3, true);
        File burst = shot("burst.png", 640, 480, 4, false);
        SimilarActivity screen = openSimilar();

        // one group: a title, then the three ramps; the biggest is kept, the others are chosen; the rising one is not similar
        assertEquals(4, list(screen).getAdapter().getItemCount());
        assertEquals(ImageInfo.TYPE_TITLE, list(screen).getAdapter().getItemViewType(0));
        // The total counts only the chosen pictures, copy and burst; the kept best and the
        // unmatched other are left out.
        assertEquals(mb(copy.length() + burst.length()), text(screen, R.id.totalSize));
        // Row 1, the biggest ramp, is shown as the one kept and starts unchosen.
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.normal).getVisibility());
        assertEquals(R.mipmap.select_off, mark(row(screen, 1), R.id.selectState));
        assertEquals(R.mipmap.select_on, mark(row(screen, 2), R.id.selectState));
        assertEquals(R.mipmap.select_on, mark(row(screen, 3), R.id.selectState));

        // logged in, unpaid: deleting, the bin and choosing ask to buy; the user buys the advanced features on the pay page
        Gate.logIn();
        // For an unpaid user, both the delete and the bin button must ask to buy, and pressing
        // sure must lead to NewVipActivity.
        for (int id : new int[]{R.id.deleteBtn, R.id.ashbin}) {
            screen.findViewById(id).performClick();
            assertEquals(NewVipActivity.class.getName(), Gate.pressSure(screen).getComponent().getClassName());
        }
        // Tapping a row to choose it is gated too; the purchase made on the pay page lifts the
        // gate for the steps below.
        row(screen, 3).findViewById(R.id.invader).performClick();
        Gate.buyOnPayPage(screen, 7);

        // the user keeps the burst shot too, and deletes
        row(screen, 3).findViewById(R.id.invader).performClick();
        assertEquals(R.mipmap.select_off, mark(row(screen, 3), R.id.selectState));
        screen.findViewById(R.id.deleteBtn).performClick();
        // After the move the group holds its title and two pictures, three rows in all.
        assertTrue("moved", waitFor(() -> list(screen).getAdapter().getItemCount() == 3));
        idleFor(3000);

        // Only copy is in the bin: its original path is recorded, a backup file exists, and it
        // alone has left the camera folder.
        ArrayList<ImageInfo> bin = RecyclerDbHelper.getInstance(screen).getRecyclerImageList();
        assertEquals(1, bin.size());
        assertEquals(copy.getAbsolutePath(), bin.get(0).path);
        assertTrue(new File(bin.get(0).backFilePath).isFile());
        assertTrue(!copy.exists() && best.exists() && burst.exists() && other.exists());
        // The total now counts only burst, the one picture still in the group besides the kept
        // one.
        assertEquals(mb(burst.length()), text(screen, R.id.totalSize));

        // the list redrawn, the burst shot is still kept: deleting again moves nothing
        assertEquals(R.mipmap.select_off, mark(row(screen, 2), R.id.selectState));
        screen.findViewById(R.id.deleteBtn).performClick();
        idleFor(3000);
        assertTrue(burst.exists());
        // For a paid user the bin button opens AshbinActivity.
        screen.findViewById(R.id.ashbin).performClick();
        assertEquals(AshbinActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void notLoggedInChoosingDeletingOrTheBinAsksToLogIn() throws Exception {
        // Two falling ramps form one group, and the smaller b sits at row 2.
        shot("a.png", 400, 300, 1, false);
        File b = shot("b.png", 300, 200, 2, false);
        SimilarActivity screen = openSimilar();
        // Choosing, deleting and opening the bin each send a logged-out user to login.
        row(screen, 2).findViewById(R.id.invader).performClick();
        Gate.assertSentToLogin(screen, 7);
        screen.findViewById(R.id.deleteBtn).performClick();
        Gate.assertSentToLogin(screen, 7);
        screen.findViewById(R.id.ashbin).performClick();
        Gate.assertSentToLogin(screen, 7);
        // None of the gated actions removed b.
        assertTrue(b.exists());
    }

    @Test
    public void nothingSimilarListsNothingAndDeleteMovesNothing() throws Exception {
        // A falling and a rising ramp are not similar, so no group forms.
        File a = shot("a.png", 400, 300, 1, false);
        File b = shot("b.png", 400, 300, 2, true);
        Gate.logIn();
        Gate.serverSaysTrial(1);
        SimilarActivity screen = openSimilar();
        // An empty list leaves totalSize as an empty string.
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertEquals("", text(screen, R.id.totalSize));
        // the trial lets the user delete: "deleting" shows for 3 s, and nothing is moved
        screen.findViewById(R.id.deleteBtn).performClick();
        // The progress dialog shows even though there is nothing to move.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        idleFor(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both shots stay in place.
        assertTrue(a.exists() && b.exists());
    }
}
