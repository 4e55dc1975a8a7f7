package feedserver;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Thomson RDC (ILX) COM server that the Thomson workstation adapters reach
 * through J-Integra: the RDC object (init, getChannelManager, createQuery), its channel manager
 * (getChannel), the channels (registerSubscriber, subscribe, unSubscribe), the query (execute) and
 * the row sets it hands to the listeners. register() makes the RDC reachable under its CLSID, as
 * installing the workstation does.
 *
 * A channel serves the UpdateFeed "rdc.CHANNEL" (a file named by feedserver.rdc.CHANNEL.updates,
 * e.g. feedserver.rdc.DYNAMIC_PRICEFILE.updates, or publish), one "TICKER FID_NAME=value ..." a
 * line (e.g. "MSFT FID_BID=25.10 FID_ASK=25.12 FID_BID_SIZE=300"). A subscription
 * "SELECT cols FROM CHANNEL WHERE FID_USR_SYMBOL = "TICKER"" gets each update of the ticker, those
 * given so far and each later one, through the listener's onData as a one-row row set of the
 * selected columns (all for *) that the update carries. A query on CHANNEL_POLL for a subscribed
 * ticker is answered through the listener's onComplete with the latest value of each selected
 * column. It makes up no values.
 */
public class RdcComServer {

    public static final String RDC_CLSID = "4f228f80-b770-11d1-b632-0000c09d73ef";

    private static final Pattern SELECT = Pattern.compile(
            "(?is)\\s*SELECT\\s+(.*?)\\s+FROM\\s+(\\S+)\\s+WHERE\\s+FID_USR_SYMBOL\\s*=\\s*\"([^\"]*)\".*");
    private static final AtomicInteger IDS = new AtomicInteger();
    /** "CHANNEL TICKER" -> column -> latest value, for the subscribed tickers */
    private static final Map<String, Map<String, String>> LATEST = new ConcurrentHashMap<>();

    public static void register() {
        Dispatch.register(RDC_CLSID, new Dispatch.Factory() {
            public Object create() {
                return new Rdc();
            }
        });
    }

    /** The RDC object: one a workstation session. */
    public static class Rdc {
        private final ChannelManager channels = new ChannelManager();

        public int init(String server, String user, String password, Object statusListener) {
            return IDS.incrementAndGet();
        }

        public Object getChannelManager() {
            return channels;
        }

        public Object createQuery() {
            return new Query();
        }
    }

    public static class ChannelManager {
        private final Map<String, Channel> channels = new ConcurrentHashMap<>();

        public Object getChannel(String name) {
            return channels.computeIfAbsent(name, Channel::new);
        }
    }

    /** A channel: subscribers register, then subscribe by SQL. */
    public static class Channel {
        private final String name;
        /** subscription id -> {feed, ticker, subscriber} */
        private final Map<Integer, Object[]> subscriptions = new ConcurrentHashMap<>();

        Channel(String name) {
            this.name = name;
        }

        public void registerSubscriber(int rdcId, int[] subscriberId, String subscriberName, Object listener) {
            subscriberId[0] = IDS.incrementAndGet();
        }

        public void subscribe(int subscriberId, String filter, final Object listener, int snapshot, Object userData,
                int[] subscriptionId) throws AutomationException {
            Matcher m = SELECT.matcher(filter);
            if (!m.matches())
                throw new AutomationException(0x80004005L, "cannot read the subscription " + filter);
            final String[] columns = columns(m.group(1));
            final String channel = m.group(2);
            final String ticker = m.group(3);
            final int id = IDS.incrementAndGet();
            final Map<String, String> latest = LATEST.computeIfAbsent(channel + " " + ticker, k -> new ConcurrentHashMap<>());
            UpdateFeed feed = UpdateFeed.get("rdc." + channel);
            UpdateFeed.Subscriber sub = new UpdateFeed.Subscriber() {
                public void update(String[] u) {
                    RowSet rows = RowSet.of(columns, u);
                    for (int i = 0; i < rows.columns.length; i++)
                        latest.put(rows.columns[i], rows.values[i]);
                    try {
                        Dispatch.callSink(listener, "onData", id, rows);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            subscriptions.put(id, new Object[] { feed, ticker, sub });
            subscriptionId[0] = id;
            // the server's events come after the call returns, once the caller holds the subscription id
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                if (subscriptions.containsKey(id))
                    feed.subscribe(ticker, sub);
            });
            t.setDaemon(true);
            t.start();
        }

        public void unSubscribe(int subscriberId, int subscriptionId) {
            Object[] s = subscriptions.remove(subscriptionId);
            if (s != null)
                ((UpdateFeed) s[0]).unsubscribe((String) s[1], (UpdateFeed.Subscriber) s[2]);
        }
    }

