package feedserver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The updates a vendor API stand-in serves: lines "SYMBOL field=value ...", given in a file (named
 * by the system property feedserver.NAME.updates, read when the feed is first used) or through
 * publish. A subscriber to a symbol gets the updates published for it so far, then each new one,
 * on the feed's own thread, as a network client gets them. Nothing is made up.
 */
public final class UpdateFeed {

    /** Receives the tokens of an update line: the symbol, then "field=value" entries. */
    public interface Subscriber {
        void update(String[] tokens);
    }

    private static final List<UpdateFeed> FEEDS = new CopyOnWriteArrayList<>();

    private final String name;
    private final List<String[]> updates = new CopyOnWriteArrayList<>();
    private final List<Object[]> subscribers = new CopyOnWriteArrayList<>();
    private final java.util.concurrent.ExecutorService delivery;

    private UpdateFeed(String name) {
        this.name = name;
        this.delivery = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "feedserver-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    private void deliver(Subscriber s, String[] u) {
        delivery.execute(() -> {
            try {
                s.update(u);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    /** The feed of the vendor API stand-in name, loading its file on first use. */
    public static synchronized UpdateFeed get(String name) {
        for (UpdateFeed f : FEEDS)
            if (f.name.equals(name))
                return f;
        UpdateFeed f = new UpdateFeed(name);
        FEEDS.add(f);
        String file = System.getProperty("feedserver." + name + ".updates");
        if (file != null) {
            try {
                f.load(file);
            } catch (IOException e) {
                System.err.println("feedserver " + name + ": cannot read " + file + ": " + e);
            }
        }
        return f;
    }

    public void load(String file) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                    publish(line);
            }
        }
    }

    public void publish(String line) {
        String[] u = line.trim().split("\\s+");
        updates.add(u);
        for (Object[] s : subscribers)
            if (s[0].equals(u[0]))
                deliver((Subscriber) s[1], u);
    }

    public void subscribe(String symbol, Subscriber subscriber) {
        subscribers.add(new Object[] { symbol, subscriber });
        for (String[] u : updates)
            if (u[0].equals(symbol))
                deliver(subscriber, u);
    }

    public void unsubscribe(String symbol, Subscriber subscriber) {
        subscribers.removeIf(s -> s[0].equals(symbol) && s[1] == subscriber);
    }

    public void unsubscribeAll(Subscriber subscriber) {
        subscribers.removeIf(s -> s[1] == subscriber);
    }

    /** The value of field in an update line, or null. */
    public static String value(String[] tokens, String field) {
        for (int i = 1; i < tokens.length; i++)
            if (tokens[i].startsWith(field + "="))
                return tokens[i].substring(field.length() + 1);
        return null;
    }

    /** All values of a field that may repeat (e.g. the levels of a book side). */
    public static List<String> values(String[] tokens, String field) {
        List<String> list = new java.util.ArrayList<>();
        for (int i = 1; i < tokens.length; i++)
            if (tokens[i].startsWith(field + "="))
                list.add(tokens[i].substring(field.length() + 1));
        return list;
    }
}
