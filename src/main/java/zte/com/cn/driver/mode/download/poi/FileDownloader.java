/*
 * Talks to the POI server over HttpURLConnection: a HEAD request yields a file's size,
 * modification time and name, a plain GET copies a whole file to disk, and a ranged GET writes one
 * thread's byte block into its place in a shared output file. Every request goes through open for
 * the timeouts and checkResponse for the status, and each connection is disconnected in a finally
 * block, also when a pause or cancel exception leaves the copy loop.
 */
package zte.com.cn.driver.mode.download.poi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import zte.com.cn.driver.mode.download.exception.PoiDataException;
import zte.com.cn.driver.mode.download.exception.PoiFileException;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * HTTP access of the offline POI server: file information (size, last modified time), whole-file
 * downloads and range downloads of one thread's block.
 */
public final class FileDownloader {
    /**
     * Milliseconds, used for both the connect and the read timeout, so a stalled read fails with a
     * SocketTimeoutException after 20 s.
     */
    private static final int TIMEOUT = 20 * 1000;

    private FileDownloader() {
    }

    public static PoiDataInfo fetchFileInfo(String url) throws IOException {
        return getServerFileInfo(url);
    }

    public static PoiDataInfo getServerFileInfo(String url) throws IOException {
        HttpURLConnection conn = open(new URL(url));
        try {
            // HEAD must be set before checkResponse, whose getResponseCode sends the request; size
            // is -1 and time 0 when the server omits those headers.
            conn.setRequestMethod("HEAD");
            checkResponse(conn);
            // The name is the last path segment of the URL, e.g. /data/poi/a.dat gives a.dat.
            String path = conn.getURL().getPath();
            PoiDataInfo info = new PoiDataInfo(conn.getContentLengthLong(), conn.getLastModified(),
                    path.substring(path.lastIndexOf('/') + 1));
            DMLog.logDebug("getServerFileInfo:" + info);
            return info;
        } finally {
            conn.disconnect();
        }
    }

    public static void downloadFile(String url, File file) throws IOException {
        HttpURLConnection conn = open(new URL(url));
        try {
            checkResponse(conn);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Downloads the bytes startPosition..endPosition (inclusive) into the same place of the output
     * file, reporting each chunk; a pause throws PoiFileException and a cancel PoiDataException.
     */
    public static void download(RangeFileInfo info, DownloadController controller) throws IOException,
            PoiFileException, PoiDataException {
        // Start past end means every byte of the block is on disk already, e.g. start 2000, end
        // 1999.
        if (info.getStartPosition() > info.getEndPosition()) {
            DMLog.logDebug("block already downloaded:" + info);
            return;
        }
        HttpURLConnection conn = open(info.getUrl());
        // Inclusive range: bytes=1000-1999 asks for 1000 bytes; it is set before checkResponse
        // sends the request.
        conn.setRequestProperty("Range", "bytes=" + info.getStartPosition() + "-" + info.getEndPosition());
        RandomAccessFile raf = new RandomAccessFile(info.getOutputFile(), "rw");
        try {
            checkResponse(conn);
            InputStream in = conn.getInputStream();
            try {
                // Seeking to the block start lets several threads fill one file through their own
                // RandomAccessFile without overlapping.
                raf.seek(info.getStartPosition());
                byte[] buffer = new byte[info.getBufferSize()];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    // Progress is reported before the checks, so bytes written just before a pause
                    // or cancel are counted; cancel is checked first and wins when both are set.
                    controller.onProgress(len);
                    if (controller.isCanceled()) {
                        throw new PoiDataException("download canceled, threadId=" + info.getThreadId());
                    }
                    if (controller.isPaused()) {
                        throw new PoiFileException("download paused, threadId=" + info.getThreadId());
                    }
                }
            } finally {
                in.close();
            }
        } finally {
            raf.close();
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static void checkResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("response not ok, code=" + code + ", url=" + conn.getURL());
        }
    }
}
