package app.link.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Cares about {@link #onServiceConnected(ComponentName, IBinder)} and lets you wait until that
 * happens. The rest of the callbacks are ignored.
 */
public final class BlockingServiceConnection implements ServiceConnection {
    /**
     * The capacity of 1 holds a single binder. A second connection blocks in put until the first
     * binder is taken.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public boolean bound = false;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // An interrupted put drops the binder, and the waiter then keeps blocking.
            binderQueue.put(service);
        } catch (InterruptedException e) {
            // Ignore.
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // ignore
    }

    // Can only wait for the connection once, because we consume the binder every time.
    public IBinder takeBinder() throws InterruptedException {
        // The first call blocks until connected. Any later call throws IllegalStateException.
        if (!bound) {
            bound = true;
            return binderQueue.take();
        } else {
            throw new IllegalStateException();
        }
    }
}
