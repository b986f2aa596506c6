/*
 * Loads a bottom banner into a container the caller supplies. Each call builds a new smart-size
 * AdView with the stored unit id, adds it to the parent and requests an ad. AdvManager sets the
 * allowed flag, and when it is off or the parent is null nothing happens. BannerAdListener makes
 * the parent visible on load and passes load and failure events to an optional caller listener.
 */
package syvonor.webbrowser.adv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * 底部广告
 */
public class BannerModel {

    private String mBannerId;
    private boolean isAllowed = true;
    private Context mContext;
    public BannerModel(Context context, String bannerId){
        mBannerId = bannerId;
        mContext = context;
    }
    public void loadBannerAD(ViewGroup adParent,AdListener adListener){
        CommenUtil.loge("AdvManager", "loadBannerAD");
        // A null parent, such as one from a failed id lookup in AdvManager, is skipped the same
        // way as a banner that is not allowed.
        if(!isAllowed || adParent == null){
            CommenUtil.loge("AdvManager", "loadBannerAD-->isAllowed=false");
            return;
        }
        // Any exception while building or requesting is printed and swallowed, so a banner failure
        // never reaches the caller.
        try{
            CommenUtil.loge("AdvManager", "loadBannerAD-->isAllowed=true");
            adParent.setVisibility(View.VISIBLE);
            final AdView adView	= new AdView(mContext);
            adView.setAdUnitId(mBannerId);
            adView.setAdSize(AdSize.SMART_BANNER);
            adParent.addView(adView);

            AdRequest adRequest	= new AdRequest.Builder
                    ().build();
            // The listener is attached before loadAd, so the result of this request is reported
            // through it.
            adView.setAdListener(new BannerAdListener(adParent, adListener));
            adView.loadAd(adRequest);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void setAllowed(boolean isAllowed){
        this.isAllowed = isAllowed;
    }
    class BannerAdListener extends AdListener {
        final ViewGroup adParent;
        final AdListener adListener;

        public BannerAdListener(ViewGroup adParent, AdListener adListener) {
            this.adParent = adParent;
            this.adListener = adListener;
        }

        @Override
        public void onAdLoaded() {
            adParent.setVisibility(View.VISIBLE);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A failure is only logged and forwarded; the parent keeps the visibility set before
            // the request.
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode);
            }
            CommenUtil.loge("AdvManager", "loadBannerAD-->onAdFailedToLoad:" + errorCode);
        }
    }
}
