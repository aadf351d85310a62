/*
 * Holds the two known entitlement states and parses a state label case-insensitively, returning
 * Undefined for null or any other text.
 */
package au.com.velriria.library.communication.type;

/**
 *  State of an entitlement.
 */
public enum EntitlementState {


    Activated("activated"),
    Purchased("purchased"),
    Undefined(null);


    private EntitlementState(String value) {
        this.value = value;
    }
    private String value;

    public String getValue() {
        return value;
    }

    public static EntitlementState toType(String value){

        EntitlementState result = Undefined;
        if(value != null) {
            // For example, "PURCHASED" fails this test and matches Purchased below. Undefined's
            // null value is never compared.
            if(value.equalsIgnoreCase(Activated.getValue())){
                result = Activated;
            } else if(value.equalsIgnoreCase(Purchased.getValue())){
                result = Purchased;
            }
        }

        return result;
    }

}
