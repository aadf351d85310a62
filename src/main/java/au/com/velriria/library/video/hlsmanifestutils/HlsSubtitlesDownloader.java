/*
 * Fetches a remote HLS main playlist, takes its first subtitles group, and stores every track of
 * that group next to an existing local copy of the main playlist. Each track's playlist is fetched
 * and parsed, its segments are saved with HlsMediaDownloader, and a local media playlist is
 * written whose path replaces the stream's URI. An AtomicInteger counts finished tracks. When the
 * last one finishes, the local main playlist is rewritten with HlsLocalManifestRewriter to list
 * the local tracks. Parse and write errors are logged and the flow carries on to the completion
 * callback.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class HlsSubtitlesDownloader
{
    private static String TAG = "HlsSubtitlesDownloader";
    /**
     * Set by downloadSubtitles and read by later callbacks. Its parent directory receives every
     * downloaded file.
     */
    private String localManifestFilePath;
    /**
     * Assigned by the manifest-download callback only when parsing succeeds. The callback in
     * downloadSubtitles checks it for null to decide whether to continue.
     */
    private HlsMainManifest mainManifest;

    /**
     * Throws for a null URL or null local path before any download starts. downloadEngine and
     * onCompleteRunnable are not checked.
     */
    public void downloadSubtitles(final String mainHlsManifestUrl, final String localManifestFilePath, final IDownloadEngine downloadEngine, final Runnable onCompleteRunnable) throws Exception
    {
        if(mainHlsManifestUrl == null)
            throw new Exception("mainHlsManifestUrl cannot be null");

        if(localManifestFilePath == null)
            throw new Exception("localManifestFilePath cannot be null");
        this.localManifestFilePath = localManifestFilePath;

        // we need the hls manifest to know what subtitles we have to get, then individually download each one
        downloadManifest(downloadEngine, mainHlsManifestUrl, new Runnable()
        {
            @Override
            public void run() {
                // Null means no parsed main playlist is available. The caller is still told the
                // work is over.
                if (mainManifest == null) {
                    Log.d(TAG, "manifest " + mainHlsManifestUrl + " could not be parsed successfully.");
                    onCompleteRunnable.run();
                } else {
                    Log.d(TAG, "manifest " + mainHlsManifestUrl + " could be parsed.");
                    downloadSubtitlesForManifest(mainManifest, downloadEngine, onCompleteRunnable);
                }
            }
        });
    }

    private void downloadSubtitlesForManifest(final HlsMainManifest mainManifest, IDownloadEngine downloadEngine, final Runnable onCompleteRunnable)
    {
        // With no subtitles groups, completion runs at once and the local playlist is left
        // untouched.
        if(mainManifest.subtitlesGroups.size() == 0)
        {
            Log.d(TAG, "no subtitles to download");
            onCompleteRunnable.run();
            // we're done, nothing to download
        }
        else
        {
            if(mainManifest.subtitlesGroups.size() > 1) // more than 1 subtitles group?
                Log.w(TAG, "More than 1 subtitles group! Only the first one will be downloaded");

            // Only group 0 is downloaded. The rewriter drops every original subtitle track line,
            // so tracks of other groups also disappear from the local playlist.
            final HlsSubtitlesGroup subtitlesGroup = mainManifest.subtitlesGroups.get(0);
            Log.d(TAG, subtitlesGroup.size() + " subtitles to download");

            // The counter starts at the track count and each track's completion decrements it. The
            // playlist rewrite and onCompleteRunnable therefore run once, after the last track,
            // whatever order callbacks arrive in; with three tracks, the third decrement reaches
            // 0. A group with zero tracks starts at 0, the loop never runs, and onCompleteRunnable
            // is not called.
            final AtomicInteger toDownload = new AtomicInteger(subtitlesGroup.size());
            for(int i = 0; i < subtitlesGroup.size(); i++)
            {
                downloadSubtitleStream(mainManifest, downloadEngine, subtitlesGroup.get(i), new Runnable()
                {
                    @Override
                    public void run() {
                        if (toDownload.decrementAndGet() == 0)
                        {
                            // once each file has been downloaded, we need to make sure the local manifest has been updated
                            try
                            {
                                // A failed rewrite is only logged, and completion still runs.
                                updateLocalMainManifest(subtitlesGroup);
                            }
                            catch(Exception ex)
                            {
                                Log.e(TAG, "Error rewriting main manifest: " + ex.toString());
                                Log.e(TAG, ex.toString());
                            }
                            onCompleteRunnable.run();
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes the rewritten text to a temporary file with a random 8-character name in the same
     * directory. It then deletes the original and renames the temporary file into its place. By
     * now the group's streams carry local URIs, so the appended tracks point at local files.
     */
    private void updateLocalMainManifest(HlsSubtitlesGroup subtitlesGroup) throws Exception
    {
        // step one, create and write to the new manifest (which already has the local path for each subtitle asset updated)
        String targetFilePath = localManifestFilePath;
        String tempFilePath = getLocalPath() + File.separator + UUID.randomUUID().toString().substring(0, 8);
        // Reads the current local main playlist, which must already exist at that path.
        String manifestText = FileUtils.getFileContent(localManifestFilePath);

        File newManifestFile = new File(tempFilePath);
        OutputStream out = new FileOutputStream(newManifestFile, false);
        OutputStreamWriter outw = new OutputStreamWriter(out);

        new HlsLocalManifestRewriter().rewrite(manifestText, subtitlesGroup, outw);

        // Flushing and closing before the delete and rename puts the whole text on disk first.
        outw.flush();   outw.close();   out.flush();    out.close();

        // step two, delete the old one and rename the new to match the old one's file path
        File manifestToDelete = new File(targetFilePath);
        Log.d(TAG, "deleting " + manifestToDelete.getAbsolutePath() + " (" + manifestToDelete.getName() + " ) ");
        // Deleting first frees the target name for renameTo.
        manifestToDelete.delete();

        Log.d(TAG, "renaming " + tempFilePath + " to " + targetFilePath);
        newManifestFile.renameTo(manifestToDelete);
    }

    /**
     * Fetches one track's media playlist relative to the main playlist's base location, parses it,
     * downloads its segments and writes a local copy. onComplete runs after that, after a parse
     * error, or when the engine reports a failed fetch.
     */
    private void downloadSubtitleStream(final HlsMainManifest mainManifest, final IDownloadEngine downloadEngine, final HlsSubtitlesStream subtitlesStream, final Runnable onComplete)
    {
        Log.d(TAG, "downloadSubtitleStream - " + subtitlesStream.getUri() + " (" + subtitlesStream.getLanguage() + ") ");
        // Plain concatenation, so the track URI is treated as relative to the base location.
        final String subtitlesManifestUrl = mainManifest.getBaseLocation() + subtitlesStream.getUri();

        // The second argument runs on a failed fetch and counts the track as finished without
        // changing its URI.
        downloadEngine.downloadItemAsString(subtitlesManifestUrl, new IDownloadEngine.IDownloadAsStringCallback()
        {
            @Override
            public void callback(String response)
            {
                try
                {
                    HlsMediaManifestParser parser = new HlsMediaManifestParser();
                    parser.setManifestContent(response);
                    final HlsMediaManifest mediaManifest = parser.parse(subtitlesManifestUrl);

                    HlsMediaDownloader mediaDownloader = new HlsMediaDownloader(mediaManifest, getLocalPath());
                    mediaDownloader.startDownload(downloadEngine, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Replaces each chunk's remote location with its local file name, so
                            // the written playlist refers to segments in the same directory.
                            mediaManifest.updateToLocalFileNames();

                            // Builds the parent directory, a separator, 8 random UUID characters
                            // and _SUBTITLES.m3u8. The path is set on the stream before writing,
                            // so the later main playlist rewrite picks it up even if this write
                            // fails.
                            String newUri = getLocalPath() + File.separator + UUID.randomUUID().toString().substring(0, 8) + "_SUBTITLES.m3u8";
                            subtitlesStream.setUri(newUri);
                            try
                            {
                                HlsManifestWriter writer = new HlsManifestWriter(mediaManifest);
                                FileOutputStream fos = new FileOutputStream(new File(newUri));
                                writer.write(fos);
                                fos.close();
                            }
                            catch(Exception ex)
                            {
                                // proceed anyway
                                Log.d(TAG, "Error writing local subtitles stream: " + ex.toString());
                            }
                            // Runs whether or not the local playlist was written, so the shared
                            // counter advances for this track.
                            onComplete.run();
                        }
                    });
                }
                catch (Exception ex)
                {
                    // A parse or setup error still counts the track as finished.
                    Log.d(TAG, "Error in downloadSubtitleStream: " + ex.toString());
                    // TODO: we're ignoring the error and hoping all goes well...
                    onComplete.run();
                }
            }
        }, onComplete);
    }

    /**
     * Directory of the local main playlist, where every downloaded segment and playlist is
     * written.
     */
    private String getLocalPath()
    {
        return new File(localManifestFilePath).getParent();
    }

    /**
     * The finally block runs callbackRunnable after every parse attempt, and the failure callback
     * runs it too, so the caller continues in either case.
     */
    private void downloadManifest(IDownloadEngine downloadEngine, final String manifestUrl, final Runnable callbackRunnable) {
        downloadEngine.downloadItemAsString(manifestUrl,
                new IDownloadEngine.IDownloadAsStringCallback() {
                    @Override
                    public void callback(String response) {
                        try {
                            HlsMainManifestParser parser = new HlsMainManifestParser();
                            parser.setManifestContent(response);
                            // The shared field is assigned only on success. A parse exception
                            // leaves its previous value in place.
                            mainManifest = parser.parse(manifestUrl);
                        } catch (Exception e) {
                            Log.e(TAG, "downloadManifest - error parsing HlsManifestText for " + manifestUrl);
                        } finally {
                            callbackRunnable.run();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "downloadManifest - failed to download " + manifestUrl);
                        callbackRunnable.run();
                    }
                });
    }
}
