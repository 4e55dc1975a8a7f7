/*
 * Creates the user database in H2 memory, points the configuration store at it through system
 * properties and saves a user-specified-price VWAP execution strategy under the global user. The
 * strategy is then read back through VwapCollection and asked to price and size a buy slice of an
 * IBM symbol from its quote. The database script, the driver load, the properties and the
 * ConfigUtil reset must come before the save. The other two tests check VWAP's last-bucket rule
 * and VwapData's round trip through its string form.
 */
package com.brirador.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.config.orderprice.LimitStrategyPrice;
import com.brirador.neuron.algorithm.vwap.ExecutionStrategy;
import com.brirador.neuron.algorithm.vwap.VWAP;
import com.brirador.neuron.algorithm.vwap.VwapCollection;
import com.brirador.neuron.algorithm.vwap.VwapData;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.zclasses.PlsqlCallDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * A VWAP execution strategy whose price option is user specified, kept in the configuration store
 * under the name of its order-price class (LimitStrategyPrice): loaded back by the VWAP collection,
 * it prices a day-wave slice of a symbol and sizes it.
 */
class OrderPriceTest {

    /**
     * Lacks the "jdbc:" prefix because it is used both as a plain JDBC URL and behind
     * PlsqlCallDriver.URL_PREFIX; DB_CLOSE_DELAY=-1 keeps the in-memory schema alive once the
     * setup connection closes.
     */
    private static final String USERDB = "h2:mem:config_orderprice_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @Test
    void storedStrategyPricesAWaveSliceWithItsOrderPriceClass() throws Throwable {
        try (Connection con = DriverManager.getConnection("jdbc:" + USERDB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
        }
        // Loading the driver class runs its static initialization before any URL carrying its
        // prefix is opened.
        Class.forName(PlsqlCallDriver.class.getName());
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + USERDB);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        // Done after the properties are set, so the default instance used for the save is built
        // afresh rather than reused from before.
        ConfigUtil.resetDefaultInstance();

        // as the replace strategy panel saves it
        ExecutionStrategy strategy = new ExecutionStrategy();
        strategy.setName("LIMIT");
        strategy.setPriceOptions(new int[] {ExecutionStrategy.PRICE_OPTIONS.USER_SPECIFIED});
        strategy.setPriceIncrementOptions(new int[] {ExecutionStrategy.PRICE_INCREMENT_OPTIONS.ABSOLUTE});
        strategy.setPriceIncrementValues(new double[] {0.0});
        strategy.setOrderPriceClass("LimitStrategyPrice");
        // The strategy is validated before it is stored, as the panel would do.
        strategy.validate();
        ConfigUtil.getDefaultInstance().saveObject(ConfigUtil.GLOBAL_USERID, ConfigUtil.VWAP_EXECUTIONSTRATEGY_TYPE,
            "LIMIT", strategy);

        // Read back through the VWAP collection rather than reused; assertNotSame shows it is a
        // separate instance, not the one just saved.
        ExecutionStrategy loaded = VwapCollection.getInstance().getExecutionStrategy("LIMIT");
        assertNotSame(strategy, loaded);
        assertTrue(loaded.getOrderPrice() instanceof LimitStrategyPrice);

        // 800 shares wanted at 20.0; the quote below gives bid 19.98, ask 20.02 and ask size 300.
        BasketSymbolStatus ibm = BasketSymbolStatus.createBasketSymbolStatus("IBM", 800L, 20.0, 1);
        Quote quote = new Quote();
        quote.setBid(19.98);
        quote.setAsk(20.02);
        quote.setLast(20.0);
        quote.setBidSize(100);
        quote.setAskSize(300);
        ibm.setQuote(quote);

        // the day wave's slice of a buy basket, as VwapAlgorithm prices and sizes it: at the bid,
        // no more than MaxShares (500 by default) and twice the offered size
        assertEquals("2", loaded.getOrderType(0));
        // Buy side with an absolute increment of 0.0, so the price is the bid itself, 19.98.
        assertEquals(19.98, loaded.getOrderPrice(true, ibm, 0.0, 0), 1e-9);
        // Of 800 wanted, twice the ask size is 600 and the cap is 500, so the smallest, 500, wins.
        assertEquals(500, loaded.getOrderPrice().getOrderQuantity(true, ibm, 800));
        quote.setAskSize(120);
        // Ask size 120 doubles to 240, below both 500 and 800, so 240 is sent.
        assertEquals(240, loaded.getOrderPrice().getOrderQuantity(true, ibm, 800));
    }

    @Test
    void theSecondOfTwoBucketsIsTheLastSoItsFinalWaveIsNotRounded() {
        VWAP vwap = new VWAP("V1", 2, 1, "09:30", "10:30");
        // Buckets are indexed from zero, so with two buckets index 1 is the last one.
        assertFalse(vwap.isLastBucket(0));
        assertTrue(vwap.isLastBucket(1));
    }

    @Test
    void vwapDataWithABlankStartTimeReadsBackItsEndTimeAndCounts() {
        // The start time is blank and startNow is set, so the string form must still carry end
        // time, counts and the flag.
        VwapData sent = new VwapData("V1", 4, 3, "", "15:30");
        sent.setStartNow(true);
        VwapData read = new VwapData(sent.toString());
        assertEquals("15:30", read.getEndTime());
        assertEquals(3, read.getWavesPerBucket());
        assertEquals(4, read.getBuckets());
        assertTrue(read.getStartNow());
    }
}
