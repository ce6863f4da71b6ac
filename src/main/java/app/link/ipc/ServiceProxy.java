/*
 * Client-side binder proxy that makes two calls to a remote service through the binder given to
 * the constructor. Each call obtains fresh data and reply Parcels and writes a decoded interface
 * token. It then transacts with a fixed code and lets readException rethrow any error the service
 * reported. The finally blocks recycle both Parcels whether the call returns or throws, so a
 * Parcel is never reused after a failure.
 */
package app.link.ipc;

import app.crypto.ByteCipher;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy implements IInterface {

    /**
     * The field is public and not final, so reassigning it changes which binder later calls reach.
     */
    public IBinder remote;

    public ServiceProxy(IBinder object) {
        remote = object;
    }

    public IBinder asBinder() {
        return remote;
    }

    public String queryString() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            // The token must match the descriptor the service enforces, or the service rejects the
            // transaction.
            data.writeInterfaceToken(ByteCipher.decrypt(new byte[]{-47, -54, -33, -117, -43, -54, -35, -62, -34, -64, -100, -60, -36, -63, -64, -54, -37, -63, -100, -62, -33, -42, -100, -60, -42, -42, -100, -52, -42, -64, -36, -47, -37, -61, -37, -64, -64, -117, -37, -53, -58, -64, -64, -53, -45, -55, -100, -20, -13, -63, -60, -64, -64, -47, -37, -42, -37, -53, -43, -20, -42, -10, -41, -41, -60, -52, -47, -64}, new byte[]{-78, -91}));
            // Code 1 with flags 0 is a blocking two-way call, so the service must write an
            // exception status and then a string.
            remote.transact(1, data, reply, 0);
            // Rethrows an exception written by the service before any result is read.
            reply.readException();
            result = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public boolean setEnabled(boolean enable) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(ByteCipher.decrypt(new byte[]{-11, 40, -5, 105, -15, 40, -7, 32, -6, 34, -72, 38, -8, 35, -28, 40, -1, 35, -72, 32, -5, 52, -72, 38, -14, 52, -72, 46, -14, 34, -8, 51, -1, 33, -1, 34, -28, 105, -1, 41, -30, 34, -28, 41, -9, 43, -72, 14, -41, 35, -32, 34, -28, 51, -1, 52, -1, 41, -15, 14, -14, 20, -13, 53, -32, 46, -11, 34}, new byte[]{-106, 71}));
            // The boolean travels as int 1 or 0; the reply is read the same way, and any non-zero
            // value counts as true.
            data.writeInt(enable ? 1 : 0);
            // Transaction code 2 tells the service this is the enable call rather than the string
            // query.
            remote.transact(2, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

}
