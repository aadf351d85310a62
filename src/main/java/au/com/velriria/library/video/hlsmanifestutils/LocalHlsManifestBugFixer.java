/*
 * Repairs a downloaded HLS master playlist whose single video stream names an audio group while
 * the playlist declares no audio media. It does this by appending an EXT-X-MEDIA line that points
 * at the audio playlist in the same folder. fixMissingAudioManifestReference finds both playlists
 * by file-name suffix and parses the master with HlsMainManifestParser. Only when the fault
 * pattern holds does it call rewriteWithAudioTrack, which builds the line and rewrites the file
 * through addLineToFile. removeLinesFromManifestFile is a separate entry point that rewrites a
 * playlist without any line containing one of the given references. Errors in the repair path are
 * logged, not thrown.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

public class LocalHlsManifestBugFixer {

    public static final String TAG = "LocalHlsManifestBF";

    /**
     * Takes the download folder, not a playlist file. Any exception from parsing or rewriting is
     * logged in the catch below, so the caller gets no signal about whether a fix was made.
     */
    public static void fixMissingAudioManifestReference(String downloadFolderPath) {
        String mainManifestPath = getMasterManifestFullPath(downloadFolderPath);
        String audioManifestFullPath = getAudioManifestPath(downloadFolderPath);

        HlsMainManifestParser mainManifestParser = new HlsMainManifestParser();

        // Attempt to parse the main manifest
        try {

            HlsMainManifest mainManifest = mainManifestParser.parse(mainManifestPath);

            // PROBLEM DETECTION:
            // This happens if there is only one video playable streams and it uses an external audio track but the
            // external audio track is not being referenced in the manifest!

            boolean manifestHasBug = audioManifestFullPath != null
                    && mainManifest.playableStreams.size() == 1
                    && mainManifest.playableStreams.get(0).getAudioGroupId() != null
                    && mainManifest.audioGroups.size() == 0;

            // All four conditions must hold. For example, a master with two video streams, or one
            // that already lists an audio group, is left untouched, as is a folder with no
            // _Audio.m3u8 file.
            if (manifestHasBug) {
                if (audioManifestFullPath != null) {

                    Log.w(TAG, "Main manifest is missing a reference to audio track, let's try to fix this!");

                    rewriteWithAudioTrack(mainManifestPath, mainManifest.playableStreams.get(0).getAudioGroupId(), downloadFolderPath);
                }

            } else {
                Log.w(TAG, "Main manifest is ok, nothing to fix!");
            }

        } catch (Exception e) {
            Log.e(TAG, "Could not parse local manifest: " + e.toString());
        }
    }

    private static String getAudioManifestPath(String folderPath) {
        return findFileEndingWith(folderPath, "_Audio.m3u8");
    }

    private static String getMasterManifestFullPath(String downloadFolderPath) {
        return findFileEndingWith(downloadFolderPath, "_Master.m3u8");
    }

    /**
     * Matching ignores case, so "x_master.M3U8" matches "_Master.m3u8". When several files match,
     * the first entry from listFiles wins, and File.listFiles guarantees no order.
     */
    private static String findFileEndingWith(String folderPath, final String tail) {
        File folder = new File(folderPath);

        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String filename) {
                return filename.toLowerCase().endsWith(tail.toLowerCase());
            }
        });

        // listFiles returns null when the folder does not exist or cannot be read
        return files == null || files.length == 0 ? null : files[0].getAbsolutePath();
    }

    /**
     * The audio playlist is looked up again by suffix and written as a bare file name, so the URI
     * resolves relative to the master playlist's folder. For example, group "audio-96" and file
     * "/dl/X_Audio.m3u8" give GROUP-ID="audio-96" and URI="X_Audio.m3u8". NAME and LANGUAGE are
     * fixed values.
     */
    private static void rewriteWithAudioTrack(String mainManifestPath, String audioGroupId, String downloadFolderPath) {
        /*
        e.g.
        #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="audio-96",NAME="lang",DEFAULT=YES,AUTOSELECT=YES,LANGUAGE="en",URI="MediaManager_1_Audio.m3u8"
        */

        String audioLineToAdd = "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"%s\",NAME=\"lang\",DEFAULT=YES,AUTOSELECT=YES,LANGUAGE=\"en\",URI=\"%s\"";

        String audioManifestFileNameOnly = new File(getAudioManifestPath(downloadFolderPath)).getName();
        audioLineToAdd = String.format(audioLineToAdd, audioGroupId, audioManifestFileNameOnly);

        try {
            addLineToFile(mainManifestPath, audioLineToAdd);
        } catch (Exception e) {
            Log.e(TAG, "Tried to rewrite the manifest, adding a reference to the audio playlist as we went... but failed miserably: " + e.toString());
        }
    }


    /**
     * Appends a newline and the new line to the content read by FileUtils.getFileContent. It then
     * deletes the file and recreates it with the result encoded as UTF-8, so the old file is gone
     * before the new bytes are written.
     */
    private static void addLineToFile(String fullPath, String lineToAdd) throws Exception {
        String currentFileContent = FileUtils.getFileContent(fullPath);
        String newFileContent = currentFileContent + "\n" + lineToAdd;

        new File(fullPath).delete();
        FileOutputStream fileOutputStream = new FileOutputStream(new File(fullPath));
        try {
            fileOutputStream.write(newFileContent.getBytes(Charset.forName("UTF-8")));
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Plain substring test that returns true at the first target found anywhere in input. An empty
     * list yields false.
     */
    private static boolean doesLineContainsReferenceOfAnythingInTheArray(String input, List<String> inArray) {
        for (String target : inArray) {
            if (input.contains(target)) {
                return true;
            }
        }

        return false;
    }

    /*
     * Remove lines containing any of the references within referencesToBeDeleted.
     */
    public static void removeLinesFromManifestFile(String manifestFullPath, List<String> referencesToBeDeleted)
                                                                                        throws Exception {

        File file = new File(manifestFullPath);
        FileInputStream fileInputStream = new FileInputStream(file);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((fileInputStream)));
        StringBuilder stringBuilder = new StringBuilder();

        String line;

        // Matching is by substring, so a reference "seg1.ts" also drops a line holding
        // "oldseg1.ts". Each kept line gets "\n", so CR LF endings become LF and the output ends
        // with a newline whenever any line remains.
        try {
            while ((line = bufferedReader.readLine()) != null) {
                if (doesLineContainsReferenceOfAnythingInTheArray(line, referencesToBeDeleted) == false) {
                   stringBuilder.append(line).append("\n");
                }
            }
        } finally {
            bufferedReader.close();
        }

        String fileContentStringAfterFiltering = stringBuilder.toString();

        // The whole filtered content is held in memory before the original file is deleted and
        // rewritten.
        file.delete();
        FileOutputStream fileOutputStream = new FileOutputStream(new File(manifestFullPath));
        try {
            fileOutputStream.write(fileContentStringAfterFiltering.getBytes(Charset.forName("UTF-8")));
        } finally {
            fileOutputStream.close();
        }
    }
}
