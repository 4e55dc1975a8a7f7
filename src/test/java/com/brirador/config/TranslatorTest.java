/*
 * Builds H2 user and trade databases in memory, adds a REMOTETABLE row tying a destination to a
 * translator class and to trader1, logs in and starts the ZConnection with SentMessages as its FIX
 * engine. An order sent that way can then be checked after translation, or checked as never sent.
 * Most other tests call one translator directly on a hand-built message and check the fields it
 * fills. The Fimat and AMRO cases point the Root property at a temporary folder through useRoot
 * and put the old settings back in a finally block. SentMessages.sent is static, so each test
 * clears it before it sends.
 */
package com.brirador.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixMessageListener;
import com.brirador.server.IFixConnection;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.PlsqlCallDriver;
import com.brirador.zclasses.UserProfile;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A destination row of the remote table that names a translator: the connection loads it when it
 * initializes its targets, and an order sent to that destination reaches the FIX engine as the
 * translator changed it (ISLDTrinixTranslator, with the Trinix data file shipped in conf/).
 */
class TranslatorTest {

    /**
     * No "jdbc:" prefix here because connect adds it for setup and PlsqlCallDriver.URL_PREFIX is
     * added for the login; the trade URL below is used as it stands.
     */
    private static final String USERDB = "h2:mem:config_translator_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
    private static final String TRADEDB = "jdbc:h2:mem:config_translator_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    /** The FIX engine the connection hands its outgoing messages to (FIX_CON_CLASSNAME). */
    public static class SentMessages implements IFixConnection {
        /**
         * Static because the connection builds the engine from its class name, so the test has no
         * handle on the instance; it is shared by every test and must be cleared before each send.
         */
        static final List<Message> sent = new ArrayList<>();

        /**
         * Setup and status answers are fixed; only the two send methods record anything, and the
         * remaining members do nothing.
         */
        public boolean init(FixConnectionConfig config) { return true; }
        public int getFixEngineStatus() { return 1; }
        public boolean sendMessage(Message message) { sent.add(message); return true; }
        public boolean sendOrderList(OrderList orderList) { sent.add(orderList); return true; }
        public void connectTarget(String targetId) {}
        public void restore(Gap gap) {}
        public void endOfDay(String[] firms) {}
        public void addStatusListener(IConnectionStatus listener) {}
        public void removeStatusListener(IConnectionStatus listener) {}
        public Hashtable getTargetStatus() { return new Hashtable(); }
        public void setFirms(String[] firms) {}
        public void handleLocalOutage() {}
        public void handleSessionOutage(String targetId) {}
        public void setInboundMessageSeqNo(String targetId, int seqNo) {}
        public void setOutboundMessageSeqNo(String targetId, int seqNo) {}
        public void getMessageSeqNo(String targetId, int[] recvSeqNoSentSeqNo) {}
        public int getCachedConnectionStatus(String targetId) { return 1; }
        public int testConnectionStatus(String targetId) { return 1; }
        public void updateStatusTable(Hashtable table) {}
        public void addMessageListener(FixMessageListener ll, String[] targetIDs) {}
        public void addMessageListener(FixMessageListener messageAdapter) {}
        public void removeMessageListener(FixMessageListener messageAdapter) {}
        public void shutdown() {}
    }

