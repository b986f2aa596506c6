/*
 * Drives the browser's download path under Robolectric. A page's download listener queues a
 * request with the shadowed DownloadManager, and helper methods then fake that request's file on
 * disk and its progress. The downloads screen is opened through the main screen's menu. The
 * Provider shadow answers every DownloadManager query with rows built from the stored requests,
 * and it records cursors made off the main thread so a test can check that each one ends closed.
 * Rows are read from the ListView, and progress text is awaited by sleeping and draining the main
 * looper in turns, because the polling tasks post their updates there.
 */
package syvonor.webbrowser;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import syvonor.webbrowser.Dialog.DeleteDialog;
import syvonor.webbrowser.activities.DownloadFileActivity;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.adapter.FileListAdapter;
import syvonor.webbrowser.utilities.DownloadProgress;
import syvonor.webbrowser.utilities.Utils;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: downloads from a page, the downloads screen, progress, stop, delete, back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadsTest.Provider.class)
public class DownloadsTest {
    /**
     * Sizes below are fractions or multiples of 1,048,576 bytes; for example, 3 * MB / 2 is
     * 1,572,864 bytes, which the screen shows as "1.5MB".
     */
    private static final long MB = 1024 * 1024;

    /** Robolectric's cursor leaves out the local file name and gives no status string; the provider's rows have both. */
    @Implements(DownloadManager.class)
    public static class Provider extends ShadowDownloadManager {
        /** The cursors handed to the polling tasks, off the main thread. */
        static final List<Cursor> polled = Collections.synchronizedList(new ArrayList<Cursor>());

