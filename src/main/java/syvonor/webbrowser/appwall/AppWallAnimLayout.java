/*
 * A ViewFlipper holding two copies of one item layout that take turns showing entries taken from
 * the AppWallData singleton. A SwitchHandler message drives the cycle: getNextGift picks the next
 * entry according to switchMode, the hidden holder is filled with it, and showNext animates it in.
 * Attaching, detaching and visibility changes start and stop that message. A paused cycle
 * remembers its pause time, so it resumes with only the rest of the interval. Displaced entries go
 * back to the shared switch data through addSwitchData. A touch on an item pauses switching and,
 * after two seconds, opens the store for the shown entry.
 */
package syvonor.webbrowser.appwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import syvonor.webbrowser.R;
import syvonor.webbrowser.appwall.dialog.AppWallProgressDialog;
import syvonor.webbrowser.appwall.image.AppWallImageLoader;
import syvonor.webbrowser.appwall.util.GiftUtils;
import syvonor.webbrowser.appwall.util.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

public class AppWallAnimLayout extends ViewFlipper implements AppWallData.AppWallDataListener  {

	/**
	 * Only IMAGE_MODE_IMAGE lets startTask schedule switching. In any other mode startTask returns
	 * the current entry and shows the defaults.
	 */
	public static final int IMAGE_MODE_ICON = 0;
	public static final int IMAGE_MODE_IMAGE = 1;

	/**
	 * 从右向左移动
	 */
	public static final int ANIM_RIGHT_TO_LEFT = 0;
	
	/**
	 * 从底部向顶部移动
	 */
	public static final int ANIM_BOTTOM_TO_UP = 1;
	
	/**
	 * 顺时针翻转
	 */
	public static final int ANIM_FLIP_CLOCKWISE = 2;
	
	
	/**
	 * 普通模式
	 */
	public static final int MODE_COMMEN = 0;
	
	/**
	 * 首次优先
	 */
	public static final int MODE_MULTIPLE_FIRST = 2;
	
	/**
	 * 从第二次开始
	 */
	public static final int MODE_MULTIPLE_OTHER = 3;
	
	/**
	 * 只展示首次
	 */
	public static final int MODE_SINGLE = 1;

	/**
	 * The only message code SwitchHandler handles. Clearing it from the queue is what pauses the
	 * cycle.
	 */
	private static final int MSG_SWITCH = 0;
	

	
	private boolean isSwitchEnabled = true;
	
	private int imageMode = IMAGE_MODE_IMAGE;
	
	/**
	 * Delay in milliseconds between switches. With 0 the handler runs once and does not
	 * reschedule, and onVisibilityChanged does not restart it.
	 */
	private int switchInterval = 0;
	
	private int switchMode = MODE_COMMEN;

	/**
	 * Read by setAnimStyle, which runs in the constructor after field initializers, so 400 ms is
	 * built into the animations and later changes have no effect.
	 */
	private int mAnimDuration = 400;
	
	/**
	 * Set once a switch has actually displayed an entry. startTask resumes with the remaining
	 * delay only when this is true, and a detach clears it.
	 */
	private boolean isFirstDataAssigned = false;
	
	
	Drawable mDefaultDrawable;
	CharSequence mDefaultName;
	CharSequence mDefaultDetails;
	
	
	/**
	 * Set by stopTask only when a switch was pending. Example: interval 5000, last switch at
	 * t=1000, paused at t=3000, so startTask waits min(5000-2000, 5000)=3000 ms.
	 */
	private long mPauseTime;
	
	/**
	 * Time of the most recent SwitchHandler run, compared against mPauseTime when resuming.
	 */
	private long mLastTime;

	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructs the
	 * view.
	 */
	private final Handler handler = new SwitchHandler();

