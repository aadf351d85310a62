/*
 * Enumerates account states, each paired with a lowercase string key, and parses a key back into
 * its state.
 */
package au.com.velriria.library.app.type;

public enum AccountState
{
    INIT_STATE("init_state"),
    AUTH_SUCCESS("auth_success"),
    IN_AUTHENTICATING("in_authenticating"),
    NO_CONNECTION("no_connection"),
    MW_AUTH_ERROR("mw_auth_error");

    private String value;

    private AccountState(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }

    /**
     * Matching ignores case, so "AUTH_SUCCESS" gives AUTH_SUCCESS; null or an unknown key gives
     * MW_AUTH_ERROR.
     */
    public static AccountState getType(String value)
    {
        AccountState accountState = MW_AUTH_ERROR;
        if(value != null)
        {
            for (AccountState state : AccountState.values())
            {
                if (value.equalsIgnoreCase(state.value))
                {
                    accountState = state;
                    break;
                }
            }
        }

        return accountState;
    }
}
