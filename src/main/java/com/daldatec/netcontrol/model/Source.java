/*
 * Integer constants that tag where an audio item comes from. Negative values mark local,
 * remote-local or unknown origins, and zero upward mark online services.
 */
package com.daldatec.netcontrol.model;

/**
 * Plain constant holder with no instances needed; new sources must take a value not already used
 * here.
 */
public class Source {

    /**
     * 本地
     */
    public static final int LOCAL = -1;

    /**
     * 远程本地
     */
    public static final int REMOTELOCAL = -2;

    /**
     * 未知来源
     */
    public static final int UNKNOW = -3;

    /**
     * 自有的在线服务
     */
    public static final int NETROGEN = 0;
    /**
     * 百度的在线服务
     */
    public static final int NETBAIDU = 1;
    /**
     * 蜻蜓的在线服务
     */
    public static final int NETQINGTING = 2;
    /**
     * 虾米的在线服务
     */
    public static final int NETXIAMI = 3;
    /**
     * 360的在线服务
     */
    public static final int NET360 = 4;

    /**
     * 多听的在线服务
     */
    public static final int NETDUOTING = 5;
}
