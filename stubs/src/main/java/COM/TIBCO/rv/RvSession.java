package COM.TIBCO.rv;

import COM.TIBCO.Tib.TibMsg;

import feedserver.UpdateFeed;

/**
 * Stand-in for a TIBCO Rendezvous session. Instead of the daemon it serves the "tibco" UpdateFeed:
 * a listener on a subject gets each update line for that subject ("RSF.REC.IBM.N BID=101.5
 * ASK=101.6 ...") as an RvOpaque holding the fields packed as a TibMsg.
 */
public class RvSession {
    private final UpdateFeed feed = UpdateFeed.get("tibco");
    private boolean valid;

    public RvSession(String service, String network, String daemon) throws RvException {
        if (daemon == null)
            throw new RvException("no daemon");
        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    public RvListener newListener(final String subject, final RvDataCallback callback) throws RvException {
        final RvListener listener = new RvListener(subject, callback);
        final RvSender sender = new RvSender(this, subject);
        feed.subscribe(subject, new UpdateFeed.Subscriber() {
            public void update(String[] u) {
                callback.onData(subject, sender, new RvOpaque(TibMsg.pack(u)), listener);
            }
        });
        return listener;
    }

    public RvSender newSender(String subject) throws RvException {
        return new RvSender(this, subject);
    }
}
