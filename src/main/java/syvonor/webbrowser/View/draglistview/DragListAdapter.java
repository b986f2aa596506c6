package syvonor.webbrowser.View.draglistview;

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

/**
 * Checkable, draggable bookmark rows. Each entry is a String[1][3] with the title at [0][0] and the
 * url at [0][1]. checkList holds one flag per row, index-aligned with list, and moves with it.
 */
public class DragListAdapter extends BaseAdapter {
    private Context context;
    private List<String[][]> list;
    private List<Boolean> checkList;
    private CheckboxListener listener;

    public DragListAdapter(Context context, List<String[][]> list, CheckboxListener listener) {
        this.context = context;
        this.listener = listener;
        setList(list);
    }

    /**
     * A new list starts with every row unchecked.
     */
    public void setList(List<String[][]> list) {
        this.list = list;
        checkList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            checkList.add(false);
        }
    }

    /**
     * If every row is checked this clears all, otherwise it checks all; the listener gets
     * (all checked, any checked).
     */
    public void setAllCheck() {
        boolean all = !checkList.contains(false);
        for (int i = 0; i < checkList.size(); i++) {
            checkList.set(i, !all);
        }
        listener.callback(!all, !all);
    }

    public List<Boolean> getCheckList() {
        return checkList;
    }

    /**
     * Moves the row and its check flag from one place to another; the rows between shift by one.
     */
    void move(int from, int to) {
        list.add(to, list.remove(from));
        checkList.add(to, checkList.remove(from));
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            if (Utils.getNight()) {
                v = LayoutInflater.from(context).inflate(R.layout.drag_list_item_night, null);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.drag_list_item, null);
            }
            Utils.ChangeCheckboxColor(context, (CheckBox) v.findViewById(R.id.check_del));
            // DragListView starts a drag when a touch goes down on dragImgView.
            ItemInfo info = new ItemInfo();
            info.dragImgView = (ImageView) v.findViewById(R.id.drag);
            v.setTag(info);
        }
        String[][] s = list.get(position);
        ((TextView) v.findViewById(R.id.text)).setText(s[0][0]);
        ((TextView) v.findViewById(R.id.url)).setText(s[0][1]);
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_del);
        final int p = position;
        checkBox.setChecked(checkList.get(position));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkList.set(p, checkBox.isChecked());
                listener.callback(!checkList.contains(false), checkList.contains(true));
            }
        });
        return v;
    }
}
