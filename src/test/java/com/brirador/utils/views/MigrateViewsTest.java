/*
 * Checks the view migration end to end. An H2 TCP server on a free loopback port holds an
 * in-memory trade database built from the shipped script. A view with four components is saved for
 * trader1 through DBTradingSource, and MigrateViews is then launched as a separate java process in
 * the temporary directory. The properties that pointed this JVM's store at the database are
 * written there as p.properties, with users.txt naming the one user, so the child reaches the same
 * database over TCP. After the child exits, the view is reloaded and its remaining components are
 * compared in order.
 */
package com.brirador.utils.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.neuron.gui.ComponentLayout;
import com.brirador.neuron.gui.LayoutDetails;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBTradingSource;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.h2.tools.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MigrateViews run as from its command (users.txt and p.properties in the working directory; it
 * ends its JVM, so it runs in a child JVM) on a trade database served on loopback: the saved views
 * lose their internal frames (component type 2) of object types 5 and 19, everything else stays.
 */
class MigrateViewsTest {

    @TempDir
    Path dir;

    @Test
    void internalFramesOfRetiredTypesAreDroppedFromSavedViews() throws Throwable {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // A TCP server is needed because the child JVM cannot see this JVM's in-memory database.
        // -ifNotExists lets the remote URL create the database.
        Server server = Server.createTcpServer("-tcpPort", String.valueOf(port), "-ifNotExists").start();
        try {
            // DB_CLOSE_DELAY=-1 keeps the in-memory data after the setup connection closes, so it
            // is still there when the child connects.
            String url = "jdbc:h2:tcp://127.0.0.1:" + server.getPort() + "/mem:views_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";
            try (Connection con = DriverManager.getConnection(url, "brirador", "brirador");
                 Statement st = con.createStatement()) {
                st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
            }
            // The same Properties object is later stored to p.properties, so this JVM and the
            // child use identical database settings.
            Properties props = new Properties();
            props.put("TradeDB", url);
            props.put("TradeDBUsr", "brirador");
            props.put("TradeDBPwd", "brirador");
            PropertyFile.getInstance().init(props);
            DBTradingSource store = new DBTradingSource();

            LayoutDetails view = new LayoutDetails();
            // Each pair is component type, then object type. Traced against the rule in the class
            // comment: 2/5 and 2/19 are dropped, 2/1 stays because of its object type, and 1/5
            // stays because of its component type. That leaves 2/1, 1/5.
            short[][] components = { { 2, 5 }, { 2, 19 }, { 2, 1 }, { 1, 5 } };
            for (short[] c : components) {
                ComponentLayout layout = new ComponentLayout();
                layout.setComponentType(c[0]);
                layout.setObjectType(c[1]);
                view.componentList.add(layout);
            }
            store.saveView("trader1", "view1", view);

            try (var out = Files.newOutputStream(dir.resolve("p.properties"))) {
                props.store(out, null);
            }
            Files.writeString(dir.resolve("users.txt"), "trader1\n");
            // The child uses this JVM's java executable and class path and runs in dir, where it
            // finds users.txt and p.properties. Its stdout and stderr both go to out.txt.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), MigrateViews.class.getName())
                    .directory(dir.toFile()).redirectErrorStream(true)
                    .redirectOutput(dir.resolve("out.txt").toFile()).start();
            // With a timeout, waitFor returns false if the child has not exited within 60 s, so
            // the test fails here instead of hanging. The exit code is not checked; the log line
            // below is.
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            String out = Files.readString(dir.resolve("out.txt"));
            assertTrue(out.contains("Converted into 3.4 view: view1"), out);

            List<String> left = new ArrayList<>();
            // Loaded through the same store, so the check sees what the child wrote back to the
            // database. The list holds plain Objects, hence the casts.
            for (Object o : ((LayoutDetails) store.loadViews("trader1").get("view1")).componentList) {
                ComponentLayout c = (ComponentLayout) o;
                left.add(c.getComponentType() + "/" + c.getObjectType());
            }
            assertEquals(List.of("2/1", "1/5"), left);
        } finally {
            // Stopped in finally, so the TCP port is freed even when an assertion fails.
            server.stop();
        }
    }
}
