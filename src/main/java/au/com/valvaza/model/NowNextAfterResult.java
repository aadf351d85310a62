/*
 * Carries the current program and the two that follow it as three separate public fields.
 */
package au.com.valvaza.model;

public class NowNextAfterResult {

	public TvProgram now;
	public TvProgram next;
	public TvProgram after;
}
