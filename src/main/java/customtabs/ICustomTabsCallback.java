/*
 * Receives custom tabs callback transactions over Binder and discards their content. Stub
 * registers itself under the callback descriptor. onTransact reads each known call's arguments in
 * the order the sender wrote them, so the parcel is fully consumed, then ignores the values. Codes
 * 4, 5 and 7 also write a no-exception reply, and 7 adds an int 0 as its result. Unknown codes
 * fall back to Binder's default handling.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ICustomTabsCallback extends IInterface {
    abstract class Stub extends Binder implements ICustomTabsCallback {

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface token is only checked for user call codes; system codes such as
            // INTERFACE_TRANSACTION arrive without one.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
            }
            switch (code) {
                // Answers with the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString("android.support.customtabs.ICustomTabsCallback");
                    return true;
                // Codes 2, 3, 6 and 8 write nothing to the reply parcel.
                case 2:
                    data.readInt();
                    // readOptional consumes the presence int first, then the Bundle only when that
                    // int is non-zero.
                    ParcelHelper.readOptional(data, Bundle.CREATOR);
                    return true;
                case 3:
                    data.readString();
                    ParcelHelper.readOptional(data, Bundle.CREATOR);
                    return true;
                case 4:
                    ParcelHelper.readOptional(data, Bundle.CREATOR);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.readString();
                    ParcelHelper.readOptional(data, Bundle.CREATOR);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.readInt();
                    ParcelHelper.readOptional(data, Uri.CREATOR);
                    data.readInt();
                    ParcelHelper.readOptional(data, Bundle.CREATOR);
                    return true;
                case 7:
                    data.readString();
                    ParcelHelper.readOptional(data, Bundle.CREATOR);
                    reply.writeNoException();
                    // The caller reads this 0 as a false result.
                    reply.writeInt(0);
                    return true;
                case 8:
                    data.readInt();
                    data.readInt();
                    ParcelHelper.readOptional(data, Bundle.CREATOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * attachInterface registers this object under the descriptor, so a query for it in the
         * same process returns the Stub directly.
         */
        public Stub() {
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }
    }

    /**
     * A zero flag yields null with nothing more read; any other value makes the creator read the
     * object that follows.
     */
    final class ParcelHelper {
        public static Object readOptional(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
