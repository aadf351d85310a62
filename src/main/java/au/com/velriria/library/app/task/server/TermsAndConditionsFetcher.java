/*
 * Downloads a text document from a URL into the app's private files directory on an AsyncTask
 * worker, then reports the outcome to an ISimpleCallback. doInBackground removes any earlier copy
 * and passes the URL to the inner HttpsClient. For HTTPS connections, HttpsClient first asks Play
 * services to update the security provider and attaches a TLSv1.2 socket factory, then streams the
 * response body into the file. Its TaskCallback result goes to onPostExecute, which turns it into
 * a title and a message: the file's absolute path on success, a fixed text otherwise. Both threads
 * use the activity, for the files directory and for the provider installer.
 */
package au.com.velriria.library.app.task.server;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class TermsAndConditionsFetcher extends AsyncTask<Void, Void, TaskCallback>
{
    private String title;
    private String message;
    String url;
    /**
     * The same name is used by doInBackground, write_to_file and onPostExecute, so the path
     * reported on success is the one that was just written.
     */
    private String FILE_NAME = "terms_and_conditions.txt";
    private TaskCallback taskCallback;
    private final Activity activity;
    private final ISimpleCallback simpleCallBack;

    public TermsAndConditionsFetcher(Activity activity, String url, ISimpleCallback simpleCallback)
    {
        this.activity = activity;
        this.simpleCallBack = simpleCallback;
        this.url = url;
    }

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected void onPostExecute(TaskCallback taskCallback)
    {
        if(taskCallback == TaskCallback.Successful)
        {
            this.title = "File Available";

            // The path is rebuilt here rather than passed from the worker, and the callback
            // receives the absolute path as its message, not the file contents.
            File file = new File(this.activity.getFilesDir(), FILE_NAME);
            message = file.getAbsolutePath();
        }
        else
        {
            String error = "No Terms And Conditions Available";
            this.title = "File Not Available";
            this.message = error;
        }

        if(this.activity != null)
        {
            // onPostExecute already runs on the main thread, so runOnUiThread invokes the callback
            // immediately instead of queuing it.
            this.activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    simpleCallBack.onEvent(taskCallback, title, message);
                }
            });
        }
    }

    @Override
    protected TaskCallback doInBackground(Void... voids)
    {
        File file = new File(this.activity.getFilesDir(), FILE_NAME);
        // Deleting first means that after an Error result no copy from an earlier run is left
        // under this name.
        if(file.exists())
        {
            file.delete();
        }


        this.taskCallback = new HttpsClient().fetchTandCs(this.activity.getFilesDir(), url);
        return taskCallback;
    }


    private class HttpsClient
    {
        private final static String TAG = "HttpsClient";

        /**
         * Returns Successful only when write_to_file hands back a file that exists; a malformed
         * URL, a connection or TLS setup failure, or any other exception is logged and becomes
         * Error.
         */
        private TaskCallback fetchTandCs(File filesDir, String myUrl)
        {
            try
            {
                URL url = new URL(myUrl);
                URLConnection urlConnection = url.openConnection();
                // Only HTTPS connections get the custom socket factory; a plain HTTP URL is read
                // with the connection's defaults.
                if(urlConnection instanceof HttpsURLConnection)
                {
                    HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;

                    SSLContext sslContext = runIfNeededSSLEngine();
                    if(sslContext != null)
                    {
                        httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    }
                }

                File file = write_to_file(filesDir, urlConnection);
                if(file != null && file.exists())
                {
                    return TaskCallback.Successful;
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.toString());
            }

            return TaskCallback.Error;
        }

        /**
         * installIfNeeded blocks, which suits this call path inside doInBackground; both Play
         * services exceptions are only logged, so the download goes ahead with whatever provider
         * is present. Returns null only when TLSv1.2 is not offered, and the caller then keeps the
         * default factory.
         */
        private SSLContext runIfNeededSSLEngine()
        {
            try
            {
                ProviderInstaller.installIfNeeded(TermsAndConditionsFetcher.this.activity);
            }
            catch (GooglePlayServicesRepairableException e)
            {
                Log.e(TAG, e.toString());
            }
            catch (GooglePlayServicesNotAvailableException e)
            {
                Log.e(TAG, e.toString());
            }

            SSLContext sslContext = null;
            try
            {
                sslContext = SSLContext.getInstance("TLSv1.2");
                try
                {
                    // Null key managers, trust managers and random source make the context use the
                    // platform defaults.
                    sslContext.init(null, null, null);
                }
                catch (KeyManagementException e)
                {
                    Log.e(TAG, e.toString());
                }

                sslContext.createSSLEngine();
            }
            catch (NoSuchAlgorithmException e)
            {
                Log.e(TAG, e.toString());
            }

            return sslContext;
        }

        private File write_to_file(File filesDir, URLConnection urlConnection)
        {
            File file = null;
            if(urlConnection != null)
            {
                try
                {
                    file = new File(filesDir, FILE_NAME);

                    // Opening the output stream creates or truncates the file before the request
                    // is sent, so the file already exists if reading then fails.
                    FileOutputStream outStream = new FileOutputStream(file);
                    InputStream inStream = null;
                    try
                    {
                        inStream = urlConnection.getInputStream();
                        // Data is copied in 4096-byte chunks, writing only the count each read
                        // returns; for example, reads of 4096, 4096 and 1808 bytes write a
                        // 10000-byte body.
                        byte[] buff = new byte[4 * 1024];

                        int read;
                        while ((read = inStream.read(buff)) != -1)
                        {
                            outStream.write(buff, 0, read);
                        }

                        outStream.flush();
                    }
                    finally
                    {
                        // Closed even when reading fails, so neither the file handle nor the connection is left open.
                        try
                        {
                            outStream.close();
                        }
                        finally
                        {
                            if(inStream != null)
                            {
                                inStream.close();
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    Log.e(TAG, e.toString());
                    // a partially written or empty file must not count as a successful download
                    file = null;
                }
            }

            return file;
        }
    }
}
