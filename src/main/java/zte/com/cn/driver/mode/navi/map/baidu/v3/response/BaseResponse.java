package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

/**
 * Common part of every MECP reply read by Gson: a result code (0 means success) and its message.
 */
public class BaseResponse {
    /**
     * Gson fills these from the JSON keys of the same names. An absent key leaves 0 and null.
     */
    private int responseCode;
    private String responseMsg;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
