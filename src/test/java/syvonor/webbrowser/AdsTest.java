/*
 * Robolectric tests that drive MainActivity's ad flows through real key presses and clicks. They
 * cover the banner and rect dialog at start, the exit chain through the rate dialog, the exit
 * dialog, the loading dialog before the interstitial, and teardown. The main looper is paused, so
 * tests move time forward with idle and idleFor; the rect dialog follows the loading dialog only
 * after idleFor(2000). AdvManager is a singleton shared across tests, so the @After method clears
 * it. noRate switches off the rate dialog so that exit reaches ExitDialog or the interstitial.
 */
package syvonor.webbrowser;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.adv.AdvConfigure;
import syvonor.webbrowser.adv.AdvManager;
import syvonor.webbrowser.adv.CustomProgressDialog;
import syvonor.webbrowser.adv.ExitDialog;
import syvonor.webbrowser.adv.PreferenceModel;
import syvonor.webbrowser.adv.RateDialog;
import syvonor.webbrowser.adv.RectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the main screen's ad flows (banner, rect dialog, exit chain, rate dialog) on the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs after each test: onDestory lets the manager let go of what it holds, and only then is
     * the static field cleared.
     */
    @After
    public void dropSingleton() {
        // Robolectric makes a new App per test, but AdvManager and the dialogs' statics outlive it.
        AdvManager.getInstance().onDestory();
        // Once the static field named instance is null, the next getInstance call builds a new
        // manager with no state left from the previous test.
        ReflectionHelpers.setStaticField(AdvManager.class, "instance", null);
    }

    private static void idleFor(long ms) {
        // Runs every main-looper task that falls due within ms of simulated time and moves the
        // clock forward; delayed posts such as the rect dialog's fire only through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the main screen as the user does, and closes the rect ad dialog if it comes. */
    private static MainActivity start() {
        // setup runs create, start and resume, and makes the activity visible.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        Dialog d = ShadowDialog.getLatestDialog();
        // A rect dialog does not come on every start, for example with ads off, so it is closed
        // only when it is the latest dialog.
        if (d instanceof RectDialog) d.findViewById(R.id.cancel).performClick();
        return a;
    }

    /** Back key on the home page, then the exit dialog's exit button; returns the latest dialog. */
    private static Dialog exit(MainActivity a) {
        // Both the down and the up event are sent, as a real back press would send them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Taps bottom_close on whatever dialog the back press opened; the idle that follows lets
        // work posted by that tap run before the latest dialog is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void noRate() {
        // With this false, exit leads to ExitDialog or the interstitial instead of RateDialog.
        PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
    }

    @Test
    public void openingShowsBannerAndThenRectDialog() {
        // Built without start's idling, so the banner and the loading dialog can be checked before
        // the delayed rect dialog appears.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = a.findViewById(R.id.adv_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // idle runs only tasks already due, which brings up the loading dialog but not the rect
        // dialog that idleFor(2000) brings later.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomProgressDialog && loading.isShowing());
        idleFor(2000);
        Dialog rect = ShadowDialog.getLatestDialog();
        assertTrue(rect instanceof RectDialog && rect.isShowing());
        // The rect dialog takes the loading dialog's place.
        assertFalse(loading.isShowing());
        assertTrue(((ViewGroup) rect.findViewById(R.id.rect_container)).getChildAt(0) instanceof AdView);
        rect.findViewById(R.id.cancel).performClick();
        assertFalse(rect.isShowing());
    }

    @Test
    public void recreatedScreenShowsNoRectDialog() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomProgressDialog && loading.isShowing());
        // Recreated during the loading dialog: neither the gone screen nor the new one gets a rect dialog.
        c.recreate();
        idleFor(2000);
        // Only the first loading dialog was ever shown: no rect dialog and no second loading
        // dialog came after the recreate.
        assertEquals(List.of(loading), ShadowDialog.getShownDialogs());
        assertFalse(loading.isShowing());
    }

    @Test
    public void exitShowsRateDialogBeforeInterstitialAndItsExitButtonLeaves() {
        MainActivity a = start();
        // The ad is ready before the exit, yet the rate dialog still comes first.
        AdvManager.getInstance().loadInterstitialAdv(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdvManager.getInstance().isInterstitialAdvLoaded());
        Dialog rate = exit(a);
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        // The screen stays open while the rate dialog waits for a choice.
        assertFalse(a.isFinishing());
        rate.findViewById(R.id.adv_rate_exit).performClick();
        assertFalse(rate.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lowStarMarksStarsShowsTipAndStopsRateDialog() {
        MainActivity a = start();
        Dialog rate = exit(a);
        // Tapping star_1 selects it and every star before it, so children 0 and 1 are selected and
        // child 2 is not.
        rate.findViewById(R.id.adv_rate_star_1).performClick();
        ViewGroup stars = rate.findViewById(R.id.adv_rate_star_container);
        assertTrue(stars.getChildAt(0).isSelected() && stars.getChildAt(1).isSelected());
        assertFalse(stars.getChildAt(2).isSelected());
        TextView tip = rate.findViewById(R.id.adv_rate_star_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip has the size its text needs: measured again within its width, it asks for no other.
        shadowOf(Looper.getMainLooper()).idle();
        String laidOut = tip.getWidth() + "x" + tip.getHeight();
        // AT_MOST at the laid-out width with unlimited height lets the text choose its own size;
        // matching sizes mean layout neither stretched nor clipped it.
        tip.measure(View.MeasureSpec.makeMeasureSpec(tip.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        assertEquals(laidOut, tip.getMeasuredWidth() + "x" + tip.getMeasuredHeight());
        assertTrue(rate.isShowing());
        assertFalse(a.isFinishing());
        rate.findViewById(R.id.adv_rate_exit).performClick();
        assertTrue(a.isFinishing());
        // After a low rating, the next screen's exit shows ExitDialog, so the rate dialog is not
        // offered again.
        assertTrue(exit(start()) instanceof ExitDialog);
    }

    @Test
    public void withProbabilityOneTheRateDialogComesOnEveryExitAfterTheFirstStart() {
        // The app's next run: past the first start, the draw decides.
        RuntimeEnvironment.getApplication().onCreate();
        // The first exit after the second onCreate already brings RateDialog.
        assertTrue(exit(start()) instanceof RateDialog);
        // All 2000 draws must come out true, which rules out a lucky draw at any probability below
        // one.
        for (int i = 0; i < 2000; i++) {
            assertTrue(AdvManager.getInstance().canShowRateDialog());
        }
    }

    @Test
    public void highStarOpensStorePageAndLeaves() {
        MainActivity a = start();
        Dialog rate = exit(a);
        // star_3 is a high rating, so it opens the store page at once, closes the dialog and
        // finishes the screen.
        rate.findViewById(R.id.adv_rate_star_3).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Without the store app installed, the store page's web address is used.
        assertEquals("https://play.google.com/store/apps/details?id=syvonor.webbrowser", store.getDataString());
        assertFalse(rate.isShowing());
        assertTrue(a.isFinishing());
        // After the store page has been opened, the rate dialog is not offered again.
        assertFalse(AdvManager.getInstance().canShowRateDialog());
    }

    @Test
    public void storePageUsesMarketLinkWhenStoreIsInstalled() {
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        // Installing the store app's package in the simulated PackageManager switches the link to
        // the market scheme.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vending);
        exit(start()).findViewById(R.id.adv_rate_star_4).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=syvonor.webbrowser", store.getDataString());
    }

    @Test
    public void exitDialogCancelStaysThenLoadedInterstitialLeavesThroughLeavingDialog() {
        noRate();
        MainActivity a = start();
        Dialog exitDialog = exit(a);
        assertTrue(exitDialog instanceof ExitDialog && exitDialog.isShowing());
        // positiveButton is the choice to stay: it closes the dialog and the screen keeps running.
        exitDialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(exitDialog.isShowing());
        assertFalse(a.isFinishing());
        // The first exit's miss started the interstitial's load; it has loaded by now.
        Dialog leaving = exit(a);
        // With an interstitial ready, exit first shows a loading dialog and finishes only after it
        // closes.
        assertTrue(leaving instanceof CustomProgressDialog && leaving.isShowing());
        assertFalse(a.isFinishing());
        idleFor(2000);
        assertFalse(leaving.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aLoadingDialogShownOverTheRectOneStaysUp() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdvManager.getInstance().loadInterstitialAdv(a);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rectLoading = ShadowDialog.getLatestDialog();
        assertTrue(rectLoading instanceof CustomProgressDialog && rectLoading.isShowing());
        // This opens a second loading dialog over the rect one while that one is still showing.
        AdvManager.getInstance().showInterstitialAdv(a, true);
        // The replaced dialog's dismiss callback arrives now and leaves the new one alone.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(rectLoading.isShowing());
        assertTrue(loading != rectLoading && loading.isShowing());
    }

    @Test
    public void withoutRepeatLoadingAReadyAdStaysAndTheExitAfterAShownAdLoadsTheNext() {
        // With repeat loading off, the second loadInterstitialAdv call below must leave the ad
        // that is already loaded in place.
        AdvManager.getInstance().init(RuntimeEnvironment.getApplication(), new AdvConfigure().setInterstitialRepeatLoadAllowed(false));
        noRate();
        MainActivity a = start();
        AdvManager.getInstance().loadInterstitialAdv(a);
        shadowOf(Looper.getMainLooper()).idle();
        AdvManager.getInstance().loadInterstitialAdv(a);
        assertTrue(AdvManager.getInstance().isInterstitialAdvLoaded());
        // The ready ad makes the exit go through the loading dialog, and the screen finishes after
        // 2000 ms.
        assertTrue(exit(a) instanceof CustomProgressDialog);
        idleFor(2000);
        assertTrue(a.isFinishing());
        // Next run of the screen: the first exit finds no ad and starts its load, the second shows it.
        MainActivity b = start();
        Dialog exitDialog = exit(b);
        assertTrue(exitDialog instanceof ExitDialog);
        exitDialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(exit(b) instanceof CustomProgressDialog);
    }

    @Test
    public void exitDialogConfirmLeaves() {
        noRate();
        MainActivity a = start();
        Dialog exitDialog = exit(a);
        // The exit dialog carries its own AdView as the first child of this container.
        assertTrue(((ViewGroup) exitDialog.findViewById(R.id.adv_container_layout_1)).getChildAt(0) instanceof AdView);
        // negativeButton is the confirm choice: it closes the dialog and finishes the screen.
        exitDialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(exitDialog.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withAdsOffExitGoesStraightOut() {
        noRate();
        // With ads off, the banner gets no child view and exit finishes the screen at once.
        AdvManager.getInstance().setAdvEnabled(false);
        MainActivity a = start();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adv_banner)).getChildCount());
        exit(a);
        assertTrue(a.isFinishing());
        // Every dialog shown during the test, loading dialogs included, must be closed by now.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void destroyClosesTheAdDialogs() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(2000);
        Dialog rect = ShadowDialog.getLatestDialog();
        assertTrue(rect instanceof RectDialog && rect.isShowing());
        // A full teardown must dismiss the open rect dialog, so no dialog outlives its screen.
        c.pause().stop().destroy();
        assertFalse(rect.isShowing());
    }

    @Test
    public void logSettingReachesLoge() {
        // Nothing is logged under this tag before init; right after an init with logging on, an
        // entry appears at error level.
        assertTrue(ShadowLog.getLogsForTag("RectModel").isEmpty());
        AdvManager.getInstance().init(RuntimeEnvironment.getApplication(), new AdvConfigure().setLogEnabled(true));
        assertFalse(ShadowLog.getLogsForTag("RectModel").isEmpty());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("RectModel").get(0).type);
    }
}
