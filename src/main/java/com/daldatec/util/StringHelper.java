/*
 * String utilities: comma joining and splitting, conversion of clock-style durations to seconds,
 * and MD5 hashing rendered as lowercase hex by toHex.
 */
package com.daldatec.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串帮助类
 */
public class StringHelper {
    public static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (null == list || list.size() <= 0) {
            return sb.toString();
        }
        // Prefixes every element with a comma and then drops the first character, so ["a","b"]
        // builds ",a,b" and returns "a,b". A null or empty list returns "".
        for (String s : list) {
            sb.append(",");
            sb.append(s);
        }
        return sb.substring(1);
    }

    public static List<String> split2(String delimiter) {
        List<String> res = new ArrayList<String>();
        if (!TextUtils.isEmpty(delimiter)) {
            // String.split drops trailing empty items, so "a,b," gives [a, b], while "a,,b" keeps
            // an empty middle entry. Each piece is trimmed.
            String[] strs = delimiter.split(",");
            if (strs != null) {
                for (int i = 0; i < strs.length; i++) {
                    res.add(strs[i].trim());
                }
            }
        }
        return res;
    }
    
    /**
     * 将 "时:分:秒" 或 "分:秒" 格式的时长转换为秒数
     */
    public static long parseDuration(String dateTime){
    	 // Input must be non-null. Anything after the last dot is cut, so "00:20:30.000" becomes
    	 // "00:20:30", which is 0*3600 + 20*60 + 30 = 1230.
    	 if (dateTime.lastIndexOf(".") != -1)// 去掉小数部分，如 00:20:30.000
             dateTime = dateTime.substring(0,
                     dateTime.lastIndexOf("."));
         String[] strs = dateTime.split(":");
         long afterTransDur = 0;
         if (strs.length == 3) {
             afterTransDur = Long.parseLong(strs[0]) * 3600
                     + Long.parseLong(strs[1]) * 60
                     + Long.parseLong(strs[2]);
         } else if (strs.length == 2) {
             // With two fields, the fields are minutes and seconds, so "3:15" gives 195. Any other
             // field count returns 0, and non-numeric fields throw NumberFormatException.
             afterTransDur = Long.parseLong(strs[0]) * 60
                     + Long.parseLong(strs[1]);
         }

     return afterTransDur;
    }
    /**
     * 计算md5摘要
     */
    public static String md5(String source) {
        try {
            // Hashes the bytes of source in the platform default charset. It returns null only
            // when MD5 is unavailable.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source.getBytes());
            return toHex(md5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(MessageDigest md5) {
        StringBuilder builder = new StringBuilder();
        for (byte b : md5.digest()) {
            // Each digest byte becomes two lowercase hex digits, and masking with 0xf strips sign
            // extension. For byte 0xAB (-85), -85 >> 4 & 0xf = 10 gives "a" and -85 & 0xf = 11
            // gives "b".
            builder.append(Integer.toHexString(b >> 4 & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }
}
