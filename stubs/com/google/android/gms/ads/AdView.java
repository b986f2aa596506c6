// Stand-in for the Google Mobile Ads SDK (an ad service the registries here don't serve): no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A plain grey box with the word "Ad"; a load reports onAdLoaded on the main thread. */
public class AdView extends TextView {
    private AdListener listener;
    private AdSize size = AdSize.SMART_BANNER;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) { }

    public void setAdSize(AdSize adSize) {
        size = adSize;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = size.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (size.width * density);
        setMeasuredDimension(width, (int) (size.height * density));
    }
}
