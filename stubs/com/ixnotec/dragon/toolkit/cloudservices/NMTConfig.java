/*
 * Stand-in for the toolkit's connection option base (vendor class, not in the tree).
 */
package com.ixnotec.dragon.toolkit.cloudservices;

public abstract class NMTConfig {
}
