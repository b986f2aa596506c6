/*
 * Binds a list of page entries to rows that show a title, an address and an icon, plus an optional
 * radio button for picking several rows at once. Checked state lives in a map keyed by row
 * position. setPositionClick or a row's own click listener toggles it, getCheckedPositions reads
 * it back and setClose wipes it. The night flag from Utils picks both the row layout and the icon.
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

public class ViewPageListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each element is a String[][] whose [0][0] cell fills the title and [0][1] cell fills the
     * address.
     */
    private List<String[][]> list;
    /**
     * Starts at -1; setPosition stores it, and getView only writes it to the log.
     */
    private int mPosition;
    /**
     * Read on every bind, so a change from setShow shows only on rows bound afterwards.
     */
    boolean ishow=false;

    private List<Integer> checkList = new ArrayList<>();

    // checked state of each item, keyed by its position as a string
    private HashMap<String, Boolean> hashMap = new HashMap<>();

    public ViewPageListAdapter(MainActivity browserActivity, List<String[][]> list) {
        this.context = browserActivity;
        this.list = list;
        mPosition = -1;
    }

    void ViewPageAdapter(Context context, List<String[][]> list) {
        this.context = context;
        this.list = list;
        mPosition = -1;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewPageHolder holder = null;
        // The night layout is chosen only when a row is first inflated; a recycled row keeps its
        // layout, while the icon below is picked again on each bind.
        if (null == convertView) {
            holder = new ViewPageHolder();
            if (Utils.getNight()){
                convertView = LayoutInflater.from(context).inflate(R.layout.viewpager_list_item_night, null);
            }else {
               convertView = LayoutInflater.from(context).inflate(R.layout.viewpager_list_item, null);
            }
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.url = (TextView) convertView.findViewById(R.id.url);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewPageHolder) convertView.getTag();
        }

        final String[][] item = list.get(position);
        holder.text.setText(item[0][0]);
        holder.url.setText(item[0][1]);
        if (Utils.getNight()){

            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.earth_night));
        }else {
           holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.earth));
        }

        if (ishow) holder.radioButton.setVisibility(View.VISIBLE);
        else
            holder.radioButton.setVisibility(View.GONE);

        Log.i("changle-ppp1", position+"");
        Log.i("changle-ppp2", mPosition+"");
            // A recycled row still carries the previous row's checked state, so it is set here on
            // every bind: a missing entry and false both mean unchecked.
            if(hashMap.get(position+"")==null)
                holder.radioButton.setChecked(false);
            else if (hashMap.get(position+"")){
                holder.radioButton.setChecked(true);
            }else {
                holder.radioButton.setChecked(false);
            }
        // A new listener is attached on each bind so the captured position matches the row now
        // shown.
        holder.radioButton.setOnClickListener(new RadioClickListener(position, holder));
        return convertView;
    }

    public void setShow(boolean ishow){
        this.ishow = ishow;
    }

    public void setPosition(int position){
        mPosition = position;
    }

    /**
     * Toggle with three states: no entry becomes true, true becomes false and false becomes true.
     * Two calls on position 2 leave "2" mapped to false. No row is redrawn here.
     */
    public void setPositionClick(int position){
        if (hashMap.get(position+"")==null)
            hashMap.put(position+"",true);
        else if (hashMap.get(position+"")){
            hashMap.put(position+"",false);
        }else {
            hashMap.put(position+"",true);
        }
    }

    /**
     * Replaces the map, so every row reads as unchecked on its next bind.
     */
    public void setClose(){
        hashMap = new HashMap<>();

    }

    /**
     * Walks indices 0 to size-1, so the result is ascending and keys at or past the list size are
     * ignored. With {"1":true,"3":false} and four items it returns [1].
     */
    public List<Integer> getCheckedPositions(){
        List<Integer> checkedPositions = new ArrayList<>();
        for (int i = 0; i<list.size();i++)
        {
            if (hashMap.get(i+"")!=null){
                if (hashMap.get(i+"")){
                    checkedPositions.add(i);
                }
            }
        }
        return checkedPositions;
    }


    class RadioClickListener implements View.OnClickListener {

        final int position;
        final ViewPageHolder holder;

        RadioClickListener(int position, ViewPageHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Same toggle as setPositionClick, but the button is also updated here because this
            // handler triggers no rebind.
            if (hashMap.get(position+"")==null) {
                hashMap.put(position+"",true);
                holder.radioButton.setChecked(true);
            } else if (hashMap.get(position+""))
            {
                hashMap.put(position+"",false);
                holder.radioButton.setChecked(false);
            } else {
               hashMap.put(position+"",true);
                holder.radioButton.setChecked(true);
            }
            Log.i("changle-hash", hashMap.get(position+"")+"");
        }
    }
}
