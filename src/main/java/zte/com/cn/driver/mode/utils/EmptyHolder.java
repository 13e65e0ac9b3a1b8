/*
 * Declares a package-private class with no members or behavior.
 */
package zte.com.cn.driver.mode.utils;

class EmptyHolder {
}
