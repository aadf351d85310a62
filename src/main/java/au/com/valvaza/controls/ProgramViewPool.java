package au.com.valvaza.controls;

import android.content.Context;

import java.util.ArrayDeque;

// Keeps the program views that left the guide, to be used again for the programs that come in
public class ProgramViewPool
{
	private final ArrayDeque<ProgramView> views = new ArrayDeque<ProgramView>();

	public ProgramView getView(Context context)
	{
		ProgramView view = views.poll();
		return view != null ? view : new ProgramView(context);
	}

	public void reclaimView(ProgramView view)
	{
		view.setBackgroundColourToDefault();
		views.push(view);
	}
}
