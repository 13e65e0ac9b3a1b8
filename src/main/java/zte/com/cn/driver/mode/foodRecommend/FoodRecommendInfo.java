/*
 * Plain holder for one meal period's food type, spoken text and two event ids.
 */
package zte.com.cn.driver.mode.foodRecommend;

import zte.com.cn.driver.mode.constants.EventId;

public class FoodRecommendInfo {
    public EventId typeCode;
    public EventId typeCodeAg;
    public String typeName;
    public String ttsText;
}
