/*
 * Serializable holder for a list of AsrDynamicSlot entries, reachable both as a public field and
 * through a getter and setter. The list stays null until something sets it.
 */
package com.talletia.halo.aidl;

import java.io.Serializable;
import java.util.ArrayList;

public class AsrDynamicData implements Serializable {

    private static final long serialVersionUID = 2L;
    public ArrayList<AsrDynamicSlot> asrDynamicSlotsList;

    public AsrDynamicData() {
    }


    public ArrayList<AsrDynamicSlot> getAsrDynamicSlotsList() {
        return this.asrDynamicSlotsList;
    }

    public void setAsrDynamicSlotsList(ArrayList<AsrDynamicSlot> asrDynamicSlotsList) {
        this.asrDynamicSlotsList = asrDynamicSlotsList;
    }
}
