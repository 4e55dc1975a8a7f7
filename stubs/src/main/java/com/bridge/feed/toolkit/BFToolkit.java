package com.bridge.feed.toolkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Bridge Feed toolkit. init starts the session: the control requests sent
 * before it hear that the server connection is up (12312) and the threads waiting on the toolkit
 * are woken. Every later request is answered by the request itself (see its answer method): a
 * login is accepted, a transaction request gets the updates of the "bridge" UpdateFeed for its id.
 */
public abstract class BFToolkit {
    private final List<BFRequest> open = new CopyOnWriteArrayList<>();
    private volatile boolean started;

    public BFResult init(String service, String application, String vendor, String version) {
        if (service == null)
            return new BFResult(31);
        started = true;
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            for (BFRequest r : open)
                if (r instanceof Answering)
                    ((Answering) r).started();
            // Those waiting for the session are woken; one that starts waiting a little later is
            // woken by a later round.
            for (int i = 0; i < 20 && started; i++) {
                synchronized (BFToolkit.this) {
                    BFToolkit.this.notifyAll();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "bridge-toolkit");
        t.setDaemon(true);
        t.start();
        return new BFResult();
    }

    public String getToolkitInfo() {
        return "Bridge Feed toolkit stand-in";
    }

    public BFResult send(BFRequest request, Object context) {
        open.add(request);
        if (started && request instanceof Answering)
            ((Answering) request).answer();
        return new BFResult();
    }

    public BFResult close(BFRequest request) {
        if (!open.remove(request))
            return new BFResult(5);
        if (request instanceof Answering)
            ((Answering) request).closed();
        return new BFResult();
    }

    public void close() {
        for (BFRequest r : open)
            close(r);
        started = false;
    }

    /** How the requests of this stand-in answer themselves. */
    public interface Answering {
        /** The toolkit session came up (control requests tell their listeners). */
        void started();

        /** The request was sent on a started session. */
        void answer();

        void closed();
    }
}
