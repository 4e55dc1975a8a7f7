package hfjsdk.exception;

/**
 * Stand-in for the HyperFeed SDK's refusal of a second login of the same user.
 */
public class HFDuplicateLoginException extends HFException {
    public HFDuplicateLoginException(String message) {
        super(message);
    }
}
