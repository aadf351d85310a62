/*
 * Enumerates PIN request kinds, each with a fixed integer code, and resolves codes back to
 * constants through a static map.
 */
package au.com.velriria.library.utility.type;

import java.util.HashMap;
import java.util.Map;

public enum PinRequest
{
    Default (0),
    SetPin(1),
    SetPinConfirm(2),
    ConfirmPin(3),
    PurchasePin(4),
    PurchaseMovie(5),
    PurchaseTv(6);

    private static Map<Integer, PinRequest> map = new HashMap<Integer, PinRequest>();

    static {
        // Runs once all constants exist; the codes 0 to 6 are distinct, so each key maps to
        // exactly one constant.
        for (PinRequest request : PinRequest.values()) {
            map.put(request.request, request);
        }
    }

    private int request;

    private PinRequest(final int value)
    {
        request = value;
    }

    public int getValue() {
        return request;
    }

    /**
     * Overloads the built-in String valueOf; an unmapped code such as 7 returns null instead of
     * throwing.
     */
    public static PinRequest valueOf(int pinRequest)
    {
        return map.get(pinRequest);
    }
}
