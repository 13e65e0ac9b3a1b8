/*
 * Requests suggestions for a keyword: createTask wraps the keyword in SugListRequestParams and
 * sends it to poi_business with function SEARCH_SUG_LIST.
 */
package com.baidu.wearsdk.bussinessmanager.command;

import com.baidu.wearsdk.bussinessmanager.BussinessManager;
import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.params.SugListRequestParams;

public class SugListCommand implements Command {
    private String keyword;
    /**
     * func and callback are public and are read only inside createTask, so reassigning them before
     * execute changes the request and the receiver.
     */
    public String func;
    public Callback callback;

    public SugListCommand(String keyword, Callback callback) {
        this.keyword = keyword;
        func = "SEARCH_SUG_LIST";
        this.callback = callback;
    }

    @Override
    public void execute() {
        BussinessManager.getInstance().exec(createTask());
    }

    public Task createTask() {
        SugListRequestParams params = new SugListRequestParams(keyword);
        Task task = new Task();
        task.mBussiness = "poi_business";
        task.mFunc = func;
        task.mParams = params.toJsonString();
        task.mCallback = callback;
        return task;
    }

}
