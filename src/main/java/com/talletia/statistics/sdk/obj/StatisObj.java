package com.talletia.statistics.sdk.obj;

/**
 * A record queued by InfoRouter for its writer thread (page view, event or launch).
 */
public abstract class StatisObj {
}
