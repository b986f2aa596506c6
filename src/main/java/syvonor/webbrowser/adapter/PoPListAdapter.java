/*
 * Each close button forwards only its row position to the PopListCallBack set through setCallBack;
 * removal itself goes through removeTab, which trims this list and MainActivity.tabList at the
 * same index and then redraws. The current row takes its colours from Utils helpers, while other
 * rows are reset to fixed grey values on every bind, because a recycled row may carry either
 * style. Only the current row can show a live thumbnail, taken from the tab's drawing cache.
 */
package syvonor.webbrowser.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.canhwebview.CanhWebView;
import syvonor.webbrowser.utilities.Utils;

import java.util.List;

/**
 * Tab list with one row per CanhWebView in tabs. The row whose id equals MainActivity.currentId
 * gets the theme styling. Other rows use fixed grey styling.
 */
public class PoPListAdapter extends BaseAdapter {
    private MainActivity context;
    private CanhWebView currentTab;
    private MainActivity.PopListCallBack popListCallBack;
    private List<CanhWebView> tabs;
    private ListView listView;
    public PoPListAdapter(MainActivity mainActivity, ListView listView,
                          CanhWebView currentTab, List<CanhWebView> tabs) {
        this.context = mainActivity;
        this.currentTab = currentTab;
        this.tabs = tabs;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the WebView's view id, the same value that getView compares with
        // MainActivity.currentId.
        return this.tabs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.pop_list_item, null);
            holder.name = ((TextView) convertView.findViewById(R.id.pop_list_item_text));
            holder.imageView = ((ImageView) convertView.findViewById(R.id.pop_list_item_icon));
            holder.close = ((ImageView) convertView.findViewById(R.id.pop_list_item_close));
            holder.content = (RelativeLayout) convertView.findViewById(R.id.content);
            holder.icon_layout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            holder.title_line = (ImageView) convertView.findViewById(R.id.title_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if ((this.tabs != null) && (this.tabs.get(position) != null) && (MainActivity.currentId == this.tabs.get(position).getId())) {

            Utils.setStyleAndNight(holder.title_line);
            Utils.setStyleAndNight(holder.icon_layout);
            Utils.ChangeCloseImageColor(this.context, holder.close);
            Utils.setStyleforTextColorAndNight(this.context, holder.name);
            if (this.tabs != null && this.tabs.size() > position && this.tabs.get(position) != null) {

                if (this.tabs.get(position) != null) {
                    if (this.tabs.get(position).getTitle() != null && !(this.tabs.get(position).getTitle()
                            .equals(""))) {
                        holder.name.setText(this.tabs.get(position).getTitle());
                    } else {
                        holder.name.setText("about:blank");
                    }
                    // A null or zero-height drawing cache falls back to the white placeholder.
                    if (this.tabs.get(position).getDrawingCache() != null && this.tabs.get(position).getDrawingCache()
                            .getHeight() > 0) {
                        holder.imageView.setImageBitmap(this.tabs.get(position).getDrawingCache());
                    } else {
                        holder.imageView.setImageResource(R.drawable.tab_white);
                    }
                    // A tab titled exactly "New Tab" gets the no-picture image even when a
                    // thumbnail was set just above.
                    if ("New Tab".equals(this.tabs.get(position).getTitle())) {
                        holder.imageView.setImageResource(R.drawable.tab_nopic);
                    }

                }
                // The close listener is attached only when position is within tabs.
                holder.close.setOnClickListener(new CloseClickListener(position));
            }

        } else {
            holder.title_line.setBackgroundResource(R.color.tab_item);
            holder.icon_layout.setBackgroundResource(R.color.tab_item);
            holder.close.setImageDrawable(this.context.getResources().getDrawable(R.drawable.pop_list_item_close));
            holder.name.setTextColor(Color.parseColor("#999999"));

            // Non-current rows show the page title ("about:blank" when empty), as the current row
            // does, and the plain tab image.
            if (this.tabs.get(position) != null) {
                String title = this.tabs.get(position).getTitle();
                holder.name.setText(title != null && !title.equals("") ? title : "about:blank");
                holder.imageView.setImageResource(R.drawable.tab_white);
                if ("New Tab".equals(this.tabs.get(position).getTitle())) {
                    holder.imageView.setImageResource(R.drawable.tab_nopic);
                }
            }

            // Always attached, replacing any listener left from the position this recycled row
            // showed before.
            holder.close.setOnClickListener(new CloseClickListener(position));
        }
        return convertView;
    }

    public void setCallBack(MainActivity.PopListCallBack popListCallBack) {
        this.popListCallBack = popListCallBack;
    }

    /**
     * Holds the position from bind time, so the list must be redrawn after a removal (removeTab
     * does this) for the positions to match again.
     */
    class CloseClickListener implements View.OnClickListener {
        final int position;

        CloseClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Log.i("changle", position + "");
            // Throws NullPointerException if setCallBack was never called.
            popListCallBack.back(this.position, view);
        }
    }

    /**
     * Removes the entry from tabs and the tab at the same index in MainActivity.tabList, so
     * indices in both lists must line up. A position out of range in either list skips that list.
     * The popup-close flag reflects tabs after the removal.
     */
    public void removeTab(int position) {
        if (this.tabs.size() > position) {
            this.tabs.remove(position);
        }
        boolean isClosePopWindow = false;
        // Example: with one tab, removeTab(0) leaves size 0, so deleteTab receives true.
        if (this.tabs.size() <= 0) {
            isClosePopWindow = true;
        }
        if (MainActivity.tabList.size() > position) {
            this.context.deleteTab(MainActivity.tabList.get(position), isClosePopWindow);
        }
        // Every row rebinds, so the close listeners get the shifted positions.
        this.notifyDataSetChanged();
    }


    /**
     * Draws v into a new RGB_565 bitmap of its current size and returns null only for a null view;
     * isFavicon is not read. A view not yet laid out has zero size, which Bitmap.createBitmap
     * rejects.
     */
    public static Bitmap loadBitmapFromView(View v, boolean isFavicon) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(screenshot);
        v.draw(canvas);
        return screenshot;
    }

}
