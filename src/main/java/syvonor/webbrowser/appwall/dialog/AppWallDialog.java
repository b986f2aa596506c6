/*
 * Shows one promotional dialog for a gift entity, with its icon, title, details and two buttons. A
 * static field tracks the most recently shown dialog, so dismissAll can close it from anywhere;
 * the dismiss listener clears that field. Both buttons dismiss the dialog and call
 * AppWallConfig.skipGiftActivity. The enter button also tries to open the app store, and records
 * the package as clicked when that works. onStart sets the window width to a fraction of the
 * screen width, picked from the screen width in inches and the orientation.
 */
package syvonor.webbrowser.appwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.appwall.AppWallConfig;
import syvonor.webbrowser.appwall.AppWallData;
import syvonor.webbrowser.appwall.GiftEntity;
import syvonor.webbrowser.appwall.image.AppWallImageLoader;
import syvonor.webbrowser.appwall.util.GiftUtils;

public class AppWallDialog extends Dialog implements DialogInterface.OnDismissListener {

	/**
	 * Holds the dialog last shown through showDialog; dismissAll and onDismiss reset it to null,
	 * so null means no tracked dialog is open.
	 */
	private static AppWallDialog mAppWallDialog = null;

	public AppWallDialog(Context context, GiftEntity entity) {
		super(context, R.style.appwall_custom_dialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_appwall, null);

		ImageView iconView = (ImageView) view.findViewById(R.id.appwall_image);
		AppWallImageLoader.load(iconView, entity.getIconPath());

		TextView details = (TextView) view.findViewById(R.id.appwall_details);
		TextView nameText = (TextView) view.findViewById(R.id.appwall_name);
		nameText.setText(entity.getTitle());
		details.setText(entity.getDetails());

		View skipButton = view.findViewById(R.id.appwall_dialog_button1);
		skipButton.setOnClickListener(new SkipListener(context));

		View enterButton = view.findViewById(R.id.appwall_dialog_button2);
		enterButton.setOnClickListener(new AppStoreListener(context, entity));

		setContentView(view);
		// Registering itself means the static reference is cleared however the dialog closes, for
		// example by back press, not only through dismissAll.
		setOnDismissListener(this);
	}

	class SkipListener implements View.OnClickListener {
		final Context context;

		SkipListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			dismissAll();
			AppWallConfig.skipGiftActivity(context);
		}
	}

	class AppStoreListener implements View.OnClickListener {

		final Context context;
		final GiftEntity entity;

		AppStoreListener(Context context, GiftEntity entity) {

			this.context = context;
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			dismissAll();
			AppWallConfig.skipGiftActivity(context);
			// The package is recorded as clicked only when skipToAppStore reports success, so a
			// failed store launch leaves no record.
			if (GiftUtils.skipToAppStore(context, entity)) {
				AppWallData.getInstance().addClickedPackageName(
						entity.getPackageName());
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// The screen width in inches: 1080 px at 480 dpi gives 2.25.
		float scale = (float) outMetrics.widthPixels / outMetrics.densityDpi;
		int width = outMetrics.widthPixels;
		boolean portrait = true;
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			portrait = false;
		}
		// Bands by width in inches: up to 2.0 gives 0.9 portrait and keeps 0.7 landscape; up to
		// 2.25 gives 0.88 or 0.68; up to 3.75 gives 0.8 or 0.62; above 4.8 gives 0.6 or 0.5. For
		// example, 1080 px at 480 dpi is 2.25 in, so portrait gives 0.88 and a width of 950 px.
		float ratio = 0.7f;
		if (scale <= 2.0f) {
			if (portrait) {
				ratio = 0.9f;
			}
		} else if (scale <= 2.25f) {
			if (portrait) {
				ratio = 0.88f;
			} else {
				ratio = 0.68f;
			}
		} else if (scale <= 3.75f) {
			if (portrait) {
				ratio = 0.8f;
			} else {
				ratio = 0.62f;
			}

		} else if (scale > 4.8f) {
			if (portrait) {
				ratio = 0.6f;
			} else {
				ratio = 0.5f;
			}
		} else {
			// Reached for widths above 3.75 up to 4.8 inches, where portrait keeps the 0.7
			// default.
			if (!portrait) {
				ratio = 0.6f;
			}
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (width * ratio);
		// Only the width is scaled; the height follows the inflated layout.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.horizontalMargin = 0;
		params.dimAmount = 0.3f;
		getWindow().setAttributes(params);
	}

	public static void showDialog(Context context, GiftEntity entity) {
		if (context != null) {
			// Replaces the tracked reference with the new dialog; a null context shows nothing.
			mAppWallDialog = new AppWallDialog(context, entity);
			mAppWallDialog.show();
		}
	}

	public static void dismissAll() {
		if (mAppWallDialog != null) {
			mAppWallDialog.dismiss();
			mAppWallDialog = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Also runs after dismissAll's own dismiss call, where the field is already null, so
		// clearing it again has no effect.
		mAppWallDialog = null;
	}
}
