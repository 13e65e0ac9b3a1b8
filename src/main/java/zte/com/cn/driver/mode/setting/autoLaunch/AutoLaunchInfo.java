package zte.com.cn.driver.mode.setting.autoLaunch;

/**
 * One row of the auto launch lists: a Bluetooth device (name, address, major device class) and the
 * time in seconds it was last added or connected. Rows without an address are headings and tips.
 */
public class AutoLaunchInfo {
	public String name;
	public String address;
	public int type;
	public long time;

	public AutoLaunchInfo(String name, String address, int type, long time) {
		this.name = name;
		this.address = address;
		this.type = type;
		this.time = time;
	}

	/**
	 * Copies all four fields into a new row; editing the copy's fields leaves the source row
	 * unchanged.
	 */
	public AutoLaunchInfo(AutoLaunchInfo info) {
		this(info.name, info.address, info.type, info.time);
	}

	@Override
	public String toString() {
		return "AutoLaunchInfo[name=" + name + ",address=" + address + ",type=" + type + ",time=" + time + "]";
	}
}