    /**
     * The user and trade databases, with a remote table row for the destination that names the
     * translator, then the login and the connection with its targets initialized. A null root
     * leaves the Root property as it is.
     */
    private static ZConnection connect(String userdb, String tradedb, String dest, String compId, Class<?> translator,
            Path root) throws Throwable {
        try (Connection con = DriverManager.getConnection("jdbc:" + userdb, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            // The seed script runs after the schema script, since its rows need the tables.
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
            try (PreparedStatement ps = con.prepareStatement(
                    "INSERT INTO REMOTETABLE (ID, DESTNAME, SUBID, COMPID, TRANSLATORCLASS, SENDERCOMPID, ORDERDIRECTION)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                // ID 1 is the key the USERXREMOTETABLE row below refers to.
                ps.setInt(1, 1);
                ps.setString(2, dest);
                ps.setString(3, "");
                ps.setString(4, compId);
                // The translator is stored by class name, so it needs a public class the
                // connection can load.
                ps.setString(5, translator.getName());
                ps.setString(6, "BRIRADOR");
                ps.setString(7, "OUTBOUND");
                ps.executeUpdate();
            }
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES (?, ?)")) {
                // The same user that logs in below, so the destination is tied to the profile
                // whose targets are initialized.
                ps.setString(1, "trader1");
                ps.setInt(2, 1);
                ps.executeUpdate();
            }
        }
        try (Connection con = DriverManager.getConnection(tradedb, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
        }

        // the login, then the user's properties, as the programs load them
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        // These properties must be set before getUserProfile, which reads them to reach the user
        // database.
        System.setProperty("UserSession", DBIDataSource.class.getName());
        System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + userdb);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        UserProfile profile = UserProfile.getUserProfile("trader1");
        Properties props = new Properties();
        // The current settings are copied first because init replaces them; only the trade
        // database, Root and FIX engine entries change.
        props.putAll(PropertyFile.getInstance().getProperties());
        props.put("TradeDB", tradedb);
        props.put("TradeDBUsr", "brirador");
        props.put("TradeDBPwd", "brirador");
        if (root != null) {
            props.put("Root", root.toString());
        }
        props.put("FIX_CON_CLASSNAME", SentMessages.class.getName());
        PropertyFile.getInstance().init(props);

        // The order matters: the profile is set before the database connects, and targets, where
        // the translator row is loaded, start from that profile last.
        ZConnection zconn = ZConnection.getInstance();
        zconn.initialize();
        zconn.initUserProfile(profile);
        zconn.connectDataBase();
        zconn.startConnInitializeTargets(zconn.getUserProfile());
        return zconn;
    }

    @Test
    void destinationTranslatorChangesTheOutgoingOrder(@TempDir Path root) throws Throwable {
        // the data file, where TrinixConfigInfo reads it: <Root>/conf/trinix_translator_data.txt
        Files.createDirectories(root.resolve("conf"));
        // TrinixConfigInfo reads the file from under Root, so the shipped copy is placed in the
        // temporary folder before connecting.
        try (InputStream in = getClass().getResourceAsStream("/conf/trinix_translator_data.txt")) {
            Files.copy(in, root.resolve("conf/trinix_translator_data.txt"));
        }

        ZConnection zconn = connect(USERDB, TRADEDB, "ISLD", "ISLDFIX", ISLDTrinixTranslator.class, root);

        // Shows the REMOTETABLE row was read and its class built for the ISLD destination.
        assertTrue(zconn.getOutboundOrderTranslator("ISLD") instanceof ISLDTrinixTranslator);

        ZOrder order = ZOrder.createOrder("IBM", "5", 100L, "2", 10.5, "", 2, "ISLD");
        order.Account = "A1";
        // Clears what earlier tests left in the shared list before this send.
        SentMessages.sent.clear();
        assertTrue(zconn.processOutgoingOrder(order));

        assertEquals(1, SentMessages.sent.size());
        ZOrder sent = (ZOrder) SentMessages.sent.get(0);
        // The translator changes the order in place: the object reaching the engine is the one
        // passed in.
        assertSame(order, sent);
        // TargetCompID comes from the COMPID column of the remote row; the next three values come
        // from the translator and its data file.
        assertEquals("ISLDFIX", sent.TargetCompID);
        assertEquals("N", sent.ExecInst);
        assertEquals("N", sent.LocateReqd);
        assertEquals("TRNX1", sent.ClientID);
    }

    /** A translator that cannot translate the order it is given. */
    public static class Refusing extends AbstractTranslator {
        /**
         * Fails for every order, to show how the connection treats a translation error.
         */
        public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
            throw new Exception("no client id for account " + order.Account);
        }
    }

