/*
 * One spoken word, lowercased, paired with the keyword type the tokeniser assigned it.
 */
package au.com.velriria.voice;

public class CommandToken
{
    public CommandTokenType tokenType;
    public String text;

    @Override
    public String toString()
    {
        return ( "[" + tokenType.toString() + "] - " + text );
    }
}
