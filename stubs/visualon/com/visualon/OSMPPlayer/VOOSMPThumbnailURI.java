// Stand-in for the VisualOn OSMP SDK (not served by any registry): one thumbnail, a rectangle of
// an image at a URI, shown from timestamp for duration. See stubs/visualon.
package com.visualon.OSMPPlayer;

import android.graphics.Rect;

public class VOOSMPThumbnailURI {
    private final String uri;
    private final Rect rect;
    private final long timestamp;
    private final int duration;

    public VOOSMPThumbnailURI(String uri, Rect rect, long timestamp, int duration) {
        this.uri = uri;
        this.rect = rect;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    public String getUri() { return uri; }

    public Rect getRect() { return rect; }

    public long getTimestamp() { return timestamp; }

    public int getDuration() { return duration; }
}
