/*
 * Drives the browser's main screen under Robolectric by clicking its bar, menu, tab popup and
 * keys. It then checks the static state MainActivity exposes, namely tabList, currentTab,
 * currentId, uBar and the main array, along with each tab's shadow WebView. Before each test a
 * freshly built activity is set up, and helpers type an address, open a menu row, or show the tab
 * popup with its rows laid out so they can be clicked. Because that state is static, assertions
 * read it directly instead of going through the activity instance. Work that finishes off the main
 * thread, such as history writes and image saves, is awaited by waitFor, which alternates sleeping
 * with idling the main looper.
 */
package syvonor.webbrowser;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import syvonor.webbrowser.Dialog.MyDialog;
import syvonor.webbrowser.activities.BaseSettingsActivity;
import syvonor.webbrowser.activities.ChangColorActivity;
import syvonor.webbrowser.activities.DownloadFileActivity;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.canhwebview.CanhWebView;
import syvonor.webbrowser.utilities.CrashHandler;
import syvonor.webbrowser.utilities.JsKit;
import syvonor.webbrowser.utilities.MyWebViewClient;
import syvonor.webbrowser.utilities.Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the browser screen, driven from its bar, menu, tab list and keys. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Lifecycle controller: tests call pause, stop, restart, resume and configurationChange on it.
     * One test replaces it with an activity built from a VIEW intent.
     */
    private ActivityController<MainActivity> mc;
    private MainActivity main;

    /**
     * setup() runs create, start and resume, so the bar, the first tab and the home grid exist
     * before any click.
     */
    @Before
    public void start() {
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
    }

    /**
     * Polls up to 200 times, sleeping 10 ms and then running posted main-looper tasks, so results
     * handed back to the UI thread get delivered. After roughly two seconds without success, the
     * final assertTrue fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the shadow of whichever tab is current at call time, so call it again after a tab
     * switch instead of keeping the result.
     */
    private ShadowWebView tab() {
        return shadowOf(MainActivity.currentTab);
    }

    /**
     * Fills the address field and presses the go button, the same path a user takes.
     */
    private void type(String text) {
        ((EditText) main.findViewById(R.id.url_input)).setText(text);
        main.findViewById(R.id.go).performClick();
    }

    /**
     * The menu button is clicked first because the rows belong to the panel it shows.
     */
    private void menu(int row) {
        main.findViewById(R.id.menu_button).performClick();
        main.findViewById(row).performClick();
    }

    /**
     * populateItems lays out the popup list's rows. Without it the list has no children, so
     * getChildAt and row clicks would fail.
     */
    private ListView showTabs() {
        main.findViewById(R.id.tabs_button).performClick();
        ListView list = (ListView) latestPopup().getContentView();
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * The application's shadow reports the most recently shown popup, so after a dismiss and a new
     * show this refers to the newer one.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void startShowsTheBarOneNewTabAndTheHomeGrid() throws Exception {
        // The launcher intent resolving to MainActivity shows that the manifest makes it the entry
        // screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("syvonor.webbrowser");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(main.findViewById(R.id.url_bar), MainActivity.uBar);
        assertEquals(View.VISIBLE, MainActivity.uBar.getVisibility());
        assertEquals(1, MainActivity.tabList.size());
        assertEquals("New Tab", MainActivity.currentTab.getTitle());
        GridView grid = (GridView) main.findViewById(R.id.home_grid);
        // The grid's adapter arrives later than setup, so the test waits for it before checking
        // visibility.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void typedAddressLoadsAndWordsAreSearchedWithTheChosenEngine() {
        type("example.com/Some/Path");
        assertEquals("http://example.com/Some/Path", tab().getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.home_grid).getVisibility());

        // Engine index 4 selects the engine whose URL is expected below. The query is
        // percent-encoded: a space becomes %20 and & becomes %26.
        Utils.setSearchEngine(4);
        EditText bar = (EditText) main.findViewById(R.id.url_input);
        bar.setText("cats & dogs");
        // The keyboard's go action loads exactly as the go button does.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://duckduckgo.com/?q=cats%20%26%20dogs", tab().getLastLoadedUrl());
    }

    @Test
    public void addressOrSearchRule() {
        String[][] cases = {
                {"HTTPS://Example.org/A?b=C", "HTTPS://Example.org/A?b=C"},  // a scheme: as typed
                {"about:blank", "about:blank"},
                {"sub.example.co.uk", "http://sub.example.co.uk"},          // host-like
                {"192.168.1.20:8080/x", "http://192.168.1.20:8080/x"},
                {"3.14", "https://www.google.com/search?q=3.14"},            // not a host
                {"weather", "https://www.google.com/search?q=weather"},
                {"example.com is down", "https://www.google.com/search?q=example.com%20is%20down"}};
        for (String[] c : cases) {
            type(c[0]);
            // The typed text is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], tab().getLastLoadedUrl());
        }
    }

    @Test
    public void anEmptyBarLoadsNothing() {
        // Whitespace-only input is ignored: nothing loads and the grid stays visible.
        type("   ");
        assertNull(tab().getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_grid).getVisibility());
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        CanhWebView first = MainActivity.currentTab;
        // A new tab is appended to tabList and becomes the current tab.
        main.findViewById(R.id.new_tab).performClick();
        CanhWebView second = MainActivity.currentTab;
        assertNotSame(first, second);
        assertEquals(Arrays.asList(first, second), MainActivity.tabList);

        ListView list = showTabs();
        assertEquals(2, list.getAdapter().getCount());
        // The current tab's row is marked with the skin's colour.
        int marked = ((ColorDrawable) list.getChildAt(1).findViewById(R.id.title_line).getBackground()).getColor();
        assertEquals(main.getResources().getColor(R.color.style_blue), marked);
        // Choosing a row makes that tab current, sets currentId to its view id and dismisses the
        // popup.
        shadowOf(list).performItemClick(0);
        assertSame(first, MainActivity.currentTab);
        assertEquals(first.getId(), MainActivity.currentId);
        assertFalse(latestPopup().isShowing());

        list = showTabs();
        // Closing a row that is not current removes and destroys its tab but keeps the popup open,
        // so more rows can be closed.
        list.getChildAt(1).findViewById(R.id.pop_list_item_close).performClick();
        assertEquals(Arrays.asList(first), MainActivity.tabList);
        assertTrue(shadowOf(second).wasDestroyCalled());
        assertTrue(latestPopup().isShowing());
        // Closing the only remaining tab dismisses the popup.
        list.getChildAt(0).findViewById(R.id.pop_list_item_close).performClick();
        assertFalse(latestPopup().isShowing());
        // The last tab closed: a fresh New Tab takes its place.
        assertEquals(1, MainActivity.tabList.size());
        assertEquals("New Tab", MainActivity.currentTab.getTitle());
    }

    /** Three tabs: two pages and the current blank one. */
    private List<CanhWebView> threeTabs() {
        // Each address goes into the tab current at that moment, so the first two tabs hold pages
        // and the third stays blank and current.
        type("http://example.com/one");
        main.findViewById(R.id.new_tab).performClick();
        type("http://example.com/two");
        main.findViewById(R.id.new_tab).performClick();
        return new ArrayList<>(MainActivity.tabList);
    }

    @Test
    public void turningThePhoneKeepsTheTabsAndTheBar() {
        List<CanhWebView> tabs = threeTabs();
        ListView list = showTabs();
        shadowOf(list).performItemClick(1);
        // Switching to landscape sends a configuration change. The assertSame below shows the
        // activity is not recreated, so the tabs, the chosen tab and the address text carry over.
        RuntimeEnvironment.setQualifiers("+land");
        mc.configurationChange();
        assertEquals(tabs, MainActivity.tabList);
        assertSame(main, mc.get());
        assertSame(tabs.get(1), MainActivity.currentTab);
        assertEquals("http://example.com/two",
                ((EditText) main.findViewById(R.id.url_input)).getText().toString());
    }

    @Test
    public void theTabListNamesEveryTabReadsAtNightAndNightReloadsEveryPage() {
        List<CanhWebView> tabs = threeTabs();
        ListView list = showTabs();
        // Row i names tab i, so rows follow tabList order.
        for (int i = 0; i < tabs.size(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.pop_list_item_text);
            assertEquals(tabs.get(i).getTitle(), name.getText().toString());
        }
        latestPopup().dismiss();

        // Night mode reloads only the tabs that have loaded a page: one reload each for the first
        // two, none for the blank current tab.
        menu(R.id.menu_night);
        assertEquals(1, shadowOf(tabs.get(0)).getReloadInvocations());
        assertEquals(1, shadowOf(tabs.get(1)).getReloadInvocations());
        assertEquals(0, shadowOf(tabs.get(2)).getReloadInvocations());
        list = showTabs();
        // Row 2 is the current blank tab, and in night mode its name takes the night font colour.
        TextView current = list.getChildAt(2).findViewById(R.id.pop_list_item_text);
        assertEquals(main.getResources().getColor(R.color.font_color_night), current.getCurrentTextColor());
    }

    @Test
    public void closingARowClosesThatTabAndKeepsMainTabListAndRowsInStep() {
        main.findViewById(R.id.new_tab).performClick();
        main.findViewById(R.id.new_tab).performClick();
        List<CanhWebView> tabs = new ArrayList<>(MainActivity.tabList);
        ListView list = showTabs();
        // Closes the middle tab while the third stays current, so tabList, the adapter rows and
        // the non-null slots of MainActivity.main must all drop to two.
        list.getChildAt(1).findViewById(R.id.pop_list_item_close).performClick();
        assertEquals(Arrays.asList(tabs.get(0), tabs.get(2)), MainActivity.tabList);
        assertTrue(shadowOf(tabs.get(1)).wasDestroyCalled());
        assertFalse(shadowOf(tabs.get(2)).wasDestroyCalled());
        assertEquals(2, list.getAdapter().getCount());
        assertSame(tabs.get(2), list.getAdapter().getItem(1));
        // MainActivity.main holds tab slots. After the close, exactly two non-null entries remain
        // and the closed tab is not among them.
        long inMain = Arrays.stream(MainActivity.main).filter(t -> t != null).count();
        assertEquals(2, inMain);
        assertFalse(Arrays.asList(MainActivity.main).contains(tabs.get(1)));

        // Closing the current (last) tab hands over to the one before it.
        shadowOf(list).populateItems();
        // The adapter changed, so rows are laid out again before clicking. Row 1 is now
        // tabs.get(2), the current tab.
        list.getChildAt(1).findViewById(R.id.pop_list_item_close).performClick();
        assertSame(tabs.get(0), MainActivity.currentTab);
        assertEquals(Arrays.asList(tabs.get(0)), MainActivity.tabList);
    }

    @Test
    public void everyTabHasItsClientListenersBridgeAndSettings() throws Exception {
        // JavaScript is turned off before the tab exists, so the check shows a new tab reads the
        // setting when it is created.
        Utils.setJava(false);
        main.findViewById(R.id.new_tab).performClick();
        CanhWebView tab = MainActivity.currentTab;
        assertFalse(tab.getSettings().getJavaScriptEnabled());
        assertTrue(tab().getWebViewClient() instanceof MyWebViewClient);
        assertTrue(tab().getJavascriptInterface("JsKit") instanceof JsKit);

        // The toast names the file taken from the content-disposition header.
        tab().getDownloadListener().onDownloadStart("http://example.com/f.zip", "ua",
                "attachment; filename=f.zip", "application/zip", 10);
        assertEquals("Start download f.zip", ShadowToast.getTextOfLatestToast());

        MainActivity.generateHistoryDate(main);
        tab.loadUrl("http://example.com/page");
        tab().getWebViewClient().onPageFinished(tab, "http://example.com/page");
        // The history row appears only after onPageFinished has been handled off the main thread.
        // The test polls until exactly one row exists, then checks its first column is the page
        // URL.
        waitFor(() -> MainActivity.generateHistoryDate(main).length == 1);
        assertEquals("http://example.com/page", MainActivity.generateHistoryDate(main)[0][0]);
    }

    @Test
    public void noTraceModeAndTheBlankPageRecordNoHistory() throws Exception {
        CanhWebView tab = MainActivity.currentTab;
        // Finishing about:blank records nothing; no-trace mode is then switched on from the menu,
        // so the next page is not recorded either.
        tab().getWebViewClient().onPageFinished(tab, "about:blank");
        menu(R.id.menu_no_trace);
        tab.loadUrl("http://example.com/secret");
        tab().getWebViewClient().onPageFinished(tab, "http://example.com/secret");
        // A fixed wait gives any history write time to land before asserting emptiness, since
        // waitFor cannot prove that something never appears.
        Thread.sleep(300);
        assertEquals(0, MainActivity.generateHistoryDate(main).length);
    }

    @Test
    public void backGoesBackThenOpensTheExitDialog() {
        // While the tab can go back, back navigates within it and shows no exit dialog. Once it
        // cannot, back opens the exit dialog.
        tab().setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, tab().getGoBackInvocations());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
        tab().setCanGoBack(false);
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMenuReachesEveryPanelScreenAndSwitch() {
        // The menu panel starts hidden, the menu button shows it, and choosing a row hides it
        // again.
        View panel = main.findViewById(R.id.menu_layout);
        assertEquals(View.GONE, panel.getVisibility());
        main.findViewById(R.id.menu_button).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.menu_bookmarks).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(MainActivity.title_bookmark_pop);
        assertTrue(MainActivity.title_bookmark_pop.getPopwindow().isShowing());

        // The add row shows a popup containing a home radio button.
        menu(R.id.menu_add);
        assertNotNull(latestPopup().getContentView().findViewById(R.id.radio_home));
        // screens[i] is the activity expected from rows[i], so both arrays must keep the same
        // length and order.
        Class<?>[] screens = {BaseSettingsActivity.class, ChangColorActivity.class, DownloadFileActivity.class};
        int[] rows = {R.id.menu_settings, R.id.menu_skin, R.id.menu_downloads};
        for (int i = 0; i < rows.length; i++) {
            menu(rows[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Night and no-picture are toggles: each click flips the stored value. The no-picture icon
        // swaps between its down and up drawables, and image loading follows the setting.
        menu(R.id.menu_night);
        assertTrue(Utils.getNight());
        menu(R.id.menu_no_pic);
        assertFalse(Utils.getPic());
        assertFalse(MainActivity.currentTab.getSettings().getLoadsImagesAutomatically());
        ImageView noPic = (ImageView) main.findViewById(R.id.menu_no_pic_image);
        assertEquals(R.drawable.no_pic_down_blue, shadowOf(noPic.getDrawable()).getCreatedFromResId());
        menu(R.id.menu_no_pic);
        assertEquals(R.drawable.no_pic_up, shadowOf(noPic.getDrawable()).getCreatedFromResId());
        menu(R.id.menu_night);
        assertFalse(Utils.getNight());

        // Full screen sets the stored setting and the static flag, and adds FLAG_FULLSCREEN to the
        // window.
        menu(R.id.menu_full_screen);
        assertTrue(Utils.getScreen() && MainActivity.showFullScreen);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The exit dialog's close button leads to a second dialog whose exit button finishes the
        // activity once the looper idles. Exiting empties the tab list.
        menu(R.id.menu_exit);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof MyDialog);
        exit.findViewById(R.id.bottom_close).performClick();
        // The ads have their say first (the rate dialog), then the app exits.
        ShadowDialog.getLatestDialog().findViewById(R.id.adv_rate_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(MainActivity.tabList.isEmpty());
    }

    @Test
    public void fullScreenHidesTheBarWhileThePageScrollsDownAndShowsItScrollingUp() {
        // Before full screen is on, dragging the finger upward leaves the bar visible.
        scroll(500, 200);
        assertEquals(View.VISIBLE, MainActivity.uBar.getVisibility());
        menu(R.id.menu_full_screen);
        // A drag from y=500 to y=200 scrolls the page down and hides the bar with slideUp. The
        // reverse drag from 200 to 500 shows it again with slideDown.
        scroll(500, 200);
        assertEquals(View.GONE, MainActivity.uBar.getVisibility());
        assertSame(MainActivity.slideUp, MainActivity.uBar.getAnimation());
        scroll(200, 500);
        assertEquals(View.VISIBLE, MainActivity.uBar.getVisibility());
        assertSame(MainActivity.slideDown, MainActivity.uBar.getAnimation());
    }

    /**
     * Sends down, move and up events at x=100, the move 50 ms and the up 60 ms after the down,
     * directly to the current tab's onTouchEvent.
     */
    private static void scroll(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        CanhWebView tab = MainActivity.currentTab;
        tab.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        tab.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        tab.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void backFromSkinAndSettingsTheTabsAndBarShowThem() {
        // The main screen is stopped while the skin screen runs, and restarting and resuming it
        // afterwards is where the new colour and text size get applied.
        menu(R.id.menu_skin);
        Intent skin = shadowOf(main).getNextStartedActivity();
        mc.pause().stop();
        ChangColorActivity screen = Robolectric.buildActivity(ChangColorActivity.class, skin).setup().get();
        GridView colours = (GridView) screen.findViewById(R.id.gridview);
        shadowOf(colours).populateItems();
        // Row 2 is the green skin; text size 0 is applied to the tab as LARGEST.
        shadowOf(colours).performItemClick(2);
        Utils.setTextSize(0);
        mc.restart().resume();
        assertEquals(main.getResources().getColor(R.color.style_green),
                ((ColorDrawable) MainActivity.uBar.getBackground()).getColor());
        assertEquals(android.webkit.WebSettings.TextSize.LARGEST, MainActivity.currentTab.getSettings().getTextSize());
    }

    @Test
    public void aLinkFromAnotherAppLoadsInATab() {
        // Built from a VIEW intent, the link loads into the single starting tab; a later intent
        // delivered by newIntent opens a second tab for its link.
        mc = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a"))).setup();
        assertEquals("https://example.org/a", tab().getLastLoadedUrl());
        assertEquals(1, MainActivity.tabList.size());
        mc.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.net/b")));
        assertEquals(2, MainActivity.tabList.size());
        assertEquals("http://example.net/b", tab().getLastLoadedUrl());
    }

    @Test
    public void aLongPressOnAnImageIsTakenAndSavesIt() throws Exception {
        // The packed manifest targets below 23: storage writes rest on the install-time grant, as no
        // permission is asked at run time (this host raises the target it reports to 24).
        XmlResourceParser manifest = main.getAssets().openXmlResourceParser("AndroidManifest.xml");
        // Advances the manifest parser until it reaches the uses-sdk element.
        while (!"uses-sdk".equals(manifest.getName())) {
            manifest.next();
        }
        assertEquals(22, manifest.getAttributeIntValue("http://schemas.android.com/apk/res/android", "targetSdkVersion", 0));
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
        // Port 0 lets the system choose a free port, and the handler answers every path with the
        // png bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // The camera folder should end up holding one non-empty file, written after the long
        // press.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        CanhWebView tab = MainActivity.currentTab;
        tab().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png"));
        // For an image hit the listener returns true, shows the save toast and saves the image in
        // the background. For an edit-text hit it returns false.
        View.OnLongClickListener press = tab().getOnLongClickListener();
        try {
            assertTrue(press.onLongClick(tab));
            assertEquals(main.getString(R.string.main_save_image), ShadowToast.getTextOfLatestToast());
            waitFor(() -> camera.list() != null && camera.list().length == 1 && camera.listFiles()[0].length() > 0);
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            server.stop(0);
        }
        tab().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        assertFalse(press.onLongClick(tab));
    }

    @Test
    public void theCrashHandlerIsStartedWithTheApp() {
        // Startup installs the CrashHandler instance as the default uncaught-exception handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
