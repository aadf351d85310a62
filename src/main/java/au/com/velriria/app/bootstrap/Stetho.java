/*
 * Initialises the Stetho debugging library through reflection, so the app builds and runs whether
 * or not that library is present, and logs how long the call took.
 */
package au.com.velriria.app.bootstrap;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Stetho {

    private static final String TAG = "Bootstrap - Stetho";

    public static void initialiseStetho(Context context) {
        try {
            long startTime = SystemClock.elapsedRealtime();

            // Looking the class up by name avoids a compile-time dependency; when it is absent,
            // the ClassNotFoundException branch only logs at debug level and initialisation is
            // skipped without failing.
            Class<?> klazz = Class.forName("com.facebook.stetho.Stetho");
            Method m = klazz.getMethod("initializeWithDefaults", Context.class);
            m.invoke(null, context);

            long endTime = SystemClock.elapsedRealtime();
            long time = endTime - startTime;

            Log.i(TAG, "Stetho initialized in " + time + " ms");

        } catch (ClassNotFoundException e) { //NOSONAR
            Log.d(TAG, "Stetho not found -- release mode?");
        } catch (NoSuchMethodException e) { //NOSONAR
            Log.d(TAG, "Stetho.initializeWithDefaults method not found -- Stetho not initialized");
        } catch (InvocationTargetException e) { //NOSONAR
            Log.d(TAG, "Error calling Stetho.initializeWithDefaults method: " + e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
