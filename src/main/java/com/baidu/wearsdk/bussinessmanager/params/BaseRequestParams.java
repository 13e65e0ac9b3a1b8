/*
 * Contract for request parameters: JSON serialization plus a RequestType tag.
 */
package com.baidu.wearsdk.bussinessmanager.params;

public interface BaseRequestParams {
    String toJsonString();

    RequestType getRequestType();
}
