/*
 * Video-on-demand candidate paired with the distance score inherited from MatchedResult.
 */
package au.com.velriria.voice;

import au.com.valvaza.model.VideoOnDemand;

public class MatchedVod extends MatchedResult
{
    public VideoOnDemand VOD;
}
