/*
 * Tests saving a page's pictures into vault albums, against an HttpServer that serves one page and
 * four pictures. The page load is replayed by calling the shadowed WebView's client callbacks in
 * the order a renderer would. The app then collects pictures on its own threads, so the first test
 * waits for the count badge. chooseAlbumAndDownload is the shared last step: it picks an album in
 * the chooser dialog, then runs the DownloadManager service the app started, with the intent
 * passed through a Parcel. The tests cover collecting by size, saving one picture by long press, a
 * picture that cannot be decoded, missing storage, and creating an album from the chooser.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserJobsTest.openAddressBar;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserJobsTest.page;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserJobsTest.type;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserRun.click;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserRun.dialog;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserRun.follow;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserRun.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.AlbumAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.browsing_feature.TouchableWebView;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.download_feature.DownloadManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.pic_feature.PicTempleSQLite;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

/** Saving a page's pictures into the vault: the pictures come from the test's own server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real decoding: a picture that cannot be decoded fails as on a device
public class BrowserSaveTest {

    /**
     * Created fresh in serve() before each test and stopped in stop() after it.
     */
    private HttpServer server;
    private String site;

    @Before
    public void serve() throws IOException {
        // the native graphics' first decode and buffer copy on this thread, not raced by the app's collecting threads
        // (a JVM under load was seen to abort or hang there)
        android.graphics.BitmapFactory.decodeByteArray(png(1, 1), 0, png(1, 1).length)
                .copyPixelsToBuffer(java.nio.IntBuffer.allocate(1));
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The page names four pictures, but no context serves /style.css, so the request
        // browsePage reports for it has nothing behind it.
        serve("/page", "text/html", "<html><img src=big.png><img src=big2.png><img src=small.png><img src=bad.png></html>".getBytes());
        // 120x120 and 150x100 are the pictures the collecting test expects to be kept. The 50x50
        // one and the undecodable one are expected to be left out.
        serve("/big.png", "image/png", png(120, 120));
        serve("/big2.png", "image/png", png(150, 100));
        serve("/small.png", "image/png", png(50, 50));
        serve("/bad.png", "image/png", "not a picture".getBytes());
        // The server starts only after every context is registered.
        server.start();
        // getAddress gives the port actually bound, not the 0 passed in.
        site = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Answers every request to this path with status 200 and the same body. The headers are sent
     * with the body's exact length before the body is written.
     */
    private void serve(String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * Builds a real PNG of the given size with one orange pixel in each column, so it decodes to
     * exactly w by h.
     */
    private static byte[] png(int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // x % h keeps the row inside the image when it is wider than tall. For 150x100, column 120
        // sets row 20.
        for (int x = 0; x < w; x++) image.setRGB(x, x % h, 0xff8800);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The browser on the test's page, after the renderer reported the page and every resource it loaded. */
    private BrowserActivity browsePage() {
        BrowserActivity browser = openAddressBar();
        type(browser, site + "/page");
        ShadowWebView page = page(browser);
        WebView web = browser.findViewById(R.id.page);
        // Put into the shadow's history first, as a real navigation would, before the client
        // callbacks below run.
        page.pushEntryToHistory(site + "/page");
        page.getWebViewClient().onPageStarted(web, site + "/page", null);
        // The list mixes non-pictures (the page itself and a style sheet) with the four pictures,
        // in an order different from the HTML.
        for (String r : new String[]{"/page", "/style.css", "/big.png", "/small.png", "/bad.png", "/big2.png"}) {
            page.getWebViewClient().onLoadResource(web, site + r);
        }
        // The title arrives before onPageFinished, the same order a renderer usually reports them
        // in.
        page.getWebChromeClient().onReceivedTitle(web, "Pictures");
        page.getWebViewClient().onPageFinished(web, site + "/page");
        idle();
        return browser;
    }

    /** Picks the album in SaveFolderChooseDialog, then runs the DownloadManager the app started, as the system would. */
    private static void chooseAlbumAndDownload(Dialog chooser, String album) {
        RecyclerView albums = chooser.findViewById(R.id.mRecycleView);
        // If no album has the name, at stays -1, item finds no holder, and the test fails with "no
        // item -1".
        int at = -1;
        List<com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder> folders = ((AlbumAdapter) albums.getAdapter()).getList();
        // With duplicate names, the last match wins.
        for (int i = 0; i < folders.size(); i++) if (folders.get(i).getName().equals(album)) at = i;
        item(albums, at).performClick();
        idle();
        assertFalse(chooser.isShowing());
        // getNextStartedService takes the intent off the queue, so each call of this helper checks
        // the service its own pick started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(DownloadManager.class.getName(), service.getComponent().getClassName());
        // the intent reaches the service through the system, that is, written to a Parcel and read back
        android.os.Parcel parcel = android.os.Parcel.obtain();
        service.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras are read back lazily after the Parcel round trip, so they need the app's
        // class loader to rebuild any of its own classes.
        delivered.setExtrasClassLoader(DownloadManager.class.getClassLoader());
        // handleIntent runs the service's work on the test thread before this returns.
        Robolectric.buildIntentService(DownloadManager.class, delivered).create().handleIntent();
        idle();
    }

    @Test
    public void picturesOfAPageAreCollectedAndSavedIntoAnAlbum() {
        BrowserActivity browser = browsePage();
        TextView badge = browser.findViewById(R.id.tv_count);
        // the two pictures of at least 100x100 are collected; the small one, the style sheet, the page and the
        // picture that cannot be decoded are not
        assertTrue("timed out waiting for two collected pictures",
                TestSupport.waitFor(10_000, 20, () -> "2".contentEquals(badge.getText())));
        assertEquals(View.VISIBLE, badge.getVisibility());
        List<com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean> rows =
                new PicTempleSQLite(browser).getAllPicLinkByUrl(site + "/page");
        assertEquals(2, rows.size());
        for (com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean b : rows) {
            assertTrue(b.link, b.link.endsWith("/big.png") || b.link.endsWith("/big2.png"));
        }

        click(browser.getWindow().getDecorView(), R.id.img_photo);
        Activity photos = follow(browser);
        RecyclerView grid = photos.findViewById(R.id.recycleView_img);
        // Only the first grid item is selected, so exactly one picture should be saved.
        item(grid, 0).findViewById(R.id.img_select).performClick();
        TestSupport.findByText(photos.getWindow().getDecorView(), "Save to vault").performClick();
        idle();

        // Counts are compared with this starting count rather than an absolute number, since
        // "main" need not start empty.
        int before = DaoManager.getInstance().ValutDaoByFolderName("main").size();
        chooseAlbumAndDownload(dialog(), "main");
        List<ValutDao> saved = DaoManager.getInstance().ValutDaoByFolderName("main");
        assertEquals(before + 1, saved.size());
        assertTrue(new File(saved.get(0).getEncryptPath()).length() > 0);
        assertEquals("picture", saved.get(0).getType());
        // 120 by 120 matches big.png; big2.png would give 150 by 100.
        assertEquals(120, saved.get(0).width);   // the size found while collecting
        assertEquals(120, saved.get(0).height);
        assertTrue(photos.isFinishing());   // the progress reached 1/1
    }

    /** The renderer's part of a long press: WebView hands it to the view's long-click listener (Chromium does). */
    private static void longPress(WebView web) {
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        idle();
    }

    @Test
    public void longPressSavesOnePictureButNotOneThatCannotBeDecoded() {
        BrowserActivity browser = browsePage();
        TouchableWebView web = browser.findViewById(R.id.page);
        int before = DaoManager.getInstance().ValutDaoByFolderName("main").size();

        // The hit-test result is what the app reads on a long press to learn which picture is
        // under the finger.
        page(browser).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, site + "/big.png"));
        longPress(web);
        click(dialog(), R.id.tv_save_pic);
        chooseAlbumAndDownload(dialog(), "main");
        assertEquals(browser.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        List<ValutDao> saved = DaoManager.getInstance().ValutDaoByFolderName("main");
        assertEquals(before + 1, saved.size());
        assertEquals(120, saved.get(0).width);
        assertTrue(new File(saved.get(0).getEncryptPath()).length() > 0);

        // A saved picture shows save_success. Taking the toast count first lets the undecodable
        // case prove it shows no toast at all.
        int toasts = ShadowToast.shownToastCount();
        page(browser).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, site + "/bad.png"));
        longPress(web);
        click(dialog(), R.id.tv_save_pic);
        chooseAlbumAndDownload(dialog(), "main");
        assertEquals(before + 1, DaoManager.getInstance().ValutDaoByFolderName("main").size());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // no SD card: nothing is saved and the user is told
        page(browser).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, site + "/big2.png"));
        longPress(web);
        click(dialog(), R.id.tv_save_pic);
        // Storage is removed after the first dialog but before the album is picked, so the missing
        // card must be caught at the pick or during the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        chooseAlbumAndDownload(dialog(), "main");
        assertEquals(browser.getString(R.string.noSDCard), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, DaoManager.getInstance().ValutDaoByFolderName("main").size());
    }

    @Test
    public void theSaveDialogsPlusCreatesAnAlbumToSaveInto() {
        BrowserActivity browser = browsePage();
        page(browser).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, site + "/big.png"));
        longPress(browser.findViewById(R.id.page));
        click(dialog(), R.id.tv_save_pic);
        Dialog chooser = dialog();
        // "main" already exists, so the first pass should be refused; "Seal pups" is new.
        for (String name : new String[]{"main", "Seal pups"}) {
            click(chooser, R.id.img_add);
            ((EditText) dialog().findViewById(R.id.editText)).setText(name);
            click(dialog(), R.id.ok);
        }
        // The latest toast is still the one for "main", so creating "Seal pups" shows no toast
        // after it.
        assertEquals(browser.getString(R.string.alumExist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DaoManager.getInstance().queryAllFolder(0).stream().filter(f -> f.getName().equals("main")).count());
        // The same chooser is reused, so the new album must now appear in its list.
        chooseAlbumAndDownload(chooser, "Seal pups");
        assertEquals(1, DaoManager.getInstance().ValutDaoByFolderName("Seal pups").size());
    }
}
