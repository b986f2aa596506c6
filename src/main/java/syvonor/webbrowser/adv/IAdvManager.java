package syvonor.webbrowser.adv;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告插件对外接口
 */
public interface IAdvManager {

    /**
     * 广告系统初始化
     * 
     * @param context
     * @param config
     */
    public void init(Context context, AdvConfigure config);

    /**
     * 资源释放
     */
    public void onDestory();

    /**
     * activity退出
     * 
     * @param activity
     * @param thenOperation
     */
    public void onExit(Activity activity, Runnable thenOperation);

    /**
     * activity初始化操作
     * 
     * @param activity
     * @param parentGroup
     * @param isFirstCreate
     */
    public void onCreate(Activity activity, ViewGroup parentGroup, boolean isFirstCreate);

    /**
     * Overload that takes bannerId, the view id of the banner parent, instead of a ViewGroup. The
     * implementation resolves it with findViewById, and isFirstCreate keeps the same meaning.
     */
    public void onCreate(Activity activity, int bannerId, boolean isFirstCreate);

    /**
     * 是否可以显示评分对话框
     * 
     * @return
     */
    public boolean canShowRateDialog();

    /**
     * 显示评分对话框
     * 
     * @param activity
     * @param thenOperation
     */
    public void showRateDialog(Activity activity, Runnable thenOperation);

    /**
     * 显示退出对话框
     * 
     * @param activity
     * @param thenOperation
     */
    public void showExitDialog(Activity activity, Runnable thenOperation);

    /**
     * 加载interstitial广告
     * 
     * @param activity
     */
    public void loadInterstitialAdv(Activity activity);

    /**
     * 显示入口interstitial广告
     * 
     * @param activity
     * @param thenOperation
     * @return
     */
    public boolean showEnterInterstitialAdv(Activity activity, Runnable thenOperation);

    /**
     * 同步显示正方形广告对话框
     * 
     * @param activity
     * @param isLoading
     */
    public void showRectAdvDialogSync(Activity activity, boolean isLoading);

    /**
     * 异步显示正方形广告
     * 
     * @param activity
     * @param isLoading
     */
    public void showRectAdvDialogAsync(Activity activity, boolean isLoading);

    /**
     * 通知当前界面加载banner广告
     * 
     * @param parentGroup
     */
    public void showBannerAdv(ViewGroup parentGroup);

    /**
     * 通过评分方式退出
     * 
     * @param activity
     * @param thenOperation
     */
    public void exitWithRate(Activity activity, Runnable thenOperation);

}
