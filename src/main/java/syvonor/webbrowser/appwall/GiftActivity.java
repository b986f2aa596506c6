/*
 * Shows every gift from the feed that is not installed in a ListView, and opens a gift's store
 * page when it is tapped. onCreate picks the night or day layout once from Utils.getNight, then
 * creates the adapter and binds it. onResume refills the adapter from AppWallData. Each lifecycle
 * callback runs the framework's method first and then calls the matching notifyActivity method on
 * the AppWallData singleton. A tap records the package as clicked only when skipToAppStore reports
 * that it started the store page.
 */
package syvonor.webbrowser.appwall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.appwall.image.AppWallImageLoader;
import syvonor.webbrowser.appwall.util.GiftUtils;
import syvonor.webbrowser.utilities.Utils;

/**
 * The gift screen: every gift not installed, with icon, title and details. A tap opens the gift's
 * store page and marks it clicked. Its lifecycle is passed on to the OnAppWallListeners.
 */
public class GiftActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Created in onCreate and refilled on each onResume; onItemClick maps list positions back to
	 * gifts through its getItem.
	 */
	private GiftAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen only here, so a night-mode change while this screen exists shows up
		// only after the screen is created again.
		setContentView(Utils.getNight() ? R.layout.activity_gift_night : R.layout.activity_gift);
		Utils.setStyle(findViewById(R.id.gift_title));
		adapter = new GiftAdapter(this);
		ListView list = (ListView) findViewById(R.id.gift_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppWallData.getInstance().notifyActivityStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each return, so a gift installed meanwhile has left.
		adapter.clear();
		// Clearing before addAll makes the list hold exactly this read; without the clear, every
		// resume would add the same gifts again.
		adapter.addAll(AppWallData.getInstance().getUninstalledData());
		AppWallData.getInstance().notifyActivityResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppWallData.getInstance().notifyActivityPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppWallData.getInstance().notifyActivityStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GiftEntity gift = adapter.getItem(position);
		// A click counts only when some app accepted the market: link; if none can open it, the
		// gift stays unclicked.
		if (GiftUtils.skipToAppStore(this, gift)) {
			AppWallData.getInstance().addClickedPackageName(gift.getPackageName());
		}
	}

	static class GiftAdapter extends ArrayAdapter<GiftEntity> {

		GiftAdapter(Context context) {
			// Resource 0 is never inflated, because getView below builds each row from
			// appwall_gift_item itself.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; its title, details and colours are all set again
			// below, so none of the previous gift's text stays.
			View row = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.appwall_gift_item, parent, false);
			GiftEntity gift = getItem(position);
			AppWallImageLoader.load((ImageView) row.findViewById(R.id.appwall_item_image), gift.getIconPath());
			TextView name = (TextView) row.findViewById(R.id.appwall_item_name);
			TextView details = (TextView) row.findViewById(R.id.appwall_details);
			name.setText(gift.getTitle());
			details.setText(gift.getDetails());
			// This is read for each row, so rows drawn after a night-mode change get the new
			// colour even though the layout does not change.
			int color = getContext().getResources().getColor(Utils.getNight() ? R.color.font_color_night : R.color.font_color);
			name.setTextColor(color);
			details.setTextColor(color);
			return row;
		}
	}
}
