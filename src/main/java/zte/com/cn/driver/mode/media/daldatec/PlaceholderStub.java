/*
 * Empty package-private class with no fields or methods.
 */
package zte.com.cn.driver.mode.media.daldatec;

class PlaceholderStub {}
