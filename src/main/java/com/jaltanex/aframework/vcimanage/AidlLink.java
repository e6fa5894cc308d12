package com.jaltanex.aframework.vcimanage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which other apps share the VCI link (LinkAIDLService). Written by hand
 * in the form aidl generates; byte[] receive buffers are "out" parameters: the caller passes the
 * buffer size and gets the filled buffer back.
 */
public interface AidlLink extends IInterface {
    abstract class Stub extends Binder implements AidlLink {
        private static final String DESCRIPTOR = "com.jaltanex.aframework.vcimanage.AidlLink";

        static final int TRANSACTION_recv = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_recvFrame = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cleanInput = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cleanOutput = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getLinkMode = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getLinkStyle = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getVciVer = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getVciName = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getVciType = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getVciState = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_connectBtDevice = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getDefaultBtDevice = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_usbAttached = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_closeBtLink = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_switchMode = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getVciShowName = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getObdVoltage = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_registerCB = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_unregisterCB = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_vciAcquire = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_vciRelease = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_recvByTag = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_recvFrameByTag = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_sendByTag = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_cleanInputByTag = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_cleanOutputByTag = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_getObdVoltageByTag = IBinder.FIRST_CALL_TRANSACTION + 29;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, otherwise a Proxy for the remote binder.
         */
        public static AidlLink asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AidlLink) {
                return (AidlLink) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_recv: {
                    data.enforceInterface(DESCRIPTOR);
                    int _bufLen = data.readInt();
                    byte[] _buf = _bufLen < 0 ? null : new byte[_bufLen];
                    int _result = this.recv(_buf);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_buf);
                    return true;
                }
                case TRANSACTION_recvFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    int _revLen = data.readInt();
                    byte[] _rev = _revLen < 0 ? null : new byte[_revLen];
                    int _maxLen = data.readInt();
                    int _timeout = data.readInt();
                    int _result = this.recvFrame(_rev, _maxLen, _timeout);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_rev);
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _data = data.createByteArray();
                    this.send(_data);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cleanInput: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cleanInput();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanOutput: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cleanOutput();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    this.close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLinkMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLinkMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLinkStyle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLinkStyle();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVciVer: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVciVer();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVciName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVciName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVciType: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVciType();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVciState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVciState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_connectBtDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String _btDevice = data.readString();
                    boolean _result = this.connectBtDevice(_btDevice);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDefaultBtDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getDefaultBtDevice();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_usbAttached: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.usbAttached();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_closeBtLink: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.closeBtLink();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_switchMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _mode = data.readInt();
                    boolean _result = this.switchMode(_mode);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getVciShowName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVciShowName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getObdVoltage: {
                    data.enforceInterface(DESCRIPTOR);
                    float _result = this.getObdVoltage();
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
                case TRANSACTION_registerCB: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    IVciLinkCallback _cb = IVciLinkCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCB(_packageName, _cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCB: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    this.unregisterCB(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_vciAcquire: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    boolean _result = this.vciAcquire(_packageName);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_vciRelease: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    boolean _result = this.vciRelease(_packageName);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_recvByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _tag = data.readString();
                    int _bufLen = data.readInt();
                    byte[] _buf = _bufLen < 0 ? null : new byte[_bufLen];
                    int _result = this.recvByTag(_tag, _buf);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_buf);
                    return true;
                }
                case TRANSACTION_recvFrameByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _tag = data.readString();
                    int _revLen = data.readInt();
                    byte[] _rev = _revLen < 0 ? null : new byte[_revLen];
                    int _maxLen = data.readInt();
                    int _timeout = data.readInt();
                    int _result = this.recvFrameByTag(_tag, _rev, _maxLen, _timeout);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_rev);
                    return true;
                }
                case TRANSACTION_sendByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _tag = data.readString();
                    byte[] _data = data.createByteArray();
                    this.sendByTag(_tag, _data);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanInputByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _tag = data.readString();
                    this.cleanInputByTag(_tag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanOutputByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _tag = data.readString();
                    this.cleanOutputByTag(_tag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getObdVoltageByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _tag = data.readString();
                    float _result = this.getObdVoltageByTag(_tag);
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AidlLink {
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
            public int recv(byte[] buf) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(buf == null ? -1 : buf.length);
                    mRemote.transact(Stub.TRANSACTION_recv, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    if (buf != null) {
                        _reply.readByteArray(buf);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int recvFrame(byte[] rev, int maxLen, int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(rev == null ? -1 : rev.length);
                    _data.writeInt(maxLen);
                    _data.writeInt(timeout);
                    mRemote.transact(Stub.TRANSACTION_recvFrame, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    if (rev != null) {
                        _reply.readByteArray(rev);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void send(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void cleanInput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cleanInput, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cleanOutput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cleanOutput, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getLinkMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLinkMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getLinkStyle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLinkStyle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVciVer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVciVer, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVciName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVciName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVciType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVciType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getVciState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVciState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean connectBtDevice(String btDevice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(btDevice);
                    mRemote.transact(Stub.TRANSACTION_connectBtDevice, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDefaultBtDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDefaultBtDevice, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean usbAttached() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_usbAttached, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean closeBtLink() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_closeBtLink, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean switchMode(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_switchMode, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVciShowName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVciShowName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public float getObdVoltage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getObdVoltage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCB(String packageName, IVciLinkCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCB, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCB(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_unregisterCB, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean vciAcquire(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_vciAcquire, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean vciRelease(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_vciRelease, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int recvByTag(String tag, byte[] buf) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeInt(buf == null ? -1 : buf.length);
                    mRemote.transact(Stub.TRANSACTION_recvByTag, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    if (buf != null) {
                        _reply.readByteArray(buf);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int recvFrameByTag(String tag, byte[] rev, int maxLen, int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeInt(rev == null ? -1 : rev.length);
                    _data.writeInt(maxLen);
                    _data.writeInt(timeout);
                    mRemote.transact(Stub.TRANSACTION_recvFrameByTag, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    if (rev != null) {
                        _reply.readByteArray(rev);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendByTag(String tag, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_sendByTag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cleanInputByTag(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    mRemote.transact(Stub.TRANSACTION_cleanInputByTag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cleanOutputByTag(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    mRemote.transact(Stub.TRANSACTION_cleanOutputByTag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public float getObdVoltageByTag(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    mRemote.transact(Stub.TRANSACTION_getObdVoltageByTag, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    int recv(byte[] buf) throws RemoteException;

    int recvFrame(byte[] rev, int maxLen, int timeout) throws RemoteException;

    void send(byte[] data) throws RemoteException;

    boolean isConnected() throws RemoteException;

    void cleanInput() throws RemoteException;

    void cleanOutput() throws RemoteException;

    void close() throws RemoteException;

    int getLinkMode() throws RemoteException;

    int getLinkStyle() throws RemoteException;

    String getVciVer() throws RemoteException;

    String getVciName() throws RemoteException;

    String getVciType() throws RemoteException;

    int getVciState() throws RemoteException;

    boolean connectBtDevice(String btDevice) throws RemoteException;

    String getDefaultBtDevice() throws RemoteException;

    boolean usbAttached() throws RemoteException;

    boolean closeBtLink() throws RemoteException;

    boolean switchMode(int mode) throws RemoteException;

    String getVciShowName() throws RemoteException;

    float getObdVoltage() throws RemoteException;

    void registerCB(String packageName, IVciLinkCallback cb) throws RemoteException;

    void unregisterCB(String packageName) throws RemoteException;

    boolean vciAcquire(String packageName) throws RemoteException;

    boolean vciRelease(String packageName) throws RemoteException;

    int recvByTag(String tag, byte[] buf) throws RemoteException;

    int recvFrameByTag(String tag, byte[] rev, int maxLen, int timeout) throws RemoteException;

    void sendByTag(String tag, byte[] data) throws RemoteException;

    void cleanInputByTag(String tag) throws RemoteException;

    void cleanOutputByTag(String tag) throws RemoteException;

    float getObdVoltageByTag(String tag) throws RemoteException;
}
