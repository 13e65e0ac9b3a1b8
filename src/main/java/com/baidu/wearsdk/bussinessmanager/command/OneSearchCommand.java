/*
 * Runs a paged keyword search. The public fields are read only when createTask runs, so changing
 * keyword, pageNum, func or callback before execute changes what is sent. pageSize is private and
 * stays fixed after construction.
 */
package com.baidu.wearsdk.bussinessmanager.command;

import com.baidu.wearsdk.bussinessmanager.BussinessManager;
import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.params.SearchRequestParams;

/**
 * 单词搜索的Command
 *
 */
public class OneSearchCommand implements Command {
    public String keyword;
    public int pageNum;
    private int pageSize;
    public String func;
    public Callback callback;

    public OneSearchCommand(String keyword, int pageNum, int pageSize, Callback callback) {
        this.keyword = keyword;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        func = "ONE_SEARCH";
        this.callback = callback;
    }

    public Task createTask() {
        SearchRequestParams params = new SearchRequestParams(keyword, pageNum, pageSize);
        Task task = new Task();
        // This uses the same business name as NearbySearchCommand, so only the function name
        // ONE_SEARCH tells the two requests apart.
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
