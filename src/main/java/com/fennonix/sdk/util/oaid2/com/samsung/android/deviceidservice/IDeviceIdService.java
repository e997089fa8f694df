/*
 * Binder glue for a remote service with three string-returning calls: one with no argument and two
 * that take a package name. Stub.asInterface turns an IBinder into either the same-process
 * implementation or a proxy. Each proxy method writes the interface token and its argument, sends
 * its transaction code, then reads an exception marker followed by a string. Stub.onTransact on
 * the server side decodes the same layout and calls the abstract methods. A static fallback,
 * settable at most once, takes over when the remote reports a code as unhandled.
 */
package com.fennonix.sdk.util.oaid2.com.samsung.android.deviceidservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface
{
    public abstract class Stub extends Binder implements IDeviceIdService
    {
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        /**
         * Codes must match the service's numbering: getIdentifierForPackage is 2 and
         * getIdentifierForApp is 3, whatever order the abstract methods are declared in.
         */
        static final int TRANSACTION_getDeviceIdentifier = 1;
        static final int TRANSACTION_getIdentifierForApp = 3;
        static final int TRANSACTION_getIdentifierForPackage = 2;

        public Stub()
        {
            // Attaching under the descriptor makes queryLocalInterface return this object, so
            // same-process callers get it without a proxy.
            attachInterface(this, "com.samsung.android.deviceidservice.IDeviceIdService");
        }

        public static IDeviceIdService asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            // Non-null only for a binder in this process attached under this descriptor; any other
            // binder is wrapped in the proxy.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (queryLocalInterface != null && queryLocalInterface instanceof IDeviceIdService)
            {
                return (IDeviceIdService) queryLocalInterface;
            }
            return new IDeviceIdServiceProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String deviceIdentifier;
            String identifierForApp;
            String identifierForPackage;
            // Nested tests pick the block. Code 3 reaches the innermost getIdentifierForApp block,
            // code 2 falls past it to the getIdentifierForPackage block, and code 1 skips
            // everything to the getDeviceIdentifier block at the end. INTERFACE_TRANSACTION
            // replies with the descriptor, and any other code goes to Binder's default handling.
            if (code != TRANSACTION_getDeviceIdentifier)
            {
                if (code != TRANSACTION_getIdentifierForPackage)
                {
                    if (code != TRANSACTION_getIdentifierForApp)
                    {
                        if (code != INTERFACE_TRANSACTION)
                        {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString("com.samsung.android.deviceidservice.IDeviceIdService");
                        return true;
                    }
                    // Each branch checks the interface token before reading; a mismatched token
                    // makes enforceInterface throw, so the method never runs.
                    data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Reads the single package-name string the proxy wrote after the token.
                    identifierForApp = getIdentifierForApp(data.readString());
                    reply.writeNoException();
                    reply.writeString(identifierForApp);
                    return true;
                }
                data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                identifierForPackage = getIdentifierForPackage(data.readString());
                reply.writeNoException();
                reply.writeString(identifierForPackage);
                return true;
            }
            data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            deviceIdentifier = getDeviceIdentifier();
            // The reply layout is a no-exception marker followed by the string, and the proxy
            // methods read in that same order.
            reply.writeNoException();
            reply.writeString(deviceIdentifier);
            return true;
        }

        public static boolean setDefaultImpl(IDeviceIdService iDeviceIdService)
        {
            // A second assignment throws IllegalStateException even when the new value is null. A
            // null first assignment leaves the slot empty and returns false.
            if (IDeviceIdServiceProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iDeviceIdService != null)
            {
                IDeviceIdServiceProxy.sDefaultImpl = iDeviceIdService;
                return true;
            } else
            {
                return false;
            }
        }

        public static IDeviceIdService getDefaultImpl()
        {
            return IDeviceIdServiceProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        private static class IDeviceIdServiceProxy implements IDeviceIdService
        {
            /**
             * Static, so one fallback serves every proxy of this interface in the process;
             * Stub.getDefaultImpl reads it.
             */
            public static IDeviceIdService sDefaultImpl;
            private IBinder mRemote;

            IDeviceIdServiceProxy(IBinder binder)
            {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public String getDeviceIdentifier() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // transact returns false when the remote did not handle the code. Only in that
                    // case, and only with a fallback set, does the fallback answer instead of the
                    // reply.
                    if (!mRemote.transact(TRANSACTION_getDeviceIdentifier, data, reply, 0) && IDeviceIdService.Stub.getDefaultImpl() != null)
                    {
                        return IDeviceIdService.Stub.getDefaultImpl().getDeviceIdentifier();
                    }
                    // Rethrows an exception the server wrote in place of the no-exception marker;
                    // otherwise it consumes the marker so the next read gets the string.
                    reply.readException();
                    return reply.readString();
                } finally
                {
                    // Runs on every path, including the fallback return and thrown exceptions, so
                    // both pooled parcels go back.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getIdentifierForPackage(String packageName) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    data.writeString(packageName);
                    // Follows the same fallback rule as getDeviceIdentifier and passes the
                    // original package name on to the fallback.
                    if (!mRemote.transact(TRANSACTION_getIdentifierForPackage, data, reply, 0) && IDeviceIdService.Stub.getDefaultImpl() != null)
                    {
                        return IDeviceIdService.Stub.getDefaultImpl().getIdentifierForPackage(packageName);
                    }
                    reply.readException();
                    return reply.readString();
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getIdentifierForApp(String packageName) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    data.writeString(packageName);
                    // Uses code 3, not 2. Both methods take one string and return one string, so
                    // swapping the codes would quietly run the other method on the server.
                    if (!mRemote.transact(TRANSACTION_getIdentifierForApp, data, reply, 0) && IDeviceIdService.Stub.getDefaultImpl() != null)
                    {
                        return IDeviceIdService.Stub.getDefaultImpl().getIdentifierForApp(packageName);
                    }
                    reply.readException();
                    return reply.readString();
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "com.samsung.android.deviceidservice.IDeviceIdService";
            }
        }
    }

    public abstract String getDeviceIdentifier() throws RemoteException;

    public abstract String getIdentifierForApp(String packageName) throws RemoteException;

    public abstract String getIdentifierForPackage(String packageName) throws RemoteException;

    /**
     * No-op implementation returning null from every method, including asBinder, usable as the
     * fallback given to Stub.setDefaultImpl.
     */
    class Default implements IDeviceIdService
    {
        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public String getDeviceIdentifier() throws RemoteException
        {
            return null;
        }

        @Override
        public String getIdentifierForPackage(String packageName) throws RemoteException
        {
            return null;
        }

        @Override
        public String getIdentifierForApp(String packageName) throws RemoteException
        {
            return null;
        }
    }
}
