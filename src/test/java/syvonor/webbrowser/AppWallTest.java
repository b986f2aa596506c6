/*
 * Drives the app wall under Robolectric against a local HTTP feed that runs for the whole class.
 * Before each test, the singleton holds three fetched gifts and the first gift's picture file is
 * on disk. From that state the tests check refetch timing, XML parsing, image download, the main
 * screen counter and wall cell, the gift dialog, the gift screen and package-install broadcasts.
 * AppWallData is one shared instance, so reset wipes its instance fields by reflection and the
 * application's onCreate runs again, as a new process would. waitFor joins the background fetch
 * threads to the paused main looper by sleeping and idling in turn.
 */
package syvonor.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.appwall.AppWallAnimLayout;
import syvonor.webbrowser.appwall.AppWallConfig;
import syvonor.webbrowser.appwall.AppWallData;
import syvonor.webbrowser.appwall.AppWallIconView;
import syvonor.webbrowser.appwall.AppWallParams;
import syvonor.webbrowser.appwall.AppWallUrl;
import syvonor.webbrowser.appwall.GiftActivity;
import syvonor.webbrowser.appwall.GiftEntity;
import syvonor.webbrowser.appwall.dialog.AppWallDialog;
import syvonor.webbrowser.appwall.dialog.AppWallProgressDialog;
import syvonor.webbrowser.appwall.image.AppWallImageLoader;
import syvonor.webbrowser.appwall.util.AppWallPreferences;
import syvonor.webbrowser.appwall.util.GiftUtils;
import syvonor.webbrowser.appwall.util.OnAppWallListener;
import syvonor.webbrowser.feed.FeedServer;

