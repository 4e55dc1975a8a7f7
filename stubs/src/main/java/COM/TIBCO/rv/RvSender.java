package COM.TIBCO.rv;

/**
 * Stand-in for TIBCO Rendezvous' sender on a subject. A request is answered by the feed's update
 * for that subject, if it has one.
 */
public class RvSender {
    private final RvSession session;
    private final String subject;

    RvSender(RvSession session, String subject) {
        this.session = session;
        this.subject = subject;
    }

    public String subject() {
        return subject;
    }

    /** Sends a request; the reply (the updates of this subject) goes to the callback. */
    public RvListener sendRequest(Object data, long timeout, RvDataCallback callback) throws RvException {
        return session.newListener(subject, callback);
    }
}
