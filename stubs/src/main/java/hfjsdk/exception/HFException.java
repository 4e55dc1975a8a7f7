package hfjsdk.exception;

/**
 * Stand-in for the HyperFeed SDK's failure of a call.
 */
public class HFException extends Exception {
    public HFException(String message) {
        super(message);
    }
}
