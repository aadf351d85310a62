/*
 * Mutable holder for what an STB_SUMMARY message reports: the recorded items plus the set-top
 * box's name, type, address and a PVR flag. Its parent is the IncomingCommandParameters imported
 * from the utility package, because a single-type import takes precedence over the class of the
 * same name in this package. Note that the flag's setter is named setIsPVR, while its getter is
 * isPVR.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.util.List;

public class STBSummaryResponse extends IncomingCommandParameters {
    /**
     * Null until setRecordedItems is called; STBSummaryCommand leaves it null when the message has
     * no data object.
     */
    private List<Recording> recordedItems;
    private String setTopBoxName;
    private String setTopBoxType;
    /**
     * Defaults to false when never set.
     */
    private boolean isPVR;
    private String setTopBoxAddress;

    public List<Recording> getRecordedItems() {
        return recordedItems;
    }

    public void setRecordedItems(List<Recording> recordedItems) {
        this.recordedItems = recordedItems;
    }

    public String getSetTopBoxName() {
        return setTopBoxName;
    }

    public void setSetTopBoxName(String setTopBoxName) {
        this.setTopBoxName = setTopBoxName;
    }

    public void setSetTopBoxType(String setTopBoxType) {
        this.setTopBoxType = setTopBoxType;
    }

    public String getSetTopBoxType() {
        return setTopBoxType;
    }

    public void setSetTopBoxAddress(String setTopBoxAddress) {
        this.setTopBoxAddress = setTopBoxAddress;
    }

    public String getSetTopBoxAddress() {
        return setTopBoxAddress;
    }

    public boolean isPVR() {
        return isPVR;
    }

    public void setIsPVR(boolean isPVR) {
        this.isPVR = isPVR;
    }
}
