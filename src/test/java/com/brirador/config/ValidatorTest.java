package com.brirador.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.EditWSS;
import com.brirador.base.EditWave;
import com.brirador.base.MessageBean;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.basketserver.AbstractServerSideProtocolDriver;
import com.brirador.basketserver.ServerSideConnection;
import com.brirador.basketserver.ServerSideProcessor;
import com.brirador.basketserver.TradeMonitorStatusMessage;
import com.brirador.config.validators.CAndCValidator;
import com.brirador.config.validators.DBRestrictValidator;
import com.brirador.config.validators.ManVantageValidator;
import com.brirador.config.validators.MarketOnCloseValidator;
import com.brirador.config.validators.TempletonValidator;
import com.brirador.config.validators.ValidatorResult;
import com.brirador.message.IOI;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The basket server with BasketServer_VALIDATOR naming SampleValidator: a wave of the basket whose
 * order breaks the validator's share limit is refused, and the client is told the validator's
 * message through the server's protocol driver; an order that passes is priced to the tick size the
 * security master holds for its symbol.
 */
class ValidatorTest {

    private static final String SMFDB = "jdbc:h2:mem:config_validator_smf;MODE=Oracle;DB_CLOSE_DELAY=-1";
    private static final String TRADEDB = "jdbc:h2:mem:config_validator_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    /** The protocol driver the basket server answers its clients through (BasketServer_PROTOCOL). */
    public static class ToClients extends AbstractServerSideProtocolDriver {
        static final List<Object[]> validatorResults = new ArrayList<>();

        public void notifyValidatorResult(Map context, List result) { validatorResults.add(new Object[] {context, result}); }
        public void startUp() {}
        public void shutDown() {}
        public void processBasket(Map context, Basket basket) {}
        public void processBasket(Map context, Basket[] baskets) {}
        public void processWave(Map context, Wave wave) {}
        public void processWave(Map context, Wave[] waves) {}
        public void basketSymbolAdded(Map context, String id, BasketSymbolStatus basketSymbolStatus, String user) {}
        public void basketSymbolAdded(Map context, String id, BasketSymbolStatus[] symbols, String user) {}
        public void basketSymbolDeleted(Map context, String id, String symbol, String user) {}
        public void basketSymbolDeleted(Map context, String id, String[] symbols, String user) {}
        public void basketDeleted(Map context, String id, boolean purge) {}
        public void basketDeleted(Map context, String[] basketIDs, boolean purge) {}
        public void basketEdited(Map context, String id, EditBasket editObject, String user) {}
        public void basketSymbolEdited(Map context, String id, EditBSS editObject, String user) {}
        public void basketSymbolEdited(Map context, String basketId, EditBSS[] editObjects, String user) {}
        public void basketAllocationAccountAdded(Map context, String id, String basketID, AllocationAccount account) {}
        public void basketAllocationAccountEdited(Map context, String id, String basketID, AllocationAccount account) {}
        public void basketAllocationAccountsDeleted(Map context, String id, String basketID, List accounts) {}
        public void processOpeningPosition(Map context, String subID, Position[] position) {}
        public void openingPositionEdited(Map context, String subID, Position[] position) {}
        public void openingPositionDeleted(Map context, String subID, Position[] position) {}
        public void processOutboundMessages(Map context, MessageBean messageBean) {}
        public void processInboundMessages(Map context, MessageBean messageBean) {}
        public void notify(Map context, String message) {}
        public void notify(String message) {}
        public void notify(String message, int type) {}
        public void processObject(Map context, Object object) {}
        public void processCollections(Map context, Basket[] baskets, Ticket[] tickets, Position[] positions,
            IOI[] iois, Hashtable statusTable) {}
        public void processTestMessage() {}
        public void requestCollections(Map context) {}
        public void inboundOrdersDeleted(Map context, String[] ticketIDs) {}
        public void testNetwork(Map context, int noOfPackets, int packetSize) {}
        public void unCommitWave(Map context, String basketId, String waveId) {}
        public void tradeMonitorStatusUpdate(TradeMonitorStatusMessage message) {}
        public void systemHealthStatusUpdate(Map snapshot) {}
        public void waveSymbolEdited(Map context, String basketId, String waveId, EditWSS[] editObjects) {}
        public void waveEdited(Map context, String basketId, String waveId, EditWave editObject) {}
        public void processInboundTickets(Map context, Ticket[] tickets) {}
    }

    /** The validators number their reasons from 1 in one table of the JVM: free them for the next case. */
    @AfterEach
    void forgetReasons() {
        for (int id = 1; id <= 5; id++) ValidatorResult.Reason.removeReason(id);
    }

