/*
 * Route requests for bus, car and walking trips, addressed either by start and end names or by
 * start and end coordinates. Each of the six request methods stores the listener, builds the
 * matching params object, wraps it with this object in a RouteCommand and runs it. onSuccess later
 * reports the outcome to the stored listener. Because the listener field is overwritten on each
 * call, overlapping requests all report to the last listener given.
 */
package com.baidu.wearsdk.bussinessmanager.callback;

import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Result;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.command.Command;
import com.baidu.wearsdk.bussinessmanager.command.RouteCommand;
import com.baidu.wearsdk.bussinessmanager.params.BusRouteRequestParams;
import com.baidu.wearsdk.bussinessmanager.params.CarRouteRequestParams;
import com.baidu.wearsdk.bussinessmanager.params.WalkRouteRequestParams;
import com.baidu.wearsdk.callback.RequestCallback;

/**
 * 请求路线的回调
 */
public class RouteCallback implements Callback {

    /**
     * 回调
     */
	private RequestCallback listener = null;
	
    /**
     * 执行命令
     * 
     * @param command
     */
    public void runCommand(Command command) {
        // Executes the command on the calling thread.
        command.execute();
    }
    
    /**
     * 获取公交路线
     * 
     * @param startName 起点名称
     * @param endName 终点名称
     * @param listener 
     */
    public void requestBusRoute(String startName, String endName,
            RequestCallback listener) {
        // Set before execute so that a callback delivered during execute still finds the listener.
        this.listener = listener;

        // Name-based variant: only the two place names go into the params.
        BusRouteRequestParams busRouteRequestParams = new BusRouteRequestParams(startName, endName);
        
        RouteCommand routeCommand = new RouteCommand(busRouteRequestParams, this);
        runCommand(routeCommand);
    }
    
    /**
     * 获取公交路线(用坐标方式)
     * 
     * @param startX 起点名称X坐标
     * @param startY 起点名称Y坐标
     * @param endX 终点名称X坐标
     * @param endY 终点名称Y坐标
     * @param listener 
     */
    public void requestBusRouteByCoords(double startX,double startY,double endX ,double endY,
            RequestCallback listener) {
        this.listener = listener;

        // Coordinate variant: the four doubles go into the params in start X, start Y, end X, end
        // Y order.
        BusRouteRequestParams requestParamsBean = new BusRouteRequestParams(startX, startY, endX, endY);
        
        RouteCommand routeCommand = new RouteCommand(requestParamsBean, this);
        runCommand(routeCommand);
    }
    
    /**
     * 获取驾车路线
     * 
     * @param startName 起点名称
     * @param endName 终点名称
     * @param listener 
     */
    public void requestCarRoute(String startName, String endName,
            RequestCallback listener) {
        this.listener = listener;
        // Car route by names; same flow as the bus variant with car params.
        CarRouteRequestParams carRouteRequestParams = new CarRouteRequestParams(startName, endName);
        
        RouteCommand routeCommand = new RouteCommand(carRouteRequestParams, this);
        runCommand(routeCommand);
    }
    
    /**
     * 获取驾车路线(坐标方式)
     * 
     * @param startX 起点名称X坐标
     * @param startY 起点名称Y坐标
     * @param endX 终点名称X坐标
     * @param endY 终点名称Y坐标
     * @param listener 
     */
    public void requestCarRouteByCoords(double startX,double startY,double endX ,double endY,
            RequestCallback listener) {
        this.listener = listener;

        // Car route by coordinates, with the same argument order as the bus coordinate variant.
        CarRouteRequestParams carRouteRequestParams = new CarRouteRequestParams(startX, startY, endX, endY);
        
        RouteCommand routeCommand = new RouteCommand(carRouteRequestParams, this);
        runCommand(routeCommand);
    }
    
    /**
     * 获取步行路线
     * 
     * @param startName 起点名称
     * @param endName 终点名称
     * @param listener 
     */
    public void requestWalkRoute(String startName, String endName,
            RequestCallback listener) {
        this.listener = listener;
        
        // Walking route by names, built like the bus and car name variants.
        WalkRouteRequestParams walkRouteRequestParams = new WalkRouteRequestParams(startName, endName);
        
        RouteCommand routeCommand = new RouteCommand(walkRouteRequestParams, this);
        runCommand(routeCommand);
    }

    /**
     * 获取步行路线(坐标)
     * 
     * @param startX 起点名称X坐标
     * @param startY 起点名称Y坐标
     * @param endX 终点名称X坐标
     * @param endY 终点名称Y坐标
     * @param listener 
     */
    public void requestWalkRouteByCoords(double startX,double startY,double endX,double endY,
            RequestCallback listener) {
        this.listener = listener;
        
        // Walking route by coordinates; argument order matches the other coordinate variants.
        WalkRouteRequestParams walkRouteRequestParams = new WalkRouteRequestParams(startX, startY, endX, endY);
        
        RouteCommand routeCommand = new RouteCommand(walkRouteRequestParams, this);
        runCommand(routeCommand);
    }
    
    @Override
    public void onSuccess(Task task) {
        // Reports nothing when no listener has been set; task must be non-null here.
        if(listener != null){
            if (task.mResult.mStatus == Result.STATUS_SUCC) {
                // On success the whole Result object is forwarded, not just its value, so the
                // listener can read mType and mValue itself.
                listener.onRequestSuccuss(task.mBussiness, task.mFunc,
                        task.mResult);
            }else{
                // Any status other than STATUS_SUCC, including STATUS_AUTH_FAIL, goes to
                // onRequestFail unchanged.
                listener.onRequestFail(task.mResult.mStatus);
            }
        }
    }

}
