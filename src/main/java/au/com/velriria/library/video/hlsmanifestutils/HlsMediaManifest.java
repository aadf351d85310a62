/*
 * Media playlist model: the base manifest fields plus an ordered, publicly mutable list of
 * segments.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import java.util.ArrayList;
import java.util.List;

public class HlsMediaManifest extends HlsManifest
{
    public List<HlsMediaChunk> mediaChunks = new ArrayList<HlsMediaChunk>();

    public HlsMediaManifest(String absoluteLocation)
    {
        super(absoluteLocation);
    }

    // Update media chunks locations to local file names
    public void updateToLocalFileNames() {
        // Each chunk's location becomes its recorded local name, so call this only after every
        // chunk has been downloaded.
        for (int i = 0; i < this.mediaChunks.size(); i++) {
            this.mediaChunks.get(i).updateToLocalFileName();
        }
    }
}
