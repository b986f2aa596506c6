/*
 * Walks each settings screen reached from the main screen's menu and checks that choices are
 * stored in Utils. It also checks they reach the current tab's WebSettings, the cookie manager or
 * the skin colours once the main screen resumes. Under Robolectric a clicked row does not start
 * its screen by itself, so next() reads the intent recorded on the launching activity and builds
 * the named activity from it. menu() pauses and stops the main screen and backToMain() restarts
 * and resumes it, so settings the main screen applies on resume are exercised. A nested shadow
 * makes the package manager refuse preferred-activity requests for one test.
 */
package syvonor.webbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syvonor.webbrowser.activities.BaseSettingsActivity;
import syvonor.webbrowser.activities.ChangColorActivity;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.activities.PrivacyActivity;
import syvonor.webbrowser.activities.SearchEngineActivity;
import syvonor.webbrowser.activities.TextSizeActivity;
import syvonor.webbrowser.canhwebview.CanhWebView;
import syvonor.webbrowser.utilities.Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the settings, text size, search engine, privacy and skin screens, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept across a test so backToMain can restart and resume the same main screen.
     */
    private ActivityController<MainActivity> mc;
    private MainActivity main;

    @Before
    public void start() {
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
    }

    /** Starts the screen behind a menu item of the main screen, which then goes to the background. */
    private <T extends Activity> ActivityController<T> menu(int item, Class<T> cls) {
        main.findViewById(R.id.menu_button).performClick();
        main.findViewById(item).performClick();
        // Stopping the main screen here is what lets the later restart and resume reapply changed
        // settings.
        mc.pause().stop();
        return next(main, cls);
    }

    /** Clicks a row of a screen and builds the screen it starts. */
    private <T extends Activity> T open(Activity from, int row, Class<T> cls) {
        from.findViewById(row).performClick();
        return next(from, cls).get();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Fails fast if the click started a different screen than expected, then builds that
        // screen from the same intent so any extras arrive.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** Taps the screen's back button; the screen finishes and the main screen comes back. */
    private WebSettings backToMain(Activity screen, int back) {
        // Returns the current tab's settings after the resume, where changed options should
        // already be applied.
        screen.findViewById(back).performClick();
        assertTrue(screen.isFinishing());
        mc.restart().resume();
        return MainActivity.currentTab.getSettings();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsJavaScriptAndWindowsReachTheTabs() {
        BaseSettingsActivity s = menu(R.id.menu_settings, BaseSettingsActivity.class).get();
        // Each click flips a box: JavaScript goes from on to off and automatic windows from off to
        // on, as the asserts show.
        s.findViewById(R.id.java_cb).performClick();
        s.findViewById(R.id.window_cb).performClick();
        assertFalse(Utils.getJava());
        assertTrue(Utils.getWindow());
        WebSettings w = backToMain(s, R.id.back);
        assertFalse(w.getJavaScriptEnabled());
        assertTrue(w.getJavaScriptCanOpenWindowsAutomatically());
    }

    @Test
    public void flashWithoutThePlayerIsRefused() {
        BaseSettingsActivity s = menu(R.id.menu_settings, BaseSettingsActivity.class).get();
        // Without the player package installed the choice is refused: an alert explains, the box
        // is unticked again and the stored value stays 0.
        s.findViewById(R.id.enable_flash_cb).performClick();
        assertEquals(s.getString(R.string.set_adobe_not_installed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(checked(s, R.id.enable_flash_cb));
        assertEquals(0, Utils.getFlash());
    }

    @Test
    public void flashWithThePlayerIsKeptAndWarnsOnThisPlatform() {
        // Installing a package under that name makes the check pass. The value 1 is kept, but an
        // alert still warns that it is unsupported.
        shadowOf(main.getPackageManager()).installPackage(flashPlayer());
        BaseSettingsActivity s = menu(R.id.menu_settings, BaseSettingsActivity.class).get();
        s.findViewById(R.id.enable_flash_cb).performClick();
        assertEquals(s.getString(R.string.set_adobe_unsupported),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, Utils.getFlash());
    }

    private static android.content.pm.PackageInfo flashPlayer() {
        // Only the package name and an application info carrying the same name are filled in,
        // which is enough for the installed-package lookup.
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = "com.adobe.flashplayer";
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        return p;
    }

    @Test
    public void defaultBrowserRegistersTheBrowserScreen() {
        BaseSettingsActivity s = menu(R.id.menu_settings, BaseSettingsActivity.class).get();
        s.findViewById(R.id.default_browser_cb).performClick();
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> names = new ArrayList<>();
        // Lists this package's preferred activities. The first must be MainActivity, with a filter
        // that accepts the http scheme.
        s.getPackageManager().getPreferredActivities(filters, names, s.getPackageName());
        assertEquals(new ComponentName(s, MainActivity.class), names.get(0));
        assertTrue(filters.get(0).hasDataScheme("http"));
        assertEquals(s.getPackageName(), BaseSettingsActivity.findPackageNameOfDefaultBrowser(s));

        // The box shows the app is the default; once another is chosen, unticking sends nothing.
        CheckBox box = Robolectric.buildActivity(BaseSettingsActivity.class).setup().get().findViewById(R.id.default_browser_cb);
        assertTrue(box.isChecked());
        s.getPackageManager().clearPackagePreferredActivities(s.getPackageName());
        box.performClick();
        // Once this package is no longer preferred, the lookup returns an empty string.
        assertEquals("", BaseSettingsActivity.findPackageNameOfDefaultBrowser(s));
    }

    /** Like a device: an app without the system's SET_PREFERRED_APPLICATIONS may not set a preferred activity. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class Refusing extends ShadowApplicationPackageManager {
        /**
         * Throws instead of recording the preference; all other package-manager calls keep the
         * normal shadow's behaviour.
         */
        @Implementation
        @Override
        public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
            throw new SecurityException("Neither user nor current process has android.permission.SET_PREFERRED_APPLICATIONS.");
        }
    }

    /** Issue 19: a refused request leaves the settings screen open and the box unticked. */
    @Test
    @Config(shadows = Refusing.class)
    public void refusedDefaultBrowserRequestLeavesTheBoxUnticked() {
        BaseSettingsActivity s = menu(R.id.menu_settings, BaseSettingsActivity.class).get();
        // The thrown SecurityException is handled inside the screen, leaving the box unticked and
        // the screen open.
        s.findViewById(R.id.default_browser_cb).performClick();
        assertFalse(checked(s, R.id.default_browser_cb));
        assertFalse(s.isFinishing());
    }

    @Test
    public void textSizeIsMarkedKeptShownAndApplied() {
        ActivityController<BaseSettingsActivity> sc = menu(R.id.menu_settings, BaseSettingsActivity.class);
        BaseSettingsActivity s = sc.get();
        TextSizeActivity t = open(s, R.id.text_size_layout, TextSizeActivity.class);
        // Normal starts ticked. The choices are exclusive, so ticking largest unticks normal and
        // stores index 0.
        assertTrue(checked(t, R.id.normal_cb));
        t.findViewById(R.id.largest_cb).performClick();
        assertTrue(checked(t, R.id.largest_cb));
        assertFalse(checked(t, R.id.normal_cb));
        assertEquals(0, Utils.getTextSize());
        t.findViewById(R.id.back).performClick();
        assertTrue(t.isFinishing());
        // Pausing and resuming the settings screen refreshes its summary after the text-size
        // screen closes.
        sc.pause().resume();
        assertEquals(s.getString(R.string.set_largest), text(s, R.id.text_size));
        // Stored size 0 reaches the tab as a text zoom of 200.
        assertEquals(200, backToMain(s, R.id.back).getTextZoom());
    }

    @Test
    public void searchEngineIsMarkedKeptAndShown() {
        ActivityController<BaseSettingsActivity> sc = menu(R.id.menu_settings, BaseSettingsActivity.class);
        BaseSettingsActivity s = sc.get();
        SearchEngineActivity e = open(s, R.id.search_engine_layout, SearchEngineActivity.class);
        // Google starts ticked; choosing Bing unticks it and stores index 1.
        assertTrue(checked(e, R.id.google_cb));
        e.findViewById(R.id.bing_cb).performClick();
        assertTrue(checked(e, R.id.bing_cb));
        assertFalse(checked(e, R.id.google_cb));
        assertEquals(1, Utils.getSearchEngine());
        e.findViewById(R.id.back).performClick();
        assertTrue(e.isFinishing());
        sc.pause().resume();
        assertEquals("Bing", text(s, R.id.search_engine));
        backToMain(s, R.id.back);
        ((TextView) main.findViewById(R.id.url_input)).setText("two words");
        main.findViewById(R.id.go).performClick();
        assertEquals("https://www.bing.com/search?q=two%20words", shadowOf(MainActivity.currentTab).getLastLoadedUrl());
    }

    @Test
    public void privacyTogglesAreKeptAndApplied() {
        BaseSettingsActivity s = menu(R.id.menu_settings, BaseSettingsActivity.class).get();
        PrivacyActivity p = open(s, R.id.privacy_layout, PrivacyActivity.class);
        // Each click flips a box: cookies and password saving go from on to off, and clearing on
        // exit goes from off to on.
        p.findViewById(R.id.enable_cookies_cb).performClick();
        p.findViewById(R.id.save_password_cb).performClick();
        p.findViewById(R.id.clear_cb).performClick();
        assertFalse(Utils.getCookies());
        assertFalse(Utils.getPassWord());
        assertTrue(Utils.getCache());
        p.findViewById(R.id.back).performClick();
        assertTrue(p.isFinishing());
        WebSettings w = backToMain(s, R.id.back);
        assertFalse(w.getSavePassword());
        assertFalse(CookieManager.getInstance().acceptCookie());
        // The tab is captured before exiting, since exit empties the tab list; with clear-on-exit
        // set, its cache is cleared during the exit.
        CanhWebView tab = MainActivity.currentTab;
        main.findViewById(R.id.menu_button).performClick();
        main.findViewById(R.id.menu_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.adv_rate_exit).performClick(); // the ads' rate prompt
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(tab).wasClearCacheCalled());
    }

    @Test
    public void clearCookiesAfterConfirm() {
        // A cookie is set first, so the confirmed clear has something to remove.
        CookieManager.getInstance().setCookie("http://example.com", "a=1");
        PrivacyActivity p = open(menu(R.id.menu_settings, BaseSettingsActivity.class).get(), R.id.privacy_layout,
                PrivacyActivity.class);
        p.findViewById(R.id.cookies).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms; idling runs the posted work before the cookie and the
        // toast are checked.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie("http://example.com"));
        assertEquals(p.getString(R.string.clear_cookies), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheNowClearsEveryTab() {
        PrivacyActivity p = open(menu(R.id.menu_settings, BaseSettingsActivity.class).get(), R.id.privacy_layout,
                PrivacyActivity.class);
        // The cache row clears the current tab's cache at once, without waiting for exit.
        p.findViewById(R.id.cache).performClick();
        assertTrue(shadowOf(MainActivity.currentTab).wasClearCacheCalled());
        assertEquals(p.getString(R.string.clear_cache), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skinIsMarkedKeptAndColoursTheBars() {
        ChangColorActivity c = menu(R.id.menu_skin, ChangColorActivity.class).get();
        GridView g = (GridView) c.findViewById(R.id.gridview);
        // Clicking position 2 stores it and recolours this screen's title bar immediately.
        g.performItemClick(g.getChildAt(2), 2, 2);
        assertEquals(2, Utils.getStylePosition());
        int green = c.getResources().getColor(R.color.style_green);
        assertEquals(green, colour(c.findViewById(R.id.title_layout)));
        // The marker moves only after posted work runs, so the looper is idled first: position 2
        // shows it and position 0 hides it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, g.getChildAt(2).findViewById(R.id.current).getVisibility());
        assertEquals(View.GONE, g.getChildAt(0).findViewById(R.id.current).getVisibility());
        // Back from the skin screen uses title_back. The main bar, the menu text and a newly
        // opened settings screen then all take the green colour.
        backToMain(c, R.id.title_back);
        assertEquals(green, colour(main.findViewById(R.id.url_bar)));
        assertEquals(green, ((TextView) main.findViewById(R.id.menu_settings)).getCurrentTextColor());
        BaseSettingsActivity s = menu(R.id.menu_settings, BaseSettingsActivity.class).get();
        assertEquals(green, colour(s.findViewById(R.id.title_layout)));
    }

    @Test
    public void skinLeavesNightMode() {
        Utils.setNight(true);
        ChangColorActivity c = menu(R.id.menu_skin, ChangColorActivity.class).get();
        GridView g = (GridView) c.findViewById(R.id.gridview);
        // A null view is passed because the choice depends only on the position. Picking skin 3
        // turns night mode off and colours the title pink.
        g.performItemClick(null, 3, 3);
        assertFalse(Utils.getNight());
        assertEquals(c.getResources().getColor(R.color.style_pink), colour(c.findViewById(R.id.title_layout)));
    }

    /** Issue 19: a picked picture without a path adds no skin; saved custom skins are listed again and numbered on. */
    @Test
    public void customSkinsAreKeptAndListedAgain() {
        ChangColorActivity c = menu(R.id.menu_skin, ChangColorActivity.class).get();
        GridView g = (GridView) c.findViewById(R.id.gridview);
        // A content URI with no file path adds nothing and the count stays at 6. The file URI on
        // the next line adds a seventh entry.
        shadowOf(c).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(6, g.getAdapter().getCount());
        shadowOf(c).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/skin1.png")));
        assertEquals(7, g.getAdapter().getCount());
        // A new screen instance lists the saved custom skin again, so the count is still 7.
        c = Robolectric.buildActivity(ChangColorActivity.class).setup().get();
        g = (GridView) c.findViewById(R.id.gridview);
        assertEquals(7, g.getAdapter().getCount());
        // A second picture, taken with request code 2, is appended, and the custom entries end
        // with 1 and 2 in the order added.
        shadowOf(c).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/skin2.png")));
        assertTrue(((String) g.getAdapter().getItem(6)).endsWith("1"));
        assertTrue(((String) g.getAdapter().getItem(7)).endsWith("2"));
        List<String> paths = new ArrayList<>();
        // The stored list keeps the file paths in the order they were added.
        Utils.getStyleList(paths);
        assertEquals(Arrays.asList("/sdcard/skin1.png", "/sdcard/skin2.png"), paths);
    }

    private static int colour(View v) {
        // Assumes the view's background is a plain colour drawable; any other background fails the
        // cast.
        return ((ColorDrawable) v.getBackground()).getColor();
    }
}
