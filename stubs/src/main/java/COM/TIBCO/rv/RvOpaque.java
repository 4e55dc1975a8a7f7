package COM.TIBCO.rv;

/**
 * Stand-in for TIBCO Rendezvous' opaque message: raw bytes (here a packed TibMsg).
 */
public class RvOpaque {
    public byte[] contents;

    public RvOpaque(byte[] contents) {
        this.contents = contents;
    }
}
