/*
 * Records whether playback is triggered by time or by sensor, and which device triggers it. The
 * enum's constant order gives the ordinals 0 and 1 that LoveAlert.isSame compares with its stored
 * integer.
 */
package com.daldatec.netcontrol.model;

public class InductionSource {

	/** 0或按时间工作，1按传感器工作 */
	public InductionAction mInductionAction;

	// 设备mac或"touch_phone"
	public String mInductionDevice;

	public enum InductionAction {
		TIME, INFRARED;

		/**
		 * Any value other than 1, for example 7, maps to TIME.
		 */
		public static InductionAction getAction(int action) {
			InductionAction inductionAction = null;
			switch (action) {
			case 0:
				inductionAction = TIME;
				break;
			case 1:
				inductionAction = INFRARED;
				break;
			default:
				inductionAction = TIME;
				break;
			}

			return inductionAction;
		}
	}
}
