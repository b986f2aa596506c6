/*
 * Lets the user pick a skin from a grid of six built-in colours plus custom picture skins, and
 * highlights the current choice. initView chooses a layout by night mode and MainActivity.isPhone
 * and finds the controls; then initDate builds the name list, and init binds it to a
 * ChangeColorAdapter with the highlighted position. Tapping a cell stores its position through
 * Utils, leaving night mode first by rebuilding the whole view. Pictures returned to
 * onActivityResult are turned into file paths, appended to the list kept by Utils, and shown as
 * new numbered custom entries.
 */
package syvonor.webbrowser.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import syvonor.webbrowser.R;
import syvonor.webbrowser.adapter.ChangeColorAdapter;
import syvonor.webbrowser.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Title:皮肤变换界面Activity
 * Description:
 * <p>实现皮肤修改界面的功能</p>
 */

//Activity实现皮肤修改界面的功能
public class ChangColorActivity extends Activity {

    // 标题的布局
    private RelativeLayout title_layout;

    private int currentPosition;

    // 定义标题布局上的控件
    private ImageView title_back;
    private ImageView edit;

    // 定义布局上的控件
    private GridView gridView;
    private ChangeColorAdapter changeColorAdapter;

    //数据
    private List<String> name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Can run more than once: onItemClick calls it again after leaving night mode. Each call sets
     * a new content view, finds every control again, reattaches the listeners and makes a new
     * adapter, replacing the fields.
     */
    public void initView() {

        //是否为夜间模式来加载不同的布局
        if (Utils.getNight()) {
            // There are four layouts: night or day, each in a phone version and a large version
            // chosen by MainActivity.isPhone.
            if (MainActivity.isPhone) {
                setContentView(R.layout.change_color_activity_night);

            } else {
                setContentView(R.layout.change_color_activity_night_large);
            }
        } else {

            if (MainActivity.isPhone) {
                setContentView(R.layout.change_color_activity);
            } else {
                setContentView(R.layout.change_color_activity_large);
            }
        }


        //取得标题布局的控件
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);

        //取得主体布局的控件，即GridView的实例对象
        gridView = (GridView) findViewById(R.id.gridview);

        //设置编辑按钮和相应的监听器
        edit = (ImageView) findViewById(R.id.title_edit);
        // The listeners are attached before initDate and init run, and they only read
        // changeColorAdapter when clicked, by which time init has created it.
        edit.setOnClickListener(new ColorEditClickListener());

        //设置GridView点击时动作的监听器
        gridView.setOnItemClickListener(new ColorItemClickListener());

