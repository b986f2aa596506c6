/*
 * Works like EditListAdapter, a checkbox list of two-string entries with a parallel checkList of
 * flags, except that entry element 0 is the title and element 1 the URL. setList swaps the data
 * and rebuilds the flags. A checkbox click stores its row's state and reports the all-checked and
 * any-checked result to the CheckboxListener. setAllCheck toggles every row at once.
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

public class EditListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Each entry shows s[0] as the title and s[1] as the URL line.
     */
    private List<String[]> list;
    /**
     * Holds one flag per row; its size must match list.size(), because getView reads it by
     * position.
     */
    private List<Boolean> checkList;
    private CheckboxListener listener;

    public EditListAdapter2(Context context, List<String[]> list, CheckboxListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        checkList = new ArrayList<>();
        initDate();
    }

    /**
     * Adds one false per row; it expects an empty checkList, which the constructor and setList
     * provide.
     */
    public void initDate(){
        for(int i = 0; i < list.size(); i++){
            checkList.add(false);
        }
    }

    /**
     * Swapping the data also replaces the checkList object, so lists from earlier getCheckList
     * calls become detached.
     */
    public void setList(List<String[]> list) {
        this.list = list;
        checkList = new ArrayList<>();
        initDate();
    }

    /**
     * Unchecks every row without changing the size or calling the listener.
     */
    public void clearCheckList(){
        for(int i = 0; i < checkList.size(); i++){
            checkList.set(i, false);
        }
    }

    /**
     * Toggles select-all: it clears all rows if all are checked, and otherwise sets all. The
     * callback fires once per row, and never for an empty list.
     */
    public void setAllCheck(){
        if(isAllCheck()){
            for(int i = 0; i < checkList.size(); i++){
                checkList.set(i, false);
                listener.callback(false, false);
            }
        }else{
            for(int i = 0; i < checkList.size(); i++){
                checkList.set(i, true);
                listener.callback(true, true);
            }
        }
    }

    /**
     * An empty list counts as all checked.
     */
    public boolean isAllCheck(){
        for(boolean b : checkList){
            if(!b){
                return false;
            }
        }
        return true;
    }

    /**
     * An empty list counts as having no check.
     */
    public boolean isHasCheck(){
        for(boolean b : checkList){
            if(b){
                return true;
            }
        }
        return false;
    }

    /**
     * The returned list is the adapter's own, not a copy.
     */
    public List<Boolean> getCheckList(){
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
        // Returns 0 as the id of every row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditHolder2 holder;
        View v = convertView;
        if(v == null){
            holder = new EditHolder2();
            if(Utils.getNight()){
                v = LayoutInflater.from(context).inflate(R.layout.edit_list_item_night, null);
            }else{
                v = LayoutInflater.from(context).inflate(R.layout.edit_list_item, null);
            }
            holder.text = (TextView) v.findViewById(R.id.text);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.url = (TextView) v.findViewById(R.id.url);
            holder.checkBox = (CheckBox) v.findViewById(R.id.check_del);
            Utils.ChangeCheckboxColor(context,holder.checkBox);
            v.setTag(holder);
        }else{
            holder = (EditHolder2) v.getTag();
        }
        // Restored on every bind, since recycled views keep the checkbox state of the row they
        // last showed.
        holder.checkBox.setChecked(checkList.get(position));
        // The listener is rebuilt per bind so a clicked checkbox updates the row it currently
        // shows.
        holder.checkBox.setOnClickListener(new EditListAdapter2.CheckClickListener2(holder, position));
        String[] s = list.get(position);
        holder.text.setText(s[0]);
        holder.url.setText(s[1]);
        if(Utils.getNight()){
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.earth_night));
        }else{
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.earth));
        }
        return v;
    }

    class CheckClickListener2 implements View.OnClickListener {
        final EditHolder2 holder;
        final int position;

        CheckClickListener2(EditHolder2 holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The CheckBox has already toggled when onClick runs, so isChecked is the new value.
            // The listener then gets (true, true) for all checked, (false, true) for some and
            // (false, false) for none.
            checkList.set(position, holder.checkBox.isChecked());
            //全选
            if(isAllCheck()){
                listener.callback(true, true);
            //有选中
            }else if(isHasCheck()){
                listener.callback(false, true);
            //全没選擇
            }else{
                listener.callback(false, false);
            }
        }
    }
}
