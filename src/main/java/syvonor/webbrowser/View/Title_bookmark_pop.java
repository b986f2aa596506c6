/*
 * Shows the browser's bookmarks, day-bucketed history and frequently-visited pages in popups
 * anchored at the bottom-left of mainView's window, and opens full-screen editors that delete or
 * reorder those entries. There are two styles. CreateBaseView builds one popup whose sections are
 * swapped in place by setGone followed by a cl_* method. CreateBookmarkView, CreateHistoryView,
 * CreateHistoryShowView and CreateCommonHistoryView each build a new popup and append it to the
 * static popList. Every list is rebuilt from MainActivity data when its view is built, and an item
 * click loads that entry in MainActivity.currentTab and dismisses the popup; stacked popups'
 * dismiss listeners call closeAll, which closes every tracked popup unless the static isCloseAll
 * flag was cleared just before.
 */
package syvonor.webbrowser.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvonor.webbrowser.Dialog.DeleteDialog;
import syvonor.webbrowser.R;
import syvonor.webbrowser.View.draglistview.DragListAdapter;
import syvonor.webbrowser.View.draglistview.DragListView;
import syvonor.webbrowser.activities.BookMarkEditActivity;
import syvonor.webbrowser.activities.CommonHistoryActivity;
import syvonor.webbrowser.activities.HistoryActivity;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.adapter.EditListAdapter;
import syvonor.webbrowser.adapter.EditListAdapter2;
import syvonor.webbrowser.adapter.HistoryShowAdapter;
import syvonor.webbrowser.adapter.ViewPageListAdapter;
import syvonor.webbrowser.listener.CheckboxListener;
import syvonor.webbrowser.utilities.Utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹、历史记录与经常浏览的弹窗
 */

public class Title_bookmark_pop extends PopupWindow {

    /**
     * Only its window matters: every popup is shown with showAtLocation on it at LEFT|BOTTOM with
     * offset 0,0.
     */
    private View mainView;

    /**
     * Used for window dimming, inflation and starting activities, and cast to MainActivity for
     * every adapter, so the caller must pass a MainActivity or those casts throw
     * ClassCastException.
     */
    private Activity activity;

    /**
     * Source of strings, drawables, adapter contexts and most delete dialogs; it is stored
     * separately from activity although both come from the caller.
     */
    private Context context;

    /**
     * Assigned only by CreateBaseView. Each Create* method declares a local with this same name
     * that shadows it, so getPopwindow, the base-popup item listeners and the first step of
     * closeAllPopwindow only ever reach the base popup.
     */
    private PopupWindow new_title_bookmark_popwindow; //新标题收藏夹弹窗

    /**
     * This section and the title widgets and list below are bound only inside CreateBaseView;
     * setGone and the cl_* methods dereference them, so calling those before CreateBaseView hits
     * null fields.
     */
    private RelativeLayout near_history; //经常浏览

    private RelativeLayout history; //历史记录

    private RelativeLayout center_layout; //中心容器

    private RelativeLayout earlier; //更早

    private RelativeLayout yesterday; //昨天

    private RelativeLayout today; //今天

    private TextView title_text; //标题文字

    private ImageView title_back; //标题的返回按钮

    /**
     * One list shared by the bookmark, day-history and frequently-visited sections of the base
     * popup; each cl_* method swaps its adapter and item listener.
     */
    private ListView listView;

    private ImageView title_edit; //编辑按钮

    /**
     * One-shot switch read by closeAll: code clears it just before a dismissal that should close
     * only its own popup, and closeAll sets it back to true on every run, so a cleared value is
     * consumed by the next closeAll call.
     */
    public static boolean isCloseAll; //返回上一级时，不应该关掉所有popwindow

    /**
     * Holds the confirmation dialog from the most recent delete press of any editor; the editors'
     * dismiss listeners close it if it is set.
     */
    private  DeleteDialog deleteDialog; //删除弹窗

    /**
     * Keys gathered by the most recent delete press. The confirm listeners read this shared field
     * at click time, not a copy, so they act on whatever the last press collected.
     */
    private  List<String> deleteList; //删除列表

    /**
     * Static stack of the separately created popups in creation order. Back listeners remove the
     * top entry and editor dismiss listeners read index size() - 2 to reach the popup beneath the
     * one they just pushed; dismissed popups otherwise stay in the list, which is why
     * closeAllPopwindow checks isShowing.
     */
    public static List<PopupWindow> popList; //弹窗管理列表


    /**
     * Calls the PopupWindow super constructor, but the popups actually shown are separate
     * PopupWindow objects built by the Create* methods. Because popList and isCloseAll are static,
     * each new instance replaces the list and resets the flag for every instance, including popups
     * an earlier instance registered.
     */
    public Title_bookmark_pop(Activity activity,View mainView,Context context){
        super(activity);

        this.activity = activity;
        this.mainView = mainView;
        this.context = context;
        popList = new ArrayList<PopupWindow>();

        isCloseAll = true;
    }

    /**
     * Returns the base popup from CreateBaseView, or null if that has not run; popups from the
     * other Create methods are reachable only through popList.
     */
    public PopupWindow getPopwindow(){
        return new_title_bookmark_popwindow;
    }

    //获得原始数据,并转为list
    public ArrayList<String[][]> getBookMarkDateToList(){
        // Wraps each bookmark row whose column 0 is set into a one-row String[1][3] with columns
        // swapped: row {a, b} becomes {{b, a, null}}, so element [0][1] is the row's column 0 and
        // is what item clicks load. Rows with null column 0 are skipped, and a null array gives an
        // empty list.
        ArrayList<String[][]> list = new ArrayList<String[][]>();
        String[][] bookmarkRows = MainActivity.goBookmarksDate();
        if(bookmarkRows == null)
            return list;
        for (int i = 0; i <  bookmarkRows.length  ; i++) {
            if(bookmarkRows[i][0] != null){
                String[][] s = new String[1][3];
                s[0][0] = bookmarkRows[i][1];
                s[0][1] = bookmarkRows[i][0];
                list.add(s);
            }
        }

        return list;
    }

    //获得原始数据,并转为list
    public List<String[]> getCommonHistoryDateToList(){
        // Same filtering as the bookmark version, but each kept row becomes a flat String[3]: row
        // {a, b} gives {b, a, null}. It reads commonHistoryRows.length directly, so
        // generateCommonHistoryDate must return an array. EditListAdapter2 and the
        // frequently-visited delete listener read this flat shape.
        List<String[]> list = new ArrayList<String[]>();
        String[][] commonHistoryRows = MainActivity.generateCommonHistoryDate(activity);

        for (int i = 0; i <  commonHistoryRows.length    ; i++) {
            if(commonHistoryRows[i][0] != null){
                String[] s = new String[3];
                s[0] = commonHistoryRows[i][1];
                s[1] = commonHistoryRows[i][0];
                list.add(s);
            }
        }

        return list;
    }

