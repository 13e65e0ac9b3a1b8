/*
 * Base for a single network request. A subclass constructor passes its ActionInformation to this
 * constructor, which keeps it and copies its token. The subclass then fills the string map
 * returned by getInputActionParams with request parameters. getActionType names the request with
 * one of the TYPE_ constants. success and failure receive the same token, together with either the
 * result of type T or an error code and message.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

import java.util.HashMap;

/**
 * 网络请求回调
 */
public abstract class ActionCallback<T extends BaseObject> {

    
    /**
     * Request type codes run from 50 to 100 with no gaps or repeats. Each action in this package
     * returns one of them from getActionType, and AddAlarmAction picks between TYPE_ADD_ALARM and
     * TYPE_EDIT_ALARM.
     */
    public static final int TYPE_USER_LOGIN = 50;//用户登录
    public static final int TYPE_USER_REGSTER = 51;//用户注册
    public static final int TYPE_USER_CREATE_MUSICLIST = 52;//创建音乐列表
    public static final int TYPE_USER_DELETE_MUSICLIST = 53;//删除音乐列表
    public static final int TYPE_USER_MUSIC_TO_MUSICLIST = 54;//音乐列表内添加音乐
    public static final int TYPE_USER_MODIFY_MUSICLIST = 55;//修改音乐列表
    public static final int TYPE_USER_MODIFY_USER = 56;//修改用户信息
    public static final int TYPE_USER_FIND_PASSWORD = 57;//找回密码
    public static final int TYPE_USER_MODIFY_PASSWORD = 58;//修改密码
    public static final int TYPE_USER_MUSIC_TO_RED = 59;//收藏音乐、喜欢音乐、红心音乐
    public static final int TYPE_KEY_BIND = 60;//按键绑定
    public static final int TYPE_KEY_MULTI_BIND = 61;//按键多重绑定
    public static final int TYPE_DEVICE_BIND = 62;//bind a new device
    public static final int TYPE_DEVICE_DEBIND = 63;//delete a device
    public static final int TYPE_DEVICE_RENAME = 64;//rename device name
    public static final int TYPE_KEY_CLEAR = 65;//删除触摸绑定
    public static final int TYPE_USER_UPDATE = 66;//用户更新
    public static final int TYPE_CHANGE_PASSWORD = 67;//修改登录密码
    public static final int TYPE_DEVICETAG_UPDATE = 68;//修改标签
    public static final int TYPE_TAGS_OPERATE = 69;//标签操作
    public static final int TYPE_ADD_MESSAGE = 70;//添加提醒消息
    public static final int TYPE_FRIEND_FOCUS = 71;//好友操作
    public static final int TYPE_FEEDBACK = 72;//意见反馈
    public static final int TYPE_SHARE = 73;//分享操作
    public static final int TYPE_UPLOAD_IAMGE_URL = 74;//图片上传操作
    public static final int TYPE_UPLOAD_IAMGE = 75;//图片上传操作
    public static final int TYPE_UPLOAD_VOICE = 76;//语音上传操作
    public static final int TYPE_ADD_ALARM = 77;//添加闹钟
    public static final int TYPE_OPEN_ALARM = 78;//闹钟开关
    public static final int TYPE_EDIT_ALARM = 79;//修改闹钟
    public static final int TYPE_DELETE_ALARM = 80;//删除闹钟
    public static final int TYPE_OPERATE_ALERT = 81;//提醒操作
    public static final int TYPE_MODIFY_SYSTEM_ALERT = 82;//修改系统提醒
    public static final int TYPE_UPLOAD_DEVICE_LOCATION = 83;//上传设备定位信息
    public static final int TYPE_USER_MUSIC_TO_CHANNELLIST = 84;//歌单内添加频道和声音(收藏和删除)
    public static final int TYPE_USER_CHANNEL_DELETE = 85;//删除频道
    public static final int TYPE_USER_CHANNEL_SORT = 86;//频道排序
    public static final int TYPE_USER_CHANNEL_INFO = 87;//频道信息
    public static final int TYPE_DELETE_LOVEALARM = 88;//删除闹钟数据
    public static final int TYPE_USER_NET_REGISTER = 89;//网络注册
    public static final int TYPE_COLLECT_SOUND = 90;//收藏声音
    public static final int TYPE_COLLECT_MUSICLIST = 91;//收藏音乐列表
    public static final int TYPE_COLLECT_ALBUM = 92;//收藏专辑
    public static final int TYPE_COLLECT_CLEAR = 93;//清空收藏
    public static final int TYPE_UPDATE_USER_DEVICE_INFOR = 94;//修改用户绑定的设备信息
    public static final int TYPE_MODIFY_ALARM = 95;//修改闹钟信息
    public static final int TYPE_AUTH_XIAMI = 96;//虾米授权
    public static final int TYPE_PHONE_REGISTER = 97;//手机注册
    public static final int TYPE_INIT_DEVICE_LOCATION = 98;//初始化设备的定位信息
    public static final int TYPE_REMOTE_DEVICE_OPEN = 99;//远程打开设备
    public static final int TYPE_DEVICE_CLOSE = 100;//关闭设备

    /**
     * 获取请求类型
     */
    public abstract int getActionType();


    /**
     * Receives the stored token and the result of type T. T is bounded by BaseObject, and
     * subclasses narrow it, for example to LoveAlert in AddAlarmAction.
     */
    public abstract void success(Object token, T object);

    /**
     * Receives the same token, plus an error code and message in place of a result.
     */
    public abstract void failure(Object token, int errorCode, String errorMsg);

    /**
     * Public and mutable. The constructor copies the reference once, so a later change to this
     * field or to mInformation.mToken is not seen by the other.
     */
    public Object mToken;

    /**
     * info must not be null: both lines dereference it, so a null info throws NullPointerException
     * before any subclass parameter is added.
     */
    public ActionCallback(ActionInformation info) {
        mToken = info.mToken;
        mInformation = info;
    }

    /**
     * Created by the field initializer, which runs inside this constructor before any subclass
     * constructor body. That order lets subclasses put into it right after super(info). Each
     * action has its own map, and HashMap also accepts the null values that some subclasses pass
     * through.
     */
    private HashMap<String, String> mHttpParams = new HashMap<String, String>();

    /**
     * Returns the live map rather than a copy, so subclass constructors add parameters by putting
     * into the returned object.
     */
    public HashMap<String, String> getInputActionParams() {
        return mHttpParams;
    }

    public ActionInformation mInformation;

    public ActionInformation getActionInformation() {
        return mInformation;
    }

    /**
     * Base for the per-request input holders. Each subclass adds public fields that its action's
     * constructor turns into parameters.
     */
    public static abstract class ActionInformation {
        public Object mToken;
    }


}
