/*
 * Mutable holder pairing a guide address item with a mode number; setters store values as given,
 * with no checks.
 */
package zte.com.cn.driver.mode.navi;

import zte.com.cn.driver.mode.navi.poi.AddressItem;

public class NaviSessionState {
    private AddressItem guide;
    private int mode;

    public AddressItem getGuide() {
        return this.guide;
    }

    public void setGuide(AddressItem guide) {
        this.guide = guide;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
