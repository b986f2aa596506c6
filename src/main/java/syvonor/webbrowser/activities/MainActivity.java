package syvonor.webbrowser.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syvonor.webbrowser.Dialog.AddHomePageItemDialog;
import syvonor.webbrowser.Dialog.LongPressDialog;
import syvonor.webbrowser.Dialog.MyDialog;
import syvonor.webbrowser.R;
import syvonor.webbrowser.View.Title_bookmark_pop;
import syvonor.webbrowser.View.draglistview.AddToPop;
import syvonor.webbrowser.adapter.HomePageAdapter;
import syvonor.webbrowser.adapter.PoPListAdapter;
import syvonor.webbrowser.adv.AdvManager;
import syvonor.webbrowser.appwall.AppWallIconView;
import syvonor.webbrowser.canhwebview.CanhWebView;
import syvonor.webbrowser.databases.DatabaseHandler;
import syvonor.webbrowser.listener.WebPageLongClickListener;
import syvonor.webbrowser.utilities.JsKit;
import syvonor.webbrowser.utilities.MyWebViewClient;
import syvonor.webbrowser.utilities.RefreshPic;
import syvonor.webbrowser.utilities.Utils;
import syvonor.webbrowser.utilities.WebViewSetting;

/**
 * The browser screen and the launcher: the address bar, the tabs (CanhWebViews), the home page
 * grid, the menu and the banner. Most state is static, read by the panels, dialogs and adapters.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity {

    public static boolean isPhone = true;
    public static View mainView;
    public static Context mContext;
    public static CanhWebView currentTab;
    public static int currentId;
    public static CanhWebView[] main = new CanhWebView[20];
    public static List<CanhWebView> tabList = new ArrayList<CanhWebView>();
    public static Title_bookmark_pop title_bookmark_pop;
    public static String[] bUrl = new String[0];
    public static String[] bTitle = new String[0];
    public static List<String> homePageItemPaths = new ArrayList<String>();
    public static View uBar;
    public static Animation slideUp, slideDown;
    public static boolean DEVICE_HAS_GPS;
    public static String defaultUserAgent;
    public static boolean showFullScreen;

    private static final String NEW_TAB = "New Tab";
    // Query addresses by Utils.getSearchEngine(), in SearchEngineActivity's order.
    private static final String[] ENGINES = {"https://www.google.com/search?q=", "https://www.bing.com/search?q=",
            "https://search.yahoo.com/search?p=", "https://www.startpage.com/do/search?query=",
            "https://duckduckgo.com/?q=", "https://www.baidu.com/s?wd=", "https://yandex.com/search/?text=",
            "https://lite.duckduckgo.com/lite/?q="};
    // The home page: names, icon paths and addresses, in step; refreshHomePageItem is static.
    private static List<String> nameList, iconList, pathList;
    private static HomePageAdapter homePageAdapter;
    private static GridView gridView;
    private FrameLayout webContainer;
    private LinearLayout menuLayout;
    private EditText urlInput;
    private AppWallIconView appWallIconView;
    private PopupWindow tabPop;

    // The app wall's count of new apps, for the bar's icon.
    private final BroadcastReceiver newNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appWallIconView.setAppNum(intent.getStringExtra("newnum"));
        }
    };

    public interface PopListCallBack {
        void back(int position, View view);
    }

    /**
     * A long press on a page: an image is saved (Utils.getImage, saveBitmap) off the main thread and
     * the press is taken; anything else is left to the page.
     */
    public static boolean onLongClick() {
        WebView.HitTestResult result = currentTab.getHitTestResult();
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        final String src = result.getExtra();
        Utils.showToast(mContext, mContext.getString(R.string.main_save_image));
        new Thread(() -> {
            try {
                Bitmap bitmap = Utils.getImage(src);
                if (bitmap != null) {
                    Utils.saveBitmap(bitmap, System.currentTimeMillis() + ".png");
                }
            } catch (Exception e) {
                // Not saved: the image could not be had.
            }
        }).start();
        return true;
    }

    /**
     * Reads the bookmarks: line n of file "bookurl" is the url and line n of "bookmarks" its title.
     * Rows are {url, title}; bUrl and bTitle are refreshed to the same order.
     */
    public static String[][] goBookmarksDate() {
        List<String> urls = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        try {
            BufferedReader urlReader = new BufferedReader(new FileReader(new File(mContext.getFilesDir(), "bookurl")));
            BufferedReader titleReader = new BufferedReader(new FileReader(new File(mContext.getFilesDir(), "bookmarks")));
            for (String line = urlReader.readLine(); line != null; line = urlReader.readLine()) {
                urls.add(line);
                titles.add(titleReader.readLine());
            }
            urlReader.close();
            titleReader.close();
        } catch (IOException e) {
            // No bookmark saved yet.
        }
        bUrl = urls.toArray(new String[0]);
        bTitle = titles.toArray(new String[0]);
        String[][] date = new String[bUrl.length][];
        for (int i = 0; i < bUrl.length; i++) {
            date[i] = new String[]{bUrl[i], bTitle[i]};
        }
        return date;
    }

    public static void setBookmark(String title, String url) {
        Utils.addBookmark(mContext, title, url);
        goBookmarksDate();
    }

    /**
     * Writes both files again without the url and its title.
     */
    public static void deleteBookmark(String url) {
        String[][] date = goBookmarksDate();
        new File(mContext.getFilesDir(), "bookmarks").delete();
        new File(mContext.getFilesDir(), "bookurl").delete();
        for (String[] row : date) {
            if (!row[0].equals(url)) {
                Utils.addBookmark(mContext, row[1], row[0]);
            }
        }
        goBookmarksDate();
    }

    /**
     * A drag moved the bookmark url1 to the place of url2 (DragListView): the rows between shift
     * by one, as on screen, and both files are written again in that order.
     */
    public static void changeBookmaekPosition(String url1, String title1, String url2, String title2) {
        List<String[]> date = new ArrayList<String[]>(Arrays.asList(goBookmarksDate()));
        List<String> urls = Arrays.asList(bUrl);
        date.add(urls.indexOf(url2), date.remove(urls.indexOf(url1)));
        new File(mContext.getFilesDir(), "bookmarks").delete();
        new File(mContext.getFilesDir(), "bookurl").delete();
        for (String[] row : date) {
            Utils.addBookmark(mContext, row[1], row[0]);
        }
        goBookmarksDate();
    }

    /**
     * All rows of table history, newest first: {url, title, time}.
     */
    public static String[][] generateHistoryDate(Context context) {
        DatabaseHandler handler = new DatabaseHandler(context);
        Cursor cursor = handler.getReadableDatabase().query("history",
                new String[]{"url", "title", "time"}, null, null, null, null, "time DESC");
        String[][] date = new String[cursor.getCount()][];
        for (int i = 0; cursor.moveToNext(); i++) {
            date[i] = new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)};
        }
        cursor.close();
        handler.close();
        return date;
    }

    /**
     * History rows {url, title} by the day of their visit: 0 today, 1 yesterday, 2 earlier.
     */
    public static List<List<String[]>> generateTimeHistoryDate(Context context) {
        List<List<String[]>> date = new ArrayList<List<String[]>>();
        for (int i = 0; i < 3; i++) {
            date.add(new ArrayList<String[]>());
        }
        for (String[] row : generateHistoryDate(context)) {
            int type = Utils.compareTime(Utils.getOtherTime(Long.parseLong(row[2])));
            date.get(type - 1).add(new String[]{row[0], row[1]});
        }
        return date;
    }

    /**
     * Often visited: rows {url, title} of pages visited more than once, most visited first.
     */
    public static String[][] generateCommonHistoryDate(Context context) {
        DatabaseHandler handler = new DatabaseHandler(context);
        Cursor cursor = handler.getReadableDatabase().query("history", new String[]{"url", "title"},
                "num > ?", new String[]{"1"}, null, null, "num DESC, time DESC");
        String[][] date = new String[cursor.getCount()][];
        for (int i = 0; cursor.moveToNext(); i++) {
            date[i] = new String[]{cursor.getString(0), cursor.getString(1)};
        }
        cursor.close();
        handler.close();
        return date;
    }

    /**
     * Reloads the home grid: RefreshPic fills fresh lists off the main thread and binds them in
     * onPostExecute. homePageItemPaths gets the stored addresses at once, for the duplicate checks.
     */
    public static void refreshHomePageItem() {
        nameList = new ArrayList<String>();
        iconList = new ArrayList<String>();
        pathList = new ArrayList<String>();
        homePageItemPaths = new ArrayList<String>();
        Utils.getHomePagePathInputList(homePageItemPaths);
        new RefreshPic(nameList, iconList, pathList, homePageAdapter, gridView).execute();
    }

    /**
     * The site's root, scheme://host[:port]: its favicon becomes the home item's icon.
     */
    public static String getParentUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Closes a tab; the current one hands over to the tab before it, and a fresh New Tab follows
     * the last. PoPListAdapter.removeTab has already removed the row from its own list.
     */
    public void deleteTab(CanhWebView tab, boolean isClosePopWindow) {
        int index = tabList.indexOf(tab);
        tabList.remove(tab);
        for (int i = 0; i < main.length; i++) {
            if (main[i] == tab) {
                main[i] = null;
            }
        }
        webContainer.removeView(tab);
        tab.destroy();
        if (tab == currentTab) {
            if (tabList.isEmpty()) {
                newTab(null);
            } else {
                switchTab(tabList.get(Math.max(0, index - 1)));
            }
        }
        if (isClosePopWindow) {
            tabPop.dismiss();
        }
    }

    /**
     * From JsKit, on the JavaBridge thread.
     */
    public void setUrl(final int position) {
        runOnUiThread(() -> dialogloadurl(position));
    }

    /**
     * Saves the item at once with its icon file's path; the icon is fetched from the site's root
     * off the main thread, and until it is there the grid shows the google placeholder.
     */
    public void addHomePageItem(String name, String url, final String parentUrl) {
        final File icon = new File(getFilesDir(), "home_icon_" + System.currentTimeMillis() + ".png");
        nameList.add(name);
        iconList.add(icon.getPath());
        pathList.add(url);
        saveHomePage();
        new Thread(() -> {
            try {
                Bitmap bitmap = Utils.getImage(parentUrl + "/favicon.ico");
                if (bitmap != null) {
                    FileOutputStream out = new FileOutputStream(icon);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    runOnUiThread(MainActivity::refreshHomePageItem);
                }
            } catch (Exception e) {
                // No icon came: the placeholder stays.
            }
        }).start();
    }

    public void clearHistory() {
        Utils.deleteAllHistory(this);
        for (CanhWebView tab : tabList) {
            tab.clearHistory();
        }
    }

    /**
     * The ads have their say first; then the caches go if "clear the cache on exit" is on.
     */
    public void exit_app() {
        AdvManager.getInstance().onExit(this, () -> {
            if (Utils.getCache()) {
                for (CanhWebView tab : tabList) {
                    tab.clearCache(true);
                }
            }
            releaseTabs();
            finish();
        });
    }

    public void dialogloadurl(int position) {
        openUrl(pathList.get(position));
    }

    public void dialognewtab(int position) {
        newTab(pathList.get(position));
    }

    public void dialogdelete(int position) {
        nameList.remove(position);
        pathList.remove(position);
        if (iconList.size() > position) {
            String icon = iconList.remove(position);
            if (!icon.startsWith("file")) {
                new File(icon).delete();
            }
        }
        saveHomePage();
        refreshHomePageItem();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isPhone = getResources().getConfiguration().smallestScreenWidthDp < 600;
        DEVICE_HAS_GPS = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        defaultUserAgent = WebSettings.getDefaultUserAgent(this);
        showFullScreen = Utils.getScreen();
        mainView = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(mainView);
        uBar = findViewById(R.id.url_bar);
        slideUp = slide(0, -1);
        slideDown = slide(-1, 0);
        webContainer = (FrameLayout) findViewById(R.id.webview_container);
        gridView = (GridView) findViewById(R.id.home_grid);
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        urlInput = (EditText) findViewById(R.id.url_input);
        appWallIconView = (AppWallIconView) findViewById(R.id.appwall_icon);
        urlInput.setOnEditorActionListener((v, actionId, event) -> {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                go();
            }
            return true;
        });
        findViewById(R.id.go).setOnClickListener(v -> go());
        findViewById(R.id.tabs_button).setOnClickListener(this::showTabs);
        findViewById(R.id.new_tab).setOnClickListener(v -> newTab(null));
        findViewById(R.id.menu_button).setOnClickListener(v -> menuLayout.setVisibility(
                menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setOnClickListener(this::onMenu);
        }

        if (Utils.getFirstTimeInAPP()) {
            nameList = new ArrayList<String>();
            iconList = new ArrayList<String>();
            pathList = new ArrayList<String>();
            String[] sites = {"Google", "https://www.google.com", "Facebook", "https://www.facebook.com",
                    "Twitter", "https://twitter.com", "YouTube", "https://www.youtube.com",
                    "Amazon", "https://www.amazon.com"};
            for (int i = 0; i < sites.length; i += 2) {
                nameList.add(sites[i]);
                iconList.add("file:///android_asset/" + sites[i].toLowerCase() + ".png");
                pathList.add(sites[i + 1]);
            }
            saveHomePage();
            Utils.setFirstTimeInAPP(false);
        }
        homePageAdapter = new HomePageAdapter(this, nameList, iconList, pathList, isPhone);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < nameList.size()) {
                dialogloadurl(position);
            } else if (position == homePageAdapter.getCount() - 1) {
                new AddHomePageItemDialog(this, R.style.bottom_menu_dialog).show();
            }
        });
        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position < nameList.size()) {
                new LongPressDialog(this, R.style.bottom_menu_dialog, position).show();
            }
            return position < nameList.size();
        });
        refreshHomePageItem();

        main = new CanhWebView[20];
        tabList = new ArrayList<CanhWebView>();
        newTab(viewUrl(getIntent()));
        registerReceiver(newNumReceiver, new IntentFilter("popularize.newnum"));
        AdvManager.getInstance().onCreate(this, (ViewGroup) findViewById(R.id.adv_banner), savedInstanceState == null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (viewUrl(intent) != null) {
            newTab(viewUrl(intent));
        }
    }

    /**
     * Back from settings, privacy or skin, or after a menu switch: the tabs and bars take the
     * stored settings and colours.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applySettings();
    }

    @Override
    public void onBackPressed() {
        if (currentTab.canGoBack()) {
            currentTab.goBack();
        } else {
            new MyDialog(this, R.style.bottom_menu_dialog).show();
        }
    }

    @Override
    protected void onDestroy() {
        AdvManager.getInstance().onDestory();
        unregisterReceiver(newNumReceiver);
        releaseTabs();
        super.onDestroy();
    }

    /**
     * MyWebViewClient's hook after each load: records the page, but not the blank New Tab page
     * and not in no-trace mode, and shows the current tab's state.
     */
    public static void pageFinished(WebView view, String url) {
        if (!Utils.getTrace() && !isBlank(view)) {
            Utils.updateHistory(mContext, mContext.getContentResolver(), true, url, view.getTitle());
        }
        if (view == currentTab) {
            ((MainActivity) mContext).showState();
        }
    }

    /**
     * A blank tab holds a page titled "New Tab" that the home grid covers: PoPListAdapter and
     * AddToPop tell blank tabs by that title.
     */
    static boolean isBlank(WebView tab) {
        return NEW_TAB.equals(tab.getTitle());
    }

    /**
     * Typed text with a scheme, or a host-like word, is an address; other words are searched with
     * the engine chosen in settings; an empty bar gives null.
     */
    static String toUrl(String text) {
        text = text.trim();
        if (text.length() == 0) {
            return null;
        }
        if (URLUtil.isValidUrl(text)) {
            return text;
        }
        if (Patterns.WEB_URL.matcher(text).matches()) {
            return "http://" + text;
        }
        return ENGINES[Utils.getSearchEngine()] + Uri.encode(text);
    }

    private void go() {
        String url = toUrl(urlInput.getText().toString());
        if (url != null) {
            openUrl(url);
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }

    private void openUrl(String url) {
        currentTab.loadUrl(url);
        urlInput.setText(url);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Opens a tab in the first free slot of main, blank when url is null; with every slot taken
     * the url goes to the current tab.
     */
    private void newTab(String url) {
        int slot = Arrays.asList(main).indexOf(null);
        if (slot < 0) {
            if (url != null) {
                openUrl(url);
            }
            return;
        }
        CanhWebView tab = new CanhWebView(this);
        tab.setId(View.generateViewId());
        tab.setWebViewClient(new MyWebViewClient());
        tab.setOnLongClickListener(new WebPageLongClickListener());
        tab.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, length) ->
                Utils.downloadFile(this, downloadUrl, contentDisposition, mimetype));
        tab.addJavascriptInterface(new JsKit(this, tab, null), "JsKit");
        tab.loadDataWithBaseURL(null, "<title>" + NEW_TAB + "</title>", "text/html", "utf-8", NEW_TAB);
        main[slot] = tab;
        tabList.add(tab);
        switchTab(tab);
        if (url != null) {
            openUrl(url);
        }
    }

    private void switchTab(CanhWebView tab) {
        currentTab = tab;
        currentId = tab.getId();
        webContainer.removeAllViews();
        webContainer.addView(tab);
        showState();
    }

    private void showState() {
        urlInput.setText(isBlank(currentTab) ? "" : currentTab.getUrl());
        gridView.setVisibility(isBlank(currentTab) ? View.VISIBLE : View.GONE);
    }

    /**
     * The tab list: a row tap switches to that tab, its X closes it. The adapter gets a list of
     * its own, in step with tabList.
     */
    private void showTabs(View anchor) {
        ListView listView = new ListView(this);
        final List<CanhWebView> rows = new ArrayList<CanhWebView>(tabList);
        final PoPListAdapter adapter = new PoPListAdapter(this, listView, currentTab, rows);
        adapter.setCallBack((position, view) -> adapter.removeTab(position));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switchTab(rows.get(position));
            tabPop.dismiss();
        });
        listView.setBackgroundResource(Utils.getNight() ? R.color.bg_night : R.color.bg_day);
        tabPop = new PopupWindow(listView, dip2px(this, 280), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tabPop.setBackgroundDrawable(new BitmapDrawable());
        tabPop.showAsDropDown(anchor);
    }

    private void onMenu(View row) {
        menuLayout.setVisibility(View.GONE);
        switch (row.getId()) {
            case R.id.menu_bookmarks:
                title_bookmark_pop = new Title_bookmark_pop(this, mainView, this);
                title_bookmark_pop.CreateBaseView();
                break;
            case R.id.menu_add:
                new AddToPop(this).show();
                break;
            case R.id.menu_settings:
                startActivity(new Intent(this, BaseSettingsActivity.class));
                break;
            case R.id.menu_skin:
                startActivity(new Intent(this, ChangColorActivity.class));
                break;
            case R.id.menu_downloads:
                startActivity(new Intent(this, DownloadFileActivity.class));
                break;
            case R.id.menu_night:
                Utils.setNight(!Utils.getNight());
                for (CanhWebView tab : tabList) {
                    if (!isBlank(tab)) {
                        tab.reload();
                    }
                }
                break;
            case R.id.menu_no_pic:
                Utils.setPic(!Utils.getPic());
                break;
            case R.id.menu_no_trace:
                Utils.setTrace(!Utils.getTrace());
                break;
            case R.id.menu_full_screen:
                Utils.setScreen(!Utils.getScreen());
                break;
            case R.id.menu_exit:
                new MyDialog(this, R.style.bottom_menu_dialog).show();
                break;
        }
        applySettings();
    }

    /**
     * Settings to every tab, full screen, and the skin's or night colours to the bar, grid and
     * menu, whose switches show their state.
     */
    private void applySettings() {
        for (CanhWebView tab : tabList) {
            WebViewSetting.setWeb(this, tab.getSettings());
        }
        showFullScreen = Utils.getScreen();
        if (showFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            uBar.setVisibility(View.VISIBLE);
        }
        boolean night = Utils.getNight();
        int background = getResources().getColor(night ? R.color.bg_night : R.color.bg_day);
        int font = getResources().getColor(night ? R.color.font_color_night : R.color.font_color);
        Utils.setStyleAndNight(uBar);
        urlInput.setBackgroundColor(background);
        urlInput.setTextColor(font);
        gridView.setBackgroundColor(background);
        menuLayout.setBackgroundColor(background);
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            if (menuLayout.getChildAt(i) instanceof TextView) {
                ((TextView) menuLayout.getChildAt(i)).setTextColor(font);
                Utils.setTitileMenuTextColor(this, (TextView) menuLayout.getChildAt(i));
            }
        }
        ((CheckBox) findViewById(R.id.menu_night)).setChecked(night);
        ((CheckBox) findViewById(R.id.menu_full_screen)).setChecked(showFullScreen);
        ImageView image = (ImageView) findViewById(R.id.menu_no_pic_image);
        TextView text = (TextView) findViewById(R.id.menu_no_pic_text);
        text.setTextColor(font);
        image.setImageResource(Utils.getPic() ? R.drawable.no_pic_up : R.drawable.no_pic_down_blue);
        if (!Utils.getPic()) {
            Utils.ChangeNoPicColor(this, image, text);
        }
        image = (ImageView) findViewById(R.id.menu_no_trace_image);
        text = (TextView) findViewById(R.id.menu_no_trace_text);
        text.setTextColor(font);
        image.setImageResource(Utils.getTrace() ? R.drawable.no_trace_down_blue : R.drawable.no_trace_up);
        if (Utils.getTrace()) {
            Utils.ChangeNoTraceColor(this, image, text);
        }
        homePageAdapter.notifyDataSetChanged();
    }

    private void releaseTabs() {
        for (CanhWebView tab : tabList) {
            webContainer.removeView(tab);
            tab.destroy();
        }
        tabList.clear();
        Arrays.fill(main, null);
    }

    private static void saveHomePage() {
        Utils.setHomePageNameList(nameList);
        Utils.setHomePageIconList(iconList);
        Utils.setHomePagePathList(pathList);
    }

    private static String viewUrl(Intent intent) {
        return Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getDataString() : null;
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(200);
        return animation;
    }
}
