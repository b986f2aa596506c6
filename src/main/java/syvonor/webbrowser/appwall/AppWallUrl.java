package syvonor.webbrowser.appwall;

/**
 * Address of the gift feed. Icon and picture addresses in the feed are resolved against it.
 */
public class AppWallUrl {

	public final String xmlUrl;

	public AppWallUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}
}
