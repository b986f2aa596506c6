package syvonor.webbrowser.appwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvonor.webbrowser.R;

/**
 * 显示应用墙图标的view
 * @deprecated
 */
@Deprecated
public class AppWallIconView extends RelativeLayout implements View.OnClickListener{
	/**
	 * Deprecated view showing the app-wall icon with a count; a click on the icon opens the wall.
	 */
	private TextView mAppNum;
	
	public AppWallIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AppWallIconView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.appwall_icon_view, this); // 加载布局
        mAppNum = (TextView) findViewById(R.id.tv_des_num);
        // Concatenating "" makes a string; setText(int) would treat the number as a resource id.
        mAppNum.setText(AppWallConfig.getTitleNum(context) + "");
        findViewById(R.id.iv_des_icon).setOnClickListener(this);
	}
	
	/**
	 * 设置应用个数
	 */
	public void setAppNum(int appNum) {
		if(mAppNum != null) {
			// Same conversion as in init, for the same reason.
			mAppNum.setText(appNum + "");
		}
	}

	/**
	 * 设置图标
	 */
	public void setImageResource(int resId) {

		((ImageView)findViewById(R.id.iv_des_icon)).setImageResource(resId);
	}
	
	/**
	 * 设置应用个数
	 */
	public void setAppNum(String appNum) {
		if(mAppNum != null && appNum != null) {
			mAppNum.setText(appNum);
		}
	}

	@Override
	public void onClick(View v) {
		// Throws ClassCastException unless the view was inflated with an Activity context.
		AppWallConfig.IntentActivity((Activity) getContext());
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Applied to the inflated root child, not to this layout itself. A background from the
		// layout file comes in the base constructor, before init inflates the child, so this layout
		// takes that one.
		if (findViewById(R.id.root) == null) {
			super.setBackgroundDrawable(background);
			return;
		}
		findViewById(R.id.root).setBackgroundDrawable(background);
	}
}
