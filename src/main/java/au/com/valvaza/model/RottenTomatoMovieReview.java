/*
 * Aggregates ratings and reviews for one movie; both scores default to -1 and every other field to
 * null until filled.
 */
package au.com.valvaza.model;

public class RottenTomatoMovieReview {

	public int criticsScore = -1;
	public RottenTomatoIcon criticsIcon = null;
	public int audienceScore = -1;
	public RottenTomatoIcon audienceIcon = null;
	public String summary = null;
	public String reviewLink = null;

	public MovieReview[] reviews = null;
}
