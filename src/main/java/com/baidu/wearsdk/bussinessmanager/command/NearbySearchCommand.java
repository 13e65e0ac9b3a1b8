/*
 * Starts a nearby search: the keyword and radius are held from construction, and createTask turns
 * them into JSON through NearbySearchParams. The resulting Task goes to nearby_business with
 * function NEARBY_SEARCH.
 */
package com.baidu.wearsdk.bussinessmanager.command;

import com.baidu.wearsdk.bussinessmanager.BussinessManager;
import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.params.NearbySearchParams;

public class NearbySearchCommand implements Command {
    private String keyword;
    private int radius;
    private String func;
    private Callback callback;

    public NearbySearchCommand(String keyword, int radius, Callback callback) {
        this.keyword = keyword;
        this.radius = radius;
        func = "NEARBY_SEARCH";
        this.callback = callback;
    }

    public Task createTask() {
        // A fresh params object is built on each call, so each createTask returns an independent
        // Task.
        NearbySearchParams params = new NearbySearchParams(keyword, radius);
        Task task = new Task();
        task.mBussiness = "nearby_business";
        task.mFunc = func;
        task.mParams = params.toJsonString();
        task.mCallback = callback;
        return task;
    }

    @Override
    public void execute() {
        BussinessManager.getInstance().exec(createTask());
    }
}
