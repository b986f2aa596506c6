/*
 * Provides the browser's WebView. Each instance copies shared flags and the top bar and animations
 * from static fields on MainActivity. The constructor sets up drawing, caching and focus, then
 * applies the shared WebSettings. Every touch event goes to a gesture detector before the normal
 * WebView handling. The view is enabled only while its window is visible.
 */
package syvonor.webbrowser.canhwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.listener.CustomGestureListener;
import syvonor.webbrowser.utilities.ConstantDefinition;
import syvonor.webbrowser.utilities.WebViewSetting;

@SuppressWarnings("deprecation")
public final class CanhWebView extends WebView {

    public WebSettings settings;
    final static int API = ConstantDefinition.API;
    final View uBar = MainActivity.uBar;
    /**
     * Static, so the last view constructed sets it for every instance; it holds the application
     * context rather than the passed Context, so it does not keep an Activity alive.
     */
    static Context CONTEXT;
    final Animation slideUp = MainActivity.slideUp;
    final Animation slideDown = MainActivity.slideDown;
    final boolean DEVICE_HAS_GPS = MainActivity.DEVICE_HAS_GPS;
    /**
     * Static copy of MainActivity.defaultUserAgent, refreshed each time a view is constructed.
     */
    static String defaultUserAgent;
    private final GestureDetector mGestureDetector;
    /**
     * Static and public, so one value is shared by all instances; each constructor resets it from
     * MainActivity before the gesture listener gets it.
     */
    public static boolean showFullScreen;

    public CanhWebView(Context context) {

        super(context);

        defaultUserAgent = MainActivity.defaultUserAgent;
        showFullScreen = MainActivity.showFullScreen;
        CONTEXT = context.getApplicationContext();
        // Must be assigned before settingsInitialization runs, because that method passes this
        // field to WebViewSetting.setWeb.
        settings = this.getSettings();
        // The listener reads MainActivity.showFullScreen on each scroll, so later changes reach it.
        mGestureDetector = new GestureDetector(context, new CustomGestureListener(this, context, showFullScreen));
        browserInitialization(context);
        settingsInitialization(context);

    }

    public void browserInitialization(Context context) {


        this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.setAnimationCacheEnabled(false);
        this.setDrawingCacheEnabled(true);
        this.setBackgroundColor(context.getResources().getColor(android.R.color.white));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getRootView().setBackground(null);
        } else {
            this.getRootView().setBackgroundDrawable(null);
        }

        this.setWillNotCacheDrawing(false);
        // Drawing-cache calls like these are deprecated on newer platforms, which is why the class
        // suppresses deprecation warnings.
        this.setAlwaysDrawnWithCacheEnabled(true);

        this.setScrollbarFadingEnabled(true);

        this.setSaveEnabled(true);

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void settingsInitialization(Context context) {
        WebViewSetting.setWeb(context, settings);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Below Honeycomb a touch does not always focus the WebView, so focus is requested here to
        // let page inputs receive keystrokes.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB && !hasFocus()) {
            requestFocus();
        }
        // The detector's return value is ignored, so gestures are observed but never consume the
        // event; super still handles scrolling, links and selection.
        mGestureDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // 当webview的visibility属性改变时会调用此方法：
        // View.VISIBLE, View.INVISIBLE, View.GONE 0 4 8
        // Android 3.0之前没有setActivated这个方法，所以要用if判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // With View.VISIBLE this is true, so the view is activated and enabled; INVISIBLE or
            // GONE turns both off.
            setActivated(visibility == View.VISIBLE);
        }
        // 改变webview的setEnabled属性
        setEnabled(visibility == View.VISIBLE);
        super.onWindowVisibilityChanged(visibility);
    }

}
