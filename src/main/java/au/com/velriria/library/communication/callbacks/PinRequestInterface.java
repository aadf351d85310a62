/*
 * Callback that delivers a parental PIN request's request code, result code and intent data.
 */
package au.com.velriria.library.communication.callbacks;

import android.content.Intent;

public interface PinRequestInterface {

    void parentalPinResult(int requestCode, int resultCode, Intent data);

}
