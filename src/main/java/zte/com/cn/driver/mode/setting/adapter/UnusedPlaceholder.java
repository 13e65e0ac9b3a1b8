/*
 * Package-private class with an empty constructor and no fields or methods.
 */
package zte.com.cn.driver.mode.setting.adapter;

class UnusedPlaceholder {
    UnusedPlaceholder() {
    }
}
