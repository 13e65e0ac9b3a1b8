/*
 * Stand-in for the MSC upload data type (vendor enum, not in the tree).
 */
package com.iflytek.yd.speech.msc.interfaces;

public enum MscUploadType { contact, userword }
