package au.com.valvaza.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

// A gallery that the page buttons can move on by one item, as a fling would
public class FetchTvGallery extends Gallery
{
	public FetchTvGallery(Context context)
	{
		super(context);
	}

	public FetchTvGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void nextFling()
	{
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	public void backFling()
	{
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}
}
