/*
 * Holds one media segment's duration and location. It also keeps a local file name that can
 * replace the location once the segment is saved to disk.
 */
package au.com.velriria.library.video.hlsmanifestutils;

public class HlsMediaChunk
{
    private double durationInSeconds;
    private String location;
    private String localFileName;

    public double getDurationInSeconds()
    {
        return this.durationInSeconds;
    }

    public String getLocation()
    {
        return location;
    }

    public HlsMediaChunk(double durationInSeconds, String location)
    {
        this.durationInSeconds = durationInSeconds;
        this.location = location;
    }

    /**
     * Pulls the duration out of the EXTINF line using MEDIA_CHUNK_DURATION_REGEX and pairs it with
     * the following location line as given.
     */
    public static HlsMediaChunk parse(String mediaChunkDurationDetails, String mediaChunkLocation)
    {
        double duration = HlsManifestParserUtils.parseDoubleAttr(mediaChunkDurationDetails, HlsManifestParserUtils.MEDIA_CHUNK_DURATION_REGEX);
        return new HlsMediaChunk(duration, mediaChunkLocation);
    }

    public void setLocalFileName(String localFileName)
    {
        this.localFileName = localFileName;
    }

    /**
     * Copies the stored local name over the location. Calling this before setLocalFileName sets
     * the location to null.
     */
    void updateToLocalFileName()
    {
        this.location = this.localFileName;
    }
}
