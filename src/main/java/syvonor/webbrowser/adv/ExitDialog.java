/*
 * Shows a modal exit-confirmation dialog with a title, a message, a cancel button, a confirm
 * button and a supplied ad view, all set on a CustomLayout. The static field holds the dialog most
 * recently shown, so the static dismissAll and both button listeners can close it without a
 * reference. Confirming closes the dialog first and then runs the caller's follow-up Runnable.
 * Cancelling only closes the dialog.
 */
package syvonor.webbrowser.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import syvonor.webbrowser.R;

import com.google.android.gms.ads.AdView;

/**
 * 退出app对话框
 */
public class ExitDialog extends Dialog implements android.content.DialogInterface.OnDismissListener {

    /**
     * Cleared both by dismissAll and by onDismiss, so it is null after any close path.
     */
    private static ExitDialog mExitDialog;
    
    public ExitDialog(Context context, AdView adView, Runnable thenOperation) {
        super(context, R.style.adv_custom_dialog);

        CustomLayout customLayout = new CustomLayout(context);

        setContentView(customLayout);
        customLayout.setMessage(R.string.adv_exit_message);
        customLayout.setTitle(R.string.adv_exit_title);
        customLayout.setPositiveButton(R.string.adv_exit_cancel, new ExitCancelListener());
        customLayout
                .setNegativeButton(R.string.adv_exit_confirm, new ExitConfirmListener(thenOperation));
        customLayout.setAdView(adView);
        
        // Taps outside the dialog do not close it, so only the two buttons or the back key do.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }
    
    /**
     * Does nothing for a null or finishing activity, because a dialog cannot be attached to a
     * window that is going away.
     */
    public static void showExitDialog(Activity activity, AdView adView, Runnable thenOperation){
    	if(activity != null && !activity.isFinishing()){
	    	mExitDialog = new ExitDialog(activity, adView, thenOperation);
	    	mExitDialog.show();
    	}
    }
    
    /**
     * A failing dismiss is only logged, and the reference is still cleared.
     */
    public static void dismissAll(){
    	try{
	    	if(mExitDialog != null){
	    		mExitDialog.dismiss();
	    	}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	mExitDialog = null;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	mExitDialog = null;
    }

    class ExitCancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ExitDialog.dismissAll();
        }

    }

    class ExitConfirmListener implements View.OnClickListener {

        final Runnable thenOperation;

        ExitConfirmListener(Runnable thenOperator) {
            thenOperation = thenOperator;
        }

        @Override
        public void onClick(View v) {
        	// The dialog is dismissed before thenOperation runs, so the follow-up never runs with
        	// the dialog still on screen.
        	ExitDialog.dismissAll();
            thenOperation.run();
        }

    }

}
