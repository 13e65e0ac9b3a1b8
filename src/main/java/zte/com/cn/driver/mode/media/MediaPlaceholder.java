/*
 * Declares an empty package-private class with no fields or behavior.
 */
package zte.com.cn.driver.mode.media;

class MediaPlaceholder {
}
