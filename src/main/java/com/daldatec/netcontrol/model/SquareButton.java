/*
 * One button shown on the audio square, with its tag, id, label, background image and link.
 */
package com.daldatec.netcontrol.model;

/**
 * 音乐广场的按钮
 */
public class SquareButton extends BaseObject {
    /** 按钮的Tag */
    public String mTag;
    /** 按钮的Id */
    public String mId;
    /** 按钮显示的名字 */
    public String mName;
    // 按钮显示的背景图片
    public String mBtimage;
    // 按钮的跳转链接
    public String mBturl;

    /**
     * The image and link fields are not printed.
     */
    @Override
    public String toString() {
        return " SquareButton [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription + ", mId=" + mId
                + ", mName=" + mName + ", mTag=" + mTag + "]";
    }
}
