package app.identity.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.CipherHolder;

/**
 * Client side of a binder interface. Each call writes the interface token first, then its
 * arguments, and reads the reply in the same order.
 */
public final class IdentityServiceProxy implements IInterface {
    public IBinder binder;

    public IdentityServiceProxy(IBinder b) {
        this.binder = b;
    }

    public IBinder asBinder() {
        return this.binder;
    }

    public String queryId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CipherHolder.StringDecryptor.decrypt(new byte[]{-55, -100, -57, -35, -51, -100, -59, -108, -58, -106, -124, -110, -60, -105, -40, -100, -61, -105, -124, -108, -57, -128, -124, -110, -50, -128, -124, -102, -50, -106, -60, -121, -61, -107, -61, -106, -40, -35, -61, -99, -34, -106, -40, -99, -53, -97, -124, -70, -21, -105, -36, -106, -40, -121, -61, -128, -61, -99, -51, -70, -50, -96, -49, -127, -36, -102, -55, -106}, new byte[]{-86, -13}));
            // Transaction code 1 takes no arguments, and its reply carries a single string.
            this.binder.transact(1, data, reply, 0);
            // readException rethrows any exception the remote side wrote, so the result is read
            // only on success.
            reply.readException();
            return reply.readString();
        } finally {
            // Recycled in finally so both parcels go back to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    public boolean setTrackingLimited(boolean limited) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CipherHolder.StringDecryptor.decrypt(new byte[]{-119, -32, -121, -95, -115, -32, -123, -24, -122, -22, -60, -18, -124, -21, -104, -32, -125, -21, -60, -24, -121, -4, -60, -18, -114, -4, -60, -26, -114, -22, -124, -5, -125, -23, -125, -22, -104, -95, -125, -31, -98, -22, -104, -31, -117, -29, -60, -58, -85, -21, -100, -22, -104, -5, -125, -4, -125, -31, -115, -58, -114, -36, -113, -3, -100, -26, -119, -22}, new byte[]{-22, -113}));
            // The boolean is sent as int 1 or 0. The reply counts any non-zero int as true.
            data.writeInt(limited ? 1 : 0);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
