package com.baidu.wearsdk.protocol.bean;

import java.util.ArrayList;

/**
 * The header of a Protocol (sent as JSON): the task's business, function, id and residency, the
 * map app's return code, and one Element per entity.
 */
public class Header {
    public String business;
    public String function;
    public String taskId;
    public boolean isResident;
    public int retCode;
    /**
     * Starts empty, so entities can be appended without a null check.
     */
    public ArrayList<Element> elements = new ArrayList<Element>();
}
