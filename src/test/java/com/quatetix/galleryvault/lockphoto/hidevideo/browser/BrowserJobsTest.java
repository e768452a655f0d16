/*
 * Robolectric tests of the private browser. They cover MainActivity's browser tab,
 * BrowserActivity's address bar, menu and back handling, and the history and bookmark screens,
 * with results checked in the NavigationSQLite, HistorySQLite and BookmarksSQLite tables. The
 * static helpers build the path in order: browserTab opens the vault and switches to the browser
 * page, openAddressBar follows the address field into BrowserActivity, and type enters text and
 * sends IME_ACTION_GO. Because the shadow WebView renders nothing, render replays the client
 * callbacks after each type. That puts the page in the WebView's history and gives it a title.
 * BrowserRun's follow, dialog and click helpers move between screens and dialogs.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserRun.click;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserRun.dialog;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserRun.follow;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;
import static com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserRun.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.browsing_feature.TouchableWebView;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NavigationSQLite;

import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.Bookmark;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.BookmarksSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.HistorySQLite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The private browser: home shortcuts, addresses and searches, history, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /** MainActivity's second tab: the browser home (HomeFragment). */
    static MainActivity browserTab() {
        // The vault must be open and unlocked before the browser tab exists.
        MainActivity main = BrowserRun.openVault();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Lets the fragment of the new page attach and lay out its list before tests read it.
        idle();
        return main;
    }

    /**
     * Reads the title of the shortcut at adapter position i, using BrowserRun.item to get that
     * row's view.
     */
    static String title(RecyclerView shortcuts, int i) {
        return ((TextView) item(shortcuts, i).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void homeShortcutsOpenAddAndDelete() {
        MainActivity main = browserTab();
        RecyclerView shortcuts = main.findViewById(R.id.recycleview_bookmark);
        // first start: the seven default sites and the "add" tile
        assertEquals(8, shortcuts.getAdapter().getItemCount());
        // Index 0 is the first default site and index 6 is the last; index 7 is the add tile.
        assertEquals("StockSnap", title(shortcuts, 0));
        assertEquals("Instagram", title(shortcuts, 6));

        // open one
        item(shortcuts, 0).performClick();
        // A shortcut click starts BrowserActivity with the site's address in the "url" extra.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://stocksnap.io/", open.getStringExtra("url"));

        // add one: an empty address is refused
        item(shortcuts, 7).performClick();
        // The add tile opens a dialog, and dialog() returns the latest one shown.
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.et_title)).setText("Local");
        // Finishing with only a title is refused with the empty_tip toast, and the dialog stays
        // open for correction.
        click(add, R.id.tv_finish);
        assertEquals(main.getString(R.string.empty_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et_url)).setText("http://127.0.0.1/");
        // With an address filled in, the dialog closes and the shortcut goes in at index 7, before
        // the add tile: the count goes from 8 to 9.
        click(add, R.id.tv_finish);
        assertFalse(add.isShowing());
        assertEquals(9, shortcuts.getAdapter().getItemCount());
        assertEquals("Local", title(shortcuts, 7));

        // delete one in edit mode (HomeFragment.begainEdit: nothing in the app calls it)
        HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // begainEdit returns true and puts the rows in delete mode, which shows each row's delete
        // icon.
        assertTrue(fragment.begainEdit());
        assertEquals(View.VISIBLE, item(shortcuts, 7).findViewById(R.id.img_delete).getVisibility());
        // In edit mode a tap deletes the row instead of opening it, so the count drops back to 8.
        item(shortcuts, 7).performClick();
        assertEquals(8, shortcuts.getAdapter().getItemCount());
        // The deletion also reaches the NavigationSQLite table.
        assertFalse(new NavigationSQLite(RuntimeEnvironment.getApplication()).checkExist("http://127.0.0.1/"));
    }

    /** The address bar of the browser home opens BrowserActivity with an empty address. */
    static BrowserActivity openAddressBar() {
        MainActivity main = browserTab();
        main.findViewById(R.id.et_url).performClick();
        // follow returns the activity started from main, here BrowserActivity opened with an empty
        // address.
        return (BrowserActivity) follow(main);
    }

    static void type(BrowserActivity browser, String text) {
        EditText address = browser.findViewById(R.id.et_url);
        // The GO action runs the bar's editor listener, which loads or searches the text; idle
        // then runs any work it posted.
        address.setText(text);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    /** The renderer's part of a page load: the page enters the WebView's history, its title arrives, it finishes. */
    static void render(Activity browser, String title) {
        TouchableWebView web = browser.findViewById(R.id.page);
        // Reads the address the last type() loaded, so render must come after a load.
        String url = page(browser).getLastLoadedUrl();
        // The order mirrors a real load: history entry first (needed by goBack and getUrl), then
        // started, title and finished.
        page(browser).pushEntryToHistory(url);
        page(browser).getWebViewClient().onPageStarted(web, url, null);
        page(browser).getWebChromeClient().onReceivedTitle(web, title);
        page(browser).getWebViewClient().onPageFinished(web, url);
        idle();
    }

    static ShadowWebView page(Activity browser) {
        return shadowOf((TouchableWebView) browser.findViewById(R.id.page));
    }

    @Test
    public void addressIsLoadedAndAnythingElseSearched() {
        BrowserActivity browser = openAddressBar();
        // With no address the recent-history panel is shown and nothing has been loaded yet.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.history_lay).getVisibility());
        assertEquals(null, page(browser).getLastLoadedUrl());

        type(browser, "example.com/a");
        assertEquals("http://example.com/a", page(browser).getLastLoadedUrl());
        assertEquals("http://example.com/a", ((EditText) browser.findViewById(R.id.et_url)).getText().toString());
        type(browser, "https://example.org/");
        // An address with a scheme is loaded unchanged.
        assertEquals("https://example.org/", page(browser).getLastLoadedUrl());
        type(browser, "cute cats");
        // Text with a space is not an address, so it becomes a search query with the space encoded
        // as %20.
        assertEquals("https://google.com/search?q=cute%20cats", page(browser).getLastLoadedUrl());
        // the page's own links to other apps are not followed
        assertTrue(page(browser).getWebViewClient().shouldOverrideUrlLoading(
                browser.findViewById(R.id.page), "intent://scan/#Intent;scheme=zxing;end"));
    }

    @Test
    public void backForwardRefreshMenuAndExit() {
        BrowserActivity browser = openAddressBar();
        type(browser, "example.com");
        render(browser, "Example");
        type(browser, "example.org");
        render(browser, "Example org");
        ShadowWebView page = page(browser);

        // The back button calls goBack once, and getUrl then reports the first page from the
        // shadow history.
        click(browser.getWindow().getDecorView(), R.id.img_pre);
        assertEquals(1, page.getGoBackInvocations());
        assertEquals("http://example.com", ((TouchableWebView) browser.findViewById(R.id.page)).getUrl());
        // Forward returns to the second page.
        click(browser.getWindow().getDecorView(), R.id.img_next);
        assertEquals(1, page.getGoForwardInvocations());
        assertEquals("http://example.org", ((TouchableWebView) browser.findViewById(R.id.page)).getUrl());

        // the bottom menu: refresh, bookmarks, history, home
        click(browser.getWindow().getDecorView(), R.id.img_menu);
        // Each menu entry needs the menu reopened first, because choosing an entry closes it.
        click(dialog(), R.id.liner_fresh);
        assertEquals(1, page.getReloadInvocations());
        click(browser.getWindow().getDecorView(), R.id.img_menu);
        // The bookmark and history entries start BookMarkActivity and HistoryActivity
        // respectively.
        click(dialog(), R.id.liner_bookmark);
        assertEquals(BookMarkActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        click(browser.getWindow().getDecorView(), R.id.img_menu);
        click(dialog(), R.id.liner_history);
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        // system back goes back in the page first, then asks before leaving; "cancel" stays
        browser.onBackPressed();
        // The page could still go back, so back pressed goes back and the goBack count reaches 2.
        assertEquals(2, page.getGoBackInvocations());
        // At the first page back pressed now opens the exit dialog, and cancel keeps the activity
        // running.
        browser.onBackPressed();
        click(dialog(), R.id.exit_app_dialog_cancel);
        assertFalse(browser.isFinishing());
        // The on-screen back button opens the same dialog, and sure finishes the activity.
        click(browser.getWindow().getDecorView(), R.id.img_back);
        click(dialog(), R.id.exit_app_dialog_sure);
        assertTrue(browser.isFinishing());

        // A second BrowserActivity with an empty "url" extra checks that the home entry finishes
        // the browser.
        BrowserActivity other = (BrowserActivity) BrowserRun.start(
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", ""));
        click(other.getWindow().getDecorView(), R.id.img_menu);
        click(dialog(), R.id.liner_home);
        assertTrue(other.isFinishing());
    }

    /**
     * Collects the text of view id from every row. Rows without that view give null, which
     * separates date headers from page rows.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = item(list, i).findViewById(id);
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    @Test
    public void visitedPagesGoIntoHistory() throws Exception {
        BrowserActivity browser = openAddressBar();
        type(browser, "127.0.0.1/one");
        render(browser, "One");
        type(browser, "127.0.0.1/two");
        // The second page gets an empty title.
        render(browser, "");   // a page without a title is not recorded
        Thread.sleep(5);       // visits are apart in time: a visit's time, to the millisecond, is its key
        type(browser, "127.0.0.1/three");
        render(browser, "Three");
        browser.finish();

        // the recent list under the address bar: newest first; delete one, then clear all
        BrowserActivity again = openAddressBar();
        RecyclerView recent = again.findViewById(R.id.history);
        // Newest first, and the untitled visit is absent.
        assertEquals(Arrays.asList("Three", "One"), texts(recent, R.id.browser_history_recycle_item_title));
        // The row's delete icon removes that visit from the list.
        item(recent, 0).findViewById(R.id.browser_history_recycle_item_delete).performClick();
        assertEquals(Arrays.asList("One"), texts(recent, R.id.browser_history_recycle_item_title));
        // Tapping a remaining entry loads its address in this browser.
        item(recent, 0).performClick();
        assertEquals("http://127.0.0.1/one", page(again).getLastLoadedUrl());
        // The deletion reached the table, so one visit is left.
        assertEquals(1, new HistorySQLite(again).getAllVisitedPages().size());
        // The clean button empties both the list and the table.
        click(again.getWindow().getDecorView(), R.id.browser_history_clean);
        assertEquals(0, recent.getAdapter().getItemCount());
        assertEquals(0, new HistorySQLite(again).getAllVisitedPages().size());
    }

    @Test
    public void historyScreenListsByDateDeletesAndClears() {
        BrowserActivity browser = openAddressBar();
        type(browser, "127.0.0.1/today");
        render(browser, "Today's page");
        // a visit from yesterday, as the history table holds it (the app was installed two days ago)
        SimpleDateFormat day = new SimpleDateFormat("yyyy MM dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday in the "yyyy MM dd" form the table's visit times start with.
        String yesterday = day.format(c.getTime());
        // Inserts a raw row whose time is yesterday's date followed by " 10 00 00 000", the same
        // space-separated form the app writes.
        new HistorySQLite(browser).getWritableDatabase().execSQL(
                "INSERT INTO history VALUES ('Old page', 'http://127.0.0.1/old', ?)", new Object[]{yesterday + " 10 00 00 000"});
        c.add(Calendar.DAY_OF_MONTH, -1);
        // The install date uses the same "yyyy MM dd" form and is set two days back.
        SharedpreferencesUtil.putValue("install_date", day.format(c.getTime()));

        click(browser.getWindow().getDecorView(), R.id.img_menu);
        click(dialog(), R.id.liner_history);
        Activity history = follow(browser);
        RecyclerView list = history.findViewById(R.id.recycleview_history);
        // Rows alternate between header and page: the today header, today's page, yesterday's date
        // header, then the old page.
        assertEquals(Arrays.asList(null, "Today's page", null, "Old page"), texts(list, R.id.tv_title));
        // The first header uses the "today" string, and older days show their formatted date.
        assertEquals(Arrays.asList(history.getString(R.string.today), null, yesterday, null), texts(list, R.id.tv_date));

        // delete one
        item(list, 3).findViewById(R.id.img_delete).performClick();
        // Removing the only old page also removes yesterday's header, leaving three rows, and the
        // table loses that visit.
        assertEquals(Arrays.asList(null, "Today's page", null), texts(list, R.id.tv_title));
        assertEquals(1, new HistorySQLite(history).getAllVisitedPages().size());
        // clear all
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_clear).getVisibility());
        // The clear button is visible while history exists; clicking it empties the list and the
        // table.
        click(history.getWindow().getDecorView(), R.id.tv_clear);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, new HistorySQLite(history).getAllVisitedPages().size());
    }

    @Test
    public void starAddsAndRemovesThePage() {
        BrowserActivity browser = openAddressBar();
        type(browser, "127.0.0.1:9/page");
        View star = browser.findViewById(R.id.img_add_bookmark);
        // The page is not saved yet, so the star starts unselected.
        assertFalse(star.isSelected());

        // The star opens an add dialog already filled with the page address.
        star.performClick();
        Dialog add = dialog();
        EditText name = add.findViewById(R.id.et_title);
        assertEquals("http://127.0.0.1:9/page", ((EditText) add.findViewById(R.id.et_url)).getText().toString());
        // A title of one space is refused like an empty one.
        name.setText(" ");
        click(add, R.id.tv_add);
        assertEquals(browser.getString(R.string.empty_tip), ShadowToast.getTextOfLatestToast());
        name.setText("My page");
        // Once saved, the dialog closes and the star turns selected.
        click(add, R.id.tv_add);
        assertFalse(add.isShowing());
        assertTrue(star.isSelected());
        NavigationSQLite shortcuts = new NavigationSQLite(browser);
        assertTrue(shortcuts.checkExist("http://127.0.0.1:9/page"));
        // The saved page is the eighth row of NavigationSQLite, after the seven defaults, and it
        // also lists on the bookmark screen.
        assertEquals("My page", shortcuts.getAllNavigations().get(7).title);
        click(browser.getWindow().getDecorView(), R.id.img_menu);
        click(dialog(), R.id.liner_bookmark);
        assertEquals(Arrays.asList("My page"), texts(follow(browser).findViewById(R.id.recycle_bookmark), R.id.tv_title));

        // Tapping a selected star removes the page without a dialog.
        star.performClick();
        assertFalse(star.isSelected());
        assertFalse(shortcuts.checkExist("http://127.0.0.1:9/page"));
    }

    @Test
    public void bookmarkScreenListsReordersAndDeletes() {
        // bookmarks an older version of the app kept in bookmarks.db
        BookmarksSQLite legacy = new BookmarksSQLite(RuntimeEnvironment.getApplication());
        // These rows are written before the browser opens, so the bookmark screen must read them
        // from this table.
        legacy.add("A", "http://127.0.0.1/a", null);
        legacy.add("B", "http://127.0.0.1/b", null);
        legacy.add("C", "http://127.0.0.1/c", null);

        BrowserActivity browser = openAddressBar();
        click(browser.getWindow().getDecorView(), R.id.img_menu);
        click(dialog(), R.id.liner_bookmark);
        Activity screen = follow(browser);
        RecyclerView list = screen.findViewById(R.id.recycle_bookmark);
        // The screen lists them in the order they were added.
        assertEquals(Arrays.asList("A", "B", "C"), texts(list, R.id.tv_title));

        // edit: select B and delete it
        click(screen.getWindow().getDecorView(), R.id.tv_edit);
        // Edit mode shows the delete action, and a tap on a row selects it instead of opening it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_delete).getVisibility());
        item(list, 1).performClick();
        click(screen.getWindow().getDecorView(), R.id.tv_delete);
        assertEquals(Arrays.asList("A", "C"), texts(list, R.id.tv_title));

        // reorder: in edit mode a long press drags C above A
        click(screen.getWindow().getDecorView(), R.id.tv_edit);
        // Moves position 1 (C) onto position 0.
        drag(list, 1, 0);
        assertEquals(Arrays.asList("C", "A"), texts(list, R.id.tv_title));
        // Leaves edit mode so the next tap opens a bookmark.
        click(screen.getWindow().getDecorView(), R.id.tv_edit);

        // tapping a bookmark opens it in the browser; the screen closes and keeps the new list
        item(list, 1).performClick();
        // After the reorder, position 1 is A.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://127.0.0.1/a", open.getStringExtra("url"));
        // Opening a bookmark also finishes the screen.
        assertTrue(screen.isFinishing());
        // Destroying the screen before reading the table lets its teardown run; the table then
        // holds the reordered list.
        BrowserRun.destroy(screen);
        List<String> kept = new ArrayList<>();
        for (Bookmark b : legacy.getAllBookmarks()) kept.add(b.title);
        assertEquals(Arrays.asList("C", "A"), kept);
    }

    /**
     * A drag of one item onto another. Under Robolectric a finger's drag never ends (ItemTouchHelper re-posts a frame
     * callback and each frame advances the clock), so the test does ItemTouchHelper's part: it asks the screen's own
     * drag callback whether a long press drags now, and reports the move to it.
     */
    static void drag(RecyclerView list, int from, int to) {
        try {
            ItemTouchHelper helper = null;
            // ItemTouchHelper attaches as an item decoration, so the loop keeps the last one
            // found. If none is attached, helper stays null and reading its field fails.
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
            // mCallback is private in ItemTouchHelper, so reflection is the only way to reach the
            // screen's callback.
            java.lang.reflect.Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
            f.setAccessible(true);
            ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(helper);
            // Called for its effect on the rows before the view holders at both positions are
            // looked up; the return value is unused.
            item(list, from);
            assertTrue(callback.isLongPressDragEnabled());
            // onMove returns true when the screen accepted the move; idle then lets the adapter
            // update the rows.
            assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(from), list.findViewHolderForAdapterPosition(to)));
            idle();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the test fails with the cause
            // instead of needing a throws clause.
            throw new AssertionError(e);
        }
    }
}
