/*
 * Builds the content view for the package's dialogs by inflating adv_show_exit into itself. Each
 * setter finds its view by id, fills it and makes it visible, so any part left unset keeps the
 * layout's default visibility. setAdView moves an ad view out of any current parent into the inner
 * ad container and shows the ad area.
 */
package syvonor.webbrowser.adv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import syvonor.webbrowser.R;

import com.google.android.gms.ads.AdView;

public class CustomLayout extends LinearLayout{
	public CustomLayout(Context context) {
		super(context);
		inflate(context, R.layout.adv_show_exit, this);
	}

	public LinearLayout getAdvParent(){
		return (LinearLayout)findViewById(R.id.adbanner_exit);
	}

	public void setPositiveButton(int btnStringId,OnClickListener listener){
		Button btn = (Button)findViewById(R.id.positiveButton);
		btn.setOnClickListener(listener);
		btn.setText(btnStringId);
		btn.setVisibility(View.VISIBLE);
	}

	public void setExtraButton(int btnStringId,OnClickListener listener){
		Button btn = (Button)findViewById(R.id.extraButton);
		btn.setOnClickListener(listener);
		btn.setText(btnStringId);
		btn.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(int btnStringId,OnClickListener listener){
		Button btn = (Button)findViewById(R.id.negativeButton);
		btn.setOnClickListener(listener);
		btn.setText(btnStringId);
		btn.setVisibility(View.VISIBLE);
	}
	public void setTitle(int strId){
		TextView title = (TextView)findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(strId);
	}
	public void setMessage(int msgId){
		TextView message = (TextView)findViewById(R.id.dialogmessage);
		message.setText(msgId);
		message.setVisibility(View.VISIBLE);
	}
	public void setAdView(AdView adView){
		if(adView != null){
			// A view can have only one parent, and addView throws when the child already has one,
			// so the ad view is removed from any earlier dialog before it is added here.
			if(adView.getParent()!=null){
				((ViewGroup)adView.getParent()).removeView(adView);
			}
			LinearLayout advParent =  getAdvParent();
			advParent.setVisibility(View.VISIBLE);
			LinearLayout layout = (LinearLayout)advParent.findViewById(R.id.adv_container_layout_1);
			layout.addView(adView);
		}
	}
}
