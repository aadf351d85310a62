package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.type.STBDownloadStatus;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * Holds information regarding content downloaded from the cloud to the
 * STB when an application issues Download Status commands.
 */

public class DownloadStatusResponse extends IncomingCommandParameters {

    String titleId;
    STBDownloadStatus status;

    public String getTitleId() {
        return titleId;
    }

    public STBDownloadStatus getStatus() {
        return status;
    }

    /**
     * Pairs a title id with its download status. Both are set only here, unchecked, so either may
     * be null.
     */
    public DownloadStatusResponse(String titleId, STBDownloadStatus status) {
        this.titleId = titleId;
        this.status = status;
    }
}
