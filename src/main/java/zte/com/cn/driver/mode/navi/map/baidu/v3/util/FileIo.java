/*
 * Reads an app asset into a string and writes a string to a file path, logging I/O errors instead
 * of throwing them. Both methods close their stream in a finally block whatever happens.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import zte.com.cn.driver.mode.utils.DMLog;

public final class FileIo {

    /**
     * Returns whatever was read before an IOException, possibly an empty string; bytes are decoded
     * with the platform charset as one continuous stream.
     */
    public static String readAsset(Context ctx, String filename) {
        InputStream in = null;
        StringBuilder sb = new StringBuilder();
        try {
            in = ctx.getAssets().open(filename);
            InputStreamReader reader = new InputStreamReader(in);
            // Reads up to 8192 chars per call until read returns -1. Closing in below releases the
            // asset that the reader wraps.
            char[] buffer = new char[8192];
            int length = 0;
            while ((length = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, length);
            }

        } catch (IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ene) {
                DMLog.logErrorMessage(Log.getStackTraceString(ene));
            }
        }
        return sb.toString();
    }
    /**
     * Creates or overwrites the file at fileName with content encoded in the platform charset.
     * Errors are only logged, so the caller can't tell whether the write happened. A null content
     * throws NullPointerException from getBytes, which is not caught.
     */
    public static void writeFile(String fileName, String content) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(fileName));
            out.write(content.getBytes());
        } catch (IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
    }

}
