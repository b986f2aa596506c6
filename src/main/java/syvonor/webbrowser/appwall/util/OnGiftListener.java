package syvonor.webbrowser.appwall.util;

/**
 * Callbacks of a GiftShowEntity. Subclasses override the one they need.
 */
public class OnGiftListener {

	/**
	 * The shown gift was closed.
	 */
	public void onGiftClosed() {
	}

	/**
	 * The gift's picture is ready to show.
	 */
	public void onGiftLoaded() {
	}
}
