/*
 * Filters a recognition result by removing n-best entries that repeat an earlier entry, then
 * rebuilds the result with the original confidence, timestamps, wakeup status and logging.
 * isDuplicate decides repeats by comparing constraint names and word lists.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.elvis.ElvisNbestList.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a basic result filter.
 */
public class DefaultResultFilter implements ElvisResultFilter {

    /**
     * @hide
     */
    @Override
    public ElvisResult applyFilter(ElvisResult original) {
        // Stays null when the original has no choices, so callers get null rather than an empty
        // result.
        ElvisResult result = null;
        
        
        if (original.getChoiceCount() > 0) {
            //Drop every entry that duplicates an earlier one.
            ElvisNbestList dupeFilteredChoices = original.getChoiceList();
            ArrayList<Entry> entries = new ArrayList<Entry>(dupeFilteredChoices.size());
            // The first entry is always kept; each later entry is checked against every kept
            // entry, so the scan is quadratic and keeps the earliest of any repeated group.
            entries.add(dupeFilteredChoices.get(0));
            for (int i = 1; i < dupeFilteredChoices.size(); i++) {
                Entry target = dupeFilteredChoices.get(i);
                for (int j=0; j<entries.size(); j++) {
                    if (isDuplicate(entries.get(j), target)) {
                        target = null;
                        break;
                    }
                }
                if (target != null) entries.add(target);
            }
            dupeFilteredChoices = new ElvisNbestList(entries);
            //Construct a new result from the filtered choices
            result = dupeFilteredChoices.size() > 0 ? new ElvisResult(
                    dupeFilteredChoices, 
                    original.getGateConfidence(), 
                    original.getWakeupStartTimestamp(), original.getWakeupEndTimestamp(), 
                    original.getWakeupCommandStartTimestamp(), original.getWakeupCommandEndTimestamp(),
                    original.getWakeupStatus(),
                    original.getMiscLogging()) : null;
        }
        
        return result;
    }
    
    private static boolean isDuplicate(Entry e1, Entry e2) {
        final String c1 = e1.getConstraint();
        final String c2 = e2.getConstraint();
        // True only when both constraints are null or both are equal strings; for example "a"
        // against null gives false.
        boolean result = !((c1 != null && c2 == null) || (c1 == null && c2 != null) || (c1 != null && c2 != null && !c2.equals(c1)));
        if (result) {
        
            List<Entry.Word> first = e1.getWords();
            List<Entry.Word> second = e2.getWords();
            
            final int firstSize  = first.size();
            // Entries with the same constraint and two empty word lists count as duplicates, since
            // the loop never runs and result stays true.
            if (firstSize != second.size()) {
                result = false;
            }
            else { 
                for (int i = 0; i < firstSize; i++) {
                    result = first.get(i).equals(second.get(i));
                    if (!result) {
                        break;
                    }
                }
            }
        }
        
        return result;
    }
}
