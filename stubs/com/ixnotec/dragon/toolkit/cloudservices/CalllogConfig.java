/*
 * Stand-in for the toolkit's call-log option (vendor class, not in the tree); no server here reads it.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

public class CalllogConfig extends NMTConfig {
    public CalllogConfig(boolean enabled) {
    }
}
