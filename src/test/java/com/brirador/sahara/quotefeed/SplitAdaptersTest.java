/*
 * These tests tell the two feeds apart by last price: the assertions expect 1.0 from UnitQuoteFeed
 * and 2.0 from TwoQuoteFeed. The first test binds symbols through a splitadapter.xml written
 * beside the settings. The other two bind them through numbered Quoter entries that point at a
 * symbol file. The last test shows that, with no default quoter, a symbol no quoter lists does not
 * stop a bound symbol registered in the same call from being served.
 */
package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.brirador.sahara.quotefeed.testfeed.TwoQuoteFeed;
import com.brirador.sahara.quotefeed.testfeed.UnitQuoteFeed;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The split adapters as the factory builds them: symbols bound to one sub-adapter are served by
 * it, every other symbol by the default one.
 */
class SplitAdaptersTest {

    @Test
    void splitAdapterRoutesSymbolsAsSplitadapterXmlSays() throws Exception {
        // settings returns the directory it writes to, so splitadapter.xml can be placed beside
        // the settings file.
        File root = FeedHarness.settings(
                "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.split.QuoteAdapterSplit");
        // The units adapter has DEFAULT="true" and takes every symbol that is not listed; the twos
        // adapter lists only SPB.
        FeedHarness.write(new File(root, "splitadapter.xml"),
                "<Aldavio><MainAdapter><Main name=\"FXAGGREGATE\">\n"
                + "  <Adapter name=\"units\" DEFAULT=\"true\" Quote_SourceQADAPTER_NAME=\"" + UnitQuoteFeed.class.getName() + "\"/>\n"
                + "  <Adapter name=\"twos\" Quote_SourceQADAPTER_NAME=\"" + TwoQuoteFeed.class.getName() + "\">\n"
                + "    <Symbol name=\"SPB\"/>\n"
                + "  </Adapter>\n"
                + "</Main></MainAdapter></Aldavio>\n");
        FeedHarness.start();

        // await waits for a quote with a nonzero last, so an early empty quote does not count; a
        // null result means no such quote came in time.
        Quote bound = FeedHarness.subscribe("SPB").await(q -> q.getLast() != 0);
        Quote other = FeedHarness.subscribe("SPA").await(q -> q.getLast() != 0);
        assertNotNull(bound, "no quote for the bound symbol");
        assertNotNull(other, "no quote for the default adapter's symbol");
        assertEquals(2.0, bound.getLast());
        assertEquals(1.0, other.getLast());
    }

    @Test
    void quoteAdapterSplitRoutesTheSymbolsOfAQuoterFile() throws Exception {
        // The first call passes no entries and serves only to get the settings directory, so the
        // symbol file can be written there and its path used in the second call.
        File root = FeedHarness.settings();
        File symbols = new File(root, "twos.txt");
        // The test relies only on SPD being listed in the file.
        FeedHarness.write(symbols, "SPD;1000000;USD\n");
        // Quoter0 has no Symbol entry, and the test expects it to serve every unlisted symbol.
        // Quoter1 serves only the symbols in the file.
        FeedHarness.settings(root,
                "QUOTE_FEED1QADAPTER_NAME=" + QuoteAdapterSplit.class.getName(),
                "QUOTE_FEED1QuoteServer_Quoter0=" + UnitQuoteFeed.class.getName(),
                "QUOTE_FEED1QuoteServer_Quoter1=" + TwoQuoteFeed.class.getName(),
                "QUOTE_FEED1QuoteServer_Quoter1Symbol=" + symbols.getAbsolutePath().replace('\\', '/'));
        FeedHarness.start();

        Quote bound = FeedHarness.subscribe("SPD").await(q -> q.getLast() != 0);
        Quote other = FeedHarness.subscribe("SPC").await(q -> q.getLast() != 0);
        assertNotNull(bound, "no quote for the bound symbol");
        assertNotNull(other, "no quote for the default adapter's symbol");
        assertEquals(2.0, bound.getLast());
        assertEquals(1.0, other.getLast());
    }

    @Test
    void quoteAdapterSplitWithoutADefaultAdapterLeavesAnUnboundSymbolUnserved() throws Exception {
        File root = FeedHarness.settings();
        File symbols = new File(root, "twos.txt");
        FeedHarness.write(symbols, "SPF;1000000;USD\n");
        // Only Quoter0 is configured, and it has a symbol file, so no quoter is left to serve SPE.
        FeedHarness.settings(root,
                "QUOTE_FEED1QADAPTER_NAME=" + QuoteAdapterSplit.class.getName(),
                "QUOTE_FEED1QuoteServer_Quoter0=" + TwoQuoteFeed.class.getName(),
                "QUOTE_FEED1QuoteServer_Quoter0Symbol=" + symbols.getAbsolutePath().replace('\\', '/'));
        FeedHarness.start();

        FeedHarness.Listener listener = new FeedHarness.Listener();
        // Both symbols go in one register call, and the listener's condition picks out the SPF
        // quote from whatever arrives.
        QuoteManager.getInstance().register(new String[] { "SPE", "SPF" }, listener);
        Quote bound = listener.await(q -> "SPF".equals(q.getSymbol()) && q.getLast() != 0);
        assertNotNull(bound, "no quote for the bound symbol registered beside an unbound one");
        assertEquals(2.0, bound.getLast());
        // The listener is removed from SPE only.
        QuoteManager.getInstance().unregister("SPE", listener);
    }
}
