/*
 * Declares a package-private class with no fields or methods.
 */
package zte.com.cn.driver.mode.processer.music.state;

class MusicStatePlaceholder  {
}
