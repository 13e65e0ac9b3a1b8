package zte.com.cn.driver.mode.engine.asr;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.error.InvalidArgumentException;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * The type Confidence thresholds.
 */
public class ConfidenceThresholds {

    /**
     * The constant BASE_THRESHOLD.
     */
    private static final Integer BASE_THRESHOLD = 4600;

    /**
     * The constant NAVIGATE_THRESHOLD.
     */
    private static final Integer NAVIGATE_THRESHOLD = 4200;

    /**
     * The constant SPECIAL_THRESHOLD.
     */
    private static final Integer SPECIAL_THRESHOLD = 4200;

    /**
     * The constant MIN_THRESHOLD.
     */
    private static final Integer MIN_THRESHOLD = 3000;

    /**
     * The Thresholds.
     */
    private final Map<String, Integer> thresholds = new HashMap<>();

    /**
     * Set the relativeness of each corpus.
     */
    public ConfidenceThresholds() {
        // Maps a topic id to its minimum confidence. "base_confine" is stored only so that
        // getLowestThreshold considers it; lookups for unknown ids fall back to BASE_THRESHOLD.
        thresholds.put("base_confine", BASE_THRESHOLD);
        thresholds.put("102", SPECIAL_THRESHOLD);
        thresholds.put("110", NAVIGATE_THRESHOLD);
        thresholds.put("120", NAVIGATE_THRESHOLD);
    }

    /**
     * Gets lowest threshold.
     *
     * @return the lowest threshold
     */
    public Integer getLowestThreshold() {
        // Sorts the current values and returns the smallest. With the defaults that is 4200, never
        // MIN_THRESHOLD, which is not stored in the map.
        Object[] o = thresholds.values().toArray();
        Arrays.sort(o);
        Object lowest = o[0];
        return (Integer) lowest;
    }

    /**
     * Get recognition confidence threshold. If not found return the basic confidence threshold.
     * Otherwise return the corresponding confidence threshold.
     *
     * @param ndisTopicId Ndis topic id
     * @return Threshold integer
     */
    public Integer getThreshold(String ndisTopicId) {
        Integer threshold = thresholds.get(ndisTopicId);
        // A null or unknown id yields the base threshold of 4600.
        return threshold == null ? BASE_THRESHOLD : threshold;
    }

    /**
     * check the confange value of navigation
     *
     * @param jsonObject Result json object from cloud. It may contain navigation data.
     * @throws JSONException Exception on parsing json data
     */
    public void checkNavigateConfidence(JSONObject jsonObject) throws JSONException, InvalidArgumentException {
        // The check applies only when "_userID.lo32" equals "50505". In that case "_conf" must be
        // present, or getInt throws JSONException.
        if (jsonObject.has("_userID.lo32")) {
            String lowUserId = jsonObject.getString("_userID.lo32");
            if (lowUserId.equals("50505")) {

                int confine = jsonObject.getInt("_conf");
                // Rejects with an exception rather than a return value. For example, a _conf of
                // 4199 throws, while 4200 passes.
                if (confine < NAVIGATE_THRESHOLD) {
                    throw new InvalidArgumentException("LowConFineException NAVIGATE_ACTION_ID confie:" + confine);
                }
            }
        }
    }

    /**
     * Is below base threshold boolean.
     *
     * @param cmdResult the cmd result
     * @return true if the confidence is lower than the base threshold
     */
    public static boolean isBelowBaseThreshold(final DMHaloAsrResult cmdResult) {
        final int tmp = cmdResult.getConfidence();
        DMLog.logDebug("confine = " + tmp);
        // The comparison is strict, so a confidence equal to 4600 is not below the threshold.
        return tmp < BASE_THRESHOLD;
    }

    /**
     * Clamp confidence between min_threshold and base_threshold.
     * That is, if confidence is lower than BASE_THRESHOLD but higher than MIN_THRESHOLD,
     * set confidence equals base_threshold.
     *
     * @param cmdResult the cmd result
     */
    public static void clampConfidence(DMHaloAsrResult cmdResult) {
        final int tmp = cmdResult.getConfidence();
        DMLog.logDebug("before, confine = " + tmp);
        // Raises only the range [3000, 4600). For example, 3500 becomes 4600, while 2999 and 4600
        // stay as they are.
        if (tmp < BASE_THRESHOLD && tmp >= MIN_THRESHOLD) {
            cmdResult.setConfidence(BASE_THRESHOLD);
        }
        DMLog.logDebug("end,, confine = " + cmdResult.getConfidence());
    }
}
