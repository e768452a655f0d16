/*
 * Exercises, under Robolectric, the helpers that the app's features rest on: DaoManager opening
 * databases of an older schema, file-type detection from bytes and path, calendar-day date helpers
 * and MD5, browser history, the ACache object cache, similar-picture grouping over a media
 * provider, and PayUtil's purchase flow. Tests that touch storage first call TestSupport.device(),
 * which mounts the SD card, grants storage and drops DaoManager's cached sessions so they reopen
 * on this test's files. DaoManager, PayUtil and the preferences are process-wide, so the pay test
 * resets its callback, flag and recorded purchases in a finally block. The nested MediaProvider
 * keeps inserted rows in a list, so ImageHelper's gallery query sees the pictures the test writes.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.billingclient.api.BillingClient;
import com.android.recycle.bin.ImageHelper;
import com.android.recycle.bin.ImageInfo;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.GAcache.ACache;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.FileOperation;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.ImageDispose;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.HistorySQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.VisitedPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The rules of the support classes that the app's features rest on. */
@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {

    /**
     * Milliseconds in one day (86,400,000), used to step timestamps back by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Hand-builds both databases as schema version 1, with fewer columns, and then opens them
     * through DaoManager. The PIN, the folder and the vault row must come back with their values,
     * and the row's folderId must still be readable.
     */
    @Test
    public void pinsFoldersAndVaultRowsSurviveASchemaUpgrade() {
        TestSupport.device();
        // device() has already opened sessions on the current files. Dropping them again before
        // the files are replaced makes the init calls below open the version-1 files built here.
        TestSupport.forgetDatabases();
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("notes-db-hidevideo"); // App.onCreate made a current one
        // databases of schema version 1, as an older version of the app left them (fewer columns)
        SQLiteDatabase pdb = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("notes-db-hidevideo"), null);
        pdb.execSQL("CREATE TABLE PASS_WORD (PASSWORD TEXT PRIMARY KEY NOT NULL, SPACE_INDEX INTEGER NOT NULL)");
        pdb.execSQL("INSERT INTO PASS_WORD VALUES ('2580', 0)");
        // Marks the file as schema version 1, the old schema that the upgrade must start from.
        pdb.setVersion(1);
        pdb.close();
        // The vault database lives on external storage in the package's .safeBox folder, apart
        // from the PIN database in app storage. mkdirs is needed because the folder does not exist
        // yet on the mounted card.
        File vaultDb = new File(Environment.getExternalStorageDirectory(), "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/notes-db-hidevideo");
        vaultDb.getParentFile().mkdirs();
        SQLiteDatabase vdb = SQLiteDatabase.openOrCreateDatabase(vaultDb, null);
        vdb.execSQL("CREATE TABLE FOLDER (ID TEXT PRIMARY KEY NOT NULL, NAME TEXT, current_index INTEGER NOT NULL, COUNT INTEGER NOT NULL, SPACE_INDEX INTEGER NOT NULL)");
        vdb.execSQL("INSERT INTO FOLDER VALUES ('f1', 'Holiday', 0, 0, 0)");
        // ENCRYPT_PATH is the primary key of this version-1 table, so the row is checked below by
        // its encryptPath /vault/x.
        vdb.execSQL("CREATE TABLE VALUT_DAO (PATH TEXT, PARENT TEXT, WIDTH INTEGER NOT NULL, HEIGHT INTEGER NOT NULL, TYPE TEXT, ENCRYPT_PATH TEXT PRIMARY KEY NOT NULL, DATE INTEGER NOT NULL, STAR TEXT, FOLDER TEXT, OLD_FOLDER_ID TEXT, SPACE_INDEX INTEGER NOT NULL, DELETETIMER INTEGER NOT NULL, FOLDER_ID TEXT)");
        vdb.execSQL("INSERT INTO VALUT_DAO VALUES ('/sdcard/DCIM/a.jpg', '/sdcard/DCIM', 4, 3, 'picture', '/vault/x', 5, '0', 'Holiday', 'f1', 0, 0, 'f1')");
        vdb.setVersion(1);
        vdb.close();

        // initFromApp opens the PIN database in app storage and init(app) opens the vault database
        // on the SD card; both must run before the queries below.
        DaoManager dao = DaoManager.getInstance();
        dao.initFromApp();
        dao.init(app);

        assertEquals("2580", dao.getPasswordByIndex(0).getPassword());
        assertEquals("f1", dao.queryFolderWithName("Holiday").getId());
        List<ValutDao> rows = dao.queryAllData();
        assertEquals(1, rows.size());
        assertEquals("/vault/x", rows.get(0).encryptPath);
        assertEquals("f1", rows.get(0).folderId);
    }

    /**
     * getFileType reads a file's leading bytes and getFileTypeWithPath reads the path's extension.
     * The second half checks that an export with no recorded type takes its suffix from the
     * content.
     */
    @Test
    public void fileTypeComesFromTheBytesOrThePathAndNamesTheExportedFile() throws Exception {
        TestSupport.device();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        assertEquals("jpg", ImageDispose.getFileType(write(dir, "a", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0}).getPath()));
        assertEquals("mp4", ImageDispose.getFileType(write(dir, "b", "\0\0\0\u0018ftypisom\0\0\0\0".getBytes("ISO-8859-1")).getPath()));
        // Unrecognised bytes and a missing file both yield the empty string rather than an
        // exception.
        assertEquals("", ImageDispose.getFileType(write(dir, "c", "hello".getBytes()).getPath()));
        assertEquals("", ImageDispose.getFileType(new File(dir, "missing").getPath()));
        // The extension is matched case-insensitively: Funny.GIF gives gif.
        assertEquals("gif", ImageDispose.getFileTypeWithPath("/sdcard/DCIM/Camera/Funny.GIF"));
        // The dot in the directory v.1 is not taken as an extension, so a file name without a dot
        // gives an empty type.
        assertEquals("", ImageDispose.getFileTypeWithPath("/sdcard/v.1/noext"));

        // exporting a vault file that has no recorded type names it by its content
        File vaultFile = write(dir, "!!!Calculator_file!!!_abc", "GIF89a....".getBytes());
        // With an empty recorded type, decryptMoveFile sniffs the bytes. The file lands in the SD
        // card's Camera folder with a .gif suffix, and the vault copy is gone, so this is a move,
        // not a copy.
        assertTrue(FileOperation.getInstance().decryptMoveFile(RuntimeEnvironment.getApplication(), vaultFile.getPath(), null, "picture", ""));
        assertTrue(new File(Util.getSDCardPath() + "Camera/!!!Calculator_file!!!_abc.gif").isFile());
        assertFalse(vaultFile.exists());
    }

    @Test
    public void datesAreComparedByCalendarDayAndMd5IsHex() {
        // isToDay compares calendar days, not 24-hour spans: now is today, while a day earlier and
        // the epoch (0) are not. It declares ParseException, which is turned into a test failure
        // here.
        long now = System.currentTimeMillis();
        try {
            assertTrue(Util.isToDay(now));
            assertFalse(Util.isToDay(now - DAY));
            assertFalse(Util.isToDay(0));
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
        assertEquals(0, Util.DifferentDays(new Date(now), new Date(now)));
        // DifferentDays counts calendar days from the first date to the second, so a second date
        // one day earlier gives -1.
        assertEquals(-1, Util.DifferentDays(new Date(now), new Date(now - DAY)));
        // The well-known MD5 digest of "abc" in lowercase hex; the empty input must still give a
        // full 32-character digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.stringToMD5("abc"));
        assertEquals(32, Util.stringToMD5("").length());

        // the discount offer (TrackUtil) is shown once a day, counted in calendar days
        SharedpreferencesUtil.putValue("Frist_App_timer", now - 3 * DAY);
        SharedpreferencesUtil.putValue(TrackUtil.Discount_Calendar, now);
        assertFalse(TrackUtil.discountShow());
        SharedpreferencesUtil.putValue(TrackUtil.Discount_Calendar, now - DAY);
        assertTrue(TrackUtil.discountShow());
    }

    /**
     * A link visited twice on one day keeps one entry, the latest, with title "A again". Entries
     * come newest first, so index 1 is B, and delete and clear act on the stored rows.
     */
    @Test
    public void historyKeepsOneVisitPerPageAndDayAndDeletesAndClears() throws Exception {
        // The helper is opened on the application context, so its rows persist across the calls of
        // this test.
        HistorySQLite history = new HistorySQLite(RuntimeEnvironment.getApplication());
        history.addPageToHistory(page("A", "https://a.example/"));
        Thread.sleep(5); // visits are apart in time: a visit's time, to the millisecond, is its key
        history.addPageToHistory(page("B", "https://b.example/"));
        Thread.sleep(5);
        history.addPageToHistory(page("A again", "https://a.example/"));
        String today = new SimpleDateFormat("yyyy MM dd", Locale.getDefault()).format(new Date()); // as HistoryActivity asks
        List<VisitedPage> pages = history.getAllVisitedPagesByDate(today);
        assertEquals(2, pages.size());
        assertEquals("A again", pages.get(0).title);
        // A day without visits yields an empty list, not null.
        assertTrue(history.getAllVisitedPagesByDate("2001 01 01").isEmpty());

        // Deletes by the time key read back from the stored row; the page objects built here never
        // set it.
        history.deleteFromHistory(pages.get(1).time);
        assertEquals(1, history.getAllVisitedPages().size());
        history.clearHistory();
        assertTrue(history.getAllVisitedPages().isEmpty());
    }

    /**
     * ACache keeps a list under a string key and returns it from getAsObject. An unknown key reads
     * as null, remove returns true for a key it held, and afterwards that key also reads as null.
     */
    @Test
    public void cacheKeepsAnAlbumsListUntilRemoved() {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<ValutDao> list = new ArrayList<>();
        list.add(new ValutDao("/p/a.jpg", "/p", 1, 1, "picture", "/vault/a", 1, "0", "main", "m", 0, 0, "m", "", 2, 0, 0, "jpg"));
        ACache.get(app).put("main", list); // as DownloadManager saves an album's new rows

        @SuppressWarnings("unchecked")
        ArrayList<ValutDao> back = (ArrayList<ValutDao>) ACache.get(app).getAsObject("main");
        assertEquals("/vault/a", back.get(0).encryptPath);
        assertNull(ACache.get(app).getAsObject("other"));
        assertTrue(ACache.get(app).remove("main"));
        assertNull(ACache.get(app).getAsObject("main"));
    }

    /**
     * Three 64x64 PNGs go into one gallery bucket. a and b differ in one pixel, while c is a's
     * left-right mirror. querySimilarImage must report exactly one group holding a and b and leave
     * c out.
     */
    @Test
    public void similarImagesOfTheGalleryAreGroupedAndTheOtherIsLeftOut() throws Exception {
        TestSupport.device();
        // Registers MediaProvider under MediaStore.AUTHORITY, so ImageHelper's query and
        // picture()'s inserts both reach it.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        File camera = new File(Util.getSDCardPath() + "DCIM/Camera");
        camera.mkdirs();
        String a = picture(camera, "a.png", false, 0), b = picture(camera, "b.png", false, 1), c = picture(camera, "c.png", true, 0);

        final ArrayList<ArrayList<ArrayList<ImageInfo>>> end = new ArrayList<>();
        new ImageHelper().querySimilarImage(RuntimeEnvironment.getApplication(), new ImageHelper.OnQuerySimilarPicCallBack() {
            public void startQuery() {}
            public void startAsyncPic(int parentIndex, ArrayList<ImageInfo> child) {}
            public void haveQuerySimilarPic(int total, ArrayList<ImageInfo> result, ArrayList<ArrayList<ImageInfo>> child, long totalSize) {}
            public void endAsyncPic(int total, ArrayList<ImageInfo> result) {}
            public void endQuery(ArrayList<ImageInfo> all, ArrayList<ArrayList<ImageInfo>> groups, long count, long cacheSize) {
                end.add(groups);
            }
        });
        // Only endQuery records anything. poll idles the main looper in 20 ms rounds, for up to 30
        // s, until it has delivered the groups.
        TestSupport.poll(() -> !end.isEmpty());

        ArrayList<ArrayList<ImageInfo>> groups = end.get(0);
        assertEquals(1, groups.size());
        List<String> paths = new ArrayList<>();
        for (ImageInfo info : groups.get(0)) paths.add(info.path);
        assertEquals(2, paths.size());
        assertTrue(paths.contains(a) && paths.contains(b) && !paths.contains(c));
    }

    /**
     * On the test billing client, a purchase with no recorded purchase ends in payFailed (0) and
     * leaves pay_bill at 0, and askPurchase finds nothing to restore. After recordPurchaseForTest,
     * the same SKU ends in paySuccess with type 2, which is also saved as pay_bill.
     */
    @Test
    public void payUtilEndsUnpaidOnTheStandInAndReportsOnlyARecordedPurchase() {
        PayUtil pay = PayUtil.getInstance(); // App.onCreate has init'ed it
        // Runs what is queued on the main looper before isValid is required.
        idle();
        assertTrue(pay.isValid());
        // Starts at -1, so each check can tell payFailed (0) from no callback at all.
        final int[] result = {-1};
        pay.setPayCallback(new PayUtil.PayListener() {
            public void paySuccess(int type) { result[0] = type; }
            public void payFailed() { result[0] = 0; }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        String sku = "noads.advanced.gallery.2";
        try {
            // priceHashMap maps the SKU to what purchase takes; the WeakReference keeps the
            // activity reachable without holding it alive.
            pay.purchase(new WeakReference<>(activity), pay.priceHashMap.get(sku));
            idle();
            assertEquals(0, result[0]);
            assertEquals(0, SharedpreferencesUtil.getInt("pay_bill", 0));
            result[0] = -1;
            pay.askPurchase(pay.priceHashMap.isEmpty() ? null : new PayUtil.PayListener() {
                public void paySuccess(int type) { result[0] = type; }
                public void payFailed() { result[0] = 0; }
            });
            idle();
            assertEquals(0, result[0]); // nothing to restore

            // Makes the billing client report this SKU as bought, so the next purchase of it
            // succeeds.
            BillingClient.recordPurchaseForTest(sku);
            pay.purchase(new WeakReference<>(activity), pay.priceHashMap.get(sku));
            idle();
            assertEquals(2, result[0]);
            assertEquals(2, SharedpreferencesUtil.getInt("pay_bill", 0));
        } finally {
            BillingClient.clearPurchasesForTest();
            pay.setPayCallback(null);
            pay.showRePlay = false;
        }
    }

    /**
     * Only title and link are set; the time used as the key is read back from the stored rows.
     */
    private static VisitedPage page(String title, String link) {
        VisitedPage page = new VisitedPage();
        page.title = title;
        page.link = link;
        return page;
    }

    /**
     * try-with-resources closes the stream, so the bytes are on disk before the file is read or
     * moved.
     */
    private static File write(File dir, String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** a 64x64 photo as a camera would save it: a left-to-right gradient (or its mirror), `noise` changes one pixel */
    private static String picture(File dir, String name, boolean mirrored, int noise) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Red follows x, as x*4 from 0 to 252, or 63-x when mirrored. At x=0, a has red 0
                // and c has red 252, so c differs from a across the whole image.
                int v = (mirrored ? 63 - x : x) * 4;
                // Green follows the row as y*4 (at most 252, so the mask changes nothing), and
                // blue is fixed at 128.
                image.setRGB(x, y, (v << 16) | (((y * 4) & 0xff) << 8) | 128);
            }
        }
        // Any positive noise whitens pixel (10,10), the only difference between a and b.
        if (noise > 0) image.setRGB(10, 10, 0xffffff);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.SIZE, file.length());
        // BUCKET_ID is the folder path's hashCode, so all three rows fall in one bucket, as
        // pictures of one gallery folder would.
        row.put(MediaStore.Images.Media.BUCKET_ID, dir.getPath().hashCode());
        // The insert goes through the content resolver to MediaProvider, which must already be
        // registered.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** the device's media provider: keeps the rows inserted into it and answers queries with the asked columns */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows in insertion order. query ignores the uri, selection, arguments and sort order, so
         * every row is returned on every query.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                // Each asked column is copied from the row, and a column the row lacks reads as
                // null in the cursor.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Appends the 1-based row count, so the third insert returns the uri with /3 appended.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * delete and update change nothing and report 0 rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