        //设置返回键按钮和相应的监听器
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new ColorBackClickListener()); // 点击回到上个界面

        // initDate must run before init, because the adapter is built on the name list it fills.
        initDate();
        init();

    }

    /**
     * 功能：得到并更新数据
     */

    public void initDate() {

        // Grid position equals index here: 0 to 5 are the built-in skins and the saved custom
        // entries follow from 6, numbered from 1.
        name = new ArrayList<>();
        name.add("Blue");
        name.add("Black");
        name.add("Green");
        name.add("Pink");
        name.add("Orange");
        name.add("Cyan");
        List<String> stylePath = new ArrayList<>();
        // Utils.getStyleList fills stylePath with the saved custom paths, and only their count is
        // used here. For example, two saved paths add 自定义1 and 自定义2 after the six built-ins.
        Utils.getStyleList(stylePath);
        for (int i = 0; i < stylePath.size(); i++) {
            name.add("自定义" + (i + 1));
        }

    }

    public void update(){
    }


    /**
     * 功能：显示图片
     */

    public void init() {

        int position;

        // 取得要显示皮肤的样式
        if (Utils.getNight()) {
            // In night mode no skin is highlighted: -1 is passed, and no grid index equals it.
            position = -1;
        } else {
            position = Utils.getStylePosition();
        }

        // 更改为符合当前主题的颜色
        Utils.setStyle(title_layout);

        // A new adapter is created on each call, so after initView runs again the older adapter is
        // no longer the one that is shown.
        changeColorAdapter = new ChangeColorAdapter(this, name, position, true);
        gridView.setAdapter(changeColorAdapter);

    }


    /**
     * 功能：回调函数，用于图片的选择和获取
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are handled the same way. Any other code, or a null data intent,
        // changes nothing.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    List<String> stylePaths = new ArrayList<>();
                    Uri uri = data.getData();
                    String path = getRealFilePath(uri);
                    // A picture whose path can't be found adds no skin.
                    if (path == null) {
                        break;
                    }
                    // stylePaths is passed to Utils.getStyleList, then extended with the new path
                    // and saved back.
                    Utils.getStyleList(stylePaths);
                    // The new path goes at the end, so its name lands at the same index plus six.
                    // With two saved paths, name holds 8 entries: the path becomes index 2, and
                    // its name 自定义3 goes to grid position 8.
                    stylePaths.add(path);
                    Utils.setStyleList(stylePaths);
                    // 自定义皮肤从前6个内置皮肤之后开始编号
                    name.add("自定义" + (name.size() - 5));
                    // Only a refresh is needed, because the adapter was built on this same name
                    // list and sees the appended entry.
                    changeColorAdapter.notifyDataSetChanged();
                    Log.i("changle-uri", uri + "");
                }
                break;
            case 2:
                if (data != null) {
                    List<String> stylePaths = new ArrayList<>();
                    Uri uri = data.getData();
                    String path = getRealFilePath(uri);
                    if (path == null) {
                        break;
                    }
                    Utils.getStyleList(stylePaths);
                    stylePaths.add(path);
                    Utils.setStyleList(stylePaths);
                    name.add("自定义" + (name.size() - 5));
                    changeColorAdapter.notifyDataSetChanged();

                    Log.i("changle-uri2", uri + "");

                }
                break;

        }
    }

    /**
     * 功能：获取图片的真实路径
     */
    public String getRealFilePath(Uri uri) {
        String data = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return data;
    }

    /**
     * 获得Bitmap对象
     *
     * @param pathString 文件路径
     * @return 根据该文件路径返回的Bitmap对象
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        if (pathString.startsWith("file")) {//判断从assets目录下获取
            try {

                //这里得到的并不是真实的路径，须提取
                String[] parts = pathString.split("/");

                //得到assets目录下我们的文件
                InputStream inputStream = getResources().getAssets().open(parts[4]);

                bitmap = BitmapFactory.decodeStream(inputStream);
                // The stream is closed only after decoding succeeds. An IOException from open is
                // printed, and bitmap stays null.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Any other path is decoded from disk only if the file exists. Any exception is
            // swallowed, which leaves bitmap null.
            try {
                File file = new File(pathString);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(pathString);
                }
            } catch (Exception e) {
            }
        }

        return bitmap;
    }

    @Override
    public void finish() {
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
    class ColorBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }

    }

    /**
     * 功能：编辑按钮
     */
    class ColorEditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The adapter's setShowEdit is called, and then the grid is refreshed so every cell is
            // drawn again.
            changeColorAdapter.setShowEdit();
            changeColorAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 功能：处理GridView的点击按钮功能
     */
    class ColorItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Callback method to be invoked when an item in this AdapterView has
         * been clicked.
         *
         * @param parent   The AdapterView where the click happened.
         * @param view     The view within the AdapterView that was clicked
         * @param position The position of the view in the adapter.
         * @param id       The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            //如果是夜间模式时，退出夜间模式并重新加载布局
            if (Utils.getNight()) {
                Utils.setNight(false);
                // Because initView replaces title_layout and changeColorAdapter, the calls below
                // act on the new layout and adapter. Night mode is switched off first so that init
                // uses the stored position instead of -1.
                initView();
            }

            // The tapped position is stored through Utils before the title is restyled, and the
            // adapter highlight moves to the same position.
            Utils.setStylePosition(position);

            // 设置标题要更改的颜色(根据position来更改)
            Utils.setStyle(title_layout);

            changeColorAdapter.setmPosition(position);
            changeColorAdapter.notifyDataSetChanged();

        }

    }
}
