package com.brirador.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.message.Message;
import com.brirador.message.OrderList;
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
import java.util.ArrayList;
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

    private static final String USERDB = "h2:mem:config_translator_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
    private static final String TRADEDB = "jdbc:h2:mem:config_translator_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    /** The FIX engine the connection hands its outgoing messages to (FIX_CON_CLASSNAME). */
    public static class SentMessages implements IFixConnection {
        static final List<Message> sent = new ArrayList<>();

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

    @Test
    void destinationTranslatorChangesTheOutgoingOrder(@TempDir Path root) throws Throwable {
        // the data file, where TrinixConfigInfo reads it: <Root>/conf/trinix_translator_data.txt
        Files.createDirectories(root.resolve("conf"));
        try (InputStream in = getClass().getResourceAsStream("/conf/trinix_translator_data.txt")) {
            Files.copy(in, root.resolve("conf/trinix_translator_data.txt"));
        }

        try (Connection con = DriverManager.getConnection("jdbc:" + USERDB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
            try (PreparedStatement ps = con.prepareStatement(
                    "INSERT INTO REMOTETABLE (ID, DESTNAME, SUBID, COMPID, TRANSLATORCLASS, SENDERCOMPID, ORDERDIRECTION)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setInt(1, 1);
                ps.setString(2, "ISLD");
                ps.setString(3, "");
                ps.setString(4, "ISLDFIX");
                ps.setString(5, ISLDTrinixTranslator.class.getName());
                ps.setString(6, "BRIRADOR");
                ps.setString(7, "OUTBOUND");
                ps.executeUpdate();
            }
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES (?, ?)")) {
                ps.setString(1, "trader1");
                ps.setInt(2, 1);
                ps.executeUpdate();
            }
        }
        try (Connection con = DriverManager.getConnection(TRADEDB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
        }

        // the login, then the user's properties, as the programs load them
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        System.setProperty("UserSession", DBIDataSource.class.getName());
        System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + USERDB);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        UserProfile profile = UserProfile.getUserProfile("trader1");
        Properties props = new Properties();
        props.putAll(PropertyFile.getInstance().getProperties());
        props.put("TradeDB", TRADEDB);
        props.put("TradeDBUsr", "brirador");
        props.put("TradeDBPwd", "brirador");
        props.put("Root", root.toString());
        props.put("FIX_CON_CLASSNAME", SentMessages.class.getName());
        PropertyFile.getInstance().init(props);

        ZConnection zconn = ZConnection.getInstance();
        zconn.initialize();
        zconn.initUserProfile(profile);
        zconn.connectDataBase();
        zconn.startConnInitializeTargets(zconn.getUserProfile());

        assertTrue(zconn.getOutboundOrderTranslator("ISLD") instanceof ISLDTrinixTranslator);

        ZOrder order = ZOrder.createOrder("IBM", "5", 100L, "2", 10.5, "", 2, "ISLD");
        order.Account = "A1";
        SentMessages.sent.clear();
        assertTrue(zconn.processOutgoingOrder(order));

        assertEquals(1, SentMessages.sent.size());
        ZOrder sent = (ZOrder) SentMessages.sent.get(0);
        assertSame(order, sent);
        assertEquals("ISLDFIX", sent.TargetCompID);
        assertEquals("N", sent.ExecInst);
        assertEquals("N", sent.LocateReqd);
        assertEquals("TRNX1", sent.ClientID);
    }
}
