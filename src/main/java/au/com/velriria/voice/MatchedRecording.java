/*
 * Recording candidate paired with the distance score inherited from MatchedResult.
 */
package au.com.velriria.voice;

import au.com.valvaza.model.Recording;

public class MatchedRecording extends MatchedResult
{
    public Recording recording;
}
