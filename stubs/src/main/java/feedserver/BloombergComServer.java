package feedserver;

import com.linar.jintegra.Dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Bloomberg Data COM server (BlpData) that the Bloomberg adapter reaches through
 * J-Integra; register() makes it reachable under its CLSID. It serves the "bloomberg" UpdateFeed:
 * a line names a security, '_' standing for the spaces of its Bloomberg name, and field ids with
 * their values ("BLA_Equity 1=12.5 2=12.4 3=12.6 7=1500"; a value with a point is a Double, a whole
 * number an Integer). getBLPSubscribe answers with the latest values of the fields asked for (null
 * when none was given); subscribe sends each later value of a subscribed security to the event
 * sinks as a data event.
 */
public class BloombergComServer {

    public static final String BLPDATA_CLSID = "f2303261-4969-11d1-b305-00805f815cbf";

    public static void register() {
        Dispatch.register(BLPDATA_CLSID, new Dispatch.Factory() {
            public Object create() {
                return new BloombergComServer();
            }
        });
    }

    private final UpdateFeed feed = UpdateFeed.get("bloomberg");
    private final List<Object> sinks = new CopyOnWriteArrayList<>();
    private final Map<String, Map<Integer, Object>> latest = new ConcurrentHashMap<>();
    private final Map<String, UpdateFeed.Subscriber> subscriptions = new ConcurrentHashMap<>();

    public void addListener(String iid, Object sink) {
        sinks.add(sink);
    }

    public void removeListener(String iid, Object sink) {
        sinks.remove(sink);
    }

    private static String key(String security) {
        return security.replace(' ', '_');
    }

    private static Object value(String v) {
        return v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v.matches("-?\\d*\\.\\d+") ? (Object) Double.valueOf(v) : v;
    }

    /** The latest value of each field for each security, one Object[] a security. */
    public Object getBLPSubscribe(Object securities, Object fields, Object options, Object handler) {
        Object[] secs = (Object[]) securities;
        int[] fids = (int[]) fields;
        Object[] result = new Object[secs.length];
        for (int i = 0; i < secs.length; i++) {
            Map<Integer, Object> values = latest(key((String) secs[i]));
            Object[] row = new Object[fids.length];
            for (int j = 0; j < fids.length; j++)
                row[j] = values.get(fids[j]);
            result[i] = row;
        }
        return result;
    }

    /** Keeps the latest values of the security from the updates given so far and later. */
    private Map<Integer, Object> latest(String key) {
        Map<Integer, Object> values = latest.get(key);
        if (values == null) {
            final Map<Integer, Object> fresh = new ConcurrentHashMap<>();
            latest.put(key, fresh);
            feed.subscribe(key, new UpdateFeed.Subscriber() {
                public void update(String[] u) {
                    for (int i = 1; i < u.length; i++) {
                        String[] f = u[i].split("=", 2);
                        fresh.put(Integer.valueOf(f[0]), value(f[1]));
                    }
                }
            });
            values = fresh;
        }
        return values;
    }

    public void subscribe(Object securities, Object clientId, Object fields, Object overrides, Object options,
            Object firesUpdate, Object firesRequest) {
        final int cookie = clientId instanceof Integer ? (Integer) clientId : 0;
        final List<Integer> wanted = new ArrayList<>();
        for (int f : (int[]) fields)
            wanted.add(f);
        for (Object s : (Object[]) securities) {
            final String security = (String) s;
            UpdateFeed.Subscriber sub = new UpdateFeed.Subscriber() {
                public void update(String[] u) {
                    for (int i = 1; i < u.length; i++) {
                        String[] f = u[i].split("=", 2);
                        int fid = Integer.parseInt(f[0]);
                        if (!wanted.contains(fid))
                            continue;
                        for (Object sink : sinks) {
                            try {
                                Dispatch.fireEvent(sink, "data", BloombergComServer.this, new Object[] { security },
                                        new int[] { cookie }, new int[] { fid }, value(f[1]), new int[] { 0 });
                            } catch (java.io.IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            subscriptions.put(security, sub);
            feed.subscribe(key(security), sub);
        }
    }

    public void desubscribe(String security) {
        UpdateFeed.Subscriber sub = subscriptions.remove(security);
        if (sub != null)
            feed.unsubscribe(key(security), sub);
    }
}
