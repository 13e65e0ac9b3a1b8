/*
 * Plain data holder for a route request: start and end names plus X and Y coordinates, all public
 * fields that callers set directly.
 */
package com.baidu.wearsdk.api.bean;

public class RouteParamBean {
    /**
     *  起点名称
     */
    public String mStartName;
    /**
     * 终点名称
     */
    public String mEndName ;
    /**
     * 起点X坐标
     */
    public double mStartX;
    
    /**
     * 起点Y坐标
     */
    public double mStartY;
    
    /**
     * 终点X坐标
     */
    public double mEndX;
    
    /**
     * 终点Y坐标
     */
    public double mEndY;
    
    /**
     * Names start empty and every coordinate starts at -1.
     */
    public RouteParamBean(){
        mStartName = "";
        mEndName = "";
        mStartX = -1;
        mStartY = -1;
        mEndX = -1;
        mEndY = -1;
    }
}
