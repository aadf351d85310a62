package au.com.velriria.voice;

/**
 * Sorts ascending by distance, so the closest match comes first.
 */
public abstract class MatchedResult implements Comparable
{
    public int distance;  // measure of the similarity of the value to the query

    @Override
    public int compareTo( Object other )
    {
        // This object sorts before a null or non-MatchedResult argument.
        int result = -10;

        if ( ( other != null ) && ( other instanceof MatchedResult ) )
        {
            MatchedResult otherResult = (MatchedResult) other;

            result = Double.compare( this.distance, otherResult.distance );
        }

        return result;
    }
}
