/*
 * Offers open, open in a new tab and delete for one item, identified by its position, and forwards
 * the choice to the owning MainActivity. Each button calls the matching dialog method on the
 * activity with the stored position, then dismisses. The delete button is hidden for positions 10
 * and 11.
 */
package syvonor.webbrowser.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.utilities.Utils;

public class LongPressDialog extends Dialog
        implements View.OnClickListener {

    private boolean isDelete = false;
    Button open;
    Button opennew;
    Button delete;


    private MainActivity activity;
    int position;

    /**
     * The context must be a MainActivity; position is passed unchanged to every activity callback.
     */
    public LongPressDialog (Context context, int themeResId, int position){
        super(context, themeResId);
        activity = (MainActivity) context;
        this.position = position;

   }

   /**
    * Position stays at its default 0 here, so the delete button shows and every action targets
    * position 0.
    */
   public LongPressDialog(Context context) {
       super(context);
       activity = (MainActivity) context;

   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getNight()) {
            setContentView(R.layout.longpressdialog);
        } else {
            setContentView(R.layout.longpressdialog);
        }
        open = (Button)findViewById(R.id.open);
        opennew = (Button)findViewById(R.id.open_new);
        delete = (Button)findViewById(R.id.delete);
        // For position 10 or 11 the delete button is removed from the layout, so dialogdelete
        // cannot be reached for those positions.
        if (position == 10 || position == 11){
            delete.setVisibility(View.GONE);
        }else {
            delete.setVisibility(View.VISIBLE);
        }
        open.setOnClickListener(this);
        opennew.setOnClickListener(this);
        delete.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.delete:
                activity.dialogdelete(position);
                dismiss();
                break;
            case R.id.open:
                activity.dialogloadurl(position);
                dismiss();
                break;
            case R.id.open_new:
                activity.dialognewtab(position);
                dismiss();
                break;

        }

    }
    public void setImage() {

    }

}
