/*
 * Start-up work that Android runs once per process before any activity starts: it sets up the
 * shared preferences wrapper, starts crash logging, then configures the advert manager and the app
 * wall.
 */
package syvonor.webbrowser.activities;

import android.app.Application;

import syvonor.webbrowser.adv.AdvConfigure;
import syvonor.webbrowser.adv.AdvManager;
import syvonor.webbrowser.appwall.AppWallConfig;
import syvonor.webbrowser.appwall.AppWallData;
import syvonor.webbrowser.appwall.AppWallParams;
import syvonor.webbrowser.utilities.CrashHandler;
import syvonor.webbrowser.utilities.Utils;

public class App extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        Utils.sharedPreferences_init(this);
        // Uncaught exceptions are written to <external storage>/<package>/error/ from the start.
        CrashHandler.getInstance().start(getPackageName());

        // Each AdvConfigure setter returns the object it was called on, so the chain hands init
        // one fully set configuration.
        AdvManager.getInstance().init(getApplicationContext(), new AdvConfigure()
                .setAdvEnabled(true)
                .setShowRemindButton(false)
                .setRateProbability(1f)
                .setStartAdvRepeatEnabled(true)
                .setInterstitialFirstShow(true)
                .setInterstitialRepeatLoadAllowed(true)
                .setInterstitialFirstRepeatLoadAllowed(true)
                .setRectFirstShow(true)
                .setShowExitAds(false)
                .setAwaysShowEnterAdv(true)
        );

        // The app wall fetches its gifts and watches installs from the start.
        AppWallConfig.init(this, new AppWallParams());
        // Receiver registration comes after AppWallConfig.init, once the app wall has its
        // parameters.
        AppWallData.getInstance().registReceiver();
    }
}
