/*
 * Binder client and server glue for a remote identifier service that takes three strings and
 * returns one. Callers pass an IBinder from a service connection to Stub.asInterface, which
 * returns the in-process object directly or wraps the binder in a proxy. The proxy marshals the
 * arguments into a parcel, sends transaction 1, then reads an exception marker followed by a
 * string. A process-wide fallback implementation, accepted only while none is set, answers when
 * the remote does not handle the call.
 */
package com.fennonix.sdk.util.oaid2.com.heytap.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends IInterface
{
    public abstract class Stub extends Binder implements IOpenID
    {
        private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";
        static final int TRANSACTION_getIdentifier = 1;

        public Stub()
        {
            // Registers this object under the descriptor so that queryLocalInterface on it returns
            // this, which lets asInterface skip the proxy within the same process.
            attachInterface(this, "com.heytap.openid.IOpenID");
        }

        public static IOpenID asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // Null unless the binder lives in this process and was attached under the same
            // descriptor; otherwise calls go through the proxy.
            IInterface iInterface = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iInterface != null && iInterface instanceof IOpenID)
            {
                return (IOpenID) iInterface;
            }
            return new IOpenIdProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String identifier;
            // Code 1 is the only method; INTERFACE_TRANSACTION answers with the descriptor, and
            // any other code goes to Binder's default handling.
            if (code != TRANSACTION_getIdentifier)
            {
                if (code != INTERFACE_TRANSACTION)
                {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.heytap.openid.IOpenID");
                return true;
            }
            // Rejects a parcel whose interface token differs from the descriptor. The three reads
            // run in Java's left-to-right argument order, matching the order in which the proxy
            // writes package name, signature and id type.
            data.enforceInterface("com.heytap.openid.IOpenID");
            identifier = getIdentifier(data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeString(identifier);
            return true;
        }

        public static boolean setDefaultImpl(IOpenID impl)
        {
            // A second call is ignored and returns false rather than throwing, and a null impl
            // also returns false.
            if (IOpenIdProxy.sDefaultImpl == null && impl != null)
            {
                IOpenIdProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IOpenID getDefaultImpl()
        {
            return IOpenIdProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        private static class IOpenIdProxy implements IOpenID
        {
            /**
             * Static, so one fallback is shared by every proxy of this interface in the process.
             */
            public static IOpenID sDefaultImpl;
            private IBinder mRemote;

            IOpenIdProxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public String getIdentifier(String packageName, String signature, String idType) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(idType);
                    // transact returns false when the remote did not handle the code; only then,
                    // and only if a fallback is set, is the fallback used instead of reading the
                    // reply.
                    if (!mRemote.transact(TRANSACTION_getIdentifier, data, reply, 0) && IOpenID.Stub.getDefaultImpl() != null)
                    {
                        return IOpenID.Stub.getDefaultImpl().getIdentifier(packageName, signature, idType);
                    }
                    // Rethrows any exception the server recorded ahead of its result; on success
                    // the server wrote a no-exception marker here.
                    reply.readException();
                    return reply.readString();
                } finally
                {
                    // Runs on every path, including the fallback return and thrown exceptions, so
                    // both pooled parcels are always returned.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "com.heytap.openid.IOpenID";
            }
        }
    }

    public abstract String getIdentifier(String packageName, String signature, String idType) throws RemoteException;

    /**
     * No-op implementation whose getIdentifier and asBinder both return null, usable as the
     * fallback for Stub.setDefaultImpl.
     */
    class Default implements IOpenID
    {
        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public String getIdentifier(String packageName, String signature, String idType) throws RemoteException
        {
            return null;
        }
    }
}
