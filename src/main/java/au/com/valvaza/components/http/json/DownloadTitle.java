/*
 * Public mutable holder for a title id with its position and duration.
 */
package au.com.valvaza.components.http.json;

public class DownloadTitle {
    public DownloadTitle() {
        
    }

	public String titleId;
	public Long position;
	public Long duration;
}
