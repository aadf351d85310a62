/*
 * Moves a ProgressBar's progress linearly from its value at construction time to a target value as
 * the animation runs.
 */
package au.com.velriria.app.miscellaneous;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Animates a progress bar from its current progress to a target value.
 */
public class ProgressBarAnimation extends Animation
{
	private ProgressBar progressBar;
	private float from;
	private float  to;

	public ProgressBarAnimation(ProgressBar progressBar, float to)
	{
		super();
		this.progressBar = progressBar;
		// The start value is captured when the object is built, not when the animation starts.
		this.from = progressBar.getProgress();
		this.to = to;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		// For example, going from 20 to 80 at time 0.5 gives 50; the int cast then truncates any
		// fraction.
		float value = from + (to - from) * interpolatedTime;
		progressBar.setProgress((int) value);
	}

}
