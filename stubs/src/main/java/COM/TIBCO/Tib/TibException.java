package COM.TIBCO.Tib;

/**
 * Stand-in for the TIB message library's exception.
 */
public class TibException extends Exception {
    public TibException(String message) {
        super(message);
    }
}