        /**
         * Builds one row for each queried id whose request still exists, using the destination
         * path, status, total size and bytes so far from its shadow request. An id removed from
         * the manager yields no row, so a removed download reads as an empty cursor.
         */
        @Implementation
        protected Cursor query(Query query) {
            MatrixCursor c = new MatrixCursor(new String[]{COLUMN_LOCAL_FILENAME, COLUMN_STATUS,
                    COLUMN_TOTAL_SIZE_BYTES, COLUMN_BYTES_DOWNLOADED_SO_FAR});
            // Shadow.extract gives the Robolectric shadow of the Query, which holds the ids the
            // caller filtered on.
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                Request r = getRequest(id);
                if (r != null) {
                    ShadowRequest s = shadowOf(r);
                    c.addRow(new Object[]{s.getDestination().getPath(), s.getStatus(), s.getTotalSize(), s.getBytesSoFar()});
                }
            }
            // Only cursors made on a background thread are recorded. Queries the screen makes on
            // the main thread while building its list are therefore left out of the closing check.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                polled.add(c);
            }
            return c;
        }
    }

    /**
     * The controller is kept so that openFromMenu can pause and stop the main activity and
     * backReturnsToMainScreen can restart it.
     */
    private ActivityController<MainActivity> mc;
    private MainActivity main;
    private ShadowDownloadManager dm;

    @Before
    public void start() {
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        // This is the shadow of the same DownloadManager instance the app uses, so requests the
        // app enqueues can be looked up and edited here.
        dm = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** A page's download as the current tab hands it over; the id it is queued under. */
    private long fromPage(String url, String disposition, String mime) {
        // Calls the current tab's registered download listener with user agent "UA" and content
        // length 0, as a page would. The last id in the list that Utils keeps is taken as this
        // download's id.
        shadowOf(MainActivity.currentTab).getDownloadListener().onDownloadStart(url, "UA", disposition, mime, 0);
        List<Long> ids = new ArrayList<>();
        Utils.getInputDownloadList(ids);
        return ids.get(ids.size() - 1);
    }

    /** A download the manager has written to disk so far, in the given state. */
    private long download(String name, int status, long bytes, long total) throws Exception {
        long id = fromPage("http://example.invalid/" + name, null, null);
        ShadowRequest r = shadowOf(dm.getRequest(id));
        // The file is created at the request's destination because, as
        // downloadsWithoutRowOrFileAreLeftOut shows, the screen drops any download whose file is
        // missing.
        new File(r.getDestination().getPath()).createNewFile();
        // Status, bytes and total go onto the shadow request, so Provider.query reports them on
        // the next poll.
        r.setStatus(status);
        r.setBytesSoFar(bytes);
        r.setTotalSize(total);
        return id;
    }

    /** Opens the downloads screen from the main screen's menu. */
    private DownloadFileActivity openFromMenu() {
        main.findViewById(R.id.menu_button).performClick();
        main.findViewById(R.id.menu_downloads).performClick();
        // The main activity is paused and stopped as it would be when it leaves the foreground.
        // The started intent is then read from its shadow and checked to name DownloadFileActivity
        // before that activity is built from it.
        mc.pause().stop();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadFileActivity.class.getName(), i.getComponent().getClassName());
        DownloadFileActivity screen = Robolectric.buildActivity(DownloadFileActivity.class, i).setup().get();
        // Drains the main looper so anything the screen posted during setup is applied before rows
        // are read.
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the polling thread post until the row's text reads as expected. */
    private static void waitFor(TextView text, String expected) throws InterruptedException {
        // Tries up to 1000 rounds of 10 ms, about ten seconds, and drains the main looper each
        // round so posts from the polling thread land. The final assert reports the last text if
        // it never matched.
        for (int i = 0; i < 1000 && !expected.contentEquals(text.getText()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(expected, text.getText().toString());
    }

    private static View row(Activity screen, int position) {
        // getChildAt counts visible children, so once the list scrolls, a position means a visible
        // row rather than an adapter position.
        return ((ListView) screen.findViewById(R.id.ListView)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.ListView);
        // Passes the row view, its position and id 0, which runs the list's item click listener as
        // a tap would.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    private static void confirm() {
        // Presses bottom_close on the latest dialog, which these tests use as the confirming
        // button, and checks that the dialog then closed.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.bottom_close).performClick();
        assertFalse(d.isShowing());
    }

    private static AsyncTask<?, ?, ?> task(Activity screen, long id) throws Exception {
        // Reads the private downLoadTask field, by reflection, from the DownloadProgress the
        // adapter keeps for this id under the id's string form. Tests use the task to wait for
        // polling to end or to check that it was cancelled.
        FileListAdapter adapter = (FileListAdapter) ((ListView) screen.findViewById(R.id.ListView)).getAdapter();
        Field task = DownloadProgress.class.getDeclaredField("downLoadTask");
        task.setAccessible(true);
        return (AsyncTask<?, ?, ?>) task.get(adapter.getDownloadProgress("" + id));
    }

    private static boolean stopped(Activity screen, long id) throws Exception {
        return task(screen, id).isCancelled();
    }

    @Test
    public void downloadFromPageGoesToDownloadManagerAndIsRecorded() {
        // The file name comes from the Content-Disposition header rather than from the URL's "get"
        // path, and it becomes both the title and the file name under a Download directory.
        long id = fromPage("http://example.invalid/get?f=1", "attachment; filename=\"song.mp3\"", "audio/mpeg");
        ShadowRequest r = shadowOf(dm.getRequest(id));
        assertEquals("http://example.invalid/get?f=1", r.getUri().toString());
        assertEquals("song.mp3", r.getTitle().toString());
        assertTrue(r.getDestination().getPath().endsWith("/Download/song.mp3"));
        assertEquals("Start download song.mp3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensDownloadsNewestFirstAndRunningOneShowsProgress() throws Exception {
        // Style position 2 must give the green title bar checked below.
        Utils.setStylePosition(2);
        download("book.txt", STATUS_SUCCESSFUL, 3 * MB / 2, 3 * MB / 2);
        // clip is queued after book, so it is the newest and sits in row 0.
        long clip = download("clip.mp4", STATUS_RUNNING, MB / 2, 3 * MB);
        DownloadFileActivity screen = openFromMenu();
        assertEquals(main.getResources().getColor(R.color.style_green),
                ((ColorDrawable) screen.findViewById(R.id.title_layout).getBackground()).getColor());

        View running = row(screen, 0), done = row(screen, 1);
        assertEquals("clip.mp4", text(running, R.id.text));
        assertEquals(R.drawable.file_video, shadowOf(((ImageView) running.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        waitFor((TextView) running.findViewById(R.id.bottom_left_text), "0.5MB/3.0MB");
        // 0.5 MB of 3 MB is 16.67%, which is shown as 16. The expected speed of 512.0KB/s equals
        // the 512 KB reported before the first poll.
        assertEquals(16, ((ProgressBar) running.findViewById(R.id.progressBar)).getProgress());
        assertEquals("512.0KB/s", text(running, R.id.bottom_right_text));

        assertEquals("book.txt", text(done, R.id.text));
        assertEquals("1.5MB", text(done, R.id.bottom_left_text));
        assertEquals(View.GONE, done.findViewById(R.id.progressBar).getVisibility());

        // Once the request is finished, the next poll must show the final size alone and hide the
        // row's remove button.
        shadowOf(dm.getRequest(clip)).setBytesSoFar(3 * MB);
        shadowOf(dm.getRequest(clip)).setStatus(STATUS_SUCCESSFUL);
        waitFor((TextView) running.findViewById(R.id.bottom_left_text), "3.0MB");
        assertEquals(View.GONE, running.findViewById(R.id.remove).getVisibility());
    }

    @Test
    public void stopAsksThenRemovesTheRunningDownload() throws Exception {
        download("old.apk", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        long clip = download("clip.mp4", STATUS_RUNNING, MB / 2, 3 * MB);
        DownloadFileActivity screen = openFromMenu();
        // Row 0 is the running clip; its remove button opens a dialog whose content reads "Stop".
        row(screen, 0).findViewById(R.id.remove).performClick();
        assertEquals("Stop", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        confirm();
        idle();
        // Confirming removes the request from the manager, cancels its polling task and leaves
        // only the finished row.
        assertNull(dm.getRequest(clip));
        assertTrue(stopped(screen, clip));
        assertEquals(1, ((ListView) screen.findViewById(R.id.ListView)).getCount());
        assertEquals("old.apk", text(row(screen, 0), R.id.text));
    }

    @Test
    public void selectedDownloadsAreDeletedAfterConfirm() throws Exception {
        long a = download("a.txt", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        long b = download("b.mp3", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        long c = download("c.mp4", STATUS_RUNNING, MB / 2, 3 * MB);
        DownloadFileActivity screen = openFromMenu();
        // title_edit switches the list into choosing mode and shows the delete button.
        screen.findViewById(R.id.title_edit).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete).getVisibility());
        // Newest first, so row 0 is c and row 2 is a; b in row 1 stays unchecked and is the only
        // download left. Deleting the running c also cancels its task.
        tap(screen, 0);
        tap(screen, 2);
        assertTrue(((RadioButton) row(screen, 0).findViewById(R.id.radio_btn)).isChecked());
        assertFalse(((RadioButton) row(screen, 1).findViewById(R.id.radio_btn)).isChecked());
        screen.findViewById(R.id.delete).performClick();
        confirm();
        idle();
        assertNull(dm.getRequest(a));
        assertNull(dm.getRequest(c));
        assertNotNull(dm.getRequest(b));
        assertTrue(stopped(screen, c));
        assertEquals(1, ((ListView) screen.findViewById(R.id.ListView)).getCount());
        assertEquals("b.mp3", text(row(screen, 0), R.id.text));
    }

    @Test
    public void secondTapUnselectsAndEmptySelectionDeletesNothing() throws Exception {
        long a = download("a.txt", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        DownloadFileActivity screen = openFromMenu();
        // The tap before edit mode must leave no choice behind. In edit mode the second tap clears
        // the first, so delete opens no DeleteDialog and a survives.
        tap(screen, 0);
        screen.findViewById(R.id.title_edit).performClick();
        idle();
        tap(screen, 0);
        tap(screen, 0);
        assertFalse(((RadioButton) row(screen, 0).findViewById(R.id.radio_btn)).isChecked());
        screen.findViewById(R.id.delete).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeleteDialog);
        assertNotNull(dm.getRequest(a));
    }

    /** Issue 13: the row that moves up into a deleted row's place is not chosen. */
    @Test
    public void nothingIsChosenAfterADelete() throws Exception {
        long a = download("a.txt", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        long b = download("b.txt", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        DownloadFileActivity screen = openFromMenu();
        screen.findViewById(R.id.title_edit).performClick();
        idle();
        // Row 0 is b. After it is deleted, a moves into row 0 and must show its radio button but
        // unchecked.
        tap(screen, 0);
        screen.findViewById(R.id.delete).performClick();
        confirm();
        idle();
        assertNull(dm.getRequest(b));
        RadioButton radio = row(screen, 0).findViewById(R.id.radio_btn);
        assertEquals(View.VISIBLE, radio.getVisibility());
        assertFalse(radio.isChecked());
        screen.findViewById(R.id.delete).performClick();
        // getLatestDialog still returns the earlier, closed confirm, so the check is only that no
        // dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(screen, 0);
        screen.findViewById(R.id.delete).performClick();
        confirm();
        assertNull(dm.getRequest(a));
    }

    /** Issue 19: a row scrolled into a recycled view shows its own choice, not the old row's. */
    @Test
    public void scrolledRowsShowOnlyTheirOwnChoice() throws Exception {
        // With 14 rows the first visible position moves past 0 when scrolled, which the test
        // asserts, so row views get reused.
        for (int i = 0; i < 14; i++) {
            download("f" + i + ".txt", STATUS_SUCCESSFUL, MB, MB);
        }
        DownloadFileActivity screen = openFromMenu();
        screen.findViewById(R.id.title_edit).performClick();
        idle();
        tap(screen, 0);
        ListView list = screen.findViewById(R.id.ListView);
        // After 30 steps of 40 pixels, no visible row may be checked, because row 0, the only
        // chosen row, has scrolled off. Scrolling back must show its check again.
        scroll(list, 40);
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((RadioButton) list.getChildAt(i).findViewById(R.id.radio_btn)).isChecked());
        }
        scroll(list, -40);
        assertTrue(((RadioButton) row(screen, 0).findViewById(R.id.radio_btn)).isChecked());
    }

    /** Scrolls as a finger does, a little at a time, so rows that leave are reused for rows that come. */
    private static void scroll(ListView list, int dy) {
        // Each step drains the main looper so a layout pass runs between moves.
        for (int i = 0; i < 30; i++) {
            list.scrollListBy(dy);
            idle();
        }
    }

    /** Issue 13: sizes under 1 KB show in bytes, each boundary takes the larger unit, a stall shows no speed. */
    @Test
    public void everySizeShowsWithItsUnit() throws Exception {
        // 800 bytes stays in B, 1024 gives 1.0KB, MB gives 1.0MB and 1024 MB gives 1.0GB. Rows are
        // newest first, so g is row 1 and b is row 4.
        download("b.txt", STATUS_SUCCESSFUL, 800, 800);
        download("k.txt", STATUS_SUCCESSFUL, 1024, 1024);
        download("m.txt", STATUS_SUCCESSFUL, MB, MB);
        download("g.txt", STATUS_SUCCESSFUL, 1024 * MB, 1024 * MB);
        long clip = download("clip.mp4", STATUS_RUNNING, MB / 2, MB);
        DownloadFileActivity screen = openFromMenu();
        View running = row(screen, 0);
        waitFor((TextView) running.findViewById(R.id.bottom_left_text), "0.5MB/1.0MB");
        // The byte count does not change between polls, so the speed reads 0.0B/s.
        waitFor((TextView) running.findViewById(R.id.bottom_right_text), "0.0B/s");
        assertEquals("1.0GB", text(row(screen, 1), R.id.bottom_left_text));
        assertEquals("1.0MB", text(row(screen, 2), R.id.bottom_left_text));
        assertEquals("1.0KB", text(row(screen, 3), R.id.bottom_left_text));
        assertEquals("800.0B", text(row(screen, 4), R.id.bottom_left_text));
        // Success lets the polling task end, and get waits up to 10 seconds so the task does not
        // outlive the test.
        shadowOf(dm.getRequest(clip)).setStatus(STATUS_SUCCESSFUL);
        task(screen, clip).get(10, TimeUnit.SECONDS);
    }

    /** Issue 13: polling goes on while the total is unknown (-1) and ends when the download fails or its row goes.
     *  Issue 21: every poll's cursor is closed. */
    @Test
    public void progressShowsOnceTheSizeIsKnownAndPollingEndsWithTheDownload() throws Exception {
        // polled is static and shared by all tests in the class, so it is cleared first.
        Provider.polled.clear();
        long gone = download("gone.mp4", STATUS_RUNNING, MB / 2, 3 * MB);
        // A total of -1 marks the size as unknown, so the wait is on the speed text. After 1 MB of
        // 3 MB is set, 33.3% is shown as 33.
        long clip = download("clip.mp4", STATUS_RUNNING, MB / 2, -1);
        DownloadFileActivity screen = openFromMenu();
        View running = row(screen, 0);
        waitFor((TextView) running.findViewById(R.id.bottom_right_text), "0.0B/s");
        ShadowRequest r = shadowOf(dm.getRequest(clip));
        r.setBytesSoFar(MB);
        r.setTotalSize(3 * MB);
        waitFor((TextView) running.findViewById(R.id.bottom_left_text), "1.0MB/3.0MB");
        assertEquals(33, ((ProgressBar) running.findViewById(R.id.progressBar)).getProgress());
        // A failed status for clip and removal for gone must each end their own polling task
        // within 10 seconds. After that, more than three cursors were polled and each one was
        // closed.
        r.setStatus(STATUS_FAILED);
        ((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).remove(gone);
        task(screen, clip).get(10, TimeUnit.SECONDS);
        task(screen, gone).get(10, TimeUnit.SECONDS);
        assertTrue(Provider.polled.size() > 3);
        for (Cursor c : Provider.polled) {
            assertTrue(c.isClosed());
        }
    }

    @Test
    public void backReturnsToMainScreen() {
        DownloadFileActivity screen = openFromMenu();
        // title_back finishes the downloads screen; restarting and resuming the main controller
        // then shows main was not finished.
        screen.findViewById(R.id.title_back).performClick();
        assertTrue(screen.isFinishing());
        mc.restart().resume();
        assertFalse(main.isFinishing());
    }

    @Test
    public void downloadsWithoutRowOrFileAreLeftOut() throws Exception {
        long gone = download("gone.txt", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        long moved = download("moved.txt", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        download("kept.txt", STATUS_SUCCESSFUL, 2 * MB, 2 * MB);
        ((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).remove(gone);
        assertTrue(new File(shadowOf(dm.getRequest(moved)).getDestination().getPath()).delete());
        DownloadFileActivity screen = openFromMenu();
        assertEquals(1, ((ListView) screen.findViewById(R.id.ListView)).getCount());
        assertEquals("kept.txt", text(row(screen, 0), R.id.text));
    }

    @Test
    public void nightModeUsesTheNightScreen() {
        // With night set, the title bar takes style_night and edit mode still shows delete.
        Utils.setNight(true);
        DownloadFileActivity screen = openFromMenu();
        assertEquals(main.getResources().getColor(R.color.style_night),
                ((ColorDrawable) screen.findViewById(R.id.title_layout).getBackground()).getColor());
        screen.findViewById(R.id.title_edit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete).getVisibility());
    }
}
