/*
 * A ListView that draws one extra header view over its rows. The header is measured with the list
 * and laid out at the top. After each layout it is set up by an IPinnedHeaderAdapter for the first
 * visible position. configureHeaderView decides whether the header shows and how far it is pushed
 * up, and dispatchDraw then paints it over the children at that offset.
 */
package au.com.valvaza.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

// A list that keeps the header of the top row's section pinned above the rows
public class PinnedHeaderListView extends ListView
{
	private View headerView;
	private boolean headerVisible;
	private int headerTop;

	public PinnedHeaderListView(Context context)
	{
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view)
	{
		headerView = view;
		requestLayout();
	}

	public void configureHeaderView(int position)
	{
		ListAdapter adapter = getAdapter();
		if (headerView == null || !(adapter instanceof IPinnedHeaderAdapter)) {
			return;
		}
		IPinnedHeaderAdapter pinnedAdapter = (IPinnedHeaderAdapter) adapter;
		headerTop = 0;
		int alpha = 255;
		// Any state other than 0 or 2 shows the header at the top, fully opaque.
		switch (pinnedAdapter.getPinnedHeaderState(position)) {
			case 0:
				headerVisible = false;
				return;
			case 2:
				View firstView = getChildAt(0);
				int height = headerView.getHeight();
				// When the first row ends above the header's height, the header slides up by the
				// difference and fades in step. For example, a 40 px header over a row ending at
				// 30 px sits at -10 with alpha 255*30/40 = 191.
				if (firstView != null && firstView.getBottom() < height) {
					headerTop = firstView.getBottom() - height;
					alpha = 255 * (height + headerTop) / height;
				}
				break;
		}
		pinnedAdapter.configurePinnedHeader(headerView, position, alpha);
		headerVisible = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (headerVisible) {
			canvas.save();
			canvas.translate(0, headerTop);
			drawChild(canvas, headerView, getDrawingTime());
			canvas.restore();
		}
	}
}
