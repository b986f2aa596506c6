package syvonor.webbrowser.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.canhwebview.CanhWebView;

/**
 * In full-screen mode, hides the address bar with slideUp while the page scrolls down and shows it
 * with slideDown while it scrolls up. It reads MainActivity.showFullScreen on each scroll, so the
 * menu's full-screen switch reaches tabs made before it.
 */
public class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

    public CustomGestureListener(CanhWebView webView, Context context, boolean showFullScreen) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View bar = MainActivity.uBar;
        if (!MainActivity.showFullScreen || bar == null) {
            return false;
        }
        if (distanceY > 0 && bar.getVisibility() == View.VISIBLE) {
            bar.startAnimation(MainActivity.slideUp);
            bar.setVisibility(View.GONE);
        } else if (distanceY < 0 && bar.getVisibility() != View.VISIBLE) {
            bar.setVisibility(View.VISIBLE);
            bar.startAnimation(MainActivity.slideDown);
        }
        return false;
    }
}
