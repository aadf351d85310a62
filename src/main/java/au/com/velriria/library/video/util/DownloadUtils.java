/*
 * Helpers for download concurrency: counting devices that hold a reservation, deciding whether
 * this device may take a slot, and releasing held items through a Concurrency request. It also
 * wraps server time and sleeping. A deviceMode above zero makes the counting methods match device
 * names against an options list through countAllKickableDevicesMatchingFilter. Zero or below
 * counts reserved entries in the list directly. The release methods report back only through the
 * supplied Runnables.
 */
package au.com.velriria.library.video.util;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.communication.entity.ConcurrencyResponse;
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice;
import au.com.velriria.library.communication.notification.IConcurrencyCallback;
import au.com.velriria.library.communication.request.core.Concurrency;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;

import java.util.Collections;
import java.util.List;

public class DownloadUtils {

    private static final String TAG = "DownloadUtils";

    /**
     * A null device list yields zero in either mode, since the filter also skips null lists.
     */
    public static int numberOfUnkickableDevices(final List<ConcurrencyDevice> currentDevicesList, List<String> options, int deviceMode) {
        int numberOfUnkickableDevices = 0;
        if (deviceMode > 0) {
            // in device mode so calculate number of devices that match the list of terminal kinds
            numberOfUnkickableDevices = countAllKickableDevicesMatchingFilter(currentDevicesList, options);
        } else if(currentDevicesList != null) {
            // we are in stream mode so count the reserved streams -
            for(ConcurrencyDevice device : currentDevicesList) {
                // Only a positive reservation counts; zero or negative is treated as unreserved.
                if (device.reservation > 0) {
                    numberOfUnkickableDevices++;
                }
            }
        }

        return numberOfUnkickableDevices;
    }

    /**
     * For example, options "TV" and "tv" with one reserved device named "Tv" give 2.
     */
    private static int countAllKickableDevicesMatchingFilter(final List<ConcurrencyDevice> currentDevicesList, List<String> options) {
        int count = 0;
        // A device is counted once per matching option, so options that are equal when case is
        // ignored count it again. A null options list counts nothing.
        if (options == null) {
            return count;
        }
        for (String item : options) {
            if (currentDevicesList != null && !currentDevicesList.isEmpty()) {
                for (ConcurrencyDevice device : currentDevicesList) {
                    // item must not be null, while a null deviceName simply fails to match.
                    if (item.equalsIgnoreCase(device.deviceName) && device.reservation > 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public static boolean canSwitchOut(final List<ConcurrencyDevice> currentDevicesList,
                                       List<String> options, int deviceMode) {
        int numberOfUnkickableStreams = 0;
        boolean hasUnreservedDevice = false;

        if (deviceMode > 0) {
            int matchedDevices = countAllKickableDevicesMatchingFilter(currentDevicesList, options);
            // For example, deviceMode 2 with three options gives true with one matched reserved
            // device and false with two, because the mode cap is then reached.
            return options != null && matchedDevices < options.size() && matchedDevices < deviceMode;
        } else if(currentDevicesList != null) {
            // we are in stream mode so count the reserved streams -
            for(ConcurrencyDevice device : currentDevicesList) {
                if (device.reservation > 0) {
                    numberOfUnkickableStreams++;
                } else {
                    hasUnreservedDevice = true;
                }
            }
        }
        // Reached only in stream mode, where deviceMode is at most zero, so the result is just
        // whether some device lacks a reservation. A null or empty list gives false.
        return hasUnreservedDevice && (deviceMode <= 0 ||  numberOfUnkickableStreams < deviceMode);
    }

    public static void releaseConcurrencyForItem(Context context, String itemId, String contentType, Runnable onSuccess, Runnable onFailure) {
        // Wraps the single ID in an immutable one-element list and delegates.
        releaseConcurrencyForBulkItems(context, Collections.singletonList(itemId), contentType, onSuccess, onFailure);
    }

    /**
     * Gives back this device's download hold on the items. onSuccess runs when the server answers
     * OK, onFailure when it answers otherwise or the request fails.
     */
    public static void releaseConcurrencyForBulkItems(Context context, List<String> itemIdList, String contentType, final Runnable onSuccess, final Runnable onFailure) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        new Concurrency(context, false, true, null, VisualOnCommonFunctionality.getDRMUniqueIdentifier(context), deviceManager.getLabel(context),
                deviceManager.getOs(context), itemIdList, contentType, false, new IConcurrencyCallback() {
            @Override
            public void onEvent(TaskEvent taskEvent, RequestState requestState, ConcurrencyResponse response) {
                // A Successful state with a null response, or any state other than the three
                // handled here, runs neither Runnable. Each Runnable must be non-null when its
                // branch runs.
                if (requestState == RequestState.Successful && response != null) {
                    (response.getMetaResponse().getResponseState() == ResponseState.OK ? onSuccess : onFailure).run();
                } else if (requestState == RequestState.UnexpectedException || requestState == RequestState.UriInvalid) {
                    onFailure.run();
                }
            }
        }).execute();
    }

    public static long currentTimeAccordingToServer() {
        return Functionality.currentTimeAccordingToServer();
    }

    /**
     * Any exception, an interrupt included, is logged and ends the wait early.
     */
    public static void sleep(int milisecond) {
        try {
            Thread.sleep(milisecond);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }


}
