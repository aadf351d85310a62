/*
 * Turns a response state code from the server into a constant. Each constant except OK and Error
 * holds an uppercase code. toType treats missing input as success and unknown input as a generic
 * failure, so callers can switch on the result without handling null.
 */
package au.com.velriria.library.communication.type;

import au.com.velriria.library.utility.common.ObjectTool;

/**
 * ResponseState determines what happened after executing the request.
 */
public enum ResponseState {

    DefaultHouseHoldForbidden("DEFAULT_HOUSEHOLD_FORBIDDEN"),
    Error(""),
    ErrorBadConnection("ERR_BAD_CONNECTION"),
    ErrorBadInput("ERR_BAD_INPUT"),
    ErrorConcurrencyAvailabilityWindow("ERR_CONCURRENCY_AVAILABILITY_WINDOW"),
    ErrorConcurrencyLimit("ERR_CONCURRENCY_LIMIT"),
    ErrorConcurrencyReserved("ERR_CONCURRENCY_RESERVED"),
    ErrorConcurrencyRestrictedDeviceType("ERR_CONCURRENCY_RESTRICTED_DEVICE_TYPE"),
    ErrorContentNotFound("ERR_CONTENT_NOT_FOUND"),
    ErrorDeviceLimit("ERR_DEVICE_LIMIT"),
    ErrorDeviceNotFound("ERR_DEVICE_NOT_FOUND"),
    ErrorEmptyTab("ERR_EMPTY_TAB"),
    ErrorIncorrectPin("ERR_INCORRECT_PIN"),
    ErrorInvalidCatalogue("ERR_INVALID_CATALOGUE"),
    ErrorInvalidContentType("ERR_INVALID_CONTENT_TYPE"),
    ErrorInvalidDeviceType("ERR_INVALID_DEVICE_TYPE"),
    ErrorMonthlyModificationLimit("ERR_MONTHLY_MODIFICATION_LIMIT"),
    ErrorNoCatalogue("ERR_NO_CATALOGUE"),
    ErrorNoInput("ERR_NO_INPUT"),
    ErrorNoTab("ERR_NO_TAB"),
    ErrorNotFound("ERR_NOT_FOUND"),
    ErrorRegionalRestriction("ERR_REGIONAL_RESTRICTION"),
    ErrorUniqueLabel("ERR_UNIQUE_LABEL"),
    ErrorYearlyModificationLimit("ERR_YEARLY_MODIFICATION_LIMIT"),
    ErrorNoOfflineRights("ERR_NO_OFFLINE_RIGHTS"),
    ErrorIspPaymentUnavailable("ERR_ISP_PAYMENT_UNAVAILABLE"),
    InvalidAuth("INVALID_AUTH"),
    AuthFailed("AUTH_FAILED"),
    NotActivated("NOT_ACTIVATED"),
    InvalidTerminal("INVALID_TERMINAL"),
    MergeFailed("MERGE_FAILED"),
    MissingPin("MISSING_PIN"),
    NotAuthenticated("NOT_AUTHENTICATED"),
    HouseholdSuspended("HOUSEHOLD_SUSPENDED"),
    HouseholdSuspendedError("ERR_SUSPENDED"),
    HouseholdDisabled("HOUSEHOLD_DISABLED"),
    OK(null),
    UnableToInvalidate("UNABLE_TO_INVALIDATE_AUTHENTICATION"),
    UnableToChangePin("UNABLE_TO_CHANGE_PIN"),
    UnableToSubscribe("UNABLE_TO_SUBSCRIBE");

    private String value;


    private ResponseState(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }


    public static ResponseState toType(String state){

        // OK is the result only for input that ObjectTool.isNullOrEmpty rejects, so a response
        // that carries no state code counts as success.
        ResponseState result = OK;

        if(!ObjectTool.isNullOrEmpty(state)) {

            // Once a code is present the fallback becomes Error, so an unknown code such as
            // "ERR_SOMETHING_NEW" is reported as a failure, never as OK.
            result = Error;
            for (ResponseState type : ResponseState.values()) {
                // Matching ignores case, so "err_device_limit" gives ErrorDeviceLimit. OK's null
                // value never matches. HouseholdSuspended and HouseholdSuspendedError stay
                // distinct because their codes differ: "HOUSEHOLD_SUSPENDED" against
                // "ERR_SUSPENDED".
                if (state.equalsIgnoreCase(type.value)) {
                    result = type;
                    break;
                }
            }
        }

        return result;

    }
}
