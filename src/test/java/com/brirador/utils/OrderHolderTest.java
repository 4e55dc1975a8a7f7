/*
 * Checks what becomes of an order that waits to replace a ticket when the engine refuses to send
 * it. An in-memory trade database gets the shipped schema, PropertyFile points at it, and the
 * ZConnection singleton is set up as a trader with its database connected. A proxy engine that
 * throws on every send is then put into the singleton's private fields. A ticket linked to the new
 * order id OH2 goes into the ticket store while OH2 is held. A cancel execution for that ticket
 * makes OrderHolder issue the held order. The test then expects a 1000-share ticket and no order
 * still held.
 */
package com.brirador.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.FixEngineException;
import com.brirador.server.IFixConnection;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The holder of the orders that replace a ticket at a new destination: once the ticket's cancel is
 * confirmed, its order goes out for the quantity left, as a new ticket of the wave.
 */
class OrderHolderTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
     * ZConnection's own connection later finds the tables. MODE=Oracle lets the schema script's
     * Oracle SQL run.
     */
    private static final String TRADEDB = "jdbc:h2:mem:orderholder_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @Test
    void anOrderWhoseSendFailsIsNotUsedAgain() throws Throwable {
        // Headless AWT lets any AWT code reached from the classes under test run without a
        // display.
        System.setProperty("java.awt.headless", "true");
        try (Connection con = DriverManager.getConnection(TRADEDB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
        }
        // These settings are read from the PropertyFile singleton once it is initialised. The user
        // database is a separate in-memory database. The trade database is the one filled above.
        Properties props = new Properties();
        props.setProperty("UserDBDriver", "org.h2.Driver");
        props.setProperty("UserDB", "jdbc:h2:mem:orderholder_userdb");
        props.setProperty("TradeDB", TRADEDB);
        props.setProperty("TradeDBUsr", "brirador");
        props.setProperty("TradeDBPwd", "brirador");
        PropertyFile.getInstance().init(props);
        UserProfile trader = new UserProfile();
        trader.setSubId("TRADER1");
        trader.setCompId("BRIRADOR");
        // Ticket ids are built from the profile's comp id: the held order OH2 is later looked up
        // as BRIRADOR.OH2.
        ZConnection zconn = ZConnection.getInstance();
        zconn.initialize();
        zconn.initUserProfile(trader);
        zconn.connectDataBase();
        // an engine that is up but fails to send
        IFixConnection engine = (IFixConnection) Proxy.newProxyInstance(IFixConnection.class.getClassLoader(),
                new Class[] {IFixConnection.class}, (proxy, method, args) -> {
                    // Any method other than sendMessage returns 1 for int, false for boolean and
                    // null otherwise. A proxy returning null from a method with a primitive return
                    // type would throw NullPointerException on unboxing.
                    if (method.getName().equals("sendMessage"))
                        throw new FixEngineException("engine down");
                    return method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null;
                });
        set("fixConnection", engine);
        set("fixServerConnected", true);

        // The ticket being moved sits in wave OH1.W1 of basket OH1. setNewOrderID names OH2 as the
        // order that replaces it.
        Basket basket = new Basket();
        basket.setID("OH1");
        basket.setBasketType("1");
        Wave wave = new Wave(basket, "OH1.W1", 1);
        Ticket moved = new Ticket(new ZOrder("11=OH1|55=IBM|54=1|38=1000|40=2|44=10|49=BRIRADOR|56=EXCH|10000=BRIRADOR.OH1"), wave);
        moved.setNewOrderID("OH2");
        ZConnection.getTicketStore().add(moved);
        // The held order has client order id 11=OH2, which matches the ticket's new order id. It
        // is bound for a different destination, EXCH2.
        OrderHolder.getInstance().addOrder(new ZOrder("11=OH2|55=IBM|54=1|38=1000|40=2|44=10|49=BRIRADOR|56=EXCH2"));

        // ExecType and OrdStatus 4 mark a cancel in FIX. TicketID ties the cancel to the moved
        // ticket.
        Execution canceled = new Execution();
        canceled.ExecType = "4";
        canceled.OrdStatus = "4";
        canceled.TicketID = moved.getID();
        OrderHolder.getInstance().handleExecution(canceled);

        // the order became the new ticket: it is not held for another one
        assertEquals(1000, ZConnection.getTicketStore().get("BRIRADOR.OH2").getOrderQty());
        // Although sendMessage threw, the order must not stay in the holder, or a second cancel
        // could issue it again.
        assertNull(OrderHolder.getInstance().getOrder("OH2"));
    }

    /**
     * getDeclaredField finds only fields declared in that exact class. This is why the lookup goes
     * through AbstractConnection and not ZConnection. setAccessible lets the private field be
     * written on the singleton.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = AbstractConnection.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(ZConnection.getInstance(), value);
    }
}
