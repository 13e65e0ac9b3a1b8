package com.baidu.wearsdk.api.bean;

/**
 * The address of a point as the map app returns it (read with Gson). No caller reads its fields.
 */
public class ReverseGeoAddress {
}
