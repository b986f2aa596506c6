/*
 * Shows a list of two-string entries, each with a checkbox, for choosing rows. The selection is
 * kept in checkList, a list of booleans parallel to the data; initDate builds it, and it is
 * rebuilt whenever setList swaps the data. Each checkbox click records its row's state. It then
 * tells the CheckboxListener whether all rows, or at least some rows, are now checked. setAllCheck
 * toggles select-all and reports through the same listener, and callers read the result through
 * getCheckList.
 */
package syvonor.webbrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.listener.CheckboxListener;
import syvonor.webbrowser.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class EditListAdapter extends BaseAdapter {
    private Context context;
    /**
     * In each entry, s[0] is shown as the URL line and s[1] as the title.
     */
    private List<String[]> list;
    /**
     * Holds one flag per row of list; getView indexes it by position, so its size must stay equal
     * to list.size().
     */
    private List<Boolean> checkList;
    private CheckboxListener listener;

    public EditListAdapter(Context context, List<String[]> list, CheckboxListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        checkList = new ArrayList<>();
        initDate();
    }

    /**
     * Appends rather than resets, so it relies on checkList starting empty, as the constructor and
     * setList make it.
     */
    public void initDate() {
        for (int i = 0; i < list.size(); i++) {
            checkList.add(false);
        }
    }

    /**
     * A new checkList object is made, so a list obtained earlier from getCheckList no longer
     * tracks the adapter.
     */
    public void setList(List<String[]> list) {
        this.list = list;
        checkList = new ArrayList<>();
        initDate();
    }

    //清空初始化
    public void clearCheckList() {
        // Keeps the size and unchecks every row; the listener is not called.
        for (int i = 0; i < checkList.size(); i++) {
            checkList.set(i, false);
        }
    }

    /**
     * Unchecks all rows when every row is checked, and otherwise checks all. The listener is
     * called once per row with the same arguments, and not at all for an empty list.
     */
    public void setAllCheck() {
        if (isAllCheck()) {
            for (int i = 0; i < checkList.size(); i++) {
                checkList.set(i, false);
                listener.callback(false, false);
            }
        } else {
            for (int i = 0; i < checkList.size(); i++) {
                checkList.set(i, true);
                listener.callback(true, true);
            }
        }
    }

    /**
     * Returns true for an empty list, since no false entry is found.
     */
    public boolean isAllCheck() {
        for (boolean b : checkList) {
            if (!b) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for an empty list.
     */
    public boolean isHasCheck() {
        for (boolean b : checkList) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so the caller's changes reach the adapter.
     */
    public List<Boolean> getCheckList() {
        return checkList;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new EditHolder();
            if (Utils.getNight()) {
                v = LayoutInflater.from(context).inflate(R.layout.edit_list_item_night, null);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.edit_list_item, null);
            }
            holder.text = (TextView) v.findViewById(R.id.text);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.url = (TextView) v.findViewById(R.id.url);
            holder.checkBox = (CheckBox) v.findViewById(R.id.check_del);
            Utils.ChangeCheckboxColor(context, holder.checkBox);
            v.setTag(holder);
        } else {
            holder = (EditHolder) v.getTag();
        }
        // The checkbox is reset from checkList on every bind, because a recycled view may still
        // show another row's state.
        holder.checkBox.setChecked(checkList.get(position));
        // A fresh listener is attached on each bind, so a recycled checkbox writes to its current
        // position and not the one it was first made for.
        holder.checkBox.setOnClickListener(new EditListAdapter.CheckClickListener(holder, position));
        String[] s = list.get(position);
        holder.text.setText(s[1]);
        holder.url.setText(s[0]);
        if (Utils.getNight()) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.earth_night));
        } else {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.earth));
        }
        return v;
    }

    class CheckClickListener implements View.OnClickListener {
        final EditHolder holder;
        final int position;

        CheckClickListener(EditHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A CheckBox toggles itself before onClick runs, so isChecked already gives the new
            // state. As the branches below show, the callback's first argument means every row is
            // checked and the second means at least one is.
            checkList.set(position, holder.checkBox.isChecked());
            //全选
            if (isAllCheck()) {
                listener.callback(true, true);
                //有选中
            } else if (isHasCheck()) {
                listener.callback(false, true);
                //全没選擇
            } else {
                listener.callback(false, false);
            }
        }
    }
}
