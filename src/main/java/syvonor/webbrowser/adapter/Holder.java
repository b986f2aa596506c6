/*
 * Views of one tab row; PoPListAdapter keeps this holder in the row's tag and restyles these views
 * on every bind.
 */
package syvonor.webbrowser.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class Holder {
    TextView name;
    ImageView imageView;
    ImageView close;
    RelativeLayout content;
    RelativeLayout icon_layout;
    ImageView title_line;
}
