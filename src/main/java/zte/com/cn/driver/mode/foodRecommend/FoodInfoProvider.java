/*
 * Holds one process-wide current food recommendation, chosen from the local hour. refresh clears
 * it and tries the meal periods in order. The first period whose hour range matches fills a new
 * FoodRecommendInfo with localized texts and event ids, and getCurFoodRecommendInfo returns that
 * info until the next refresh.
 */
package zte.com.cn.driver.mode.foodRecommend;

import android.content.Context;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class FoodInfoProvider {

    private static final FoodInfoProvider instance = new FoodInfoProvider();

    private FoodRecommendInfo curInfo;

    public static FoodInfoProvider getInstance() {
        return instance;
    }

    private FoodInfoProvider() {

    }

    /**
     * Picks the food recommendation for the current hour, or none outside the meal periods.
     */
    public void refresh(Context context) {
        // Clearing first means that hours 0 through 6, which match no range below, leave the info
        // null.
        curInfo = null;
        int curTime = getCurrentHour();

        DMLog.logDebug( "initCurFoodRecommendInfo() curTime =:" + curTime);

        // Each range excludes its lower bound and includes its upper one: 7–10, 11–13, 14–16,
        // 17–20 and 21 onward. They never overlap, so at most one branch fills the info; hour 10
        // gives breakfast and hour 11 gives lunch.
        if (tryBreakfast(curTime, context)) {
            DMLog.logDebug( "create Breakfast");
        } else if (tryLunch(curTime, context)) {
            DMLog.logDebug( "create Lunch");
        } else if (tryAfternoonTea(curTime, context)) {
            DMLog.logDebug( "create AfternoonTea");
        } else if (trySupper(curTime, context)) {
            DMLog.logDebug( "create Supper");
        } else if (tryLateNightSupper(curTime, context)) {
            DMLog.logDebug( "create LateNightSupper");
        }
    }

    /**
     * Matches hours 7 to 10 and returns whether it matched; only on a match does it replace
     * curInfo.
     */
    private boolean tryBreakfast(int curTime, Context context) {
        boolean ret = false;
        if (curTime > 6 && curTime <= 10) {
            ret = true;

            FoodRecommendInfo info = new FoodRecommendInfo();

            info.typeName = context.getString(R.string.food_type_dangao);
            info.ttsText = context.getString(R.string.tts_recommend_breakfast);
            info.typeCode = EventId.E_Food_Recommend_BF;
            info.typeCodeAg = EventId.E_Food_Recommend_BF_Ag;

            curInfo = info;
        }
        return ret;
    }

    /**
     * Matches hours 11 to 13 and fills in the lunch texts and event ids.
     */
    private boolean tryLunch(int curTime, Context context) {
        boolean ret = false;
        if (curTime > 10 && curTime <= 13) {
            ret = true;

            FoodRecommendInfo info = new FoodRecommendInfo();
            info.typeName = context.getString(R.string.food_type_chuancai);
            info.ttsText = context.getString(R.string.tts_recommend_lunch);
            info.typeCode = EventId.E_Food_Recommend_LUN;
            info.typeCodeAg = EventId.E_Food_Recommend_LUN_Ag;

            curInfo = info;
        }
        return ret;
    }

    /**
     * Matches hours 14 to 16 and fills in the afternoon tea texts and event ids.
     */
    private boolean tryAfternoonTea(int curTime, Context context) {

        boolean ret = false;
        if (curTime > 13 && curTime <= 16) {

            ret = true;

            FoodRecommendInfo info = new FoodRecommendInfo();
            info.typeName = context.getString(R.string.food_type_xiaochi);
            info.ttsText = context.getString(R.string.tts_recommend_afternoontea);
            info.typeCode = EventId.E_Food_Recommend_PMTea;
            info.typeCodeAg = EventId.E_Food_Recommend_PMTea_Ag;

            curInfo = info;
        }
        return ret;
    }

    /**
     * Matches hours 17 to 20 and fills in the supper texts and event ids.
     */
    private boolean trySupper(int curTime, Context context) {

        boolean ret = false;
        if (curTime > 16 && curTime <= 20) {

            ret = true;

            FoodRecommendInfo info = new FoodRecommendInfo();
            info.typeName = context.getString(R.string.food_type_chafingdish);
            info.ttsText = context.getString(R.string.tts_recommend_supper);
            info.typeCode = EventId.E_Food_Recommend_DNR;
            info.typeCodeAg = EventId.E_Food_Recommend_DNR_Ag;

            curInfo = info;
        }
        return ret;
    }

    /**
     * Matches hours above 20; the "HH" hour from getCurrentHour is at most 23, so this covers 21
     * to 23.
     */
    private boolean tryLateNightSupper(int curTime, Context context) {

        boolean ret = false;
        if (curTime > 20 && curTime <= 24) {

            ret = true;

            FoodRecommendInfo info = new FoodRecommendInfo();
            info.typeName = context.getString(R.string.food_type_niupai);
            info.ttsText = context.getString(R.string.tts_recommend_latenightsupper);
            info.typeCode = EventId.E_Food_Recommend_NightSnack;
            info.typeCodeAg = EventId.E_Food_Recommend_NightSnack_Ag;

            curInfo = info;
        }
        return ret;
    }

    /**
     * Returns the info from the last refresh, or null when no refresh has run or the hour matched
     * no period; DistanceCalculator refreshes before it reads.
     */
    public FoodRecommendInfo getCurFoodRecommendInfo() {
        DMLog.logDebug( "getCurFoodRecommendInfo()");
        if (null != curInfo) {
            DMLog.logDebug( "curInfo !=null");
            return curInfo;
        } else {
            return null;
        }
    }

    /**
     * Formats the wall-clock time as a two-digit 24-hour value in the default time zone and parses
     * it back, giving 0 to 23.
     */
    private int getCurrentHour() {
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH", Locale.CHINA);
        return Integer.parseInt(dateFormat.format(new Date(nowTime)));
    }

}
