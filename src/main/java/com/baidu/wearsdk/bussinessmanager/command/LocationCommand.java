/*
 * Asks for the current location: execute builds a Task on the location business with function
 * START_LOC_FUNC and passes it to the shared BussinessManager instance, which receives the
 * caller's callback inside the Task.
 */
package com.baidu.wearsdk.bussinessmanager.command;

import com.baidu.wearsdk.bussinessmanager.BussinessManager;
import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.params.LocRequestParams;

public class LocationCommand implements Command {

    private Callback callback;

    public LocationCommand(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        BussinessManager.getInstance().exec(createTask());
    }

    public Task createTask() {
        Task task = new Task();
        task.mBussiness = "location_business";
        task.mFunc = "START_LOC_FUNC";
        // LocRequestParams serializes to an empty JSON object, so this request carries no options.
        task.mParams = new LocRequestParams().toJsonString();
        task.mCallback = callback;
        return task;
    }
}
