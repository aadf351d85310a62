/*
 * A FrameLayout whose content scrolls both ways under the finger, with each position clamped to
 * the first child's size. A GestureDetector turns drags into scrollTo calls and taps into clicks.
 * The first drag of a gesture reports that scrolling started, each scroll change reports the new
 * offset, and lifting or cancelling after a drag reports the stop.
 */
package au.com.valvaza.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import au.com.valvaza.components.tvguide.IClickListener;
import au.com.valvaza.components.tvguide.IScrollListener;

// Scrolls its content both ways by dragging; reports each scroll and each tap (in content coordinates)
public class TwoDScrollView extends FrameLayout
{
	private IScrollListener scrollListener;
	private IClickListener clickListener;
	private boolean scrolling;
	private final GestureDetector gestureDetector;

	public TwoDScrollView(Context context)
	{
		this(context, null);
	}

	public TwoDScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning true on down lets the detector go on to deliver the scroll and tap
				// events of this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				if (!scrolling) {
					scrolling = true;
					if (scrollListener != null) scrollListener.scrollingStarted();
				}
				// The distances are the previous point minus the current one, so adding them moves
				// the content with the finger.
				scrollTo(getScrollX() + (int) distanceX, getScrollY() + (int) distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				if (clickListener != null) {
					// Adding the scroll offset turns view coordinates into content coordinates; a
					// tap at x 50 with scroll x 300 reports 350.
					clickListener.onClick((int) e.getX() + getScrollX(), (int) e.getY() + getScrollY());
				}
				return true;
			}
		});
	}

	public void setScrollListener(IScrollListener listener)
	{
		scrollListener = listener;
	}

	public void setClickListener(IClickListener listener)
	{
		clickListener = listener;
	}

	@Override
	public void scrollTo(int x, int y)
	{
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		// The largest scroll is the amount by which the child exceeds this view, never below 0.
		// With no child the view stays at 0,0.
		int maxX = child != null ? Math.max(0, child.getWidth() - getWidth()) : 0;
		int maxY = child != null ? Math.max(0, child.getHeight() - getHeight()) : 0;
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) scrollListener.scrollingTo(l, t);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
			scrolling = false;
			if (scrollListener != null) scrollListener.scrollingStopped();
		}
		return handled;
	}
}
