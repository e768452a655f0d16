/*
 * Runs BookmarksSQLite on a plain Application under Robolectric and checks three rules: a second
 * add of the same link keeps one row with the newer title, bookmarks are listed oldest first, and
 * delete removes by link.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.Bookmark;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.BookmarksSQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarksSQLiteTest {

    @Test
    public void bookmarkIsStoredOncePerLinkAndDeleted() throws Exception {
        BookmarksSQLite db = new BookmarksSQLite(RuntimeEnvironment.getApplication());
        db.add("Old title", "https://a.example/", null);
        db.add("New title", "https://a.example/", null);
        Thread.sleep(5); // bookmarks are listed by the time they were saved, to the millisecond
        db.add("B", "https://b.example/", null);

        List<Bookmark> all = db.getAllBookmarks();
        // Two rows, not three, because the second add for the same link replaced the first row.
        assertEquals(2, all.size());
        // The replaced row keeps the earlier save and lists first, ahead of the one saved after
        // the pause.
        assertEquals("New title", all.get(0).title);
        assertTrue(db.checkUrlIsSaved("https://b.example/"));

        db.delete("https://b.example/");
        assertFalse(db.checkUrlIsSaved("https://b.example/"));
        assertEquals(1, db.getAllBookmarks().size());
    }
}
