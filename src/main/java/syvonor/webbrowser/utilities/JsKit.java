/*
 * Exposed to a WebView's JavaScript: the page passes a selected index as text, which is parsed and
 * handed to MainActivity.setUrl.
 */
package syvonor.webbrowser.utilities;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import syvonor.webbrowser.activities.MainActivity;

/**
 * js桥接类
 */
public class JsKit {
    private WebView webView;
    private MainActivity activity;
    private String[][] data;

    public JsKit(Context context, WebView webView, String[][] data) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) context;
        this.webView = webView;
        this.data = data;
    }

    /**
     * 返回js侧选中下标
     *
     * @param position
     */
    @JavascriptInterface
    public void setAndroidPosition(String position) {
        activity.setUrl(Integer.parseInt(position));
    }
}
