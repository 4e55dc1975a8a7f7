package COM.TIBCO.rv;

/**
 * Stand-in for TIBCO Rendezvous' data callback: a message arrived on a subject.
 */
public interface RvDataCallback {
    void onData(String subject, RvSender sender, Object content, RvListener listener);
}
