/*
 * Defines a Binder interface for three calls between processes: opening a program by car id and
 * parent id, fetching a byte array for an integer flag, and pushing a coded message. The serving
 * side extends Stub, which unpacks each transaction in onTransact. Clients get a Proxy from
 * asInterface, which packs the same arguments into a Parcel. The interface token, the transaction
 * code and the order of writes in Proxy must match the reads in Stub, or calls are rejected or
 * read the wrong values.
 */
package com.jaltanex.adiagf8;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommunicator extends IInterface {

    boolean goToProgramByCarId(String carId,String parentId) throws RemoteException;

    byte[] getInfo(int flag) throws RemoteException;

    void pushMsg(int code,String msg) throws RemoteException;

    abstract class Stub extends Binder implements ICommunicator{
        private static final String DESCRIPTOR = "com.jaltanex.adiagf8.ICommunicator";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION and must stay identical on both ends
         * of the connection, so reordering them breaks existing callers.
         */
        static final int TRANSACTION_goToProgramByCarId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pushMsg = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when the caller
            // is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub directly when it lives in this process, which skips parceling;
         * otherwise it wraps the remote binder in a Proxy. A null binder gives null.
         */
        public static ICommunicator asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICommunicator))) {
                return ((ICommunicator) iin);
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        /**
         * enforceInterface rejects callers whose interface token differs from DESCRIPTOR. Codes
         * not handled here go on to Binder's default handling.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_goToProgramByCarId: {
                    data.enforceInterface(DESCRIPTOR);
                    String carId = data.readString();
                    String parentId=data.readString();
                    boolean result = this.goToProgramByCarId(carId,parentId);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, which matches the
                    // Proxy's non-zero test.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int flag = data.readInt();
                    byte[] result = this.getInfo(flag);
                    reply.writeNoException();
                    // writeByteArray also carries a null array, which the Proxy reads back as null
                    // through createByteArray.
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_pushMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    int msgCode = data.readInt();
                    String msg = data.readString();
                    this.pushMsg(msgCode,msg);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that forwards each call to mRemote as a synchronous
         * transaction with flags 0 and rethrows any exception the server wrote.
         */
        private static class Proxy implements ICommunicator{
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override
            public boolean goToProgramByCarId(String carId,String parentId) throws RemoteException {
                // Parcels come from a shared pool, so both are recycled in finally, even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(carId);
                    _data.writeString(parentId);
                    mRemote.transact(Stub.TRANSACTION_goToProgramByCarId, _data, _reply, 0);
                    // readException must come before reading the result, because the server writes
                    // the exception header first.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] getInfo(int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_getInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void pushMsg(int code, String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_pushMsg, _data, _reply, 0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
