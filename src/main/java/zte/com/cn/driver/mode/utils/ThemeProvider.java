/*
 * Chooses the theme for the current time of day: the day singleton when DMApplication reports
 * daytime, otherwise NightTheme's instance.
 */
package zte.com.cn.driver.mode.utils;

import zte.com.cn.driver.mode.service.DMApplication;

public final class ThemeProvider {
    public static ThemeResources getTheme() {
        ThemeResources resources = DayThemeResources.getInstance();
        if (!DMApplication.isDaytime()) {
            resources = NightTheme.getInstance();
        }
        return resources;
    }

}
