/*
 * Sends series tag ids as an array under seriesLinkIdList, in the same order as the input.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

import au.com.velriria.library.utility.type.SeriesTag;

import org.json.JSONArray;
import org.json.JSONException;

public class ReorderSeriesTagsCommandParameters extends OutgoingCommandParameters {

    private final String[] seriesTagsId;

    public ReorderSeriesTagsCommandParameters(String[] seriesTagsId) {
        this.seriesTagsId = seriesTagsId;
    }

    /**
     * Copies each tag's id into a new array at the same index. A null array throws
     * NullPointerException here, and so does a null element when its id is read.
     */
    public ReorderSeriesTagsCommandParameters(SeriesTag[] seriesTags) {

        String[] seriesTagID = new String[seriesTags.length];

        for(int i = 0; i < seriesTags.length; ++i) {
            seriesTagID[i] = seriesTags[i].id;
        }

        this.seriesTagsId = seriesTagID;
    }

    @CommandJSONParameter(JSONKeyName = "seriesLinkIdList")
    public JSONArray getData() throws JSONException {
        JSONArray array = new JSONArray();

        // Iterating a null id array passed to the other constructor throws NullPointerException at
        // serialization time.
        for (String id : seriesTagsId) {
            array.put(id);
        }

        return array;
    }
}
