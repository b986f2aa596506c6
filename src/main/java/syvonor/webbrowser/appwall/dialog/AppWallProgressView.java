/*
 * Draws a loading indicator of two circles side by side whose gray shades and sizes pulse in
 * opposite directions. A runnable posted while the view is attached steps rgb by STEP every 30 ms,
 * flips direction at the bounds, and invalidates so that onDraw repaints from the new value.
 */
package syvonor.webbrowser.appwall.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallProgressView extends View {

	private Paint paint;
	private PointF leftPoint;
	private PointF rightPoint;
	private float radius;
	/**
	 * Gray level of the left circle; the right one uses 255 minus it. Starting at 55 and climbing
	 * by 8, it passes 207, reverses, falls to 47, then reverses again, so it swings between 47 and
	 * 207.
	 */
	private int rgb = 55;
	private boolean isReverse = false;
	private static final int STEP = 8;
	private Runnable anim = new AnimationRunnable();

	public AppWallProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupData();
	}

	public AppWallProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupData();
	}

	public AppWallProgressView(Context context) {
		super(context);
		setupData();
	}

	private void setupData() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		leftPoint = new PointF();
		rightPoint = new PointF();
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback ends the self-reposting loop; otherwise it would keep running
		// after detach.
		removeCallbacks(anim);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		post(anim);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.rgb(rgb, rgb, rgb));
		// Radius scales from about 0.59 × radius at rgb 47 to about 0.91 × radius at rgb 207; the
		// right circle uses the mirrored factor, so one grows while the other shrinks.
		canvas.drawCircle(leftPoint.x, leftPoint.y, radius / 2f
				* (1f + rgb / 255f), paint);
		paint.setColor(Color.rgb(255 - rgb, 255 - rgb, 255 - rgb));
		canvas.drawCircle(rightPoint.x, rightPoint.y, radius / 2f
				* (2f - rgb / 255f), paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Centers sit 1.2 radius either side of the middle, 2.4 radius apart, so even the largest
		// circles, about 0.91 radius each, do not touch.
		leftPoint.x = w / 2 - radius * 1.2f;
		leftPoint.y = h / 2;
		rightPoint.x = w / 2 + radius * 1.2f;
		rightPoint.y = h / 2;
	}

	class AnimationRunnable implements Runnable {

		@Override
		public void run() {
			if (isReverse) {
				rgb -= STEP;
				if (rgb < 55) {
					isReverse = false;
				}
			} else {
				rgb += STEP;
				if (rgb > 200) {
					isReverse = true;
				}
			}
			invalidate();
			postDelayed(this, 30);
		}
	}
}
