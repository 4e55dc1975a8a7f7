package com.brirador.sahara.server.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.brirador.message.Execution;
import com.brirador.message.ListCancelRequest;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

/**
 * The socket server that AbstractConnection hands out: a raw FIX line from SocketClient reaches
 * the listener as an order, and an execution sent to that client comes back on its socket.
 */
class SocketServerTest {

    @Test
    void rawOrderReachesListenerAndExecutionReachesClient() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final BlockingQueue orders = new LinkedBlockingQueue();
        SocketServer server = AbstractConnection.getSocketServer();
        server.addAldavioMessageListener((AldavioMessageListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {AldavioMessageListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("onOrderEvent")) {
                    orders.add(args);
                }
                return null;
            }));
        server.setup(port);
        SocketClient client = new SocketClient("127.0.0.1", port);
        try {
            client.sendMessage("8=FIX.4.2\u00019=70\u000135=D\u000149=OMS\u000156=ALDAVIO\u000111=X1\u000155=IBM"
                + "\u000154=1\u000138=100\u000140=1\u000110=000\u0001");
            Object[] event = (Object[]) orders.poll(10, TimeUnit.SECONDS);
            assertNotNull(event, "order event");
            ZOrder order = (ZOrder) event[0];
            assertEquals("X1", order.getClOrdID());
            assertEquals("IBM", order.getSymbol());

            Execution exec = new Execution("35=8|49=ALDAVIO|56=OMS|11=X1|17=E1|20=0|150=2|39=2|55=IBM|54=1|32=100|31=10");
            server.sendMessage(exec, (String) event[1]);
            String line = client.receiveMessage();
            assertNotNull(line);
            assertEquals("X1", Message.findField(line, 11, '\001'));
            assertEquals("2", Message.findField(line, 39, '\001'));
        } finally {
            client.closeAll();
            server.shutdown();
        }
    }

    @Test
    void listCancelRequestReachesListener() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final BlockingQueue cancels = new LinkedBlockingQueue();
        SocketServer server = AbstractConnection.getSocketServer();
        server.addAldavioMessageListener((AldavioMessageListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {AldavioMessageListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("onListCancelRequestEvent")) {
                    cancels.add(args[0]);
                }
                return null;
            }));
        server.setup(port);
        SocketClient client = new SocketClient("127.0.0.1", port);
        try {
            client.sendMessage("8=FIX.4.2\u00019=30\u000135=K\u000149=OMS\u000156=ALDAVIO\u000166=L1\u000110=000\u0001");
            ListCancelRequest cancel = (ListCancelRequest) cancels.poll(10, TimeUnit.SECONDS);
            assertNotNull(cancel, "list cancel request event");
            assertEquals("L1", cancel.ListID);
        } finally {
            client.closeAll();
            server.shutdown();
        }
    }

    @Test
    void aMessageWhoseHandlingFailsIsLoggedAsAnErrorNotAsAPlainDisconnect() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final BlockingQueue errors = new LinkedBlockingQueue();
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                if (r.getLevel() == LogLevel.ERROR && r.getThrown() != null) {
                    errors.add(r.getThrown());
                }
            }
            public void flush() {}
            public void close() {}
        };
        Log.addHandler(handler);
        final BlockingQueue left = new LinkedBlockingQueue();
        SocketServer server = AbstractConnection.getSocketServer();
        server.addAldavioMessageListener((AldavioMessageListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {AldavioMessageListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("onOrderEvent")) {
                    throw new IllegalStateException("order refused by the listener");
                }
                if (method.getName().equals("onClientLeftEvent")) {
                    left.add(args[0]);
                }
                return null;
            }));
        server.setup(port);
        SocketClient client = new SocketClient("127.0.0.1", port);
        try {
            client.sendMessage("8=FIX.4.2\u00019=70\u000135=D\u000149=OMS\u000156=ALDAVIO\u000111=X2\u000155=IBM"
                + "\u000154=1\u000138=100\u000140=1\u000110=000\u0001");
            assertNotNull(left.poll(10, TimeUnit.SECONDS), "the session ends");
            Throwable error = (Throwable) errors.poll(1, TimeUnit.SECONDS);
            assertNotNull(error, "the failure is logged");
            assertEquals("order refused by the listener", error.getMessage());
        } finally {
            Log.logger.removeHandler(handler);
            client.closeAll();
            server.shutdown();
        }
    }
}
