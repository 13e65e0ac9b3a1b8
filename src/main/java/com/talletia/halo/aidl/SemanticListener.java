/*
 * Defines a binder callback that carries one AsrResult from sender to receiver in a single one-way
 * transaction. The Proxy writes the interface token, a presence marker and then the result's own
 * parcel form. The Stub checks the token, rebuilds the result (or null) and calls
 * onSemanticResult. asInterface returns the local object within the same process and wraps a
 * remote binder in a Proxy otherwise.
 */
package com.talletia.halo.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 语义识别接口回调类.
 *
 */
public interface SemanticListener extends IInterface {

    /**
     * 语义识别输出.
     *
     * @param semanticData 语义结果对象
     */
    void onSemanticResult(AsrResult semanticData) throws RemoteException;


    public static abstract class Stub extends Binder implements SemanticListener {

        /**
         * Must equal the token the Proxy writes, because the Stub rejects parcels that carry any
         * other descriptor.
         */
        private static final String DESCRIPTOR = "com.talletia.halo.aidl.SemanticListener";

        static final int TRANSACTION_onSemanticResult= IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SemanticListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SemanticListener))) {
                return ((SemanticListener) iin);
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
                case TRANSACTION_onSemanticResult: {
                    data.enforceInterface(DESCRIPTOR);
                    AsrResult _arg0;
                    // Reads the marker the Proxy writes first. A 0 means null was sent, and any
                    // other value means an AsrResult follows, so a null argument arrives as null.
                    if ((0 != data.readInt())) {
                        // AsrResult.CREATOR must read fields in the same order that writeToParcel
                        // writes them; otherwise the result is built from misaligned data.
                        _arg0 = AsrResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSemanticResult(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements SemanticListener {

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
            public void onSemanticResult(AsrResult semanticData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int marker goes before the object so the receiver can tell null from a
                    // value. For example, null sends only 0, while a result sends 1 followed by
                    // its fields.
                    if ((semanticData != null)) {
                        _data.writeInt(1);
                        semanticData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 makes the call one-way: it returns once the transaction is queued,
                    // with no reply and no error reported back from the receiver.
                    mRemote.transact(TRANSACTION_onSemanticResult, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
