/*
 * Stand-in for the AIDL interface of the outside sign-in (account) app "org.zx.AuthComp", which
 * FeedbackManager binds to read the signed-in account. Only the call it makes, getAccountInfo(),
 * is here; without that app nothing answers the bind.
 */
package org.auth.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one call, getAccountInfo. asInterface returns the local Stub when the
 * binder is in this process, else a Proxy that sends the interface token as transaction
 * FIRST_CALL_TRANSACTION and reads back an exception or the string that Stub.onTransact writes.
 */
public interface IMyService extends IInterface {

    /** The account as JSON ("mobile", "email", "uid"), or null when nobody is signed in. */
    String getAccountInfo() throws RemoteException;

    abstract class Stub extends Binder implements IMyService {
        private static final String DESCRIPTOR = "org.auth.account.IMyService";
        static final int TRANSACTION_getAccountInfo = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMyService) {
                return (IMyService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getAccountInfo) {
                data.enforceInterface(DESCRIPTOR);
                String result = getAccountInfo();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMyService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getAccountInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAccountInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
