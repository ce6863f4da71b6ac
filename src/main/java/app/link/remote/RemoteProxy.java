/*
 * Client-side stub that calls a remote Binder service directly with raw Parcels. Each method
 * obtains a request parcel and a reply parcel and writes the interface token. It then sends a
 * synchronous transaction with a fixed code, rethrows any exception the service wrote, and reads
 * the result. Both parcels are recycled in finally whether or not the call fails. The transaction
 * codes and the order of the writes must match what the service side expects.
 */
package app.link.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.sdk.core.crypto.StringDecryptor;

public final class RemoteProxy implements IInterface {
    public IBinder remote;

    public RemoteProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{(byte) 124, (byte) 28, (byte) 114, (byte) 93, (byte) 120, (byte) 28, (byte) 112, (byte) 20, (byte) 115, (byte) 22, (byte) 49, (byte) 18, (byte) 113, (byte) 23, (byte) 109, (byte) 28, (byte) 118, (byte) 23, (byte) 49, (byte) 20, (byte) 114, (byte) 0, (byte) 49, (byte) 18, (byte) 123, (byte) 0, (byte) 49, (byte) 26, (byte) 123, (byte) 22, (byte) 113, (byte) 7, (byte) 118, (byte) 21, (byte) 118, (byte) 22, (byte) 109, (byte) 93, (byte) 118, (byte) 29, (byte) 107, (byte) 22, (byte) 109, (byte) 29, (byte) 126, (byte) 31, (byte) 49, (byte) 58, (byte) 94, (byte) 23, (byte) 105, (byte) 22, (byte) 109, (byte) 7, (byte) 118, (byte) 0, (byte) 118, (byte) 29, (byte) 120, (byte) 58, (byte) 123, (byte) 32, (byte) 122, (byte) 1, (byte) 105, (byte) 26, (byte) 124, (byte) 22}, new byte[]{(byte) 31, (byte) 115}));
            // Flags 0 makes this a blocking two-way call, so the reply is filled in before
            // transact returns.
            this.remote.transact(1, data, reply, 0);
            // This must come before the result is read. It throws if the service reported an
            // exception, and skipping it would misread the reply.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean isLimitAdTrackingEnabled(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();


        try {
            data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{(byte) 166, (byte) 135, (byte) 168, (byte) 198, (byte) 162, (byte) 135, (byte) 170, (byte) 143, (byte) 169, (byte) 141, (byte) 235, (byte) 137, (byte) 171, (byte) 140, (byte) 183, (byte) 135, (byte) 172, (byte) 140, (byte) 235, (byte) 143, (byte) 168, (byte) 155, (byte) 235, (byte) 137, (byte) 161, (byte) 155, (byte) 235, (byte) 129, (byte) 161, (byte) 141, (byte) 171, (byte) 156, (byte) 172, (byte) 142, (byte) 172, (byte) 141, (byte) 183, (byte) 198, (byte) 172, (byte) 134, (byte) 177, (byte) 141, (byte) 183, (byte) 134, (byte) 164, (byte) 132, (byte) 235, (byte) 161, (byte) 132, (byte) 140, (byte) 179, (byte) 141, (byte) 183, (byte) 156, (byte) 172, (byte) 155, (byte) 172, (byte) 134, (byte) 162, (byte) 161, (byte) 161, (byte) 187, (byte) 160, (byte) 154, (byte) 179, (byte) 129, (byte) 166, (byte) 141}, new byte[]{(byte) 197, (byte) 232}));
            // The argument is written after the token, and the boolean travels as an int: 1 for
            // true and 0 for false.
            data.writeInt(enabled ? 1 : 0);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero reply counts as true, for example 1 or -1.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
