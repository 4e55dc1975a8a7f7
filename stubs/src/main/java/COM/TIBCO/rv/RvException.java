package COM.TIBCO.rv;

/**
 * Stand-in for TIBCO Rendezvous' exception.
 */
public class RvException extends Exception {
    public RvException(String message) {
        super(message);
    }
}
