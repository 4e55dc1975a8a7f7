package com.brirador.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.DBTradingSource;
import com.brirador.zclasses.PlsqlCallDriver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ResurrectUtil run as from its command (it ends its JVM, so in a child JVM) on today's FIX log of
 * orders the firm sent and their fills: the user of the sub id TRADER1 signs in on the user database,
 * and the rebuilt tickets are saved in the trade database under the basket ZOMBIEBASKET of that sub
 * id, as outbound tickets of its waves; a second run reads that basket and ends too.
 */
public class ResurrectUtilTest {

    @TempDir
    Path dir;

    private Server server;
    private String db;
    private final Properties trade = new Properties();

    @BeforeEach
    void databasesAndLog() throws Exception {
        server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
        db = "h2:tcp://127.0.0.1:" + server.getPort() + "/mem:resurrect" + server.getPort() + "_";
        try (Connection con = DriverManager.getConnection("jdbc:" + db + "userdb;MODE=Oracle;DB_CLOSE_DELAY=-1", "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
        }
        trade.put("TradeDB", "jdbc:" + db + "tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1");
        trade.put("TradeDBUsr", "brirador");
        trade.put("TradeDBPwd", "brirador");
        try (Connection con = DriverManager.getConnection(trade.getProperty("TradeDB"), "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
        }
        logAndProperties(dir, trade);
    }

    /**
     * The two property files (the trade database's settings; the log's folder, the firm's comp id and
     * the sub id TRADER1) and today's log of four orders the firm sent: IBM buy 100 filled, MSFT sell 200
     * with 120 filled, IBM sell 300 acknowledged, MSFT buy 150 filled.
     */
    public static void logAndProperties(Path dir, Properties trade) throws Exception {
        try (var out = Files.newOutputStream(dir.resolve("parser.properties"))) {
            trade.store(out, null);
        }
        Files.writeString(dir.resolve("res.properties"),
                "LogFileLocation=" + dir.toAbsolutePath() + "/\nMyCompID=BRIRADOR\nMySubID=TRADER1\n");
        Files.writeString(dir.resolve("C" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".log"),
                ("Sending data [8=FIX.4.2|35=D|49=BRIRADOR|56=EXCH|34=1|11=ORD1|21=1|55=IBM|54=1|38=100|40=2|44=10.5|59=0|]\n"
                + "Received data [8=FIX.4.2|35=8|49=EXCH|56=BRIRADOR|34=1|11=ORD1|37=X1|17=E1|20=0|150=2|39=2|55=IBM|54=1"
                + "|38=100|32=100|31=10.5|14=100|6=10.5|151=0|]\n"
                + "Sending data [8=FIX.4.2|35=D|49=BRIRADOR|56=EXCH|34=2|11=ORD2|21=1|55=MSFT|54=2|38=200|40=2|44=30|59=0|]\n"
                + "Received data [8=FIX.4.2|35=8|49=EXCH|56=BRIRADOR|34=2|11=ORD2|37=X2|17=E2|20=0|150=1|39=1|55=MSFT|54=2"
                + "|38=200|32=120|31=30|14=120|6=30|151=80|]\n"
                + "Sending data [8=FIX.4.2|35=D|49=BRIRADOR|56=EXCH|34=3|11=ORD3|21=1|55=IBM|54=2|38=300|40=2|44=11|59=0|]\n"
                + "Received data [8=FIX.4.2|35=8|49=EXCH|56=BRIRADOR|34=3|11=ORD3|37=X3|17=E3|20=0|150=0|39=0|55=IBM|54=2"
                + "|38=300|32=0|31=0|14=0|6=0|151=300|]\n"
                + "Sending data [8=FIX.4.2|35=D|49=BRIRADOR|56=EXCH|34=4|11=ORD4|21=1|55=MSFT|54=1|38=150|40=2|44=30|59=0|]\n"
                + "Received data [8=FIX.4.2|35=8|49=EXCH|56=BRIRADOR|34=4|11=ORD4|37=X4|17=E4|20=0|150=2|39=2|55=MSFT|54=1"
                + "|38=150|32=150|31=30|14=150|6=30|151=0|]\n").replace('|', '\001'));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private void resurrect() throws Exception {
        resurrect(dir, PlsqlCallDriver.URL_PREFIX + db + "userdb;MODE=Oracle");
    }

    /** The command, in the folder of its two property files, on that user database; it must end, with 0. Gives its output. */
    public static String resurrect(Path dir, String userDb) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Djava.util.prefs.userRoot=" + dir.resolve("prefs"), "-DUserSession=" + DBIDataSource.class.getName(),
                "-DUserDBDriver=" + PlsqlCallDriver.class.getName(),
                "-DUserDB=" + userDb, "-DUserDBUsr=brirador", "-DUserDBPwd=brirador",
                ResurrectUtil.class.getName(), "res.properties", "parser.properties")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly(); // a start that stops short is left hanging by its timer
        assertTrue(ended && p.exitValue() == 0, Files.readString(dir.resolve("out.txt")));
        return Files.readString(dir.resolve("out.txt"));
    }

    @Test
    void ticketsOfAFixLogAreSavedInTheZombieBasket() throws Throwable {
        resurrect();
        PropertyFile.getInstance().init(trade);
        Vector baskets = (Vector) new DBTradingSource().getAllBaskets("TRADER1").get("indexes");
        Basket basket = (Basket) baskets.get(0);
        assertEquals("ZOMBIEBASKET", basket.getID());
        // the index basket's figures are the log's own, each ticket counted once: bought, sold, their value and leaves
        assertEquals("250 120 5550.0 0 380", basket.getBuyExecShares() + " " + basket.getSellExecShares() + " " + basket.getBuyExecutedValue()
                + " " + basket.getBuyLeavesShares() + " " + basket.getSellLeavesShares());
        Ticket ticket = basket.getWave("ZOMBIEBASKET.00001").getTicket("BRIRADOR.ORD1");
        assertEquals("BRIRADOR.ORD1 IBM 100", ticket.getID() + " " + ticket.getSymbol() + " " + ticket.getCumQty());
        // the client's login reads a ticket's basket through its wave
        assertSame(basket, ticket.getBasket());
    }

    @Test
    void eachSymbolOfAWaveHasItsOwnTicketsQuantity() throws Throwable {
        resurrect();
        PropertyFile.getInstance().init(trade);
        Basket basket = (Basket) ((Vector) new DBTradingSource().getAllBaskets("TRADER1").get("indexes")).get(0);
        // the buy wave of IBM 100 and MSFT 150
        Wave wave = basket.getWave("ZOMBIEBASKET.00001");
        assertEquals("100 150", wave.getWaveSymbolStatus("IBM").getTotalShares() + " " + wave.getWaveSymbolStatus("MSFT").getTotalShares());
    }

    @Test
    void aCancelOfAnOrderInTheLogCancelsItsTicket() throws Throwable {
        Path log = dir.resolve("C" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".log");
        Files.writeString(log, ("Sending data [8=FIX.4.2|35=F|49=BRIRADOR|56=EXCH|34=5|11=CXL3|41=ORD3|55=IBM|54=2|38=300|]\n"
                + "Received data [8=FIX.4.2|35=8|49=EXCH|56=BRIRADOR|34=5|11=CXL3|41=ORD3|37=X3|17=E5|20=0|150=4|39=4|55=IBM|54=2"
                + "|38=300|32=0|31=0|14=0|6=0|151=0|]\n").replace('|', '\001'), StandardOpenOption.APPEND);
        resurrect();
        PropertyFile.getInstance().init(trade);
        Basket basket = (Basket) ((Vector) new DBTradingSource().getAllBaskets("TRADER1").get("indexes")).get(0);
        // the sell of IBM 300 no longer leaves any shares: only MSFT's 80 stay open
        assertEquals(80, basket.getSellLeavesShares());
    }

    @Test
    void aRunOnTheTicketsOfTheLastRunEnds() throws Throwable {
        resurrect();
        resurrect();
    }
}
