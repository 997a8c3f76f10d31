package unnamed;

import android.content.Context;
import android.os.Environment;

import com.cloud.habit.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own directories and small file helpers. Every directory is one of the app's own (no
 * storage permission needed): the external files dir of the app, or its internal files dir on a
 * device without external storage. The paths have no trailing separator.
 */
public class FileUtils {

    /** Crash and debug logs: FileUtils.getRootDir() + LOG_DIR. */
    public static final String LOG_DIR = File.separator + "log";

    /**
     * The app's root dir for the files it keeps: photos taken (pic), recorded videos (video),
     * audio, the downloaded upgrade (apk), pictures saved from the viewer, logs.
     */
    public static String getRootDir() {
        Context context = Application.instance;
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return ensureDir(dir);
    }

    /**
     * The root of what the app may throw away ("clear cache" in Settings): json, pic, video under
     * it.
     */
    public static String getCacheRoot() {
        Context context = Application.instance;
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return ensureDir(dir);
    }

    /**
     * Where pictures the user saves (the QR code card) go: the app's own Pictures dir.
     */
    public static String getAlbumDir() {
        File dir = Application.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getRootDir(), Environment.DIRECTORY_PICTURES);
        }
        return ensureDir(dir);
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the file, or the directory with all it holds. False when nothing was there or it
     * could not be deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        return file.delete();
    }

    /**
     * Empties the directory: everything under it is deleted, the directory itself stays.
     */
    public static void clearDirectory(Context context, String dirPath) {
        if (dirPath != null) {
            clearDirectory(new File(dirPath));
        }
    }

    private static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child);
            }
            child.delete();
        }
    }

    /**
     * Writes data to the file at path, replacing it, and makes its parent directories. True when
     * every byte was written.
     */
    public static boolean writeFile(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CommonUtils.closeQuietly(out);
        }
    }

    /**
     * The whole content of the file, or null when it can't be read.
     */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return CommonUtils.readBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }

    /**
     * The length in bytes of the file at path; 0 when there is no such file.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
