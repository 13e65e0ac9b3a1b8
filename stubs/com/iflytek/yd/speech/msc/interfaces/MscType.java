/*
 * Stand-in for the MSC session type (vendor enum, not in the tree).
 */
package com.iflytek.yd.speech.msc.interfaces;

public enum MscType { keyword, other, sms, url, contact, evaluate }
