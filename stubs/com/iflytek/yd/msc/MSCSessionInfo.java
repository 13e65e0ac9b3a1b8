/*
 * Stand-in for the MSC session info record (vendor class over the MSC native library, not in the
 * tree): the buffer and the error and status codes an MSC call reports back.
 */
package com.iflytek.yd.msc;

public class MSCSessionInfo {
    public byte[] buffer;
    private int errorCode;
    private int recogStatus;
    private int rsltStatus;
    private int synthStatus;

    public int getQisrErrCode() { return errorCode; }
    public int getQmspErrCode() { return errorCode; }
    public int getQttsErrCode() { return errorCode; }
    public int getQisrRecogStatus() { return recogStatus; }
    public int getQisrRsltStatus() { return rsltStatus; }
    public int getQttsSynthStatus() { return synthStatus; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public void setQttsSynthStatus(int synthStatus) { this.synthStatus = synthStatus; }
}
