/*
 * Shows a medium-rectangle ad inside a modal dialog with a close button. setAdView moves the given
 * AdView out of any current parent into the dialog's container. It also replaces the view's ad
 * listener, so opening the ad closes the dialog. A static reference to the last shown dialog lets
 * dismissAll close it from anywhere.
 */
package syvonor.webbrowser.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import syvonor.webbrowser.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * 正方形广告对话框
 */
public class RectDialog extends Dialog implements android.content.DialogInterface.OnDismissListener {

	private static RectDialog mRectDialog;
	
    private ViewGroup mContainer;

    public RectDialog(Context context) {
        super(context, R.style.adv_custom_dialog);

        setContentView(R.layout.adv_show_dialog);
        mContainer = (ViewGroup) findViewById(R.id.rect_container);
        findViewById(R.id.cancel).setOnClickListener(new CloseClickListener());
        setOnDismissListener(this);
    }

    public void setAdView(AdView adView) {
        // A view can have only one parent, so the AdView is detached before addView, which would
        // otherwise throw.
        if(adView.getParent() != null)
            ((ViewGroup)adView.getParent()).removeView(adView);
        if (mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        mContainer.addView(adView);
        // Replaces any listener the view already had, including one set by RectModel.
        adView.setAdListener(new OpenDismissAdListener());
    }

    /**
     * The dialog is created and shown only for a live activity, and setAdView runs before show.
     */
    public static void showRectDialog(Activity activity, AdView adView){
    	if(activity != null && !activity.isFinishing()){
    		mRectDialog = new RectDialog(activity);
    		mRectDialog.setAdView(adView);
    		mRectDialog.show();
    	}
    	
    }
    
    public static void dismissAll(){
    	try {
	    	if(mRectDialog != null){
	    		mRectDialog.dismiss();
	    	}
    	} catch (Exception ex) {
    		ex.printStackTrace();
		}
    	// Cleared even if dismiss threw.
    	mRectDialog = null;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	mRectDialog = null;
    }
    
    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        	RectDialog.dismissAll();
        }

    }

    class OpenDismissAdListener extends AdListener {
        @Override
        public void onAdOpened() {
        	// Opening the ad, such as by a user tap, closes the dialog through the static
        	// reference.
        	RectDialog.dismissAll();
        }
    }

}
