/*
 * Reads a TvProgram from one tab-separated record that starts at a given field position.
 */
package au.com.valvaza.components.http.textAdapters;

import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.TvProgram;

import java.util.Date;

public class ProgramDetailsAdapter extends BaseParser<TvProgram> {

    public ProgramDetailsAdapter() {
        super(TvProgram.class);
    }

    @Override
    public TvProgram doParse(String response) {
        // The single-argument form reads the record from field 0.
        return doParse(response, 0);
    }

    public TvProgram doParse(String response, int index) {
        TvProgram program = new TvProgram();
        // split drops trailing empty fields, so an empty final value shortens the array and leaves
        // the optional fields below unset.
        String[] vars = response.split("\\t");

        // Tab-separated fields, read relative to the given start index
        program.id = Long.parseLong(vars[index + 0]);
        program.title = vars[index + 1];
        program.startTime = new Date(Long.parseLong(vars[index + 2]));
        program.endTime = new Date(Long.parseLong(vars[index + 3]));
        program.synopsis = vars[index + 4];
        // Fields index+5 and index+7 are not read. Missing or non-numeric required fields throw,
        // which parse turns into a blank TvProgram.
        program.rating = Integer.parseInt(vars[index + 6]);
        program.warning = vars[index + 8];
        program.flags = Long.parseLong(vars[index + 9]);

        program.genre = new GenreGrouping();
        // The length checks guard the three optional tail fields, e.g. with index 0 and 11 fields
        // only the genre name is set.
        if(vars.length >= index + 11) program.genre.name = vars[index + 10];
        if(vars.length >= index + 12) program.seriesLinkId = vars[index + 11];
        if(vars.length >= index + 13) program.episodeTitle = vars[index + 12];

        return program;
    }
}
