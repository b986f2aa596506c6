/*
 * Shows the saved bookmarks in a draggable checklist so they can be reordered, selected and
 * deleted. onCreate copies the rows from MainActivity.goBookmarksDate into a DragListAdapter,
 * which reports check changes to BookmarkCheckboxListener so the select-all box and delete icon
 * stay in step. A delete click fills the deleteList field from MainActivity.bUrl and opens a
 * DeleteDialog, and the dialog's confirm listener later reads that same field, so the click must
 * come first. Drags go straight to MainActivity.changeBookmaekPosition, and finish calls
 * cl_bookmark on MainActivity.title_bookmark_pop before the activity closes.
 */
package syvonor.webbrowser.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import syvonor.webbrowser.Dialog.DeleteDialog;
import syvonor.webbrowser.R;
import syvonor.webbrowser.View.PositionChangeListener;
import syvonor.webbrowser.View.draglistview.DragListAdapter;
import syvonor.webbrowser.View.draglistview.DragListView;
import syvonor.webbrowser.listener.CheckboxListener;
import syvonor.webbrowser.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:书签编辑弹出窗口Activity
 * Description:
 * <p>编辑书签的PopWindow窗口</p>
 */

//Activity编辑书签实现类
public class BookMarkEditActivity extends Activity {

    // 要删除的条目名称(标题)
    private List<String> deleteList;
    // 删除窗
    private DeleteDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view;

        //根据是否是否为夜间模式，进入不同的布局
        if (Utils.getNight()){
            // The layout is inflated with no parent and then set as the content view, so
            // findViewById below searches this inflated tree.
            view = LayoutInflater.from(this).inflate(R.layout.editor_bookmark_popwindow_night,null);
        }else {
            view = LayoutInflater.from(this).inflate(R.layout.editor_bookmark_popwindow,null);

        }
        setContentView(view);


        // Each non-null bookmark row becomes a 1x3 array with its two columns swapped: column 1
        // goes to slot 0, column 0 to slot 1, and slot 2 stays null. For example, a row {u, t}
        // becomes {{t, u, null}}.
        ArrayList<String[][]> list = new ArrayList<>();
        String[][] bookmarks = MainActivity.goBookmarksDate();
        for (int i = 0; i < bookmarks.length; i++) {
            // A row whose column 0 is null is left out, so rows {a,b}, {null,null}, {c,d} give a
            // two-item list.
            if (bookmarks[i][0] != null) {
                String[][] item = new String[1][3];
                item[0][0] = bookmarks[i][1];
                item[0][1] = bookmarks[i][0];
                list.add(item);
            }
        }

        //定义标题控件
        ImageView title_back;
        CheckBox all;
        ImageView delete;

        //返回键
        title_back = (ImageView) findViewById(R.id.title_back);
        //全选复选框
        all = (CheckBox) findViewById(R.id.all);
        //删除按钮
        delete = (ImageView) findViewById(R.id.delete);

        //获取标题布局
        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        //更改为符合当前主题的颜色
        Utils.setStyle(title_layout);

        //更改全选复选框选中时的颜色
        Utils.ChangeCheckboxColor(this, all);

        /*
        * 书签
        * */

        //获取拖动列表控件
        DragListView listView = (DragListView) findViewById(R.id.DragListView);
        //设置拖动的监听器
        listView.setListener(new BookmarkPositionListener());

        //设置复选框的监听器
        DragListAdapter adapter = new DragListAdapter(this, list, new BookmarkCheckboxListener(all, delete));

        // The adapter is attached only after the drag listener is set and the checkbox listener
        // has been handed to it, so the first drag or check already reaches those listeners.
        listView.setAdapter(adapter);

        // Select-all is enabled only when at least one bookmark is shown. The delete icon gets the
        // enable-named image in both branches, and only the night and day versions differ.
        if (list.size() > 0) {

            all.setEnabled(true);
            if (Utils.getNight()){
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            }else {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }

        } else {
            all.setEnabled(false);
            if (Utils.getNight()){
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            }else {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }

        // 全选
        all.setOnClickListener(new BookmarkSelectAllClickListener(adapter));

        // 删除
        delete.setOnClickListener(new BookmarkDeleteClickListener(adapter,delete,all));

        // 回到上个界面
        title_back.setOnClickListener(new BookmarkBackClickListener());

    }

