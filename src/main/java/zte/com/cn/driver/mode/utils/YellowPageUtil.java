/*
 * Builds two lookup maps between service names and phone numbers from paired string-array
 * resources when the class loads, then answers lookups in either direction.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

public final class YellowPageUtil {
    private final Map<String, String> nameToNumber;
    private final Map<String, String> numberToName;
    private static YellowPageUtil instance = new YellowPageUtil();

    /**
     * Runs at class load, so DMApplication must already have an instance. The arrays are paired by
     * index, and the number array must be at least as long as the name array or the loop throws. A
     * repeated name or number keeps its last pairing.
     */
    private YellowPageUtil() {
        nameToNumber = new HashMap<>();
        numberToName = new HashMap<>();
        Context context = DMApplication.getInstance().getApplicationContext();
        String[] yellowPage = context.getResources().getStringArray(R.array.yellow_page);
        String[] yellowNum = context.getResources().getStringArray(R.array.yellow_page_num);

        for(int i =0;i<yellowPage.length;i++){
            nameToNumber.put(yellowPage[i],yellowNum[i]);
            numberToName.put(yellowNum[i],yellowPage[i]);
        }
    }

    public static YellowPageUtil getInstance() {
        return instance;
    }

    /**
     * A missing or empty entry gives "" rather than null.
     */
    public String getNumberByName(String name){
        String number;
        number = nameToNumber.get(name);
        if(TextUtils.isEmpty(number)||number == null){
            number = "";
        }
        return number;
    }

    /**
     * A missing or empty entry falls back to the unknown_number resource string.
     */
    public String getNameByNumber(Context context, String number){
        String name;
        name = numberToName.get(number);
        if(TextUtils.isEmpty(name)||name == null){
            name = context.getString(R.string.unknown_number);
        }
        return name;
    }
}
