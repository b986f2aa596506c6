/*
 * Keeps the app wall's stored state in one private SharedPreferences file, reached through a
 * singleton created on first use. init must run before any other call, because every accessor uses
 * mPreferences, which is null until then. Each setter writes with commit, so the value is on disk
 * when the call returns on the calling thread. Show counts use one key per package, while the
 * clicked and updated package lists are each stored as a single string.
 */
package syvonor.webbrowser.appwall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored state of the app wall: the last feed text and its fetch time, the clicked and the
 * clicked-then-installed package names, and each gift's show count.
 */
public class AppWallPreferences {

    private static final String PREFERENCE_APPWALL = "preference_appwall";

    private static final String KEY_DATA = "appwall_data";
    private static final String KEY_CLICKED = "appwall_clicked";
    private static final String KEY_UPDATE = "appwall_update";
    private static final String KEY_LAST_UPDATE = "appwall_last_update";
    private static final String KEY_SHOW_COUNT = "appwall_show_count_";

    private static AppWallPreferences instance;

    private SharedPreferences mPreferences;

    private AppWallPreferences() {
    }

    public static AppWallPreferences getInstance() {
        // Created on the first call; the instance holds no Context until init gives it one.
        if (instance == null) {
            instance = new AppWallPreferences();
        }
        return instance;
    }

    /**
     * Must run before any getter or setter.
     */
    public void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; a second init just takes a new
        // handle to the same file.
        mPreferences = context.getSharedPreferences(PREFERENCE_APPWALL, Context.MODE_PRIVATE);
    }

    // null until a fetch succeeds
    public String getAppWallDataPreferenceValue() {
        return mPreferences.getString(KEY_DATA, null);
    }

    public void setAppWallDataPreferenceValue(String value) {
        // commit finishes the write before returning, so a getter called right afterwards sees the
        // new value.
        mPreferences.edit().putString(KEY_DATA, value).commit();
    }

    public String getClickedPackageNamesPreferenceValue() {
        // This is null when nothing has been clicked, and GiftUtils.parseClickedPackageNames turns
        // that into an empty list.
        return mPreferences.getString(KEY_CLICKED, null);
    }

    public void setClickedPackageNamesPreferenceValue(String value) {
        mPreferences.edit().putString(KEY_CLICKED, value).commit();
    }

    public String getUpdatePackageNamesPreferenceValue() {
        return mPreferences.getString(KEY_UPDATE, null);
    }

    public void setUpdatePackageNamesPreferenceValue(String value) {
        mPreferences.edit().putString(KEY_UPDATE, value).commit();
    }

    // 0 until a fetch succeeds, so the first check fetches
    public long getLastUpdatePreferenceValue() {
        return mPreferences.getLong(KEY_LAST_UPDATE, 0);
    }

    public void setLastUpdatePreferenceValue(long value) {
        mPreferences.edit().putLong(KEY_LAST_UPDATE, value).commit();
    }

    public int getGiftShowCountValue(String packageName) {
        // The key is the prefix followed by the package name, so package a.b uses
        // appwall_show_count_a.b; a package never shown reads 0.
        return mPreferences.getInt(KEY_SHOW_COUNT + packageName, 0);
    }

    public void setGiftShowCountValue(String packageName, int count) {
        mPreferences.edit().putInt(KEY_SHOW_COUNT + packageName, count).commit();
    }
}
