package syvonor.webbrowser.adv;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * interstitial广告实体
 *
 */
public class InterstitialModel {

    /**
     * isAllowed gates all loading. hasLoaded is set only by LoadStateAdListener. isNeedReloaded
     * lets load() replace the current ad; it is cleared once a request is out, and set again when
     * the ad is handed out, dropped or fails to load. isRepeatLoadAllowed decides whether handing
     * out an ad starts the next load.
     */
    private boolean isAllowed = true;
    private boolean hasLoaded = false;
    private boolean isNeedReloaded = true;
    private boolean isRepeatLoadAllowed = false;

    private InterstitialAd mEntity;
    private String mInterstitialId;

    public InterstitialModel(String interstitialId) {
        mInterstitialId = interstitialId;
    }

    public void load(Activity activity) {
        if (isAllowed && isNeedReloaded) {
            try {
                // The old listener is detached so a late callback from the discarded ad cannot set
                // hasLoaded for the new one.
                if (mEntity != null) {
                    mEntity.setAdListener(null);
                    mEntity = null;
                }
                // Reset before the new request, so getInterstitialAd hands out nothing until this
                // ad reports loaded.
                hasLoaded = false;

                mEntity = new InterstitialAd(activity);
                mEntity.setAdUnitId(mInterstitialId);
                mEntity.loadAd(new AdRequest.Builder().build());
                mEntity.setAdListener(new LoadStateAdListener());
                // A pending or ready ad is kept until it is handed out or fails.
                isNeedReloaded = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public InterstitialAd getInterstitialAd(Activity activity) {
        // Captured before load() can replace mEntity, so the caller gets the ready ad.
        InterstitialAd interstitialAd = mEntity; // hanging the interstitialAd
        if (hasLoaded) {
            isNeedReloaded = true;
            // With repeat loading on, a fresh ad is requested at once. Otherwise the model drops
            // its reference and starts no request; the next call starts it.
            if (isRepeatLoadAllowed) {
                load(activity);
            } else {
                mEntity = null;
                hasLoaded = false;
            }
        } else {
            // An ad that is still loading or has failed is never handed out. The caller gets null
            // and a new request starts unless one is still loading.
            interstitialAd = null;
            load(activity);
        }
        return interstitialAd;
    }

    /**
     * Makes a separate ad on each call that does not touch mEntity or hasLoaded. The callback
     * fires only on a successful load, and a failed load reports nothing.
     */
    public void loadInterstitialAdAsync(Activity activity, CallBack callback) {
        if (isAllowed) {
            try {
                InterstitialAd asyncEntity = new InterstitialAd(activity);
                asyncEntity.setAdUnitId(mInterstitialId);
                asyncEntity.loadAd(new AdRequest.Builder().build());
                asyncEntity.setAdListener(new CallBackAdListener(callback, asyncEntity));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isHasLoaded() {
        return hasLoaded;
    }

    public void setAllowed(boolean isAllowed) {
        this.isAllowed = isAllowed;
        // Disallowing drops the held ad, so nothing is returned until the model is allowed and
        // loaded again.
        if (!isAllowed) {
            mEntity = null;
            hasLoaded = false;
            isNeedReloaded = true;
        }
    }

    public void setRepeatLoadAllowed(boolean isRepeatLoadAllowed) {
        this.isRepeatLoadAllowed = isRepeatLoadAllowed;
    }

    /**
     * Null-tolerant helper. Exceptions from the ad are printed, not thrown.
     */
    public static void setAdListener(InterstitialAd entity, AdListener listener) {
        if (entity != null) {
            try {
                entity.setAdListener(listener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void show(InterstitialAd entity) {
        if (entity != null) {
            try {
                entity.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // AdListener listener
    class LoadStateAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            hasLoaded = true;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            isNeedReloaded = true;
        }
    }

    // 异步加载使用
    class CallBackAdListener extends AdListener {
        final CallBack callBack;
        final InterstitialAd entity;

        CallBackAdListener(CallBack callBack, InterstitialAd entity) {
            this.callBack = callBack;
            this.entity = entity;
        }

        @Override
        public void onAdLoaded() {
            if (callBack != null) {
                callBack.onInterstitialLoaded(entity);
            }
        }

    }

    public interface CallBack {
        public abstract void onInterstitialLoaded(InterstitialAd interstitialAd);
    }

}
