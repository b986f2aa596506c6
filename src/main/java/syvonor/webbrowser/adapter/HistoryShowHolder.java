/*
 * Row views that HistoryShowAdapter keeps in each row's tag, so it can rebind without looking them
 * up again.
 */
package syvonor.webbrowser.adapter;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class HistoryShowHolder {
    ImageView icon;
    TextView text;
    TextView url;
    RadioButton radioButton;
}
