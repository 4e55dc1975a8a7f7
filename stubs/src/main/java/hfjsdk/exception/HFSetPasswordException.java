package hfjsdk.exception;

/**
 * Stand-in for the HyperFeed SDK's request to set a new password at login.
 */
public class HFSetPasswordException extends HFException {
    public HFSetPasswordException(String message) {
        super(message);
    }
}
