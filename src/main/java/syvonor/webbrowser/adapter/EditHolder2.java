/*
 * Holds the child views of one row bound by EditListAdapter2.
 */
package syvonor.webbrowser.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class EditHolder2 {
    TextView text, url;
    ImageView icon;
    CheckBox checkBox;
}
