/*
 * Holds SeriesTag items received for an incoming command: addSeriesTag appends each one in arrival
 * order, and getSeriesTags returns that same mutable list, so edits made by callers change this
 * object.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.SeriesTag;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.util.ArrayList;
import java.util.List;

public class SeriesTagsResponse extends IncomingCommandParameters {

    private final List<SeriesTag> seriesTags = new ArrayList<>();

    public void addSeriesTag (SeriesTag item) {
        this.seriesTags.add(item);
    }

    public List<SeriesTag> getSeriesTags () {
        return this.seriesTags;
    }
}