	/**
	 * Attributes are read from AppWallLayout, and appwall4_itemLayout, the item layout, is required.
	 * Without attrs no holders are created.
	 */
	public AppWallAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (attrs != null) {
			TypedArray array = getResources().obtainAttributes(attrs, R.styleable.AppWallLayout);
			
			int layoutId = array.getResourceId(R.styleable.AppWallLayout_appwall4_itemLayout, 0);
			
			// A layout id of 0 means the attribute was not given. The array is recycled before
			// throwing.
			if (layoutId == 0) {
				array.recycle();
				throw new IllegalArgumentException("itemlayout cannot be null!");
			}
			
			// A value other than the three ANIM_ constants leaves the flipper without in/out
			// animations.
			setAnimStyle(array.getInt(R.styleable.AppWallLayout_appwall3_animStyle, ANIM_RIGHT_TO_LEFT));
			
			this.imageMode  = array.getInt(R.styleable.AppWallLayout_appwall0_imageMode, imageMode);
			
			this.switchMode = array.getInt(R.styleable.AppWallLayout_appwall1_switchMode, switchMode);
			
			this.isSwitchEnabled = array.getBoolean(R.styleable.AppWallLayout_appwall5_switchEnabled, isSwitchEnabled);
			
			this.switchInterval = array.getInt(R.styleable.AppWallLayout_appwall2_switchInterval, switchInterval);
			
			
			this.mDefaultDrawable = array.getDrawable(R.styleable.AppWallLayout_appwall6_defaultIcon);
			this.mDefaultName = array.getText(R.styleable.AppWallLayout_appwall7_defaultName);
			this.mDefaultDetails = array.getText(R.styleable.AppWallLayout_appwall8_defaultDetails);

			
			array.recycle();

			
			// Two independent instances are needed so one can be filled while the other stays on
			// screen.
			View item1 = inflate(getContext(), layoutId, null);
			
			View item2 = inflate(getContext(), layoutId, null);
			
			addView(item1);
			
			addView(item2);
			
			// The ids 0 and 1 set here overwrite any id in the layout, and
			// getNextHolder/getCurrentHolder tell the holders apart by comparing them with
			// getCurrentView().getId().
			holder1 = new ViewHolder(item1, 0);
			
			holder2 = new ViewHolder(item2, 1);
			
		}
	}

	/**
	 * Offsets are fractions of the view's own size. Right-to-left moves the incoming view from one
	 * width right to 0 and the outgoing view from 0 to one width left. Bottom-to-up does the same
	 * vertically.
	 */
	private void setAnimStyle(int animStyle) {
		if (animStyle == ANIM_RIGHT_TO_LEFT) {
			TranslateAnimation inAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			inAnimation.setDuration(mAnimDuration);
			inAnimation.setFillAfter(true);
			setInAnimation(inAnimation);

			TranslateAnimation outAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			
			outAnimation.setDuration (mAnimDuration);
			outAnimation.setFillAfter(true);
			setOutAnimation(outAnimation);
		} else if (animStyle == ANIM_BOTTOM_TO_UP) {
			TranslateAnimation inAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			inAnimation.setDuration(mAnimDuration);
			inAnimation.setFillAfter(true);
			setInAnimation(inAnimation);
			
			TranslateAnimation outAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			outAnimation.setDuration (mAnimDuration);
			outAnimation.setFillAfter(true);
			setOutAnimation(outAnimation);
		} else if (animStyle == ANIM_FLIP_CLOCKWISE) {
			Rotate3dAnimation inAnimation = new Rotate3dAnimation(90, 0);
			// The incoming rotation starts after the outgoing one finishes, so the flip takes 800
			// ms at the default duration.
			inAnimation.setStartOffset(mAnimDuration);
			inAnimation.setDuration(mAnimDuration);
			inAnimation.setFillAfter(true);
			setInAnimation(inAnimation);
			Rotate3dAnimation outAnimation = new Rotate3dAnimation(0, -90);
			outAnimation.setDuration(mAnimDuration);
			outAnimation.setFillAfter(true);
			setOutAnimation(outAnimation);
		}
	}
	
	
	private ViewHolder holder1;
	
	private ViewHolder holder2;
	

	private ViewHolder getNextHolder() {
		return holder1.root.getId() != getCurrentView().getId() ? holder1 : holder2;
	}

	private ViewHolder getCurrentHolder() {
		return holder1.root.getId() == getCurrentView().getId() ? holder1 : holder2;
	}
	

	/**
	 * Builds a local candidate list per switchMode. The first entity counts only if it is
	 * non-null, not installed, not clicked and icon-loaded. MODE_SINGLE shows it once, then uses
	 * the switch list without it. MODE_MULTIPLE_FIRST keeps choosing it while it qualifies.
	 * MODE_MULTIPLE_OTHER excludes it. Returns null when the list is empty or its head is already
	 * displayed.
	 */
	private GiftEntity getNextGift() {
		// A new ArrayList, so the remove calls in the mode branches change only this copy.
		List<GiftEntity> list = new ArrayList<GiftEntity>();
		if (switchMode == MODE_COMMEN) {
			list.addAll(AppWallData.getInstance().getSwitchList());
		} else if (switchMode == MODE_SINGLE) {
			GiftEntity entity = AppWallData.getInstance().getFirstEntity();
			if (entity != null && !entity.isHasInstalled() && !entity.isHasClicked() && entity.isIconLoaded()) {
				if (entity.equals(getCurrentHolder().entity)) {
					list.addAll(AppWallData.getInstance().getSwitchList());
					list.remove(entity);
				}
				else {
					list.add(entity);
				}
			} else {
				list.addAll(AppWallData.getInstance().getSwitchList());
			}
		} else if (switchMode == MODE_MULTIPLE_FIRST) {
			GiftEntity entity = AppWallData.getInstance().getFirstEntity();
			if (entity != null && !entity.isHasInstalled() && !entity.isHasClicked() && entity.isIconLoaded()) {
				list.add(entity);
			} else {
				list.addAll(AppWallData.getInstance().getSwitchList());
			}
		} else if (switchMode == MODE_MULTIPLE_OTHER) {
			list.addAll(AppWallData.getInstance().getSwitchList());
			GiftEntity entity = AppWallData.getInstance().getFirstEntity();
			if (entity != null && !entity.isHasInstalled() && !entity.isHasClicked() && entity.isIconLoaded()) {
				list.remove(entity);
			}
		}
		
		GiftEntity next = null;
		// Example: in MODE_MULTIPLE_FIRST, once the first entity is displayed the head equals it,
		// null is returned and the view stays put.
		if (!list.isEmpty() && !list.get(0).equals(getCurrentHolder().entity)) {
			// The outgoing entry is handed back before the new one is taken, and the chosen one is
			// also removed from the list getSwitchList returns.
			AppWallData.getInstance().addSwitchData(getCurrentHolder().entity);
			
			next = list.remove(0);
			
			AppWallData.getInstance().getSwitchList().remove(next);
		}
		return next;
	}


	
	class SwitchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SWITCH:
				// Rescheduling comes first, so the cycle continues even when this run finds
				// nothing to switch to.
				if (switchInterval > 0) {
					sendEmptyMessageDelayed(MSG_SWITCH, switchInterval);
				}
				mLastTime = System.currentTimeMillis();
				GiftEntity nextGift = getNextGift();
				
				if (nextGift == null || nextGift.equals(getCurrentHolder().entity)) {
					break;
				}
				isFirstDataAssigned = true;
				
				// The hidden holder is filled before showNext, so the flip animates into the new
				// content.
				getNextHolder().setData(nextGift);
				
				showNext();
				break;
			}
		}

	}
	
	@Override
	protected void onAttachedToWindow() {
		if (isSwitchEnabled) {
			startTask();
		}
		// Registers for onLoadEnded, which forces an immediate switch after a successful load.
		AppWallData.getInstance().addAppWallDataListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTask();
		// Zeroing the pause time and clearing isFirstDataAssigned makes the next attach switch at
		// once instead of resuming.
		mPauseTime = 0L;
		
		AppWallData.getInstance().addSwitchData(getCurrentHolder().entity);
		getCurrentHolder().setData(null);
		isFirstDataAssigned = false;
		super.onDetachedFromWindow();
	}

	private void startTask() {
		// Dropping any queued switch keeps a single timer running when startTask is called
		// repeatedly.
		if (handler.hasMessages(MSG_SWITCH)) {
			handler.removeMessages(MSG_SWITCH);
		}
		
		if (isSwitchEnabled && imageMode == IMAGE_MODE_IMAGE) {
			// Resume only after a switch has happened and the pause came after it. Otherwise
			// switch immediately.
			if (isFirstDataAssigned && mPauseTime > mLastTime && mLastTime > 0) {
				handler.sendEmptyMessageDelayed(MSG_SWITCH, Math.min(switchInterval - (mPauseTime - mLastTime), switchInterval));
			} else {
				handler.sendEmptyMessage(MSG_SWITCH);	
			}
		} else {
			
			// With switching off or in icon mode, the current entry goes back to the switch data
			// and the holder shows its defaults.
			AppWallData.getInstance().addSwitchData(getCurrentHolder().entity);
			getCurrentHolder().setData(null);
		}
	}

	private void stopTask() {
		if (handler.hasMessages(MSG_SWITCH)) {
			handler.removeMessages(MSG_SWITCH);
			mPauseTime = System.currentTimeMillis();
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (isSwitchEnabled) {
			if(visibility != VISIBLE) {
				stopTask();
			} else {
				// Restarting is skipped when the interval is 0, so a single-switch layout does not
				// switch again each time it becomes visible.
				if (switchInterval > 0) {
					startTask();
				}
			}
			super.onVisibilityChanged(changedView, visibility);
		}
	}


	
	/**
	 * Each holder stores the filter and re-binds its current entity, so the icon is redrawn with
	 * it at once.
	 */
	public void setColorFilter(ColorFilter filter) {
		this.holder1.setColorFilter(filter);
		this.holder2.setColorFilter(filter);
	}
	
	
	@Override
	public void onLoadStarted() {}
	
	@Override
	public void onClickEnded() {}
	
	@Override
	public void onLoadEnded(boolean success) {
		if (isSwitchEnabled && success) {
			// Clearing the current holder makes its entity null, so getNextGift cannot treat the
			// new head as already displayed and the switch goes ahead.
			getCurrentHolder().setData(null);
			if (handler.hasMessages(MSG_SWITCH)) {
				handler.removeMessages(MSG_SWITCH);
			}
			handler.sendEmptyMessage(MSG_SWITCH);
		}
	}
	
	/**
	 * Binds one item view to one entity. A null entity means the layout's default icon, name and
	 * details are shown.
	 */
	private class ViewHolder implements OnTouchListener {
		View root;
		ImageView icon;
		TextView detail;
		TextView name;
		View redNew;
		GiftEntity entity;
		ColorFilter mColorFilter;
		
		public ViewHolder(View root, int id) {
			this.root = root;
			this.root.setId(id);
			this.icon = (ImageView) root.findViewById(R.id.appwall_item_image);
			this.name = (TextView) root.findViewById(R.id.appwall_item_name);
			this.detail = (TextView) root.findViewById(R.id.appwall_details);
			this.redNew = root.findViewById(R.id.appwall_item_new);
			this.root.setOnTouchListener(this);
			setDefaultData();
		}

		public void setColorFilter(ColorFilter filter) {
			this.mColorFilter = filter;
			reset();
		}
		
		public void reset() {
			setData(entity);
		}

		public void setData(GiftEntity entity) {
			// Every bind, including null, passes the entity to addSwitchData before storing it.
			AppWallData.getInstance().addSwitchData(entity);
			
			this.entity = entity;

			if (entity == null) {
				setDefaultData();
			} else {
				Bitmap bitmap = AppWallImageLoader.load(entity.getIconPath());
				
				// An entry whose icon bitmap cannot be loaded shows the defaults, although the
				// entity field still holds that entry.
				if (bitmap == null) {
					setDefaultData();
				} else {
					setDrawable(new BitmapDrawable(getResources(), bitmap));
					setName(entity.getTitle());
					setDetail(entity.getDetails());
					// The redNew view is visible only for entries not yet clicked.
					setNew(!entity.isHasClicked());
				}
			}
		}
		
		public void setDefaultData() {
			setDrawable(mDefaultDrawable);
			setName(mDefaultName);
			setDetail(mDefaultDetails);
			setNew(false);
		}
		
		/**
		 * Each view may be absent from the item layout; missing ones are skipped.
		 */
		private void setDrawable(Drawable draw) {
			if (this.icon != null) {
				this.icon.setColorFilter(mColorFilter);
				this.icon.setImageDrawable(draw);
			}
		}

		private void setName(CharSequence name) {
			if (this.name != null) {
				this.name.setText(name);
			}
		}

		private void setDetail(CharSequence detail) {
			if (this.detail != null) {
				this.detail.setText(detail);
			}
		}

		private void setNew(boolean show) {
			if (redNew != null) {
				redNew.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
		
		public void skip() {
			AppWallProgressDialog dialog = new AppWallProgressDialog(getContext());
			dialog.show();
			stopTask();
			// Pausing and zeroing the pause time means the next startTask switches immediately
			// instead of resuming.
			mPauseTime = 0L;
			postDelayed(new StoreSkipTask(dialog, getContext()), 2000);
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (AppWallAnimLayout.this.isSwitchEnabled) {
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					skip ();
				}
			}
			
			// The touch is consumed only while switching is enabled; otherwise it passes on to
			// other handlers.
			return AppWallAnimLayout.this.isSwitchEnabled;
		}

		
		class StoreSkipTask implements Runnable {
			
			final AppWallProgressDialog dialog;
			final Context context;
			StoreSkipTask (AppWallProgressDialog dialog, Context context) {
				this.dialog  = dialog;
				this.context = context;
			}
			@Override
			public void run() {
				// A failed dismiss is only printed, so the store step still runs.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The holder's entity is read when the task runs, two seconds after the touch. The
				// package is recorded as clicked before the store is opened.
				if (entity != null) {
					AppWallData.getInstance().addClickedPackageName(entity.getPackageName());
					if (!GiftUtils.skipToAppStore(getContext(), entity)) {
						Toast.makeText(getContext(), "AppStore is not found!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
