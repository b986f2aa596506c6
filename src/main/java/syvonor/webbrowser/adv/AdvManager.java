/*
 * Runs the app's ad, rate and exit flows from one shared instance. init reads an AdvConfigure,
 * creates a main-looper Handler, reads and clears the stored first-start flag, and builds the
 * rectangle, banner and interstitial models, whose allowed flags setAdvEnabled derives from the
 * config and the first start. Show methods get an ad from a model and either show it at once or
 * post a delayed task behind a loading dialog. The enter and exit flows take a Runnable that runs
 * once the ad path ends or is skipped. Inner tasks and listeners share isEnterAdvExcuted,
 * mCompulsoryExecution and canShowInterstitialAd, and the models exist only after init, so init
 * must run before any load or show call.
 */
package syvonor.webbrowser.adv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.view.ViewGroup;

import syvonor.webbrowser.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdvManager implements  IAdvManager{
    /**
     * Checked when an interstitial arrives through showInterstitialAdvAsync, both in the load
     * callback and again in the posted task; onDestory sets it to false, and the exit tasks set it
     * back only when isAwaysShowEnterAdv is on.
     */
    private  boolean canShowInterstitialAd = true;

    //ui
    private int mLoadingDialogDuration;
    /**
     * Both durations are Handler delays in milliseconds taken from the config: the loading one is
     * how long a loading dialog shows before the ad or dialog it leads to, and the leaving one is
     * how long the leaving dialog stays before the exit Runnable runs.
     */
    private int mLeavingDialogDuration;

    //model
    private RectModel mRectModel;
    private BannerModel mBannerModel;
    private InterstitialModel mInterstitialModel;

    //state
    private boolean isFirstStart = false;
    private float mRateProbability;
    private boolean isStartAdvRepeatEnabled;
    /**
     * When true, the rate dialog receives the rectangle view from getRectAdvView(true); otherwise
     * it receives null.
     */
    private boolean isShowRateAdv = false;
    private boolean isAdvEnabled = true;
    /**
     * When true, ExitTask and ExitOperationTask reset isEnterAdvExcuted and canShowInterstitialAd
     * after teardown, so a later screen can run the enter ad again.
     */
    private boolean isAwaysShowEnterAdv = false;
    /**
     * Set to true when an enter interstitial opens, or when an interstitial loaded through
     * showInterstitialAdvAsync is shown; the onCreate variants skip their enter ad while it is
     * true.
     */
    boolean isEnterAdvExcuted = false;
    /**
     * Set just before the enter interstitial is shown and cleared when it opens;
     * CompulsoryExecutionTask runs the follow-up only while it is still set, and otherwise
     * EnterAdListener.onAdClosed runs it.
     */
    boolean mCompulsoryExecution;
    //config
    private AdvConfigure mConfigure;
    //handler and runable
    private Handler mHandler;

    //singleton
    private static AdvManager instance;
    private AdvManager(){
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdvManager getInstance(){
        if(instance==null){
            instance =new AdvManager();
        }
        return instance;
    }






    /**-----------------------------------------------------------------------
     *                           初始化
     * -----------------------------------------------------------------------  */
    @Override
    public void init(Context context, AdvConfigure configure) {

        // A null configure is replaced by a default AdvConfigure, so every getter below has an
        // object to read from.
        if (configure == null) {
            configure = new AdvConfigure();
        }
        mConfigure = configure;

        // The Handler is bound to the main looper, so every delayed task below runs on the UI
        // thread, where the dialogs and ad views are used.
        mHandler = new Handler(context.getMainLooper());

        //1set global configure value
        mLoadingDialogDuration = configure.getLoadingDialogDuration();
        mLeavingDialogDuration = configure.getLeavingDialogDuration();
        mRateProbability = configure.getRateProbability();
        isStartAdvRepeatEnabled = configure.isStartAdvRepeatEnabled();
        isShowRateAdv = configure.isShowRateAdv();
        isAdvEnabled = configure.isAdvEnabled();
        isAwaysShowEnterAdv = configure.isAwaysShowEnterAdv();


        //2set log
        CommenUtil.setLogEnabled(configure.isLogEnabled());
        // These are static flags on RateDialog, so they apply to every rate dialog shown after
        // init.
        RateDialog.isRateExtraButtonEnabled=configure.isRateExtraButtonVisible();
        RateDialog.isShowRemindButton = configure.isShowRemindButton();
        // The models and preferences receive only the application context, never the activity that
        // was passed in.
        Context appContext = context.getApplicationContext();
        //3set preference
        PreferenceModel.getInstance().init(appContext);
        // The stored flag is read once and then cleared, so isFirstStart is true for this run only
        // if the stored value was true; the next init reads false.
        isFirstStart = PreferenceModel.getInstance().getFirstStartPreferenceValue();
        if (isFirstStart) {
            PreferenceModel.getInstance().setFirstStartPreferenceValue(false);
        }

        //4set model

        String[] advIds = PropertiesUtil.loadAdvId(appContext);

        //矩形
        mRectModel = new RectModel(appContext, appContext.getString(R.string.banner_unit_id));
        //底部
        mBannerModel = new BannerModel(appContext,advIds[1]);
        //全屏
        mInterstitialModel = new InterstitialModel(appContext.getString(R.string.interstitial_unit_id));
        //5set allowed
        // 是否启用广告、进入时矩形广告是否显示、进入时全屏广告是否显示、进入时全屏广告是否滚动显示、全屏广告是否允许重复加载
        setAdvEnabled(configure.isAdvEnabled());
    }
    public AdvConfigure getAdvConfigure(){
        return mConfigure;
    }


    /**-----------------------------------------------------------------------
     *                           全局广告是否允许显示
     * -----------------------------------------------------------------------  */
    public void setAdvEnabled(boolean isAdvEnabled) {

        // Needs init to have built the models and set mConfigure. Each model's flag combines the
        // global switch with its own config flag, and on first start the rectangle and
        // interstitial also need their first-show flag. Example: ads on, interstitial enabled,
        // first start and isInterstitialFirstShow false gives (false || false), so the
        // interstitial is not allowed. Repeat loading is refused on first start only when
        // isInterstitialFirstRepeatLoadAllowed is false.
        this.isAdvEnabled = isAdvEnabled;

        //矩形广告是否启用
        //启动页是否允许显示矩形广告
        //全局广告是否可用
        mRectModel.setAllowed(mConfigure.isRectAdvEnabled() && isAdvEnabled && (mConfigure.isRectFirstShow() || !isFirstStart));

        //全屏广告是否允许显示
        //全局广告是否启用
        //启动页是否允许显示
        mInterstitialModel.setAllowed(isAdvEnabled && mConfigure.isInterstitialAdvEnabled() && (mConfigure.isInterstitialFirstShow() || !isFirstStart));

        //全屏广告是否允许重复加载
        mInterstitialModel.setRepeatLoadAllowed(isAdvEnabled && mConfigure.isInterstitialRepeatLoadAllowed() && !(isFirstStart && !mConfigure.isInterstitialFirstRepeatLoadAllowed()));

        // The banner depends only on the global switch, with no first-start rule.
        mBannerModel.setAllowed(isAdvEnabled);

        // Starts a rectangle load right after its allowed flag is set, and again on every later
        // call to setAdvEnabled.
        mRectModel.load();
    }


    /**-----------------------------------------------------------------------
     *                           加载宣传
     * -----------------------------------------------------------------------  */


    @Override
    public void loadInterstitialAdv(Activity activity){
        mInterstitialModel.load(activity);
    }


    /**-----------------------------------------------------------------------
     *                           显示宣传
     * -----------------------------------------------------------------------  */


    /** 加载底部广告  */
    @Override
    public void showBannerAdv(ViewGroup bannerParent){
        // Overload with no caller listener; BannerModel forwards load and failure events only when
        // a listener is given.
        showBannerAdv(bannerParent, null);
    }

    public void showBannerAdv(ViewGroup bannerParent, AdListener adListener) {
        mBannerModel.loadBannerAD(bannerParent, adListener);
    }

    /**
     * 显示广告矩形对话框（具体实现）
     * @param activity
     * @param isLoading 是否显示loading对话框
     * @param cachedView 矩形广告的view
     */
    private void showRectAdvDialog(Activity activity,boolean isLoading, AdView cachedView){
        CommenUtil.loge("AdvManager", "showRectAdvDialog");
        CommenUtil.loge("AdvManager", "view != null");

        // With isLoading, a small loading dialog shows first and RectDialogTask replaces it with
        // the rect dialog after mLoadingDialogDuration ms; without it, the rect dialog opens at
        // once.
        if (isLoading) {
            CustomProgressDialog.showSmallLoadingDialog(activity);
            mHandler.postDelayed(new RectDialogTask(activity, cachedView), mLoadingDialogDuration);
        } else {
            RectDialog.showRectDialog(activity, cachedView);
        }
    }
    /**
     *  显示广告矩形对话框（异步）
     * @param activity
     * @param isLoading 是否显示loading对话框
     */
    @Override
    public void showRectAdvDialogAsync(Activity activity, boolean isLoading) {
        // Shows nothing right away: the view comes from getAdRectViewAsync, and RectAdLoadListener
        // opens the dialog when that view reports onAdLoaded. Setting the listener replaces any
        // listener already on the view.
        AdView cachedView = mRectModel.getAdRectViewAsync();
        if (cachedView == null) {
            CommenUtil.loge("AdvManager", "view == null");
            return;
        }
        cachedView.setAdListener(new RectAdLoadListener(activity, isLoading, cachedView));
    }
    /**
     *  显示广告矩形对话框（同步）
     * @param activity
     * @param isLoading 是否显示loading对话框
     */
    @Override
    public void showRectAdvDialogSync(Activity activity, boolean isLoading) {
        // Takes the view from getAdRectView and opens the dialog at once, or returns without
        // showing anything when the model has no view.
        AdView cachedView = mRectModel.getAdRectView();
        if (cachedView == null) {
            CommenUtil.loge("AdvManager", "view == null");
            return;
        }else{
            showRectAdvDialog(activity, isLoading, cachedView);
        }
    }
    /**
     *全屏广告：启动页
     */
    @Override
    public boolean showEnterInterstitialAdv(Activity activity, Runnable thenOpration) {
        // Returns true when an ad was passed to show. With no ad, thenOpration runs at once and
        // false is returned. Otherwise the ad is shown and a 3000 ms fallback is posted: if the ad
        // has not opened by then, CompulsoryExecutionTask removes the listener and runs
        // thenOpration; if it opened, EnterAdListener runs thenOpration when the ad closes.
        boolean isShown = true;
        // Reset on every call; on this path only EnterAdListener.onAdOpened sets it back to true.
        isEnterAdvExcuted = false;
        InterstitialAd interstitialAd = mInterstitialModel.getInterstitialAd(activity);
        if (interstitialAd == null) {
            isShown = false;
            thenOpration.run();
        } else {
            //广告3秒内未打开时，直接执行后续操作
            mCompulsoryExecution = true;
            InterstitialModel.setAdListener(interstitialAd, new EnterAdListener(thenOpration, activity));
            InterstitialModel.show(interstitialAd);
            mHandler.postDelayed(new CompulsoryExecutionTask(interstitialAd, thenOpration), 3000L);
        }

        return isShown;
    }

    /**
     *  显示全屏广告
     * @param activity
     * @param isLoading 是否显示loading对话框
     */
    public void showInterstitialAdv(Activity activity, boolean isLoading){
        // Does nothing when the model has no ad. With isLoading, the full-screen loading dialog
        // shows first, ShowInterstitialTask shows the ad after mLoadingDialogDuration ms, and the
        // dialog is closed 500 ms after that.
        InterstitialAd interstitalAd = mInterstitialModel.getInterstitialAd(activity);
        if (interstitalAd != null) {
            if (isLoading) {
                CustomProgressDialog.showLoadingDialog(activity);
                mHandler.postDelayed(new ShowInterstitialTask(interstitalAd), mLoadingDialogDuration);
            } else {
                interstitalAd.show();
            }
        }
    }

    /**
     * true maps to getAdRectView and false to getAdRectViewAsync; the rate and exit dialogs both
     * pass true.
     */
    public AdView getRectAdvView(boolean isCached) {
        if (isCached) {
            return mRectModel.getAdRectView();
        }
        return mRectModel.getAdRectViewAsync();
    }
    public boolean isInterstitialAdvLoaded(){
        return mInterstitialModel.isHasLoaded();
    }


    /**-----------------------------------------------------------------------
     *                           是否已展示过
     * -----------------------------------------------------------------------  */

    public boolean isEnterAdvExcuted(){
        // Stays true until an exit task resets it, which happens only when isAwaysShowEnterAdv is
        // set.
        return isEnterAdvExcuted;
    }



    /**-----------------------------------------------------------------------
     *                           固定出口展示
     *               返回值 true， 展示广告
     *                     false，不展示
     * -----------------------------------------------------------------------  */


    public boolean showExitInterstitialAdv(Activity activity, Runnable thenOperation, boolean showLeavingMsg){
        // Returns false with no side effect when no ad is available, which lets onExit fall
        // through to the exit dialog. Otherwise LeavingAdListener is attached before the ad is
        // shown, and thenOperation runs only after the ad closes and the leaving-dialog delay has
        // passed.
        boolean isShown = false;
        InterstitialAd interstitalAd = mInterstitialModel.getInterstitialAd(activity);
        if (interstitalAd == null) {
            isShown = false;
        } else {
            InterstitialModel.setAdListener(interstitalAd, new LeavingAdListener(showLeavingMsg, activity, thenOperation));
            InterstitialModel.show(interstitalAd);
            isShown = true;
        }
        return isShown;
    }

    /**
     * 是否可以进行评级
     * @return 如果位第一启动，或者随机运行成功，则可以进行评级
     */
    @Override
    public boolean canShowRateDialog() {
        // Needs the stored can-rate flag. Then it is always true on first start; otherwise
        // nextInt(100) gives 0..99 and passes below 100*p. For p=0.3, 30 of 100 values pass;
        // p=1 always passes and p=0 never does.
        return PreferenceModel.getInstance().getCanShowRatePreferenceValue() &&
                ( isFirstStart || (new Random().nextInt(100) < 100 * mRateProbability));
    }

    /**
     * 显示评级框
     * @param activity
     * @param exitOpration
     */
    @Override
    public void showRateDialog(Activity activity, Runnable exitOpration) {
        // The rectangle view is passed only when isShowRateAdv is set.
        AdView view = null;
        if (isShowRateAdv) {
            view = getRectAdvView(true);
        }
        RateDialog.showRateDialog(activity, view, exitOpration);
    }

    /**
     * exit 时，是否要显示退出评级
     * @param activity
     * @param exitOpration
     */
    @Override
    public void exitWithRate(Activity activity, Runnable exitOpration) {
        // Either the rate dialog takes over and receives exitOpration, or exitOpration runs right
        // away.
        if (canShowRateDialog()) {
            showRateDialog(activity, exitOpration);
        } else {
            exitOpration.run();
        }
    }

    /**
     * 显示退出窗
     * @param activity
     * @param exitOpration
     */
    @Override
    public void showExitDialog(Activity activity, Runnable exitOpration) {
        // With no rectangle view there is no exit dialog, and exitOpration runs at once.
        AdView view = getRectAdvView(true);
        if (view == null) {
            exitOpration.run();
        } else {
            ExitDialog.showExitDialog(activity, view, exitOpration);
        }
    }



    /**-----------------------------------------------------------------------
     *                           创建
     * -----------------------------------------------------------------------  */





    @Override
    @Deprecated
    public void onCreate(Activity activity,int bannerId, boolean isFirstCreate) {
        // Looks up the id in the activity's layout and delegates; an id that finds no view gives a
        // null parent, which BannerModel skips.
        onCreate(activity, (ViewGroup) activity.findViewById(bannerId), isFirstCreate);
    }

    @Override
    @Deprecated
    public void onCreate(Activity activity, ViewGroup bannerAdParent, boolean isFirstCreate) {
        CommenUtil.loge("AdvManager", "onCreateForMusic");
        // The rect dialog, loaded asynchronously behind a loading dialog, opens only on the first
        // creation and only while no enter ad has run; the banner loads on every call.
        if (isFirstCreate && !isEnterAdvExcuted) {
            showRectAdvDialogAsync(activity, true);
        }
        showBannerAdv(bannerAdParent);
    }


    /**
     * @param activity
     * @param bannerId 底部广告id
     */
    public void onCreateLoading(Activity activity,int bannerId, int showAdids) {
        onCreateLoading(activity, (ViewGroup) activity.findViewById(bannerId), showAdids);
    }

    public void onCreateLoading(Activity activity,ViewGroup bannerAdParent, int showAdids) {
        showBannerAdv(bannerAdParent);
    }


    public void onCreateWithInterstitial(Activity activity,int bannerId) {
        onCreateWithInterstitial(activity, (ViewGroup) activity.findViewById(bannerId));
    }

    public void onCreateWithInterstitial(Activity activity,ViewGroup bannerAdParent) {
        // The interstitial is requested only while no enter ad has run; the banner loads either
        // way.
        if (!isEnterAdvExcuted) {
            showInterstitialAdvAsync(activity);
        }
        showBannerAdv(bannerAdParent);
    }



    public void showInterstitialAdvAsync(final Activity activity){
        // InterstitialLoadCallback shows a loading dialog and then the ad once it loads, provided
        // canShowInterstitialAd is true both when the ad arrives and when the delayed task runs.
        mInterstitialModel.loadInterstitialAdAsync(activity, new InterstitialLoadCallback(activity));
    }

    public void setCanShowInterstitialAd(boolean canShowInterstitialAd){
        // onDestory sets this to false, so interstitials stay blocked until this is called with
        // true or an exit task restores it under isAwaysShowEnterAdv.
        this.canShowInterstitialAd = canShowInterstitialAd;
    }


    /**-----------------------------------------------------------------------
     *                           退出
     * -----------------------------------------------------------------------  */
    private void dismissDialogDelayed(){
        // Closes the progress dialogs 500 ms after the call; ShowInterstitialTask and
        // ShowLoadedInterstitialTask call this right after showing an ad.
        mHandler.postDelayed(new DismissDialogTask(), 500L);
    }

    @Override
    public void onExit(Activity activity, Runnable thenOpration) {
        // Default exit: the rate dialog is allowed, and the leaving dialog shows its message.
        onExit(activity, true, thenOpration);
    }

    public void onExit(Activity activity, boolean showRate, Runnable thenOpration) {

        // ExitTask wraps the caller's operation, so every exit path runs onDestory and the
        // enter-ad reset before the operation itself.
        Runnable exitOpration = new ExitTask(thenOpration);

        // The checks run in order: the rate dialog if allowed and picked, else an exit
        // interstitial, else the exit dialog. The empty middle branch means the interstitial's
        // listener runs the operation.
        if(showRate && canShowRateDialog()){
            showRateDialog(activity, exitOpration);

        }else if(showExitInterstitialAdv(activity, exitOpration,true)){

        }else{
            showExitDialog(activity, exitOpration);
        }
    }

    /**
     *  exit返回事件逻辑处理
     * @param activity
     * @param showRateDialog 是否显示评分，对主页返回时按照概率展示
     * @param thenOpration
     */
    public void onExit(Activity activity, boolean showRateDialog, boolean showLeavingMsg, Runnable thenOpration) {

        // ExitOperationTask does the same teardown as ExitTask; this overload also lets the caller
        // choose whether the leaving dialog shows its message.
        Runnable thenExit = new ExitOperationTask(thenOpration);

        if(showRateDialog && canShowRateDialog()){
            showRateDialog(activity, thenExit);

        }else if(showExitInterstitialAdv(activity, thenExit, showLeavingMsg)){

        }else{
            showExitDialog(activity, thenExit);
        }
    }
    /**
     * 回到桌面
     * @param context
     */
    public void backToHome(Context context){
        // Resolves which activity handles the home intent and starts that component as a launcher
        // entry. FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME);

        ResolveInfo ri =context.getPackageManager().resolveActivity(homeIntent, 0);

        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        startIntent.setComponent(cn);
        context.startActivity(startIntent);
    }


    /**-----------------------------------------------------------------------
     *                           销毁
     * -----------------------------------------------------------------------  */

    @Override
    public void onDestory(){
        // Tasks already posted are dropped, so none shows a dialog or an ad for a gone screen.
        mHandler.removeCallbacksAndMessages(null);
        // Dropping the pending tasks first means no queued task can reopen a dialog after the
        // dismissAll calls below.
        canShowInterstitialAd = false;
        // Every static dialog holder is closed, so no dialog stays open after its screen is gone.
        CustomProgressDialog.dismissAll();
        RectDialog.dismissAll();
        RateDialog.dismissAll();
        ExitDialog.dismissAll();
    }

    /**-----------------------------------------------------------------------
     *                           inner class
     * -----------------------------------------------------------------------  */


    /**
     *   Runable
     */
    class DismissDialogTask implements Runnable{
        @Override
        public void run() {
            CustomProgressDialog.dismissAll();
        }
    }
    /**
     * 延时展示：全屏广告已加载且允许展示时才展示
     */
    class DelayedInterstitialTask implements Runnable{
        final Activity activity;
        public DelayedInterstitialTask(Activity activity){
            this.activity = activity;
        }
        @Override
        public void run() {
            if(canShowInterstitialAd && mInterstitialModel.isHasLoaded()){
                InterstitialModel.show(mInterstitialModel.getInterstitialAd(activity));
                isEnterAdvExcuted = true;
            }
            CustomProgressDialog.dismissAll();
        }

    }

    /**
     * Posted with mLoadingDialogDuration on the main handler; it shows the rect dialog and then
     * closes the small loading dialog, and onDestory removes it if it is still pending.
     */
    class RectDialogTask implements Runnable {
        final Activity activity;
        final AdView view;

        public RectDialogTask(Activity activity, AdView view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void run() {
            RectDialog.showRectDialog(activity, view);
            CustomProgressDialog.dismissAll();
        }
    }

    class ShowInterstitialTask implements Runnable {
        final InterstitialAd interstitialAd;

        public ShowInterstitialTask(InterstitialAd interstitialAd) {
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void run() {
            InterstitialModel.show(interstitialAd);
            dismissDialogDelayed();
        }
    }

    /**
     * 广告仍未打开时，移除监听并执行后续操作
     */
    class CompulsoryExecutionTask implements Runnable {
        final InterstitialAd interstitialAd;
        final Runnable thenOpration;
        public CompulsoryExecutionTask(InterstitialAd interstitialAd, Runnable thenOpration) {
            this.interstitialAd = interstitialAd;
            this.thenOpration = thenOpration;
        }

        @Override
        public void run() {
            // mCompulsoryExecution is false once the ad has opened, so the timeout then does
            // nothing and onAdClosed runs the follow-up instead.
            if (mCompulsoryExecution) {
                InterstitialModel.setAdListener(interstitialAd, null);
                thenOpration.run();
            }
        }
    }



    /**
     * AdListener
     */
    class EnterAdListener extends AdListener {
        final Runnable thenOpration;
        final Activity activity;
        public EnterAdListener(Runnable thenOpration, Activity activity) {
            this.thenOpration = thenOpration;
            this.activity = activity;
        }

        @Override
        public void onAdClosed() {
            thenOpration.run();
        }

        @Override
        public void onAdOpened() {
            // When the ad opens, the activity that launched it is finished, the enter ad is marked
            // as run, and the 3000 ms fallback is disabled, so thenOpration runs only from
            // onAdClosed.
            if (activity != null) {
                activity.finish();
            }
            isEnterAdvExcuted = true;
            mCompulsoryExecution = false;
        }

    }

    /**----------------------------------------------------------------------
     *                          业务逻辑classc
     * ----------------------------------------------------------------------*/

    class LeavingAdListener extends AdListener {
        final boolean showLeavingMsg;
        final Activity activity;
        final Runnable thenOpration;

        public LeavingAdListener(boolean showLeavingMsg, Activity activity, Runnable thenOpration) {
            this.showLeavingMsg = showLeavingMsg;
            this.activity = activity;
            this.thenOpration = thenOpration;
        }

        @Override
        public void onAdClosed() {
            // After the exit ad closes, a leaving dialog (with or without its message) stays for
            // mLeavingDialogDuration ms; LeavingDialogDismissTask then closes it and runs the exit
            // operation.
            if(showLeavingMsg){
                CustomProgressDialog.showLeavingDialog(activity);
            }else{
                CustomProgressDialog.showLeavingNoMsgDialog(activity);
            }
            mHandler.postDelayed(new LeavingDialogDismissTask(), mLeavingDialogDuration);
        }

        class LeavingDialogDismissTask implements Runnable{
            @Override
            public void run() {
                CustomProgressDialog.dismissAll();
                thenOpration.run();
            }
        }
    }
    /**
     * Checks canShowInterstitialAd again when it runs, since the flag can change during the
     * loading delay; either way the loading dialog is closed 500 ms later.
     */
    class ShowLoadedInterstitialTask implements Runnable {
        final InterstitialAd entity;
        public ShowLoadedInterstitialTask(InterstitialAd entity){
            this.entity = entity;
        }
        @Override
        public void run() {
            if(canShowInterstitialAd){
                InterstitialModel.show(entity);
                isEnterAdvExcuted = true;
            }
            dismissDialogDelayed();
        }
    }
    class InterstitialLoadCallback implements InterstitialModel.CallBack{
        final Activity activity;

        InterstitialLoadCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onInterstitialLoaded(final InterstitialAd entity) {
            // When showing is blocked at load time, no dialog and no ad appear.
            if(canShowInterstitialAd){

                CustomProgressDialog.showLoadingDialog(activity);
                mHandler.postDelayed(new ShowLoadedInterstitialTask(entity), mLoadingDialogDuration);
            }
        }
    }



    /**
     * Only onAdLoaded is handled, so a failed load shows neither the rect dialog nor a loading
     * dialog, because both are opened from showRectAdvDialog.
     */
    class RectAdLoadListener extends AdListener {

        final Activity activity;
        final boolean isLoading;
        final AdView view;

        RectAdLoadListener(Activity activity, boolean isLoading, AdView view) {
            this.activity = activity;
            this.isLoading = isLoading;
            this.view = view;
        }

        @Override
        public void onAdLoaded() {
            showRectAdvDialog(activity, isLoading, view);
        }
    }

    /**
     * Teardown runs before the caller's operation, so dialogs the operation opens through these
     * holders are not closed by it; with isAwaysShowEnterAdv the enter-ad state is reset for the
     * next screen.
     */
    class ExitOperationTask implements Runnable {
        final Runnable exitOpration;
        public ExitOperationTask(Runnable exitOpration) {
            this.exitOpration = exitOpration;
        }

        @Override
        public void run() {
            onDestory();
            if (isAwaysShowEnterAdv) {
                isEnterAdvExcuted = false;
                canShowInterstitialAd = true;
            }
            exitOpration.run();
        }
    }
    /**
     * Same steps as ExitOperationTask; it is used by onExit(Activity, boolean, Runnable).
     */
    class ExitTask implements Runnable {
        final Runnable exitOpration;

        ExitTask(Runnable exitOpration) {
            this.exitOpration = exitOpration;
        }

        @Override
        public void run() {
            onDestory();
            if (isAwaysShowEnterAdv) {
                isEnterAdvExcuted = false;
                canShowInterstitialAd = true;
            }
            exitOpration.run();
        }
    }
}
