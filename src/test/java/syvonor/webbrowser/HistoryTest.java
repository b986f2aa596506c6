/*
 * Exercises the history and often-visited lists reached from the main screen's bookmark popup,
 * along with their editor activities. visit() writes rows straight through DatabaseHandler. Tests
 * read the results back through MainActivity's generate methods or through the popup's ListViews.
 * The menu, popup, check, confirm and next helpers are shared from BookmarksTest. Held wraps a
 * Context so that the first database open of a history update blocks, which lets two updates
 * overlap.
 */
package syvonor.webbrowser;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import syvonor.webbrowser.View.Title_bookmark_pop;
import syvonor.webbrowser.activities.CommonHistoryActivity;
import syvonor.webbrowser.activities.HistoryActivity;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.databases.DatabaseHandler;
import syvonor.webbrowser.databases.HistoryItem;
import syvonor.webbrowser.utilities.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvonor.webbrowser.BookmarksTest.check;
import static syvonor.webbrowser.BookmarksTest.confirm;
import static syvonor.webbrowser.BookmarksTest.menu;
import static syvonor.webbrowser.BookmarksTest.next;
import static syvonor.webbrowser.BookmarksTest.popup;

/** History and often visited from the main screen's panel, and their editors. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * One day is 86,400,000 ms. Visit times are set relative to now, which is read once per test
     * instance.
     */
    static final long DAY = 24 * 3600 * 1000L;
    final long now = System.currentTimeMillis();
    MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void visit(String url, long time, int num) {
        // Passes the url as both of HistoryItem's first two arguments. num is the count the
        // often-visited list sorts by, as the five-visit page coming first shows.
        new DatabaseHandler(main).addHistoryItem(new HistoryItem(url, url, time, num));
    }

    static List<String> urls(List<String[]> rows) {
        // Keeps the first element of each row, which the asserts treat as the url.
        List<String> urls = new ArrayList<>();
        for (String[] row : rows) {
            urls.add(row[0]);
        }
        return urls;
    }

    ListView day(int button) {
        // Opens the bookmark popup, switches to history and presses the given day button. popup()
        // is read afresh each time because pressing changes what the popup shows.
        menu(main, R.id.menu_bookmarks);
        popup().findViewById(R.id.history_layout).performClick();
        popup().findViewById(button).performClick();
        return popup().findViewById(R.id.bookmark_list);
    }

    String loaded() {
        // This is the last URL loaded into the current tab's shadow WebView.
        return shadowOf(MainActivity.currentTab).getLastLoadedUrl();
    }

    @Test
    public void panelShowsEachDayAndOpensAPage() {
        visit("http://today/", now, 1);
        visit("http://yesterday/", now - DAY, 1);
        visit("http://old/", now - 10 * DAY, 1);
        // Index 0 holds today's page. Whether yesterday's page lands in index 1 depends on
        // compareTime, which is why the counts branch.
        List<List<String[]>> days = MainActivity.generateTimeHistoryDate(main);
        assertEquals(Arrays.asList("http://today/"), urls(days.get(0)));
        // compareTime tells yesterday only within one month; otherwise the page is "earlier".
        boolean yesterday = Utils.compareTime(Utils.getOtherTime(now - DAY)) == 2;
        assertEquals(yesterday ? 1 : 0, days.get(1).size());
        ListView list = day(R.id.earlier);
        assertEquals(yesterday ? 1 : 2, list.getAdapter().getCount());
        // The last item in the earlier list must be the oldest page.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        assertEquals("http://old/", loaded());
    }

    @Test
    public void historyEditorDeletesTheCheckedPageOfTheShownDay() {
        visit("http://today/", now, 1);
        visit("http://e1/", now - 10 * DAY, 1);
        visit("http://e2/", now - 20 * DAY, 1);
        day(R.id.earlier);
        popup().findViewById(R.id.title_edit).performClick();
        HistoryActivity editor = next(main, HistoryActivity.class);
        ListView list = editor.findViewById(R.id.ListView);
        // In the earlier day, index 1 is e2, the older page, so only today and e1 remain and the
        // editor's list shrinks to one row.
        check(list, 1);
        editor.findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(Arrays.asList("http://today/", "http://e1/"),
                urls(Arrays.asList(MainActivity.generateHistoryDate(main))));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void panelEditorsDeleteTheShownRowsAndCloseTheirConfirm() {
        visit("http://today/", now, 3);
        visit("http://e1/", now - 10 * DAY, 2);
        visit("http://e2/", now - 20 * DAY, 1);
        menu(main, R.id.menu_bookmarks);
        Title_bookmark_pop pop = MainActivity.title_bookmark_pop;
        // Type 3 lists e1 and e2 here, and checking index 1 removes e2. The often-visited editor
        // then lists today (3 visits) first, and checking index 0 leaves only e1 among the
        // repeated pages.
        pop.HistoryEditorView(pop.getHistoryListForType(3), 3);
        check((ListView) popup().findViewById(R.id.ListView), 1);
        popup().findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(Arrays.asList("http://today/", "http://e1/"),
                urls(Arrays.asList(MainActivity.generateHistoryDate(main))));
        pop.CommonHistoryEditorView();
        check((ListView) popup().findViewById(R.id.ListView), 0);
        popup().findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(Arrays.asList("http://e1/"), urls(Arrays.asList(MainActivity.generateCommonHistoryDate(main))));
    }

    @Test
    public void oftenVisitedListsRepeatedPagesMostVisitedFirstAndEditorResetsThem() {
        // once has a single visit and stays off the often-visited list, which lists five first and
        // then twice.
        visit("http://once/", now, 1);
        visit("http://twice/", now, 2);
        visit("http://five/", now - DAY, 5);
        menu(main, R.id.menu_bookmarks);
        popup().findViewById(R.id.near_history_layout).performClick();
        ListView list = popup().findViewById(R.id.bookmark_list);
        assertEquals("http://five/", ((String[][]) list.getAdapter().getItem(0))[0][1]);
        assertEquals(2, list.getAdapter().getCount());
        popup().findViewById(R.id.title_edit).performClick();
        CommonHistoryActivity editor = next(main, CommonHistoryActivity.class);
        check((ListView) editor.findViewById(R.id.ListView), 0);
        // Deleting five resets its count but keeps its history row, so history still holds three
        // rows while the list shows only twice.
        editor.findViewById(R.id.delete).performClick();
        confirm();
        editor.findViewById(R.id.title_back).performClick();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("http://twice/", loaded());
        assertEquals(3, MainActivity.generateHistoryDate(main).length);
    }

    @Test
    public void oftenVisitedEditorKeepsItsNightIconsAfterADelete() {
        visit("http://twice/", now, 2);
        visit("http://five/", now, 5);
        Utils.setNight(true);
        menu(main, R.id.menu_bookmarks);
        popup().findViewById(R.id.near_history_layout).performClick();
        popup().findViewById(R.id.title_edit).performClick();
        CommonHistoryActivity editor = next(main, CommonHistoryActivity.class);
        ListView list = editor.findViewById(R.id.ListView);
        ImageView delete = editor.findViewById(R.id.delete);
        // Nothing stays checked after a delete, so the icon shows no choice, in its night form.
        int[] icons = {R.drawable.title_bookmark_delete_enable_night, R.drawable.title_bookmark_delete_enable_night};
        for (int icon : icons) {
            check(list, 0);
            delete.performClick();
            confirm();
            assertEquals(icon, shadowOf(delete.getBackground()).getCreatedFromResId());
        }
    }

    /** The app as a history update gets it; the update's first database open waits until let(). */
    static class Held extends ContextWrapper {
        /**
         * opening signals that the first getDatabasePath call has begun, and go releases it.
         * thread records which thread made that call so let() can join it.
         */
        final CountDownLatch opening = new CountDownLatch(1), go = new CountDownLatch(1);
        Thread thread;

        Held(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            // Only the first call blocks; every later call, from any thread, passes straight
            // through.
            if (thread == null) {
                thread = Thread.currentThread();
                opening.countDown();
                try {
                    // The wait is capped at 10 seconds, so the update carries on even if let() is
                    // never called.
                    go.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
            return super.getDatabasePath(name);
        }

        void let() throws InterruptedException {
            // Releases the blocked open, then waits up to 10 seconds for the update's thread to
            // end.
            go.countDown();
            thread.join(10000);
        }
    }

    /** Issue 21: two pages that finish loading together each get their own row and count. */
    @Test
    public void pagesFinishingTogetherKeepTheirOwnRowsAndCounts() throws Exception {
        visit("http://a/", now - DAY, 3);
        Held a = new Held(main), b = new Held(main);
        // Each update is held at its first open so that the two run together, and they are
        // released in order. a starts at 3 visits and must reach 4, with b getting its own row.
        Utils.updateHistory(a, null, true, "http://a/", "a");
        assertTrue(a.opening.await(10, TimeUnit.SECONDS));
        Utils.updateHistory(b, null, true, "http://b/", "b");
        assertTrue(b.opening.await(10, TimeUnit.SECONDS));
        a.let();
        b.let();
        List<String> urls = urls(Arrays.asList(MainActivity.generateHistoryDate(main)));
        assertEquals(2, urls.size());
        assertTrue(urls.contains("http://b/"));
        assertEquals(4, new DatabaseHandler(main).getNum("http://a/"));
    }

    /** Issue 19: a visit while the editor is open moves the rows; the checked row is the one reset. */
    @Test
    public void oftenVisitedEditorResetsTheCheckedRowAfterAVisitMovesTheRows() {
        visit("http://a/", now - DAY, 2);
        visit("http://b/", now - 2 * DAY, 2);
        menu(main, R.id.menu_bookmarks);
        popup().findViewById(R.id.near_history_layout).performClick();
        popup().findViewById(R.id.title_edit).performClick();
        CommonHistoryActivity editor = next(main, CommonHistoryActivity.class);
        // c is written with the newest time after the editor has opened. The editor still shows a
        // in row 0, and the reset must remove a, leaving c and b.
        visit("http://c/", now, 2);
        check((ListView) editor.findViewById(R.id.ListView), 0);
        editor.findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(Arrays.asList("http://c/", "http://b/"), urls(Arrays.asList(MainActivity.generateCommonHistoryDate(main))));
    }

    /** Issue 19: the history and often-visited popups opened from the bookmark popup undim the screen as they close. */
    @Test
    public void historyAndOftenVisitedPopupsUndimTheScreenAsTheyClose() {
        visit("http://twice/", now, 2);
        menu(main, R.id.menu_bookmarks);
        Title_bookmark_pop pop = MainActivity.title_bookmark_pop;
        // First a today-list item is opened, then the often-visited popup is dismissed; each must
        // leave the window undimmed.
        pop.CreateBookmarkView(true);
        popup().findViewById(R.id.history_layout).performClick();
        popup().findViewById(R.id.today).performClick();
        ((ListView) popup().findViewById(R.id.history_list)).performItemClick(null, 0, 0);
        assertEquals("http://twice/", loaded());
        assertUndimmed();
        pop.CreateBookmarkView(true);
        popup().findViewById(R.id.near_history_layout).performClick();
        BookmarksTest.latest().dismiss();
        assertUndimmed();
    }

    void assertUndimmed() {
        // An undimmed window has alpha 1 and has FLAG_DIM_BEHIND cleared.
        WindowManager.LayoutParams params = main.getWindow().getAttributes();
        assertEquals(1f, params.alpha, 0f);
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
