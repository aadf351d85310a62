/*
 * Supplies the content and DRM details ConcurrencyManager puts in its requests, and receives the
 * outcome through onOkToPlay or onError.
 */
package au.com.valvaza.components.managers.concurrency;

import java.util.List;

public interface IConcurrencyListener {

    public String getContentType();
    public void onError(ConcurrencyManager.ErrorCode internalErrorCode, String message, List<String> devices);
    public void onOkToPlay(boolean firstPlay);
    public Long getContentId();
    public String getDRMUniqueIdentifier();

}
