/*
 * Stand-in for the VoCon wake-up phrase check result (vendor class, not in the tree): the measure the
 * engine gives each checked phrase.
 */
package com.ixnotec.dragon.toolkit.vocon;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WakeupCheckResult {
    private final Map<String, Integer> measures = new LinkedHashMap<String, Integer>();

    void add(String phrase, int measure) {
        measures.put(phrase, measure);
    }
}
