package zte.com.cn.driver.mode.foodRecommend;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** The meal that food recommendation offers at each hour of the phone's clock, and none at night. */
@RunWith(RobolectricTestRunner.class)
public class FoodInfoProviderTest {

    private final TimeZone zone = TimeZone.getDefault();

    /**
     * The default time zone is JVM-wide, so it is restored for later tests.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The food kind recommended when the phone's clock shows this hour (its time zone set so), or null. */
    private static String foodAt(int hour) {
        // This is the offset that makes the local clock show hour:30. floorMod then -12 h keeps it
        // in [-12 h, +12 h): at 10:00 UTC, hour 7 gives -150 minutes, "GMT-02:30", local 07:30.
        // Half past leaves slack for the truncation to minutes and for time passing.
        long minutes = (Math.floorMod(hour * 3600000L + 1800000L - System.currentTimeMillis() + 43200000L, 86400000L)
                - 43200000L) / 60000;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        FoodInfoProvider.getInstance().refresh(RuntimeEnvironment.getApplication());
        FoodRecommendInfo info = FoodInfoProvider.getInstance().getCurFoodRecommendInfo();
        return info == null ? null : info.typeName;
    }

    @Test
    public void eachMealHasItsHoursAndTheNightNone() {
        assertEquals(null, foodAt(6));
        assertEquals("Cakes", foodAt(7));
        assertEquals("Cakes", foodAt(10));
        assertEquals("Sichuan food", foodAt(11));
        assertEquals("Snacks", foodAt(16));
        assertEquals("Hot pot", foodAt(17));
        assertEquals("Hot pot", foodAt(20));
        assertEquals("Steak", foodAt(23));
        assertEquals(null, foodAt(0));
    }
}
