/*
 * Search operations over videos on demand, EPG programs and recordings; the EPG search reports
 * through a listener instead of returning an array.
 */
package au.com.velriria.components.search;

import au.com.valvaza.components.managers.tvPrograms.ITvProgramManagerListener;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.VideoOnDemand;

public interface ISearchManager {
    VideoOnDemand[] searchVideosOnDemand(String searchTerm, int videoType);
    void searchEPGs(String searchTerm, ITvProgramManagerListener listener);
    Recording[] searchRecordings(String searchTerm);
}
