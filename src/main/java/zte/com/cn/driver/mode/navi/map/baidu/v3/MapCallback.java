/*
 * Receives map replies by request id, and the map's init notice.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

public interface MapCallback {
    void onResponse(String id, String jsonData);

    void onInit();
}
