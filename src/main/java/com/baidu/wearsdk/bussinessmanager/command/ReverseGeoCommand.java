/*
 * Turns a point into an address-style lookup: the two coordinates given to the constructor are
 * copied into a ReverseGEOParam, serialized, and sent to location_business with function
 * REVERSE_GEO_FUNC.
 */
package com.baidu.wearsdk.bussinessmanager.command;

import com.baidu.wearsdk.bussinessmanager.BussinessManager;
import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.params.ReverseGEOParam;

public class ReverseGeoCommand implements Command {

    private double pointX;
    private double pointY;
    private Callback callback;

    public ReverseGeoCommand(double x, double y, Callback callback) {
        this.pointX = x;
        this.pointY = y;
        this.callback = callback;
    }

    @Override
    public void execute() {
        BussinessManager.getInstance().exec(createTask());
    }

    public Task createTask() {
        ReverseGEOParam param = new ReverseGEOParam();
        // x and y are passed through in the order given to the constructor and are not checked or
        // converted here.
        param.setX(pointX);
        param.setY(pointY);
        Task task = new Task();
        task.mBussiness = "location_business";
        task.mFunc = "REVERSE_GEO_FUNC";
        task.mParams = param.toJsonString();
        task.mCallback = callback;
        return task;
    }
}
