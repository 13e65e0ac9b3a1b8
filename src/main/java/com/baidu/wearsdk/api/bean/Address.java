package com.baidu.wearsdk.api.bean;

/**
 * The current location as the map app returns it (read with Gson). No caller reads its fields.
 */
public class Address {
}
