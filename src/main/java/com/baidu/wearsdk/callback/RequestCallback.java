/*
 * Reports a request's outcome: name, URL and payload on success, or an int reason on failure.
 */
package com.baidu.wearsdk.callback;

public interface RequestCallback {

    void onRequestSuccuss(String requestName ,String responseUrl, Object responseData);

    void onRequestFail(int reason);
}
