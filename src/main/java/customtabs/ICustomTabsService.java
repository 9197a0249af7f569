/*
 * Calls a custom tabs service over Binder from the client side. Proxy wraps the remote IBinder and
 * turns each method into one transaction. It writes the interface token and the arguments in a
 * fixed order, sends code 2 for warmup, 3 for registerCallback or 4 for prefetchUrl, and rethrows
 * any remote exception through readException. It then reads one int as the boolean result. Both
 * parcels are recycled in a finally block, even when the call throws.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface {

    abstract class Stub extends Binder implements ICustomTabsService {

        /**
         * Zero flags make each transact synchronous, so the reply can be read right after it
         * returns.
         */
        public static final int NO_FLAGS = 0;

        public static final class Proxy implements ICustomTabsService {

            public final IBinder remote;

            @Override
            public final boolean registerCallback(ICustomTabsCallback callback) throws RemoteException {
                // If transact or readException throws, the exception propagates and this false is
                // never returned.
                boolean result = false;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // Sends the callback's binder so the service can call back into it.
                    data.writeStrongInterface(callback);

                    remote.transact(3, data, reply, NO_FLAGS);

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final boolean warmup() throws RemoteException {
                boolean result = false;

                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // warmup sends a single long argument of 0.
                    data.writeLong(0);

                    remote.transact(2, data, reply, NO_FLAGS);

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final boolean prefetchUrl(ICustomTabsCallback callback, Uri url, Bundle extras) throws RemoteException {
                boolean result = false;

                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongInterface(callback);

                    // The int 1 before each parcelable marks it present, in the same format
                    // readOptional decodes; url and extras must be non-null since writeToParcel is
                    // called on them.
                    data.writeInt(1);
                    url.writeToParcel(data, NO_FLAGS);

                    data.writeInt(1);
                    extras.writeToParcel(data, NO_FLAGS);

                    // A null list is written as a -1 length, which the reader decodes as null.
                    data.writeTypedList(null);

                    remote.transact(4, data, reply, NO_FLAGS);

                    // Throws here if the service reported an exception, before the result int is
                    // read.
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }

        public Stub() {
        }
    }

    boolean registerCallback(ICustomTabsCallback callback) throws RemoteException;

    boolean prefetchUrl(ICustomTabsCallback callback, Uri url, Bundle extras) throws RemoteException;

    boolean warmup() throws RemoteException;
}
