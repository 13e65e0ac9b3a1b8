package com.baidu.wearsdk.protocol.bean;

/**
 * Describes one entity carried by a Protocol: its name, type and size.
 */
public class Element {
    /**
     * Unset type and size stay 0 in the JSON.
     */
    public String name;
    public int type;
    public int size;
}
