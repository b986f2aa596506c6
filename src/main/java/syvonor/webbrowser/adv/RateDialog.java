/*
 * Shows a rating dialog with five clickable stars, an exit button, an optional "no more tips"
 * checkbox and an optional ad view. Tapping any star clears the rate preference. Stars 0 to 2
 * highlight up to the tapped star and show a tip. Stars 3 and 4 open the store listing, close the
 * dialog and run thenOperation. The exit button closes the dialog and may show an exit
 * interstitial through AdvManager. If no interstitial is shown, it runs thenOperation itself.
 */
package syvonor.webbrowser.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import syvonor.webbrowser.R;

import com.google.android.gms.ads.AdView;

/**
 * 评分对话框
 */
public class RateDialog extends Dialog implements DialogInterface.OnDismissListener,
        View.OnClickListener {

    private static RateDialog mRateDialog;

    private Activity mActivity;
    private Runnable mThenOperation;

    private LinearLayout starContainer;
    private View mStarTip;
    private CheckBox mCheckBox;

    public RateDialog(Context context, AdView adView, Runnable thenOperation) {
        // The context must be an Activity, since mActivity is cast from it and later handed to
        // AdvManager.
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);

        mActivity = (Activity) context;
        mThenOperation = thenOperation;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.adv_rate_dialog);
        starContainer = (LinearLayout) findViewById(R.id.adv_rate_star_container);
        // Every child of the star container becomes clickable. onClick then maps the five known
        // star ids to indexes 0 to 4.
        for (int i = 0; i < starContainer.getChildCount(); i++) {
            View star = starContainer.getChildAt(i);
            star.setOnClickListener(this);
        }
        mStarTip = findViewById(R.id.adv_rate_star_tip);
        mCheckBox = (CheckBox) findViewById(R.id.adv_rate_checkbox);
        // Static flag read only at construction, so changing it affects only dialogs built
        // afterwards.
        if (!isShowRemindButton) {
            mCheckBox.setVisibility(View.INVISIBLE);
            findViewById(R.id.adv_rate_no_more_tips).setVisibility(View.INVISIBLE);
        }

        // With a null adView the ad container keeps the layout's own visibility.
        if (adView != null) {
            LinearLayout advContainer = (LinearLayout) findViewById(R.id.adv_container_layout);
            LinearLayout advContainer1 = (LinearLayout) advContainer
                    .findViewById(R.id.adv_container_layout_1);
            advContainer1.addView(adView);
            advContainer.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.adv_rate_exit).setOnClickListener(this);
        setOnDismissListener(this);
    }

    private void doRateOpration(Context context) {
        // Uses the market URI when the com.android.vending package is installed, and the web
        // listing otherwise.
        PackageInfo pkgInfo = this.getVendPackageInfo(context);
        // market:// needs the Play Store; without it fall back to the web page
        if (pkgInfo != null) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + context.getPackageName()));
            context.startActivity(rateIntent);
        } else {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + context.getPackageName()));
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(rateIntent);
        }
    }

    private PackageInfo getVendPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Returns null when the package is not installed.
            packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * Skips null or finishing activities, because the dialog needs a live window.
     */
    public static void showRateDialog(Activity activity, AdView adView, Runnable thenOperation) {
        if (activity != null && !activity.isFinishing()) {
            mRateDialog = new RateDialog(activity, adView, thenOperation);
            mRateDialog.show();
        }
    }

    /**
     * Exceptions from dismiss are only logged, and the static reference is cleared in every case.
     */
    public static void dismissAll() {
        try {
            if (mRateDialog != null) {
                mRateDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mRateDialog = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers closes that do not go through dismissAll, such as the back key.
        mRateDialog = null;
    }

    private void onStarSelected(int index) {
        // The flag is cleared for a low rating too, so any star tap counts as an answer.
        PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);

        // Example: tapping star 1 gives index 1, so children 0 and 1 are selected and the rest are
        // cleared.
        if (index < 3) {
            for (int i = 0; i < starContainer.getChildCount(); i++) {
                View star = starContainer.getChildAt(i);
                boolean isSelected = false;
                if (i <= index)
                    isSelected = true;
                star.setSelected(isSelected);
            }
            mStarTip.setVisibility(View.VISIBLE);
        } else {
            doRateOpration(getContext());
            dismissAll();
            mThenOperation.run();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.adv_rate_star_0 == id) {
            onStarSelected(0);
        } else if (R.id.adv_rate_star_1 == id) {
            onStarSelected(1);
        } else if (R.id.adv_rate_star_2 == id) {
            onStarSelected(2);
        } else if (R.id.adv_rate_star_3 == id) {
           onStarSelected(3);
        } else if (R.id.adv_rate_star_4 == id) {
           onStarSelected(4);
        } else if (R.id.adv_rate_exit == id) {
            // 不再提示
            dismissAll();
            // The checkbox is read after dismissAll. This still works because the dialog's views
            // stay in memory.
            if (mCheckBox.isChecked()) {
                PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
            }

            // Short-circuits: with exit ads disabled, no interstitial is attempted and
            // thenOperation runs directly below.
            boolean isExitAdShown = AdvManager.getInstance().getAdvConfigure()
                    .isShowExitAds()
                    && AdvManager.getInstance().showExitInterstitialAdv(mActivity, mThenOperation,
                            true);
            if (!isExitAdShown) {
                mThenOperation.run();
            }
        }
    }

    public static boolean isRateExtraButtonEnabled = true;
    public static boolean isShowRemindButton = true;
}
