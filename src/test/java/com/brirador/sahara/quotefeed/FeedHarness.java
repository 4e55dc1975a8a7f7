package com.brirador.sahara.quotefeed;

import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the quote feed tests share: a settings file loaded the way the programs load theirs, the
 * factory and QuoteManager joined as the client joins them, and a listener that hands the quotes
 * it hears to the test.
 */
final class FeedHarness {

    private FeedHarness() {
    }

    /** A fresh root folder; the settings lines are written to root/settings.properties and loaded. */
    static File settings(String... lines) throws IOException {
        File root = Files.createTempDirectory("quotefeed").toFile();
        settings(root, lines);
        return root;
    }

    static void settings(File root, String... lines) throws IOException {
        File file = new File(root, "settings.properties");
        try (FileWriter w = new FileWriter(file)) {
            w.write("Root=" + root.getAbsolutePath().replace('\\', '/') + "\n");
            for (String line : lines)
                w.write(line + "\n");
        }
        PropertyFile.getInstance().init(file.getAbsolutePath());
    }

    static void write(File file, String text) throws IOException {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /** Builds the adapter the settings name through the factory and hands it to QuoteManager. */
    static QuoteAdapterFactory start() throws Exception {
        QuoteAdapterFactory factory = new QuoteAdapterFactory();
        QuoteManager.getInstance().init(factory);
        return factory;
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A TickerListener that queues a copy of each quote it hears. */
    static final class Listener implements TickerListener {
        final BlockingQueue<Quote> quotes = new ArrayBlockingQueue<>(10000);

        public void onQuoteEvent(Quote quote) {
            quotes.offer((Quote) quote.clone());
        }

        /** Waits for the first quote that the test accepts; null when none came in time. */
        Quote await(java.util.function.Predicate<Quote> accept) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            for (long left; (left = end - System.currentTimeMillis()) > 0;) {
                Quote q = quotes.poll(left, TimeUnit.MILLISECONDS);
                if (q != null && accept.test(q))
                    return q;
            }
            return null;
        }
    }

    /** Registers the symbol with QuoteManager for a new listener. */
    static Listener subscribe(String symbol) throws Exception {
        Listener listener = new Listener();
        QuoteManager.getInstance().register(symbol, listener);
        return listener;
    }
}
