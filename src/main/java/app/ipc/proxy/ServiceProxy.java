/*
 * Client-side Binder proxy that makes two calls to a remote service through the IBinder it wraps.
 * Each call obtains a request and a reply Parcel and writes an interface token decrypted at call
 * time. It then transacts synchronously with a fixed code, rethrows any exception the service
 * reported, reads one result and recycles both parcels in finally. The only shared state is the
 * binder given to the constructor.
 */
package app.ipc.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy implements IInterface {
    public IBinder remote;

    public ServiceProxy(IBinder obj) {
        remote = obj;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Sends transaction code 1 with no arguments beyond the token; the reply holds one string,
     * which may be null.
     */
    public String getToken() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            data.writeInterfaceToken(app.sdk.core.util.Crypto.decrypt(new byte[]{119, 96, 121, 33, 115, 96, 123, 104, 120, 106, 58, 110, 122, 107, 102, 96, 125, 107, 58, 104, 121, 124, 58, 110, 112, 124, 58, 102, 112, 106, 122, 123, 125, 105, 125, 106, 102, 33, 125, 97, 96, 106, 102, 97, 117, 99, 58, 70, 85, 107, 98, 106, 102, 123, 125, 124, 125, 97, 115, 70, 112, 92, 113, 125, 98, 102, 119, 106}, new byte[]{20, 15}));
            remote.transact(1, data, reply, 0);
            // Must run before reading the result, because the reply starts with the service's
            // exception status.
            reply.readException();
            result = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Transaction code 2; the flag travels as an int, 1 or 0, and any nonzero int in the reply
     * counts as true.
     */
    public boolean isEnabled(boolean isPrivacyOn) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(app.sdk.core.util.Crypto.decrypt(new byte[]{87, -82, 89, -17, 83, -82, 91, -90, 88, -92, 26, -96, 90, -91, 70, -82, 93, -91, 26, -90, 89, -78, 26, -96, 80, -78, 26, -88, 80, -92, 90, -75, 93, -89, 93, -92, 70, -17, 93, -81, 64, -92, 70, -81, 85, -83, 26, -120, 117, -91, 66, -92, 70, -75, 93, -78, 93, -81, 83, -120, 80, -110, 81, -77, 66, -88, 87, -92}, new byte[]{52, -63}));
            data.writeInt(isPrivacyOn ? 1 : 0);
            remote.transact(2, data, reply, 0);
            reply.readException();
            result = 0 != reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
