package zte.com.cn.driver.mode.poi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import zte.com.cn.driver.mode.download.poi.DownloadUrls;
import zte.com.cn.driver.mode.download.poi.FileDownloader;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;

/**
 * The MD5 of one province's POI data file: downloaded from the server's MD5 folder as
 * "<Pinyin>_POI_fuzzy.md5" (its first word is the hex digest) and kept beside the POI data.
 */
public class PoiMd5Loader {
    private final String fileName;
    private String md5Value;

    public PoiMd5Loader(String province) {
        // For example "北京市" gives "Beijing_POI_fuzzy.md5". A name that is no province keeps its
        // own text, and null gives "null_POI_fuzzy.md5".
        this.fileName = ProvinceNames.getProvincePinyin(province) + "_POI_fuzzy.md5";
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    public String getLocalSavePath() {
        // The file name is appended with no separator, so getPoiSavedPath must end with one.
        return StorageUtils.getPoiSavedPath() + fileName;
    }

    public void startDownload() throws IOException {
        File file = new File(getLocalSavePath());
        File dir = file.getParentFile();
        // A failed mkdirs is only logged, and the download is still attempted.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            DMLog.logDebug("mkdirs failed:" + dir);
        }
        FileDownloader.downloadFile(DownloadUrls.getPoiMd5Url() + fileName, file);
        // The value is read back from the saved file. If downloadFile throws, md5Value keeps its
        // previous value.
        md5Value = readMd5File(file.getAbsolutePath());
    }

    /**
     * Returns the first word of the file, or null when the file is missing or empty.
     */
    public String readMd5File(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                // Only the first line is read. For example "abc123  Beijing_POI_fuzzy.zcf" gives
                // "abc123".
                return line == null || line.trim().isEmpty() ? null : line.trim().split("\\s+")[0];
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            DMLog.logError(e);
            return null;
        }
    }
}
