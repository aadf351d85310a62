/*
 * Plain holder for one critic's review: who wrote it, when, the quoted text, its source and a
 * link.
 */
package au.com.valvaza.model;

import java.util.Date;

public class MovieReview {

	public String reviewer;
	public Date reviewDate;
	public String quote;
	public String source;
	public String link;
}
