package com.talletia.statistics.sdk.module.metric;

import com.talletia.statistics.sdk.comm.ConstantDefine;

/**
 * The device record: the common payload fields plus the device columns that DeviceDao sets.
 */
public class DeviceInfoPayload extends Payload {
	/**
	 * The record type goes to Payload unchanged; this class adds nothing.
	 */
	public DeviceInfoPayload(ConstantDefine.RecordType key) {
		super(key);
	}
}
