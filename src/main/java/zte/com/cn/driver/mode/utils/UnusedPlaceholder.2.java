package zte.com.cn.driver.mode.utils;

/**
 * Has no members.
 */
class UnusedPlaceholder {
}
