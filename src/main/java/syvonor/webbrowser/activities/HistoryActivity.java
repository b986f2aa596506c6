/*
 * Shows one bucket of browsing history in a checkable list and lets the user delete the checked
 * entries. Callers store the rows with setList and the bucket number with setType before the
 * activity starts. onCreate builds an EditListAdapter over those rows and wires the select-all
 * box, the delete icon and the back arrow. Tapping delete collects column 0 of each checked row
 * into deleteList and opens a DeleteDialog. Confirming deletes those entries through Utils,
 * reloads the bucket from MainActivity.generateTimeHistoryDate and refreshes the adapter, while
 * SelectionCallback keeps the select-all box and delete icon in step with the row checks.
 */
package syvonor.webbrowser.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import syvonor.webbrowser.Dialog.DeleteDialog;
import syvonor.webbrowser.R;
import syvonor.webbrowser.adapter.EditListAdapter;
import syvonor.webbrowser.listener.CheckboxListener;
import syvonor.webbrowser.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

/*
*历史纪录界面
*/
public class HistoryActivity extends Activity{
    /**
     * Rows shown on open, set through setList; it must be non-null when onCreate runs because the
     * row count is read there.
     */
    public static List<String[]> list=null;
    /**
     * 1-based bucket number: getHistoryListForType reads index type - 1, so with type 2 the second
     * list from generateTimeHistoryDate is the one reloaded after a delete.
     */
    public static int type=0;
    private Context context;
    /**
     * Kept in a field so the confirm listener can dismiss the dialog it was opened from.
     */
    private DeleteDialog deleteDialog;
    /**
     * Keys picked by DeleteClickListener and read later by DeleteConfirmListener; each delete tap
     * replaces the list.
     */
    private List<String> deleteList;
    //自定义触发Dialog确定删除事件
    class DeleteClickListener implements View.OnClickListener{
        final EditListAdapter editListAdapter;
        final ImageView deleteView;
        final CheckBox allCheckBox;
        DeleteClickListener(EditListAdapter editListAdapter, ImageView deleteView, CheckBox allCheckBox){
            this.editListAdapter = editListAdapter;
            this.deleteView = deleteView;
            this.allCheckBox = allCheckBox;
        }
        @Override
        public void onClick(View v){
            // Check position i names row i of the shown list; column 0 is the key passed to
            // Utils.deleteHistory.
            List<Boolean> checkList = editListAdapter.getCheckList();
            // A fresh list on each tap, so keys from an earlier, cancelled dialog are not deleted
            // again.
            deleteList = new ArrayList<>();
            for(int i=0;i<checkList.size();i++){
                if(checkList.get(i)){
                    //存入需要删除的数据
                    deleteList.add(((String[]) editListAdapter.getItem(i))[0]);
                }
            }
            // With nothing checked, no dialog is shown and nothing changes.
            if(deleteList.size()==0){
                return;
            }
            //删除对话框
            deleteDialog = new DeleteDialog(context,
                    HistoryActivity.this.getResources().getString(R.string.delete_history),
                    new DeleteConfirmListener());
            deleteDialog.show();
        }

