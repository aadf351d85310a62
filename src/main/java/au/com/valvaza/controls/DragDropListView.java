/*
 * A ListView that turns touches into drag steps while drag-drop mode is on and a listener is set;
 * otherwise the normal list handling runs. A press picks the row under the finger. Each move
 * reports the offset from the press and, on entering another row, a swap, after which that row
 * becomes the dragged one. Lifting on a row other than the starting one reports a drop from start
 * to end. Lifting or cancelling then ends the drag through destroyDragView.
 */
package au.com.valvaza.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

// A list whose rows can be dragged onto other rows while drag-drop mode is on
public class DragDropListView extends ListView
{
	private DragDropListener dragDropListener;
	private boolean dragDropMode;
	private View dragView;
	private int dragPosition = INVALID_POSITION;
	private int startPosition = INVALID_POSITION;
	private int startX;
	private int startY;

	public DragDropListView(Context context)
	{
		super(context);
	}

	public DragDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDragDropListener(DragDropListener listener)
	{
		dragDropListener = listener;
	}

	public boolean isDragDropModeEnable()
	{
		return dragDropMode;
	}

	public void enableDragDrop()
	{
		dragDropMode = true;
	}

	public void disableDragDrop()
	{
		destroyDragView();
		dragDropMode = false;
	}

	public void destroyDragView()
	{
		// The stop call is made only for a drag that actually began on a row; the drag state is
		// cleared either way.
		if (dragView != null && dragDropListener != null) {
			dragDropListener.onStopDrag(dragView);
		}
		dragView = null;
		dragPosition = INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!dragDropMode || dragDropListener == null) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragPosition = pointToPosition(x, y);
				startPosition = dragPosition;
				if (dragPosition != INVALID_POSITION) {
					// getChildAt takes an index among the visible children, so the adapter
					// position is shifted by the first visible one. For example, position 12 with
					// position 10 first on screen gives child 2.
					dragView = getChildAt(dragPosition - getFirstVisiblePosition());
					startX = x;
					startY = y;
					dragDropListener.onStartDrag(dragView);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragView != null) {
					dragDropListener.onDrag(x - startX, y - startY, dragView);
					int overPosition = pointToPosition(x, y);
					if (overPosition != INVALID_POSITION && overPosition != dragPosition) {
						View overView = getChildAt(overPosition - getFirstVisiblePosition());
						dragDropListener.onSwap(dragPosition, overPosition, dragView, overView);
						dragPosition = overPosition;
						dragView = overView;
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragView != null && dragPosition != startPosition) {
					dragDropListener.onDrop(startPosition, dragPosition);
				}
				destroyDragView();
				return true;
			case MotionEvent.ACTION_CANCEL:
				destroyDragView();
				return true;
		}
		return true;
	}
}
