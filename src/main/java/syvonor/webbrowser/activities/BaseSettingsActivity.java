/*
 * A settings screen that shows and edits browsing preferences kept through Utils and offers to
 * make this app the default browser. onCreate wires each row and checkbox, applying the saved
 * value before attaching its listener. onResume reads text size and search engine again, so their
 * labels reflect choices made in the screens this one opens. The static helpers use
 * PackageManager: getDefaultBrowserList collects browsers whose preferred filters cover http,
 * findPackageNameOfDefaultBrowser takes the first of them, and sendSetDefaultBrowserRequestIntent
 * clears every browser's preferences and registers MainActivity as the preferred one.
 */
package syvonor.webbrowser.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseSettingsActivity extends Activity{
	private ImageView back;
	private RelativeLayout title_layout;
	private RelativeLayout textSizeLayout;
	private RelativeLayout searchEngineLayout;
	private RelativeLayout privacyLayout; 
	private TextView textsize;
	private TextView searcheEngine;
	private CheckBox java_cb;
	private CheckBox window_cb;
	private CheckBox default_browser_cb;
	private CheckBox enable_flash_cb;
	private Context context;

	/**
	 * Shared across calls; each getDefaultBrowserList call overwrites it with every activity that
	 * resolves a browsable http view intent.
	 */
	private static List<ResolveInfo> browserList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if(Utils.getNight())
			setContentView(R.layout.base_setting_night);
		else
			setContentView(R.layout.base_setting);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		Utils.setStyle(title_layout);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new BackClickListener());
		textSizeLayout = (RelativeLayout) findViewById(R.id.text_size_layout);
		textsize = (TextView) findViewById(R.id.text_size);
		textSizeLayout.setOnClickListener(new TextSizeClickListener());
		searchEngineLayout = (RelativeLayout) findViewById(R.id.search_engine_layout);
		searcheEngine = (TextView) findViewById(R.id.search_engine);
		searchEngineLayout.setOnClickListener(new SearchEngineClickListener());
		privacyLayout = (RelativeLayout) findViewById(R.id.privacy_layout);
		privacyLayout.setOnClickListener(new PrivacyClickListener());
		java_cb = (CheckBox) findViewById(R.id.java_cb);
		Utils.ChangeCheckboxColor(this, java_cb);
		// Saved values are applied before each listener is attached, so setting the starting state
		// writes nothing back.
		java_cb.setChecked(Utils.getJava());
		java_cb.setOnCheckedChangeListener(new JavaCheckListener());
		window_cb = (CheckBox) findViewById(R.id.window_cb);
		Utils.ChangeCheckboxColor(this, window_cb);
		window_cb.setChecked(Utils.getWindow());
		window_cb.setOnCheckedChangeListener(new WindowCheckListener());
		enable_flash_cb = (CheckBox) findViewById(R.id.enable_flash_cb);
		Utils.ChangeCheckboxColor(this, enable_flash_cb);
		// Any positive stored flash value shows as ticked.
		enable_flash_cb.setChecked(Utils.getFlash()>0);
		enable_flash_cb.setOnCheckedChangeListener(new FlashCheckListener());
		default_browser_cb = (CheckBox) findViewById(R.id.default_browser_cb);
		Utils.ChangeCheckboxColor(this, default_browser_cb);
		// The box shows whether this app is the default browser; only a tick sends the set-default
		// request.
		default_browser_cb.setChecked(getPackageName().equals(BaseSettingsActivity.findPackageNameOfDefaultBrowser(context)));
		// The listener is attached only after the starting state is set, so opening this screen
		// never sends the set-default request.
		default_browser_cb.setOnCheckedChangeListener(new DefaultBrowserCheckListener());
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Labels are refreshed on every resume, so coming back from TextSizeActivity or
		// SearchEngineActivity shows the new choice. Codes run from 0 (largest) to 4 (smallest),
		// and a code outside 0..4 leaves the label as it was.
		if(textsize != null)
			switch(Utils.getTextSize())
			{
			case 0:
				textsize.setText(R.string.set_largest);
				break;
			case 1:
				textsize.setText(R.string.set_large);
				break;
			case 2:
				textsize.setText(R.string.set_normal);
				break;
			case 3:
				textsize.setText(R.string.set_small);
				break;
			case 4:
				textsize.setText(R.string.set_smallest);
				break;
			}
		// Codes 0 to 7 each map to one engine name; any other code leaves the label unchanged.
		if(searcheEngine != null)
			switch(Utils.getSearchEngine())
			{
			case 0: searcheEngine.setText("Google"); break;
			case 1: searcheEngine.setText("Bing"); break;
			case 2: searcheEngine.setText("Yahoo"); break;
			case 3: searcheEngine.setText("StartPage"); break;
			case 4: searcheEngine.setText("DuckDuckGo"); break;
			case 5: searcheEngine.setText("Baidu"); break;
			case 6: searcheEngine.setText("Yandex"); break;
			case 7: searcheEngine.setText("DuckDuckGo Lite"); break;
			}
	}
	/** 查找系统中默认的浏览器 */
	public static String findPackageNameOfDefaultBrowser(Context context) {
		// The loop body returns on its first pass, so the result is "" when the list is empty or
		// its first entry is null.
		ArrayList<ResolveInfo> defaultBrowserList = getDefaultBrowserList(context);
		for ( ResolveInfo defaultBrowser : defaultBrowserList ) {
			return( defaultBrowser != null ) ? defaultBrowser.activityInfo.packageName : "";	// 只取第1项
		}
		return "";
	}
	/** 返回系统默认的浏览器列表 */
	public static ArrayList getDefaultBrowserList(Context context) {
		// Collects, in query order, each activity that resolves a browsable http view and whose
		// package has a preferred filter with the http scheme and the browsable or default
		// category. A package with several such filters is added once per filter. Any exception
		// ends the scan and returns whatever was gathered so far.
		ArrayList defaultBrowserList = new ArrayList();

		PackageManager packageManager = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://bbs.liebao.cn"));
		try {
			browserList = packageManager.queryIntentActivities(intent, 0);
			if ( browserList != null ) {
				ArrayList<ComponentName> preferredActivities = new ArrayList<ComponentName>();
				ArrayList<IntentFilter> preferredFilters = new ArrayList<IntentFilter>();

				for ( ResolveInfo resolveInfo : browserList ) {
					// getPreferredActivities adds to the lists, so each package starts with them empty.
					preferredFilters.clear();
					preferredActivities.clear();
					packageManager.getPreferredActivities(preferredFilters, preferredActivities, resolveInfo.activityInfo.packageName);
				
					for ( IntentFilter intentFilter : preferredFilters ) {
						// Filters with neither category are skipped; of the rest, only those that
						// list the http scheme count.
						if(!intentFilter.hasCategory(Intent.CATEGORY_BROWSABLE)&&!intentFilter.hasCategory(Intent.CATEGORY_DEFAULT))
							continue;
						if ( intentFilter.hasDataScheme("http") ) {
							defaultBrowserList.add(resolveInfo);
						}
					}
				}
			}
		} catch ( Exception ex ) {}
		return defaultBrowserList;
	}
	/** 启动应用管理器，打开对应包名的详细信息页 */
	public static void startAppInfoForPackageName(Activity activity,String packagename, int requestCode) {
		// Opens the system app details page for packagename; the outcome comes back to the
		// activity's onActivityResult under requestCode.
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", packagename, null);
		intent.setData(uri);
		activity.startActivityForResult(intent, requestCode);  
	}
	/** 发起设置默认浏览器的标准请求 */
	public static void sendSetDefaultBrowserRequestIntent(Context context) {
		PackageManager packageManager = context.getPackageManager();

		String defaultCategory    = Intent.CATEGORY_DEFAULT;
		String browsableCategory  = Intent.CATEGORY_BROWSABLE;
		String viewAction         = Intent.ACTION_VIEW;

		// The preferred filter: the view action, the default and browsable categories, and the
		// http scheme.
		IntentFilter viewFilter = new IntentFilter(viewAction);
		viewFilter.addCategory(defaultCategory);
		viewFilter.addCategory(browsableCategory);
		viewFilter.addDataScheme("http");
		String packageName        = context.getPackageName();
		String thisActivityName   = MainActivity.class.getName();
		ComponentName thisActivity = new ComponentName(packageName, thisActivityName);
		Intent intent = new Intent(viewAction);
		intent.addCategory(browsableCategory);
		intent.addCategory(defaultCategory);
		intent.setDataAndType(Uri.parse("http://"), null);
		// Every activity that can open a browsable http view is found. Its package has its
		// preferred activities cleared, and it is added to set, the candidates the new preference
		// chooses among. Changing preferences of other packages can raise SecurityException, which
		// DefaultBrowserCheckListener catches.
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		int matchCount = resolveInfoList.size();

		ComponentName[] set = new ComponentName[matchCount];
		for ( int i = 0; i < matchCount; ++ i ) {
			ResolveInfo resolveInfo = resolveInfoList.get(i);
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			String activityPkg   = activityInfo.packageName;
			String activityClass = activityInfo.name;
			packageManager.clearPackagePreferredActivities(activityPkg);	// 重置浏览器默认设置

			set[i] = new ComponentName(activityPkg, activityClass);
		}
		// Registers the browser screen, MainActivity, as the preferred choice among set for http links.
		packageManager.addPreferredActivity(viewFilter, IntentFilter.MATCH_CATEGORY_SCHEME, set, thisActivity);
	}
	class BackClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			BaseSettingsActivity.this.finish();
		}
	}
	/**
	 * Text size and search engine labels are refreshed by onResume when this screen returns.
	 */
	class TextSizeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(BaseSettingsActivity.this,TextSizeActivity.class);
			startActivity(intent);
		}
	}
	class SearchEngineClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(BaseSettingsActivity.this,SearchEngineActivity.class);
			startActivity(intent);
		}
	}
	class PrivacyClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BaseSettingsActivity.this, PrivacyActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Each checkbox change is saved at once through Utils; there is no separate save step.
	 */
	class JavaCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Utils.setJava(isChecked);
		}
	}
	class WindowCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Utils.setWindow(isChecked);
		}
	}
	class FlashCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Utils.setFlash(isChecked?1:0);
			// The setting is stored as 1 straight away, then turned back off if the checked player
			// package is not installed.
			boolean isFlashInstalled = false;
			try
			{
				// A missing package throws NameNotFoundException and leaves isFlashInstalled false.
				isFlashInstalled =  getPackageManager().getApplicationInfo("com.adobe.flashplayer", 0)!=null;
			} catch (PackageManager.NameNotFoundException e)
			{
			}
			// Ticking without the player shows a warning and unticks the box. setChecked(false)
			// runs this listener again with isChecked false, which stores 0 and shows no dialog.
			// With the player installed on API levels above Jelly Bean MR1 (17), the setting stays
			// on but an unsupported warning is shown.
			if(!isFlashInstalled && isChecked) {
				Utils.createInformativeDialog(BaseSettingsActivity.this, getResources().getString(R.string.set_warning), getResources().getString(R.string.set_adobe_not_installed));
				buttonView.setChecked(false);
				Utils.setFlash(0);
			}
			else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isChecked)
				Utils.createInformativeDialog(BaseSettingsActivity.this, getResources().getString(R.string.set_warning), getResources().getString(R.string.set_adobe_unsupported));
		}
	}
	class DefaultBrowserCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only a tick sends the request; the box state itself is never saved. Where the
			// system refuses the request, the box goes back unticked.
			if(isChecked)
				try {
					BaseSettingsActivity.sendSetDefaultBrowserRequestIntent(context);
				} catch (SecurityException e) {
					// Unticking runs this listener again with false, which does nothing.
					buttonView.setChecked(false);
				}
		}
	}
}
