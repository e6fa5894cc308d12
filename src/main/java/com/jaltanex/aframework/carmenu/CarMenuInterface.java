/*
 * Defines a one-method Binder interface for passing an auth string across processes. It is built
 * in the AIDL style, with a Stub on the serving side and a Proxy on the calling side. Callers use
 * asInterface: in the same process it returns the local Stub directly, and across processes it
 * wraps the binder in a Proxy. The Proxy writes the interface token and then the string, and
 * Stub.onTransact checks the token and reads them back in the same order, so both sides must
 * change together.
 */
package com.jaltanex.aframework.carmenu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CarMenuInterface extends IInterface {
    void updateCarMenuAuth(String authInfo) throws RemoteException;

    abstract class Stub extends Binder implements CarMenuInterface {
        private static final String DESCRIPTOR = "com.jaltanex.aframework.carmenu.CarMenuInterface";

        /**
         * The transaction code shared by the Proxy and onTransact; the two sides must use the same
         * number.
         */
        static final int TRANSACTION_updateCarMenuAuth = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CarMenuInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
                // A local object means the service lives in this process, so calls skip parceling;
                // otherwise every call goes through transact.
                return (localIInterface != null) && (localIInterface instanceof CarMenuInterface) ? (CarMenuInterface) localIInterface : new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_updateCarMenuAuth:
                    // Throws a SecurityException if the caller's interface token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String authInfo = data.readString();
                    updateCarMenuAuth(authInfo);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);

        }

        private static class Proxy implements CarMenuInterface {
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
            public void updateCarMenuAuth(String languageSet) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(languageSet);
                    // Flags 0 make the call synchronous, so it blocks until the remote side
                    // replies.
                    mRemote.transact(TRANSACTION_updateCarMenuAuth, data, reply, 0/*int flags*/);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // The parcels come from a shared pool, so they are returned in finally even
                    // when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
