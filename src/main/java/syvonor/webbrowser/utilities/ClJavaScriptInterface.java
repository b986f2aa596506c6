package syvonor.webbrowser.utilities;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class ClJavaScriptInterface {

    private Context activity;

    public ClJavaScriptInterface(Context activity) {
        this.activity = activity;
    }

    /**
     * Called from page JavaScript; shows a short toast.
     */
    @JavascriptInterface
    public void cl_callback() {
        Toast.makeText(activity, "JS回调完成", Toast.LENGTH_SHORT).show();
    }

}
