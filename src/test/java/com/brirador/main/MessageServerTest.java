package com.brirador.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/**
 * The simulator's answers: a new order is filled up to 1000 shares at once, and a replace fills
 * the rest of its new quantity.
 */
class MessageServerTest {

    @Test
    void aReplaceBelowTheFirstFillReportsNoNegativeShares() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // no engine to talk to: only its answers are built
        MessageServer server = new MessageServer("127.0.0.1", "" + port);
        OrderReplace replace = new OrderReplace("11=R2|41=R1|55=IBM|54=1|38=600|40=2|44=10|49=BRIRADOR|56=EXCH", "|");

        Execution fill = server.createExecution(replace);
        // its first fill, up to 1000 shares, left none of the 600 to fill
        assertEquals(0, fill.LastShares);
    }
}
