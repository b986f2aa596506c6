package syvonor.webbrowser.utilities;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import syvonor.webbrowser.activities.MainActivity;

/**
 * Applies the stored settings to a tab's WebSettings; run for each new tab and again on return
 * from the settings screens.
 */
@SuppressWarnings("deprecation")
public class WebViewSetting {
    public static void setWeb(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(Utils.getJava());
        settings.setJavaScriptCanOpenWindowsAutomatically(Utils.getWindow());
        // Plugins (Flash) exist up to API 17 only, as BaseSettingsActivity warns.
        if (ConstantDefinition.API <= Build.VERSION_CODES.JELLY_BEAN_MR1)
            settings.setPluginState(Utils.getFlash() > 0 ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF);
        // 0 largest ... 4 smallest; TextSize runs SMALLEST ... LARGEST.
        settings.setTextSize(WebSettings.TextSize.values()[4 - Utils.getTextSize()]);
        settings.setSavePassword(Utils.getPassWord());
        // getPic is true (the default) when pictures are shown, false in no-image mode.
        settings.setLoadsImagesAutomatically(Utils.getPic());
        settings.setGeolocationEnabled(MainActivity.DEVICE_HAS_GPS);
        CookieManager.getInstance().setAcceptCookie(Utils.getCookies());
    }
}
