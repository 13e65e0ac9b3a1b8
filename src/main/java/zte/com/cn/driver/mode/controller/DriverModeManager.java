/*
 * Holds call-related state flags and hands hang-up, answer and dial requests to a CallHelper
 * created in init. answerCall sets the active flag, and deactivate and reset clear it. setCalling
 * also sets muted to the same value. The flags are plain fields read and written with no locking.
 */
package zte.com.cn.driver.mode.controller;

import android.content.Context;

import zte.com.cn.driver.mode.utils.CallHelper;

/**
 * 电话相关控制类
 */
public final class DriverModeManager {

    private static DriverModeManager instance = null;

    private Context context;

    private CallHelper helper;

    /**
     * The lock is taken on every call, not only the first, so creation happens only once.
     */
    public static DriverModeManager getInstance() {
            synchronized (DriverModeManager.class) {
                if (instance == null) {
                    instance = new DriverModeManager();
                }
            }
        return instance;
    }

    private DriverModeManager() {
    }

    /**
     * Must run before hangUp, answerCall or makeCall, because they use the helper created here.
     */
    public void init(Context context) {
        this.context = context;
        helper = new CallHelper(context);
    }

    public void hangUp(){
        helper.hangUp(context);
    }

    public void answerCall(){
        helper.answerCall(context);
        // active is set only after the helper returns, so it stays false if answerCall throws.
        active = true;
    }

    public void makeCall(String number,int slotId){
        helper.makeCall(number, slotId);
    }

    private boolean active = false;
    public void deactivate(){
        active = false;
    }
    public boolean isActive(){
        return active;
    }
    /**
     * Clears only active; calling, waitingConfirm, handlingCall and muted keep their values.
     */
    public void reset(){
        active = false;
    }


    private boolean calling = false;
    public boolean isCalling() {
        return calling;
    }
    public void setCalling(boolean calling) {
        this.calling = calling;
        // setCalling(false) also unmutes, and a later setMuted call overrides this.
        muted = calling;
    }

    private boolean waitingConfirm = false;
    public boolean isWaitingConfirm() {
        return waitingConfirm;
    }
    public void setWaitingConfirm(boolean waitingConfirmFlag) {
        this.waitingConfirm = waitingConfirmFlag;
    }

    private boolean handlingCall = false;
    public boolean isHandlingCall() {
        return handlingCall;
    }
    public void setHandlingCall(boolean handlingCallFlag) {
        this.handlingCall = handlingCallFlag;
    }

    private boolean muted = false;
    public boolean isMuted() {
        return muted;
    }
    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
