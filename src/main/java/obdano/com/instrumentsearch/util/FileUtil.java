package obdano.com.instrumentsearch.util;

import android.content.Context;

import java.io.File;

/**
 * File location helpers.
 */
public class FileUtil {

    /**
     * Returns the path of the folder dirName inside the app's cache dir, creating it if needed.
     */
    public static String getCacheFilePath(String dirName, Context context) {
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
