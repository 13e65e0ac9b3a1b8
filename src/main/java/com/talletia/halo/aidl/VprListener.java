/*
 * Defines a callback contract for noise-detection, voice-print training and recognition events and
 * carries it across processes with Binder. A sender holds a Proxy, obtained through
 * Stub.asInterface, whose methods each pack a descriptor token and then their arguments into a
 * Parcel and send it one-way under a fixed transaction code. The receiver subclasses Stub, whose
 * onTransact checks the token, reads the arguments in the same order and calls the matching
 * abstract callback. Both sides must agree on DESCRIPTOR, the code table and the argument order.
 * Because each Proxy call is one-way, the sender never waits for or receives a reply.
 */
package com.talletia.halo.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because through a Proxy it becomes a Binder transaction;
 * called on a Stub in the same process it is a plain method call.
 */
public interface VprListener extends IInterface {
    /**
     * 初始化完毕
     */
    public void onInited() throws RemoteException;

    /**
     * 噪音检测的音量改变
     *
     * @param rmsdb 当前句子的平均音量，单位为db
     */
    public void onNoiseDetectVolumeChanged(float rmsdb) throws RemoteException;

    /**
     * 噪音检测录音开始
     */
    public void onNoiseDetectRecordStart() throws RemoteException;

    /**
     * 噪音检测录音结束
     */
    public void onNoiseDetectRecordEnd() throws RemoteException;

    /**
     * 训练录音开始
     */
    public void onTrainingRecordStart() throws RemoteException;

    /**
     * 训练录音结束
     */
    public void onTrainingRecordEnd() throws RemoteException;

    /**
     * 识别/验证录音开始
     */
    public void onVprRecordStart() throws RemoteException;

    /**
     * 识别/验证录音结束
     */
    public void onVprRecordEnd() throws RemoteException;

    /**
     * 训练人声开始（即人声检测到）
     */
    public void onTrainingSpeechStart() throws RemoteException;

    /**
     * 训练人声结束（即静音超时）
     */
    public void onTrainingSpeechEnd() throws RemoteException;

    /**
     * 识别/验证人声开始
     */
    public void onVprSpeechStart() throws RemoteException;

    /**
     * 识别/验证人声结束
     */
    public void onVprSpeechEnd() throws RemoteException;

    /**
     * 正在训练
     *
     * @param trainNo  当前训练是第几遍
     * @param trainSum 训练遍数之和
     */
    public void onTrainingProgress(int trainNo, int trainSum) throws RemoteException;

    /**
     * 训练全部结束
     *
     * @param regionNum 成功注册的注册数
     */
    public void onTrainingComplete(int regionNum) throws RemoteException;

    /**
     * 关键词识别或者说话人/声纹验证返回最终结果。
     */
    public void onResult(VprResult result) throws RemoteException;


    /**
     * 发生错误时的回调
     */
    public void onError(int errorCode) throws RemoteException;

    /**
     * Receiving side: a Binder that turns incoming transactions into calls on the sixteen abstract
     * callbacks a subclass implements. asBinder returns this object, so the subclass instance
     * itself is what gets handed to the other process.
     */
    public static abstract class Stub extends Binder implements VprListener {
        /**
         * Interface token written at the head of every outgoing Parcel and checked by
         * enforceInterface on arrival. It is also the key under which attachInterface registers
         * this object for queryLocalInterface, so changing it on one side only makes every call
         * fail.
         */
        private static final String DESCRIPTOR = "com.talletia.halo.aidl.VprListener";

