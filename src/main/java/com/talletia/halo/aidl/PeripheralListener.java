/*
 * Defines a binder callback interface with four argument-free connect and disconnect events,
 * together with the Stub that receives them and the Proxy that sends them. A caller gets a
 * PeripheralListener from Stub.asInterface. That method returns the object itself when it lives in
 * the same process, or a Proxy wrapped around the remote binder otherwise. Each Proxy method
 * writes only the interface token and sends its transaction code one-way, and the Stub's
 * onTransact checks the token and calls the matching method. Stub and Proxy share the descriptor
 * and the code constants, so any other implementation of this interface must use the same values.
 */
package com.talletia.halo.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PeripheralListener extends IInterface {

    void onBtConnected() throws RemoteException;

    void onBtConnectFailed() throws RemoteException;

    void onBtDisconnected() throws RemoteException;

    void onBtDisconnectFailed() throws RemoteException;


    /**
     * Subclassed on the receiving side: the subclass implements the four callbacks and is handed
     * out as a binder.
     */
    public static abstract class Stub extends Binder implements PeripheralListener {

        private static final String DESCRIPTOR = "com.talletia.halo.aidl.PeripheralListener";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. The Proxy sends
         * these same values, so renumbering only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_onBtConnected       = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onBtConnectFailed   = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onBtDisconnected    = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onBtDisconnectFailed= IBinder.FIRST_CALL_TRANSACTION + 3;


        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object. That is how asInterface avoids marshalling when caller and receiver share a
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PeripheralListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null match means the binder lives in this process, so the object is returned
            // directly. Otherwise every call goes through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PeripheralListener))) {
                return ((PeripheralListener) iin);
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
                case TRANSACTION_onBtConnected: {
                    // Throws SecurityException if the parcel's token is not this descriptor, so a
                    // caller using a different interface never reaches onBtConnected.
                    data.enforceInterface(DESCRIPTOR);
                    this.onBtConnected();
                    return true;
                }
                case TRANSACTION_onBtConnectFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBtConnectFailed();
                    return true;
                }
                case TRANSACTION_onBtDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBtDisconnected();
                    return true;
                }
                case TRANSACTION_onBtDisconnectFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBtDisconnectFailed();
                    return true;
                }
                default: {
                    // Codes not listed here, including the framework's own, are left to Binder's
                    // default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side wrapper that turns each interface call into a transaction on the remote
         * binder.
         */
        private static class Proxy implements PeripheralListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() { return DESCRIPTOR; }

            @Override
            public void onBtConnected() throws RemoteException {
                // Parcels come from a pool, and recycling in the finally block returns this one
                // even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 1 is IBinder.FLAG_ONEWAY. The call returns without waiting, no reply
                    // parcel is used, and exceptions thrown in the receiver's onBtConnected do not
                    // come back here.
                    mRemote.transact(TRANSACTION_onBtConnected, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBtConnectFailed() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onBtConnectFailed, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBtDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onBtDisconnected, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBtDisconnectFailed() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onBtDisconnectFailed, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
