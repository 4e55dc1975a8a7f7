package com.brirador.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.brirador.neuron.gui.LockDialog;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Naming;
import java.security.Permission;

import javax.swing.JList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The lock server on loopback: a lock taken by one client is refused to a second until released,
 * over the raw socket protocol and over RMI; a client that stops sending heartbeats loses its locks.
 */
class LockServerTest {

    @BeforeAll
    static void permissiveSecurityManager() {
        // LockServer installs an RMISecurityManager when the JVM has none; this one lets the test JVM
        // keep its permissions.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
        });
    }

    @AfterAll
    static void noSecurityManager() {
        System.setSecurityManager(null);
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The server listens from a thread of its own: the first connection may come before it does. */
    private static Socket connect(int port) throws Exception {
        for (long end = System.currentTimeMillis() + 5000;; Thread.sleep(50)) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
            }
        }
    }

    @Test
    void socketLockIsRefusedToASecondClientUntilReleased() throws Exception {
        int port = freePort();
        new LockServer(port, freePort(), 10000, 3, false);
        connect(port).close();

        // the first client as LockClient joins it, the second on its own connection
        MonitorFactory.init("u1", "127.0.0.1", port, 0, 10000);
        Monitor monitor = MonitorFactory.getInstance().createMonitor("u1");
        SocketClient second = new SocketClient("127.0.0.1", port, 0);
        second.connect("u2", null);

        assertTrue(monitor.lock("BASKET-1", 3000));
        assertFalse(second.lock("u2", "u2", "BASKET-1", 200));
        monitor.unlock("BASKET-1");
        assertTrue(second.lock("u2", "u2", "BASKET-1", 3000));
        assertFalse(monitor.lock("BASKET-1"));
    }

    @Test
    void rmiLockIsRefusedToASecondClientUntilReleased() throws Exception {
        int port = freePort();
        new LockServer(port, freePort(), 10000, 3, true);

        IRemoteLockServer first = (IRemoteLockServer) Naming.lookup(
            "rmi://127.0.0.1:" + port + "/" + LockServer.RMI_REMOTE_OBJECT_NAME);
        IRemoteLockServer second = (IRemoteLockServer) Naming.lookup(
            "rmi://127.0.0.1:" + port + "/" + LockServer.RMI_REMOTE_OBJECT_NAME);
        first.connect("u1", null);
        second.connect("u2", null);

        assertTrue(first.lock("u1", "u1", "BASKET-1"));
        assertFalse(second.lock("u2", "u2", "BASKET-1", 200));
        first.unlock("u1", "u1", "BASKET-1");
        assertTrue(second.lock("u2", "u2", "BASKET-1"));
    }

    @Test
    void locksOfAClientWithoutHeartbeatsAreReleased() throws Exception {
        int port = freePort();
        new LockServer(port, freePort(), 100, 1, false);

        // a client on the raw protocol takes the lock and goes away without disconnecting
        try (Socket gone = connect(port)) {
            DataOutputStream out = new DataOutputStream(gone.getOutputStream());
            DataInputStream in = new DataInputStream(gone.getInputStream());
            out.writeInt(SocketServer.COMMAND_CONNECT);
            out.writeUTF("u1");
            out.writeInt(SocketServer.COMMAND_LOCK);
            out.writeUTF("u1");
            out.writeUTF("u1");
            out.writeUTF("BASKET-2");
            out.flush();
            assertEquals(SocketServer.RETURN_LOCK, in.readInt());
            assertTrue(in.readBoolean());
        }

        SocketClient waiting = new SocketClient("127.0.0.1", port, 0);
        waiting.connect("u2", null);
        // the server drops u1 after its missed heartbeats, which frees the lock for the waiting client
        assertTrue(waiting.lock("u2", "u2", "BASKET-2", 5000));
    }

    @Test
    void lockDialogDemoPaintsItsLockedBaskets() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the demo opens a window");
        LockDialog.main(new String[0]);
        // the demo fills its lists on the event thread before this runs; the first list is the baskets'
        int[] shown = new int[1];
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof LockDialog))
                    continue;
                JList baskets = firstList(w);
                assertEquals(3, baskets.getModel().getSize());
                baskets.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).createGraphics());
                w.dispose();
                shown[0]++;
            }
        });
        assertEquals(1, shown[0]);
    }

    private static JList firstList(Container c) {
        for (java.awt.Component child : c.getComponents()) {
            JList found = child instanceof JList ? (JList) child
                : child instanceof Container ? firstList((Container) child) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