        /**
         * Codes shared by Proxy.transact and onTransact, each selecting one callback. They start
         * at 1, which is IBinder.FIRST_CALL_TRANSACTION. A peer built with a different numbering
         * would invoke the wrong callback or fall through to super.onTransact.
         */
        static final int TRANSACTION_onInited = 1;
        static final int TRANSACTION_onNoiseDetectVolumeChanged = 2;
        static final int TRANSACTION_onNoiseDetectRecordStart = 3;
        static final int TRANSACTION_onNoiseDetectRecordEnd = 4;
        static final int TRANSACTION_onTrainingRecordStart = 5;
        static final int TRANSACTION_onTrainingRecordEnd = 6;
        static final int TRANSACTION_onVprRecordStart = 7;
        static final int TRANSACTION_onVprRecordEnd = 8;
        static final int TRANSACTION_onTrainingSpeechStart = 9;
        static final int TRANSACTION_onTrainingSpeechEnd = 10;
        static final int TRANSACTION_onVprSpeechStart = 11;
        static final int TRANSACTION_onVprSpeechEnd = 12;
        static final int TRANSACTION_onTrainingProgress = 13;
        static final int TRANSACTION_onTrainingComplete = 14;
        static final int TRANSACTION_onResult = 15;
        static final int TRANSACTION_onError = 16;


        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface, given this Binder in the
            // same process, returns it directly instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an VprListener interface,
         * generating a proxy if needed.
         */
        public static VprListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface yields the attached object only when obj lives in this process;
            // for a remote Binder it yields null, and a Proxy is built to marshal the calls.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps a local object registered under this descriptor but not
            // implementing VprListener from being cast.
            if (((iIn != null) && (iIn instanceof VprListener))) {
                return (VprListener) iIn;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each callback case returns true to mark the code as handled and writes nothing to
            // reply, matching the one-way calls the Proxy makes.
            switch (code) {
                // INTERFACE_TRANSACTION is Binder's query for the interface name; it is answered
                // with DESCRIPTOR rather than dispatched.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onInited:
                    // enforceInterface consumes the token the Proxy wrote first and throws if it
                    // does not match DESCRIPTOR, so a mismatched caller never reaches the
                    // callback. It must precede any argument read, or the reads would start at the
                    // token.
                    data.enforceInterface(DESCRIPTOR);
                    this.onInited();
                    return true;
                case TRANSACTION_onNoiseDetectVolumeChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Read at the position the Proxy wrote it, directly after the token.
                    float rmsdb = data.readFloat();
                    this.onNoiseDetectVolumeChanged(rmsdb);
                    return true;
                case TRANSACTION_onNoiseDetectRecordStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onNoiseDetectRecordStart();
                    return true;
                case TRANSACTION_onNoiseDetectRecordEnd:
                    data.enforceInterface(DESCRIPTOR);
                    this.onNoiseDetectRecordEnd();
                    return true;
                case TRANSACTION_onTrainingRecordStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTrainingRecordStart();
                    return true;
                case TRANSACTION_onTrainingRecordEnd:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTrainingRecordEnd();
                    return true;
                case TRANSACTION_onVprRecordStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onVprRecordStart();
                    return true;
                case TRANSACTION_onVprRecordEnd:
                    data.enforceInterface(DESCRIPTOR);
                    this.onVprRecordEnd();
                    return true;
                case TRANSACTION_onTrainingSpeechStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTrainingSpeechStart();
                    return true;
                case TRANSACTION_onTrainingSpeechEnd:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTrainingSpeechEnd();
                    return true;
                case TRANSACTION_onVprSpeechStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onVprSpeechStart();
                    return true;
                case TRANSACTION_onVprSpeechEnd:
                    data.enforceInterface(DESCRIPTOR);
                    this.onVprSpeechEnd();
                    return true;
                case TRANSACTION_onTrainingProgress:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order, trainNo first and then trainSum;
                    // swapped, progress 2 of 5 would silently arrive as 5 of 2.
                    int trainNo = data.readInt();
                    int trainSum = data.readInt();
                    this.onTrainingProgress(trainNo, trainSum);
                    return true;
                case TRANSACTION_onTrainingComplete:
                    data.enforceInterface(DESCRIPTOR);
                    int regionNum = data.readInt();
                    this.onTrainingComplete(regionNum);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    VprResult result;
                    // A leading int flags presence: 0 means the sender passed null and no body
                    // follows; any other value means a VprResult body follows and CREATOR reads it
                    // field by field.
                    if ((0 != data.readInt())) {
                        result = VprResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    this.onResult(result);
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    this.onError(errorCode);
                    return true;
            }
            // Codes not handled above, including those from a peer with a different numbering, go
            // to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side, used when the listener lives in another process; it holds only the remote
         * Binder and turns each callback into a one-way transaction.
         */
        private static class Proxy implements VprListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote Binder rather than this Proxy, so passing the listener onward
                // hands over the original Binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onInited() throws RemoteException {
                // Each Proxy method obtains a pooled Parcel, writes the token and then the
                // arguments, and recycles the Parcel in finally, so it goes back to the pool even
                // when transact throws. FLAG_ONEWAY makes transact return without waiting for the
                // receiver, which is why no reply Parcel is passed and no result comes back.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onInited, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNoiseDetectVolumeChanged(float rmsdb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching the single readFloat in onTransact.
                    _data.writeFloat(rmsdb);
                    mRemote.transact(Stub.TRANSACTION_onNoiseDetectVolumeChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNoiseDetectRecordStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onNoiseDetectRecordStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNoiseDetectRecordEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onNoiseDetectRecordEnd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTrainingRecordStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTrainingRecordStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTrainingRecordEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTrainingRecordEnd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVprRecordStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVprRecordStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVprRecordEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVprRecordEnd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTrainingSpeechStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTrainingSpeechStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTrainingSpeechEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTrainingSpeechEnd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVprSpeechStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVprSpeechStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVprSpeechEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVprSpeechEnd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTrainingProgress(int trainNo, int trainSum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This order, trainNo then trainSum, must match the two readInt calls on the
                    // receiving side.
                    _data.writeInt(trainNo);
                    _data.writeInt(trainSum);
                    mRemote.transact(Stub.TRANSACTION_onTrainingProgress, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTrainingComplete(int regionNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(regionNum);
                    mRemote.transact(Stub.TRANSACTION_onTrainingComplete, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onResult(VprResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the result's fields, or 0 alone for null, so the receiver
                    // knows whether to call CREATOR. A flags value of 0 requests no special write
                    // behaviour.
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

}
