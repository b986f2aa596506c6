/*
 * A popup that saves a name and an address either as a bookmark or as a home page item. The
 * constructor dims the activity window, inflates the day or night layout, fills both fields from
 * MainActivity.currentTab and sizes an inner PopupWindow from the screen. show() displays that
 * inner window and attaches the listener that undoes the dimming. The radio listener and the OK
 * listener share the type field: the radio group writes it and OK reads it to pick the branch.
 * Both branches pass the typed address through mosaicPath before handing it to MainActivity.
 */
package syvonor.webbrowser.View.draglistview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.utilities.Utils;

public class AddToPop extends PopupWindow{
	private EditText name;
	private EditText address;
	// 1 = add as bookmark, 2 = add to home page
	private int type;
	/**
	 * All showing and dismissing here goes through this inner window rather than through the
	 * PopupWindow base.
	 */
	private PopupWindow popupWindow;
	private View view;
	/**
	 * The screen size in pixels, captured in the constructor; show() compares the two values to
	 * tell portrait from landscape.
	 */
	private int width;
	private int height;
	private Activity activity;

	public AddToPop(MainActivity activity) {
		super(activity);
		this.activity = activity;
		// Dims the activity to 30% alpha. Only WindowAlphaResetListener undoes this, and show() is
		// what attaches it, so show() is expected to follow construction.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.alpha = 0.3f;
		activity.getWindow().setAttributes(params);
		if(Utils.getNight())
			view = LayoutInflater.from(activity).inflate(R.layout.add_to_pop_night, null);
		else
			view = LayoutInflater.from(activity).inflate(R.layout.add_to_pop, null);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		RadioButton radioBookmark = (RadioButton) view.findViewById(R.id.radio_bookmark);
		Utils.ChangeRadioBookmarkColor(activity, radioBookmark);
		RadioButton radioHome = (RadioButton) view.findViewById(R.id.radio_home);
		Utils.ChangeRadioHomeColor(activity, radioHome);
		Button close = (Button) view.findViewById(R.id.close);
		Button ok = (Button) view.findViewById(R.id.OK);
		LinearLayout title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
		Utils.setStyle(title_layout);
		name = (EditText) view.findViewById(R.id.name);
		Utils.ChangeEditTextColor(activity, name);
		address = (EditText) view.findViewById(R.id.address);
		Utils.ChangeEditTextColor(activity, address);
		// Fields are filled from the current tab unless there is no tab or its title is "New Tab";
		// in those cases both fields start empty.
		if(MainActivity.currentTab != null && !MainActivity.currentTab.getTitle().equals("New Tab"))
		{
			name.setText(MainActivity.currentTab.getTitle());
			address.setText(MainActivity.currentTab.getUrl());
		}
		// Checking the button before the listener is attached fires nothing, so type is set to 1
		// by hand to match.
		radioBookmark.setChecked(true);
		type = 1;
		radioGroup.setOnCheckedChangeListener(new RadioTypeChangeListener(radioBookmark));
		close.setOnClickListener(new CloseClickListener());
		ok.setOnClickListener(new OkClickListener(activity));
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// size is the shorter screen side. On a phone, 1080x1920 gives a popup 945 wide (1080*7/8)
		// and 1080 minus the status bar high. On a tablet size is halved, so 1600 becomes 800: the
		// width is 800*2*2/3 = 1066, and the height is 800 with a navigation bar, or
		// (int)(1.2*800) = 960 minus the status bar without one. The final true makes the popup
		// focusable so its text fields can take keyboard input.
		int size;
		if(width > height)
			size = height;
		else
			size = width;
		if(MainActivity.isPhone)	
			popupWindow = new PopupWindow(view, size*7/8, size - Utils.getStatusBarHeight(activity), true);
		else
		{
			size = size/2;
			if(MainActivity.checkDeviceHasNavigationBar(activity))
				popupWindow = new PopupWindow(view, size*2*2/3, size, true);
			else
				popupWindow = new PopupWindow(view, size*2*2/3, (int)(1.2*size) - Utils.getStatusBarHeight(activity), true);
		}
	}
	public void show()
	{
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// Portrait always centres the popup; in landscape, phones dock it at the bottom centre and
		// tablets keep it centred.
		if(height > width)
			popupWindow.showAtLocation(MainActivity.mainView, Gravity.CENTER, 0, 0);
		else
		{
			if(MainActivity.isPhone)
				popupWindow.showAtLocation(MainActivity.mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			else
				popupWindow.showAtLocation(MainActivity.mainView, Gravity.CENTER, 0, 0);
		}
		// Restores full alpha and clears the dim flag whenever the popup closes, whichever
		// listener closed it.
		popupWindow.setOnDismissListener(new WindowAlphaResetListener());
	}
	public void cl_dismiss()
	{
		popupWindow.dismiss();
	}
	/**
	 * Lowercases the input, strips every space, including inner ones, and adds a scheme where none
	 * is recognised. It returns {url, MainActivity.getParentUrl(url)}.
	 */
	public String[] mosaicPath(String inputText, String title)
	{
		String initPath;
		initPath = inputText.toLowerCase().replace(" ", "");
		String[] pathInfo = new String[2];
		boolean hasProtocol = false;
		boolean isIP = TextUtils.isDigitsOnly(initPath.replace(".", "")) && initPath.replace(".", "").length() >= 4;
		if(initPath.startsWith("ftp://") || initPath.startsWith("http://") || initPath.startsWith("file://") || initPath.startsWith("https://") || isIP)
			hasProtocol = true;
		if(initPath.startsWith("www."))
		{
			initPath = "http://" + initPath;
			hasProtocol = true;
		}
		else if(initPath.startsWith("ftp."))
		{
			initPath = "ftp://" + initPath;
			hasProtocol = true;
		}
		if(!hasProtocol)
			initPath = "http://" + initPath;
		pathInfo[0] = initPath;
		pathInfo[1] = MainActivity.getParentUrl(initPath);
		return pathInfo;
	}
	class WindowAlphaResetListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 1f;
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			activity.getWindow().setAttributes(params);
		}

	}
	class OkClickListener implements View.OnClickListener
	{
		final MainActivity activity;
		OkClickListener(MainActivity activity)
		{
			this.activity = activity;
		}
		@Override
		public void onClick(View v) 
		{				
			// An empty or whitespace-only name or address shows the input_null toast and closes
			// the popup rather than leaving it open for correction.
			if(name.getText().toString().equals("") || address.getText().toString().equals("") || name.getText().toString().trim().equals("") || address.getText().toString().trim().equals("") )
			{
				Toast.makeText(activity, activity.getResources().getString(R.string.input_null), Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
				return;
			}
			switch(type)
			{
			case 1:
				// Bookmarks keep the name as typed, untrimmed, and store only the normalised URL,
				// not the parent URL.
				MainActivity.setBookmark(name.getText().toString(), mosaicPath(address.getText().toString(), null)[0]);
				popupWindow.dismiss();
				break;
			case 2:
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				if(name.getText().toString().equals("") || address.getText().toString().equals("") || name.getText().toString().trim().equals("") || address.getText().toString().trim().equals(""))
				{
					Toast.makeText(activity, activity.getResources().getString(R.string.input_null), Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
					return;
				}
				String usrPath = address.getText().toString();
				if(usrPath == null || usrPath.equals("") || name.getText().toString().equals(""))
				{
					popupWindow.dismiss();
					return;
				}
				String[] pathInfo = mosaicPath(usrPath, 	null);
				boolean hasAdded = false;
				// If an entry in homePageItemPaths equals the normalised URL, nothing is added and
				// the popup just closes.
				for(String aPath : MainActivity.homePageItemPaths)
				{
					if(aPath.equals(pathInfo[0]))
					{
						hasAdded = true;
						break;
					}
				}
				if(!hasAdded)
				{
					// Home page items get the trimmed name together with both the normalised URL
					// and its parent URL.
					this.activity
					.addHomePageItem(name.getText().toString().trim(), pathInfo[0], pathInfo[1]);
					MainActivity.refreshHomePageItem();
					Toast.makeText(activity, activity.getResources().getString(R.string.add_home_success), Toast.LENGTH_SHORT)
					.show();
					popupWindow.dismiss();
				}
				else
					popupWindow.dismiss();
				break;
			}
		}
	}
	class CloseClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			popupWindow.dismiss();
		}
	}
	class RadioTypeChangeListener implements RadioGroup.OnCheckedChangeListener
	{
		final RadioButton radioBookmark;
		RadioTypeChangeListener(RadioButton radioBookmark)
		{
			this.radioBookmark = radioBookmark;
		}
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) 
		{
			// Any checked id other than the bookmark button's selects type 2.
			if(checkedId == radioBookmark.getId())
					type = 1;
			else
				type = 2;
		}
	}
}
