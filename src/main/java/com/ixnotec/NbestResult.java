/*
 * Collects an id, a confidence and an ordered list of NbestItem slots. The setters ignore
 * non-positive values, so id stays -1 and confidence stays 0 until a positive value arrives.
 */
package com.ixnotec;

import java.util.ArrayList;
import java.util.List;

public class NbestResult {

	private int resultId;
	private final List<NbestItem> slotsList;
	private int confidence;
    public NbestResult() {
        slotsList = new ArrayList<NbestItem>();
        resultId = -1;
        confidence = 0;
    }
    
    public void setId(int id) {
        if (id > 0)
        {
            resultId = id;
        }
    }
    public void setConfidence(int conf) {
        if (conf > 0)
        {
            confidence = conf;
        }
    }
    
    public void addSlot(NbestItem slot) {
        // Items with a null or empty slot string are silently dropped.
        if (slot != null && slot.itemSlot != null && !slot.itemSlot.isEmpty())
        {
            slotsList.add(slot);
        }
    }
    
    /**
     * Truncates the list to its first n items. An n at or above the size leaves the list as it is,
     * and an n of 0 or below empties it.
     */
    public void removeSlot(int n) {
        if (n < slotsList.size())
        {
            List<NbestItem> temp = new ArrayList<NbestItem>();
            for(int i=0;i<n;i++) {
                temp.add(slotsList.get(i));
            }
            slotsList.clear();
            if (!temp.isEmpty()){
                slotsList.addAll(temp);
            }
        }
         
    }
    
    public int getConf() {
        return confidence;
    }
    
    public int getId() {
        return resultId;
    }
    
    /**
     * Returns the live list, so changes made by a caller alter this result.
     */
    public List<NbestItem> getSlots() {
        return slotsList;
    }
}
