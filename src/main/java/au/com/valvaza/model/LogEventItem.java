/*
 * Immutable pairing of an id with a string of analytic data, both fixed at construction.
 */
package au.com.valvaza.model;

public class LogEventItem {
	private long id;
	private String analyticData;

	public LogEventItem(long id, String analyticData)
	{
		this.id = id;
		this.analyticData = analyticData;
	}

	public long getId() {
		return id;
	}

	public String getAnalyticData() {
		return analyticData;
	}
}
