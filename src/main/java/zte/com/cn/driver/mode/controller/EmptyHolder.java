/*
 * Declares an empty package-private class with no members.
 */
package zte.com.cn.driver.mode.controller;

class EmptyHolder {
}
