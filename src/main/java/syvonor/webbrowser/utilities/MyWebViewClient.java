/*
 * Handles finished page loads: in night mode it recolors the page with injected JavaScript, then
 * reports the URL to MainActivity.pageFinished before the default handling.
 */
package syvonor.webbrowser.utilities;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import syvonor.webbrowser.activities.MainActivity;

/**
 * webView监听器
 *
 */
public class MyWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        if (Utils.getNight()) {
            // Defines le, which makes the document background black and gives every element blue
            // text on a black background; the second loadUrl calls it, so this definition must
            // load first.
            String js = "javascript:function le() {" +
                    "document.bgColor=\"#000000\";" +

                    "var fontColor = document.getElementsByTagName(\"*\");" +
                    "if(!fontColor) {" +
                    "return;" +
                    " }" +
                    "for(var i=0;i<fontColor.length;i++){" +
                    "fontColor[i].style.color=\"blue\";" +
                    "fontColor[i].style.backgroundColor=\"black\";}" +


                    "}";
            view.loadUrl(js);
            view.loadUrl("javascript:le()");

        }
        Log.i("changle-finish", url + "");
        MainActivity.pageFinished(view, url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
