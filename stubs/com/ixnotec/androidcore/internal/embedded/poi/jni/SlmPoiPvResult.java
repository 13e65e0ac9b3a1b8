/*
 * Stand-in for the POI-name validation result (vendor class, not in the tree): the corrected text.
 */
package com.ixnotec.androidcore.internal.embedded.poi.jni;

public class SlmPoiPvResult {
    public String output;
}