    @Test
    void orderItsTranslatorRefusesIsNotSent() throws Throwable {
        // Uses databases of its own, so its remote row with ID 1 and its seed rows do not meet the
        // first test's; a null Root leaves the property as it was.
        ZConnection zconn = connect("h2:mem:config_translator_refused_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1",
                "jdbc:h2:mem:config_translator_refused_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1", "REFUSE", "REFUSEFIX", Refusing.class, null);

        ZOrder order = ZOrder.createOrder("IBM", "1", 100L, "2", 10.5, "", 2, "REFUSE");
        order.Account = "A9";
        SentMessages.sent.clear();

        // The failed translation makes processOutgoingOrder return false, and the shared list
        // shows nothing reached the engine.
        assertFalse(zconn.processOutgoingOrder(order));
        assertTrue(SentMessages.sent.isEmpty(), "nothing reaches the FIX engine: " + SentMessages.sent);
    }

    @Test
    void atdTranslatorSendsAnOrderWithoutEffectiveTime() throws Exception {
        ZOrder order = new ZOrder();
        order.Symbol = "IBM";
        order.SendingTime = "20240105-14:30:00";

        ZOrder sent = (ZOrder) new ATDTranslator().setOrderSpecificData(order);

        // EffectiveTime comes out empty even though the order carries a SendingTime.
        assertEquals("", sent.EffectiveTime);
    }

    @Test
    void aqrInetTranslatorSendsTheSymbolSuffixOnce() throws Exception {
        ZOrder order = new ZOrder();
        order.Symbol = "IBM";
        order.SymbolSfx = "A";

        ZOrder sent = (ZOrder) new AQRINETSendersubTranslator().setOrderSpecificData(order);

        // The suffix is joined to the symbol with a dot in both Symbol and SecurityID and then
        // cleared, so it is not sent a second time.
        assertEquals("IBM.A", sent.Symbol);
        assertEquals("IBM.A", sent.SecurityID);
        assertEquals("", sent.SymbolSfx);
    }

    @Test
    void espFuturesTranslatorTellsEquitiesFromFutures() throws Exception {
        ESPFuturesTranslator translator = new ESPFuturesTranslator();

        // F is a month code, but T is no year digit: an equity, sent as it is
        ZOrder equity = new ZOrder();
        equity.Symbol = "MSFT";
        ZOrder sentEquity = (ZOrder) translator.setOrderSpecificData(equity);
        assertEquals("MSFT", sentEquity.Symbol);
        assertEquals("", sentEquity.MaturityMonthYear);

        // a year digit below this year's last digit is a contract of the next decade
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ZOrder future = new ZOrder();
        // In 2025 this gives "ESZ4"; 4 is below 5, so the contract is read as 2034 and Z as month
        // 12, giving "203412". In 2030 it gives "ESZ9" and "203912".
        future.Symbol = "ESZ" + (year + 9) % 10;
        ZOrder sentFuture = (ZOrder) translator.setOrderSpecificData(future);
        assertEquals("ES", sentFuture.Symbol);
        assertEquals((year + 9) + "12", sentFuture.MaturityMonthYear);
    }

    @Test
    void lehmanFuturesTranslatorSendsEquitySymbolsWhole() throws Exception {
        LehmanFuturesTranslator translator = new LehmanFuturesTranslator();

        // no year digit at the end: an equity, sent with its whole symbol
        ZOrder equity = new ZOrder();
        equity.Symbol = "MSFT";
        ZOrder sentEquity = (ZOrder) translator.setOrderSpecificData(equity);
        assertEquals("MSFT", sentEquity.Symbol);

        // a future loses its month code and year digit; a year digit below this year's last digit
        // is a contract of the next decade
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ZOrder future = new ZOrder();
        // Same symbol rule as the ESP case, but this translator also marks the order as a future
        // with SecurityType "FUT".
        future.Symbol = "ESZ" + (year + 9) % 10;
        ZOrder sentFuture = (ZOrder) translator.setOrderSpecificData(future);
        assertEquals("ES", sentFuture.Symbol);
        assertEquals("FUT", sentFuture.SecurityType);
        assertEquals((year + 9) + "12", sentFuture.MaturityMonthYear);
    }