    @Test
    void waveBreakingTheValidatorsRuleIsRefusedWithItsMessage() throws Throwable {
        System.setProperty("java.awt.headless", "true");
        try (Connection con = DriverManager.getConnection(TRADEDB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
        }
        // the security master (SMF_VERIFY) in the shipped user schema: IBM trades in hundredths
        try (Connection con = DriverManager.getConnection(SMFDB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO SMFTABLE (SYMBOL, TICKSIZE) VALUES (?, ?)")) {
                ps.setString(1, "IBM");
                ps.setInt(2, 100);
                ps.executeUpdate();
            }
        }
        Properties props = new Properties();
        // initUserProfile opens the user database; an empty one in memory is enough
        props.setProperty("UserDBDriver", "org.h2.Driver");
        props.setProperty("UserDB", "jdbc:h2:mem:config_validator_userdb");
        props.setProperty("TradeDB", TRADEDB);
        props.setProperty("TradeDBUsr", "brirador");
        props.setProperty("TradeDBPwd", "brirador");
        props.setProperty("BasketServer_PROTOCOL", ToClients.class.getName());
        props.setProperty("BasketServer_VALIDATOR", "com.brirador.config.validators.SampleValidator");
        props.setProperty("SMF_VERIFY", "true");
        props.setProperty("SMFDBDriver", "org.h2.Driver");
        props.setProperty("SMFDB", SMFDB);
        props.setProperty("SMFDBUsr", "brirador");
        props.setProperty("SMFDBPwd", "brirador");
        PropertyFile.getInstance().init(props);
        UserProfile trader = new UserProfile();
        trader.setSubId("TRADER1");
        trader.setCompId("BRIRADOR");
        ZConnection.getInstance().initialize();
        ZConnection.getInstance().initUserProfile(trader);
        ZConnection.getInstance().connectDataBase();
        ServerSideConnection.setup();

        Map<String, String> client = Map.of(ServerSideProcessor.CLIENTID, "TRADER1", "CALLER_ID", "R1");
        Basket basket = new Basket();
        basket.setID("VB1");
        basket.setSide("1");
        basket.setBasketType("1");
        basket.addSymbols(new BasketSymbolStatus[] {
            BasketSymbolStatus.createBasketSymbolStatus("IBM", 3000000L, 10.0, 1)}, true);
        ServerSideProcessor.getInstance().sendBasket(client, basket);

        // more shares in one order than the validator allows
        ZOrder order = new ZOrder("11=V1|55=IBM|54=1|38=2000000|40=2|44=10|49=BRIRADOR|56=EXCH|10000=BRIRADOR.V1");
        Wave wave = basket.createWave("VB1.W1", new MessageBean("VB1", "VB1.W1", (short) 1, List.of(order), 1,
            Wave.WAVE_TYPE.AUTO_RELEASE_SHARES_ON));
        Exception refused = assertThrows(Exception.class, () -> ServerSideProcessor.getInstance().sendWave(client, wave));

        assertEquals("All orders in wave flunked validation test.", refused.getMessage());
        assertEquals(0, basket.getWaves().size());
        assertEquals(1, ToClients.validatorResults.size());
        assertSame(client, ToClients.validatorResults.get(0)[0]);
        assertEquals(List.of("Removed ticket BRIRADOR.V1: Shares " + NumberFormat.getInstance().format(2000000L)
            + " exceeded max number of shares"), ToClients.validatorResults.get(0)[1]);

        // an order that passes keeps its limit price to the symbol's tick size, not whole units
        ZOrder priced = new ZOrder("11=V2|55=IBM|54=1|38=100|40=2|44=10.37|49=BRIRADOR|56=EXCH|10000=BRIRADOR.V2");
        ServerSideProcessor.getInstance().sendWave(client, basket.createWave("VB1.W2", new MessageBean("VB1", "VB1.W2",
            (short) 1, List.of(priced), 1, Wave.WAVE_TYPE.AUTO_RELEASE_SHARES_ON)));
        assertEquals(10.37, priced.Price, 1e-9);
    }

    @Test
    void everyCancelOfAPoolIsAnsweredByTheMarketOnCloseValidator() throws Throwable {
        MarketOnCloseValidator validator = new MarketOnCloseValidator();
        validator.init();
        Ticket onClose = new Ticket(new ZOrder("11=C1|55=IBM|54=1|38=100|40=5|49=BRIRADOR|56=EXCH|10000=BRIRADOR.C1"), true);
        Ticket limit = new Ticket(new ZOrder("11=C2|55=IBM|54=1|38=100|40=2|44=10|49=BRIRADOR|56=EXCH|10000=BRIRADOR.C2"), true);
        ZConnection.getTicketStore().add(onClose);
        ZConnection.getTicketStore().add(limit);

        // the cancel of the market on close order is refused, the other one passes
        ValidatorResult result = validator.validate(List.of(onClose.createOrderCancel(), limit.createOrderCancel()), (short) 3);
        assertEquals(1, result.getInvalidSize());
        assertEquals(1, result.getValidSize());
    }

    @Test
    void aMarketReplaceOfADearStockIsValuedAtItsPriceAndRefusedOverTheCap() {
        CAndCValidator validator = new CAndCValidator();
        validator.init();
        ZOrder order = new ZOrder("11=R1|55=NVR|54=1|38=5000|40=1|15=USD|49=BRIRADOR|56=EXCH|10000=BRIRADOR.R1");
        order.setBidAskLast(999, 1001, 1000, 100, 100);
        Ticket ticket = new Ticket(order, true);
        ZConnection.getTicketStore().add(ticket);

        // 5000 shares at 1000 are 5,000,000 USD, over the 1,000,000 of one order
        assertEquals(1, validator.validate(ticket.createOrderReplace()).getInvalidSize());
    }

    @Test
    void aSellWhoseBasketIsUnknownIsRejectedNotLost() {
        ManVantageValidator validator = new ManVantageValidator();
        validator.init();
        ZOrder sell = new ZOrder("11=M1|55=IBM|54=2|38=100|40=1|49=BRIRADOR|56=EXCH|10000=BRIRADOR.M1");
        sell.setBasketID("NOSUCHBASKET");

        assertEquals(1, validator.validate(sell).getInvalidSize());
    }

    @Test
    void twoSellsOfOnePoolOverTheHoldingAreCutToIt() {
        ManVantageValidator validator = new ManVantageValidator();
        validator.init();
        ZConnection.getPositionCollection().put("C1\u0001A1\u0001S1\u0001HPQ",
                new com.brirador.base.PositionImpl("C1", "A1", "S1", "HPQ", 1000L, 20));
        Basket basket = new Basket();
        basket.setID("MB1");
        ZConnection.getBasketStore().add(basket);
        List<ZOrder> pool = new ArrayList<>();
        for (String id : new String[] {"M2", "M3"}) {
            ZOrder sell = new ZOrder("11=" + id + "|55=HPQ|54=2|38=600|40=1|49=BRIRADOR|56=EXCH|10000=BRIRADOR." + id);
            sell.setBasketID("MB1");
            pool.add(sell);
        }

        // 1200 sold of 1000 held: the second sell is cut to the 400 left, the rest goes short
        validator.validate(pool, (short) 1);
        assertEquals(400, pool.get(1).OrderQty);
    }

    @Test
    void aRestrictFileThatCannotBeReadLeavesTheLastRestrictionsInForce() throws Throwable {
        DBRestrictValidator validator = new DBRestrictValidator();
        validator.init();
        validator.destroy(); // no timed loads: the case loads the fallback file itself
        Method createList = DBRestrictValidator.class.getDeclaredMethod("createList", String.class);
        createList.setAccessible(true);
        Basket basket = new Basket();
        basket.setID("RB1");
        ZConnection.getBasketStore().add(basket);
        ZOrder order = new ZOrder("11=D1|55=IBM|54=1|38=100|40=2|44=10|47=A|49=BRIRADOR|56=EXCH|10000=BRIRADOR.D1");
        order.setBasketID("RB1");

        Path file = Files.createTempFile("restrict", ".txt");
        Files.writeString(file, "IBM 7\n");
        createList.invoke(validator, file.toString());
        assertEquals(1, validator.validate(order).getInvalidSize());

        // a line without a code, then a missing file: IBM stays restricted
        Files.writeString(file, "MSFT\nIBM 7\n");
        createList.invoke(validator, file.toString());
        assertEquals(1, validator.validate(order).getInvalidSize());
        Files.delete(file);
        createList.invoke(validator, file.toString());
        assertEquals(1, validator.validate(order).getInvalidSize());
    }

    @Test
    void aReplaceOfATicketWithoutABasketIsRefusedOnly() {
        TempletonValidator validator = new TempletonValidator();
        validator.init();
        Ticket ticket = new Ticket(new ZOrder("11=T1|55=IBM|54=1|38=100|40=2|44=10|49=BRIRADOR|56=EXCH|10000=BRIRADOR.T1"), true);
        ZConnection.getTicketStore().add(ticket);

        ValidatorResult result = validator.validate(ticket.createOrderReplace());
        assertEquals(1, result.getInvalidSize());
        assertEquals(0, result.getValidSize(), "a refused replace is not also sent");
    }
}
