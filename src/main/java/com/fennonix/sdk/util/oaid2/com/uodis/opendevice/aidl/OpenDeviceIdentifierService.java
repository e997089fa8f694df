/*
 * Binder glue for a remote service with two calls: one returns an identifier string and the other
 * returns a flag that travels as an int. Stub.asInterface yields the same-process implementation
 * or a proxy. The proxy writes the interface token, sends code 1 or 2, and reads an exception
 * marker followed by the result. Stub.onTransact decodes the same layout on the server side. A
 * static fallback, set at most once, answers whenever the remote reports a call as unhandled.
 */
package com.fennonix.sdk.util.oaid2.com.uodis.opendevice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface
{
    public abstract class Stub extends Binder implements OpenDeviceIdentifierService
    {
        private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
        /**
         * Codes must agree with the service: 1 for getIdentifier and 2 for isIdentifierLimited.
         */
        static final int TRANSACTION_getIdentifier = 1;
        static final int TRANSACTION_isIdentifierLimited = 2;

        public Stub()
        {
            // Attaching under the descriptor makes queryLocalInterface return this object, so
            // asInterface hands same-process callers the object itself.
            attachInterface(this, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
        }

        public static OpenDeviceIdentifierService asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (queryLocalInterface != null && queryLocalInterface instanceof OpenDeviceIdentifierService)
            {
                return (OpenDeviceIdentifierService) queryLocalInterface;
            }
            return new OpenDeviceIdentifierServiceProxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String identifier;
            boolean isIdentifierLimited;
            // Code 2 reaches the flag block, code 1 skips to the identifier block at the end,
            // INTERFACE_TRANSACTION returns the descriptor, and any other code goes to Binder's
            // default handling.
            if (code != TRANSACTION_getIdentifier)
            {
                if (code != TRANSACTION_isIdentifierLimited)
                {
                    if (code != INTERFACE_TRANSACTION)
                    {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    return true;
                }
                // Checks the interface token before calling the method; a mismatch makes
                // enforceInterface throw.
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                isIdentifierLimited = isIdentifierLimited();
                reply.writeNoException();
                // Booleans travel as ints: true becomes 1 and false becomes 0, and the proxy maps
                // them back by testing against 0.
                reply.writeInt(isIdentifierLimited ? 1 : 0);
                return true;
            }
            data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            identifier = getIdentifier();
            reply.writeNoException();
            reply.writeString(identifier);
            return true;
        }

        public static boolean setDefaultImpl(OpenDeviceIdentifierService iOpenDeviceIdentifierService)
        {
            // A second assignment throws IllegalStateException even for a null value. A null first
            // assignment returns false and leaves the slot empty.
            if (OpenDeviceIdentifierServiceProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iOpenDeviceIdentifierService != null)
            {
                OpenDeviceIdentifierServiceProxy.sDefaultImpl = iOpenDeviceIdentifierService;
                return true;
            } else
            {
                return false;
            }
        }

        public static OpenDeviceIdentifierService getDefaultImpl()
        {
            return OpenDeviceIdentifierServiceProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        private static class OpenDeviceIdentifierServiceProxy implements OpenDeviceIdentifierService
        {
            /**
             * Static, so one fallback is shared by every proxy of this interface in the process.
             */
            public static OpenDeviceIdentifierService sDefaultImpl;
            private IBinder mRemote;

            OpenDeviceIdentifierServiceProxy(IBinder iBinder)
            {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public String getIdentifier() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // transact returns false when the remote declined the code. Only then, and
                    // only with a fallback set, does the fallback answer instead of the reply.
                    if (!mRemote.transact(TRANSACTION_getIdentifier, data, reply, 0) && OpenDeviceIdentifierService.Stub.getDefaultImpl() != null)
                    {
                        return OpenDeviceIdentifierService.Stub.getDefaultImpl().getIdentifier();
                    }
                    // Rethrows an exception the server wrote before its result; otherwise it
                    // consumes the no-exception marker.
                    reply.readException();
                    return reply.readString();
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isIdentifierLimited() throws RemoteException
            {
                // Used only on the fallback path and stays false unless the fallback reports true.
                boolean defaultLimited = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    boolean handled = mRemote.transact(TRANSACTION_isIdentifierLimited, data, reply, 0);
                    boolean remoteLimited = true;
                    // The reply is read when the remote handled the call or no fallback exists.
                    // Any nonzero int counts as limited, so 1 gives true and 0 gives false.
                    if (handled || OpenDeviceIdentifierService.Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        if (reply.readInt() == 0)
                        {
                            remoteLimited = false;
                        }
                        return remoteLimited;
                    }
                    // Otherwise the answer comes from the fallback, and the reply parcel is never
                    // read.
                    if (OpenDeviceIdentifierService.Stub.getDefaultImpl().isIdentifierLimited())
                    {
                        defaultLimited = true;
                    }
                    return defaultLimited;
                } finally
                {
                    // Runs on every return and on exceptions, so both pooled parcels are always
                    // returned.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
            }
        }
    }

    public abstract String getIdentifier() throws RemoteException;

    public abstract boolean isIdentifierLimited() throws RemoteException;

    /**
     * No-op implementation with a null identifier, not limited and a null binder, usable as the
     * fallback given to Stub.setDefaultImpl.
     */
    class Default implements OpenDeviceIdentifierService
    {
        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public String getIdentifier() throws RemoteException
        {
            return null;
        }

        @Override
        public boolean isIdentifierLimited() throws RemoteException
        {
            return false;
        }
    }
}