        /**
         * Runs when the dialog is confirmed; it deletes every collected key, then rebuilds the
         * view from storage rather than editing the adapter's rows in place.
         */
        class DeleteConfirmListener implements View.OnClickListener{
            @Override
            public void onClick(View v){
                //删除
                for(String url:deleteList){
                    Utils.deleteHistory(context, url);
                }
                deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                // The deleted rows took their checks with them, so select-all starts unchecked
                // again.
                allCheckBox.setChecked(false);
                // The select-all box stays usable only while the reloaded bucket still has rows;
                // an emptied bucket disables it.
                if(getHistoryListForType(type).size()>0){
                    allCheckBox.setEnabled(true);
                    if(Utils.getNight()){
                        deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                    }else {
                        deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                    }
                } else {
                    allCheckBox.setEnabled(false);
                    if(Utils.getNight()){
                        deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                    }else {
                        deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                    }
                }
                // The bucket is regenerated from storage and handed to the adapter, so the list
                // shows only what remains after the deletes.
                editListAdapter.setList(getHistoryListForType(type));
                editListAdapter.notifyDataSetChanged();
                if(deleteDialog!=null){
                    deleteDialog.dismiss();
                }
            }
        }
    }
    //自定义全选框点击事件
    class SelectAllClickListener implements View.OnClickListener{
        final EditListAdapter editListAdapter;
        SelectAllClickListener(EditListAdapter editListAdapter){
            this.editListAdapter = editListAdapter;
        }
        @Override
        public void onClick(View v){
            // The adapter sets the new check state for all rows, and the redraw makes the row
            // boxes show it.
            editListAdapter.setAllCheck();
            editListAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根据夜间模式更新布局
        View mainView;
        if(Utils.getNight()){
           mainView = LayoutInflater.from(this).inflate(R.layout.editor_history_popwindow_night, null);
        }else{
            mainView = LayoutInflater.from(this).inflate(R.layout.editor_history_popwindow, null);
        }
        setContentView(mainView);
        context = this;
        ImageView titleBack = (ImageView) findViewById(R.id.title_back);
        ListView mListView = (ListView) findViewById(R.id.ListView);

        CheckBox allCheckBox = (CheckBox) findViewById(R.id.all);
        Utils.ChangeCheckboxColor(this,allCheckBox);
        ImageView deleteView = (ImageView) findViewById(R.id.delete);

        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        Utils.setStyle(title_layout);

        // The callback lets the adapter report check changes back to the select-all box and the
        // delete icon.
        EditListAdapter editListAdapter = new EditListAdapter(this,list, new SelectionCallback(allCheckBox, deleteView));

        mListView.setAdapter(editListAdapter);
        // Select-all is enabled only when there is at least one row to check.
        if(list.size()>0){
            allCheckBox.setEnabled(true);
            if(Utils.getNight()){
                deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            }else{
                deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        } else {
            allCheckBox.setEnabled(false);
            if (Utils.getNight()) {
                deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            } else {
                deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }

        titleBack.setOnClickListener(new BackClickListener());
        allCheckBox.setOnClickListener(new SelectAllClickListener(editListAdapter));

        deleteView.setOnClickListener(new DeleteClickListener(editListAdapter,deleteView,allCheckBox));
    }
    public static void setType(int type){
        HistoryActivity.type = type;
    }

    public static void setList(List<String[]> listNew){
        list = listNew;
    }
    //历史纪录
    public List<String[]> getHistoryListForType(int type){
        // Regenerates all history buckets on each call, so the result reflects deletes already
        // made.
        List<List<String[]>> baseList = MainActivity.generateTimeHistoryDate(context);
        return baseList.get(type - 1);
    }
    //根据选择状态更新全选框和删除按钮
    class SelectionCallback implements CheckboxListener {
        final CheckBox allCheckBox;
        final ImageView deleteView;
        SelectionCallback(CheckBox allCheckBox, ImageView deleteView){
            this.allCheckBox = allCheckBox;
            this.deleteView = deleteView;
        }
        @Override
        public void callback(boolean allChecked,boolean anyChecked){
            allCheckBox.setChecked(allChecked);
            if(anyChecked){
                if(Utils.getNight()){
                    deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_night));
                }else {
                    deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete));
                }
            } else {
                if(Utils.getNight()){
                    deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                }else {
                    deleteView.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
            }
        }
    }
    //左上角返回按钮返回事件(自定义回退方法,可以刷新主界面书签/历史纪录pop)
    class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            HistoryActivity.this.finish();
        }
    }

    @Override
    public void finish(){
        // Every route through finish, including the back arrow, runs cl_history on the main
        // screen's bookmark popup before the activity closes.
        MainActivity.title_bookmark_pop.cl_history();
        super.finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
