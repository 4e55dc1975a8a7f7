package COM.TIBCO.rv;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for TIBCO Rendezvous' self-describing message; this feed sends RvOpaque only, so an
 * RvMsg carries the bytes it was made from.
 */
public class RvMsg {
    private final byte[] bytes;

    public RvMsg(byte[] bytes) {
        this.bytes = bytes;
    }

    public static void writeMsg(DataOutputStream out, RvMsg msg) throws IOException, RvException {
        out.write(msg.bytes);
    }
}
