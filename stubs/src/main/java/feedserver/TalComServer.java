package feedserver;

import com.linar.jintegra.Dispatch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the TAL quote server's COM components that the TAL adapters reach through
 * J-Integra: the conversation source (getConversation), the conversation (request, advise,
 * unadvise, execute, getData, getStatus), its data objects (records of field id/value pairs,
 * walked with nextField) and the callback components (TalCallBack, TalCallBack_Level2) that poll
 * the conversation and hand the data to the Java session (doAdviseData, doRequestData, doStatus).
 * register() makes them reachable under their CLSIDs, as installing the COM server does.
 *
 * It serves the updates it is given, from a file (load, or feedserver.tal.updates) or through
 * publish, one "TOPIC SYMBOL fid=value
 * ..." a line (e.g. "LIVEQUOTE TAL 1022=20.5 1025=20.75" or "MARKETMAKERS TAL 1212=AB 6231=20.5
 * 6237=300"): a request for a topic and symbols is answered with their updates as one reply
 * (type 4); an advise ("TOPIC;fields;1003='SYM'", or "LIVEQUOTE;fields;9034='LIST'" with the
 * symbols added by "[AddWatch(LiveQuote,LIST,SYM,...)]") gets their updates as advise data
 * (type 7), now and whenever one is published. Field 1003 (the symbol) leads each record. It
 * makes up no values.
 */
public class TalComServer {

    public static final String CONV_SOURCE_CLSID = "021220b8-8c4a-471d-830d-23e0bccb5d54";
    public static final String CALLBACK_CLSID = "5966e1d5-bedf-4363-aec5-d29dbe395e2c";
    public static final String CALLBACK_LEVEL2_CLSID = "5caf7f9b-5c51-4d1d-82b6-47ccf4e61c56";

    private static final int REQUESTDATA = 4, ADVISEDATA = 7;

    /** [topic, symbol, "fid=value", ...] */
    private static final List<String[]> UPDATES = new CopyOnWriteArrayList<>();
    private static final List<Conv> CONVERSATIONS = new CopyOnWriteArrayList<>();

    /**
     * Registers the components under their CLSIDs; the callbacks are created anew each time. The
     * updates in the file named by the system property feedserver.tal.updates are loaded once.
     */
    public static void register() {
        String file = System.getProperty("feedserver.tal.updates");
        if (file != null && UPDATES.isEmpty()) {
            try {
                load(file);
            } catch (IOException e) {
                System.err.println("feedserver tal: cannot read " + file + ": " + e);
            }
        }
        Dispatch.register(CONV_SOURCE_CLSID, new ConvSource());
        Dispatch.register(CALLBACK_CLSID, new Dispatch.Factory() {
            public Object create() {
                return new CallBack();
            }
        });
        Dispatch.register(CALLBACK_LEVEL2_CLSID, new Dispatch.Factory() {
            public Object create() {
                return new CallBack();
            }
        });
    }

