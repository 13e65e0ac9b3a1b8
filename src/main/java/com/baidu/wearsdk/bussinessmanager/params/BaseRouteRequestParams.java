/*
 * Base for route requests, either by coordinates or by place names.
 */
package com.baidu.wearsdk.bussinessmanager.params;

import com.baidu.wearsdk.api.bean.RouteParamBean;
import com.baidu.wearsdk.protocol.GsonUtil;

public abstract class BaseRouteRequestParams implements BaseRequestParams {

    /**
     * Only the bean fields for the chosen mode are set. For example, the names constructor leaves
     * mStartX through mEndY at the bean's defaults.
     */
    private RouteParamBean mBean = new RouteParamBean();
    private String mFunc;

    public BaseRouteRequestParams(double startX, double startY, double endX, double endY) {
        mBean.mStartX = startX;
        mBean.mStartY = startY;
        mBean.mEndX = endX;
        mBean.mEndY = endY;
        // This function name is what RouteCommand sends through getFunc, so it must match the
        // constructor's mode.
        mFunc = "ROUTE_BY_POINT_FUNC";
    }

    public BaseRouteRequestParams(String startName, String endName) {
        mBean.mStartName = startName;
        mBean.mEndName = endName;
        mFunc = "ROUTE_BY_KEYWORDS_FUNC";
    }

    @Override
    public String toJsonString() {
        return GsonUtil.toJson(mBean);
    }

    public abstract String getBusiness();

    public String getFunc() {
        return mFunc;
    }
}
