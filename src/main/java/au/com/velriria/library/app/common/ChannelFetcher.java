/*
 * Turns an EPG Program into a TVProgramItem, using the recorded subclass for recorded programs.
 * Values are layered in a set order. The program's own ids and catch-up data come first. Channel
 * data follows and can replace the EPG channel id. Lookups from the parser go last and can replace
 * the catch-up id and synopsis. Reordering these steps changes which source wins.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.RecordedTVProgramItem;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.entity.epg.Program;
import au.com.velriria.library.communication.entity.epg.RecordedProgram;
import au.com.velriria.network.model.EPGParser;

import java.util.Map;

public class ChannelFetcher {

    public static TVProgramItem programItemFactory(Program program, ChannelEntity channelEntity, EPGParser epgParser) {
        TVProgramItem tvProgramItem = null;

        // Recorded programs go through an explicit constructor with each field passed in. All
        // other programs hand the whole Program to the plain constructor.
        if (program instanceof RecordedProgram) {
            tvProgramItem = new RecordedTVProgramItem(
                    program.getId(),
                    program.getTitle(),
                    program.getEpisodeTitle(),
                    program.getSynopsis(),
                    program.getRating(),
                    program.getStart(),
                    program.getEnd(),
                    program.getFlags(),
                    program.getWarnings(),
                    program.getSeriesLink(),
                    program.isMatch(),
                    program.getTeamOneId(),
                    program.getTeamTwoId(),
                    program.getSourceType());
        } else {
            tvProgramItem = new TVProgramItem(program);
        }

        // The channel entity may be null, in which case the channel id, restriction and stream URL
        // stay unset.
        if (channelEntity != null) {
            tvProgramItem.setChannelId(channelEntity.getChannelId());
            tvProgramItem.setChannelRestricted(channelEntity.getTitleItem().isRestricted());
        }

        // Set from the program before the channel block below, so a non-null EPG channel id on the
        // channel entity takes precedence.
        tvProgramItem.setEpgChannelId(program.getChannelId());
        tvProgramItem.setEpgProgramId(program.getEpgProgramId());
        tvProgramItem.setProgramId(program.getProgramId());
        tvProgramItem.setHasCatchup(program.getHasCatchup());
        tvProgramItem.setCatchUpTitleId(program.getCatchupTitleId());

        // This cast cannot fail: a recorded item is only created when the program is a
        // RecordedProgram.
        if (tvProgramItem instanceof RecordedTVProgramItem) {
            RecordedTVProgramItem recordedTVProgramItem = (RecordedTVProgramItem) tvProgramItem;
            RecordedProgram recordedProgram = (RecordedProgram) program;
            recordedTVProgramItem.setRecordingLocked(recordedProgram.isLocked());
            recordedTVProgramItem.setRecordingHasBeenViewed(recordedProgram.hasBeenViewed());
            recordedTVProgramItem.setRecordedTerminal(recordedProgram.getTerminal());
            recordedTVProgramItem.setRecordingId(recordedProgram.getRecordingId());
            recordedTVProgramItem.setCurrentlyRecording(recordedProgram.isCurrentlyRecording());
        }

        if (channelEntity != null) {
            tvProgramItem.setChannelId(channelEntity.getChannelId());
            tvProgramItem.setHlsURL(channelEntity.getHlsUrl());
            if (channelEntity.getEpgChannelId() != null) {
                tvProgramItem.setEpgChannelId(channelEntity.getEpgChannelId());
            }
        }

        // The catch-up map is keyed first by the program's channel id, not any id taken from the
        // channel, and then by program id. A hit replaces the catch-up title id and forces
        // hasCatchup to true, while a miss keeps the program's values. For example, {"c1": {"p9":
        // 42}} for channel c1 and program p9 gives catchUpTitleId "42".
        if (epgParser != null) {
            // update catch up id
            if (epgParser.getCatchup() != null && epgParser.getCatchup().containsKey(program.getChannelId())) {
                Map<String, Long> map = epgParser.getCatchup().get(program.getChannelId());
                Long id = map.get(program.getProgramId());
                if (id != null) {
                    tvProgramItem.setCatchUpTitleId(String.valueOf(id));
                    tvProgramItem.setHasCatchup(true);
                }
            }

            // Replaces the program's synopsis with the one looked up by synopsis id. Nothing
            // happens when either the id or the map is absent.
            if (program.getSynopsisId() != null) {
                if (epgParser.getSynopses() != null) {
                    tvProgramItem.setSynopsis(epgParser.getSynopses().get(program.getSynopsisId()));
                }
            }
        }
        // Applied last and without conditions, so every item carries the program's top show id.
        tvProgramItem.setTopShowId(program.getTopShowId());
        return tvProgramItem;
    }
}
