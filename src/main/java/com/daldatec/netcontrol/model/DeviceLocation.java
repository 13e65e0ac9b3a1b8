/*
 * Holds a device's administrative location and its coordinates as strings, each defaulting to
 * empty rather than null. Equality and hashing use province, city and district only, so two
 * locations that differ only in lat or lng count as equal.
 */
package com.daldatec.netcontrol.model;

import android.text.TextUtils;

public class DeviceLocation {
	public String province = "";// 省
	public String city = "";
	public String district = "";// 区
	public String lat = "";
	public String lng = "";

	@Override
	public int hashCode() {
		return province.hashCode() + city.hashCode() + district.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
			// Since "".contains is true for any string, an empty province with a non-empty city
			// prints "city-district", and two empty names print nothing.
			if (!TextUtils.isEmpty(city) && city.contains(province)) {
				b.append(city).append("-").append(district);
			} else {
				b.append(province).append("-").append(city).append("-")
						.append(district);
			}
		}
		return b.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		DeviceLocation that = (DeviceLocation) o;

		if (!province.equals(that.province))
			return false;
		if (!city.equals(that.city))
			return false;
		if (!district.equals(that.district))
			return false;

		return true;
	}
}
