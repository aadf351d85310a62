/*
 * Normalises text and scores how far two strings are apart. splitAndPrepare lowercases the words
 * and removes filler such as 'the' or 'channel'. calculateSimilarity returns the Levenshtein edit
 * distance, so smaller results mean closer matches, which fits the ascending distance order
 * MatchedResult sorts by.
 */
package au.com.velriria.voice;

import java.util.ArrayList;
import java.util.Arrays;

public class TextComparison
{
    /**
     * Must stay sorted and lowercase, because lowercaseAndStripStopWords searches it with
     * binarySearch.
     */
    private String[] stopWords = { "a", "an", "channel", "movie", "play", "show", "the", "watch" };

    public int calculateSimilarity( String query, String comparison )
    {
        int result = 0;

        result = calculateDistance( query, comparison );

        return result;
    }

    /**
     * Example: 'Watch The Late Show' gives 'late', because 'watch', 'the' and 'show' are stop
     * words.
     */
    public String splitAndPrepare( String in )
    {
        String[] elements = lowercaseAndStripStopWords( in.split(" ") );

        return join( elements, " " );
    }

    private String join( String[] words, String joinTxt )
    {
        StringBuilder sb = new StringBuilder();

        for ( int i = 0; i < words.length; i++ )
        {
            if ( i != 0 )
            {
                sb.append( joinTxt );
            }

            sb.append( words[i] );
        }

        return sb.toString();
    }



    /**
     * Lowercases each word with the default locale and keeps only the words missing from
     * stopWords, in their original order.
     */
    public String[] lowercaseAndStripStopWords( String[] words )
    {
        ArrayList<String> resultList = new ArrayList<>();

        for ( int i=0; i < words.length; i++ )
        {
            if ( Arrays.binarySearch( stopWords, words[i].toLowerCase() ) < 0 )
            {
                resultList.add( words[i].toLowerCase() );
            }
        }

        String[] results = new String[ resultList.size() ];
        resultList.toArray( results );

        return results;
    }

    private int min( int a, int b, int c )
    {
        int min = a;

        if ( b < min )
        {
            min = b;
        }

        if ( c < min )
        {
            min = c;
        }

        return min;
    }

    public int calculateDistance( String s, String t )
    {
        // Levenshtein edit distance
        if ( ( s == null ) || ( t == null ) )
        {
            // A null on either side returns 1000, a large distance that sorts the pair behind real
            // matches.
            return 1000;
        }

        int len_s = s.length(), len_t = t.length(), cost;

        // handle the case of special zero-lengther string cases
        if ( len_s == 0 )
        {
            // An empty string is as many insertions away from the other string as that string's
            // length.
            return len_t;
        }
        else if ( len_t == 0 )
        {
            return len_s;
        }

        //initialize matrix
        int[][] matrix = new int[ len_s+1 ][ len_t+1 ];

        // Row and column zero hold the cost of deleting or inserting every character up to that
        // point.
        for ( int i = 0; i <= len_s; i++ )
        {
            matrix[i][0] = i;
        }

        for ( int j = 0; j <= len_t; j++ )
        {
            matrix[0][j] = j;
        }

        // fill matrix
        for ( int i = 1; i <= len_s; i++ )
        {
            char idx_s = s.charAt( i-1 );

            for ( int j = 1; j <= len_t; j++ )
            {
                char idx_t = t.charAt( j-1 );

                cost = ( idx_s == idx_t ) ? 0 : 1;
                // Each cell takes the cheapest of deletion, insertion or substitution, where
                // substitution is free when the characters match. For 'cat' against 'cut', the
                // final cell is 1: one substitution.
                matrix[i][j] = min( matrix[i-1][j] + 1, matrix[i][j-1]+1, matrix[i-1][j-1] + cost );
            }
        }

        // results
        return matrix[ len_s ][ len_t ];
    }
}
