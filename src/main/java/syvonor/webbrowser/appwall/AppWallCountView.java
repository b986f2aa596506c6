/*
 * Draws a short white text, "7" until setText is called, centred in a square view. Measurement
 * uses a 14 dp font. Strings longer than one character are drawn at 72% of that size so they fit
 * the same square.
 */
package syvonor.webbrowser.appwall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallCountView extends View {
	
	private String text = "7";
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private float textSize;
	
	public AppWallCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		textSize = dp2px(getContext(), 14);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// At 14 dp the shrunk size is about 10 dp. The small pixel offsets in each branch nudge
		// the text position.
		if (text != null && text.length() > 1) {
			paint.setTextSize(textSize * 0.72f);
			
			canvas.drawText(text.toString(), getWidth() / 2f, getTextBaseLine(paint, getHeight() / 2f) - 0.5f, paint);
		} else {
			paint.setTextSize(textSize);
			
			canvas.drawText(text.toString(), getWidth() / 2f - 0.5f, getTextBaseLine(paint, getHeight() / 2f) - 2f, paint);
			
		}
	}
	
	public void setText(String text) {
		this.text = text;
		invalidate();
	}
	
	public static float getTextBaseLine(Paint p, float centerY) {
		Paint.FontMetrics fm = p.getFontMetrics();
		// Example: centerY 50, descent 7, top -30, bottom 8 gives 50-7+19=62.
		return centerY - fm.descent + (fm.bottom - fm.top)/2;
	}
	
	public static int getTextHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}
	
	

	/**
	 * dp转换成像素 px
	 */
	public static int dp2px(Context context, float dpVal) {
		// The pixel value is truncated to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, context.getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		// Both dimensions are forced to the full-size text height plus 3 dp, ignoring the parent's
		// specs, so the view is always square.
		int sizeSpec = MeasureSpec.makeMeasureSpec(getTextHeight(paint) + dp2px(getContext(), 3), MeasureSpec.EXACTLY);
		super.onMeasure(sizeSpec, sizeSpec);
	}
}
