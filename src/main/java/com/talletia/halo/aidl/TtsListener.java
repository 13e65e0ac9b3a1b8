/*
 * Defines a binder callback for playback events: start, end, progress position, error code and
 * initialization done. The Stub on the receiving side decodes each transaction and calls the
 * matching method. The Proxy on the sending side encodes at most one int per call and sends it
 * one-way, so the sender never waits for the listener. asInterface returns the local object within
 * the same process and a Proxy otherwise.
 */
package com.talletia.halo.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * TTS 接口回调类.
 *
 */
public interface TtsListener extends IInterface{
    /**
     * 播放开始时被调用
     */
    void onStart() throws RemoteException;
    /**
     * 播放结束时被调用
     */
    void onEnd() throws RemoteException;
    /**
     * 播放过程中进行回调
     * @param currentPos 当前播放进度
     */
    void onProgress(int currentPos) throws RemoteException;
    /**
     * 异常回调，退出播放
     * @param errorCode @see HaloError
     */
    void onError(int errorCode)throws RemoteException;

    /**
     * 初始化完成回调
     */
    void onInited()throws RemoteException;

    /**
     * Receiving-side base class: implementations override the five callbacks and expose this
     * binder.
     */
    public static abstract class Stub extends Binder implements TtsListener {

        private static final String DESCRIPTOR = "com.talletia.halo.aidl.TtsListener";
        /**
         * Codes do not follow declaration order. onProgress is +0 although it is declared third,
         * and onStart, onEnd, onError and onInited follow as +1 to +4. Stub and Proxy both use
         * these constants, so any peer implementing this interface must match this numbering
         * rather than the method order.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onInited = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Attaching the descriptor is what lets asInterface find this object in-process and
            // skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static TtsListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps an unrelated interface registered under the same
            // descriptor string from being cast.
            if (((iin != null) && (iin instanceof TtsListener))) {
                return ((TtsListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads the single int the Proxy wrote after the token. The position arrives
                    // exactly as sent (for example, 1500 in, 1500 out), with no range check here.
                    _arg0 = data.readInt();
                    this.onProgress(_arg0);
                    return true;
                }
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    return true;
                }
                case TRANSACTION_onEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onEnd();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Same layout as progress, a token followed by one int, here the error code.
                    // Nothing on this side checks that the code is one of the HaloError values.
                    _arg0 = data.readInt();
                    this.onError(_arg0);
                    return true;
                }
                case TRANSACTION_onInited: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onInited();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements TtsListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onProgress(int currentPos) throws RemoteException {
                // Pooled parcel, which the finally block recycles even if transact throws
                // RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int must follow the token to match the read order in onTransact.
                    _data.writeInt(currentPos);
                    // Flag 1 (FLAG_ONEWAY) sends without a reply parcel, so this call does not
                    // block on the receiver and exceptions thrown there are not reported back.
                    mRemote.transact(Stub.TRANSACTION_onProgress, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onStart, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onEnd, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    // Sent one-way like the others, so a failure inside the receiver's onError is
                    // not visible to the sender.
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInited() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the token, since onInited takes no data.
                    mRemote.transact(Stub.TRANSACTION_onInited, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
