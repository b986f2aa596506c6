/*
 * Stores two boolean ad flags in a private SharedPreferences file: whether this is the first
 * start, and whether the rate dialog may be shown. A single lazily created instance is shared, and
 * init must run before any getter or setter.
 */
package syvonor.webbrowser.adv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedpreference模型
 *
 */
public class PreferenceModel {

    private static final String PREFERENCE_ADVERTISEMENT = "preference_advertisement";
    
    private static final String PREFERENCE_KEY_ADV_FIRST_START = "preference_key_adv_first_start";
    private static final String PREFERENCE_KEY_ADV_RATE = "preference_key_adv_rate";

    private static PreferenceModel instance;

    private SharedPreferences mPreferences;

    private PreferenceModel() {
    }

    /**
     * Not synchronized, so it relies on being first called from one thread.
     */
    public static PreferenceModel getInstance() {
        if (instance == null) {
            instance = new PreferenceModel();
        }
        return instance;
    }

    public void init(Context context) {
        // Until this runs mPreferences is null, and every accessor below would throw a
        // NullPointerException.
        mPreferences = context.getSharedPreferences(PREFERENCE_ADVERTISEMENT, Context.MODE_PRIVATE);
    }

    // 第一次启动app
    public final boolean getFirstStartPreferenceValue() {
        // Returns true when the key has never been written.
        return mPreferences.getBoolean(PREFERENCE_KEY_ADV_FIRST_START, true);
    }

    public final void setFirstStartPreferenceValue(boolean value) {
        // commit writes synchronously, and its boolean result is ignored.
        mPreferences.edit().putBoolean(PREFERENCE_KEY_ADV_FIRST_START, value).commit();
    }

    public final boolean getCanShowRatePreferenceValue() {
        return mPreferences.getBoolean(PREFERENCE_KEY_ADV_RATE, true);
    }

    // 是否在退出时显示评分
    public final void setCanShowRatePreferenceValue(boolean value) {
        mPreferences.edit().putBoolean(PREFERENCE_KEY_ADV_RATE, value).commit();
    }

}
