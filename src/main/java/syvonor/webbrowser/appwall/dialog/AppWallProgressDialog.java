/*
 * Builds a full-screen, untitled dialog with a transparent background around the progress layout,
 * which the user cannot cancel. FLAG_DIM_BEHIND is set but with a dim amount of zero, so content
 * behind stays fully visible while the window still covers it.
 */
package syvonor.webbrowser.appwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import syvonor.webbrowser.R;

public class AppWallProgressDialog extends Dialog {

	public AppWallProgressDialog(Context context) {
		super(context);
		// requestFeature has to come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.appwall_dialog_progress, null);
		setContentView(view);
		LayoutParams p = getWindow().getAttributes();
		p.width = LayoutParams.MATCH_PARENT;
		p.height = LayoutParams.MATCH_PARENT;
		p.gravity = Gravity.CENTER;
		p.flags |= LayoutParams.FLAG_DIM_BEHIND;
		p.dimAmount = 0;
		getWindow().setAttributes(p);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Neither back nor an outside touch closes it, so the caller must dismiss it explicitly.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

}
