/*
 * Holds a position point plus a width and height for display elements.
 */
package au.com.valvaza.components.tvguide;

import android.graphics.Point;

public abstract class AbstractDisplayElement {

	public Point coordinates;
	public int width;
	public int height;

}
