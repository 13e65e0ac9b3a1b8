/*
 * Stand-in for the MSC result status (vendor enum, not in the tree).
 */
package com.iflytek.yd.speech.msc.interfaces;

public enum MscResultStatus { noResult, hasResult, resultOver, error }
