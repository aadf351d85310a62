package au.com.velriria.library.utility.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work off the main thread. THREAD_POOL_EXECUTOR runs plain background jobs; a task subclass does
 * its work in doInBackground on that pool and gets the result back on the main thread in
 * onPostExecute.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public static final Executor THREAD_POOL_EXECUTOR =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
        // a task that needs its result on the main thread overrides this
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        THREAD_POOL_EXECUTOR.execute(() -> {
            final Result result = doInBackground(params);
            MAIN_HANDLER.post(() -> onPostExecute(result));
        });
        return this;
    }
}
