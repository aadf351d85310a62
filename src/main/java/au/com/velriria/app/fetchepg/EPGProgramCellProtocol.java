/*
 * Exposes an item's start and end times as long values.
 */
package au.com.velriria.app.fetchepg;

public interface EPGProgramCellProtocol {

    long getStartTime();
    long getEndTime();
}
