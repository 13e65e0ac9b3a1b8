/*
 * Collects suggestion strings in insertion order, duplicates kept, in a list made at construction;
 * getItems returns that live list, not a copy.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;

public class SearchSuggestion extends BaseObject
{
    public ArrayList<String> mItems = null;
    
    public SearchSuggestion()
    {
        mItems = new ArrayList<String>();
    }
    
    public void addItem(String item)
    {
        mItems.add(item);
    }

    public ArrayList<String> getItems() {
        return mItems;
    }
    
}