/**
 * The app wall against the stand-in feed (FeedServer on loopback): the app start fetches the
 * gifts, their icons and the first picture before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    /**
     * Base of the feed's URLs; icon URLs are built from it, and GiftUtils.getImagePath maps each
     * URL to its local file.
     */
    private static final String FEED = "http://127.0.0.1:8642/appwall/";
    private static final String NOTES = "com.example.gift.notes"; // the feed's first gift

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance; reset clears the fields in place, so this reference stays
     * valid after a reset.
     */
    private final AppWallData data = AppWallData.getInstance();

    @BeforeClass
    public static void startFeed() throws Exception {
        // Started once for the class; one test stops it mid-run and starts it again in a finally
        // block.
        FeedServer.start();
    }

    @AfterClass
    public static void stopFeed() {
        FeedServer.stop();
    }

    @Before
    public void startApp() throws Exception {
        // AppWallData is a process singleton: an earlier test's state is cleared and the app start
        // run again for this test's application.
        if (field("context") != app) {
            // reset runs before onCreate so that the new start does not find the previous test's
            // gifts or flags.
            reset();
            app.onCreate();
        }
        // Gifts and pictures arrive on background threads, so this waits until three gifts are
        // listed and the first gift's picture file exists.
        waitFor(() -> data.getSwitchList().size() == 3
                && new File(GiftUtils.getImagePath(data.getFirstEntity().getPicturePath())).exists());
    }

    @Test
    public void appStartFetchesKeepsAndRefetchesAfterTheInterval() throws Exception {
        assertEquals("Notes", data.getFirstEntity().getTitle());
        assertEquals(3, data.getUninstalledData().size());
        // The fetched XML is kept verbatim in preferences; it must equal stubs/feed/gifts.xml read
        // as UTF-8.
        assertEquals(new String(Files.readAllBytes(new File("stubs/feed/gifts.xml").toPath()), "UTF-8"),
                AppWallPreferences.getInstance().getAppWallDataPreferenceValue());

        // A one-element array lets the anonymous listener change a count that the test body reads.
        int[] started = {0};
        data.addAppWallDataListener(new AppWallData.AppWallDataListener() {
            public void onLoadEnded(boolean isChanged) { }
            public void onLoadStarted() { started[0]++; }
            public void onClickEnded() { }
        });
        long interval = new AppWallParams().getUpdateInterval();
        // With update interval I, a last update of now - I + 60000 is still 60 s short of due, so
        // checkData must start no load.
        AppWallPreferences.getInstance().setLastUpdatePreferenceValue(System.currentTimeMillis() - interval + 60000);
        data.checkData();
        assertEquals(0, started[0]);
        // now - I - 1 is one millisecond past due, so checkData starts exactly one load.
        AppWallPreferences.getInstance().setLastUpdatePreferenceValue(System.currentTimeMillis() - interval - 1);
        data.checkData();
        assertEquals(1, started[0]);
        // Waits for the refetch thread to record a last-update time within the past minute.
        waitFor(() -> System.currentTimeMillis() - AppWallPreferences.getInstance().getLastUpdatePreferenceValue() < 60000);
    }

    @Test
    public void parseGiftXmlGivesAnEmptyListForNullOrBrokenText() {
        AppWallUrl url = GiftUtils.parseAppWallUrl(app);
        assertTrue(GiftUtils.parseGiftXml(url, null).isEmpty());
        // The second gift element never closes; the broken document must give an empty list, not
        // the first gift alone.
        assertTrue(GiftUtils.parseGiftXml(url, "<gifts><gift package=\"a\" icon=\"i.png\" picture=\"p.png\"/><gift").isEmpty());
    }

    @Test
    public void loadBitmapFromNetDownloadsToTheImagePath() throws Exception {
        String url = FEED + "icons/weather.png";
        File file = new File(GiftUtils.getImagePath(url));
        // The file is deleted first, so that only this download can produce it.
        file.delete();
        assertTrue(AppWallImageLoader.loadBitmapFromNet(url));
        // A byte length equal to the stub icon's shows that the whole body was written.
        assertEquals(new File("stubs/feed/icons/weather.png").length(), file.length());
        String missing = FEED + "icons/missing.png";
        // A URL the feed lacks returns false and leaves no file at its image path.
        assertFalse(AppWallImageLoader.loadBitmapFromNet(missing));
        assertFalse(new File(GiftUtils.getImagePath(missing)).exists());
    }

    @Test
    public void mainScreenCountFollowsTheBroadcastAndTheWallCellOpensTheStore() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.appwall_icon).findViewById(R.id.tv_des_num);
        // The counter on the main screen's app wall icon starts at the three gifts fetched in
        // startApp.
        assertEquals("3", count.getText().toString());

        GridView grid = main.findViewById(R.id.home_grid);
        // The wall cell is the adapter's second-to-last item; with 10 items it is position 8.
        // GridView holds views only for visible rows, so the first visible position is subtracted
        // to get the child index.
        int wall = grid.getAdapter().getCount() - 2;
        View cell = grid.getChildAt(wall - grid.getFirstVisiblePosition());
        AppWallAnimLayout anim = cell.findViewById(R.id.appwall_anim_layout);
        TextView name = anim.getCurrentView().findViewById(R.id.appwall_item_name);
        // The animated cell rotates through gifts, so the gift it shows is found by matching its
        // title among the uninstalled gifts.
        GiftEntity shown = null;
        for (GiftEntity gift : data.getUninstalledData()) {
            if (gift.getTitle().equals(name.getText().toString())) {
                shown = gift;
            }
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap on the current item.
        anim.getCurrentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        anim.getCurrentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The tap first shows a progress dialog; the store intent is started only after the main
        // looper has run for two seconds.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppWallProgressDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("market://details?id=" + shown.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        // Once its gift is clicked, the counter shows 2 instead of 3.
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void wallViewsDeclaredWithAttributesTakeTheBackgroundAndShowTheDetails() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing android:background through an attribute set checks that the icon view applies
        // it.
        AppWallIconView icon = new AppWallIconView(main, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@color/badge_red").build());
        assertTrue(icon.getBackground() != null);
        assertEquals("3", ((TextView) icon.findViewById(R.id.tv_des_num)).getText().toString());

        // Before it is attached, the item shows the default details; once added to the activity
        // and the looper is idled, it binds a gift and shows that gift's details.
        AppWallAnimLayout anim = new AppWallAnimLayout(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.appwall4_itemLayout, "@layout/appwall_gift_item")
                .addAttribute(R.attr.appwall8_defaultDetails, "More apps").build());
        assertEquals("More apps", ((TextView) anim.getCurrentView().findViewById(R.id.appwall_details)).getText().toString());
        main.addContentView(anim, new ViewGroup.LayoutParams(-1, -2));
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = anim.getCurrentView().findViewById(R.id.appwall_item_name);
        GiftEntity shown = null;
        for (GiftEntity gift : data.getUninstalledData()) {
            if (gift.getTitle().equals(name.getText().toString())) {
                shown = gift;
            }
        }
        assertEquals(shown.getDetails(), ((TextView) anim.getCurrentView().findViewById(R.id.appwall_details)).getText().toString());
    }

    /**
     * The qualifiers give a 340 dp wide mdpi screen, so the window width in pixels equals dp.
     */
    @Test
    @Config(qualifiers = "w340dp-h640dp-mdpi")
    public void iconShowsTheDialogWhoseStoreButtonOpensTheStoreAndMarksTheGift() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_des_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppWallDialog);
        // 340 px at 160 dpi is 2.125 inches wide: the portrait share for up to 2.25 inches.
        assertEquals((int) (340 * 0.88f), dialog.getWindow().getAttributes().width);
        assertEquals("Notes", ((TextView) dialog.findViewById(R.id.appwall_name)).getText().toString());
        // button2 is the store button; it starts both the store and the gift screen.
        dialog.findViewById(R.id.appwall_dialog_button2).performClick();
        // getNextStartedActivity gives the latest first.
        assertEquals("market://details?id=" + NOTES, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(GiftActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tap also marks the first gift as clicked in the singleton.
        assertTrue(data.getFirstEntity().isHasClicked());
    }

    @Test
    public void aTappedGiftStaysClickedAfterARestartThatRefetchesTheSameFeedOrFindsItDown() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first gift is marked clicked before the restarts, through the dialog's store button.
        main.findViewById(R.id.iv_des_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.appwall_dialog_button2).performClick();
        try {
            // First pass: restart with the feed up, which refetches the same list. Second pass:
            // stop the feed, so the restart's fetch fails. The clicked mark must survive both,
            // seen as a count of 2 and the icon going straight to the gift screen.
            for (boolean feedUp : new boolean[] {true, false}) {
                if (!feedUp) {
                    FeedServer.stop();
                }
                restartPastTheUpdateInterval();
                main = Robolectric.buildActivity(MainActivity.class).setup().get();
                TextView count = main.findViewById(R.id.appwall_icon).findViewById(R.id.tv_des_num);
                assertEquals("2", count.getText().toString());
                // Intents started during setup are dropped, so the next intent read is the icon's.
                shadowOf(main).clearNextStartedActivities();
                main.findViewById(R.id.iv_des_icon).performClick();
                assertEquals(GiftActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            // Started again even if an assertion failed, so later tests still have the feed.
            FeedServer.start();
        }
    }

    @Test
    public void iconGoesToTheGiftScreenOnceAGiftWasShownMaxCountTimes() {
        // Records the first gift as shown the maximum number of times; the icon then skips the
        // dialog.
        data.setGiftShowCount(data.getFirstEntity(), data.getMaxCount());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_des_icon).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppWallDialog);
        assertEquals(GiftActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureTargetCountsTheShowOpensTheStoreAndGoesToTheGiftScreenOnClose() throws Exception {
        // Cleared and reinitialised with params whose getTarget returns 2, which leads the dialog
        // to show the gift picture.
        reset();
        AppWallConfig.init(app, new AppWallParams() {
            @Override
            public int getTarget() {
                return 2;
            }
        });
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_des_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening the dialog counts one show for the first gift in preferences.
        assertEquals(1, AppWallPreferences.getInstance().getGiftShowCountValue(NOTES));
        // Clicking the picture closes the dialog and starts the store and the gift screen; the
        // gift screen intent comes out first, as the latest.
        dialog.findViewById(R.id.appwall_gift_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(GiftActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("market://details?id=" + NOTES, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(data.getFirstEntity().isHasClicked());
    }

    @Test
    public void giftScreenListsTheGiftsOpensTheStoreAndTellsTheListeners() {
        List<String> heard = new ArrayList<>();
        // The listener records the gift screen's lifecycle calls in the order they happen.
        AppWallConfig.addAppWallListener(new OnAppWallListener() {
            public void onResume() { heard.add("resume"); }
            public void onStart() { heard.add("start"); }
            public void onPause() { heard.add("pause"); }
            public void onStop() { heard.add("stop"); }
        });
        ActivityController<GiftActivity> controller = Robolectric.buildActivity(GiftActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.gift_list);
        // One row per fetched gift; the first row is the first gift, with its title and details.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.appwall_item_name)).getText().toString());
        assertEquals("Quick notes and lists.", ((TextView) row.findViewById(R.id.appwall_details)).getText().toString());
        // Clicking the row opens the store for that gift and marks it clicked.
        list.performItemClick(row, 0, 0);
        assertEquals("market://details?id=" + NOTES, shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(data.getFirstEntity().isHasClicked());
        // Pause and stop must follow the start and resume recorded during setup.
        controller.pause().stop();
        assertEquals(List.of("start", "resume", "pause", "stop"), heard);
    }

    @Test
    public void anInstalledGiftLeavesTheWall() {
        // A package-added broadcast for the first gift marks it installed, and it leaves both the
        // uninstalled list and the unclicked count.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NOTES)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(data.getFirstEntity().isHasInstalled());
        assertEquals(2, data.getUninstalledData().size());
        assertEquals(2, data.getUnclickedCount());
    }

    /**
     * Reads a private instance field of the singleton by name through reflection.
     */
    private Object field(String name) throws Exception {
        Field f = AppWallData.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(data);
    }

    /** Clears the AppWallData singleton and the image loader's memory, as a new process has them. */
    private void reset() throws Exception {
        AppWallImageLoader.clearCache();
        // Static fields are skipped; only the instance's own state is cleared.
        for (Field f : AppWallData.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            // Lists are emptied in place and keep the same list objects; a primitive boolean
            // cannot take null, so it is set to false; every other field is set to null.
            if (f.get(data) instanceof List) {
                ((List<?>) f.get(data)).clear();
            } else if (f.getType() == boolean.class) {
                f.set(data, false);
            } else {
                f.set(data, null);
            }
        }
    }

    /** A new process whose last fetch is older than the update interval, run until its refetch has ended. */
    private void restartPastTheUpdateInterval() throws Exception {
        reset();
        // The listener is added after reset, so it hears this restart's onLoadEnded.
        boolean[] ended = {false};
        data.addAppWallDataListener(new AppWallData.AppWallDataListener() {
            public void onLoadEnded(boolean isChanged) { ended[0] = true; }
            public void onLoadStarted() { }
            public void onClickEnded() { }
        });
        // A last update one millisecond past the interval makes this start refetch.
        AppWallPreferences.getInstance().setLastUpdatePreferenceValue(
                System.currentTimeMillis() - new AppWallParams().getUpdateInterval() - 1);
        app.onCreate();
        waitFor(() -> ended[0]);
    }

    /** Waits, at most 10 s, for the fetch threads, running what they post to the main thread. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // 500 rounds of 20 ms give the 10 s bound; each round idles the main looper, so that
        // results posted by the fetch threads get run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }
}
