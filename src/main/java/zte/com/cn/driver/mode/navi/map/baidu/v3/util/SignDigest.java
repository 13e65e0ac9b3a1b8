package zte.com.cn.driver.mode.navi.map.baidu.v3.util;

import zte.com.cn.driver.mode.poi.Md5Utils;

/**
 * Signature of a MECP request (the "mecp" parameter): the MD5 hex digest of app id, secret and
 * timestamp.
 */
final class SignDigest {

    private SignDigest() {
    }

    /**
     * The result is the lower-case hex of the UTF-8 bytes of text, always 32 characters long.
     */
    static String digest(String text) {
        return Md5Utils.getStringMd5(text);
    }
}
