/*
 * Holds the title, URL, icon and checkbox views of one edit-list row.
 */
package syvonor.webbrowser.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class EditHolder {
    TextView text, url;
    ImageView icon;
    CheckBox checkBox;
}
