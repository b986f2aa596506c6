/*
 * Exercises bookmarks through the main screen's menu popups and the edit screen under Robolectric:
 * adding the current page, listing and opening a bookmark from the panel, and, in the editor,
 * checking, dragging, selecting all and deleting rows. Helpers find the latest popup window, build
 * the activity whose intent was started last, and send touch events to a row's drag handle.
 * Results are checked both on screen and in stored data, read back through MainActivity's static
 * goBookmarksDate, bTitle and bUrl.
 */
package syvonor.webbrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syvonor.webbrowser.View.draglistview.DragListAdapter;
import syvonor.webbrowser.activities.BookMarkEditActivity;
import syvonor.webbrowser.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarks from the main screen: add, list and open, edit (select, delete, drag). */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    MainActivity main;

    @Before
    public void start() {
        // A fresh, fully set-up main screen for each test.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the popup shown last (menu, panel, AddToPop). */
    static View popup() {
        return latest().getContentView();
    }

    static PopupWindow latest() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the main screen's menu and picks an item. */
    static void menu(Activity main, int item) {
        main.findViewById(R.id.menu_button).performClick();
        idle();
        // An item is looked up in the latest popup first; if no popup is open, or it lacks the
        // item, the activity's own view is clicked.
        View v = latest() == null ? null : popup().findViewById(item);
        (v != null ? v : main.findViewById(item)).performClick();
        idle();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Asserts that the last started intent targets the given type, then builds and sets up
        // that activity with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Presses the DeleteDialog's confirm button; the dialog must close. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bottom_close).performClick();
        assertFalse(dialog.isShowing());
    }

    static void check(ListView list, int row) {
        // Idles first so that rows are laid out; row is a visible child index, not an adapter
        // position.
        idle();
        list.getChildAt(row).findViewById(R.id.check_del).performClick();
    }

    /** The texts (R.id.text) of the rows drawn on screen. */
    static List<String> shown(ListView list) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads each drawn row's text in child order, which is screen order.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    static List<String> stored() {
        // Reloads bookmarks from storage; the titles come back in stored order in bTitle.
        MainActivity.goBookmarksDate();
        return Arrays.asList(MainActivity.bTitle);
    }

    void touch(ListView list, int action, View handle, int row) {
        View r = list.getChildAt(row);
        // Touches the horizontal middle of the drag handle and the vertical middle of the given
        // row, so a move aimed at a row lands on that row's centre.
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                handle.getLeft() + handle.getWidth() / 2f, r.getTop() + r.getHeight() / 2f, 0));
    }

    void drag(ListView list, int from, int to) {
        View handle = list.getChildAt(from).findViewById(R.id.drag);
        // Press on the from row's handle, move to the to row, and release there.
        touch(list, MotionEvent.ACTION_DOWN, handle, from);
        touch(list, MotionEvent.ACTION_MOVE, handle, to);
        touch(list, MotionEvent.ACTION_UP, handle, to);
    }

    @Test
    public void addsTheCurrentPageOnceAndRefusesAnEmptyName() {
        MainActivity.currentTab.loadUrl("http://example.com/a");
        // Adding the same page twice with the default name stores its URL only once.
        for (int i = 0; i < 2; i++) {
            menu(main, R.id.menu_add);
            popup().findViewById(R.id.OK).performClick();
        }
        assertEquals(Arrays.asList("http://example.com/a"), Arrays.asList(MainActivity.bUrl));
        menu(main, R.id.menu_add);
        ((EditText) popup().findViewById(R.id.name)).setText(" ");
        popup().findViewById(R.id.OK).performClick();
        assertEquals(main.getString(R.string.input_null), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.goBookmarksDate().length);
    }

    @Test
    public void panelListsBookmarksAndOpensOneInTheCurrentTab() {
        MainActivity.setBookmark("A", "http://a.com/");
        MainActivity.setBookmark("B", "http://b.com/");
        menu(main, R.id.menu_bookmarks);
        ListView list = popup().findViewById(R.id.bookmark_list);
        // Adapter items are String[][] whose [0][0] is the title; item 1 is B, added second.
        assertEquals("B", ((String[][]) list.getAdapter().getItem(1))[0][0]);
        list.performItemClick(null, 1, 0);
        assertEquals("http://b.com/", shadowOf(MainActivity.currentTab).getLastLoadedUrl());
    }

    @Test
    public void editorDragsAndDeletesRowsKeepingScreenAndFilesInStep() {
        for (String s : new String[]{"a", "b", "c", "d"}) {
            MainActivity.setBookmark(s, "http://" + s + "/");
        }
        menu(main, R.id.menu_bookmarks);
        popup().findViewById(R.id.title_edit).performClick();
        BookMarkEditActivity editor = next(main, BookMarkEditActivity.class);
        ListView list = editor.findViewById(R.id.DragListView);
        check(list, 0);
        // Row a, already checked, goes from position 0 to 2: a b c d becomes b c a d.
        drag(list, 0, 2);
        assertEquals(Arrays.asList("b", "c", "a", "d"), shown(list));
        assertEquals(Arrays.asList("b", "c", "a", "d"), stored());
        // Row d goes from 3 to 1: b c a d becomes b d c a.
        drag(list, 3, 1);
        assertEquals(Arrays.asList("b", "d", "c", "a"), shown(list));
        assertEquals(Arrays.asList("b", "d", "c", "a"), stored());
        // The check went along with "a"; deleting removes "a" only.
        assertEquals(Arrays.asList(false, false, false, true), ((DragListAdapter) list.getAdapter()).getCheckList());
        // Delete removes only checked rows and asks for confirmation first.
        editor.findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(Arrays.asList("b", "d", "c"), shown(list));
        assertEquals(Arrays.asList("b", "d", "c"), stored());
        // Back in the panel, reopened from the files, the order is the same.
        editor.findViewById(R.id.title_back).performClick();
        ListView panel = popup().findViewById(R.id.bookmark_list);
        assertEquals("c", ((String[][]) panel.getAdapter().getItem(2))[0][0]);
    }

    @Test
    public void selectAllTogglesAndDeletesEverything() {
        MainActivity.setBookmark("a", "http://a/");
        MainActivity.setBookmark("b", "http://b/");
        menu(main, R.id.menu_bookmarks);
        popup().findViewById(R.id.title_edit).performClick();
        BookMarkEditActivity editor = next(main, BookMarkEditActivity.class);
        ListView list = editor.findViewById(R.id.DragListView);
        CheckBox all = editor.findViewById(R.id.all);
        // With one of two rows checked, select all checks both; pressing it again clears both.
        check(list, 1);
        all.performClick();
        assertEquals(Arrays.asList(true, true), ((DragListAdapter) list.getAdapter()).getCheckList());
        all.performClick();
        assertFalse(all.isChecked());
        assertEquals(Arrays.asList(false, false), ((DragListAdapter) list.getAdapter()).getCheckList());
        // Checking each row by hand sets the select-all box.
        check(list, 0);
        check(list, 1);
        assertTrue(all.isChecked());
        editor.findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        // With no rows left, select all is disabled and storage is empty.
        assertFalse(all.isEnabled());
        assertEquals(0, MainActivity.goBookmarksDate().length);
    }
}
