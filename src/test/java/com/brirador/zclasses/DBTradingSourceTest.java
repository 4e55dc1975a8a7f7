/*
 * Checks that baskets written through DBTradingSource read back identical from an in-memory H2
 * database loaded with the trade schema. Setup fills the database, publishes its URL and
 * credentials through PropertyFile, and then constructs the single shared store. Each test builds
 * a basket, wave and ticket, saves basket then wave, and reloads by trader sub ID. It then
 * compares the describe text of the original with that of the loaded copy. The two tests use
 * different basket and trader IDs because they share one database.
 */
package com.brirador.zclasses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.properties.PropertyFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The trade store on the shipped schema (in memory): a basket with a ticket, and an execution saved
 * after it, come back equal from getAllBaskets; so does one whose wave holds an inbound ticket.
 */
class DBTradingSourceTest {

    /**
     * One instance serves both tests and keeps whatever earlier tests wrote.
     */
    private static IDBServerAdapter store;

    @BeforeAll
    static void tradeDatabase() throws Throwable {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection
        // closes; without it the schema would vanish before the store connects.
        String url = "jdbc:h2:mem:zclasses_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";
        try (Connection con = DriverManager.getConnection(url, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
        }
        Properties props = new Properties();
        props.put("TradeDB", url);
        props.put("TradeDBUsr", "brirador");
        props.put("TradeDBPwd", "brirador");
        // The TradeDB keys point at the same database the script just filled, and they are in
        // place before the store is constructed.
        PropertyFile.getInstance().init(props);
        store = new DBTradingSource();
    }

    /** The basket, its waves, tickets and their executions, as text to compare. */
    private static String describe(Basket basket) {
        // Comparing this text instead of the objects checks IDs, order fields, status, cumulative
        // and average values and each execution; waves and tickets appear in iteration order, so a
        // reload that reorders them fails the comparison.
        StringBuilder sb = new StringBuilder(basket.getID() + " " + basket.getSubID());
        for (Object w : basket.getWaves()) {
            sb.append("\nwave ").append(((Wave) w).getID());
            for (Object o : ((Wave) w).getTickets()) {
                Ticket t = (Ticket) o;
                sb.append("\nticket ").append(t.getID()).append(' ').append(t.getClOrdID()).append(' ')
                  .append(t.getSymbol()).append(' ').append(t.getSide()).append(' ').append(t.getOrderQty())
                  .append('@').append(t.getOrderPrice()).append(' ').append(t.getStatus()).append(" cum ")
                  .append(t.getCumQty()).append(" avg ").append(t.getAvgPx());
                // Executions come from the ticket's message vector, so the original shows the fill
                // added in memory and the loaded copy only what the store kept.
                for (Object m : t.getMessageVector().getExecutions()) {
                    Execution e = (Execution) m;
                    sb.append("\nexecution ").append(e.getExecID()).append(' ').append(e.getOrderID()).append(' ')
                      .append(e.LastShares).append('@').append(e.LastPx);
                }
            }
        }
        return sb.toString();
    }

    @Test
    void basketWithTicketAndExecutionComesBackEqual() throws Exception {
        Basket basket = new Basket();
        basket.setID("B1");
        basket.setSubID("TRADER1");
        Wave wave = new Wave(basket, "W1");
        wave.setBasketID(basket.getID());
        basket.addWave(wave);
        Ticket ticket = new Ticket(new ZOrder(
            "11=C1|55=IBM|54=1|38=100|40=2|44=10.5|49=BRIRADOR|50=TRADER1|56=EXCH|10000=BRIRADOR.C1"), true);
        wave.addTicket(ticket);
        // as the basket server's DBSideProcessor saves them
        store.saveBasket(basket);
        store.saveWave(wave, true);

        // the fill comes later and is saved on its own, as ZConnection saves it
        ZConnection.getTicketStore().add(ticket);
        // The ticket is put in ZConnection's ticket store before the fill is saved; ticket and
        // fill both carry 11=C1 and 10000=BRIRADOR.C1.
        Execution fill = new Execution(
            "37=O1|11=C1|17=E1|20=0|150=1|39=1|32=40|31=10.5|14=40|55=IBM|54=1|49=EXCH|56=BRIRADOR|10000=BRIRADOR.C1");
        ticket.addExecution(fill);
        store.saveMessage(false, fill, Message.EXECUTION);

        // getAllBaskets returns a map whose "baskets" entry is a Vector; a size of 1 holds only
        // because no other test saves under TRADER1.
        Vector baskets = (Vector) store.getAllBaskets("TRADER1").get("baskets");
        assertEquals(1, baskets.size());
        Basket loaded = (Basket) baskets.get(0);
        assertEquals(describe(basket), describe(loaded));
        // Checked on its own as well: 40 is the loaded ticket's cumulative quantity after the
        // single fill saved separately.
        assertEquals(40, ((Ticket) loaded.getWave("W1").getTickets().get(0)).getCumQty());
    }

    /** An inbound ticket (as ResurrectUtil rebuilds one from a FIX log) under a wave of a basket. */
    @Test
    void inboundTicketUnderWaveComesBackWithItsBasket() throws Exception {
        Basket basket = new Basket();
        basket.setID("B2");
        basket.setSubID("TRADER2");
        Wave wave = new Wave(basket, "W2");
        wave.setBasketID(basket.getID());
        basket.addWave(wave);
        // The single-argument Ticket constructor is used here, unlike the first test; with no
        // execution, only basket, wave and ticket fields are compared.
        Ticket ticket = new Ticket(new ZOrder("11=C2|55=MSFT|54=2|38=50|40=2|44=30.1|49=CLIENT1|56=BRIRADOR|10000=CLIENT1.C2"));
        wave.addTicket(ticket);
        store.saveBasket(basket);
        store.saveWave(wave, true);

        // Takes element 0 without a size check; TRADER2 is used by this test alone.
        Basket loaded = (Basket) ((Vector) store.getAllBaskets("TRADER2").get("baskets")).get(0);
        assertEquals(describe(basket), describe(loaded));
    }
}
