/*
 * Backs a history list of String[] rows, showing element 1 as the title and element 0 as the URL,
 * with an optional radio button on each row for picking several entries. The checked state lives
 * in hashMap, keyed by the row position as a string, so it survives view recycling. The radio
 * listener and setPositionClick toggle the same entry, and getCheckedPositions reads the entries
 * back in ascending order. setShow and setPositionClick only change state that getView reads at
 * bind time, so the list must be redrawn afterwards to show the change. Because selection is keyed
 * by index, not by row content, it stops matching the rows once list is reordered or shortened.
 */
package syvonor.webbrowser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryShowAdapter extends BaseAdapter {
    private Context context;
    private List<String[]> list;
    /**
     * Read only in getView, where it decides between VISIBLE and GONE for every row's radio
     * button.
     */
    boolean ishow = false;
    private int mPosition;
    private List<Integer> checkList = new ArrayList<Integer>();
    /**
     * Maps a position string to its checked flag. A missing key counts as unchecked, and toggling
     * a missing key sets it to true.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();

    public HistoryShowAdapter(MainActivity context, List<String[]> list) {
        this.context = context;
        this.list = list;
        mPosition = -1;
    }
    void HistoryShowAdapter(Context context, List<String[]> list) {
        this.context = context;
        this.list = list;
        mPosition = -1;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryShowHolder historyShowHolder;
        // A layout is inflated only for a fresh row, so a recycled row keeps the night or day
        // layout it was first built with, while the icon below follows the current setting.
        if (convertView == null) {
            historyShowHolder = new HistoryShowHolder();
            if (Utils.getNight()) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.viewpager_list_item_night, null);
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.viewpager_list_item, null);
            }
            historyShowHolder.text = ((TextView) convertView.findViewById(R.id.text));
            historyShowHolder.icon = ((ImageView) convertView.findViewById(R.id.icon));
            historyShowHolder.url = ((TextView) convertView.findViewById(R.id.url));
            historyShowHolder.radioButton = ((RadioButton) convertView.findViewById(R.id.radio_btn));
            convertView.setTag(historyShowHolder);
        } else {
            historyShowHolder = (HistoryShowHolder) convertView.getTag();
        }
        // item[0] is the URL and item[1] the title, so an array with fewer than two elements
        // throws here.
        final String[] item = list.get(position);

        historyShowHolder.text.setText(item[1]);
        historyShowHolder.url.setText(item[0]);
        if (Utils.getNight()) {
            historyShowHolder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.earth_night));
        } else {
            historyShowHolder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.earth));
        }
        if (ishow) {
            historyShowHolder.radioButton.setVisibility(View.VISIBLE);
        } else {
            historyShowHolder.radioButton.setVisibility(View.GONE);
        }
        Log.i("changle-ppp1", position + "");
        Log.i("changle-ppp2", mPosition + "");
        // This is set on every bind, so a recycled button never keeps the checked state of the row
        // it showed before.
        if (hashMap.get("" + position) == null) {
            historyShowHolder.radioButton.setChecked(false);
        } else if (hashMap.get(position + "")) {
            historyShowHolder.radioButton.setChecked(true);
        } else {
            historyShowHolder.radioButton.setChecked(false);
        }
        // Each bind replaces the button's listener with one bound to this position and holder, so
        // a recycled button always toggles the row it currently shows.
        class RadioClickListener implements View.OnClickListener {
            final int position;
            final HistoryShowHolder holder;

            RadioClickListener(int position, HistoryShowHolder holder) {
                this.position = position;
                this.holder = holder;
            }
            @Override
            public void onClick(View view) {
                // The toggle runs null→true, true→false, false→true, and the button is updated
                // directly so no redraw is needed.
                if (hashMap.get("" + position) == null) {
                    hashMap.put("" + position, true);
                    holder.radioButton.setChecked(true);
                } else if (hashMap.get("" + position)) {
                    hashMap.put("" + position, false);
                    holder.radioButton.setChecked(false);
                } else {
                    hashMap.put("" + position, true);
                    holder.radioButton.setChecked(true);
                }
                Log.i("changle-hash", hashMap.get("" + position) + "");
            }
        }
        historyShowHolder.radioButton.setOnClickListener(new RadioClickListener(position, historyShowHolder));

        return convertView;
    }

    public void setShow(boolean itemShow) {
        ishow = itemShow;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
    /**
     * Same toggle as the radio listener, but without touching any view, e.g. for a whole-row
     * click; redraw the list to show it.
     */
    public void setPositionClick(int position){
        if (hashMap.get(""+position) == null) {
            hashMap.put("" + position, true);
        } else if (hashMap.get(""+position)) {
            hashMap.put("" + position, false);
        } else {
            hashMap.put("" + position, true);
        }
    }
    /**
     * Scans only 0..list.size()-1, so keys past the end are ignored; with 4 rows and
     * {"0":true,"2":false,"3":true} the result is [0, 3].
     */
    public List<Integer> getCheckedPositions() {
        List<Integer> delList = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (hashMap.get(""+i) != null && hashMap.get("" + i)) {
                delList.add(i);
            }
        }
        return delList;
    }
}
