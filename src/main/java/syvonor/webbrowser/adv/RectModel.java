/*
 * Keeps one preloaded medium-rectangle AdView and tracks its load state through a listener that
 * sets hasLoaded or requests a reload on failure. getAdRectView hands out the ready view, or null
 * if it is not ready yet, and in both cases asks load to start a fresh request. getAdRectViewAsync
 * instead builds a separate view each call, starts its request and returns it at once without
 * tracking its state. setAllowed(false) drops the held view and stops new loads.
 */
package syvonor.webbrowser.adv;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * 正方形广告model
 */
public class RectModel {

	private boolean isAllowed = true;
	private boolean hasLoaded = false;
	private boolean isNeedReloaded = true;

	private Context mContext;
	private AdView mView;
	private String mRectId;

	public RectModel(Context context, String rectId) {
		mRectId = rectId;
		mContext = context;
	}

	public void load() {
		CommenUtil.loge("RectModel", "load()");
		if (isAllowed && isNeedReloaded) {
			try {
				CommenUtil.loge("RectModel", "load() allowed");
				// Cleared first so that a second call made while a request is pending starts no
				// duplicate.
				isNeedReloaded = false;
				if (mView != null) {
					// The old view's listener is detached, so late callbacks from it cannot set
					// hasLoaded for the new request.
					mView.setAdListener(null);
					mView = null;
				}
				hasLoaded = false;

				mView = new AdView(mContext);
				mView.setAdUnitId(mRectId);
				mView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				mView.setAdListener(new LoadLoggingAdListener());
				mView.loadAd(adRequest);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public AdView getAdRectView() {
		AdView resultView = mView;
		// Forcing the flag means every call starts a new request, even while one is pending.
		// Example: the first call finds nothing loaded and returns null. Once onAdLoaded fires,
		// the next call returns that view and loads a replacement.
		isNeedReloaded = true;
		if (hasLoaded) {
			load();
		} else {
			load();
			// A view still loading is never returned.
			resultView = null;
		}
		return resultView;
	}

	public AdView getAdRectViewAsync() {
		AdView resultView = null;
		if (isAllowed) {
			try {
				AdView asyncView = new AdView(mContext);
				try {
					asyncView.setAdUnitId(mRectId);
					asyncView.setAdSize(AdSize.MEDIUM_RECTANGLE);
					AdRequest adRequest = new AdRequest.Builder().build();
					asyncView.loadAd(adRequest);
					resultView = asyncView;
				} catch (Exception ex) {
					// the created view is still returned when setup fails
					resultView = asyncView;
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return resultView;
	}

	public boolean isHasLoaded() {
		return hasLoaded;
	}

	/**
	 * Re-allowing does not reload by itself. The next load or getAdRectView call does.
	 */
	public void setAllowed(boolean isAllowed) {
		this.isAllowed = isAllowed;
		if (!isAllowed) {
			mView = null;
			hasLoaded = false;
		}
	}

	class LoadLoggingAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			CommenUtil.loge("RectModel", "onAdLoaded");
			hasLoaded = true;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			CommenUtil.loge("RectModel", "onAdFailedToLoad:errorCode="
					+ errorCode);
			// Lets the next load call start a new request after a failure.
			isNeedReloaded = true;
		}
	}
}
