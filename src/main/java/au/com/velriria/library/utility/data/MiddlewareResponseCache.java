/*
 * Keeps response bodies as files in one cache directory, with a journal file listing each entry's
 * key and its expiry time in milliseconds, where 0 means it never expires. The single instance
 * loads the journal once, drops expired or unreadable entries, rewrites the journal and deletes
 * the files it no longer lists. Callers add, read and remove entries under a key made from an MD5
 * hash of the request key plus an integer suffix. Adds and deletes update the journal on disk as
 * they change the in-memory list, and the public cache operations run while holding diskCacheLock.
 */
package au.com.velriria.library.utility.data;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.utility.common.AppInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MiddlewareResponseCache {

    private static final String CACHE_DIR = "http";
    private static final String JOURNAL_FILE = "journal";
    /**
     * Guards cacheJournalList and the files in the cache directory; initDiskCache and each public
     * cache operation hold it.
     */
    private final Object diskCacheLock = new Object();
    /**
     * In-memory copy of the journal. It stays null until initDiskCache runs, which uses that null
     * as its run-once marker.
     */
    private List<CacheJournal> cacheJournalList = null;

    private static final String TAG = "MiddlewareResponseCache";

    private static MiddlewareResponseCache instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; the context from the
     * first call is the one used for loading.
     */
    public static synchronized MiddlewareResponseCache getInstance(Context context) {
        if (instance == null) {
            instance = new MiddlewareResponseCache(context);
        }
        return instance;
    }

    private MiddlewareResponseCache(Context context) {
        init(context);
    }

    private void init(Context context) {
        initDiskCache(context);
    }

    public void initDiskCache(Context context) {
        synchronized (diskCacheLock) {
            if (cacheJournalList == null) {
                cacheJournalList = new ArrayList<CacheJournal>();
                File diskCacheDir = AppInfo.getDiskCacheDir(context, CACHE_DIR);
                // mkdirs is true only when the directory was just created, so a new directory has
                // nothing to load. Otherwise the journal is loaded, rewritten without the dropped
                // lines, and then files it does not list are deleted; the order matters because
                // the filter reads the list.
                boolean directoryCreated = diskCacheDir.mkdirs();

                if (!directoryCreated) {
                    readJournal(diskCacheDir);
                    writeJournal(diskCacheDir);
                    deleteRedundantFiles(diskCacheDir);
                }
            }
            diskCacheLock.notifyAll();
        }
    }

    private void readJournal(File diskCacheDir) {
        BufferedReader br = null;
        try {
            File journalFile = new File(diskCacheDir, JOURNAL_FILE);
            if (journalFile.exists()) {
                br = new BufferedReader(new FileReader(journalFile));
                String line = null;
                while ((line = br.readLine()) != null) {
                    addToCacheJournalList(line);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e1) {
                Log.e(TAG, e1.toString());
            }
        }
    }

    private void writeJournal(File diskCacheDir) {
        OutputStream os = null;
        try {
            // Lines are separated, not terminated, by the platform separator, so the file ends
            // without one; addToCacheJournalFile relies on this by writing a newline before each
            // appended line.
            byte[] lineSeperator = System.getProperty("line.separator").getBytes();
            File journalFile = new File(diskCacheDir, JOURNAL_FILE);
            deleteFile(journalFile);
            os = new FileOutputStream(journalFile);
            for (int i = 0; i < cacheJournalList.size(); i++) {
                CacheJournal journal = cacheJournalList.get(i);
                if (i > 0) {
                    os.write(lineSeperator);
                }
                String journalLine = getCacheJournalLine(journal);
                os.write(journalLine.getBytes());
            }
            os.flush();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e1) {
                Log.e(TAG, e1.toString());
            }
        }
    }

    private void addToCacheJournalList(String line) {
        // Each line is "<dataKey> <expiresAt>". A line with fewer than two parts is skipped, and
        // an unparsable number is logged and skipped. Example: "k.1 0" is kept forever, while "k.1
        // 5000" is kept only if 5000 is later than now.
        String[] parts = line.split(" ");
        try {
            if (parts.length > 1) {
                String identifier = parts[0];
                long expiresAt = Long.parseLong(parts[1]);
                if (expiresAt == 0) {
                    cacheJournalList.add(new CacheJournal(identifier, expiresAt));
                } else {
                    long timeInMillis = Calendar.getInstance().getTimeInMillis();
                    if (expiresAt > timeInMillis) {
                        cacheJournalList.add(new CacheJournal(identifier, expiresAt));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void addToCacheJournalFile(File diskCacheDir, CacheJournal cacheJournal) {
        FileWriter fw = null;
        try {
            File journalFile = new File(diskCacheDir, JOURNAL_FILE);
            // With no journal file present, the whole list is written instead of appending; that
            // list already holds the new entry.
            if (journalFile.exists()) {
                fw = new FileWriter(journalFile, true);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.newLine();
                String line = getCacheJournalLine(cacheJournal);
                bw.write(line);
                bw.flush();
                fw.flush();
            } else {
                writeJournal(diskCacheDir);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e1) {
                Log.e(TAG, e1.toString());
            }
        }
    }

    private void deleteRedundantFiles(File diskCacheDir) {
        // The filter selects files that are neither the journal nor a listed key, so the files of
        // expired entries dropped while reading are removed too.
        File[] files = diskCacheDir.listFiles(getFilenameFilter());
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.exists()) {
                f.delete();
            }
        }
    }

    private FilenameFilter getFilenameFilter() {
        return new FilenameFilter() {

            public boolean accept(File dir, String filename) {
                boolean accept = true;

                if (filename.equals(JOURNAL_FILE)) {
                    accept = false;
                } else {
                    for (int i = 0; i < cacheJournalList.size(); i++) {
                        if (cacheJournalList.get(i).dataKey.equals(filename)) {
                            accept = false;
                            break;
                        }
                    }
                }

                return accept;
            }
        };
    }

    /**
     * Linear search returning the first entry with that key, or null.
     */
    private CacheJournal getCacheJournal(String identifier) {
        CacheJournal cacheJournal = null;
        for (int i = 0; i < cacheJournalList.size(); i++) {
            CacheJournal journalItem = cacheJournalList.get(i);
            if (journalItem.dataKey.equals(identifier)) {
                cacheJournal = journalItem;
                break;
            }
        }
        return cacheJournal;
    }

    //region File Operations
    private void deleteFile(File directory, String fileName) {
        File f = new File(directory, fileName);
        deleteFile(f);
    }

    private void deleteFile(File f) {
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Copies the stream to the file in 1024-byte chunks. The input stream is read but not closed
     * here, and an IOException from reading or writing reaches the caller.
     */
    private void writeData(File f, InputStream is) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        OutputStream os = null;
        try {
            os = new FileOutputStream(f);
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            os.flush();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    //endregion

    //region CacheJournal Methods
    private String getKey(String requestKey, int key) {
        // The file name is the MD5 hex of the request key plus "." and the suffix, for example 32
        // hex characters followed by ".2" for key 2, so one request can hold several cached
        // bodies.
        requestKey = hashKeyForDisk(requestKey);
        requestKey = String.format("%1$s.%2$s", requestKey, key);
        return requestKey;
    }

    private String getCacheJournalLine(CacheJournal cacheJournal) {
        return String.format("%1$s %2$s", cacheJournal.dataKey, cacheJournal.expiresAt);
    }

    //endregion

    //region DiskCache Methods
    public InputStream addToDiskCache(Context context, String requestKey, long cacheInMilliseconds, int key, InputStream is) {
        InputStream retStream = null;
        if ((requestKey != null) && (is != null)) {
            synchronized (diskCacheLock) {
                String cacheKey = getKey(requestKey, key);
                long expiresAt = 0;
                // 0 keeps the meaning "never expires"; otherwise expiry is now plus the duration,
                // so 60000 ms added at time T gives T+60000.
                if (cacheInMilliseconds != 0) {
                    expiresAt = Calendar.getInstance().getTimeInMillis() + cacheInMilliseconds;
                }
                try {
                    File diskCacheDir = AppInfo.getDiskCacheDir(context, CACHE_DIR);
                    File f = new File(diskCacheDir, cacheKey);

                    // Any old body is removed before the new one is written. The returned stream
                    // reads the copy on disk, so the caller must close it, and the given stream is
                    // left read to its end.
                    deleteFile(f);
                    writeData(f, is);
                    retStream = new FileInputStream(f);

                    CacheJournal cacheJournal = getCacheJournal(cacheKey);
                    // An existing entry takes the new expiresAt, and the journal file is
                    // rewritten.
                    if (cacheJournal != null) {
                        cacheJournal.expiresAt = expiresAt;
                        writeJournal(diskCacheDir);
                    } else {
                        // A new entry is added to the list before its journal line is written, so
                        // a rewrite triggered by a missing journal file includes it.
                        cacheJournal = new CacheJournal(cacheKey, expiresAt);
                        cacheJournalList.add(cacheJournal);
                        addToCacheJournalFile(diskCacheDir, cacheJournal);
                    }
                } catch (IOException ex) {
                    Log.e(TAG, ex.toString());
                    Log.e(TAG, "addHttpResponseToCache - " + ex);
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                    Log.e(TAG, "addHttpResponseToCache - " + ex);
                }
            }
        }
        return retStream;
    }

    public InputStream getFromDiskCache(Context context, String requestKey, int key) {
        InputStream inputStream = null;
        synchronized (diskCacheLock) {
            String cacheKey = getKey(requestKey, key);
            CacheJournal cacheJournal = getCacheJournal(cacheKey);

            if (cacheJournal != null) {
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                // Expired entries are not removed here; they stay in the list and journal and are
                // dropped only when a later load reads the journal. A listed entry whose file is
                // gone is logged and gives null.
                if ((cacheJournal.expiresAt > timeInMillis) || (cacheJournal.expiresAt == 0)) {
                    try {
                        File diskCacheDir = AppInfo.getDiskCacheDir(context, CACHE_DIR);
                        File f = new File(diskCacheDir, cacheKey);
                        inputStream = new FileInputStream(f);
                    } catch (FileNotFoundException ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
            }
        }
        return inputStream;
    }

    /**
     * Removes the first matching entry and its file, then rewrites the journal; the returned
     * stream is always null.
     */
    public InputStream deleteFromDiskCache(Context context, String requestKey, int key) {
        InputStream retStream = null;
        synchronized (diskCacheLock) {
            String cacheKey = getKey(requestKey, key);
            for (int i = 0; i < cacheJournalList.size(); i++) {
                CacheJournal journalItem = cacheJournalList.get(i);
                if (journalItem.dataKey.equals(cacheKey)) {
                    File diskCacheDir = AppInfo.getDiskCacheDir(context, CACHE_DIR);
                    deleteFile(diskCacheDir, cacheKey);
                    cacheJournalList.remove(i);
                    writeJournal(diskCacheDir);
                    break;
                }
            }
        }
        return retStream;
    }

    public void clearCache(Context context) {
        synchronized (diskCacheLock) {
            // Deletes every file in the directory, the journal included, and empties the list; the
            // next add finds no journal file and writes a fresh one from the list.
            File[] files = AppInfo.getDiskCacheDir(context, CACHE_DIR).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            cacheJournalList.clear();
        }
    }

    //endregion

    //region Others
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // MD5 gives 16 bytes, so the hex key is 32 characters; if MD5 is unavailable, the
            // decimal String hashCode, possibly negative, is used instead.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF reads the byte as 0 to 255, and single digits are zero-padded, so
            // byte 10 gives "0a" and every byte takes two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
    //endregion

    private class CacheJournal {
        /**
         * File name of the entry inside the cache directory, as built by getKey.
         */
        private String dataKey = null;
        /**
         * Absolute expiry time in milliseconds from Calendar, or 0 for never; it is updated in
         * place when the same key is cached again.
         */
        private long expiresAt = 0;

        private CacheJournal(String dataKey, long expiresAt) {
            this.dataKey = dataKey;
            this.expiresAt = expiresAt;
        }
    }
}
