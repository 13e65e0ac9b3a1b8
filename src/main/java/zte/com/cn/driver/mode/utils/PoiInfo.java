/*
 * Holds one poi_type_table row as a key and a tag. The key is written by setKey but read only
 * through toString, which formats it as [key=...|tag=...].
 */
package zte.com.cn.driver.mode.utils;

public class PoiInfo {
    private String key;
    private String tag;

    public void setKey(String key) {
        this.key = key;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override public String toString() {
        return
                "[key=" + key + '|' +
                "tag=" + tag +
                ']';
    }
}
