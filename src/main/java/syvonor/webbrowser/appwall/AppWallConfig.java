/*
 * Static entry points over the AppWallData singleton. init passes the application context and
 * optional parameters, and the other calls query, load or show the next GiftShowEntity.
 * IntentActivity chooses between the gift activity, a dialog and the entity's own display
 * according to getTarget. Listeners are forwarded to the singleton.
 */
package syvonor.webbrowser.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import syvonor.webbrowser.appwall.dialog.AppWallDialog;
import syvonor.webbrowser.appwall.util.OnAppWallListener;
import syvonor.webbrowser.appwall.util.OnGiftListener;

public class AppWallConfig {


	public static void init(Context context) {
		// The application context is passed on rather than the given one, so an Activity passed in
		// is not what the data object receives.
		AppWallData.getInstance().init(context.getApplicationContext(), null);
	}
	
	public static void init(Context context, AppWallParams params) {
		AppWallData.getInstance().init(context.getApplicationContext(), params);
	}

	/**
	 * 判断是否有可用的礼物包可供展出，必须在初始化广告墙之后执行判断
	 */
	public static boolean isEntityLoaded() {
		GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
		// False both when there is no next gift and when it is not loaded yet.
		return entity != null ? entity.isHasLoaded() : false;
	}
	
	/**
	 * 缓存一个礼物包资源
	 */
	public static void loadGiftEntity() {
		GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
		if (entity != null) {
			AppWallData.getInstance().loadAdPicture(entity);
		}
	}

	/**
	 * 展示第一个礼物包
	 */
	public static void showGiftEntity(Context context) {
		GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
		if (entity != null) {
			entity.show(context);
		}
	}

	/**
	 * 展示第一个礼物（异步方式，若第一个礼物已缓存就马上展出，若未缓存就缓存好后马上展出）
	 */
	public static void showGiftEntityAsync(Context context) {
		GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
		if (entity != null) {
			if (entity.isHasLoaded()) {
				entity.show(context);
			} else {
				// The listener keeps the context until loading completes, then shows the entity.
				entity.setOnGiftListener(new ShowOnGiftLoadedListener(entity, context));
				AppWallData.getInstance().loadAdPicture(entity);
			}
		}
	}
	

	/**
	 * 得到广告未点击数目
	 * @return The num of ads unclicked.
	 */
	public static String getTitleNum(Context context) {
		// The count is turned into a String by concatenation.
		return AppWallData.getInstance().getUnclickedCount() + "";
	}

	/**
	 * 跳转到相应的广告页面
	 * @param activity The activity which is to go.
	 */
	public static void IntentActivity(Activity activity) {
		int target = AppWallData.getInstance().getTarget();
		// Target 0 always opens the gift activity.
		if (target == 0) {
			AppWallConfig.skipGiftActivity(activity);
		} else {
			// 显示广告页面
			GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
			// Example: with a max count of 3, an entity already shown 3 times sends the user to
			// the gift activity instead.
			if (entity == null || entity.getEntity().getShowCount() >= AppWallData.getInstance().getMaxCount()) {
				AppWallConfig.skipGiftActivity(activity);
			} else if (target == 1) {
				entity.setOpened();
				AppWallDialog.showDialog(activity, entity.getEntity());
			} else {
				if (entity.isHasLoaded()) {
					entity.setOnGiftListener(new SkipActivityGiftListener(activity));
					entity.show(activity);
				} else {
					AppWallData.getInstance().loadAdPicture(entity);
					AppWallConfig.skipGiftActivity(activity);
				}
			}
		}
	}

	/**
	 * 跳转到相应的广告页面
	 * @param activity The activity which is to go.
	 */
	public static void skipActivity(Activity activity) {
		IntentActivity(activity);
	}

	public static void skipGiftActivity(Context ctx) {
		ctx.startActivity(new Intent(ctx, GiftActivity.class));
	}
	
	public static void onDestory() {
		AppWallDialog.dismissAll();
	}
	
	/**
	 * 增加礼物点击事件监听，可以多处指定
	 */
	public static void addAppWallListener(OnAppWallListener l) {
		AppWallData.getInstance().addAppWallListener(l);
	}
	
	/**
	 * 移除礼物点击监听
	 */
	public static void removeAppWallListener(OnAppWallListener l) {
		AppWallData.getInstance().removeAppWallListener(l);
	}
	
	static class SkipActivityGiftListener extends OnGiftListener {
		final Activity activity;
		SkipActivityGiftListener(Activity activity) {
			this.activity = activity;
		}
		@Override
		public void onGiftClosed() {
			AppWallConfig.skipGiftActivity(activity);
		}
	}
	
	static class ShowOnGiftLoadedListener extends OnGiftListener {
		final GiftShowEntity entity;
		final Context context;
		ShowOnGiftLoadedListener(GiftShowEntity entity, Context context) {
			this.entity = entity;
			this.context = context;
		}
		@Override
		public void onGiftLoaded() {
			entity.show(context);
		}
	}
}
