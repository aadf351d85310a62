package au.com.valvaza.controls;

import android.view.View;

// An adapter that tells a PinnedHeaderListView how to show its header for the top position
public interface IPinnedHeaderAdapter
{
	/** 0: no header, 1: header at the top, 2: header pushed up by the next section's first row */
	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View header, int position, int alpha);
}
