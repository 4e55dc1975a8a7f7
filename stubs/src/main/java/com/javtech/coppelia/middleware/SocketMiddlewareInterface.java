/*
 * Part of the Javelin Coppelia stand-in: the middleware connection over a socket to FixEngine.
 * Requests wait for their reply; events are handed to the listeners on a thread of their own, so a
 * listener may call the engine from inside onMiddlewareEvent.
 */
package com.javtech.coppelia.middleware;

import com.javtech.coppelia.OperatorData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SocketMiddlewareInterface implements MiddlewareInterface {

    private final Socket socket;
    private final DataOutputStream out;
    private final DataInputStream in;
    private final List listeners = new CopyOnWriteArrayList();
    private final Map replies = new HashMap();
    private final ExecutorService eventThread;
    private int nextId;
    private volatile boolean closed;
    private MiddlewareConfig config = new MiddlewareConfig();

    SocketMiddlewareInterface(String host, int port, String uniqueID) throws IOException {
        socket = new Socket(host, port);
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        eventThread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "Coppelia events " + uniqueID);
            t.setDaemon(true);
            return t;
        });
        // not a daemon: an open connection keeps the application running, as the simulators expect
        new Thread(this::readLoop, "Coppelia reader " + uniqueID).start();
        call("hello", new String[] {uniqueID});
    }

    private void readLoop() {
        try {
            while (true) {
                Frames.Frame f = Frames.read(in);
                if (f.id == 0) {
                    final MiddlewareEvent event = new MiddlewareEvent(Integer.parseInt(f.args[0]), f.args[1], f.args[2], f.args[3]);
                    eventThread.execute(() -> fire(event));
                } else {
                    synchronized (replies) {
                        replies.put(Integer.valueOf(f.id), f);
                        replies.notifyAll();
                    }
                }
            }
        } catch (IOException e) {
            // the engine went away: tell the listeners as the engine does when it shuts down
            if (!closed) {
                final MiddlewareEvent event = new MiddlewareEvent(23333, "", "", "engine connection lost");
                eventThread.execute(() -> fire(event));
            }
            close();
            synchronized (replies) {
                replies.notifyAll();
            }
        }
    }

    private void fire(MiddlewareEvent event) {
        for (Object l : listeners) {
            try {
                ((MiddlewareEventListenerIF) l).onMiddlewareEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String[] call(String op, String[] args) throws IOException {
        Integer id;
        synchronized (replies) {
            id = Integer.valueOf(++nextId);
        }
        if (closed) {
            throw new IOException("Not connected to the FIX engine");
        }
        Frames.write(out, id.intValue(), op, args);
        synchronized (replies) {
            while (!replies.containsKey(id)) {
                if (closed) {
                    throw new IOException("Connection to the FIX engine lost");
                }
                try {
                    replies.wait();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            Frames.Frame f = (Frames.Frame) replies.remove(id);
            if ("error".equals(f.op)) {
                throw new IOException(f.args[0]);
            }
            return f.args;
        }
    }

    private void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    public void addMiddlewareEventListener(MiddlewareEventListenerIF listener) {
        listeners.add(listener);
    }

    public void removeMiddlewareEventListener(MiddlewareEventListenerIF listener) {
        listeners.remove(listener);
        // the last listener gone ends the connection
        if (listeners.isEmpty()) {
            close();
            eventThread.shutdown();
        }
    }

    public MiddlewareConfig getMiddlewareConfig() {
        return config.copy();
    }

    public void setMiddlewareConfig(MiddlewareConfig cfg) throws Exception {
        config = cfg.copy();
        call("config", new String[] {
                Integer.toString(cfg.InMsgFormat),
                Boolean.toString(cfg.GlobalMessages),
                Boolean.toString(cfg.ApplicationMessages),
                Boolean.toString(cfg.SessionMessages),
                Boolean.toString(cfg.SessionEvents),
                Boolean.toString(cfg.OutMsgEvents),
                Frames.join(cfg.SessionIDs == null ? new String[0] : cfg.SessionIDs),
                Frames.join(cfg.MessageTypes == null ? new String[0] : cfg.MessageTypes)});
    }

    public void postRawString(MiddlewareStringData data) throws Exception {
        call("post", new String[] {data.id, data.destination, data.data});
    }

    public String[] getAllSessionIDs() throws Exception {
        return call("sessions", new String[0]);
    }

    public OperatorData getOperatorData(String sessionID) throws Exception {
        String[] r = call("operdata", new String[] {sessionID});
        if (r.length == 0) {
            return null;
        }
        OperatorData d = new OperatorData();
        d.firm_id = r[0];
        d.connect_state = Integer.parseInt(r[1]);
        d.msg_sequence_num_in = Integer.parseInt(r[2]);
        d.msg_sequence_num_out = Integer.parseInt(r[3]);
        return d;
    }

    public String operatorCommand(String command) throws Exception {
        return call("command", new String[] {command})[0];
    }

    public void restoreMessages(String sessionID, int start, int end) throws Exception {
        call("restore", new String[] {sessionID, Integer.toString(start), Integer.toString(end)});
    }
}