    /** A query: a poll of a channel ("CHANNEL_POLL") answered with the latest values it has seen. */
    public static class Query {
        public int execute(int rdcId, String sql, final Object listener, int timeout) throws AutomationException {
            Matcher m = SELECT.matcher(sql);
            if (!m.matches())
                throw new AutomationException(0x80004005L, "cannot read the query " + sql);
            String channel = m.group(2).replaceFirst("(?i)_POLL$", "");
            Map<String, String> latest = LATEST.get(channel + " " + m.group(3));
            List<String> values = new ArrayList<>();
            values.add(m.group(3));
            if (latest != null)
                for (Map.Entry<String, String> e : latest.entrySet())
                    values.add(e.getKey() + "=" + e.getValue());
            final RowSet rows = RowSet.of(columns(m.group(1)), values.toArray(new String[0]));
            final int id = IDS.incrementAndGet();
            Thread t = new Thread(() -> {
                try {
                    Dispatch.callSink(listener, "onComplete", id, rows);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }, "RdcComServer-query");
            t.setDaemon(true);
            t.start();
            return id;
        }
    }

    /** null for "*": every column */
    private static String[] columns(String list) {
        if (list.trim().equals("*"))
            return null;
        String[] c = list.split(",");
        for (int i = 0; i < c.length; i++)
            c[i] = c[i].trim();
        return c;
    }

    /** One row: the columns and their values as text. */
    public static class RowSet {
        final String[] columns;
        final String[] values;

        private RowSet(String[] columns, String[] values) {
            this.columns = columns;
            this.values = values;
        }

        /** The selected columns (null: all) that the update tokens carry, in the order selected. */
        static RowSet of(String[] selected, String[] u) {
            List<String> cols = new ArrayList<>(), vals = new ArrayList<>();
            if (selected == null) {
                for (int i = 1; i < u.length; i++) {
                    String[] f = u[i].split("=", 2);
                    cols.add(f[0]);
                    vals.add(f[1]);
                }
            } else {
                for (String c : selected) {
                    String v = UpdateFeed.value(u, c);
                    if (v != null) {
                        cols.add(c);
                        vals.add(v);
                    }
                }
            }
            return new RowSet(cols.toArray(new String[0]), vals.toArray(new String[0]));
        }

        public int getNumberOfRows(int clientId) {
            return 1;
        }

        public int getNumberOfColumns(int clientId) {
            return columns.length;
        }

        public Object getColumnNames(int clientId) {
            return columns.clone();
        }

        public String getColumnNameByIndex(int clientId, int column) {
            return columns[column];
        }

        private String cell(int row, String column) throws AutomationException {
            for (int i = 0; i < columns.length; i++)
                if (row == 0 && columns[i].equals(column))
                    return values[i];
            throw new AutomationException(0x80070057L, "no cell " + row + "/" + column);
        }

        public String getAdjustedCellAsStringByName(int clientId, int row, String column, String format) throws AutomationException {
            return cell(row, column);
        }

        public String getFormattedCellAsStringByName(int clientId, int row, String column, String format) throws AutomationException {
            return cell(row, column);
        }

        public String getFormattedCellAsILXStringByIndex(int clientId, int row, int column, String format) throws AutomationException {
            return cell(row, columns[column]);
        }
    }
}
