/*
 * Wraps one single-line white TextView that shows a program's title in the guide. The view is
 * sized and placed by margins taken from its display element, and it remembers that box for hit
 * tests. The background switches between a grey default and a blue clicked colour.
 */
package au.com.valvaza.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valvaza.components.tvguide.TvProgramDisplayElement;

// One program's cell in the TV guide's programs area, placed by its display element
public class ProgramView
{
	private static final int DEFAULT_COLOUR = Color.rgb(60, 60, 60);
	private static final int CLICKED_COLOUR = Color.rgb(0, 120, 200);

	private final TextView textView;
	private int left;
	private int top;
	private int width;
	private int height;

	public ProgramView(Context context)
	{
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		setBackgroundColourToDefault();
	}

	public View getUnderlyingView()
	{
		return textView;
	}

	public void setProgramDisplayElement(TvProgramDisplayElement element, int logoWidth)
	{
		// The logo width is subtracted from the element's x, so with 100 px logos an element at x
		// 250 gets a left margin of 150. Hit tests use that same shifted box.
		left = element.coordinates.x - logoWidth;
		top = element.coordinates.y;
		width = element.width;
		height = element.height;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		textView.setLayoutParams(params);
		textView.setText(element.program.title);
	}

	public boolean isCoordinateWithinElement(int x, int y)
	{
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	public void setBackgroundColourToClicked()
	{
		textView.setBackgroundColor(CLICKED_COLOUR);
	}

	public void setBackgroundColourToDefault()
	{
		textView.setBackgroundColor(DEFAULT_COLOUR);
	}
}
