/*
 * Keeps bitmaps as files in one directory, one file per cache key, and hands them back as decoded
 * bitmaps. The directory is under external storage when that is mounted and under the app's
 * internal cache directory otherwise; the recordings folder is built from the same base path. Each
 * new instance creates the directory if needed and then deletes files older than a month. `put`
 * writes JPEG files and `get` decodes them, so a missing or unreadable file comes back as null
 * rather than an error.
 */
package au.com.valvaza.components.managers.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import au.com.valvaza.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class FileCache
{
    private static final String TAG = "File Cache";
    Logger log = Logger.ImageRepository;
    private File cacheDir;

    public FileCache(Context c)
    {
        cacheDir = getCacheDir(c);

        if (!cacheDir.exists())
            cacheDir.mkdirs();

        // Purging here means every construction, such as each new ImageRepository, removes stale
        // files before any reads.
        purgeExpiredImages();
    }

    private static String getPath(Context c)
    {
        // External storage is used only when its state is exactly MEDIA_MOUNTED; any other state,
        // such as read-only, falls back to the internal cache directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/files" : c.getCacheDir().getAbsolutePath();
    }

    private static File getCacheDir(Context c)
    {
        String cacheDirStr = getPath(c);

        return new File(cacheDirStr);
    }

    public static File getRecordingsDirectory(Context c)
    {
        String cacheDirStr = getPath(c);
        File recordingsDir = new File(cacheDirStr, "Recordings");

        return recordingsDir;
    }

    /**
     * Returns null when the file is absent or fails to decode; decode exceptions are logged and
     * swallowed.
     */
    Bitmap get(String key)
    {
        Bitmap b = null;
        File f = getFileForKey(key);

        if (f.exists())
        {
            try
            {
                FileInputStream fis = new FileInputStream(f);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inPurgeable = true;
                b = BitmapFactory.decodeStream(fis, null, o);
                fis.close();
            }
            catch(Exception e)
            {
                Log.e(TAG, "File cache - Read/decode error: " + e.getMessage());
            }
        }

        return b;
    }

    void put(String key, Bitmap b)
    {
        try
        {
            File f = getFileForKey(key);

            if (!f.exists())
                f.createNewFile();

            FileOutputStream fos = new FileOutputStream(f);
            // Every entry is stored as JPEG at quality 100, whatever format it was downloaded in,
            // so transparency is not kept.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            log.verbose("File cache - Added key: " + key);
        }
        catch(Exception e)
        {
            log.exception("File cache - Write error for '" + key + "'", e);
        }
    }

    public File getFileForKey(String key)
    {
        return new File(cacheDir, key);
    }

    /**
     * The cutoff is one calendar month before now, e.g. a call on 31 March gives a cutoff in late
     * February. The returned names equal the cache keys because `put` names each file by its key.
     */
    public String[] purgeExpiredImages()
    {
        Calendar cutoffTime = Calendar.getInstance();
        cutoffTime.add(Calendar.MONTH, -1);

        ArrayList<String> keys = new ArrayList<String>();

        for(File f : cacheDir.listFiles())
        {
            if (f.lastModified() < cutoffTime.getTime().getTime())
            {
                keys.add(f.getName());
                f.delete();
            }
        }

        String[] keyArr = new String[keys.size()];
        keys.toArray(keyArr);
        return keyArr;
    }

    /**
     * Removes only the files in the directory; in-memory copies held elsewhere are untouched.
     */
    void clear()
    {
        for (File f : cacheDir.listFiles())
            f.delete();
    }
}
