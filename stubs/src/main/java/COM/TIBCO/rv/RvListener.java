package COM.TIBCO.rv;

/**
 * Stand-in for TIBCO Rendezvous' listener: the subscription to one subject.
 */
public class RvListener {
    private final String subject;
    final RvDataCallback callback;

    RvListener(String subject, RvDataCallback callback) {
        this.subject = subject;
        this.callback = callback;
    }

    public String subject() {
        return subject;
    }
}
