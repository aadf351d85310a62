package au.com.velriria.library.video.hlsmanifestutils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The whole text of a local file, read as UTF-8.
     */
    public static String getFileContent(String absolutePath) throws Exception {
        return new String(Files.readAllBytes(new File(absolutePath).toPath()), StandardCharsets.UTF_8);
    }
}
