package syvonor.webbrowser.View.draglistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import syvonor.webbrowser.View.PositionChangeListener;

/**
 * A list of DragListAdapter rows that the user reorders by dragging a row's handle (the
 * dragImgView of the ItemInfo each row carries as its tag). Each time the finger reaches another
 * row, the listener gets (from, to) while the rows still stand in their old order, and then the
 * adapter moves the row there, so the screen shows the new order at once.
 */
public class DragListView extends ListView {
    private PositionChangeListener listener;
    // Position of the dragged row, or INVALID_POSITION while no drag runs.
    private int dragPosition = INVALID_POSITION;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (ev.getAction() == MotionEvent.ACTION_DOWN && position != INVALID_POSITION) {
            View row = getChildAt(position - getFirstVisiblePosition());
            Rect handle = new Rect();
            ((ItemInfo) row.getTag()).dragImgView.getHitRect(handle);
            if (handle.contains((int) ev.getX() - row.getLeft(), (int) ev.getY() - row.getTop())) {
                dragPosition = position;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int to = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
        } else if (to != INVALID_POSITION && to != dragPosition) {
            listener.OnPositionChangeListener(dragPosition, to);
            ((DragListAdapter) getAdapter()).move(dragPosition, to);
            dragPosition = to;
        }
        return true;
    }
}
