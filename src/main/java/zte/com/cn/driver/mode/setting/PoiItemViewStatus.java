/*
 * Holds the display state of one province's POI data row. The state is a status string, a progress
 * percent, visibility values for the progress bar and the download, delete and pause buttons, and
 * four flags. Each state method overwrites most of these together to move the row into one state,
 * using the view visibility values 0 (VISIBLE), 4 (INVISIBLE) and 8 (GONE). The list code reads
 * the row back through the getters. Status text comes from string resources, so the state methods
 * take a Context.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Context;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class PoiItemViewStatus {
    private String city = null;
    private boolean downloadable = false;
    /**
     * The visibility fields start at 8 (GONE), so a new item shows no progress bar or buttons
     * until a state method runs.
     */
    private int downloadButtonVisibility = 8;
    private boolean downloading = false;
    private int deleteButtonVisibility = 8;
    private boolean failed = false;
    private boolean paused = false;
    private int pauseButtonVisibility = 8;
    /**
     * progressPercent is the percent shown in the status text. setDownloadProgress only ever
     * raises it, applyDownloadState resets it to 0, and setPausedState overwrites it directly.
     */
    private long progressPercent = 0;
    private int progressVisibility = 8;
    private String province = null;
    private String status = null;

    @Override
    public String toString() {
        return "PoiItemViewStatus[province=" + this.province + ",status=" + this.status + ",progressPercent=" + this.progressPercent + "]";
    }

    /**
     * Moves the row to a settled state: delete button shown, progress hidden, download button
     * INVISIBLE (4) so it keeps its space, progress reset to 0 and all activity flags cleared.
     * downloaded true gives download_status_yes and not downloadable; false gives
     * download_status_no and downloadable. pauseButtonVisibility is left as it was.
     */
    public void applyDownloadState(Context context, boolean downloaded) {
        this.deleteButtonVisibility = 0;
        this.progressVisibility = 8;
        this.downloadButtonVisibility = 4;
        this.downloading = false;
        this.paused = false;
        this.failed = false;
        this.progressPercent = 0;
        if (downloaded) {
            this.status = context.getString(R.string.download_status_yes);
            this.downloadable = false;
            return;
        }
        this.status = context.getString(R.string.download_status_no);
        this.downloadable = true;
    }

    /**
     * Shows progress and delete, hides download and pause, and marks the row as downloading.
     */
    public void setWaitingState(Context context) {
        this.status = context.getString(R.string.download_status_waiting);
        this.progressVisibility = 0;
        this.downloadButtonVisibility = 8;
        this.deleteButtonVisibility = 0;
        this.pauseButtonVisibility = 8;
        this.downloading = true;
        this.paused = false;
        this.failed = false;
        this.downloadable = false;
    }

    /**
     * Sets the same fields as setWaitingState but with the downloading text; no percent is
     * appended here.
     */
    public void setDownloadingState(Context context) {
        this.status = context.getString(R.string.download_status_downloading);
        this.progressVisibility = 0;
        this.downloadButtonVisibility = 8;
        this.deleteButtonVisibility = 0;
        this.pauseButtonVisibility = 8;
        this.downloading = true;
        this.paused = false;
        this.failed = false;
        this.downloadable = false;
    }

    /**
     * Keeps the larger of the stored and given percent, so progress never moves back, and appends
     * it to the text when it is non-zero. Example: stored 40 and a call with 35 give the
     * downloading text followed by 40%. A first call with 0 gives the bare text.
     * pauseButtonVisibility is not touched.
     */
    public void setDownloadProgress(Context context, long percent) {
        this.status = context.getString(R.string.download_status_downloading);
        if (this.progressPercent < percent) {
            this.progressPercent = percent;
        }
        if (this.progressPercent != 0) {
            this.status += this.progressPercent + "%";
        }
        this.progressVisibility = 0;
        this.downloadButtonVisibility = 8;
        this.deleteButtonVisibility = 0;
        this.downloading = true;
        this.paused = false;
        this.failed = false;
        this.downloadable = false;
        DMLog.logDebug("setPoiDownloadProgressStatus:percent = " + percent + ",province=" + this.province);
    }

    /**
     * Hides the progress bar and the download and delete buttons and clears every flag.
     * pauseButtonVisibility keeps whatever value it had.
     */
    public void setDecompressingState(Context context) {
        this.status = context.getString(R.string.download_status_decompress);
        this.progressVisibility = 8;
        this.downloadButtonVisibility = 8;
        this.deleteButtonVisibility = 8;
        this.downloading = false;
        this.paused = false;
        this.failed = false;
        this.downloadable = false;
    }

    /**
     * Besides storing the given text, this puts the row in the failed state. It shows the download
     * and delete buttons, hides progress and pause, and sets failed true with the other flags
     * false.
     */
    public void setStatus(String status) {
        this.status = status;
        this.progressVisibility = 8;
        this.downloadButtonVisibility = 0;
        this.deleteButtonVisibility = 0;
        this.pauseButtonVisibility = 8;
        this.downloading = false;
        this.paused = false;
        this.failed = true;
        this.downloadable = false;
    }

    /**
     * Shows progress and delete with download and pause hidden, as waiting does, but downloading
     * stays false and progressPercent is kept.
     */
    public void setRetryState(Context context) {
        this.status = context.getString(R.string.download_status_retry);
        this.progressVisibility = 0;
        this.downloadButtonVisibility = 8;
        this.deleteButtonVisibility = 0;
        this.pauseButtonVisibility = 8;
        this.downloading = false;
        this.paused = false;
        this.failed = false;
        this.downloadable = false;
    }

    /**
     * Builds the text from the given percent; for example, 55 gives the pause text followed by
     * 55%. progressPercent is overwritten even when the new value is lower, so a later
     * setDownloadProgress compares against it. Download and delete are shown and progress is
     * hidden.
     */
    public void setPausedState(Context context, long percent) {
        this.status = context.getString(R.string.download_status_pause) + percent + "%";
        this.progressPercent = percent;
        this.progressVisibility = 8;
        this.downloadButtonVisibility = 0;
        this.deleteButtonVisibility = 0;
        this.downloading = false;
        this.paused = true;
        this.failed = false;
        this.downloadable = false;
        DMLog.logDebug("setPoiPauseDownloadStatus:percent = " + percent);
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns null until a state method or setStatus runs. The click handlers compare this text
     * with download_status_no to choose between starting a download and switching tabs.
     */
    public String getStatus() {
        return this.status;
    }

    public long getProgressPercent() {
        return this.progressPercent;
    }

    public int getProgressVisibility() {
        return this.progressVisibility;
    }

    public int getDownloadButtonVisibility() {
        return this.downloadButtonVisibility;
    }

    public int getDeleteButtonVisibility() {
        return this.deleteButtonVisibility;
    }

    /**
     * This is the only setter for pause visibility. applyDownloadState, setDownloadProgress,
     * setDecompressingState and setPausedState leave it unchanged, while the waiting, downloading,
     * setStatus and retry methods force it to 8.
     */
    public void setPauseButtonVisibility(int visibility) {
        this.pauseButtonVisibility = visibility;
    }

    public int getPauseButtonVisibility() {
        return this.pauseButtonVisibility;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * failed becomes true only through setStatus; every other state method clears it.
     */
    public boolean isFailed() {
        return this.failed;
    }

    /**
     * True only after applyDownloadState(context, false); every other state method sets it false.
     */
    public boolean isDownloadable() {
        return this.downloadable;
    }
}
