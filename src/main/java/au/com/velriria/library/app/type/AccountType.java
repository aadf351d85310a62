/*
 * Enumerates account types with fixed integer codes 0 to 4 and maps a code back to its type.
 */
package au.com.velriria.library.app.type;

public enum AccountType
{
    DEFAULT(0),
    MOBILE_ONLY(1),
    MULTIPLE(2),
    MIGHTY(3),
    MINI(4);

    private int value;

    AccountType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * DEFAULT is the starting value, so it is returned for 0 and for any unlisted code such as 7
     * without a branch of its own.
     */
    public static AccountType getType(int value)
    {
        AccountType result = DEFAULT;
        if(value == MOBILE_ONLY.getValue())
        {
            result = MOBILE_ONLY;
        }
        else if(value == MULTIPLE.getValue())
        {
            result = MULTIPLE;
        }
        else if(value == MIGHTY.getValue())
        {
            result = MIGHTY;
        }
        else if(value == MINI.getValue())
        {
            result = MINI;
        }

        return result;
    }
}
