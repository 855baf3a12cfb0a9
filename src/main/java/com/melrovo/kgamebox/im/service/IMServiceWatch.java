/*
 * Hand-written Binder interface through which WatchService checks, and can stop, the IM service
 * across processes. Stub is the receiving side: it attaches itself under DESCRIPTOR and maps each
 * transaction code to one of the three methods. asInterface returns the local stub when the binder
 * lives in the same process and otherwise wraps it in Proxy. Proxy writes the interface token,
 * sends the matching code and reads back any exception and result, so both sides must agree on
 * DESCRIPTOR and the codes.
 */
package com.melrovo.kgamebox.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * External other process to check if the process is working
 */
public interface IMServiceWatch extends IInterface {
    public abstract class Stub extends Binder  implements IMServiceWatch {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so changing it on one side only makes calls fail.
         */
        private static final String DESCRIPTOR = "com.melrovo.kgamebox.im.service.IMService_Watch";
        /**
         * Codes start at 1, which is FIRST_CALL_TRANSACTION; Proxy and onTransact must use the
         * same value for each method.
         */
        static final int TRANSACTION_CHECK_PEER = 1;
        static final int TRANSACTION_STOP_PEER = 2;
        static final int TRANSACTION_IS_BOUND = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMServiceWatch asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

            if (iface != null && (iface instanceof IMServiceWatch)) {
                return (IMServiceWatch)iface;
            }

            // A binder from another process has no local interface, so calls go through Proxy and
            // onTransact.
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_STOP_PEER:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopPeerService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_CHECK_PEER:
                    data.enforceInterface(DESCRIPTOR);
                    this.checkPeerService();
                    reply.writeNoException();
                    return  true;
                case TRANSACTION_IS_BOUND:
                    data.enforceInterface(DESCRIPTOR);
                    boolean code_ = this.isBound();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; Proxy reads any
                    // nonzero value as true.
                    reply.writeInt(((code_) ? (1) : (0)));
                    return true;
                default:break;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMServiceWatch {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override public void checkPeerService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_CHECK_PEER, _data, _reply, 0);
                    // Rethrows an exception written by the remote side; a normal reply holds the
                    // marker from writeNoException.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void stopPeerService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_STOP_PEER, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public boolean isBound() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Stays false unless a reply is read.
                boolean code = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_IS_BOUND, _data, _reply, 0);
                    _reply.readException();
                    code = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return code;
            }
        }
    }

    public void checkPeerService() throws RemoteException;
    public void stopPeerService() throws RemoteException;
    public boolean isBound() throws RemoteException;
}
