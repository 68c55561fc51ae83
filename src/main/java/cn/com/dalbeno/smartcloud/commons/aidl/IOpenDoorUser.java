/*
 * Defines four string getters and the Binder code that carries them between processes. The service
 * side extends Stub and implements the getters, and a client turns the IBinder it is bound to into
 * an IOpenDoorUser with asInterface. Each Proxy call writes the descriptor as its interface token
 * and sends one transaction code. Stub.onTransact checks that token, calls the matching getter and
 * replies with a no-exception marker followed by the string.
 */
package cn.com.dalbeno.smartcloud.commons.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The user data the external open-door app reads from {@code OpenDoorAIDLService}: user id, key
 * list (JSON), phone and the Dortador Bluetooth key. Written as the Binder code an AIDL file of
 * this interface yields (descriptor = this interface's name, one transaction per method in order).
 */
public interface IOpenDoorUser extends IInterface {

    String getUserId() throws RemoteException;

    String getUserKey() throws RemoteException;

    String getUserTel() throws RemoteException;

    String getUserDortadorKey() throws RemoteException;

    abstract class Stub extends Binder implements IOpenDoorUser {
        /**
         * Both sides must use the same descriptor; enforceInterface rejects a call whose token
         * differs.
         */
        private static final String DESCRIPTOR = "cn.com.dalbeno.smartcloud.commons.aidl.IOpenDoorUser";
        /**
         * Codes follow the getters' order from FIRST_CALL_TRANSACTION, and client and service must
         * agree on every number.
         */
        static final int TRANSACTION_getUserId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getUserKey = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getUserTel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getUserDortadorKey = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface, in the same
            // process, finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a proxy that calls through the binder. */
        public static IOpenDoorUser asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process this yields the Stub itself and calls skip parceling;
            // across processes it is null and a Proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IOpenDoorUser) {
                return (IOpenDoorUser) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                // Answers the system's descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getUserId:
                    data.enforceInterface(DESCRIPTOR);
                    result = getUserId();
                    break;
                case TRANSACTION_getUserKey:
                    data.enforceInterface(DESCRIPTOR);
                    result = getUserKey();
                    break;
                case TRANSACTION_getUserTel:
                    data.enforceInterface(DESCRIPTOR);
                    result = getUserTel();
                    break;
                case TRANSACTION_getUserDortadorKey:
                    data.enforceInterface(DESCRIPTOR);
                    result = getUserDortadorKey();
                    break;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // The reply order, the no-exception marker and then the string, is what Proxy.call
            // reads back.
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        private static class Proxy implements IOpenDoorUser {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private String call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a blocking two-way call that waits for the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the service wrote to the reply, before the string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // The parcels come from a pool and are recycled even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getUserId() throws RemoteException {
                return call(TRANSACTION_getUserId);
            }

            @Override
            public String getUserKey() throws RemoteException {
                return call(TRANSACTION_getUserKey);
            }

            @Override
            public String getUserTel() throws RemoteException {
                return call(TRANSACTION_getUserTel);
            }

            @Override
            public String getUserDortadorKey() throws RemoteException {
                return call(TRANSACTION_getUserDortadorKey);
            }
        }
    }
}
