/*
 * Stand-in for the speech stack's SIM operator type (vendor enum, not in the tree).
 */
package com.iflytek.yd.system;

public enum SimType {
	Unknown, Null, China_Mobile, China_Unicom, China_Telecom
}
