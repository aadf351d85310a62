/*
 * Runs HTTP downloads on a shared background thread pool, either streaming a response body into a
 * local file or reading it into a string. Each request method wraps its work in a Runnable and
 * hands it to the same static executor, so every engine instance competes for the same workers and
 * queue. Results reach the caller only through its callbacks, which run on the pool thread rather
 * than the calling thread.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpDownloadEngine implements IDownloadEngine {

    private static String TAG = "HttpDownloadEngine";

    private static final String contentTypes[] = {"\\*/\\*", "application/pdf", "image/png", "image/jpeg", "application/vnd.apple.mpegurl", "video/MP2T", "application/x-mpegURL"};


    private static final ThreadFactory sThreadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }

    };

    /**
     * Holds at most 10 waiting tasks; with one core thread, a second worker starts only once 10
     * tasks are already queued.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(10);

    /**
     * Keeps 1 thread alive and grows to 5 only when the queue is full, retiring extra threads
     * after 5 idle seconds; with 5 busy and 10 queued, the oldest queued task is dropped unrun, so
     * neither of its callbacks fires.
     */
    private static final ThreadPoolExecutor HLS_MEDIA_DOWNLOAD_THREADPOOL = new ThreadPoolExecutor(1, 5, 5, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());


    @Override
    public void downloadItemAsFile(final String remoteAddress, final String localPath, final Runnable downloadSucceeded, final Runnable downloadFailed)
    {
        Log.d(TAG, "Download '" + remoteAddress + "' to '" + localPath + "' requested");

        Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                int count;
                HttpURLConnection conn = null;
                InputStream is = null;
                OutputStream os = null;

                // Starts true and is cleared by any failure path below; the finally block reads it
                // to choose exactly one callback.
                boolean connSuccess = true;

                try
                {
                    conn = (HttpURLConnection) new URL(remoteAddress).openConnection();
                    conn.connect();

                    // A status other than 200 marks the result failed but does not stop the body
                    // from being read and written.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        connSuccess = false;
                    }

                    is = conn.getInputStream();
                    os = new FileOutputStream(localPath);

                    byte buffer[] = new byte[4096];

                    // Copies in 4096-byte chunks until read returns -1 at end of stream; count can
                    // be smaller than the buffer, so only that many bytes are written.
                    while ((count = is.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                    connSuccess = false;
                }
                finally
                {
                    try {
                        if (os != null) os.close();
                        if (is != null) is.close();
                    } catch (IOException ignored) {
                        Log.d(TAG, ignored.toString());
                        // A stream that fails to close counts as a failed download
                        connSuccess = false;
                    }
                    if (conn != null) conn.disconnect();

                    // Runs on the worker thread, after both streams and the connection have been
                    // released.
                    if(connSuccess) {
                        downloadSucceeded.run();
                        Log.d(TAG, "Download '" + remoteAddress + "' to '" + localPath + "' succeeded");
                    }
                    else {
                        Log.d(TAG, "Download '" + remoteAddress + "' to '" + localPath + "' failed: \n");
                        downloadFailed.run();
                    }


                }

            };
        };

        HLS_MEDIA_DOWNLOAD_THREADPOOL.execute(downloadTask);
    }

    @Override
    public void downloadItemAsString(final String remoteAddress, final IDownloadAsStringCallback downloadSucceeded, final Runnable downloadFailed)
    {
        Log.d(TAG, "Download '" + remoteAddress + "' as String requested");

        Runnable downloadTask = new Runnable() {

            @Override
            public void run() {
                URL url = null;
                BufferedReader reader = null;
                try {
                    url = new URL(remoteAddress);
                    // InputStreamReader without a charset decodes with the platform default.
                    reader = new BufferedReader(new InputStreamReader(url.openStream()));
                    StringBuilder buffer = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so each line is re-terminated with '\n'.
                    while ((line = reader.readLine()) != null)
                        buffer.append(line).append('\n');
                    reader.close();

                    // Reached only after the whole body has been read and the reader closed.
                    downloadSucceeded.callback(buffer.toString());
                } catch (MalformedURLException e) {
                    downloadFailed.run();
                } catch (IOException e) {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                            Log.d(TAG, ignored.toString());
                        }
                    }
                    downloadFailed.run();
                }

            };
        };

        HLS_MEDIA_DOWNLOAD_THREADPOOL.execute(downloadTask);
    }


}
