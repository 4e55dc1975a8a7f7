package com.brirador.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Executions reported on a wave's ticket move the filled and leaves quantities of the ticket, of
 * the wave and of the basket's symbol together.
 */
class BasketExecutionTest {

    @BeforeAll
    static void loggedInTrader() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // initUserProfile opens the user database before it keeps the profile; an empty one in
        // memory is enough, nothing is read from it.
        Properties props = new Properties();
        props.setProperty("UserDBDriver", "org.h2.Driver");
        props.setProperty("UserDB", "jdbc:h2:mem:basket_execution_userdb");
        PropertyFile.getInstance().init(props);
        UserProfile trader = new UserProfile();
        trader.setSubId("TRADER1");
        trader.setCompId("BRIRADOR");
        trader.setSuperUser(true);
        ZConnection.getInstance().initialize();
        ZConnection.getInstance().initUserProfile(trader);
    }

    /** An execution report of the broker on the ticket's order of 600 IBM. */
    private static Execution report(Ticket ticket, String fields) {
        return new Execution("35=8|10000=" + ticket.getID() + "|11=" + ticket.getClOrdID()
            + "|37=O1|55=IBM|54=1|38=600|20=0|" + fields);
    }

    @Test
    void fillsMoveTicketWaveAndBasketTogether() throws Exception {
        BasketSymbolStatus ibm = BasketSymbolStatus.createBasketSymbolStatus("IBM", 1000L, 10.0, 1);
        BasketSymbolStatus msft = BasketSymbolStatus.createBasketSymbolStatus("MSFT", 500L, 20.0, 1);
        Basket basket = new Basket();
        basket.setID("BX1");
        basket.setSide("1");
        basket.setBasketType("1");
        basket.addSymbols(new BasketSymbolStatus[] {ibm, msft}, true);

        // the client sends the wave's orders; the basket server builds the wave from them
        ZOrder order = new ZOrder("11=C1|55=IBM|54=1|38=600|40=2|44=10|49=BRIRADOR|56=EXCH|10000=BRIRADOR.C1");
        MessageBean sent = new MessageBean("BX1", "BX1.W1", (short) 1, List.of(order), 1,
            Wave.WAVE_TYPE.AUTO_RELEASE_SHARES_ON);
        Wave wave = basket.createWave(sent.getWaveId(), sent);
        basket.addWave(wave);
        Ticket ticket = (Ticket) wave.getTickets().get(0);
        WaveSymbolStatus waveIbm = wave.getSymbol("IBM");
        waveIbm.setCommitedShares(ticket.getOrderQty());
        ZConnection.getTicketStore().add(wave.getTickets());
        assertEquals(600, ibm.getLeavesShares());
        assertEquals(400, ibm.getOpenShares());

        // as the message notifier hands on the reports that come in
        MessageBinder.getInstance().handleExecution(report(ticket, "17=E1|150=1|39=1|32=250|31=10.2|14=250|151=350"), null);
        assertEquals(250, ticket.getCumQty());
        assertEquals(350, ticket.getLeavesShares());
        assertEquals(250, waveIbm.getExecShares());
        assertEquals(350, wave.getLeavesSh());
        assertEquals(250, ibm.getExecShares());
        assertEquals(350, ibm.getLeavesShares());
        assertEquals(400, ibm.getOpenShares());
        assertEquals(350, basket.getLeavesSh());

        MessageBinder.getInstance().handleExecution(report(ticket, "17=E2|150=2|39=2|32=350|31=10|14=600|151=0"), null);
        assertEquals("2", ticket.getStatus());
        assertEquals(600, ticket.getCumQty());
        assertEquals(0, ticket.getLeavesShares());
        assertEquals(600, wave.getExecShares());
        assertEquals(0, wave.getLeavesSh());
        assertEquals(600, ibm.getExecShares());
        assertEquals(0, ibm.getLeavesShares());
        assertEquals(600, basket.getExecShares());
        assertEquals(0, basket.getLeavesSh());
        assertEquals(900, basket.getOpenShares());
    }
}