    /** Points the settings' Root at the folder; returns the settings to put back afterwards. */
    private static Properties useRoot(Path root) {
        // May be null; in that case the caller has nothing to restore.
        Properties saved = PropertyFile.getInstance().getProperties();
        Properties props = new Properties();
        if (saved != null) {
            props.putAll(saved);
        }
        props.put("Root", root.toString());
        PropertyFile.getInstance().init(props);
        return saved;
    }

    @Test
    void fimatTranslatorResolvesRepliesToOrdersReplacesAndCancels(@TempDir Path root) throws Exception {
        // the ID maps are kept under <Root>/data/workspace/fimat
        Properties saved = useRoot(root);
        try {
            FimatIDTranslator translator = new FimatIDTranslator();

            ZOrder order = new ZOrder();
            order.Symbol = "ESZ5";
            order.SenderSubID = "TR1";
            order.setClOrdID("A1");
            ZOrder sentOrder = (ZOrder) translator.setOrderSpecificData(order);

            // a fill of the order comes back under the trader's ClOrdID
            Execution fill = new Execution();
            fill.ExecType = "2";
            // The fill echoes the ClOrdID that went out, and the translator maps it back to the
            // trader's "A1"; ExecType "2" is a FIX fill.
            fill.ClOrdID = sentOrder.getClOrdID();
            assertEquals("A1", ((Execution) translator.setExecutionSpecificData(fill)).ClOrdID);

            OrderReplace replace = new OrderReplace();
            replace.Symbol = "ESZ5";
            replace.SenderSubID = "TR1";
            replace.setClOrdID("A2");
            replace.setOrigClOrdID("A1");
            OrderReplace sentReplace = (OrderReplace) translator.setOrderReplaceSpecificData(replace);
            // The replace's OrigClOrdID becomes the ClOrdID that was actually sent for the order,
            // not the trader's "A1".
            assertEquals(sentOrder.getClOrdID(), sentReplace.getOrigClOrdID());

            // a second replace refers to the first one
            OrderReplace again = new OrderReplace();
            again.Symbol = "ESZ5";
            again.SenderSubID = "TR1";
            again.setClOrdID("A3");
            again.setOrigClOrdID("A2");
            OrderReplace sentAgain = (OrderReplace) translator.setOrderReplaceSpecificData(again);
            assertEquals(sentReplace.getClOrdID(), sentAgain.getOrigClOrdID());

            // the counterparty rejects a cancel, echoing the cancel's ClOrdID
            OrderCancel cancel = new OrderCancel();
            cancel.Symbol = "ESZ5";
            cancel.SenderSubID = "TR1";
            cancel.setClOrdID("A4");
            cancel.setOrigClOrdID("A3");
            OrderCancel sentCancel = (OrderCancel) translator.setOrderCancelSpecificData(cancel);
            // Each step in the chain points at the ID sent for the step before it: order, first
            // replace, second replace, then the cancel.
            assertEquals(sentAgain.getClOrdID(), sentCancel.getOrigClOrdID());

            CancelReject reject = new CancelReject();
            reject.setClOrdID(sentCancel.getClOrdID());
            CancelReject received = translator.setCancelRejectSpecificData(reject);
            // The reject comes back with the trader's sub ID "TR1" and the cancel's own ClOrdID
            // "A4".
            assertEquals("TR1", received.TargetSubID);
            assertEquals("A4", received.getClOrdID());
        } finally {
            if (saved != null) {
                PropertyFile.getInstance().init(saved);
            }
        }
    }

