/*
 * Defines a Binder IPC contract for a pump service, with an AIDL-style Stub for the serving side
 * and a Proxy for callers in another process. A client passes the IBinder it receives to
 * Stub.asInterface and gets the local object when it lives in the same process, or a Proxy
 * otherwise. Each Proxy method writes the interface token and any argument into a Parcel, sends it
 * under a transaction code, then reads an exception header and one result. Stub.onTransact reads
 * the same fields in the same order and calls the service's implementation. Proxy and Stub must
 * agree on every code and field order, so a change on one side needs the matching change on the
 * other.
 */
package com.jaltanex.aframework.ureapump;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PumpInterface extends android.os.IInterface{

    /**
     * Abstract: a service subclasses Stub, implements the PumpInterface methods, and hands the
     * instance out as its binder.
     */
    public abstract class Stub extends Binder implements PumpInterface{

        /**
         * Interface token written by every Proxy call and checked in onTransact; both processes
         * must use the identical string.
         */
        private static final String DESCRIPTOR = "com.jaltanex.aframework.ureapump.PumpInterface";

        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the first code free for user calls. Each
         * code must stay paired with the same method on both sides, so renumbering breaks any peer
         * that still uses the old numbers.
         */
        static final int TRANSACTION_updatePumpMachine = 1;
        static final int TRANSACTION_activeMachine = 2;
        static final int TRANSACTION_getHardVer = 3;
        static final int TRANSACTION_isPump = 4;
        static final int TRANSACTION_isConnected = 5;
        static final int TRANSACTION_isActived = 6;
        static final int TRANSACTION_updatePumpApk = 7;
        static final int TRANSACTION_getConfigId = 8;
        static final int TRANSACTION_isMainActivityRunning = 9;
        static final int TRANSACTION_getLinkMode = 10;
        static final int TRANSACTION_getsn = 11;
        static final int TRANSACTION_getPumpType = 12;
        static final int TRANSACTION_isSupportPump = 13;
        static final int TRANSACTION_getVciSn = 14;



        /**
         * attachInterface makes queryLocalInterface return this object for DESCRIPTOR, which lets
         * asInterface skip the Proxy within one process.
         */
        public Stub(){
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. If the binder belongs to this process and implements
         * PumpInterface, it is returned directly and calls are plain method calls. Otherwise a new
         * Proxy wraps the remote binder, and every call crosses processes.
         */
        public static PumpInterface asInterface(IBinder obj){
            if (obj == null){
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof PumpInterface){
                return (PumpInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so the object a client receives is this instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Each case checks the interface token first, so a parcel written for another
            // interface fails with SecurityException before any argument is read.
            switch (code) {
                // Binder's descriptor query; the reply holds only the descriptor string, with no
                // exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Reads the string argument written by Proxy.updatePumpMachine. It then writes the
                // no-exception header before the int result, the order in which the Proxy calls
                // readException and readInt.
                case TRANSACTION_updatePumpMachine: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = this.updatePumpMachine(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // No arguments follow the token; the reply is the header plus one int.
                case TRANSACTION_activeMachine:
                    data.enforceInterface(DESCRIPTOR);
                    int _KW_result = this.activeMachine();
                    reply.writeNoException();
                    reply.writeInt(_KW_result);
                    return true;
                case TRANSACTION_getHardVer:
                    data.enforceInterface(DESCRIPTOR);
                    String _result_ver = this.getHardVer();
                    reply.writeNoException();
                    reply.writeString(_result_ver);
                    return true;
                // The reply carries true as 1 and false as 0; the Proxy maps any non-zero int back
                // to true.
                case TRANSACTION_isPump: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result_ispump = this.isPump();
                    reply.writeNoException();
                    reply.writeInt(_result_ispump ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result_pump = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(_result_pump ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isActived: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result_isactive = this.isActived();
                    reply.writeNoException();
                    reply.writeInt(_result_isactive ? 1 : 0);
                    return true;
                }
                // Same layout as updatePumpMachine: one string in, one int out.
                case TRANSACTION_updatePumpApk: {
                    data.enforceInterface(DESCRIPTOR);
                    String _filePath = data.readString();
                    int _result_updatePump = this.updatePumpApk(_filePath);
                    reply.writeNoException();
                    reply.writeInt(_result_updatePump);
                    return true;
                }
                case TRANSACTION_getConfigId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getConfigId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isMainActivityRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result_running = this.isMainActivityRunning();
                    reply.writeNoException();
                    reply.writeInt(_result_running ? 1 : 0);
                    return true;
                }
                // The link mode is returned as a raw int; its meaning is left to the
                // implementation.
                case TRANSACTION_getLinkMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int linkmode=this.getLinkMode();
                    reply.writeNoException();
                    reply.writeInt(linkmode);
                    return true;
                }
                case TRANSACTION_getsn: {
                    // From here on the cases pass getInterfaceDescriptor(), which returns the
                    // descriptor attached in the constructor, so the check matches the one done
                    // with DESCRIPTOR.
                    data.enforceInterface(getInterfaceDescriptor());
                    String sn =getsn();
                    reply.writeNoException();
                    reply.writeString(sn);
                    return true;
                }
                case TRANSACTION_getPumpType: {
                    data.enforceInterface(getInterfaceDescriptor());
                    int sn =getPumpType();
                    reply.writeNoException();
                    reply.writeInt(sn);
                    return true;
                }
                case TRANSACTION_isSupportPump: {
                    data.enforceInterface(getInterfaceDescriptor());
                    boolean sn =isSupportPump();
                    reply.writeNoException();
                    reply.writeInt(sn?1:0);
                    return true;
                }

                // A null String written here reaches the caller as null through readString.
                case TRANSACTION_getVciSn: {
                    data.enforceInterface(getInterfaceDescriptor());
                    String sn =getVciSn();
                    reply.writeNoException();
                    reply.writeString(sn);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, and no pump method runs for them.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service is in another process. It holds no
         * state besides the remote binder and only marshals each call.
         */
        private static class Proxy implements PumpInterface{
            private IBinder mRemote;

            Proxy(IBinder remote){
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of PumpInterface; returns the same token the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Flags 0 makes transact a blocking two-way call that waits for the service's reply.
             * readException rethrows an exception reported by the service before the result is
             * read. The finally block recycles both parcels even when transact or readException
             * throws.
             */
            @Override
            public int updatePumpMachine(String filePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument follows the token, matching the readString in the Stub's case
                    // for this code.
                    _data.writeString(filePath);
                    mRemote.transact(TRANSACTION_updatePumpMachine, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int activeMachine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; this call takes no argument.
                    mRemote.transact(TRANSACTION_activeMachine, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getHardVer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getHardVer, _data, _reply, 0);
                    _reply.readException();
                    // readString gives null when the service wrote a null string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPump() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isPump, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int counts as true, matching the Stub's 1/0 encoding.
                    _result = _reply.readInt()!=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt()!=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public boolean isActived() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isActived, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt()!=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int updatePumpApk(String filePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token so the Stub's readString picks it up as the file
                    // path.
                    _data.writeString(filePath);
                    mRemote.transact(TRANSACTION_updatePumpApk, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getConfigId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getConfigId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isMainActivityRunning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isMainActivityRunning, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt()!=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getLinkMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLinkMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getsn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getsn, _data, _reply, 0);
                    _reply.readException();
                    _result=_reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPumpType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = -1;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The transact blocks like the others; the int read after readException is
                    // returned as the pump type.
                    mRemote.transact(TRANSACTION_getPumpType, _data, _reply, 0);
                    _reply.readException();
                    _result=_reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupportPump() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean travels as an int, decoded as non-zero means true.
                    mRemote.transact(TRANSACTION_isSupportPump, _data, _reply, 0);
                    _reply.readException();
                    _result=_reply.readInt()!=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVciSn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result=null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 14 must match the Stub's TRANSACTION_getVciSn case, which writes back
                    // one string.
                    mRemote.transact(TRANSACTION_getVciSn, _data, _reply, 0);
                    _reply.readException();
                    _result=_reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }

    /**
     * Each method declares RemoteException because a Proxy call fails with it when the binder call
     * fails, e.g. DeadObjectException once the service process has died. Sent as transaction 4,
     * with the boolean carried as an int.
     */
    public boolean isPump() throws RemoteException;

    /**
     * Transaction 3; no argument, one string back.
     */
    public String getHardVer() throws RemoteException;

    /**
     * Transaction 2; no argument, one int back.
     */
    public int activeMachine() throws RemoteException;

    /**
     * Transaction 1; the file path is the only argument, and an int status comes back.
     */
    public int updatePumpMachine(String filePath) throws RemoteException;

    /**
     * Transaction 5; the boolean crosses the wire as 1 or 0.
     */
    public boolean isConnected() throws RemoteException;

    /**
     * Transaction 6; the boolean crosses the wire as 1 or 0.
     */
    public boolean isActived() throws RemoteException;

    /**
     * Transaction 7; one string path in, one int out.
     */
    public int updatePumpApk(String filePath) throws RemoteException;

    /**
     * Transaction 8; the reply is one string, possibly null.
     */
    public String getConfigId()throws RemoteException;

    /**
     * Transaction 9; the boolean crosses the wire as 1 or 0.
     */
    public boolean isMainActivityRunning() throws RemoteException;

    /**
     * Transaction 10; one int back.
     */
    public int getLinkMode()throws RemoteException;

    /**
     * Transaction 11; the reply is one string, possibly null.
     */
    public String getsn()throws RemoteException;

    /**
     * Transaction 12; one int back.
     */
    public int getPumpType()throws RemoteException;

    /**
     * Transaction 13; the boolean crosses the wire as 1 or 0.
     */
    public boolean isSupportPump()throws RemoteException;
    /**
     * Transaction 14; the reply is one string, possibly null.
     */
    public String getVciSn()throws RemoteException;


}
