/*
 * Picks a random string from a string-array resource. The arrays are loaded from their resource
 * ids on the first pickTag call and cached in fields, so later picks skip the resource lookup.
 */
package zte.com.cn.driver.mode.prompt;

import android.content.Context;

import java.util.Random;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class TagPicker {
    /**
     * An id of zero or less leaves its field at 0, which loadTagArrays takes as "no array", so
     * pickTag then returns null.
     */
    public TagPicker(int firstId, int secondId) {
        super();
        if(firstId > 0) firstResId = firstId;
        if(secondId > 0) secondResId = secondId;
        random = new Random();
    }

    public String pickTag(Context context) {
        String tag = null;
        loadTagArrays(context);

        // A missing or empty array skips the pick and leaves tag null.
        if (secondTags != null && secondTags.length > 0) {
            int index = random.nextInt(secondTags.length);

            // The fourth tag is not used on prohibited devices
            if (index == 3 && DMApplication.isProhibitedDevice()) {
                // Index 3 only occurs with four or more entries. With exactly four, prohibited
                // devices get index 1 with odds 2/4.
                index = 1;
            }

            tag = secondTags[index];
        }

        DMLog.logDebug("getRecordTag..." + tag);

        return tag;
    }

    private void loadTagArrays(Context context) {
        // The null check makes loading happen once, so the Context passed to the first call
        // supplies the arrays.
        if (firstTags == null && firstResId > 0) {
            firstTags = context.getResources().getStringArray(firstResId);
        }
        
        if (secondTags == null && secondResId > 0) {
            secondTags = context.getResources().getStringArray(secondResId);
        }
    }

    private int firstResId;
    private String[] firstTags;
    private int secondResId;
    private String[] secondTags;

    private final Random random;
}
