/*
 * Plain data holder for one food search result, with public fields filled by callers and a
 * toString for logging.
 */
package zte.com.cn.driver.mode.navi;

public class FoodSearchInfo {
    public String address;
    public String circle;
    public String foodType;
    public String name;
    public String overallRating;
    public String price;
    public String tel;
    public String floorId;
    public double locationX;
    public double locationY;

    @Override
    public String toString() {
        // Fields are printed in a fixed order inside square brackets, separated by '|', with null
        // strings shown as "null", for example "[floorId=null|price=20|...|overallRating=4.5]".
        StringBuilder sb = new StringBuilder("[");
        sb.append("floorId=").append(floorId);
        sb.append("|");
        sb.append("price=").append(price);
        sb.append("|");
        sb.append("tel=").append(tel);
        sb.append("|");
        sb.append("address=").append(address);
        sb.append("|");
        sb.append("name=").append(name);
        sb.append("|");
        sb.append("foodType=").append(foodType);
        sb.append("|");
        sb.append("locationX=").append(locationX);
        sb.append("|");
        sb.append("locationY=").append(locationY);
        sb.append("|");
        sb.append("circle=").append(circle);
        sb.append("|");
        sb.append("overallRating=").append(overallRating);
        sb.append("]");
        return sb.toString();
    }
}
