/*
 * Tracks at most one loading dialog and one leaving dialog in two static references. Each show
 * method first closes both through dismissAll, builds a dialog that cannot be cancelled, using the
 * given layout, and shows it only when the activity is not finishing. The full-screen variants
 * fill the window with no dimming. dismissAll closes and clears both references, and onDismiss
 * sends any close of a tracked dialog back through it.
 */
package syvonor.webbrowser.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import syvonor.webbrowser.R;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {

	private static CustomProgressDialog mLoadingDialog;
	private static CustomProgressDialog mLeavingDialog;

	public CustomProgressDialog(Context context,int layoutId,boolean isFullScreen) {
		super(context, R.style.adv_custom_dialog);
		setContentView(layoutId);
		// Full-screen mode centres the window, makes it match the parent in both directions and
		// removes the dim behind it.
		if(isFullScreen){
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.dimAmount = 0f;
			this.getWindow().setAttributes(lp);
		}
		// Neither back nor a touch outside closes the dialog; only dismissAll or a direct dismiss
		// does.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnDismissListener(this);
	}

	public static void showLoadingDialog(Context context) {
		// Clearing both slots first leaves one live dialog per reference; when the activity is
		// finishing, the new dialog is still created and stored but not shown.
		dismissAll();
		mLoadingDialog = new CustomProgressDialog(context,R.layout.adv_progress_layout,true);
		if (context != null && !((Activity) context).isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public static void showSmallLoadingDialog(Context context) {
		dismissAll();
		mLoadingDialog = new CustomProgressDialog(context,R.layout.adv_progress_small_layout,false);
		if (context != null && !((Activity) context).isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public static void showLeavingDialog(Context context) {
		dismissAll();
		mLeavingDialog = new CustomProgressDialog(context,R.layout.adv_show_leave,true);
		if (context != null && !((Activity) context).isFinishing()) {
			mLeavingDialog.show();
		}
	}
	public static void showLeavingNoMsgDialog(Context context){
		dismissAll();
		mLeavingDialog = new CustomProgressDialog(context,R.layout.adv_show_leave_no_msg,true);
		if (context != null && !((Activity) context).isFinishing()) {
			mLeavingDialog.show();
		}
	}

	/**
	 * Each dismiss has its own try block, so an exception on the first does not skip the second,
	 * and both references are set to null either way.
	 */
	public static void dismissAll() {
		try {
			if (mLoadingDialog != null)
				mLoadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLoadingDialog = null;
		try {
			if (mLeavingDialog != null)
				mLeavingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLeavingDialog = null;
	}

	/**
	 * Closing either tracked dialog, by any path, also closes the other and clears both references.
	 * The callback comes later through the handler, so a dialog already replaced by a show closes
	 * nothing.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog == mLoadingDialog || dialog == mLeavingDialog)
			dismissAll();
	}

}
