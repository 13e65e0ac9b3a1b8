/*
 * Stand-in for the toolkit's request parameter base (vendor class, not in the tree): a named value for
 * a cloud request, which no server here reads.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

public abstract class Param {
    protected Param(String name) {
    }
}
