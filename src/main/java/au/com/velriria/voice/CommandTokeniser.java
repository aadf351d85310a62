/*
 * Splits a spoken phrase into lowercase words and labels each word with a CommandTokenType. The
 * lookup binary-searches the sorted keywords array, and the found index selects the entry at the
 * same position in the parallel tokens array. Words missing from the table become Unknown.
 * testAlphabetised and showTokens only write log lines, to help keep the two arrays ordered and
 * aligned.
 */
package au.com.velriria.voice;

import android.util.Log;

import au.com.valvaza.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CommandTokeniser
{
    public Logger log = Logger.CommandTokeniser;

    /**
     * Logs an error for each adjacent pair that is not strictly ascending. A duplicate also
     * triggers it, because compareTo returns 0. getTokenTypeForWord relies on this order, since
     * binarySearch gives unreliable results on an unsorted array.
     */
    public void testAlphabetised()
    {
        // check alphabetical order
        for ( int i = 1; i < keywords.length; i++ )
        {
            int result = keywords[i - 1].compareTo( keywords[i] );

            if ( result >= 0 )
            {
                Log.e( "tokeniser", "'" + keywords[i - 1] + "' is not less than '" + keywords[i] + "'" );
            }
        }
    }

    /**
     * Logs each keyword beside the type at the same index; it reads tokens using the length of
     * keywords, so the two arrays must stay equal in size.
     */
    public void showTokens()
    {
        for ( int i = 0; i < keywords.length; i++ )
        {
            Log.e( "tokeniser", "'" + keywords[i] + "' - [" + tokens[i] + "]" );
        }
    }

    /**
     * Must stay in ascending String order with no duplicates, and entry i pairs with tokens[i].
     * Adding a word means inserting it at its sorted place in both arrays.
     */
    public String[] keywords = {
            "am",
            "at",
            "change",
            "channel",
            "clock",
            "display",
            "eight",
            "eighteen",
            "eleven",
            "fast",
            "fifteen",
            "five",
            "forward",
            "four",
            "fourteen",
            "friday",
            "link",
            "monday",
            "movie",
            "next",
            "nine",
            "nineteen",
            "o",
            "o'clock",
            "one",
            "pause",
            "play",
            "pm",
            "record",
            "recording",
            "rewind",
            "saturday",
            "series",
            "seven",
            "seventeen",
            "show",
            "six",
            "sixteen",
            "sunday",
            "ten",
            "thirteen",
            "three",
            "thursday",
            "tomorrow",
            "tuesday",
            "twelve",
            "twenty",
            "two",
            "watch",
            "wednesday"
    };

    /**
     * Parallel to keywords: 'change', 'display' and 'watch' map to Play, 'show' to TV, 'fast' and
     * 'forward' to FastForward, and 'series' and 'link' to SeriesLink. Numbers, weekdays, am, pm
     * and 'tomorrow' map to DateTime.
     */
    public CommandTokenType[] tokens = {
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.Play,
            CommandTokenType.Channel,
            CommandTokenType.DateTime,
            CommandTokenType.Play,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.FastForward,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.FastForward,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.SeriesLink,
            CommandTokenType.DateTime,
            CommandTokenType.Movie,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.Pause,
            CommandTokenType.Play,
            CommandTokenType.DateTime,
            CommandTokenType.Record,
            CommandTokenType.Recording,
            CommandTokenType.Rewind,
            CommandTokenType.DateTime,
            CommandTokenType.SeriesLink,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.TV,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.DateTime,
            CommandTokenType.Play,
            CommandTokenType.DateTime
    };

    public CommandToken[] tokenize( String spokenCommand )
    {
        // turn the spoken command into discrete words
        ArrayList<CommandToken> result = new ArrayList<CommandToken>();

        // Splitting on a single space means two adjacent spaces produce an empty word, which
        // becomes an Unknown token with empty text.
        String[] words = spokenCommand.split( " " );

        for ( int i = 0; i < words.length; i++ )
        {
            CommandToken token = new CommandToken();

            // Lowercasing with a fixed English locale matches the all-lowercase keywords whatever
            // the device locale; the case-sensitive search would otherwise miss 'Play'.
            token.text = words[i].toLowerCase( Locale.ENGLISH );
            token.tokenType = getTokenTypeForWord( token.text );
            result.add( token );
        }

        return result.toArray( new CommandToken[ result.size() ] );
    }

    public CommandTokenType getTokenTypeForWord( String word )
    {
        int pos = Arrays.binarySearch( keywords, word );

        // default if not known
        CommandTokenType tokenType = CommandTokenType.Unknown;

        // binarySearch returns the index when the word is found and a negative insertion point
        // otherwise, so any position of zero or more selects the parallel type.
        if ( pos > -1 )
        {
            tokenType = tokens[pos];
        }

        return tokenType;
    }
}
