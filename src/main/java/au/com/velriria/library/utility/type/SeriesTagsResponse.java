/*
 * Incoming command payload that collects series tags in insertion order.
 */
package au.com.velriria.library.utility.type;

import java.util.ArrayList;
import java.util.List;

public class SeriesTagsResponse extends IncomingCommandParameters {

    private final List<SeriesTag> seriesTags = new ArrayList<>();

    public void addSeriesTag(SeriesTag seriesTag) {
        this.seriesTags.add(seriesTag);
    }

    /**
     * Returns the live list, never null, so changes a caller makes alter this response.
     */
    public List<SeriesTag> getSeriesTags() {
        return seriesTags;
    }
}
