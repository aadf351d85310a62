/*
 * Implements ISearchManager by forwarding each call unchanged to one of three managers given to
 * the constructor, and returns their results as they come. The managers are stored once and never
 * replaced, so the instance holds no search state of its own.
 */
package au.com.velriria.components.search;

import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManagerListener;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.VideoOnDemand;

public class SearchManager implements ISearchManager {
    private IVideoOnDemandManager vodManager;
    private ITvProgramManager programManager;
    private IRecordingsManager recordingsManager;

    /**
     * None of the arguments is null-checked, so each must be non-null before the search method
     * that uses it is called.
     */
    public SearchManager(IVideoOnDemandManager vodManager, ITvProgramManager programManager,
                         IRecordingsManager recordingsManager) {
        this.vodManager = vodManager;
        this.programManager = programManager;
        this.recordingsManager = recordingsManager;
    }

    @Override
    public VideoOnDemand[] searchVideosOnDemand(String searchTerm, int videoType) {
        return vodManager.getVideosByPartialTitle(searchTerm, videoType);
    }

    @Override
    public void searchEPGs(String searchTerm, ITvProgramManagerListener listener) {
        // Results reach the listener's callbacks; nothing is returned here.
        programManager.searchProgramsByPartialTitle(searchTerm, listener);
    }

    @Override
    public Recording[] searchRecordings(String searchTerm) {
        return recordingsManager.getRecordingsByPartialTitle(searchTerm);
    }

}
