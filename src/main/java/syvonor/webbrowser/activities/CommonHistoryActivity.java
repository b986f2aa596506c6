/*
 * Lists the common-history entries with checkboxes so that chosen ones can be cleared together.
 * onCreate loads rows from MainActivity.generateCommonHistoryDate into an EditListAdapter2, whose
 * check changes reach HistoryCheckboxListener to keep the select-all box and delete icon in step.
 * The delete click collects the url of each checked row into deleteList and opens a DeleteDialog;
 * its confirm listener passes each url to Utils.UpdateNumToOne and reloads the list. The context
 * field must be set before any reload, and finish calls cl_common_history on
 * MainActivity.title_bookmark_pop.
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
import syvonor.webbrowser.adapter.EditListAdapter2;
import syvonor.webbrowser.listener.CheckboxListener;
import syvonor.webbrowser.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:共同收藏夹编辑弹出窗口
 * Description:
 * <p>编辑共同收藏夹的PopWindow窗口</p>
 */

//Activity实现编辑共同收藏夹功能
public class CommonHistoryActivity extends Activity {

    // 上下文
    private Context context;
    // 要删除的条目名称(标题)
    private List<String> deleteList;
    // 删除窗
    private DeleteDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view;

        //根据是否为夜间模式加载不同的布局
        if (Utils.getNight()) {
            view = LayoutInflater.from(this).inflate(R.layout.editor_common_history_popwindow_night, null);

        } else {
            view = LayoutInflater.from(this).inflate(R.layout.editot_common_history_popwindow, null);
        }

        setContentView(view);

        //获取上下文
        context = this;

        List<String[]> list = getCommonHistoryDateToList();

        ImageView title_back = (ImageView) findViewById(R.id.title_back);

        //更改标题为当前显示主题颜色
        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        Utils.setStyle(title_layout);

        //返回键处理
        title_back.setOnClickListener(new HistoryBackClickListener());

        ListView listView = (ListView) findViewById(R.id.ListView);
        CheckBox all = (CheckBox) findViewById(R.id.all);
        Utils.ChangeCheckboxColor(this, all);
        ImageView delete = (ImageView) findViewById(R.id.delete);

        // The checkbox listener gets the same all and delete views that the select-all and delete
        // listeners below use.
        EditListAdapter2 editListAdapter = new EditListAdapter2(this, list, new HistoryCheckboxListener(all, delete));
        listView.setAdapter(editListAdapter);

        // Select-all is enabled only when at least one row is shown. The delete icon gets the same
        // enable-named image in both branches, and only the night and day versions differ.
        if (list.size() > 0) {
            all.setEnabled(true);
            if (Utils.getNight()) {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            } else {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }

        } else {
            all.setEnabled(false);
            if (Utils.getNight()) {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            } else {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }

        // 全选
        all.setOnClickListener(new HistorySelectAllClickListener(editListAdapter));

        // 删除
        delete.setOnClickListener(new HistoryDeleteClickListener(editListAdapter, delete, all));

    }

    /**
     * 功能：取得条目
     *
     * @return list
     */
    public List<String[]> getCommonHistoryDateToList() {

        // Each row with a non-null column 0 becomes a 3-slot array with its columns swapped, and
        // slot 2 stays null. For example, row {u, t} becomes {t, u, null}.
        List<String[]> list = new ArrayList<>();
        String[][] rows = MainActivity.generateCommonHistoryDate(context);
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0] != null) {
                String[] item = new String[3];
                item[0] = rows[i][1];
                item[1] = rows[i][0];
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void finish() {
        // Runs for the back image and any other finish call, so cl_common_history is called before
        // the activity closes.
        MainActivity.title_bookmark_pop.cl_common_history();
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

    /**
     * 功能：返回上一页面的按钮
     */
    class HistoryBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }

    }

    /**
     * 功能：全选的按钮监听器
     */
    class HistorySelectAllClickListener implements View.OnClickListener {

        private final EditListAdapter2 editListAdapter;

        HistorySelectAllClickListener(EditListAdapter2 editListAdapter) {
            this.editListAdapter = editListAdapter;
        }

        @Override
        public void onClick(View v) {
            // setAllCheck changes only the adapter state, so a refresh is needed to redraw the
            // rows.
            editListAdapter.setAllCheck();
            editListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 功能：删除的按钮监听器
     */
    class HistoryDeleteClickListener implements View.OnClickListener {

        private final EditListAdapter2 editListAdapter;
        private final ImageView delete;
        private final CheckBox all;

        HistoryDeleteClickListener(EditListAdapter2 editListAdapter, ImageView imageView, CheckBox checkBox) {
            this.editListAdapter = editListAdapter;
            this.delete = imageView;
            this.all = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Check position i names row i of the shown list; column 1 of that row holds the url.
            List<Boolean> checkList = editListAdapter.getCheckList();
            deleteList = new ArrayList<>();
            for (int i = 0; i < checkList.size(); i++) {
                if (checkList.get(i)) {
                    deleteList.add(((String[]) editListAdapter.getItem(i))[1]);
                }
            }
            // When nothing is checked, deleteList stays empty and no dialog opens. Each click
            // replaces the list the confirm listener will read.
            if (deleteList.size() != 0) {
                // The dialog is built on the context field, and its confirm listener reads
                // deleteList and deleteDialog from the activity fields.
                deleteDialog = new DeleteDialog(context, getResources().getString(R.string.delete_common_history), new HistoryConfirmDeleteListener());
                deleteDialog.show();
            }

        }

        /**
         * 功能：确认删除按钮的监听器
         */
        class HistoryConfirmDeleteListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Each chosen url is passed to Utils.UpdateNumToOne. The list is then reread, so
                // only rows that generateCommonHistoryDate still returns stay shown.
                for (String url : deleteList) {
                    Utils.UpdateNumToOne(context, url);
                }
                // This image is replaced by the branch below, which also chooses the night
                // version.
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                all.setChecked(false);
                // The data is read here and again for setList below, and both reads come after the
                // updates above.
                if (getCommonHistoryDateToList().size() > 0) {
                    all.setEnabled(true);
                    delete.setBackground(getResources().getDrawable(Utils.getNight() ? R.drawable.title_bookmark_delete_enable_night : R.drawable.title_bookmark_delete_enable));

                } else {
                    all.setEnabled(false);
                    delete.setBackground(getResources().getDrawable(Utils.getNight() ? R.drawable.title_bookmark_delete_enable_night : R.drawable.title_bookmark_delete_enable));
                }

                // 还有的话重新对布局进行赋值
                editListAdapter.setList(getCommonHistoryDateToList());
                editListAdapter.notifyDataSetChanged();

                // The dialog is dismissed only after the list refresh. The null check covers a
                // confirm that runs without a dialog having been created.
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }

            }
        }

    }

    /**
     * 功能：点击复选框,判断是否全部选中等，相应改变其它布局的颜色变化
     */
    class HistoryCheckboxListener implements CheckboxListener {

        private final CheckBox all;
        private final ImageView delete;

        HistoryCheckboxListener(CheckBox checkBox, ImageView imageView) {
            this.all = checkBox;
            this.delete = imageView;
        }

        @Override
        public void callback(boolean allChecked, boolean anyChecked) {
            // allChecked mirrors the select-all box. anyChecked chooses the plain delete image over
            // the enable-named one, with night variants.
            all.setChecked(allChecked);
            if (anyChecked) {
                if (Utils.getNight()){
                    delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_night));
                }else {
                    delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete));
                }

            } else {
                if (Utils.getNight()) {
                    delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                } else {
                    delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
            }
        }
    }
}
