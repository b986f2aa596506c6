/*
 * Shows a confirmation with a message and an optional title, in a day or night layout. The cancel
 * button dismisses the dialog itself. The close button instead gets the caller's listener, so
 * whatever it does, dismissing included, is up to the caller. The message, title and listener come
 * from the constructors and are applied only in onCreate.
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

public class DeleteDialog extends Dialog
        implements View.OnClickListener {

    private View.OnClickListener closeListener;
    private String text;
    private String title_text = null;
    private TextView title;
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
    public DeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    public DeleteDialog(Context context, String text, View.OnClickListener listener) {
        super(context, R.style.bottom_menu_dialog);
        activity = (Activity) context;
        this.text = text;
        closeListener = listener;
    }

    public DeleteDialog(Context context,String title, String text, View.OnClickListener listener) {
        super(context, R.style.bottom_menu_dialog);
        activity = (Activity) context;
        this.text = text;
        closeListener = listener;
        this.title_text = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getNight()) {
            setContentView(R.layout.delete_dialog_night);
        } else {
            setContentView(R.layout.delete_dialog);
        }
        Utils.setStyle(findViewById(R.id.content));
        cancel = (TextView) findViewById(R.id.bottom_cancel);
        close = (TextView) findViewById(R.id.bottom_close);
        textView = (TextView) findViewById(R.id.center_text);
        title = (TextView) findViewById(R.id.content_text);
        textView.setText(text);
        // Without a title the title view keeps whatever text the layout gives it.
        if(title_text != null){
            title.setText(title_text);
        }
        cancel.setOnClickListener(this);
        close.setOnClickListener(closeListener);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel id is handled here, because clicks on close go straight to
        // closeListener.
        switch (v.getId()) {
            case R.id.bottom_cancel:
                dismiss();
                break;
        }
    }



}
