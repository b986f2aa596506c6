package syvonor.webbrowser.appwall.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import syvonor.webbrowser.R;
import syvonor.webbrowser.appwall.AppWallUrl;
import syvonor.webbrowser.appwall.GiftEntity;

/**
 * Feed address, feed fetching and parsing, the image cache's file names, the stored package-name
 * lists and the store page.
 */
public class GiftUtils {

	/**
	 * Set by AppWallData.init to the cache directory, ending with a slash.
	 */
	public static String IMAGE_CACHE_DIR;

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * The feed's address is the app setting appwall_feed_url.
	 */
	public static AppWallUrl parseAppWallUrl(Context context) {
		return new AppWallUrl(context.getString(R.string.appwall_feed_url));
	}

	/**
	 * Reads {@code <gift package title details icon picture/>} elements, in order. Icon and
	 * picture addresses may be relative to the feed's address. Null or broken text gives an empty
	 * list.
	 */
	public static List<GiftEntity> parseGiftXml(AppWallUrl url, String xml) {
		List<GiftEntity> list = new ArrayList<>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			URL base = new URL(url.xmlUrl);
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "gift".equals(parser.getName())) {
					GiftEntity gift = new GiftEntity(list.size(),
							parser.getAttributeValue(null, "package"),
							parser.getAttributeValue(null, "title"),
							parser.getAttributeValue(null, "details"),
							new URL(base, parser.getAttributeValue(null, "icon")).toString(),
							new URL(base, parser.getAttributeValue(null, "picture")).toString());
					gift.setIconLoaded(new File(getImagePath(gift.getIconPath())).exists());
					list.add(gift);
				}
			}
		} catch (Exception e) {
			list.clear();
		}
		return list;
	}

	/**
	 * Runs off the main thread. Null when the fetch fails.
	 */
	public static String loadGiftXmlFromNet(AppWallUrl url) {
		byte[] data = download(url.xmlUrl, TIMEOUT);
		return data == null ? null : new String(data, Charset.forName("UTF-8"));
	}

	/**
	 * The body of a GET, or null unless it answered 200 in full.
	 */
	public static byte[] download(String url, int timeout) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Splits the stored comma-separated names; null gives an empty list.
	 */
	public static Collection<String> parseClickedPackageNames(String names) {
		return TextUtils.isEmpty(names) ? new ArrayList<String>() : Arrays.asList(names.split(","));
	}

	public static String createClickedPackageNamesString(List<String> names) {
		return TextUtils.join(",", names);
	}

	public static boolean hasInstalled(PackageManager packageManager, String packageName) {
		try {
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The cached file of the image at this address.
	 */
	public static String getImagePath(String url) {
		return IMAGE_CACHE_DIR + Integer.toHexString(url.hashCode());
	}

	/**
	 * Opens the gift's store page; false when nothing can open it.
	 */
	public static boolean skipToAppStore(Context context, GiftEntity entity) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + entity.getPackageName())));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
