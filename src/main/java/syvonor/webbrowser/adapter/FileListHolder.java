/*
 * Plain container for one list row's views: a progress bar, three texts, a remove image, an icon
 * and a radio button. It has no behaviour of its own.
 */
package syvonor.webbrowser.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

class FileListHolder {
    ProgressBar progressBar;
    TextView text;
    TextView bottom_left_text;
    TextView bottom_right_text;
    ImageView remove;
    RadioButton radioButton;
    ImageView icon;
}
