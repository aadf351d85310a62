/*
 * Lists fifteen menu entries, each tied to a fixed integer code from 0 to 14, and maps a code back
 * to its entry.
 */
package au.com.velriria.library.app.type;

public enum AccountMenuType
{
    ACCOUNT(0),
    SUBSCRIPTION(1),
    MERGE_ACCOUNT(2),
    CHANGE_PIN(3),
    MOBILE_DATA(4),
    VIBRATION(5),
    TERMS_AND_CONDITIONS(6),
    PARENTAL_LEVEL(7),
    STB_LIST(8),
    PLAYBACK_DEVICE(9),
    DOWNLOAD_QUALITY(10),
    HELP(11),
    FEEDBACK(12),
    THIRD_PARTY_NOTICES(13),
    SHARED_CONTINUE_WATCHING(14);

    /**
     * The code is stored apart from the declaration position, so reordering constants does not
     * change it.
     */
    private int value;

    AccountMenuType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Compares the code with each entry's value in turn rather than with ordinal(), so the order
     * of checks does not matter while codes stay unique; for example, 13 gives
     * THIRD_PARTY_NOTICES. Codes outside 0 to 14, such as 15 or -1, return ACCOUNT, the same as 0.
     * A new constant needs its own branch here, or it too maps to ACCOUNT.
     */
    public static AccountMenuType getType(int value)
    {
        AccountMenuType result = ACCOUNT;

        if(value == ACCOUNT.getValue())
        {
            result = ACCOUNT;
        }
        else if(value == SUBSCRIPTION.getValue())
        {
            result = SUBSCRIPTION;
        }
        else if(value == MERGE_ACCOUNT.getValue())
        {
            result = MERGE_ACCOUNT;
        }
        else if(value == CHANGE_PIN.getValue())
        {
            result = CHANGE_PIN;
        }
        else if(value == MOBILE_DATA.getValue())
        {
            result = MOBILE_DATA;
        }
        else if(value == VIBRATION.getValue())
        {
            result = VIBRATION;
        }
        else if(value == TERMS_AND_CONDITIONS.getValue())
        {
            result = TERMS_AND_CONDITIONS;
        }
        else if(value == THIRD_PARTY_NOTICES.getValue())
        {
            result = THIRD_PARTY_NOTICES;
        }
        else if(value == PARENTAL_LEVEL.getValue())
        {
            result = PARENTAL_LEVEL;
        }
        else if(value == STB_LIST.getValue())
        {
            result = STB_LIST;
        }
        else if(value == SHARED_CONTINUE_WATCHING.getValue())
        {
            result = SHARED_CONTINUE_WATCHING;
        }
        else if(value == PLAYBACK_DEVICE.getValue())
        {
            result = PLAYBACK_DEVICE;
        }
        else if(value == DOWNLOAD_QUALITY.getValue())
        {
            result = DOWNLOAD_QUALITY;
        }
        else if(value == HELP.getValue())
        {
            result = HELP;
        }
        else if(value == FEEDBACK.getValue())
        {
            result = FEEDBACK;
        }

        return result;
    }
}
