/*
 * Forwards a long press on a web page to MainActivity.onLongClick, whose result decides whether
 * the press is consumed.
 */
package syvonor.webbrowser.listener;

import android.view.View;

import syvonor.webbrowser.activities.MainActivity;

public class WebPageLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        return MainActivity.onLongClick();
    }
}
