package com.brirador.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.utils.properties.PropertyFile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The decision simulator's answers to a new order, caught where they would be sent.
 */
class BasicDecisionTest {

    @Test
    void aRefusedOrderIsReportedAsRejectedInBothStatusFields() {
        Properties p = new Properties();
        p.setProperty("HOST", "127.0.0.1");
        p.setProperty("PORT", "9890");
        PropertyFile.getInstance().init(p);
        final List<Execution> sent = new ArrayList<>();
        BasicDecision simulator = new BasicDecision() {
            protected void sendExecution(Execution e) {
                sent.add(e);
            }
        };
        ZOrder order = new ZOrder("35=D|49=BUY|56=EXCH|11=401|21=1|55=IBM|54=1|38=100|40=2|44=12.5|59=0");
        simulator.ticketTable.put(order.getClOrdID(), new Ticket(order, true));

        simulator.handleNewOrder(order, false);
        assertEquals(1, sent.size());
        assertEquals("8", sent.get(0).OrdStatus);
        assertEquals("8", sent.get(0).ExecType, "the report is a reject, not a new order");
    }

    @Test
    void theExchangeSimulatorReportsARefusedOrderAsRejectedInBothStatusFields() throws Exception {
        Properties p = new Properties();
        p.setProperty("HOST", "127.0.0.1");
        p.setProperty("PORT", "1");
        Field prop = ExchangeSimulator.class.getDeclaredField("prop");
        prop.setAccessible(true);
        prop.set(null, p);
        final List<String> sent = new ArrayList<>();
        ExchangeSimulator simulator = new ExchangeSimulator() {
            public synchronized void sendMessage(String msg, String seq, String to) {
                sent.add(msg);
            }
        };
        ZOrder order = new ZOrder("35=D|49=BUY|56=EXCH|11=402|21=1|55=IBM|54=1|38=100|40=2|44=12.5|59=0");
        simulator.ticketTable.put(order.getClOrdID(), new Ticket(order, true));

        simulator.handleNewOrder(order, false);
        assertEquals(1, sent.size());
        Execution report = new Execution(sent.get(0), "\u0001");
        assertEquals("8", report.OrdStatus);
        assertEquals("8", report.ExecType, "the report is a reject, not a new order");
    }
}
