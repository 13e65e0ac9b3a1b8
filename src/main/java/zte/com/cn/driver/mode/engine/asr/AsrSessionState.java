/*
 * Holds per-session speech, record and retry counters, which start at 0, and the last result,
 * which starts at null.
 */
package zte.com.cn.driver.mode.engine.asr;

public class AsrSessionState {
    protected int speechStatus = 0;
    protected int recordStatus = 0;
    protected int retryCount = 0;
    protected String lastResult = null;

    public AsrSessionState() {
        this.speechStatus = 0;
        this.recordStatus = 0;
        this.retryCount = 0;
        this.lastResult = null;
    }
}
