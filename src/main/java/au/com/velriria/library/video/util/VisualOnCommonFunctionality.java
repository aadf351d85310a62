/*
 * Resolves app data, native library and download storage paths on Android, and tidies downloaded
 * HLS content on disk. The path helpers build on one another: getItemLocalPath uses
 * getHlsContentPath, which creates the hls_content folder under the internal files directory, and
 * getMainManifestFullPath scans that item folder through getDownloadFiles for a master or video
 * playlist. patchPlaylistFiles collects the .m3u8 files of a directory and passes them, with the
 * full listing, to patchUpVisualOnV2EngineRenamingMess. That method keeps the newest video and
 * audio playlist, deletes the next newest, removes its entries from the master playlist, and moves
 * segments of the deleted track onto the kept track id. All members are static, and hlsFolder is
 * the only shared field.
 */
package au.com.velriria.library.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.video.common.FetchSecurity;
import au.com.velriria.library.video.hlsmanifestutils.LocalHlsManifestBugFixer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VisualOnCommonFunctionality {

    private static final String TAG = "VOCommonFunctionality";
    /**
     * Subfolder name under the app's internal files directory that holds one folder per downloaded
     * item; read by getHlsContentPath.
     */
    private static String hlsFolder = "hls_content";

    /**
     * Starts from the conventional /data/data/<package> path and replaces it with the package
     * manager's dataDir; if the lookup throws NameNotFoundException, the fallback string is
     * returned unchanged.
     */
    public static String getUserPath(Context context) {

        String sDefaultDir = context.getPackageName();
        String sFullPath = "/data/data/" + sDefaultDir;
        PackageManager pM = context.getPackageManager();

        try {
            PackageInfo pckgInfo = pM.getPackageInfo(sDefaultDir, 0);
            ApplicationInfo appInfo = pckgInfo.applicationInfo;
            sFullPath = appInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return sFullPath;
    }

    /**
     * Picks the location the native loader should use. It first tries dataDir/lib/, then
     * nativeLibraryDir when that folder is missing or cannot be listed. When the app flags say
     * libraries are not extracted, it points inside an APK instead: the ABI-specific split if one
     * exists, else the base sourceDir, followed by "!/lib/<abi>". Example: an unextracted base APK
     * at /data/app/x/base.apk on arm64-v8a gives /data/app/x/base.apk!/lib/arm64-v8a/.
     */
    public static String getUserNativeLibPath(Context context) {

        String sDefaultDir = context.getPackageName();
        String sFullPath = "/data/data/" + sDefaultDir + "/lib/";         //By default.
        String sZipPath = null;
        PackageManager localPM = context.getPackageManager();
        try {
            PackageInfo localPI = localPM.getPackageInfo(sDefaultDir, 0);
            ApplicationInfo localAI = localPI.applicationInfo;
            sFullPath = localAI.dataDir + "/lib/";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot find the default directory assigned to the package.");
        }

        File f = new File(sFullPath);
        // listFiles returns null when the path is not a listable directory, so either condition
        // leads to the nativeLibraryDir fallback.
        if (!f.exists() || f.listFiles() == null) {

            try {
                PackageInfo localPI = localPM.getPackageInfo(sDefaultDir, 0);
                ApplicationInfo localAI = localPI.applicationInfo;
                sFullPath = localAI.nativeLibraryDir;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Cannot find the native JNI libraries.");
            }
        }

        boolean isExtractLibs = isExtractNativeLibs(context);

        if (!isExtractLibs) {
            sZipPath = getSplitUserPath(context);
            if (sZipPath != null) {
                sFullPath = sZipPath;
            } else {

                ApplicationInfo info = context.getApplicationInfo();

                if (info != null) {

                    sFullPath = info.sourceDir;
                }
            }

            // The "!/" separator addresses an entry inside the archive named before it, and the
            // ABI folder narrows it to this device's preferred ABI.
            sFullPath += "!/lib/" + getCPU_ABI();
        }

        // The trailing slash is added on every branch, so callers can append a library file name
        // directly.
        sFullPath += "/";

        Log.i(TAG, "getUserNativeLibPath: " + sFullPath);

        return sFullPath;

    }

    /**
     * Returns the first split APK path that contains the preferred ABI with dashes turned into
     * underscores, so arm64-v8a is searched as arm64_v8a. It returns null for a null context, when
     * there are no splits, or when no split matches.
     */
    private static String getSplitUserPath(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (null == info.splitSourceDirs) {
            Log.i(TAG, "info.splitSourceDirs is null");
            return null;
        }
        String ABI = getCPU_ABI();
        ABI = ABI.replace("-", "_");
        for (String dir : info.splitSourceDirs) {
            if (dir.contains(ABI)) {
                return dir;
            }
        }

        return null;
    }

    /**
     * Only the first entry of Build.SUPPORTED_ABIS is used; the platform orders that array by
     * preference.
     */
    private static String getCPU_ABI() {
        String ABI = Build.SUPPORTED_ABIS[0];     //default
        return ABI;
    }

    /**
     * Reads FLAG_EXTRACT_NATIVE_LIBS from the app flags. A null context counts as extracted, so
     * getUserNativeLibPath keeps the filesystem path.
     */
    public static boolean isExtractNativeLibs(Context context) {

        if (context == null) {
            Log.e(TAG, "context is null");
            return true;
        }

        ApplicationInfo info = context.getApplicationInfo();

        return (info.flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) != 0;
    }

    /*
     * Copy an asset file to the application path
     */
    public static void copyfile(Context context, String fileFrom, String to) {

        // Streams the asset in 4 KB chunks into a file under the app data directory. Both streams
        // close through try-with-resources, and an IOException is only logged, not rethrown.
        try (InputStream is = context.getAssets().open(fileFrom)) {
            File file = new File(getUserPath(context) + "/" + to);
            // createNewFile does nothing when the file already exists; the output stream then
            // truncates it, so an older copy is overwritten.
            file.createNewFile();

            try (FileOutputStream fo = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int readCount = -1;
                while ((readCount = is.read(buffer)) != -1) {
                    fo.write(buffer, 0, readCount);
                }
                fo.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }

    }

    /*
     * Read the URL information from the file and save it into the list.
     */
    public static boolean ReadUrlInfoToList(List<String> listUrl, final String sFileName) {
        // Appends each line of the file to the caller's list in file order. It returns false only
        // when the file does not exist; a read error is logged, true is still returned, and lines
        // already read stay in the list.
        File file = new File(sFileName);
        if (!file.exists()) {
            return false;

        }

        try {
            FileReader fr = new FileReader(file);
            BufferedReader bReader = new BufferedReader(fr);
            String data = "";

            try {
                while (data != null) {
                    data = bReader.readLine();
                    if (data != null)
                        listUrl.add(data);
                }
                fr.close();
            } catch (IOException ie) {
                Log.e(TAG, ie.toString());
            }
        } catch (FileNotFoundException ne) {
            Log.e(TAG, ne.toString());
        }
        return true;
    }

    /*
     * Convert bitrate to string.
     */
    public static String bitrateToString(int bitRate) {
        // Divides by 1024 to get kilo units. Below 1024 it prints an integer with "k"; otherwise
        // it divides by 1024 again and cuts the float text to one decimal before adding "m".
        // Example: 512000 gives "500k", and 3500000 gives 3417, then 3.3369..., printed as "3.3m".
        String strBR;
        int br = bitRate / 1024;

        if (br < 1024) {
            strBR = Integer.toString(br) + "k";
        } else {

            float fVal = (float) br / 1024;
            strBR = Float.toString(fVal);
            int idx = strBR.indexOf('.');
            // This cuts the text rather than rounding it, and it is skipped when there is at most
            // one digit after the point, as in "2.0".
            if ((idx >= 0) && (idx < strBR.length() - 2))
                strBR = strBR.substring(0, idx + 2);
            strBR = strBR + "m";

        }
        return strBR;
    }

    /*
     * Get DRM specific unique ID for the device
     */
    public static String getDRMUniqueIdentifier(Context context) {
        // Delegates entirely to the security helper; nothing is cached here.
        return FetchSecurity.getDRMUniqueIdentifier(context);
    }

    /*
     * Gets the directory to keep the downloaded HLS content
     */
    public static String getHlsContentPath(Context coreActivity) {

        // Builds filesDir/hls_content and creates the folder if it is absent, so callers can write
        // into it straight away.
        String path = getInternalDirectory(coreActivity, hlsFolder);

        createFolders(path);

        return path;
    }

    /**
     * mkdir creates only the last path segment, and its result is ignored, so the parent must
     * already exist.
     */
    private static void createFolders(String path) {

        File folder = new File(path);

        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    /**
     * Each item gets its own subfolder, named by its id, under the HLS folder. The call makes sure
     * the HLS folder exists but does not create the item folder.
     */
    public static String getItemLocalPath(Context coreActivity, String itemId) {

        return String.format("%1$s/%2$s", getHlsContentPath(coreActivity), itemId);

    }

    /**
     * Extracts the digits that sit before a letter suffix in a playlist name, so
     * "x_1234_Video.m3u8" yields "1234"; returns null when there is no match. The pattern always
     * has two groups, so only find decides the result.
     */
    static String getTrackId(String fileName) {
        Pattern locator = Pattern.compile("_(\\d+)_([a-zA-Z]+).m3u8");
        Matcher m = locator.matcher(fileName);

        if (m.find() && m.groupCount() >= 2) {
            return m.group(1);
        }

        return null;
    }

    /**
     * Removes duplicated stream manifests left by the download via Visual On v2 engine
     * and renames the stale segments to the newest track.
     *
     * @param playlistFileList  - list of manifests
     * @param manifestFileNames - all files, including playlist(s) and segment files
     */
    public static void patchUpVisualOnV2EngineRenamingMess(List<File> playlistFileList, File[] manifestFileNames) {

        // Playlists are sorted by name, checking "Video" first, then "Audio", then "Master". A
        // name containing both Video and Audio counts as video, and when several names contain
        // "Master" the last one seen is used.
        List<File> videoManifests = new ArrayList<>();
        List<File> audioManifests = new ArrayList<>();
        File masterManifest = null;
        String audioTrackId = null;
        String nonAudioTrackId = null;
        for (File manifest : playlistFileList) {
            if (manifest.getName().contains("Video")) {
                videoManifests.add(manifest);
            } else if (manifest.getName().contains("Audio")) {
                audioManifests.add(manifest);
            } else if (manifest.getName().contains("Master")) {
                masterManifest = manifest;
            }
        }

        List<String> manifestsToCleanup = new ArrayList<>();
        String targetVideoTrackId = null;
        String targetAudioTrackId = null;

        // Only the two newest playlists of a kind are acted on: index 0 is kept as the target and
        // index 1 is deleted; a third, older one is left in place.
        if (videoManifests.size() > 1) {
            // sort them, newest first
            Collections.sort(videoManifests, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    // The comparison puts the later lastModified first, which gives a newest-first
                    // order.
                    return file1.lastModified() - file2.lastModified() < 0 ? 1 : -1;
                }
            });

            // get track ids
            targetVideoTrackId = getTrackId(videoManifests.get(0).getName());
            String videoManifestToRemove = videoManifests.get(1).getName();
            // nonAudioTrackId holds the id of the deleted video playlist; segments carrying it are
            // moved to targetVideoTrackId further down.
            nonAudioTrackId = getTrackId(videoManifestToRemove);

            // ok, let's remove stale manifests
            manifestsToCleanup.add(videoManifestToRemove);
            File videoManifest = videoManifests.get(1);
            // Removing the file from playlistFileList changes the caller's list, so afterwards the
            // caller holds only the surviving playlists.
            playlistFileList.remove(videoManifest);
            videoManifest.delete();
        }

        if (audioManifests.size() > 1) {
            // sort them, newest first
            Collections.sort(audioManifests, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return file1.lastModified() - file2.lastModified() < 0 ? 1 : -1;
                }
            });

            // get track ids
            targetAudioTrackId = getTrackId(audioManifests.get(0).getName());
            String audioManifestToRemove = audioManifests.get(1).getName();
            audioTrackId = getTrackId(audioManifestToRemove);

            // let's remove stale manifests
            manifestsToCleanup.add(audioManifestToRemove);
            File audioManifest = audioManifests.get(1);
            playlistFileList.remove(audioManifest);
            audioManifest.delete();
        }

        // The master is rewritten only when something was deleted, and it receives the deleted
        // file names as lines to remove. A failure there is printed and not propagated, so the
        // segment renaming still runs.
        if (null != masterManifest && manifestsToCleanup.size() > 0) {
            // drop the stale entries from the master manifest
            try {
                LocalHlsManifestBugFixer.removeLinesFromManifestFile(masterManifest.getAbsolutePath(), manifestsToCleanup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A kind with no duplicate leaves its track id null, which gives a null pattern;
        // isPatternFound treats that as no match.
        Pattern audioPattern = getPatternForTrack(audioTrackId);
        Pattern videoPattern = getPatternForTrack(nonAudioTrackId);

        if (null != audioPattern || null != videoPattern) {
            // rename
            for (File segment : manifestFileNames) {
                String filename = segment.getName();
                // Audio is tested before video, so a segment that matches both patterns is handled
                // as audio.
                if (isPatternFound(audioPattern, filename)) {
                    Matcher matcher = audioPattern.matcher(filename);
                    if (matcher.find()) {
                        String originName = matcher.group(0);
                        // Example: with deleted audio id 11 and target 22, "seg_11_5.ts" matches
                        // "_11_5.ts", which becomes "_22_5.ts", giving "seg_22_5.ts".
                        String replacement = "_" + targetAudioTrackId + "_" + matcher.group(1) + ".ts";
                        String newname = segment.getAbsolutePath().replace(originName, replacement);

                        File renamedFile = new File(newname);
                        // When the kept track already has that segment, the stale copy is deleted
                        // rather than overwriting it.
                        if (renamedFile.exists()) {
                            segment.delete();
                        } else {
                            segment.renameTo(renamedFile);
                        }
                    }
                } else if (isPatternFound(videoPattern, filename)) {
                    Matcher matcher = videoPattern.matcher(filename);
                    if (matcher.find()) {
                        String originName = matcher.group(0);
                        String replacement = "_" + targetVideoTrackId + "_" + matcher.group(1) + ".ts";
                        String newname = segment.getAbsolutePath().replace(originName, replacement);

                        File renamedFile = new File(newname);
                        if (renamedFile.exists()) {
                            segment.delete();
                        } else {
                            segment.renameTo(renamedFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a pattern for "_<id>_<number>.ts" that captures the segment number. The id is
     * inserted as regex text, and getTrackId only ever yields digits.
     */
    static Pattern getPatternForTrack(String trackId) {
        if (ObjectTool.isNullOrEmpty(trackId)) return null;

        return Pattern.compile("_" + trackId + "_(\\d+).ts");
    }

    /**
     * A null pattern counts as no match, which lets callers pass the result of getPatternForTrack
     * without checking it.
     */
    static boolean isPatternFound(Pattern pattern, String filename) {
        if (null == pattern) {
            return false;
        }

        Matcher matcher = pattern.matcher(filename);

        return matcher.find();
    }

    /**
     * Passes only the directory's own non-directory .m3u8 files as playlists, and the full
     * unfiltered listing, subfolders included, as segment candidates. The directory must exist and
     * be listable.
     */
    public static void patchPlaylistFiles(File dirFile) {
        HashMap<String, File> masterManifests = new HashMap<>();

        File[] listFiles = dirFile.listFiles();
        List<File> files = new ArrayList<>();

        for (File file : listFiles) {
            String fileName = file.getName();

            if (!file.isDirectory()
                    && fileName.endsWith(".m3u8")) {
                files.add(file);
            }
        }

        VisualOnCommonFunctionality.patchUpVisualOnV2EngineRenamingMess(
                files,
                listFiles);
    }

    /*
     * Gets external directory with specified path
     */
    public static String getExternalDirectory(Context coreActivity, String folderPath) {

        // Returns the app-specific external folder for folderPath as resolved by the platform.
        return coreActivity.getExternalFilesDir(folderPath).getAbsolutePath();

    }

    /*
     * Gets internal directory with specified path
     */
    public static String getInternalDirectory(Context coreActivity, String folderPath) {

        // A null context yields null instead of throwing; otherwise it returns filesDir/folderPath
        // without creating it.
        return coreActivity == null ? null : String.format("%1$s/%2$s", coreActivity.getFilesDir().getAbsolutePath(), folderPath);
    }

    /**
     * Creates the two fixed parent folders one level at a time, because mkdir does not create
     * missing parents, then returns the content path without creating it.
     */
    public static String getSDCardDirectory(String contentId) {

        String folderPath = "/mnt/sdcard/FetchTVPlayer";
        File folder = new File(folderPath);

        if (!folder.exists()) {
            folder.mkdir();
        }

        folderPath = folderPath + "/Downloader";
        folder = new File(folderPath);

        if (!folder.exists()) {
            folder.mkdir();
        }

        return folderPath + "/" + contentId;

    }

    /*
     * Gets external directory
     */
    public static String getExternalDirectory(Activity coreActivity) {

        return coreActivity.getExternalFilesDir("/").getAbsolutePath();
    }

    /*
     * Check if external storage is writable
     */
    public static boolean isExternalStorageWritable() {

        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as writable, while the readable check below also accepts
        // MEDIA_MOUNTED_READ_ONLY.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /*
     * Check if external storage is readable
     */
    public static boolean isExternalStorageReadable() {

        String state = Environment.getExternalStorageState();

        return (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /*
     * Gets list of HLS master files (or video playlists when no master exists) from download folder
     */
    public static void getDownloadFiles(List<String> fileList, String path, boolean getVideoFile) {

        // Looks exactly one level down: each subfolder of path is searched for paths containing
        // "Master.m3u8". If a subfolder has none and getVideoFile is true, its "Video.m3u8" paths
        // are added instead. Top-level files are ignored, and results are appended to the caller's
        // list.
        boolean masterFound = false;
        File dir = new File(path);
        File[] files = dir.listFiles();

        if (files == null)
            return;

        try {
            for (File f : files) {

                if (f.isDirectory()) {

                    // Reset for each subfolder, so the video fallback is decided separately for
                    // every item folder.
                    masterFound = false;
                    File[] listedfiles = f.listFiles();
                    for (File tempFile : listedfiles) {

                        if (tempFile.getPath().contains("Master.m3u8")) {

                            fileList.add(tempFile.getPath());
                            masterFound = true;
                        }
                    }

                    if (!masterFound && getVideoFile) {

                        for (File tempFile : listedfiles) {

                            if (tempFile.getPath().contains("Video.m3u8")) {

                                fileList.add(tempFile.getPath());
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {

            // An exception during the scan is logged, and paths added before it stay in the list.
            Log.e(TAG, e.toString());
        }

    }

    /*
     * Gets master manifest path corresponding to item ID for download folder
     */
    public static String getMainManifestFullPath(Context coreActivityContext, String itemId, boolean includeVideoFile) {

        // Returns the first path found, in the order listFiles gives, or null when nothing matches
        // or the item folder is missing, since getDownloadFiles returns early on a null listing.
        String path = null;
        String localPath = getItemLocalPath(coreActivityContext, itemId);
        List<String> fileList = new ArrayList<String>();
        getDownloadFiles(fileList, localPath, includeVideoFile);

        if (fileList.size() > 0) {

            path = fileList.get(0);
        }

        return path;
    }

    /*
     * Gets master manifest parent directory
     */
    public static String getMainManifestLocalPath(Activity coreActivity, String itemId, boolean getVideoFile) {

        // Resolves the manifest through getMainManifestFullPath and returns its containing folder,
        // or null when no manifest is found.
        String path = getMainManifestFullPath(coreActivity, itemId, getVideoFile);

        if (path == null) {

            return null;
        }

        File tempFile = new File(path);

        return tempFile.getParent();
    }

    /**
     * Recursively collects .csv files at any depth, descending into each subfolder as it is met in
     * listing order.
     */
    private static List<File> getListFiles(File parentDir) {
        ArrayList<File> fileList = new ArrayList<>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                fileList.addAll(getListFiles(file));
            } else {
                if (file.getName().endsWith(".csv")) {
                    fileList.add(file);
                }
            }
        }
        return fileList;
    }

    /*
     * Gets the folder size in bytes for specified item from download folder
     */
    public static long getDownloadFolderSizeInBytes(Context coreActivityContext, String itemId, boolean readOnly) {

        // Sizes the item folder resolved by getItemLocalPath.
        String path = getItemLocalPath(coreActivityContext, itemId);
        File folder = new File(path);
        return getFolderSize(folder);
    }

    /**
     * Walks the tree recursively, adding file lengths and the totals of subfolders.
     */
    private static long getFolderSize(File folder) {
        if (folder.exists()) {
            long foldersize = 1;
            File[] filelist = folder.listFiles();
            for (int i = 0; i < filelist.length; i++) {
                if (filelist[i].isDirectory()) {
                    foldersize += getFolderSize(filelist[i]);
                } else {
                    foldersize += filelist[i].length();
                }
            }
            return foldersize;
        } else {
            return 1;
        }
    }
}
