/*
 * Small file helpers that report failure through return values instead of exceptions: making a
 * directory answers a boolean, and reading answers an empty string.
 */
package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import common.Logger;

public class FileUtils {

    /**
     * True when the folder exists or could be made.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists; a plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureChildDir(File root, String child) {
        // A null root gives false without touching the file system.
        return null != root && ensureDir(new File(root, child).getAbsolutePath());
    }

    /**
     * The file's text as UTF-8, or "" when it can't be read.
     */
    public static String readText(File file) {
        // try-with-resources closes the stream on both paths, and a missing file throws
        // FileNotFoundException, which is an IOException, so it also yields "".
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.error("Read %s failed, %s", file, e.getMessage());
            return "";
        }
    }
}
