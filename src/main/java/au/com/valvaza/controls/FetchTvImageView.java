package au.com.valvaza.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// The image view of the remote and instruction pages. While setDetachedFromWindow(false) holds, the
// view keeps its image when a gallery takes it off the window for a while
public class FetchTvImageView extends ImageView
{
	private boolean detachedFromWindow = true;

	public FetchTvImageView(Context context)
	{
		super(context);
	}

	public FetchTvImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDetachedFromWindow(boolean detachedFromWindow)
	{
		this.detachedFromWindow = detachedFromWindow;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (detachedFromWindow) {
			super.onDetachedFromWindow();
		}
	}
}
