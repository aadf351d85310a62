/*
 * Downloads the segments of a media manifest into a directory one at a time through an
 * IDownloadEngine. startDownload fills a queue with the manifest's chunks. Each success or failure
 * callback then polls the next chunk, so the engine's callbacks drive the loop. A successful chunk
 * records its random local file name, and a failed chunk goes back to the end of the queue after a
 * one-second pause. When the queue empties, the completion callback runs once and is cleared.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import au.com.velriria.library.video.util.DownloadUtils;

import java.io.File;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

public class HlsMediaDownloader {

    private HlsMediaManifest mediaManifest;
    private Queue<HlsMediaChunk> downloadQueue;
    private IDownloadEngine downloadEngine;
    private String localPath;
    private Runnable downloadCompleteCallback;

    private void downloadChunkSucceeded() {
        downloadNextItem();
    }

    /**
     * There is no retry limit. The chunk is appended to the tail, so the other pending chunks are
     * tried before it again, and completion waits until it succeeds.
     */
    private void downloadChunkFailed(HlsMediaChunk mediaChunk) {
        // re-queue the failed chunk and try again later
        downloadQueue.add(mediaChunk);
        // The pause blocks whichever thread the engine uses to call the failure callback.
        DownloadUtils.sleep(1000);
        downloadNextItem();
    }

    public HlsMediaDownloader(HlsMediaManifest mediaManifest, String localPath) throws Exception {
        if (mediaManifest == null || localPath == null)
            throw new NullPointerException("Cannot initialize HlsMediaDownloader with null params");

        this.mediaManifest = mediaManifest;
        this.localPath = localPath;
    }

    /**
     * The queue is built here, so calling this again starts over from the full chunk list with the
     * new engine and callback.
     */
    public void startDownload(IDownloadEngine downloadEngine, Runnable onComplete) {
        this.downloadEngine = downloadEngine;
        this.downloadCompleteCallback = onComplete;

        populateQueue();
        downloadNextItem();
    }

    private void downloadNextItem() {
        if (downloadQueue.isEmpty()) {
            notifyDownloadComplete();
        }
        else {
            HlsMediaChunk chunk = downloadQueue.poll();
            downloadMediaChunk(chunk);
        }
    }

    private void downloadMediaChunk(final HlsMediaChunk chunkToDownload) {
        final String localPath = this.getLocalPathForChunk(chunkToDownload);
        String remoteLocation = getAbsoluteRemoteAddressForChunk(chunkToDownload);
        // On success only the file name, such as a1b2c3d4.ts, is stored on the chunk, not the full
        // path.
        downloadEngine.downloadItemAsFile(remoteLocation, localPath,
                new Runnable() {
                    @Override
                    public void run() {
                        File localFile = new File(localPath);
                        chunkToDownload.setLocalFileName(localFile.getName());
                        downloadChunkSucceeded();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        downloadChunkFailed(chunkToDownload);
                    }
                });
    }

    /**
     * A location starting with http in any letter case, which also covers https, is used
     * unchanged. Any other location is appended to the manifest's base location by plain
     * concatenation, so base B plus seg1.ts gives Bseg1.ts.
     */
    private String getAbsoluteRemoteAddressForChunk(HlsMediaChunk chunkToDownload) {
        // a chunk could have an absolute or a relative location
        return chunkToDownload.getLocation().toLowerCase().startsWith("http")
                ? new String(chunkToDownload.getLocation())
                : new String(this.mediaManifest.getBaseLocation() + chunkToDownload.getLocation());
    }

    private String getLocalPathForChunk(HlsMediaChunk chunkToDownload) {
        return new File(localPath, getRandomFileName()).getAbsolutePath();
    }

    /**
     * Uses the first 8 characters of a random UUID plus the .ts extension.
     */
    private String getRandomFileName() {
        // TODO: careful there's no duplicates
        return UUID.randomUUID().toString().substring(0, 8) + ".ts";
    }

    /**
     * Clearing the callback after it runs keeps completion from firing more than once.
     */
    private void notifyDownloadComplete() {
        if (this.downloadCompleteCallback != null)
            this.downloadCompleteCallback.run();
        this.downloadCompleteCallback = null;
    }

    private void populateQueue() {
        // Capacity equals the chunk count. That is enough, because a failed chunk is only re-added
        // after it has been polled out.
        downloadQueue = new ArrayBlockingQueue<>(this.mediaManifest.mediaChunks.size());
        downloadQueue.addAll(this.mediaManifest.mediaChunks);
    }

}
