/*
 * Plain holder for one warning entry from the server reply. All five fields start null, and only
 * description and title have getters, which extractWarning reads.
 */
package zte.com.cn.driver.mode.weather.moji;

public class WarningInfo {
	private String dateRelease = null;
	private String description = null;
	private String title = null;
	private String name = null;
	private String level = null;

	public void setDateRelease(String dateRelease) {
		this.dateRelease = dateRelease;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
