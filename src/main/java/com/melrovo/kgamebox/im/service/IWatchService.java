/*
 * Defines a Binder IPC contract with three calls (stop, start, and a query whether watching is
 * on), plus a hand-written stub and proxy. A client turns an IBinder into an IWatchService through
 * asInterface. In the same process it gets the service object itself; otherwise it gets a proxy
 * that packs each call into a Parcel tagged with the descriptor and sends it with a transaction
 * code. On the service side onTransact checks that descriptor, dispatches on the code to the
 * implementing subclass and writes the reply, so both ends must agree on the descriptor string and
 * all three codes.
 */
package com.melrovo.kgamebox.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWatchService extends IInterface {

    void stopWatching() throws RemoteException;

    void startWatching() throws RemoteException;


    boolean isWatching() throws RemoteException;

    abstract class IWatchServiceStub extends Binder implements IWatchService {
        /**
         * Both ends must use this exact string: the proxy writes it as the interface token, and
         * enforceInterface rejects a parcel whose token differs.
         */
        private static final String DESCRIPTOR = "com.melrovo.kgamebox.im.service.WatchService_Watch";
       /*
        * int to identify the stop method.
        * onTransact() will use this identity to know what method to invoke
        */
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION;
        /*
         * int to identify the start method.
         * onTransact() will use this identity to know what method to invoke
         */
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION: stop is +0, start +1, isWatching
         * +2; changing them breaks calls from a peer built with the old values.
         */
        static final int TRANSACTION_isWatching = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Construct the stub and attach it to the interface.
         */
        public IWatchServiceStub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface hand it
            // back directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an Watch interface,
         * generating a proxy if needed.
         */
        public static IWatchService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process, so calls then run directly with
            // no Parcel marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IWatchService))) {
                return ((IWatchService) iin);
            }
            return new IWatchService.IWatchServiceStub.IWatchServiceProxy(obj);
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Answers the framework's descriptor query without running any service method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startWatching();
                    // The no-exception header must precede any result, because the proxy calls
                    // readException before reading a value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopWatching();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isWatching:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result=this.isWatching();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; the proxy's isWatching turns any
                    // nonzero value back into true.
                    reply.writeInt((result?1:0));
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }



        /**
         * Proxy implementation of IWatchService.
         */
        private static class IWatchServiceProxy implements IWatchService {

            private IBinder remote;

            IWatchServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void stopWatching() throws RemoteException {
                // Parcels come from a shared pool, so both are recycled in finally even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: transact blocks until the service has
                    // written its reply.
                    remote.transact(TRANSACTION_stop, data, reply, 0);
                    // Rethrows here any exception the service side wrote in place of the
                    // no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startWatching() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWatching() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isWatching, data, reply, 0);
                    reply.readException();
                    return (reply.readInt()!= 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