    public List<String[]> getHistoryListForgetCommonHistoryDateToList(int type){
        // Regenerates all time-bucketed history and returns bucket type - 1. The shown callers
        // pass 1 for today, 2 for yesterday and 3 for earlier, so type 2 reads index 1; a type
        // below 1 or past the bucket count throws IndexOutOfBoundsException.
        List<List<String[]>> list = MainActivity.generateTimeHistoryDate(activity) ;
        return list.get(type - 1);
    }


    //获得状态栏高度
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists, and the method then returns 0 instead of reading a size.
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //显示收藏夹
    public void cl_bookmark(){

        // Only turns views on, so callers run setGone first to hide the previous section, such as
        // the day buttons. title_back is not touched and stays hidden as setGone left it.
        center_layout.setVisibility(View.VISIBLE);
        title_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        history.setVisibility(View.VISIBLE);
        near_history.setVisibility(View.VISIBLE);
        title_edit.setVisibility(View.VISIBLE);

        // The title is set on every visit because cl_history, cl_history_show and
        // cl_common_history overwrite the same TextView.
        title_text.setText(context.getResources().getString(R.string.cl_bookmark));

        // Same row conversion as getBookMarkDateToList, done inline; the one list instance is
        // handed to both the adapter and the click listener so a click position is the adapter's
        // row index.
        List<String[][]> list = new ArrayList<String[][]>();
        String[][] bookmarkRows = MainActivity.goBookmarksDate();

        if(bookmarkRows != null) {
            for (int i = 0; i < bookmarkRows.length; i++) {
                if (bookmarkRows[i][0] != null) {
                    String[][] s = new String[1][3];
                    s[0][0] = bookmarkRows[i][1];
                    s[0][1] = bookmarkRows[i][0];
                    list.add(s);
                }
            }
        }

        ViewPageListAdapter mainListAdapter = new ViewPageListAdapter((MainActivity)activity,list );
        listView.setAdapter(mainListAdapter);
        listView.setOnItemClickListener(new BookmarkItemClickListener(list));


        // Listeners are created anew on each call; setOnClickListener replaces the previous one,
        // so repeated visits do not stack handlers.
        history.setOnClickListener(new HistoryButtonClickListener());
        near_history.setOnClickListener(new CommonHistoryButtonClickListener());


        title_edit.setOnClickListener(new BookmarkEditButtonClickListener());
    }

