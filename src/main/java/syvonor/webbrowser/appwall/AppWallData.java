/*
 * Keeps one shared, in-memory list of gift entries for the app wall, and the flags that say which
 * gift apps were clicked, installed or shown. init fills the list from cached XML in preferences
 * and may start a background fetch through checkData. The fetch runs on an AppWallXmlGetter thread
 * and then hands its result to notifyEnded on the main thread. notifyEnded replaces the list,
 * preloads icons, refreshes the flags, rebuilds the switch list, saves the cache and informs
 * listeners. init must run first, because most methods use the context and mParams that only init
 * sets.
 */
package syvonor.webbrowser.appwall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import syvonor.webbrowser.appwall.image.AppWallImageLoader;
import syvonor.webbrowser.appwall.util.AppWallPreferences;
import syvonor.webbrowser.appwall.util.GiftUtils;
import syvonor.webbrowser.appwall.util.OnAppWallListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppWallData {

    /**
     * Created eagerly when the class loads, so every caller shares the same lists and flags for
     * the life of the process.
     */
    private static final AppWallData instance = new AppWallData();

    public static final AppWallData getInstance() {
        return instance;
    }

    /**
     * Volatile because the worker thread writes it and the calling thread reads it in checkData
     * and isRunning().
     */
    private volatile boolean isRunning; // 是否正在与服务器进行数据同步
    private AppWallUrl mAppWallUrl; // 获取与应用行礼物数据的网络地址
    private AppWallParams mParams; // 应用墙参数
    private final List<GiftEntity> mData = new ArrayList<>(); // 礼物数据
    /**
     * Subset of mData: uninstalled entries whose icon is loaded. It is rebuilt in init and
     * notifyEnded, and addSwitchData appends to it.
     */
    private final List<GiftEntity> mSwitchList = new ArrayList<>(); // 可切换显示的礼物
    private final List<String> mClickedPackageNames = new ArrayList<>(); // 存放已点击的礼物包名
    /**
     * Records packages seen both clicked and installed, so checkClickedData counts each such
     * package only once across restarts.
     */
    private final List<String> mUpdatePackageNames = new ArrayList<>(); // 存放已点击并已安装的礼物包名
    private boolean isAdPictureCanLoaded;
    private Context context;
    private AppBroadcastReceiver mReceiver;
    private GiftShowEntity mNextShowGift;
    private final List<AppWallDataListener> mListeners = new ArrayList<>(); // 数据加载监听者
    private final List<OnAppWallListener> mAppWallListeners = new ArrayList<>(); // Activity生命周期监听者

    // 初始化
    public void init(Context context, AppWallParams params) {
        // Only the first call has any effect; later calls with another context or params are
        // ignored.
        if(this.context == null) {
            if(params != null) {
                mParams = params;
            } else {
                mParams = new AppWallParams();
            }
            this.context = context;
            isAdPictureCanLoaded = mParams.isAdPictureCanLoaded();
            // 初始化缓存地址
            File file =context.getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // conventional per-app cache path is built by hand instead.
            if(file == null) {
                file = new File(
                        Environment.getExternalStorageDirectory().getAbsoluteFile()
                                + "/Android/data/"
                                + context.getPackageName() + "/cache/");
            }
            // Static path read by GiftUtils. It is set here before any icon path is resolved.
            GiftUtils.IMAGE_CACHE_DIR = file.getAbsolutePath() + "/gift/";
            // 初始化网络地址
            mAppWallUrl = GiftUtils.parseAppWallUrl(context);
            // 初始化应用数据缓存
            AppWallPreferences.getInstance().init(context);
            // XML from the last successful fetch, so the wall has entries before any network
            // result arrives.
            String cacheXml = AppWallPreferences.getInstance().getAppWallDataPreferenceValue();
            mData.clear();
            mData.addAll(GiftUtils.parseGiftXml(mAppWallUrl, cacheXml));
            // 初始化已经点击的应用
            mClickedPackageNames.addAll(GiftUtils.parseClickedPackageNames(
                    AppWallPreferences.getInstance().getClickedPackageNamesPreferenceValue()));
            mUpdatePackageNames.addAll(GiftUtils.parseClickedPackageNames(
                    AppWallPreferences.getInstance().getUpdatePackageNamesPreferenceValue()));
            // 检查数据
            checkData();
            mSwitchList.clear();
            for(GiftEntity giftEntity : mData) {
                if(!giftEntity.isHasInstalled() && giftEntity.isIconLoaded()) {
                    mSwitchList.add(giftEntity);
                }
            }
        }
    }

    // 注册广播接收者
    public boolean registReceiver() {
        // Returns false when already registered, so a second call cannot register the receiver
        // twice.
        if (null != mReceiver) {
            return false;
        }
        mReceiver = new AppBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Package add and remove broadcasts carry a package: data URI, and a filter without this
        // scheme would not match them.
        intentFilter.addDataScheme("package");
        intentFilter.addAction (Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        context.registerReceiver(mReceiver, intentFilter);
        return true;
    }

    // 注销广播接收者
    public void unregistReceiver() {
        if (null != mReceiver) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * The loop bound is 1, so only mData[0] is examined. It is returned only when auto-skip is on
     * and that entry is neither clicked nor installed.
     */
    public GiftEntity getFirstAutoSkipGift() {
        GiftEntity giftEntity = null;
        if(!mData.isEmpty() && mParams.isAutoSkip()) {
            for(int index = 0, size = 1; index < size; ++index) {
                GiftEntity data = mData.get(index);
                if(!data.isHasClicked() && !data.isHasInstalled()) {
                   giftEntity = data;
                    break;
                }
            }
        }
        return giftEntity;
    }

    public int getTarget() {
        return mParams.getTarget();
    }

    public int getMaxCount() {
        return mParams.getMaxCount();
    }

    /**
     * Returns null when the network is required but offline, when there is no data, when every
     * entry is installed, or when mData[0] is installed. Otherwise it reuses an unopened cached
     * gift or wraps mData[0]. Example: [A installed, B not] with no cached gift gives null.
     */
    public GiftShowEntity getNextShowGift() {
        GiftShowEntity nextShowGift;
        // && binds tighter than ||, so this reads (netEnabled && offline) || empty.
        if(mParams.isNetEnabled() && !isNetworkConnected(context)
                || mData.isEmpty()) {
            nextShowGift = null;
        } else {
            boolean allInstalled = true;
            for(GiftEntity data : mData) {
                if(!data.isHasInstalled()) {
                    allInstalled = false;
                }
            }
            if(allInstalled) {
                nextShowGift = null;
            } else if(mNextShowGift != null && !mNextShowGift.isHasOpened()) {
                // The reused wrapper has its loaded state reset before it is handed out again.
                mNextShowGift.resetLoaded();
                nextShowGift = mNextShowGift;
            } else if(mData.get(0).isHasInstalled()) {
                nextShowGift = null;
            } else {
                mNextShowGift = new GiftShowEntity(mData.get(0));
                nextShowGift = mNextShowGift;
            }
        }
        return nextShowGift;
    }

    /**
     * Persisted per package name so that checkClickedData restores the count after the list is
     * reparsed.
     */
    public void setGiftShowCount(GiftEntity giftEntity, int count) {
        giftEntity.setShowCount(count);
        AppWallPreferences.getInstance().setGiftShowCountValue(
                giftEntity.getPackageName(), count);
    }

    public void resetNextShowGift() {
        mNextShowGift = null;
    }

    // 检查数据
    public void checkData() {
        // While a fetch is running, nothing happens here, including the clicked-data refresh.
        if(!isRunning) {
            // Example: with an interval of 3,600,000 ms and a last update 4,000,000 ms ago, an
            // update is due.
            boolean isUpdateDue = System.currentTimeMillis() - AppWallPreferences.getInstance
                    ().getLastUpdatePreferenceValue() > mParams.getUpdateInterval();
            if(mData.isEmpty() || isUpdateDue){
                loadDataFromNet(); // 从网络加载数据
            }
            checkClickedData();
        }
    }

    /**
     * Updates every entry with that package name, but does not rebuild mSwitchList.
     */
    public void doInstalledOperaion(String packageName, boolean installed) {
        for(GiftEntity giftEntity : mData) {
            if(giftEntity.getPackageName().equals(packageName)) {
                giftEntity.setHasInstalled(installed);
            }
        }
    }

    /**
     * iconPath must be non-null. When no entry matches, null is passed on and the overload ignores
     * it.
     */
    public void addSwitchData(String iconPath) {
        GiftEntity giftEntity = null;
        for(GiftEntity gift : mData) {
            if(iconPath.equals(gift.getIconPath())) {
                giftEntity = gift;
                break;
            }
        }
        addSwitchData(giftEntity);
    }

    /**
     * Skips entries already in the list (by equals) and installed entries. For an accepted entry
     * it marks the icon loaded before adding it.
     */
    public void addSwitchData(GiftEntity giftEntity) {
        if(giftEntity != null) {
            if(mSwitchList.contains(giftEntity)) {
                return;
            }
            if(giftEntity.isHasInstalled()) {
                return;
            }
            giftEntity.setIconLoaded(true);
            mSwitchList.add(giftEntity);
        }
    }

    public GiftEntity getFirstEntity() {
        return mData.isEmpty() ? null : mData.get(0);
    }

    /**
     * Returns the live list, so changes made by callers change the shared state.
     */
    public List<GiftEntity> getSwitchList() {
        return mSwitchList;
    }

    /**
     * 网络任务
     */
    public class AppWallXmlGetter extends Thread {

        /**
         * Bound to the main looper, so the posted result runs on the UI thread whichever thread
         * fetched it.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        class NotifyEndedTask implements Runnable {

            final boolean isSame;
            final String xml;
            NotifyEndedTask(boolean isSame, String xml) {
                this.isSame = isSame;
                this.xml = xml;
            }

            @Override
            public void run() {
                // null is passed when the XML equals the cache or the fetch failed. notifyEnded
                // then keeps mData and reports no change.
                notifyEnded(isSame ? null : xml);
            }
        }

        @Override public void run() {
            isRunning = true;
            // 加载网络数据
            String xml = GiftUtils.loadGiftXmlFromNet(mAppWallUrl);
            // 判断是否为相同数据
            boolean isSame = (xml != null && xml.equals(AppWallPreferences.getInstance().getAppWallDataPreferenceValue()));
            // A failed fetch (null) records no timestamp, so the update stays due and the next
            // checkData tries again.
            if(xml != null) {
                if (!isSame) {
                    // New data makes the cached next gift stale.
                    resetNextShowGift();
                }
                // 记录更新时间
                AppWallPreferences.getInstance().setLastUpdatePreferenceValue(System.currentTimeMillis());
            }
            // 同步数据只能在主程序中进行
            handler.post(
                new NotifyEndedTask(isSame, xml)
            );
            // Cleared right after posting, which can be before notifyEnded has run on the main
            // thread.
            isRunning = false;
        }
    }

    // 从网络加载数据
    public void loadDataFromNet() {
        // Listeners are told on the caller's thread before the worker starts. isRunning is set
        // here too, so a checkData before the worker runs starts no second one.
        notifyStarted();
        isRunning = true;
        new AppWallXmlGetter().start();
    }

    /**
     * Fetches only when the downloadByClick parameter is set.
     */
    public void loadDataFromNetAuto() {
        if(mParams.isDownloadByClick()) {
            loadDataFromNet();
        }
    }

    public void loadAdPicture(GiftShowEntity giftShowEntity) {
        // Flag captured once in init from the params.
        if(isAdPictureCanLoaded) {
            AppWallImageLoader.load(giftShowEntity);
        }
    }


    // 在数据同步结束之后通知
    public void notifyEnded(String xml) {
        if(xml != null) {
            mData.clear();
            mData.addAll(GiftUtils.parseGiftXml(mAppWallUrl, xml));
            for(GiftEntity giftEntity : mData) {
                // Preloads every icon with a null target, so the files are cached before they are
                // displayed.
                AppWallImageLoader.load(null, giftEntity.getIconPath());
            }
            // The break limits this loop to the first entry's ad picture.
            for(GiftEntity data : mData) {
                loadAdPicture(new GiftShowEntity(data));
                break;
            }
            // New entries get their clicked, installed and show-count values before the switch
            // list is filtered below.
            checkClickedData();
            mSwitchList.clear();
            for(GiftEntity giftEntity : mData) {
                if(!giftEntity.isHasInstalled() && giftEntity.isIconLoaded()) {
                    mSwitchList.add(giftEntity);
                }
            }
            // 记录缓存
            AppWallPreferences.getInstance().setAppWallDataPreferenceValue(xml);
        }
        // True only when new XML was parsed into mData.
        boolean isChanged = xml != null;
        for(AppWallDataListener listener : mListeners) {
            if(listener != null) {
                listener.onLoadEnded(isChanged);
            }
        }

        // Sent only to this app's own package, with the unclicked count as a string extra.
        Intent intentPopularize = new Intent("popularize.newnum");
        intentPopularize.setPackage(context.getPackageName());
        intentPopularize.putExtra("newnum", String.valueOf(getUnclickedCount()));
        context.sendBroadcast(intentPopularize);
    }

    // 获取未点击的数量
    public int getUnclickedCount() {
        int count = 0;
        if(mData.isEmpty()) {
            // With no data the count is the fixed value 7 rather than 0.
            count = 7;
        } else {
            // Counts entries neither clicked nor installed. Example: three entries, one clicked
            // and one installed, give 1.
            for(GiftEntity giftEntity : mData) {
                if(!giftEntity.isHasClicked() && !giftEntity.isHasInstalled()) {
                    ++count;
                }
            }
        }
        return count;
    }

    // 检查已经点击的数据
    private void checkClickedData() {
        // Recomputes all three values for each entry from the clicked list, the package manager
        // and preferences, overwriting whatever they held before.
        PackageManager packageManager = context.getPackageManager();
        boolean isChanged = false;
        for(GiftEntity giftEntity : mData) {
            giftEntity.setHasClicked(mClickedPackageNames.contains(giftEntity.getPackageName()));
            giftEntity.setHasInstalled(GiftUtils.hasInstalled(packageManager, giftEntity.getPackageName()));
            giftEntity.setShowCount(AppWallPreferences.getInstance().getGiftShowCountValue(giftEntity.getPackageName()));

            // The first time an entry is both clicked and installed, its package is added to the
            // update list.
            if(giftEntity.isHasClicked() && giftEntity.isHasInstalled() && !mUpdatePackageNames.contains(giftEntity.getPackageName())) {
                mUpdatePackageNames.add(giftEntity.getPackageName());
                isChanged = true;
                String index = String.valueOf(giftEntity.getIndex() + 1);
                Map<String, String> map = new HashMap<>();
                map.put("Appinstall", giftEntity.getTitle());
                map.put("ListArray", index);
            }
        }
        // Preferences are written only when a package was newly added.
        if(isChanged) {
            AppWallPreferences.getInstance().setUpdatePackageNamesPreferenceValue(GiftUtils.createClickedPackageNamesString(mUpdatePackageNames));
        }
        // Listeners and the broadcast fire on every call, even when nothing changed.
        notifyClicked();
    }

    public void addClickedPackageName(String packageName) {
        // The show count is raised to the maximum before the duplicate check, so a repeated click
        // still resets it.
        AppWallPreferences.getInstance().setGiftShowCountValue(packageName, mParams.getMaxCount());
        if (!mClickedPackageNames.contains(packageName)) {
            mClickedPackageNames.add(packageName);
            AppWallPreferences.getInstance().setClickedPackageNamesPreferenceValue(
                    GiftUtils.createClickedPackageNamesString(mClickedPackageNames));
            // Recomputes the flags so that listeners and the broadcast reflect the new click.
            checkClickedData();
        }
    }

    /**
     * Builds a new list on each call, so later changes to mData do not affect it.
     */
    public List<GiftEntity> getUninstalledData() {
        List<GiftEntity> listGift = new ArrayList<>();
        for(GiftEntity giftEntity : mData) {
            if(!giftEntity.isHasInstalled()) {
                listGift.add(giftEntity);
            }
        }
        return listGift;
    }

    /**
     * Unlike the switch list, this checks for a non-empty icon file on disk instead of the
     * isIconLoaded flag.
     */
    public List<GiftEntity> getSwitchData() {
        List<GiftEntity> listGift = new ArrayList<>();
        for(GiftEntity giftEntity : mData) {
            if(!giftEntity.isHasInstalled()) {
                File file = new File(GiftUtils.getImagePath(giftEntity.getIconPath()));
                if (file.exists() && file.length() > 0) {
                    listGift.add(giftEntity);
                }
            }
        }
        return listGift;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean hasData() {
        return !mData.isEmpty();
    }

    // 在数据同步开始时通知
    public void notifyStarted() {
        // Called on the caller's thread, which can differ from the main thread that notifyEnded
        // uses.
        for(AppWallDataListener listener : mListeners) {
            if(listener != null) {
                listener.onLoadStarted();
            }
        }
        Intent intentPopularize = new Intent("popularize.newnum");
        intentPopularize.setPackage(context.getPackageName());
        intentPopularize.putExtra("newnum", String.valueOf(getUnclickedCount()));
        context.sendBroadcast(intentPopularize);
    }

    public void notifyClicked() {
        for(AppWallDataListener listener : mListeners) {
            if(listener != null) {
                listener.onClickEnded();
            }
        }
        Intent intentPopularize = new Intent("popularize.newnum");
        intentPopularize.setPackage(context.getPackageName());
        intentPopularize.putExtra("newnum", String.valueOf(getUnclickedCount()));
        context.sendBroadcast(intentPopularize);

    }

    public void addAppWallDataListener(AppWallDataListener appWallDataListener) {
        // Duplicates are rejected by equals, so each listener is notified once per event.
        if (!mListeners.contains(appWallDataListener)) {
            mListeners.add(appWallDataListener);
        }
    }

    public void removeAppWallDataListener(AppWallDataListener appWallDataListener) {
        mListeners.remove(appWallDataListener);

    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    public boolean isNetworkConnected(Context context) {
        boolean isNetConnected = false;
        if(context!=null){
            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService (Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network.
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            if (null != net) {
                isNetConnected = net.isAvailable();
            }
        }
        return isNetConnected;
    }

    /**
     * onLoadStarted comes from loadDataFromNet, onLoadEnded from notifyEnded on the main thread,
     * and onClickEnded from checkClickedData.
     */
    public interface AppWallDataListener {
        void onLoadEnded(boolean isChanged);
        void onLoadStarted();
        void onClickEnded();
    }

    // 在Activity生命周期(OnStart,OnResume,OnPause,OnStop)中通知
    public void notifyActivityResume() {
        // The four activity notify methods only forward the event to registered listeners; callers
        // must invoke them from the matching lifecycle callbacks.
        for(OnAppWallListener listener : mAppWallListeners) {
            if(listener != null) {
                listener.onResume();
            }
        }
    }

    public void notifyActivityStart() {
        for(OnAppWallListener listener : mAppWallListeners) {
            if(listener != null) {
                listener.onStart();
            }
        }
    }

    public void notifyActivityPause() {
        for(OnAppWallListener listener : mAppWallListeners) {
            if(listener != null) {
                listener.onPause();
            }
        }
    }

    public void notifyActivityStop() {
        for(OnAppWallListener listener : mAppWallListeners) {
            if(listener != null) {
                listener.onStop();
            }
        }
    }

    public void addAppWallListener(OnAppWallListener appWallListener) {
        if (!mAppWallListeners.contains(appWallListener)) {
            mAppWallListeners.add(appWallListener);
        }
    }

    public void removeAppWallListener(OnAppWallListener appWallListener) {
        mAppWallListeners.remove(appWallListener);
    }

}
