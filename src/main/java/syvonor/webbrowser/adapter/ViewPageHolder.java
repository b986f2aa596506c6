/*
 * Plain container for one list row's title, icon, URL and radio button views.
 */
package syvonor.webbrowser.adapter;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class ViewPageHolder {
    TextView text;
    ImageView icon;
    TextView url;
    RadioButton radioButton;
}
