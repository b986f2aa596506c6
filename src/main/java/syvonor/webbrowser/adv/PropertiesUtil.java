/*
 * Reads the rect, banner and interstitial ad unit ids, in that order, from an asset properties
 * file into a three-element array.
 */
package syvonor.webbrowser.adv;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

    public static final String[] loadAdvId(Context ctx) {
        String[] advId = new String[3];
        Properties props = new Properties();
        try (InputStream in = ctx.getAssets().open("AdvertisementConfigure.properties")) {
            props.load(in);
            advId[0] = props.getProperty("adv_rect_id", "");
            advId[1] = props.getProperty("adv_banner_id", "");
            advId[2] = props.getProperty("adv_interstitial_id", "ca-app-pub-0000000000000000/0000000000");
        } catch (Exception ex) {
            ex.printStackTrace();
            advId[0] = "";
            advId[1] = "";
            advId[2] = "";
        }
        return advId;
    }

}
