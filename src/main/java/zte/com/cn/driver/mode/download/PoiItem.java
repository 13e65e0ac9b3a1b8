/*
 * Mutable record for one province's data package. It is built from a province name and size, or
 * field by field from parsed XML, and carries download status, progress and display text.
 * isDownloading and isCompleted read only the stored status, never the byte counts.
 */
package zte.com.cn.driver.mode.download;

import java.util.Locale;

public class PoiItem {
    private String fileName;
    private long fileSize;
    private DownloadStatus downloadStatus;
    private long downloadSize;
    private long lastModifiedTime;
    /**
     * Stored as given; nothing here derives it from downloadSize and fileSize.
     */
    private int percent;
    private String province;
    private String suffixName;

    public PoiItem(String province, long fileSize) {
        this.province = province;
        this.fileSize = fileSize;
    }

    public PoiItem() {
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return this.downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getFileSizeText() {
        return formatMegabytes(this.fileSize);
    }

    public int getPercent() {
        return this.percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public DownloadStatus getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Joins base name and suffix with a dot; an unset part appears as the text null, so a name
     * without a suffix gives "name.null".
     */
    public String getFileFullName() {
        return this.fileName + "." + this.suffixName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLastModifiedTime(long lastModifyTime) {
        this.lastModifiedTime = lastModifyTime;
    }

    /**
     * True for every status ordered strictly between NONE and COMPLETE, which covers waiting,
     * paused, ERROR and CANCELED; a null status gives false.
     */
    public boolean isDownloading() {
        return this.downloadStatus != null && this.downloadStatus.ordinal() > DownloadStatus.STATUS_DOWNLOAD_NONE.ordinal() && this.downloadStatus.ordinal() < DownloadStatus.STATUS_DOWNLOAD_COMPLETE.ordinal();
    }

    public boolean isCompleted() {
        return this.downloadStatus == DownloadStatus.STATUS_DOWNLOAD_COMPLETE;
    }

    /**
     * Divides bytes by 1024 twice in float and formats two decimals with the US locale so the
     * separator is a dot; 5242880 bytes gives "(5.00M)".
     */
    private String formatMegabytes(long size) {
        return String.format(Locale.US, "(%.2fM)", (((float) size) / 1024.0f) / 1024.0f);
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    @Override
    public String toString() {
        return "PoiItem [province=" + this.province + ", fileName=" + this.fileName + ", suffixName=" + this.suffixName + ", percent=" + this.percent + ", fileSize=" + this.fileSize + ", lastModifiedTime=" + this.lastModifiedTime + ", downloadStatus=" + this.downloadStatus + "]";
    }
}
