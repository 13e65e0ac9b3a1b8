/*
 * Holds the SDK's shared settings: the database keys, the upload defaults, the per-table row caps
 * and the tags that label each kind of uploaded record. The mutable statics (URL, session time,
 * capacity) are read directly by other classes, so changing them at runtime changes behaviour
 * everywhere.
 */
package com.talletia.statistics.sdk.comm;

/**
 * SDK中的常量定义
 */

public final class ConstantDefine {

    public final static String APPID = "appid";

    // 默认上传地址
    public static String defualtUrl = "http://stat.collector.example/dcsbap/";

    // 会话时间，30秒
    public static int sessionTime = 30000;
    
    // 当数据库record数量超过此数值时，不能进行insert条目到数据库
    public static int recordCapacity = 10000;

    // HTTP response OK.
    public final static int HTTP_OK = 200;

    // 各类数据的发送标记
    public final static String PV_SEND_FLAG = "pv";
    public final static String LAUNCH_SEND_FLAG = "la";
    public final static String EVENT_SEND_FLAG = "ev";
    public final static String EXCEPTION_SEND_FLAG = "ex";


    /**
     * Each constant carries the lowercase tag returned by getTypeValue; the DAOs hand one of these
     * to each payload they build.
     */
    public enum RecordType {
        DEVICE ("device"),
        PAGEVIEW ("pv"),
        LAUNCH ("launch"),
        EVENT ("event"),
        EXCEPTION ("exception");
        private final String mTypeValue;
        RecordType(String type) {
            mTypeValue = type;
        }
        public String getTypeValue() {
            return mTypeValue;
        }
    }
}