    @Test
    void amroTranslatorSendsAReplaceOfAnOrderNotInTodaysMap(@TempDir Path root) throws Exception {
        // the daily files are kept under <Root>/data/workspace/amro; none holds the order yet
        Properties saved = useRoot(root);
        try {
            AMROTranslator translator = new AMROTranslator();
            ZOrder today = new ZOrder("11=N1|55=MSFT|54=1|38=100|40=2|44=20|49=BRIRADOR|56=EXCH|10000=BRIRADOR.N1");
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // The first order of the day gets field 7904 as the date and a counter, "yyyyMMdd-1".
            assertEquals(day + "-1", ((ZOrder) translator.setOrderSpecificData(today)).getUserDefinedField(7904));

            // an order the map does not hold, its quantity cut: no values of its own to reuse
            Ticket ticket = new Ticket(new ZOrder("11=M1|55=IBM|54=1|38=100|40=2|44=10|49=BRIRADOR|56=EXCH|10000=BRIRADOR.M1"), true);
            // The ticket is added to the store without ever passing through this translator, so
            // its daily map has no entry for M1.
            ZConnection.getTicketStore().add(ticket);
            OrderReplace replace = ticket.createOrderReplace();
            replace.setClOrdID("M2");
            replace.OrderQty = 50;

            OrderReplace sent = (OrderReplace) translator.setOrderReplaceSpecificData(replace);

            assertEquals("EVA", sent.SenderSubID);
            // The replace takes the next number of the same day's counter, "-2", and keeps its cut
            // quantity of 50.
            assertEquals(day + "-2", sent.getUserDefinedField(7904));
            assertEquals(50, sent.OrderQty);
        } finally {
            if (saved != null) {
                PropertyFile.getInstance().init(saved);
            }
        }
    }

    @Test
    void sanovestTranslatorMapsBrokerAndAccountOnCancels() throws Exception {
        OrderCancel cancel = new OrderCancel();
        cancel.Symbol = "RY";
        cancel.setDestinationName("BLZ-RBCSANO");

        OrderCancel sent = (OrderCancel) new SanovestTranslator().setOrderCancelSpecificData(cancel);

        // The test expects "BLZ-RBCSANO" to give ExecBroker "RBC" and Account "BLZSANO", the
        // destination without "-RBC".
        assertEquals("RBC", sent.ExecBroker);
        assertEquals("BLZSANO", sent.Account);
    }

    @Test
    void ttFuturesTranslatorRollsLastMonthsContractToTheNextDecade() throws Exception {
        // Calendar.MONTH is zero-based, so it is last month's one-based number
        Calendar now = Calendar.getInstance();
        int lastMonth = now.get(Calendar.MONTH);
        // In January, Calendar.MONTH is 0 and there is no earlier month this year, so the case is
        // skipped.
        assumeTrue(lastMonth > 0);
        int year = now.get(Calendar.YEAR);
        ZOrder order = new ZOrder();
        // In March 2025, lastMonth is 2 and charAt(1) is 'G', giving "CME ESG5"; that month has
        // passed, so "203502" is expected.
        order.Symbol = "CME ES" + "FGHJKMNQUVXZ".charAt(lastMonth - 1) + year % 10;

        ZOrder sent = (ZOrder) new TTFuturesTranslator().setOrderSpecificData(order);

        assertEquals(String.format("%d%02d", year + 10, lastMonth), sent.MaturityMonthYear);
    }

    @Test
    void templetonTranslatorDerivesTheAccountOfUser25InUpperCase() throws Exception {
        ZOrder order = new ZOrder();
        order.Symbol = "IBM";
        order.SenderSubID = "user25";

        ZOrder sent = (ZOrder) new TempletonESPTranslator().setOrderSpecificData(order);

        // The expected account for sub ID "user25" is "TMPLY", in capitals.
        assertEquals("TMPLY", sent.Account);
    }
}
