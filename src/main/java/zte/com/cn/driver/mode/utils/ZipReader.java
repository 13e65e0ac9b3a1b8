/*
 * Extracts entries of a zip archive into a directory, optionally keeping only those whose names
 * contain one of the given type strings. extractFromZip walks every entry, skips names without a
 * dot, and hands each remaining entry to extractEntry. extractEntry refuses names that resolve
 * outside savePath and writes the rest through saveToTempFile and writeStreamToFile. I/O errors
 * are logged rather than thrown, and the result is a single File.
 */
package zte.com.cn.driver.mode.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipReader {

    /**
     * The returned file comes from the last dotted entry processed, so it is null if that entry
     * was filtered out, even when earlier entries were extracted.
     */
    public static File extractFromZip(String zipFileName, String savePath, String[] types) {
        File resultFile = null;
        long start = System.currentTimeMillis();
        DMLog.logDebug("zipFileRead zipFileName is:"+zipFileName+",savePath is"+savePath);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFileName);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                String fileName = zipEntry.getName();
                DMLog.logDebug("unzip fileName=" + fileName);
                if (fileName != null && fileName.indexOf('.') != -1) {
                    resultFile = extractEntry(fileName, inputStream, savePath, types);
                }
            }
        } catch (IOException e) {
            Log.e("ZipReader", Log.getStackTraceString(e));
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Log.e("ZipReader", Log.getStackTraceString(e));
                }
            }
        }
        // Elapsed time in whole seconds: integer division turns 1999 ms into 1.
        long usedtime = (System.currentTimeMillis()- start)/1000;
        DMLog.logDebug("zipFileDecompress end, use time is:"+usedtime);
        return resultFile;
    }


    /**
     * A type string matches anywhere in the entry name, so "mp3" matches both "a.mp3" and
     * "mp3/b.txt", and the first match wins. A null or empty types array extracts every entry.
     */
    private static File extractEntry(String name, InputStream inputStream, String savePath, String[] types) {
        File resultFile = null;
        if (!isInsideSavePath(savePath, name)) {
            DMLog.logDebug("unzip skip entry outside savePath, name=" + name);
            return null;
        }
        if (types != null && types.length >= 1) {
            for (String type : types) {
                if (name.contains(type)) {
                    DMLog.logDebug("unzip types=" + type);
                    resultFile = saveToTempFile(inputStream, savePath + name);
                    break;
                }
            }
        } else {
            DMLog.logDebug("unzip all types");
            resultFile = saveToTempFile(inputStream, savePath + name);
        }
        return resultFile;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved. For example, savePath
     * "/data/x/" with name "../y.txt" gives "/data/y.txt", which does not start with "/data/x/",
     * so the entry is refused.
     */
    private static boolean isInsideSavePath(String savePath, String name) {
        String base = String.valueOf(savePath);
        try {
            // An empty savePath means the working directory. A separator is appended when savePath
            // ends with one, so "/data/x/" refuses "/data/xy/..." targets. Without a trailing
            // separator, the name is glued onto the last path part, and the check accepts that.
            String basePath = new File(base.isEmpty() ? "." : base).getCanonicalPath();
            if ((base.isEmpty() || base.endsWith("/") || base.endsWith(File.separator))
                    && !basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            String targetPath = new File(base + name).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            Log.e("ZipReader", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * An existing file is returned without being rewritten; null means its missing parent
     * directory could not be created.
     */
    private static File saveToTempFile(InputStream inputStream, String saveFilePath) {
        File outputFile = new File(saveFilePath);
        DMLog.logDebug("outputFile=" + outputFile);
        if (!outputFile.exists()) {
            File rootDirectoryFile = new File(outputFile.getParent());
            DMLog.logDebug("rootDirectoryFile=" + rootDirectoryFile);
            if (!rootDirectoryFile.exists() && !rootDirectoryFile.mkdirs()) {
                DMLog.logDebug("saveToTempFile:create dir failed!");
                outputFile = null;
            } else {
                writeStreamToFile(inputStream, outputFile);
                DMLog.logDebug("saveToTempFile saveFilePath is:"+saveFilePath);
            }
        }
        return outputFile;
    }

    /**
     * Copies in 1024-byte chunks and then closes both streams; after a read or write error, the
     * bytes written so far remain in the file.
     */
    private static void writeStreamToFile(InputStream inputStream, File outputFile) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            byte[] b = new byte[1024];
            int j;
            while ((j = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, j);
            }
        } catch (IOException e) {
            Log.e("ZipReader", Log.getStackTraceString(e));
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e("ZipReader", Log.getStackTraceString(e));
            }
        }
    }
}
