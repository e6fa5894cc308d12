/*
 * Defines a two-method Binder callback, onMessage and isAlive, with hand-written marshalling. Stub
 * is the receiving side: onTransact checks the interface token, unpacks the arguments and calls
 * the implementation. Proxy is the calling side: it packs the arguments into a Parcel, makes a
 * synchronous transact with the matching code, then reads back any exception and the result.
 * asInterface picks the local object or a Proxy, so a caller in the same process skips
 * marshalling.
 */
package com.jaltanex.aframework.vcimanage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVciLinkCallback extends IInterface {
    abstract class Stub extends Binder implements IVciLinkCallback {
        /**
         * Proxy writes this string as the interface token and enforceInterface in onTransact
         * checks it, so both ends must use the identical value.
         */
        private static final String DESCRIPTOR = "com.jaltanex.aframework.vcimanage.IVciLinkCallback";
        /**
         * Proxy and onTransact share these transaction codes; changing one side alone sends calls
         * to the wrong method or to the Binder default.
         */
        static final int TRANSACTION_onMessage = 1;
        static final int TRANSACTION_isAlive = 2;

        public Stub() {
            //本地对象，使用attachInterface把自身和DESCRIPTOR关联起来
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程时直接返回本地binder对象，
         * 否则把远程binder包装成Proxy代理对象
         */
        public static IVciLinkCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            //查询本地对象，如果存在则表示同进程
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVciLinkCallback) {
                return (IVciLinkCallback) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * 处理远程调用请求
         * @param code 客户端传入的code，用来判断请求哪个方法
         * @param data 客户端传入的数据
         * @param reply 返回给客户端的结果
         * @param flags 调用的附加标志
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same token the Proxy writes.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessage:
                    data.enforceInterface(DESCRIPTOR);
                    Message arg0;
                    // Proxy writes 1 before a non-null Message and 0 for null, so this flag has to
                    // be read before the Message body.
                    if ((0 != data.readInt())) {
                        arg0 = Message.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.onMessage(arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isAlive:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isAlive();
                    reply.writeNoException();
                    // The boolean crosses as an int, 1 or 0, and Proxy treats any non-zero value
                    // as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
            }
            // Unknown codes fall through to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVciLinkCallback {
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
            public void onMessage(Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call, so the reply parcel is filled
                    // before readException runs.
                    mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
                    // Rethrows an exception recorded by the Stub side; writeNoException there
                    // writes the success header that lets this pass.
                    _reply.readException();
                } finally {
                    // Both pooled parcels are recycled in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAlive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAlive, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != (_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    void onMessage(Message msg) throws RemoteException;

    boolean isAlive() throws RemoteException;
}
