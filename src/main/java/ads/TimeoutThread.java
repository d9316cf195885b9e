/*
 * Waits on a one-count latch for the given number of milliseconds on its own thread, which the
 * constructor starts; if the latch is not counted down in time, or the wait is interrupted, the
 * loader is released and timedOut is set.
 */
package ads;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimeoutThread extends Thread {
    private final WeakReference<AdLoader> parent;
    private final long timeout;
    final CountDownLatch latch;
    boolean timedOut;

    public TimeoutThread(AdLoader parent, long timeout) {
        this.parent = new WeakReference(parent);
        this.timeout = timeout;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        this.start();
    }

    /**
     * The loader is held weakly, so a loader that has already been collected is skipped and
     * timedOut stays false.
     */
    private final void onTimeout() {
        AdLoader parent = this.parent.get();
        if (parent != null) {
            parent.release();
            this.timedOut = true;
        }
    }

    @Override
    public final void run() {
        try {
            if (!this.latch.await(this.timeout, TimeUnit.MILLISECONDS)) onTimeout();

            return;
        } catch (java.lang.InterruptedException e) {
            onTimeout();
        }
    }
}
