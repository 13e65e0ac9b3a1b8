/*
 * Four integer counters that Channel.clone copies separately. With only primitive and string
 * fields, the shallow super.clone already gives the copy its own values.
 */
package com.daldatec.netcontrol.model;

public class Count extends BaseObject implements Cloneable {
	public int mLoveCount;
	public int mCommentCount;
	public int mHearCount;
	public int mShareCount;

	@Override
	public Count clone() {
		Count o = null;
		try {
			o = (Count) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			o = null;
		}
		return o;
	}
	
	@Override
	public String toString() {
		return "Count [mLoveCount=" + mLoveCount
				+ ", mCommentCount=" + mCommentCount
				+ ", mHearCount=" + mHearCount
				+ ", mShareCount=" + mShareCount
				+ "]";
	}
}
