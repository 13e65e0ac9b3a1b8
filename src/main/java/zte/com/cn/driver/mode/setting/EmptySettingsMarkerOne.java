/*
 * Empty package-private class with no fields or methods.
 */
package zte.com.cn.driver.mode.setting;

class EmptySettingsMarkerOne {
}
