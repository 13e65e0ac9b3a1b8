/*
 * Picks one of the tts_wakeup_array strings at random with fixed weights.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.content.Context;
import android.content.res.Resources;

import java.util.Random;

import zte.com.cn.driverMode.R;

public class WakeupPhraseSelector {
    private final String[] wakeupPhrases;
    private final Random random;

    public WakeupPhraseSelector(Context context) {
        this.random = new Random();
        Resources res = context.getResources();
        this.wakeupPhrases = res.getStringArray(R.array.tts_wakeup_array);
    }

    public String pickWakeupPhrase() {
        // p is uniform in 0..99. Values 0 to 59 pick index 0 (60%), 60 to 74 pick index 1 (15%),
        // 75 to 84 index 2 and 85 to 94 index 3 (10% each), and 95 to 99 index 4 (5%). The array
        // needs at least five entries.
        int p = random.nextInt(100);
        String s = wakeupPhrases[0];
        if (p >= 60 && p < 75) {
            s = wakeupPhrases[1];
        } else if (p >= 75 && p < 85) {
            s = wakeupPhrases[2];
        } else if (p >= 85 && p < 95) {
            s = wakeupPhrases[3];
        } else if (p >= 95 && p < 100) {
            s = wakeupPhrases[4];
        }
        return s;
    }
}
