/*
 * Serializes a media manifest back into HLS playlist text. Output is a header with the version,
 * target duration and media sequence tags when set, then one EXTINF and location pair per chunk,
 * then the end-list tag. The constructor accepts only HlsMediaManifest instances, so the type
 * check in writePlaylist passes for every constructed writer.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;

public class HlsManifestWriter
{
    private final HlsManifest manifest;

    /**
     * Throws a plain Exception for anything that is not an HlsMediaManifest, including null,
     * because isInstance(null) is false.
     */
    public HlsManifestWriter(HlsManifest manifest) throws Exception
    {
        if(!HlsMediaManifest.class.isInstance(manifest))
            throw new Exception("Only Media Manifest supported for now");

        this.manifest = manifest;
    }

    public void write(OutputStream outputStream)
    {
        PrintWriter writer = new PrintWriter(outputStream);
        writeHeader(writer);
        writePlaylist(writer);
        writeFooter(writer);
        // Closing the PrintWriter also closes the caller's stream. PrintWriter swallows IO errors,
        // so write reports no failure to its caller.
        writer.close();
    }

    private void writePlaylist(PrintWriter printWriter)
    {
        if(HlsMediaManifest.class.isInstance(manifest))
        {
            HlsMediaManifest mman = (HlsMediaManifest)manifest;

            for(HlsMediaChunk chunk : mman.mediaChunks)
            {
                // Locale.US keeps a dot as the decimal separator. A duration of 6.0 becomes
                // #EXTINF:6.000, and 9.87654 becomes #EXTINF:9.877, with three decimals.
                printWriter.write(String.format(Locale.US, "#EXTINF:%.3f,", chunk.getDurationInSeconds()) + "\n");
                printWriter.write(chunk.getLocation() + "\n");
            }
        }
    }

    private void writeFooter(PrintWriter printWriter)
    {
        // No newline follows this tag, so the text ends without one.
        printWriter.write("#EXT-X-ENDLIST");
    }

    private void writeHeader(PrintWriter printWriter)
    {
        // -1 means a header value was not set, and such tags are left out entirely.
        final int UNKNOWN = -1;

        printWriter.write("#EXTM3U\n");

        if(manifest.getVersion() != UNKNOWN)
            printWriter.write(String.format("#EXT-X-VERSION:%d", manifest.getVersion()) + "\n");

        if(manifest.getTargetDuration() != UNKNOWN)
            printWriter.write(String.format("#EXT-X-TARGETDURATION:%d", manifest.getTargetDuration()) + "\n");

        if(manifest.getMediaSequence() != UNKNOWN)
            printWriter.write(String.format("#EXT-X-MEDIA-SEQUENCE:%d", manifest.getMediaSequence()) + "\n");
    }
}