    public static void load(String file) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                    publish(line);
            }
        }
    }

    /** Keeps the update and sends it to every conversation advised of its topic and symbol. */
    public static void publish(String line) {
        String[] u = line.trim().split("\\s+");
        UPDATES.add(u);
        for (Conv c : CONVERSATIONS)
            c.published(u);
    }

    public static void clear() {
        UPDATES.clear();
    }

    /** The conversation source: one conversation per getConversation. */
    public static class ConvSource {
        public Object getConversation(String machine, String service, String topic) {
            Conv c = new Conv();
            CONVERSATIONS.add(c);
            return c;
        }

        public String getVersion() {
            return "stand-in";
        }

        public String getApplication() {
            return "TalComServer";
        }

        public void infoMsg(String msg) {
        }
    }

    /** A conversation: requests and advises go in, data objects come out of getData. */
    public static class Conv {
        private final LinkedBlockingQueue<Data> queue = new LinkedBlockingQueue<>();
        /** [topic, symbol] advised one by one */
        private final List<String[]> advised = new CopyOnWriteArrayList<>();
        /** [topic, list name] advised by watch list, and the symbols on each list */
        private final List<String[]> listAdvises = new CopyOnWriteArrayList<>();
        private final List<String[]> watched = new CopyOnWriteArrayList<>();

        private static final Pattern SYMBOLS = Pattern.compile("1003=\\{?([^};]*)\\}?");
        private static final Pattern LIST = Pattern.compile("9034='([^']*)'");

        public void request(String request, String item) {
            String topic = request.substring(0, request.indexOf(';'));
            List<List<String[]>> records = new ArrayList<>();
            for (String symbol : symbols(request))
                for (String[] u : UPDATES)
                    if (u[0].equals(topic) && u[1].equals(symbol))
                        records.add(record(u));
            queue.add(new Data(REQUESTDATA, item, records));
        }

        public void advise(String advise, String item) {
            String topic = advise.substring(0, advise.indexOf(';'));
            Matcher list = LIST.matcher(advise);
            if (list.find()) {
                listAdvises.add(new String[] { topic, list.group(1) });
                return;
            }
            for (String symbol : symbols(advise)) {
                advised.add(new String[] { topic, symbol });
                for (String[] u : UPDATES)
                    if (u[0].equals(topic) && u[1].equals(symbol))
                        queue.add(new Data(ADVISEDATA, item, single(u)));
            }
        }

        public void unadvise(String advise, String item) {
            String topic = advise.substring(0, advise.indexOf(';'));
            for (String symbol : symbols(advise))
                advised.removeIf(a -> a[0].equals(topic) && a[1].equals(symbol));
        }

        /** [AddWatch(LiveQuote,LIST,SYM,...)] and [DeleteWatch(LiveQuote,LIST,SYM,...)]. */
        public void execute(String command) {
            boolean add = command.startsWith("[AddWatch(");
            if (!add && !command.startsWith("[DeleteWatch("))
                return;
            String[] args = command.substring(command.indexOf('(') + 1, command.lastIndexOf(')')).split(",");
            String topic = args[0].toUpperCase();
            for (int i = 2; i < args.length; i++) {
                String symbol = args[i].trim();
                String[] w = { args[1], symbol };
                if (!add) {
                    watched.removeIf(x -> x[0].equals(w[0]) && x[1].equals(symbol));
                    continue;
                }
                if (watched.stream().anyMatch(x -> x[0].equals(w[0]) && x[1].equals(symbol)))
                    continue;
                watched.add(w);
                for (String[] u : UPDATES)
                    if (u[0].equals(topic) && u[1].equals(symbol))
                        queue.add(new Data(ADVISEDATA, "TAL4", single(u)));
            }
        }

        void published(String[] u) {
            boolean send = advised.stream().anyMatch(a -> a[0].equals(u[0]) && a[1].equals(u[1]));
            for (String[] l : listAdvises)
                if (l[0].equals(u[0]))
                    send |= watched.stream().anyMatch(w -> w[0].equals(l[1]) && w[1].equals(u[1]));
            if (send)
                queue.add(new Data(ADVISEDATA, "TAL4", single(u)));
        }

        public void waitForData(int timeout) throws InterruptedException {
            synchronized (this) {
                if (queue.isEmpty())
                    wait(timeout);
            }
        }

        /** The next data object, or null when none is waiting. */
        public Object getData() {
            return queue.poll();
        }

        public int getStatus() {
            return 0;
        }

        public String getStatusS() {
            return "OK";
        }

        private static List<String> symbols(String request) {
            List<String> list = new ArrayList<>();
            Matcher m = SYMBOLS.matcher(request);
            if (m.find())
                for (String s : m.group(1).split(","))
                    if (s.trim().length() > 0)
                        list.add(s.trim().replace("'", ""));
            return list;
        }

        private static List<List<String[]>> single(String[] u) {
            List<List<String[]>> records = new ArrayList<>();
            records.add(record(u));
            return records;
        }

        private static List<String[]> record(String[] u) {
            List<String[]> fields = new ArrayList<>();
            fields.add(new String[] { "1003", u[1] });
            for (int i = 2; i < u.length; i++)
                fields.add(u[i].split("=", 2));
            return fields;
        }
    }

    /** A reply: records of [field id, value], read through a cursor that runs across records. */
    public static class Data {
        private final int type;
        private final String item;
        private final List<List<String[]>> records;
        private int record, field;

        Data(int type, String item, List<List<String[]>> records) {
            this.type = type;
            this.item = item;
            this.records = records;
        }

        public int getType() {
            return type;
        }

        public String getTypeS() {
            return type == ADVISEDATA ? "ADVISEDATA" : "REQUESTDATA";
        }

        public String getItem() {
            return item;
        }

        public String getFormat() {
            return "TAL4";
        }

        public int getNumRecords() {
            return records.size();
        }

        /** The number of fields of the record the cursor is in. */
        public int getNumFields() {
            return record < records.size() ? records.get(record).size() : 0;
        }

        public int getNumSubFields() {
            return 1;
        }

        public void nextSubField() {
        }

        public void firstField() {
            record = 0;
            field = 0;
        }

        public void nextField() {
            if (record < records.size() && ++field >= records.get(record).size()) {
                record++;
                field = 0;
            }
        }

        public int getFieldId() {
            return Integer.parseInt(current()[0]);
        }

        public String getFieldValue() {
            return current()[1];
        }

        public double getFieldValueNumeric() {
            return Double.parseDouble(current()[1]);
        }

        public void debugBreak() {
        }

        private String[] current() {
            return records.get(record).get(field);
        }
    }

    /**
     * The callback component: after init(session, conversation) it polls the conversation on a
     * timer and hands each data object to the session by its type.
     */
    public static class CallBack {
        private Object session, conversation;
        private volatile int cycles = 20;
        private volatile long interval = 50;
        private volatile Thread timer;

        public void init(Object session, Object conversation) {
            this.session = session;
            this.conversation = conversation;
            startTimer();
        }

        public void init(Object session, Object conversation, int timeout) {
            init(session, conversation);
        }

        public void setCycles(short cycles) {
            this.cycles = cycles;
        }

        public void setTimerInterval(int interval) {
            this.interval = interval;
        }

        public synchronized void startTimer() {
            if (timer != null)
                return;
            timer = new Thread(this::poll, "TalComServer-callback");
            timer.setDaemon(true);
            timer.start();
        }

        public synchronized void stopTimer() {
            timer = null;
        }

        public void callMe() {
        }

        public void dispose() {
            stopTimer();
        }

        private void poll() {
            Thread me = Thread.currentThread();
            try {
                while (timer == me) {
                    for (int i = 0; i < cycles; i++) {
                        Object data = conversation.getClass().getMethod("getData").invoke(conversation);
                        if (data == null)
                            break;
                        int type = (Integer) data.getClass().getMethod("getType").invoke(data);
                        String method = type == ADVISEDATA ? "doAdviseData" : type == REQUESTDATA ? "doRequestData" : "doStatus";
                        session.getClass().getMethod(method, Object.class).invoke(session, data);
                    }
                    Thread.sleep(interval);
                }
            } catch (InterruptedException stop) {
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }
}
