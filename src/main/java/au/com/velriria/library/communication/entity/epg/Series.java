/*
 * Pairs a series id with a list of programs. The list passed in is stored and returned as is, not
 * copied.
 */
package au.com.velriria.library.communication.entity.epg;

import java.util.List;

public class Series {
    private String seriesId;
    private List<Program> programList;

    public String getSeriesId() {
        return seriesId;
    }

    public List<Program> getProgramList() {
        return programList;
    }

    public Series(String seriesId, List<Program> programList) {
        super();
        this.seriesId = seriesId;
        this.programList = programList;
    }
}
