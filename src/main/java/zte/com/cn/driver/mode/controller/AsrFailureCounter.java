/*
 * Keeps one process-wide tally of four kinds of recognition outcome: no input, low confidence,
 * name list null, and has name list. getAllCallTimes sums all four, getInnerRetryTimes sums only
 * the two name-list counts, and resetCounters zeros them all. The counters are plain ints with no
 * synchronization.
 */
package zte.com.cn.driver.mode.controller;

import zte.com.cn.driver.mode.utils.DMLog;

public final class AsrFailureCounter {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AsrFailureCounter instance = new AsrFailureCounter();

    private int noInputTimes = 0;
    private int lowConfidenceTimes = 0;
    private int nameListNullTimes = 0;
    private int hasNameListTimes = 0;

    private AsrFailureCounter(){
    }

    public static AsrFailureCounter getInstance(){
        return instance;
    }

    public int getNoInputTimes(){
        return noInputTimes;
    }

    public int getLowConfidenceTimes(){
        return lowConfidenceTimes;
    }

    public void countNoInput() {
            noInputTimes++;
    }

    public void countLowConfidence() {
            lowConfidenceTimes++;
    }

    public void countNameListNull() {
        nameListNullTimes++;
    }

    public void countHasNameList() {
        hasNameListTimes++;
    }

    /**
     * With counts 1, 2, 0 and 1 this returns 4.
     */
    public int getAllCallTimes(){
        int total = 0;
        total += noInputTimes;
        total += lowConfidenceTimes;
        total += nameListNullTimes;
        total += hasNameListTimes;
        DMLog.logDebug("getAllCallNoTimes---asrNoInput:" + noInputTimes
                + ", asrNoMatchLowConfidence=" + lowConfidenceTimes
                + ", asrNoMatchNameListNull=" + nameListNullTimes
                + ", asrNoMatchHasNameList=" + hasNameListTimes);

        return total;
    }

    /**
     * Leaves out no-input and low-confidence counts, so counts 1, 2, 0 and 1 give 1.
     */
    public int getInnerRetryTimes(){
        int innerRetryTimes = 0;
        innerRetryTimes += nameListNullTimes;
        innerRetryTimes += hasNameListTimes;
        DMLog.logDebug("getInnerRetryTimes---asrNoMatchNameListNull="
                + nameListNullTimes + ", asrNoMatchHasNameList="
                + hasNameListTimes);

        return innerRetryTimes;
    }

    /**
     * Only this method lowers the counters; without it they keep growing for the life of the
     * process.
     */
    public void resetCounters() {

        // 清空统计数据
        DMLog.logDebug("resetNoInputAndNoMatchTimes");
        noInputTimes = 0;
        lowConfidenceTimes = 0;
        nameListNullTimes = 0;
        hasNameListTimes = 0;
    }
}