    //显示历史
    public void cl_history(){

        center_layout.setVisibility(View.VISIBLE);
        earlier.setVisibility(View.VISIBLE);
        yesterday.setVisibility(View.VISIBLE);
        today.setVisibility(View.VISIBLE);
        title_back.setVisibility(View.VISIBLE);
        title_edit.setVisibility(View.GONE);
        // Clearing the adapter keeps the previous section's rows from showing under the day
        // buttons; the list stays visible but empty until a day is picked.
        listView.setAdapter(null);
        listView.setVisibility(View.VISIBLE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText(context.getResources().getString(R.string.cl_history));

        // Earlier, yesterday and today pass types 3, 2 and 1, which cl_history_show turns into
        // bucket indexes 2, 1 and 0.
        earlier.setOnClickListener(new EarlierButtonClickListener());
        yesterday.setOnClickListener(new YesterdayButtonClickListener());
        today.setOnClickListener(new TodayButtonClickListener());
        // Back from the day buttons returns to the bookmark section.
        title_back.setOnClickListener(new BackToBookmarkClickListener());
    }

    //显示历史结果
    public void cl_history_show(int type){
        title_back.setVisibility(View.VISIBLE);
        // Edit is shown here although cl_history hides it, because a specific day list now exists
        // to hand to HistoryActivity.
        title_edit.setVisibility(View.VISIBLE);
        title_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        center_layout.setVisibility(View.VISIBLE);
        title_text.setText(context.getResources().getString(R.string.cl_history));

        // History is regenerated on each call, so the list is current when the day is chosen but
        // does not change while it is on screen.
        List<List<String[]>> list = MainActivity.generateTimeHistoryDate(activity) ;
        List<String[]> dayHistory = list.get(type - 1);


        // The same dayHistory instance backs the adapter and both listeners, so position i of a
        // click is row i of the adapter's data.
        listView.setOnItemClickListener(new HistoryItemClickListener(dayHistory));
        title_edit.setOnClickListener(new HistoryEditButtonClickListener(dayHistory,type));

        // Back from a day list goes to the day buttons, one level up, not to the bookmarks.
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGone();
                cl_history();
            }
        });


        // HistoryShowAdapter reads flat String[] rows, unlike the String[1][3] rows of the
        // bookmark and frequently-visited sections.
        final HistoryShowAdapter historyShowAdapter = new HistoryShowAdapter((MainActivity)activity,dayHistory);
        listView.setAdapter(historyShowAdapter);
    }

    //显示经常浏览
    public void cl_common_history(){

        center_layout.setVisibility(View.VISIBLE);
        title_back.setVisibility(View.VISIBLE);
        title_edit.setVisibility(View.VISIBLE);
        title_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        // Rows take the String[1][3] bookmark shape so the same ViewPageListAdapter can show them;
        // the generated array is read with no null check.
        List<String[][]> list = new ArrayList<String[][]>();
        String[][] commonHistoryRows = MainActivity.generateCommonHistoryDate(activity);
        for (int i = 0; i <  commonHistoryRows.length  ; i++) {
            if(commonHistoryRows[i][0] != null){
                String[][] s = new String[1][3];
                s[0][0] = commonHistoryRows[i][1];
                s[0][1] = commonHistoryRows[i][0];
                list.add(s);
            }

        }
        listView.setOnItemClickListener(new CommonHistoryItemClickListener(list));



        final ViewPageListAdapter viewPageListAdapter = new ViewPageListAdapter((MainActivity)activity,list);
        listView.setAdapter(viewPageListAdapter);

        // Back goes to the bookmark section, which is where the near_history button opened this
        // view.
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGone();
                cl_bookmark();
            }
        });
        title_text.setText(context.getResources().getString(R.string.item_often_history));
        // Edit opens CommonHistoryActivity and leaves the base popup open.
        title_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, CommonHistoryActivity.class));
            }
        });
    }

    //取消掉所有的显示
    public void setGone(){
        // Hides every section and title widget so the following cl_* call shows only its own set;
        // the list's adapter and listeners are left untouched.
        center_layout.setVisibility(View.GONE);
        near_history.setVisibility(View.GONE);
        history.setVisibility(View.GONE);
        earlier.setVisibility(View.GONE);
        yesterday.setVisibility(View.GONE);
        today.setVisibility(View.GONE);
        title_edit.setVisibility(View.GONE);
        title_text.setVisibility(View.GONE);
        title_back.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /////////////////////////////////////////////弹窗式样/////////////////////////////////////////////////////////////////
    //创建收藏夹主界面
    public void CreateBaseView() {
        // The activity window is dimmed by lowering its alpha to 0.3 and adding FLAG_DIM_BEHIND.
        // The dismiss listeners of the CreateBaseView, CreateBookmarkView, CreateHistoryView and
        // CreateCommonHistoryView popups put the alpha back to 1.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width and height follow the current orientation, and width <
        // height picks the portrait ratio. For 1080x1920 the popup is 1080*5/6 = 900 px wide; for
        // 1920x1080 it is 1920*5/9 = 1066 px after integer division; a square display takes the
        // landscape branch. The other Create methods repeat this sizing.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        View new_title_bookmark_view ;
        // Night mode inflates a separate layout; both variants need the same view ids, since the
        // findViewById results below are cast and used without null checks.
        if(Utils.getNight())
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.bookmark_popwindow_night, null);
        else
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.bookmark_popwindow, null);

        //动态改变弹窗宽度
        if(width < height) //肖像模式
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
        else
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 9, ViewGroup.LayoutParams.MATCH_PARENT, true);

        center_layout = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.center_layout);
        near_history = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.near_history_layout);
        history = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.history_layout);

        earlier = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.earlier);
        yesterday = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.yesterday);
        today = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.today);

        title_edit = (ImageView) new_title_bookmark_view.findViewById(R.id.title_edit);
        title_text = (TextView) new_title_bookmark_view.findViewById(R.id.title_text);
        title_back = (ImageView) new_title_bookmark_view.findViewById(R.id.title_back);

        listView = (ListView) new_title_bookmark_view.findViewById(R.id.bookmark_list);

        // The fields must be bound by the findViewById calls above before this runs; the base
        // popup always opens on the bookmark section.
        setGone();
        cl_bookmark();


        // A non-null background together with focusable, also passed to the constructor, lets the
        // popup take focus and respond to outside touches and the back key.
        new_title_bookmark_popwindow.setBackgroundDrawable(new BitmapDrawable());
        new_title_bookmark_popwindow.setFocusable(true);

        new_title_bookmark_popwindow.setAnimationStyle(R.style.AnimationFadeleft);
        // The base popup is not added to popList; closeAllPopwindow reaches it through the field
        // instead.
        new_title_bookmark_popwindow.showAtLocation(mainView, Gravity.LEFT|Gravity.BOTTOM ,0,0 );

        // This listener restores the window but does not call closeAll, so dismissing the base
        // popup leaves any popList popups showing.
        new_title_bookmark_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        });


    }


    /**
     * Base-popup navigation: replaces the bookmark section with the frequently-visited one inside
     * the same popup.
     */
    class CommonHistoryButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setGone();
            cl_common_history();
        }
    }

    /**
     * Replaces the bookmark section with the day buttons inside the same base popup.
     */
    class HistoryButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            setGone();
            cl_history();
        }
    }

    /**
     * Holds the exact list given to the adapter; the raw List element is cast back to String[][]
     * and [0][1], the bookmark row's column 0, is loaded before the base popup closes.
     */
    class BookmarkItemClickListener implements AdapterView.OnItemClickListener{

        private List list;

        BookmarkItemClickListener(List list){
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainActivity.currentTab.loadUrl(((String[][])list.get(position))[0][1]);
            new_title_bookmark_popwindow.dismiss();
        }
    }

    /**
     * Day-history rows are flat String[]; column 0 is loaded, the same column the history delete
     * listener uses as its key.
     */
    class HistoryItemClickListener implements AdapterView.OnItemClickListener{

        private List list;

        HistoryItemClickListener(List list){
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainActivity.currentTab.loadUrl(((String[])list.get(position))[0]);
            new_title_bookmark_popwindow.dismiss();
        }
    }

    /**
     * Replaces the stacked bookmark popup with the history popup. dismiss() runs the bookmark
     * popup's listener, which, with isCloseAll normally true, closes every showing popup in
     * popList; the history popup is created and pushed after that.
     */
    class OpenHistoryClickListener implements View.OnClickListener{

        private PopupWindow popupWindow;

        OpenHistoryClickListener(PopupWindow popupWindow){
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            CreateHistoryView();
        }
    }

    /**
     * Base-popup back from the day buttons to the bookmark section.
     */
    class BackToBookmarkClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            setGone();
            cl_bookmark();
        }
    }

    /**
     * Same sequence as OpenHistoryClickListener but opens the frequently-visited popup.
     */
    class OpenCommonHistoryClickListener implements View.OnClickListener{

        private PopupWindow popupWindow;

        OpenCommonHistoryClickListener(PopupWindow popupWindow){
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            CreateCommonHistoryView();

        }
    }

    /**
     * Starts BookMarkEditActivity without changing isCloseAll, unlike the stacked bookmark popup's
     * edit button, which clears it first.
     */
    class BookmarkEditButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, BookMarkEditActivity.class));
        }
    }

    /**
     * The three day-button listeners differ only in the type they pass: 3 for earlier, 2 for
     * yesterday, 1 for today.
     */
    class EarlierButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            setGone();
            cl_history_show(3);
        }
    }

    class YesterdayButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            setGone();
            cl_history_show(2);
        }
    }

    class TodayButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            setGone();
            cl_history_show(1);
        }
    }

    /**
     * Passes list and type to HistoryActivity through its static setters before starting it; the
     * Intent itself carries no extras, so the setters must run before startActivity.
     */
    class HistoryEditButtonClickListener implements View.OnClickListener{

        private List list;
        private int type;

        HistoryEditButtonClickListener(List list,int type){
            this.list = list;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            HistoryActivity.setList(list);
            HistoryActivity.setType(type);
            activity.startActivity(new Intent(activity,HistoryActivity.class));
        }
    }

    /**
     * Frequently-visited rows share the String[1][3] bookmark shape, so [0][1] is the source row's
     * column 0.
     */
    class CommonHistoryItemClickListener implements AdapterView.OnItemClickListener{

        private List list;

        CommonHistoryItemClickListener(List list){
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainActivity.currentTab.loadUrl(((String[][])list.get(position))[0][1]);
            new_title_bookmark_popwindow.dismiss();
        }
    }


    ///////////////////////////////////////////弹窗弹窗///////////////////////////////////////////////////////////
    //创建收藏夹弹窗
    public void CreateBookmarkView(boolean isShowAnimation) {
        // Dims the window as CreateBaseView does; alpha is assigned, not multiplied, so stacking
        // several popups keeps it at 0.3.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        // Shadows the field, so this popup is reachable only through popList and the listeners
        // that receive it below.
        PopupWindow new_title_bookmark_popwindow;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        View new_title_bookmark_view ;
        if(Utils.getNight())
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.new_bookmark_popwindow_night, null);
        else
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.new_bookmark_popwindow, null);
        //动态改变弹窗宽度
        if(width < height) //肖像模式
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
        else
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 9, ViewGroup.LayoutParams.MATCH_PARENT, true);


        // Fresh bookmark list; the same instance feeds the adapter and
        // BookmarkPopupItemClickListener.
        List<String[][]> list = new ArrayList<String[][]>();
        String[][] bookmarkRows = MainActivity.goBookmarksDate();
        if(bookmarkRows != null) {
            for (int i = 0; i < bookmarkRows.length; i++) {
                if (bookmarkRows[i][0] != null) {
                    String[][] s = new String[1][3];
                    s[0][0] = bookmarkRows[i][1];
                    s[0][1] = bookmarkRows[i][0];
                    list.add(s);
                }
            }
        }

        ListView listView = (ListView)new_title_bookmark_view.findViewById(R.id.bookmark_list);
        ViewPageListAdapter mainListAdapter = new ViewPageListAdapter((MainActivity)activity,list );
        listView.setAdapter(mainListAdapter);
        // The listener gets this popup so a click dismisses this stacked popup rather than the
        // base-popup field.
        listView.setOnItemClickListener(new BookmarkPopupItemClickListener(list,new_title_bookmark_popwindow));

        RelativeLayout near_history = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.near_history_layout);
        ImageView title_edit = (ImageView) new_title_bookmark_view.findViewById(R.id.title_edit);



        RelativeLayout history = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.history_layout);
        // Both buttons receive this popup so they can dismiss it before building the next layer.
        history.setOnClickListener(new OpenHistoryClickListener(new_title_bookmark_popwindow));
        near_history.setOnClickListener(new OpenCommonHistoryClickListener(new_title_bookmark_popwindow));

        // isCloseAll is cleared before launching the editor activity, so the next dismissal of a
        // stacked popup closes only that popup instead of every entry in popList.
        title_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCloseAll = false;
                activity.startActivity(new Intent(activity, BookMarkEditActivity.class));
            }
        });




        new_title_bookmark_popwindow.setBackgroundDrawable(new BitmapDrawable());
        new_title_bookmark_popwindow.setFocusable(true);
        // isShowAnimation is false when BookmaekEditorView rebuilds this popup on its own
        // dismissal; that path uses the AnimationFaderightNotEnter style.
        if(isShowAnimation)
            new_title_bookmark_popwindow.setAnimationStyle(R.style.AnimationFadeleft);
        else
            new_title_bookmark_popwindow.setAnimationStyle(R.style.AnimationFaderightNotEnter);
        new_title_bookmark_popwindow.showAtLocation(mainView, Gravity.LEFT|Gravity.BOTTOM ,0,0 );

        // Restores full alpha and clears the dim flag, then lets closeAll decide whether the rest
        // of popList closes as well.
        new_title_bookmark_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);

                closeAll();
            }
        });

        // Pushed after showing; the editor dismiss listeners rely on this popup being the newest
        // entry when they read size() - 2 right after calling this method.
        popList.add(new_title_bookmark_popwindow);
    }
    //创建历史记录弹窗
    public void CreateHistoryView() {
        // This dims the window the same way as CreateBookmarkView, and this popup's dismiss listener
        // restores the alpha the same way.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        PopupWindow new_title_bookmark_popwindow;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        View new_title_bookmark_view ;
        if(Utils.getNight())
            new_title_bookmark_view = LayoutInflater.from(activity).inflate(R.layout.new_history_popwindow_night, null);
        else
            new_title_bookmark_view = LayoutInflater.from(activity).inflate(R.layout.new_history_popwindow, null);

        //动态改变弹窗宽度
        if(width < height) //肖像模式
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
        else
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 9, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Each day button stacks a day-list popup on top without dismissing this one, so a back
        // press on the day list reveals this popup again.
        RelativeLayout earlier = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.earlier);
        RelativeLayout yesterday = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.yesterday);
        RelativeLayout today = (RelativeLayout) new_title_bookmark_view.findViewById(R.id.today);


        ImageView title_back = (ImageView) new_title_bookmark_view.findViewById(R.id.title_back);
        // Back clears isCloseAll so this popup's own dismissal closes only itself, then pops it
        // from popList.
        title_back.setOnClickListener(new HistoryBackClickListener(new_title_bookmark_popwindow));
        earlier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateHistoryShowView(3);
            }
        });
        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateHistoryShowView(2);
            }
        });
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateHistoryShowView(1);
            }
        });


        // No animation style is set on this popup, so PopupWindow's default animation applies.
        new_title_bookmark_popwindow.setBackgroundDrawable(new BitmapDrawable());
        new_title_bookmark_popwindow.setFocusable(true);

        new_title_bookmark_popwindow.showAtLocation(mainView, Gravity.LEFT|Gravity.BOTTOM ,0,0 );

        new_title_bookmark_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);

                closeAll();
            }
        });

        popList.add(new_title_bookmark_popwindow);

    }
    //创建历史详细记录弹窗
    public void CreateHistoryShowView(int type) {
        // type is 1, 2 or 3 for today, yesterday or earlier; type - 1 indexes the generated
        // buckets, so any other value throws.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        PopupWindow new_title_bookmark_popwindow;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        View new_title_bookmark_view ;
        if(Utils.getNight())
            new_title_bookmark_view = LayoutInflater.from(activity).inflate(R.layout.history_show_popwindow_night, null);
        else
            new_title_bookmark_view = LayoutInflater.from(activity).inflate(R.layout.history_show_popwindow, null);

        //动态改变弹窗宽度
        if(width < height) //肖像模式
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
        else
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 9, ViewGroup.LayoutParams.MATCH_PARENT, true);

        final ImageView edit = (ImageView) new_title_bookmark_view.findViewById(R.id.title_edit);
        ImageView title_back = (ImageView) new_title_bookmark_view.findViewById(R.id.title_back);
        // Back pops only this popup; the history popup beneath stays showing.
        title_back.setOnClickListener(new HistoryShowBackClickListener(new_title_bookmark_popwindow));
        ListView listView = (ListView) new_title_bookmark_view.findViewById(R.id.history_list);

        // Generated once per popup; after edits, HistoryEditDismissListener builds a new popup,
        // which regenerates the list.
        List<List<String[]>> list = MainActivity.generateTimeHistoryDate(activity) ;
        List<String[]> dayHistory = list.get(type - 1);

        // Edit passes the same dayHistory instance and type to HistoryActivity through
        // HistoryShowEditClickListener.
        edit.setOnClickListener(new HistoryShowEditClickListener(dayHistory,type));
        listView.setOnItemClickListener(new HistoryShowItemClickListener(dayHistory,new_title_bookmark_popwindow));

        // HistoryShowAdapter reads the flat String[] rows; the item listener reads column 0 of the
        // same rows.
        final HistoryShowAdapter historyShowAdapter = new HistoryShowAdapter((MainActivity)activity,dayHistory);
        listView.setAdapter(historyShowAdapter);

        new_title_bookmark_popwindow.setBackgroundDrawable(new BitmapDrawable());
        new_title_bookmark_popwindow.setFocusable(true);

        new_title_bookmark_popwindow.showAtLocation(mainView, Gravity.LEFT|Gravity.BOTTOM ,0,0 );

        // This listener only calls closeAll and leaves the window alpha and dim flag unchanged;
        // those are restored by the listeners of the bookmark, history and frequently-visited
        // popups.
        new_title_bookmark_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                closeAll();
            }
        });

        // Pushed last, so a back press on this popup removes it with size() - 1.
        popList.add(new_title_bookmark_popwindow);

    }
    //创建经常浏览界面
    public void CreateCommonHistoryView() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        PopupWindow new_title_bookmark_popwindow;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        View new_title_bookmark_view ;
        // Reuses the day-list layouts, so the list id is history_list and the title text is
        // replaced below.
        if(Utils.getNight())
            new_title_bookmark_view = LayoutInflater.from(activity).inflate(R.layout.history_show_popwindow_night, null);
        else
            new_title_bookmark_view = LayoutInflater.from(activity).inflate(R.layout.history_show_popwindow, null);

        //动态改变弹窗宽度
        if(width < height) //肖像模式
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
        else
            new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, width * 5 / 9, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Rows take the String[1][3] shape that ViewPageListAdapter and
        // CommonHistoryShowItemClickListener both read.
        List<String[][]> list = new ArrayList<String[][]>();
        String[][] commonHistoryRows = MainActivity.generateCommonHistoryDate(activity);
        for (int i = 0; i <  commonHistoryRows.length  ; i++) {
            if(commonHistoryRows[i][0] != null){
                String[][] s = new String[1][3];
                s[0][0] = commonHistoryRows[i][1];
                s[0][1] = commonHistoryRows[i][0];
                list.add(s);
            }

        }

        ImageView title_back = (ImageView) new_title_bookmark_view.findViewById(R.id.title_back);
        ImageView edit = (ImageView) new_title_bookmark_view.findViewById(R.id.title_edit);
        TextView title_text = (TextView) new_title_bookmark_view.findViewById(R.id.title_text);
        title_text.setText(context.getResources().getText(R.string.item_often_history));
        // Clears isCloseAll before opening CommonHistoryActivity, as the stacked bookmark popup's
        // edit button does.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCloseAll = false;
                activity.startActivity(new Intent(activity, CommonHistoryActivity.class));
            }
        });
        // Back pops only this popup from popList without closing the others.
        title_back.setOnClickListener(new CommonHistoryShowBackClickListener(new_title_bookmark_popwindow));
        ListView listView = (ListView) new_title_bookmark_view.findViewById(R.id.history_list);
        listView.setOnItemClickListener(new CommonHistoryShowItemClickListener(list,new_title_bookmark_popwindow));

        final ViewPageListAdapter viewPageListAdapter = new ViewPageListAdapter((MainActivity)activity,list);
        listView.setAdapter(viewPageListAdapter);

        new_title_bookmark_popwindow.setBackgroundDrawable(new BitmapDrawable());
        new_title_bookmark_popwindow.setFocusable(true);
        new_title_bookmark_popwindow.setAnimationStyle(R.style.AnimationFadeleft);
        new_title_bookmark_popwindow.showAtLocation(mainView, Gravity.LEFT|Gravity.BOTTOM ,0,0 );

        new_title_bookmark_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);

                closeAll();
            }
        });

        popList.add(new_title_bookmark_popwindow);
    }


    //创建收藏夹编辑器
    public void BookmaekEditorView() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        View new_title_bookmark_view ;
        if(Utils.getNight())
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.editor_bookmark_popwindow_night, null);
        else
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.editor_bookmark_popwindow, null);
        // Full-screen editor, MATCH_PARENT both ways, so no orientation-based width; it is not
        // pushed to popList, which keeps the size() - 2 lookup in its dismiss listener pointing at
        // list popups.
        PopupWindow new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Same bookmark rows as the list popups; row positions here are the indexes the drag
        // listener and the delete listener use.
        ArrayList<String[][]> list = new ArrayList<String[][]>();
        String[][] bookmarkRows = MainActivity.goBookmarksDate();
        if(bookmarkRows != null) {
            for (int i = 0; i < bookmarkRows.length; i++) {
                if (bookmarkRows[i][0] != null) {
                    String[][] s = new String[1][3];
                    s[0][0] = bookmarkRows[i][1];
                    s[0][1] = bookmarkRows[i][0];
                    list.add(s);
                }
            }
        }


        final ImageView title_back = (ImageView) new_title_bookmark_view.findViewById(R.id.title_back);
        final CheckBox all = (CheckBox)new_title_bookmark_view.findViewById(R.id.all);
        final ImageView delete = (ImageView)new_title_bookmark_view.findViewById(R.id.delete);
        // Applies Utils styling to the title bar and recolours the select-all box before any data
        // is bound.
        Utils.setStyle(new_title_bookmark_view.findViewById(R.id.title_layout));
        Utils.ChangeCheckboxColor(context,all);


        DragListView dragListView = (DragListView) new_title_bookmark_view.findViewById(R.id.DragListView);
        // Drag positions index MainActivity.bUrl and bTitle directly, so row i of this list has to
        // be entry i of those arrays; a drag from 0 to 2 hands the url and title at indexes 0 and
        // 2 to changeBookmaekPosition.
        dragListView.setListener(new PositionChangeListener() {
            @Override
            public void OnPositionChangeListener(int firstPosition, int nextPosition) {
                Log.i("OnPositionChangeListener",""  + firstPosition);
                Log.i("OnPositionChangeListener",""  + nextPosition);

                MainActivity.changeBookmaekPosition(MainActivity.bUrl[firstPosition],MainActivity.bTitle[firstPosition],MainActivity.bUrl[nextPosition],MainActivity.bTitle[nextPosition]);

            }
        });
        // The checkbox listener keeps select-all and the delete icon in step with the adapter's
        // checks.
        DragListAdapter adapter = new DragListAdapter(context,list,new BookmarkCheckboxListener(all,delete));
        dragListView.setAdapter(adapter);

        // Select-all is enabled only when there is at least one bookmark. Both branches give
        // delete the title_bookmark_delete_enable drawable, or its night variant, which
        // BookmarkCheckboxListener swaps once a row is checked.
        if(list.size() > 0){
            all.setEnabled(true);
            if(Utils.getNight())
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            else
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
        }
        else {
            all.setEnabled(false);
            if(Utils.getNight())
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            else
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
        }


        // Select-all and delete both work on the adapter's check list, so they see the same
        // positions.
        all.setOnClickListener(new BookmarkSelectAllClickListener(adapter));
        delete.setOnClickListener(new BookmarkDeleteClickListener(adapter,delete,all));

        // Back only dismisses; the dismiss listener below does the rebuilding.
        title_back.setOnClickListener(new BookmarkEditBackClickListener(new_title_bookmark_popwindow));



        new_title_bookmark_popwindow.setBackgroundDrawable(new BitmapDrawable());
        new_title_bookmark_popwindow.setFocusable(true);
        new_title_bookmark_popwindow.setAnimationStyle(R.style.AnimationFadeleft);
        new_title_bookmark_popwindow.showAtLocation(mainView, Gravity.LEFT|Gravity.BOTTOM ,0,0 );

        // Rebuilds a fresh bookmark popup so the edits show, then clears isCloseAll and dismisses
        // the entry at size() - 2, the older bookmark popup; its listener sees the cleared flag
        // and leaves the new one open. Example: popList [B] becomes [B, B2] and B is dismissed.
        // popList must already hold one popup, or get(-1) throws, and the lookup must follow
        // CreateBookmarkView, or it lands one entry lower.
        new_title_bookmark_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                    CreateBookmarkView(false);
                    isCloseAll = false;
                popList.get(popList.size() - 2).dismiss();

            }
        });
    }

    //创建历史编辑器
    public void HistoryEditorView(List<String[]> list, final int type) {
        // The list is shown as given and is only re-queried after a delete is confirmed; type is
        // kept for that re-query and for reopening the day list.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        View new_title_bookmark_view ;
        if(Utils.getNight())
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.editor_history_popwindow_night, null);
        else
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.editor_history_popwindow, null);
        PopupWindow new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageView title_back = (ImageView) new_title_bookmark_view.findViewById(R.id.title_back);
        title_back.setOnClickListener(new HistoryEditBackClickListener(new_title_bookmark_popwindow));

        ListView listView = (ListView) new_title_bookmark_view.findViewById(R.id.ListView);
        final CheckBox all = (CheckBox)new_title_bookmark_view.findViewById(R.id.all);
        Utils.ChangeCheckboxColor(context,all);
        final ImageView delete = (ImageView)new_title_bookmark_view.findViewById(R.id.delete);
        Utils.setStyle(new_title_bookmark_view.findViewById(R.id.title_layout));
        // EditListAdapter reads flat String[] rows; the delete listener takes column 0 of each
        // checked row.
        final EditListAdapter editListAdapter = new EditListAdapter((MainActivity)activity,list,new HistoryEditCheckboxListener(all,delete));



        listView.setAdapter(editListAdapter);

        // Same enable rule as the bookmark editor: select-all needs a non-empty list, and delete
        // starts with the enable drawable.
        if(list.size() > 0){
            all.setEnabled(true);
            if(Utils.getNight())
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            else
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
        }
        else {
            all.setEnabled(false);
            if(Utils.getNight())
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            else
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
        }

        all.setOnClickListener(new HistorySelectAllClickListener(editListAdapter));
        delete.setOnClickListener(new HistoryDeleteClickListener(editListAdapter,delete,all,type));

        new_title_bookmark_popwindow.setBackgroundDrawable(new BitmapDrawable());
        new_title_bookmark_popwindow.setFocusable(true);
        new_title_bookmark_popwindow.setAnimationStyle(R.style.AnimationFadeleft);
        new_title_bookmark_popwindow.showAtLocation(mainView, Gravity.LEFT|Gravity.BOTTOM ,0,0 );
        // HistoryEditDismissListener reopens the day list for this type when the editor closes,
        // whether by back or otherwise.
        new_title_bookmark_popwindow.setOnDismissListener(new HistoryEditDismissListener(type));

    }

    //创建经常浏览编辑器
    public void CommonHistoryEditorView() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        View new_title_bookmark_view ;
        if(Utils.getNight())
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.editor_common_history_popwindow_night, null);
        else
            new_title_bookmark_view  = LayoutInflater.from(activity).inflate(R.layout.editot_common_history_popwindow, null);
        final PopupWindow new_title_bookmark_popwindow = new PopupWindow(new_title_bookmark_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Flat String[] rows from getCommonHistoryDateToList, the shape EditListAdapter2 and its
        // delete listener expect.
        List<String[]> list = getCommonHistoryDateToList();

        ImageView title_back = (ImageView) new_title_bookmark_view.findViewById(R.id.title_back);
        Utils.setStyle(new_title_bookmark_view.findViewById(R.id.title_layout));
        title_back.setOnClickListener(new CommonHistoryEditBackClickListener(new_title_bookmark_popwindow));

        ListView listView = (ListView) new_title_bookmark_view.findViewById(R.id.ListView);
        final CheckBox all = (CheckBox)new_title_bookmark_view.findViewById(R.id.all);
        Utils.ChangeCheckboxColor(context,all);
        final ImageView delete = (ImageView)new_title_bookmark_view.findViewById(R.id.delete);
        final EditListAdapter2 editListAdapter = new EditListAdapter2((MainActivity)activity,list,new CommonHistoryEditCheckboxListener(all,delete));

        // The delete listener reads column 1 of the checked rows, which holds the source row's
        // column 0.
        listView.setAdapter(editListAdapter);

        if(list.size() > 0){
            all.setEnabled(true);
            if(Utils.getNight())
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            else
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
        }
        else {
            all.setEnabled(false);
            if(Utils.getNight())
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            else
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
        }

        all.setOnClickListener(new CommonHistorySelectAllClickListener(editListAdapter));
        delete.setOnClickListener(new CommonHistoryDeleteClickListener(editListAdapter,delete,all));

        new_title_bookmark_popwindow.setBackgroundDrawable(new BitmapDrawable());
        new_title_bookmark_popwindow.setFocusable(true);
        new_title_bookmark_popwindow.setAnimationStyle(R.style.AnimationFadeleft);
        new_title_bookmark_popwindow.showAtLocation(mainView, Gravity.LEFT|Gravity.BOTTOM ,0,0 );
        // Mirrors the bookmark editor: push a fresh frequently-visited popup, clear isCloseAll,
        // dismiss the older one at size() - 2, then close any delete dialog still open.
        new_title_bookmark_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CreateCommonHistoryView();
                isCloseAll = false;
                popList.get(popList.size() - 2).dismiss();

                if(deleteDialog != null)
                    deleteDialog.dismiss();
            }
        });

    }

    /**
     * Stacked-style counterpart of BookmarkItemClickListener that dismisses the popup it was built
     * with; that dismissal runs closeAll, which, with the flag true, also closes the rest of
     * popList.
     */
    class BookmarkPopupItemClickListener implements AdapterView.OnItemClickListener{
        private List list;
        private PopupWindow popupWindow;

        BookmarkPopupItemClickListener(List list, PopupWindow popupWindow){
            this.list = list;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainActivity.currentTab.loadUrl(((String[][])list.get(position))[0][1]);
            popupWindow.dismiss();
        }
    }

    /**
     * Loads column 0 of the clicked day-history row and closes its own popup.
     */
    class HistoryShowItemClickListener implements AdapterView.OnItemClickListener{
        private List list;
        private PopupWindow popupWindow;

        HistoryShowItemClickListener(List list,PopupWindow popupWindow){
            this.list = list;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainActivity.currentTab.loadUrl(((String[])list.get(position))[0]);
            popupWindow.dismiss();
        }
    }

    /**
     * Same as BookmarkPopupItemClickListener for the frequently-visited popup's String[1][3] rows.
     */
    class CommonHistoryShowItemClickListener implements AdapterView.OnItemClickListener{

        private List list;
        private PopupWindow popupWindow;

        CommonHistoryShowItemClickListener(List list, PopupWindow popupWindow){
            this.list = list;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainActivity.currentTab.loadUrl(((String[][])list.get(position))[0][1]);
            popupWindow.dismiss();
        }
    }

    /**
     * Clearing isCloseAll first makes this popup's own listener skip closeAllPopwindow; the last
     * popList entry is then removed, which is this popup when it was the most recently pushed.
     */
    class HistoryBackClickListener implements View.OnClickListener{
        private PopupWindow popupWindow;

        HistoryBackClickListener(PopupWindow popupWindow){
            this.popupWindow = popupWindow;
        }
        @Override
        public void onClick(View v) {
            isCloseAll = false;
            popupWindow.dismiss();
            popList.remove(popList.size() - 1);
        }
    }

    /**
     * Same back behaviour for a day-list popup, revealing the history popup beneath it.
     */
    class HistoryShowBackClickListener implements View.OnClickListener{
        private PopupWindow popupWindow;

        HistoryShowBackClickListener(PopupWindow popupWindow){
            this.popupWindow = popupWindow;
        }
        @Override
        public void onClick(View v) {
            isCloseAll = false;
            popupWindow.dismiss();
            popList.remove(popList.size() - 1);
        }
    }

    /**
     * Same back behaviour for the frequently-visited popup.
     */
    class CommonHistoryShowBackClickListener implements View.OnClickListener{
        private PopupWindow popupWindow;

        CommonHistoryShowBackClickListener(PopupWindow popupWindow){
            this.popupWindow = popupWindow;
        }
        @Override
        public void onClick(View v) {
            isCloseAll = false;
            popupWindow.dismiss();
            popList.remove(popList.size() - 1);
        }
    }

    /**
     * Stacked-style copy of HistoryEditButtonClickListener: static setters first, then the
     * activity start.
     */
    class HistoryShowEditClickListener implements View.OnClickListener{

        private List list;
        private int type;

        HistoryShowEditClickListener(List list,int type){
            this.list = list;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            HistoryActivity.setList(list);
            HistoryActivity.setType(type);
            activity.startActivity(new Intent(activity,HistoryActivity.class));
        }
    }

    /**
     * Turns checked positions into bookmark keys and asks for confirmation before deleting.
     */
    class BookmarkDeleteClickListener implements View.OnClickListener{

        private DragListAdapter adapter;
        private ImageView delete;
        private CheckBox all;

        BookmarkDeleteClickListener(DragListAdapter adapter,ImageView delete,CheckBox all){
            this.adapter = adapter;
            this.delete = delete;
            this.all = all;
        }

        @Override
        public void onClick(View v) {

            // Check position i maps to MainActivity.bUrl[i], so the adapter's order must match
            // that array; for checks [false, true, true], the urls at indexes 1 and 2 are
            // collected.
            List<Boolean> list = adapter.getCheckList();
            deleteList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i))
                    deleteList.add(MainActivity.bUrl[i]);
            }

            // With nothing checked no dialog appears and nothing is deleted.
            if(deleteList.size() != 0){
                // This dialog is built on MainActivity.mContext, while the other two delete
                // listeners use context.
                deleteDialog = new DeleteDialog(MainActivity.mContext,context.getResources().getString(R.string.delete_bookmark),new BookmarkDeleteConfirmListener());
                deleteDialog.show();
            }


        }

        /**
         * Deletes each collected url, clears select-all, re-queries bookmarks to set the enable
         * state, refills the adapter, then closes the dialog.
         */
        class BookmarkDeleteConfirmListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                for (String s :deleteList) {
                    MainActivity.deleteBookmark(s);
                }

                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                all.setChecked(false);
                // getBookMarkDateToList runs twice, once for the enable check and once for the
                // adapter, each time re-reading MainActivity.
                if(getBookMarkDateToList().size() > 0){
                    all.setEnabled(true);
                    if(Utils.getNight())
                        delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                    else
                        delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
                else {
                    all.setEnabled(false);
                    if(Utils.getNight())
                        delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                    else
                        delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
                // The adapter receives a fresh list so its positions match the data after
                // deletion; notifyDataSetChanged then redraws the rows.
                adapter.setList(getBookMarkDateToList());
                adapter.notifyDataSetChanged();
                if(deleteDialog != null)
                    deleteDialog.dismiss();

            }
        }
    }

    /**
     * type selects which day bucket is re-queried after deletion, so the editor keeps showing the
     * same day.
     */
    class HistoryDeleteClickListener implements View.OnClickListener{

        private EditListAdapter editListAdapter;
        private ImageView delete;
        private CheckBox all;
        private int type;

        HistoryDeleteClickListener(EditListAdapter editListAdapter,ImageView delete,CheckBox all,int type){
            this.editListAdapter = editListAdapter;
            this.delete = delete;
            this.all = all;
            this.type = type;
        }

        @Override
        public void onClick(View v) {

            // Check position i names row i of the shown day list. Column 0 of that row is the
            // key passed to Utils.deleteHistory.
            List<Boolean> list = editListAdapter.getCheckList();
            deleteList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i))
                    deleteList.add(((String[]) editListAdapter.getItem(i))[0]);
            }

            // As with bookmarks, the dialog appears only when at least one row was checked.
            if(deleteList.size() != 0){
                deleteDialog = new DeleteDialog(context,context.getResources().getString(R.string.delete_history),new HistoryDeleteConfirmListener());
                deleteDialog.show();
            }

        }

        class HistoryDeleteConfirmListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                // Each key goes to Utils.deleteHistory; the bucket for type is then regenerated
                // for both the enable check and the adapter.
                for (String s :deleteList) {
                    Utils.deleteHistory(context,s);
                }

                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                all.setChecked(false);
                if(getHistoryListForType(type).size() > 0){
                    all.setEnabled(true);
                    if(Utils.getNight())
                        delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                    else
                        delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
                else {
                    all.setEnabled(false);
                    if(Utils.getNight())
                        delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                    else
                        delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
                editListAdapter.setList(getHistoryListForType(type));
                editListAdapter.notifyDataSetChanged();
                // deleteDialog was set by the press that showed this dialog.
                deleteDialog.dismiss();
            }
        }
    }

    /**
     * Keys come from column 1 of each checked row and go to Utils.UpdateNumToOne on confirm.
     */
    class CommonHistoryDeleteClickListener implements View.OnClickListener{

        private EditListAdapter2 editListAdapter;
        private ImageView delete;
        private CheckBox all;

        CommonHistoryDeleteClickListener(EditListAdapter2 editListAdapter,ImageView delete,CheckBox all){
            this.editListAdapter = editListAdapter;
            this.delete = delete;
            this.all = all;
        }


        @Override
        public void onClick(View v) {

            // Check position i names row i of the shown list. Column 1 of that row, the url, is
            // the key used on confirm.
            List<Boolean> list = editListAdapter.getCheckList();
            deleteList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i))
                    deleteList.add(((String[]) editListAdapter.getItem(i))[1]);
            }

            if(deleteList.size() != 0){
                deleteDialog = new DeleteDialog(context,context.getResources().getString(R.string.delete_common_history),new CommonHistoryDeleteConfirmListener());
                deleteDialog.show();
            }

        }

        class CommonHistoryDeleteConfirmListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                // Each key is passed to Utils.UpdateNumToOne; the list is then re-read from
                // generateCommonHistoryDate, so the editor shows whatever that returns after the
                // update.
                for (String s :deleteList) {
                    Utils.UpdateNumToOne(context,s);
                }
                delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                all.setChecked(false);
                if(getCommonHistoryDateToList().size() > 0){
                    all.setEnabled(true);
                    delete.setBackground(context.getResources().getDrawable(Utils.getNight() ? R.drawable.title_bookmark_delete_enable_night : R.drawable.title_bookmark_delete_enable));
                }
                else {
                    all.setEnabled(false);
                    delete.setBackground(context.getResources().getDrawable(Utils.getNight() ? R.drawable.title_bookmark_delete_enable_night : R.drawable.title_bookmark_delete_enable));
                }
                editListAdapter.setList(getCommonHistoryDateToList());
                editListAdapter.notifyDataSetChanged();
                deleteDialog.dismiss();
            }
        }

    }

    /**
     * setAllCheck updates the adapter's check list; notifyDataSetChanged redraws the rows, and the
     * adapter reports the new state through the checkbox listener.
     */
    class HistorySelectAllClickListener implements View.OnClickListener{

        private EditListAdapter editListAdapter;

        HistorySelectAllClickListener(EditListAdapter editListAdapter){
            this.editListAdapter = editListAdapter;
        }

        @Override
        public void onClick(View v) {
            editListAdapter.setAllCheck();
            editListAdapter.notifyDataSetChanged();
        }
    }

    class CommonHistorySelectAllClickListener implements View.OnClickListener{

        private EditListAdapter2 editListAdapter;

        CommonHistorySelectAllClickListener(EditListAdapter2 editListAdapter){
            this.editListAdapter = editListAdapter;
        }

        @Override
        public void onClick(View v) {
            editListAdapter.setAllCheck();
            editListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only dismisses; the editor's dismiss listener then reopens the day list and closes the older
     * one, so back and any other dismissal take the same path.
     */
    class HistoryEditBackClickListener implements View.OnClickListener{
        private PopupWindow popupWindow;

        HistoryEditBackClickListener(PopupWindow popupWindow){
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only dismisses; the frequently-visited editor's dismiss listener does the rebuilding.
     */
    class CommonHistoryEditBackClickListener implements View.OnClickListener{
        private PopupWindow popupWindow;

        CommonHistoryEditBackClickListener(PopupWindow popupWindow){
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }



    /**
     * Only dismisses; BookmaekEditorView's dismiss listener rebuilds the bookmark popup.
     */
    class BookmarkEditBackClickListener implements View.OnClickListener{
        private PopupWindow popupWindow;

        BookmarkEditBackClickListener(PopupWindow popupWindow){
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }


    /**
     * Same select-all behaviour for the drag list, through DragListAdapter's own check list.
     */
    class BookmarkSelectAllClickListener implements View.OnClickListener{

        private DragListAdapter adapter;

        BookmarkSelectAllClickListener(DragListAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            adapter.setAllCheck();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same order as the bookmark editor's listener: push a fresh day-list popup for type, clear
     * isCloseAll, then dismiss the previous top at size() - 2. With popList [B, H, S], the new S2
     * gives [B, H, S, S2]; S is dismissed and H stays under S2.
     */
    class HistoryEditDismissListener implements PopupWindow.OnDismissListener{
        private int type;
        HistoryEditDismissListener(int type){
            this.type = type;
        }

        @Override
        public void onDismiss() {
            CreateHistoryShowView(type);
            isCloseAll = false;
            popList.get(popList.size() - 2).dismiss();

            if(deleteDialog != null)
                deleteDialog.dismiss();
        }
    }

    /**
     * Callback target the DragListAdapter uses when checks change, keeping select-all and the
     * delete icon in step with the rows.
     */
    class BookmarkCheckboxListener implements CheckboxListener{

        private CheckBox all;
        private ImageView delete;

        BookmarkCheckboxListener(CheckBox all,ImageView delete){
            this.all = all;
            this.delete = delete;
        }

        /**
         * allChecked is copied onto the select-all box. anyChecked chooses between the
         * title_bookmark_delete and title_bookmark_delete_enable drawables, using the night variants
         * when night mode is on.
         */
        @Override
        public void callback(boolean allChecked, boolean anyChecked) {
            this.all.setChecked(allChecked);
            if(anyChecked){
                if(Utils.getNight())
                    this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_night));
                else
                    this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete));
            }
            else {
                if(Utils.getNight())
                    this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                else
                    this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }
    }

    class HistoryEditCheckboxListener implements CheckboxListener{

        private CheckBox all;
        private ImageView delete;

        HistoryEditCheckboxListener(CheckBox all,ImageView delete){
            this.all = all;
            this.delete = delete;
        }

        /**
         * This follows the same rule as BookmarkCheckboxListener: allChecked drives select-all, and
         * anyChecked picks the delete drawable.
         */
        @Override
        public void callback(boolean allChecked, boolean anyChecked) {
            this.all.setChecked(allChecked);
            if(anyChecked){
                if(Utils.getNight())
                    this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_night));
                else
                    this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete));
            }
            else {
                if(Utils.getNight())
                    this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                else
                    this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }
    }

    /**
     * Same rule as the other two checkbox listeners, but it always uses the day drawables, with no
     * night variants.
     */
    class CommonHistoryEditCheckboxListener implements CheckboxListener{

        private CheckBox all;
        private ImageView delete;

        CommonHistoryEditCheckboxListener(CheckBox all,ImageView delete){
            this.all = all;
            this.delete = delete;
        }

        @Override
        public void callback(boolean allChecked, boolean anyChecked) {
            this.all.setChecked(allChecked);
            if(anyChecked)
                this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete));
            else {
                this.delete.setBackground(context.getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }
    }

    //关闭Bookamrk所有Popwindow
    public void closeAllPopwindow(){
        // Dismisses the base popup if CreateBaseView ran, then every popList entry still showing.
        // Each dismissal runs that popup's listener, which can re-enter closeAll; the isShowing
        // check stops closed entries from being dismissed again, and popList itself is not
        // emptied.
        if(new_title_bookmark_popwindow != null){
            new_title_bookmark_popwindow.dismiss();
        }
        for (PopupWindow popupWindow:popList) {
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    }

    //通过判断，关闭Bookamrk所有Popwindow
    public void closeAll(){
        // Called from the stacked popups' dismiss listeners. A false flag suppresses one close-all
        // and is reset here, so code must clear it right before the dismissal it is meant for.
        if(isCloseAll){
            closeAllPopwindow();
        }
        isCloseAll = true;
    }



    /**
     * Same lookup as getHistoryListForgetCommonHistoryDateToList; the history delete listener
     * calls it to re-query the shown day after deletion.
     */
    public List<String[]> getHistoryListForType(int type) {
        List<List<String[]>> list = MainActivity.generateTimeHistoryDate(activity) ;
        return list.get(type - 1);
    }
}
