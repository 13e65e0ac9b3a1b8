/*
 * Holds a playback status code, a label, a list of items, a selected index and an enabled flag;
 * the list has no accessor and is reached only through its protected field.
 */
package zte.com.cn.driver.mode.service;

import java.util.ArrayList;
import java.util.List;

public class PlaybackState {

    protected int status;
    protected String label;
    protected List<String> items;
    protected int selectedIndex;
    private boolean enabled;

    public PlaybackState() {
        status = 0;
        label = "";
        items = new ArrayList<String>();
        // -1 lies outside any list index, so no item counts as selected until setSelectedIndex is
        // called.
        selectedIndex = -1;
        enabled = false;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }
    public void setSelectedIndex(int index)
    {
        // Any value is stored as given, with no check against the size of items.
        selectedIndex = index;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}
