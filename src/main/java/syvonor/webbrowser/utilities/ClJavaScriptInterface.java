/*
 * Exposes a method that page JavaScript can call through a WebView bridge; each call shows a short
 * toast confirming the callback ran.
 */
package syvonor.webbrowser.utilities;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class ClJavaScriptInterface {

    private Context context;

    public ClJavaScriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void cl_callback() {
        Toast.makeText(context, "JS回调完成", Toast.LENGTH_SHORT).show();
    }

}
