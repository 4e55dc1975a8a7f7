package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.comstock.ComStockConnector;
import com.brirador.sahara.quotefeed.comstock.ComStockSession;
import com.brirador.sahara.quotefeed.comstock.Message;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The ComStock session's snap quote and field tokens, whose reply may come in more than one part.
 */
class ComStockSessionTest {

    private static Message message(String text) {
        Message m = new Message(32, 32);
        byte[] b = text.getBytes();
        System.arraycopy(b, 0, m.getBody(), 0, b.length);
        return m;
    }

    @Test
    void snapQuoteTakesTheRestOfAReplyWhoseFirstPartHasNoEndOfText() throws Exception {
        ComStockSession session = new ComStockSession() {
            protected Message doGenericQuery(String exchange, String symbol) {
                return message("{CSA{20.5");
            }
        };
        Field f = ComStockConnector.class.getDeclaredField("commandQ");
        f.setAccessible(true);
        List commandQ = (List) f.get(ComStockConnector.getInstance());
        commandQ.add(message("{20.75}\u0003"));

        session.getSnapQuote(new Security("CSA"));
        assertTrue(commandQ.isEmpty(), "the second part of the reply was left for the next query");
    }

    @Test
    void tokenIsTheLastFieldOfABodyWithoutTerminator() {
        byte[] token = new ComStockSession().getToken(message("{CSA{20.5"), 2);
        assertEquals("20.5", new String(token));
    }
}