    /**
     * 功能：取得书签条目
     *
     * @return list
     */
    public ArrayList<String[][]> getBookMarkDateToList() {

        // Builds the list the same way onCreate does, but reads MainActivity.goBookmarksDate again
        // so it reflects deletions. After a confirmed delete it is called twice: once for the
        // empty check and once for the new adapter list.
        ArrayList<String[][]> list = new ArrayList<>();
        String[][] bookmarks = MainActivity.goBookmarksDate();
        for (int i = 0; i < bookmarks.length; i++) {
            if (bookmarks[i][0] != null) {
                String[][] item = new String[1][3];
                item[0][0] = bookmarks[i][1];
                item[0][1] = bookmarks[i][0];
                list.add(item);
            }
        }

        return list;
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
     *
     */
    class BookmarkBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Goes through the overridden finish below, so cl_bookmark also runs when the back
            // image is tapped.
            finish();
        }

    }

    /**
     * 功能：全选的按钮监听器
     *
     */
    class BookmarkSelectAllClickListener implements View.OnClickListener {

        private final DragListAdapter adapter;

        BookmarkSelectAllClickListener(DragListAdapter dragListAdapter) {
            this.adapter = dragListAdapter;
        }

        @Override
        public void onClick(View v) {
            // setAllCheck changes only the adapter's check state, so notifyDataSetChanged is
            // needed to redraw the visible rows.
            adapter.setAllCheck();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 功能：删除的按钮监听器
     *
     */
    class BookmarkDeleteClickListener implements View.OnClickListener {

        private final DragListAdapter adapter;
        private final ImageView delete;
        private final CheckBox all;

        BookmarkDeleteClickListener(DragListAdapter dragListAdapter, ImageView imageView,CheckBox checkBox) {
            this.adapter = dragListAdapter;
            this.delete = imageView;
            this.all = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Position i of the check list is matched with MainActivity.bUrl[i]. A fresh
            // deleteList replaces the previous one on each click, and when nothing is checked no
            // dialog opens.
            List<Boolean> checkList = adapter.getCheckList();
            deleteList = new ArrayList<>();
            for (int i = 0; i < checkList.size(); i++) {
                if (checkList.get(i)) {
                    deleteList.add(MainActivity.bUrl[i]);
                }
            }
            if (deleteList.size() != 0) {
                // The confirm listener takes no arguments. It reads deleteList and deleteDialog
                // from the activity fields that are set here.
                deleteDialog = new DeleteDialog(
                        BookMarkEditActivity.this,
                        getResources().getString(R.string.delete_bookmark),
                        new BookmarkConfirmDeleteListener());
                deleteDialog.show();
            }

        }

        /**
         * 功能：确认删除
         *
         */
        class BookmarkConfirmDeleteListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Each url is removed through MainActivity.deleteBookmark. The screen is then
                // rebuilt from freshly read data instead of by removing adapter rows one by one.
                for (String url : deleteList) {
                    MainActivity.deleteBookmark(url);
                }

                // This image is replaced by the branch below, which also chooses the night
                // version.
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                all.setChecked(false);

                // Select-all follows whether any bookmark remains after the delete; nothing is
                // checked then, so the icon shows no selection either way.
                if (getBookMarkDateToList().size() > 0) {

                    all.setEnabled(true);
                    if (Utils.getNight()){
                        delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                    }else {
                        delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                    }

                } else {
                    all.setEnabled(false);
                    if (Utils.getNight()){
                        delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                    }else {
                        delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                    }
                }

                // 还有的话重新对布局进行赋值
                adapter.setList(getBookMarkDateToList());
                // Redraws with the reread list. Old check marks are whatever the adapter keeps
                // after setList.
                adapter.notifyDataSetChanged();

                // The dialog is dismissed only after the list refresh. The null check covers a
                // confirm that runs without a dialog having been created.
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
            }

        }

    }

    /**
     * 功能：拖动书签改变书签位置
     *
     */
    class BookmarkPositionListener implements PositionChangeListener {

        @Override
        public void OnPositionChangeListener(int from, int to) {
            Log.i("OnPositionChangeListener", from + "");
            Log.i("OnPositionChangeListener", to + "");
            // Passes the url and title found at the from and to indexes of MainActivity.bUrl and
            // bTitle. With from 2 and to 0 it sends bUrl[2], bTitle[2], bUrl[0], bTitle[0].
            MainActivity.changeBookmaekPosition(MainActivity.bUrl[from], MainActivity.bTitle[from],
                    MainActivity.bUrl[to], MainActivity.bTitle[to]);
        }
    }

    /**
     * 功能：点击复选框,判断是否全部选中等，相应改变其它布局的颜色变化
     *
     */
    class BookmarkCheckboxListener implements CheckboxListener {

        /**
         * Both controls come from onCreate, so check changes in the list update the same views
         * that the delete and select-all listeners use.
         */
        private final CheckBox all;
        private final ImageView delete;

        BookmarkCheckboxListener(CheckBox checkBox, ImageView imageView) {
            this.all = checkBox;
            this.delete = imageView;
        }

        @Override
        public void callback(boolean allChecked, boolean anyChecked) {
            // allChecked mirrors the select-all box. anyChecked picks the plain delete image over
            // the enable-named one, with a night variant for each.
            all.setChecked(allChecked);
            if (anyChecked) {
                if (Utils.getNight()){
                    delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_night));

                }else {
                    delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete));

                }
            } else {
                if (Utils.getNight()){
                    delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                }else {
                    delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
            }
        }
    }

    @Override
    public void finish() {
        // Runs for the back image and for any other finish call. cl_bookmark on
        // MainActivity.title_bookmark_pop is called before the activity actually closes.
        MainActivity.title_bookmark_pop.cl_bookmark();
        super.finish();
    }

}
