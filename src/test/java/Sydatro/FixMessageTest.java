package Sydatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Sydatro line protocol: a frame written by FixMessageOut is read back into fields by FixMessageIn. */
class FixMessageTest {

    private static String subscribeFrame() {
        FixMessageOut out = new FixMessageOut();
        out.add(FixMessage.FIX_MESSAGE_TYPE, FixMessage.MESSAGE_TYPE_QUOTE);
        out.add(FixMessage.FIX_DETAIL_SYMBOL, "IBM.TO");
        out.add(FixMessage.FIX_TRADE_QUOTE, "IBM.TO,101.5,102.0,300");
        // Field 55 at index 2 carries "7"; it is read back with the same index through
        // getIntValue(55, 2).
        out.add(55, 2, "7");
        return out.toString();
    }

    @Test
    void frameIsReadBackIntoFields() throws Exception {
        FixMessageIn in = new FixMessageIn();
        assertTrue(in.parseMessage(subscribeFrame()));
        assertEquals("12", in.getType());
        assertEquals("IBM.TO", in.getStringValue(FixMessage.FIX_DETAIL_SYMBOL));
        assertEquals("IBM.TO,101.5,102.0,300", in.getStringValue(FixMessage.FIX_TRADE_QUOTE));
        // subscribeFrame never adds the sender, so the test expects the frame to carry "SYDATRO"
        // on its own.
        assertEquals("SYDATRO", in.getStringValue(FixMessage.FIX_SENDER));
        assertEquals(7, in.getIntValue(55, 2));
        // Field 58 is absent from the frame, and getIntValue is expected to give 0 for it.
        assertEquals(0, in.getIntValue(58));
    }

    @Test
    void frameWithWrongChecksumOrShapeIsRefused() {
        String frame = subscribeFrame();
        // Changing one digit keeps the frame's shape but not its content, so only the check on the
        // content can refuse it.
        String corrupted = frame.replace("IBM.TO,101.5", "IBM.TO,101.6");
        assertFalse(new FixMessageIn().parseMessage(corrupted));
        assertFalse(new FixMessageIn().parseMessage("x"));
    }
}
