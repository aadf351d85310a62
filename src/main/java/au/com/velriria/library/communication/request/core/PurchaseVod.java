/*
 * Buys a VOD title by POSTing the title, format, duration, PIN, credit flag, device details and
 * advertised price as body parameters to a fixed path. parseResponse reads an EntitlementResponse,
 * sets the inherited responseValid flag and reports to the entitlement callback. Request events
 * reach the same callback with a null response. All fields are final and set once in the
 * constructor, so every getBodyParameters call yields the same values.
 */
package au.com.velriria.library.communication.request.core;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.communication.entity.EntitlementResponse;
import au.com.velriria.library.communication.notification.IEntitlementCallback;
import au.com.velriria.library.communication.parser.EntitlementReader;
import au.com.velriria.library.communication.type.ContentFormat;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PurchaseVod extends FetchHttpRequest {
    private static final String TAG = "PurchaseVod";

    private final String pin;
    private final IEntitlementCallback entitlementCallback;
    private final ContentFormat contentFormat;
    private final int titleId;
    private final int duration;
    private final boolean useCredit;
    private final String verimatrixId;
    private final String deviceType;
    private final String deviceLabel;
    private final String advertisedPrice;
    private final String dataKey = "purchase_vod";

    public PurchaseVod(
            Context context,
            int titleId,
            ContentFormat contentFormat,
            int duration,
            boolean useCredit,
            String pin,
            boolean sslEnabled,
            String deviceLabel,
            String deviceType,
            String verimatrixId,
            String advertisedPrice,
            IEntitlementCallback entitlementCallback) {
        super(sslEnabled);
        this.titleId = titleId;
        this.contentFormat = contentFormat;
        this.entitlementCallback = entitlementCallback;
        this.pin = pin;
        this.useCredit = useCredit;
        this.duration = duration;
        this.verimatrixId = verimatrixId;
        this.deviceLabel = deviceLabel;
        this.deviceType = deviceType;
        this.advertisedPrice = advertisedPrice;
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }

    @Override
    public String getUrlAddress() {
        return "/v2/vod/purchase";
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.POST;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        entitlementCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        try{
            EntitlementReader parser = new EntitlementReader();
            EntitlementResponse response = parser.parse(inputStream);
            // A response counts as valid when its meta block passes the reader's check, or when
            // its error code is exactly "ERR_EXISTING_ENTITLEMENT", so that one error code is
            // reported as Successful rather than as a failure.
            responseValid = parser.isResponseValid(response.getMetaResponse()) || response.getMetaResponse().getError().equals("ERR_EXISTING_ENTITLEMENT");
            // Completed is sent in both cases; only the state separates success from rejection,
            // and the parsed response is passed either way.
            entitlementCallback.onEvent(TaskEvent.Completed, responseValid ? RequestState.Successful : RequestState.UnexpectedException, response);
        }
        catch(Exception ex) {
            // Parse failures, and any exception thrown by the callback inside the try block, are
            // logged, reported as Error with a null response, and leave responseValid false.
            Log.e(TAG, ex.toString());
            entitlementCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
            responseValid = false;
        }
    }

    @Override
    public Map<String, Object> getBodyParameters() {
        // Each call builds a fresh map through an anonymous HashMap subclass whose initializer
        // block does the puts. free_vod carries useCredit as 1 or 0, and device_name carries
        // deviceLabel.
        return new HashMap<String, Object>() {
            {
                put("title_id", titleId);
                put("content_format", contentFormat.getValue());
                put("pin", pin);
                put("duration", duration);
                put("free_vod", useCredit ? 1 : 0);
                put("verimatrix_id", verimatrixId);
                put("device_type", deviceType);
                put("device_name", deviceLabel);
                put("advertised_price", advertisedPrice);
            }
        };
    }


    @Override
    public String getDataKey() {
        return dataKey;
    }
}
