/*
 * Confirms exiting, with a toggle that also clears history. Tapping the image flips isDelete and
 * redraws it through setImage. Close then calls clearHistory before exit_app when the toggle is
 * on, or exit_app alone when it is off. Cancel and close both reset isDelete to false, so a reused
 * dialog starts with the toggle off.
 */
package syvonor.webbrowser.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.utilities.Utils;

public class MyDialog extends Dialog
        implements View.OnClickListener {

    private TextView cancel;
    private TextView close;
    private ImageView image;
    /**
     * Starts false, so a new dialog shows the up image and close does not clear history.
     */
    private boolean isDelete = false;
    private MainActivity activity;

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (MainActivity) context;
    }

    public MyDialog(Context context) {
        super(context);
        // The context must be a MainActivity or this cast throws ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getNight()) {
            setContentView(R.layout.my_dialog_night);
        } else {
            setContentView(R.layout.my_dialog);
        }
        cancel = (TextView) findViewById(R.id.bottom_cancel);
        close = (TextView) findViewById(R.id.bottom_close);
        image = (ImageView) findViewById(R.id.content_image);
        cancel.setOnClickListener(this);
        close.setOnClickListener(this);
        image.setOnClickListener(this);
        // setImage runs once the image view is found, so the icon matches isDelete from the start;
        // before onCreate the image field is still null.
        setImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_image:
                isDelete = !isDelete;
                setImage();
                break;
            case R.id.bottom_cancel:
                isDelete = false;
                dismiss();
                break;
            case R.id.bottom_close:
                // The two branches differ only in the clearHistory call, which comes before
                // exit_app; both then dismiss.
                if (isDelete) {
                    activity.clearHistory();
                    activity.exit_app();
                    dismiss();
                } else {
                    activity.exit_app();
                    dismiss();
                }
                isDelete = false;
        }
    }

    /**
     * Four drawables cover the two states in day and night: isDelete true gives the down image,
     * false the up image.
     */
    public void setImage() {
        if (isDelete) {
            if (Utils.getNight()) {
                image.setImageDrawable(activity.getResources().getDrawable(R.drawable.dialog_down_night));
            } else {
                image.setImageDrawable(activity.getResources().getDrawable(R.drawable.dialog_down));
            }
        } else {
            if (Utils.getNight()) {
                image.setImageDrawable(activity.getResources().getDrawable(R.drawable.dialog_up_night));
            } else {
                image.setImageDrawable(activity.getResources().getDrawable(R.drawable.dialog_up));
            }
        }
    }
}
