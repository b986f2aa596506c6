/*
 * Turns error-level logging on or off for the whole package: loge writes through Log.e only after
 * setLogEnabled(true), which AdvManager.init sets from the config.
 */
package syvonor.webbrowser.adv;

import android.util.Log;

public class CommenUtil {
    private static boolean isLogEnabled =false;
    public static void loge(String tag,String log){
        if(isLogEnabled){
            Log.e(tag, log);
        }
    }
    public static void setLogEnabled(boolean isEnabled){
        isLogEnabled = isEnabled;
    }
}
