/*
 * Binder interface for speech recognition callbacks. A caller holding a Proxy packs each
 * callback's arguments into a Parcel and sends it one-way to the binder behind it, where
 * Stub.onTransact unpacks them and calls the matching abstract method. Both sides share the
 * TRANSACTION_ codes and the DESCRIPTOR token, which starts every Parcel so the receiver can check
 * it. AsrResult arguments travel behind an int flag: 1 means a result follows and 0 means null.
 * Every call is one-way, so the sender does not wait for the listener and gets no reply.
 */
package com.talletia.halo.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Description:AsrListener.aidl
 */
public interface AsrListener extends IInterface{

    /**
     * Receiving side of the interface: a subclass implements the eleven callbacks, and the Stub
     * turns incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements AsrListener {
        /**
         * Interface token that every Proxy call writes first and every onTransact branch checks
         * with enforceInterface. Both sides must use the same string, or the check throws and the
         * callback is not run.
         */
        private static final String DESCRIPTOR = "com.talletia.halo.aidl.AsrListener";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on its own binder
            // returns it. That is what lets asInterface skip the Proxy when the listener lives in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into an AsrListener. A null binder gives null. A binder whose local
         * interface is an AsrListener is returned directly, with no Parcel round trip. Any other
         * binder, such as one from another process, is wrapped in a new Proxy.
         */
        public static AsrListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }else{
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof AsrListener) {
                    return ((AsrListener) iin);
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int cmd,Parcel data,Parcel reply,int flags)throws RemoteException {
            switch (cmd) {
                case INTERFACE_TRANSACTION: {
                    // Answers the descriptor query that lets a client learn which interface this
                    // binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                //初始化成功
                case TRANSACTION_onInited: {
                    data.enforceInterface(DESCRIPTOR);
                    onInited();
                    return true;
                }
                //语法编译加载成功
                case TRANSACTION_onGrammarLoaded: {
                    data.enforceInterface(DESCRIPTOR);
                    onGrammarLoaded();
                    return true;
                }
                //开始录音
                case TRANSACTION_onRecordStart: {
                    data.enforceInterface(DESCRIPTOR);
                    onRecordStart();
                    return true;
                }
                //说话开始
                case TRANSACTION_onSpeechStart: {
                    data.enforceInterface(DESCRIPTOR);
                    onSpeechStart();
                    return true;
                }
                //检测到说话结束
                case TRANSACTION_onSpeechEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onSpeechEnd();
                    return true;
                }
                //录音结束
                case TRANSACTION_onRecordEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onRecordEnd();
                    return true;
                }
                //音量更新
                case TRANSACTION_onVolumeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int written by Proxy.onVolumeChanged is read straight back; no
                    // range is checked here.
                    onVolumeChanged(data.readInt());
                    return true;
                }
                //识别错误
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // The error code is passed on as read, with no mapping.
                    onError(data.readInt());
                    return true;
                }
                //识别结果
                case TRANSACTION_onResult: {
                    AsrResult result;
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence flag written by Proxy.onResult. Any nonzero value means
                    // an AsrResult follows (parsed string, then original string), and CREATOR
                    // rebuilds it. A 0 means the callback receives null.
                    if (data.readInt() != 0) {
                        result = AsrResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    onResult(result);
                    return true;
                }
                //在线识别结果
                case TRANSACTION_onCloudResult: {
                    AsrResult result;
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence-flag rule as onResult: nonzero reads an AsrResult, 0 delivers
                    // null.
                    if (data.readInt() != 0) {
                        result = AsrResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    onCloudResult(result);
                    return true;
                }
                //部分识别结果更新
                case TRANSACTION_onPartialResult: {
                    AsrResult result;
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence-flag rule as onResult; partial results may therefore also
                    // arrive as null.
                    if (data.readInt() != 0) {
                        result = AsrResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    onPartialResult(result);
                    return true;
                }
                default: {
                    // Codes not listed above go to Binder's own handling, which returns false for
                    // codes it does not know.
                    return super.onTransact(cmd, data, reply, flags);
                }
            }
        }
        /**
         * Sending side: wraps a remote IBinder and turns each callback into a one-way transaction.
         * It holds no state beyond that binder.
         */
        private static class Proxy implements AsrListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this wrapper, so handing the listener on
                // passes along the real endpoint.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 初始化成功
             */
            @Override
            public void onInited() throws RemoteException{
                // Takes a pooled Parcel; the finally block returns it to the pool even if transact
                // throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY lets transact return without waiting for the listener, which is
                    // why the reply Parcel is null.
                    mRemote.transact(Stub.TRANSACTION_onInited, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 语法编译加载成功
             */
            @Override
            public void onGrammarLoaded() throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onGrammarLoaded, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 开始录音
             */
            @Override
            public void onRecordStart() throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRecordStart, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 说话开始
             */
            @Override
            public void onSpeechStart() throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSpeechStart, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 检测到说话结束
             */
            @Override
            public void onSpeechEnd() throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSpeechEnd, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 录音结束
             */
            @Override
            public void onRecordEnd() throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRecordEnd, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 音量更新
             */
            @Override
            public void onVolumeChanged(int volume) throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes after the token, matching the read order in onTransact.
                    data.writeInt(volume);
                    mRemote.transact(Stub.TRANSACTION_onVolumeChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 识别错误
             */
            @Override
            public void onError(int code) throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 识别结果
             */
            @Override
            public void onResult(AsrResult result) throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        // Flag 1 tells onTransact that an AsrResult follows, and writeToParcel
                        // then appends its two strings. A null result writes only the 0 flag.
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 在线识别结果
             */
            @Override
            public void onCloudResult(AsrResult result) throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        // Same flag-then-body layout as onResult, read back by the
                        // TRANSACTION_onCloudResult branch.
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onCloudResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * 部分识别结果更新
             */
            @Override
            public void onPartialResult(AsrResult result) throws RemoteException{
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        // Same flag-then-body layout as onResult, read back by the
                        // TRANSACTION_onPartialResult branch.
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onPartialResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
        /**
         * Codes are offsets 0 to 10 from FIRST_CALL_TRANSACTION, in declaration order. Proxy and
         * onTransact both use these constants, so any peer built with different numbers would
         * reach the wrong callback.
         */
        static final int TRANSACTION_onInited = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGrammarLoaded = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRecordStart = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSpeechStart = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSpeechEnd = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onRecordEnd = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onVolumeChanged = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onCloudResult = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onPartialResult = IBinder.FIRST_CALL_TRANSACTION + 10;
    }

    /**
     * Callbacks the receiver implements. Each can throw RemoteException when called through a
     * Proxy whose transaction fails.
     */
    public void onInited()throws RemoteException;
    public void onGrammarLoaded()throws RemoteException;
    public void onRecordStart()throws RemoteException;
    public void onSpeechStart()throws RemoteException;
    public void onSpeechEnd()throws RemoteException;
    public void onRecordEnd()throws RemoteException;
    public void onVolumeChanged(int volume)throws RemoteException;
    public void onError(int code)throws RemoteException;
    /**
     * onResult, onCloudResult and onPartialResult receive null whenever the sender passed null.
     */
    public void onResult(AsrResult result)throws RemoteException;
    public void onCloudResult(AsrResult result)throws RemoteException;
    public void onPartialResult(AsrResult result)throws RemoteException;
}
