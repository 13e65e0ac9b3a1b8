/*
 * Holds one city entry parsed from the bundled city list: numeric code, name and area. Only the
 * code and the name are read back.
 */
package zte.com.cn.driver.mode.weather.moji;

public class CityInfo {
	private int cityCode;
	private String cityName;
	private String area;

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
