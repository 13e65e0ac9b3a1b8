/*
 * Defines the single-method contract that every request command in this package implements.
 */
package com.baidu.wearsdk.bussinessmanager.command;

/**
 * 对外接口中的所有功能接口(如搜索、路线规划等),
 * 采取Command pattern,每一项功能对应于一个Command。
 *
 */
public interface Command {
    void execute();
}
