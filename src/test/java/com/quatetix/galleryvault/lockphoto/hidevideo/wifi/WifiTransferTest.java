/*
 * Runs the phone's Wi-Fi transfer feature end to end under Robolectric and checks it over real
 * HTTP. setUp puts one picture file into the vault folder and its row into album "main". Each test
 * must first call startServerScreen, which opens the server screen, runs by hand the CoreService
 * start that the screen asked for, and waits until port 8880 accepts connections. Requests then go
 * through request or upload. tearDown destroys the shared service and every activity in the
 * activities list, then waits until the port refuses connections, so that the next test starts
 * with no server.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.wifi;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.findByText;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.CoreService;
import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.HttpServerActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.FolderActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.ImageDispose;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Wi-Fi transfer: HttpServerActivity starts CoreService, which unzips web.zip into the vault folder
 * and runs AndServer on 127.0.0.1:8880; the test talks to it through a real socket.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {

    /**
     * The "!" characters must be sent as %21 when the test asks for this file by URL. Its prefix
     * is also the one that an uploaded file's stored name is checked for.
     */
    private static final String VAULT_FILE = "!!!Calculator_file!!!_0123456789abcdef";
    /**
     * The GET of the vault file by its name must return exactly these bytes.
     */
    private static final byte[] VAULT_BYTES = "vault picture bytes".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private File vault;
    /**
     * start() adds every controller it opens, so tearDown can pause, stop and destroy each one.
     */
    private final ArrayList<ActivityController<?>> activities = new ArrayList<>();
    /**
     * startServerScreen sets this field. It stays null in a test that never opens the server
     * screen, which is why tearDown checks it.
     */
    private ServiceController<CoreService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.storage();
        TestSupport.picasso();
        // what SplashActivity does: the vault database in this test's external storage, the default albums
        TestSupport.reopenVaultDb();
        // This is the folder where the page is expected to be unzipped and where uploads land. One
        // test renames it to make saving fail.
        vault = new File(Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/");
        // one picture in the vault, as an import leaves it: the file and its row in album "main"
        File file = new File(vault, VAULT_FILE);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(VAULT_BYTES);
        }
        // Album "main" must already exist after reopenVaultDb. Its id is passed twice in the row
        // below.
        Folder main = DaoManager.getInstance().queryFolderWithName("main");
        // The row's encrypted path points at the file just written, and its type "picture" is what
        // /data reports for it later.
        DaoManager.getInstance().insertData(new ValutDao("beach.jpg", Util.getSDCardPath() + "DCIM", 480, 800, "picture",
                file.getAbsolutePath(), System.currentTimeMillis(), "0", "main", main.getId(), 0, 0L, main.getId(), "", 2, 0, 0, ImageDispose.getFileTypeWithPath("beach.jpg")));
    }

    @After
    public void tearDown() {
        if (service != null) {
            // The service is destroyed before the activities so that its server is shut down
            // first.
            service.destroy();
        }
        for (ActivityController<?> c : activities) {
            c.pause().stop().destroy();
        }
        // This runs any work that the destroy calls posted to the main thread.
        ShadowLooper.idleMainLooper();
        // The test waits until the port refuses connections, so the next test's listening check
        // cannot succeed against this test's server.
        TestSupport.poll("the server closes its socket", () -> !listening());
    }

    @Test
    public void drawerTransferServesPageDataFilesAndTakesUploadsIntoAnAlbum() throws Exception {
        Activity main = start(Robolectric.buildActivity(MainActivity.class));
        click(findByText(main.getWindow().getDecorView(), "Wi-Fi transfer"));
        // The drawer click only records the intent that MainActivity started. startServerScreen
        // checks that the intent targets HttpServerActivity and then opens it.
        HttpServerActivity screen = startServerScreen(shadowOf(main).getNextStartedActivity());

        // the page: web.zip's index.html, unzipped into the vault folder and served for "/"
        byte[] page = Files.readAllBytes(new File("src/main/web/index.html").toPath());
        // The site root answers with the same bytes as the page source, and a copy of the page
        // sits in the vault folder.
        assertArrayEquals(page, request("GET", "/", null, null).body);
        assertArrayEquals(page, Files.readAllBytes(new File(vault, "index.html").toPath()));

        // the albums and their items
        JSONObject data = new JSONObject(request("GET", "/data", null, null).text());
        JSONArray items = data.getJSONArray("main");
        assertEquals(1, items.length());
        // Each item in /data carries the absolute path of its stored file.
        assertEquals(new File(vault, VAULT_FILE).getAbsolutePath(), items.getJSONObject(0).getString("encryptPath"));
        assertEquals("picture", items.getJSONObject(0).getString("type"));
        // No recycle bin entry appears among the albums.
        assertFalse(data.has("recycleBin"));

        // a vault file by its name under the site root, as the page links it
        assertArrayEquals(VAULT_BYTES, request("GET", "/" + VAULT_FILE.replace("!", "%21"), null, null).body);

        // an upload into album "main": its row and file, the answer lists the album, the screen shows the progress
        byte[] photo = "uploaded photo".getBytes(StandardCharsets.UTF_8);
        Response upload = upload("main", "holiday.jpg", photo);
        assertEquals(200, upload.code);
        // The answer lists album "main" after the upload: one seeded item plus one uploaded item
        // makes 2.
        assertEquals(2, new JSONArray(upload.text()).length());
        ValutDao row = null;
        // The uploaded row is found by its original file name, which the row keeps in path.
        for (ValutDao v : DaoManager.getInstance().queryDataByFolderID(DaoManager.getInstance().queryFolderWithName("main").getId())) {
            if ("holiday.jpg".equals(v.path)) row = v;
        }
        assertNotNull(row);
        assertArrayEquals(photo, Files.readAllBytes(new File(row.encryptPath).toPath()));
        assertTrue(new File(row.encryptPath).getName().startsWith("!!!Calculator_file!!!_"));
        // The progress update reaches the screen's view only after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.server_upload_progress, 100), text(screen, R.id.uploadPercent));

        // the album the user opens next holds both
        FolderActivity album = start(Robolectric.buildActivity(FolderActivity.class, new Intent(app, FolderActivity.class).putExtra("key", "main")));
        RecyclerView list = album.findViewById(R.id.folder_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void uploadAnswers403WhenNotMultipartAnd500WithoutVaultFolder() throws Exception {
        startServerScreen(new Intent(app, HttpServerActivity.class));
        Response get = request("GET", "/upload", null, null);
        // A GET to /upload is not multipart, so it is refused with 403 and this message.
        assertEquals(403, get.code);
        assertEquals("You must upload file.", get.text());

        // With the vault folder renamed away, the server has nowhere to write, and the upload gets
        // 500. The assertion makes sure the rename really happened.
        assertTrue(vault.renameTo(new File(vault.getParentFile(), ".safeBox-moved")));
        Response noVault = upload("main", "holiday.jpg", new byte[]{1, 2, 3});
        assertEquals(500, noVault.code);
        assertEquals("The server can not save the file.", noVault.text());
    }

    @Test
    public void dataLeavesOutBinnedItemsAndAnUploadAnswersWhetherItWasStored() throws Exception {
        startServerScreen(new Intent(app, HttpServerActivity.class));
        String mainId = DaoManager.getInstance().queryFolderWithName("main").getId();
        // The only item in "main" goes to the recycle bin, after which /data lists "main" with no
        // items.
        DaoManager.getInstance().removeToRecyle(DaoManager.getInstance().queryDataByFolderID(mainId).get(0), 0);
        assertEquals(0, new JSONObject(request("GET", "/data", null, null).text()).getJSONArray("main").length());

        // a name without an extension is stored as any other
        assertEquals(200, upload("main", "scan", new byte[]{1, 2, 3}).code);
        // The binned row is no longer returned for "main", so the new upload is the first row.
        assertEquals("scan", DaoManager.getInstance().queryDataByFolderID(mainId).get(0).path);

        // an album deleted on the phone that the page still offers: the file is not stored, and the page is told
        DaoManager.getInstance().deleteFolder(DaoManager.getInstance().queryFolderWithName("important"));
        // /data still lists the deleted album, just as a page loaded earlier would still offer it.
        // An upload into that album gets 500.
        assertTrue(new JSONObject(request("GET", "/data", null, null).text()).has("important"));
        assertEquals(500, upload("important", "holiday.jpg", new byte[]{1, 2, 3}).code);
    }

    @Test
    public void stopButtonClosesTheSocketAndStartOpensItAgain() throws Exception {
        HttpServerActivity screen = startServerScreen(new Intent(app, HttpServerActivity.class));
        // While the server runs, the switch is labelled with the stop action.
        assertEquals(app.getString(R.string.server_stop), text(screen, R.id.serverSwitch));

        screen.findViewById(R.id.serverSwitch).performClick();
        // The click only records a service start. deliverServiceIntent hands that start to the
        // same service instance, so the server state carries over between the two commands.
        deliverServiceIntent();
        TestSupport.poll("the server stops listening", () -> !listening());
        TestSupport.poll("the screen shows it stopped", () -> app.getString(R.string.server_stopped).equals(text(screen, R.id.serverState)));
        assertEquals(app.getString(R.string.server_start), text(screen, R.id.serverSwitch));
        // Once the socket is closed, a new connection must fail with ConnectException. Any answer
        // at all means the server did not stop.
        try {
            request("GET", "/data", null, null);
            fail("the server still answers");
        } catch (ConnectException expected) {
        }

        screen.findViewById(R.id.serverSwitch).performClick();
        deliverServiceIntent();
        TestSupport.poll("the server runs again", () -> app.getString(R.string.server_running).equals(text(screen, R.id.serverState)));
        // After the second click and delivery, the same port answers again.
        assertEquals(200, request("GET", "/data", null, null).code);
    }

    // ---- the screen, the service the system would start for it, the socket ----

    private HttpServerActivity startServerScreen(Intent intent) {
        assertEquals(HttpServerActivity.class.getName(), intent.getComponent().getClassName());
        HttpServerActivity screen = start(Robolectric.buildActivity(HttpServerActivity.class, intent));
        // Robolectric records the startService call without running it. The service is therefore
        // built here from the recorded intent and given start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);
        // The port is checked before the label, so every request made after this method returns
        // finds the server listening.
        TestSupport.poll("the server listens on 8880", WifiTransferTest::listening);
        TestSupport.poll("the screen shows it running", () -> app.getString(R.string.server_running).equals(text(screen, R.id.serverState)));
        return screen;
    }

    private void deliverServiceIntent() {
        // The service field must already be set by startServerScreen, or this call fails. Each
        // delivered command uses start id 2.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), intent.getComponent().getClassName());
        service.withIntent(intent).startCommand(0, 2);
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        activities.add(controller);
        // setup takes the activity through creation to the resumed state. Idling the looper then
        // runs whatever it posted to the main thread.
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // Any IOException, including the 500 ms timeout, counts as the port not listening.
            s.connect(new InetSocketAddress("127.0.0.1", 8880), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // the row of the drawer is the clickable one
    private static void click(View v) {
        assertNotNull(v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static final class Response {
        final int code;
        final byte[] body;

        Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        /**
         * Bodies are decoded as UTF-8.
         */
        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    // multipart as the page sends it: pic_name first, then the file
    private static Response upload(String album, String fileName, byte[] content) throws IOException {
        String boundary = "----wifiTransferTest";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The album name goes first as the pic_name field, then the file part with its file name.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic_name\"\r\n\r\n" + album + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        // A CRLF ends the file's bytes before the closing boundary, which carries the trailing
        // "--".
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return request("POST", "/upload", "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static Response request(String method, String path, String contentType, byte[] body) throws IOException {
        // Every call opens a new connection to the fixed local address.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8880" + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setRequestMethod(method);
        // a fresh connection each time: a kept-alive one would outlive the stop of the listening socket
        c.setRequestProperty("Connection", "close");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            // A fixed length makes the client send a Content-Length header instead of using
            // chunked encoding.
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        // For codes 400 and above the body comes from the error stream, because getInputStream
        // throws for those codes. The error stream can be null, and the null check below handles
        // that.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                byte[] b = new byte[8192];
                // The loop reads until end of stream, 8 KB at a time.
                for (int n; (n = i.read(b)) != -1; ) bytes.write(b, 0, n);
            }
        }
        c.disconnect();
        return new Response(code, bytes.toByteArray());
    }
}
