package syvonor.webbrowser.appwall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import syvonor.webbrowser.R;

/**
 * A single cell: root of test_item/test_item_xl, holding appwall_item_image, appwall_item_name and
 * appwall_item_ad. Nothing turns switching on, so it shows its default icon and name and leaves
 * touches to its parent, the home grid.
 */
public class AppWallLayout extends LinearLayout {

	private boolean isSwitchEnabled = true;

	/**
	 * One of the AppWallAnimLayout MODE_* constants.
	 */
	private int switchMode = AppWallAnimLayout.MODE_COMMEN;

	public AppWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwitchEnabled(boolean enabled) {
		isSwitchEnabled = enabled;
	}

	public void setSwitchMode(int mode) {
		switchMode = mode;
	}

	public void setDefault(Drawable drawable, String name) {
		((ImageView) findViewById(R.id.appwall_item_image)).setImageDrawable(drawable);
		((TextView) findViewById(R.id.appwall_item_name)).setText(name);
	}
}
