/*
 * Shows a single message with cancel and close buttons, in a day or night layout. Cancel dismisses
 * this dialog. Close is wired to the listener passed by the caller, which decides what closing
 * does. The text and listener are held from construction and applied in onCreate.
 */
package syvonor.webbrowser.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.utilities.Utils;

public class MyTextDialog extends Dialog
        implements View.OnClickListener {

    private View.OnClickListener closeListener;
    private String text;
    private TextView cancel;
    private TextView close;
    private TextView textView;
    private ImageView image;
    private boolean isDelete = false;
    private Activity activity;

    /**
     * Leaves the text and close listener null, so the message view and close button get nothing
     * from this dialog.
     */
    public MyTextDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
    }

    /**
     * Fixes the theme to bottom_menu_dialog; the context must be an Activity or the cast throws
     * ClassCastException.
     */
    public MyTextDialog(Context context, String text, View.OnClickListener listener) {
        super(context, R.style.bottom_menu_dialog);
        activity = (Activity) context;
        this.text = text;
        closeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getNight()) {
            setContentView(R.layout.my_text_dialog_night);
        } else {
            setContentView(R.layout.my_text_dialog);
        }
        cancel = (TextView) findViewById(R.id.bottom_cancel);
        close = (TextView) findViewById(R.id.bottom_close);
        textView = (TextView) findViewById(R.id.content_text);
        // The text is applied only here, so it has to be passed to the constructor before the
        // dialog is first shown.
        textView.setText(text);
        cancel.setOnClickListener(this);
        close.setOnClickListener(closeListener);
    }

    @Override
    public void onClick(View v) {
        // Only cancel is handled, because the close button's clicks go to closeListener.
        switch (v.getId()) {
            case R.id.bottom_cancel:
                dismiss();
                break;
        }
    }
}
