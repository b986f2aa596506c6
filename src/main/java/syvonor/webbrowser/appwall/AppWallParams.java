package syvonor.webbrowser.appwall;

/**
 * Settings of the app wall, read by AppWallData. Nothing changes them, so these are what the app
 * runs with.
 */
public class AppWallParams {

	/**
	 * Whether the picture GiftShowEntity shows is fetched.
	 */
	public boolean isAdPictureCanLoaded() {
		return true;
	}

	public boolean isAutoSkip() {
		return false;
	}

	/**
	 * What the wall icon opens: 0 the gift screen, 1 AppWallDialog, other GiftShowEntity.
	 */
	public int getTarget() {
		return 1;
	}

	/**
	 * Times one gift is offered; a click sets its count to this.
	 */
	public int getMaxCount() {
		return 3;
	}

	/**
	 * Whether a gift is offered only while online.
	 */
	public boolean isNetEnabled() {
		return true;
	}

	/**
	 * Milliseconds between feed fetches.
	 */
	public long getUpdateInterval() {
		return 24 * 60 * 60 * 1000L;
	}

	public boolean isDownloadByClick() {
		return false;
	}
}
