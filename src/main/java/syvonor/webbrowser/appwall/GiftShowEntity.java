package syvonor.webbrowser.appwall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import syvonor.webbrowser.R;
import syvonor.webbrowser.appwall.image.AppWallImageLoader;
import syvonor.webbrowser.appwall.util.GiftUtils;
import syvonor.webbrowser.appwall.util.OnGiftListener;

/**
 * One gift shown by its picture. "Loaded" means the picture's file is cached; show needs an
 * Activity context.
 */
public class GiftShowEntity implements View.OnClickListener, DialogInterface.OnDismissListener {

	private final GiftEntity entity;
	private boolean hasLoaded;
	private boolean hasOpened;
	private OnGiftListener listener;
	private Dialog dialog;

	public GiftShowEntity(GiftEntity entity) {
		this.entity = entity;
		resetLoaded();
	}

	public GiftEntity getEntity() {
		return entity;
	}

	public boolean isHasLoaded() {
		return hasLoaded;
	}

	/**
	 * Tells the listener when the picture became ready.
	 */
	public void setLoaded(boolean loaded) {
		hasLoaded = loaded;
		if (loaded && listener != null) {
			listener.onGiftLoaded();
		}
	}

	/**
	 * Looks again whether the picture's file is cached.
	 */
	public void resetLoaded() {
		hasLoaded = new File(GiftUtils.getImagePath(entity.getPicturePath())).exists();
	}

	public void setOpened() {
		hasOpened = true;
	}

	public boolean isHasOpened() {
		return hasOpened;
	}

	public void setOnGiftListener(OnGiftListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the picture and counts the show. A tap on the picture opens the store page and marks
	 * the gift clicked; any way of closing tells the listener.
	 */
	public void show(Context context) {
		dialog = new Dialog(context, R.style.appwall_custom_dialog);
		dialog.setContentView(R.layout.appwall_gift_show);
		ImageView picture = (ImageView) dialog.findViewById(R.id.appwall_gift_picture);
		picture.setImageBitmap(AppWallImageLoader.load(entity.getPicturePath()));
		picture.setOnClickListener(this);
		dialog.findViewById(R.id.appwall_gift_close).setOnClickListener(this);
		dialog.setOnDismissListener(this);
		AppWallData.getInstance().setGiftShowCount(entity, entity.getShowCount() + 1);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.appwall_gift_picture) {
			AppWallData.getInstance().addClickedPackageName(entity.getPackageName());
			GiftUtils.skipToAppStore(v.getContext(), entity);
		}
		dialog.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface d) {
		if (listener != null) {
			listener.onGiftClosed();
		}
	}
}
