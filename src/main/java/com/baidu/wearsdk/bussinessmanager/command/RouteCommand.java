/*
 * Sends a route request whose target is decided entirely by the params object. The subclass of
 * params picks the business, for example busline_business, carline_business or footline_business.
 */
package com.baidu.wearsdk.bussinessmanager.command;

import com.baidu.wearsdk.bussinessmanager.BussinessManager;
import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.params.BaseRouteRequestParams;

public class RouteCommand implements Command {

    private BaseRouteRequestParams params;
    private Callback callback;

    public RouteCommand(BaseRouteRequestParams params, Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void execute() {
        BussinessManager.getInstance().exec(createTask());
    }

    public Task createTask() {
        Task task = new Task();
        task.mBussiness = params.getBusiness();
        // The function name depends on which params constructor was used: coordinates give
        // ROUTE_BY_POINT_FUNC and names give ROUTE_BY_KEYWORDS_FUNC.
        task.mFunc = params.getFunc();
        task.mParams = params.toJsonString();
        task.mCallback = callback;
        return task;
    }

}
