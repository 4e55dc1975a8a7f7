/*
 * Tests MultiActionButton by building each button on the event dispatch thread with invokeAndWait,
 * using actions that add to one shared counter whenever any of them runs. One test turns
 * auto-execution on, then hides the text, and expects no run. The other replaces the actions, then
 * clicks the second item of the button's private popup menu, read by reflection. It expects that
 * action to become selected without any action running.
 */
package com.brirador.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.brirador.utils.Log;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The split button that runs one of several actions: its selection, what runs, and its menu.
 */
class MultiActionButtonTest {

    @BeforeAll
    static void logLevel() {
        // the class logs its version when loaded, reading a level only Log.init sets otherwise
        Log.setLogLevel(Log.NOTICE);
    }

    /**
     * All actions of a test share one counter, so a single assertion covers every action.
     */
    private static Action counting(String name, final AtomicInteger runs) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                runs.incrementAndGet();
            }
        };
    }

    @Test
    void hidingTheTextDoesNotRunTheSelectedAction() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        // invokeAndWait blocks until the block has run on the event thread, so the assertion after
        // it sees the final count.
        EventQueue.invokeAndWait(() -> {
            MultiActionButton button = new MultiActionButton(
                    new Action[] {counting("Buy", runs), counting("Buy Minus", runs)});
            // Auto-execute is switched on first, so hiding the text runs under it.
            button.setAutoExecute(true);
            button.setTextDisplayed(false);
        });
        assertEquals(0, runs.get());
    }

    @Test
    void theMenuOffersTheActionsSetLater() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        final Action sell = counting("Sell", runs);
        final Action sellPlus = counting("Sell Plus", runs);
        // One-element arrays because the lambda can only capture effectively final locals; the
        // event thread fills them and the test thread reads them after invokeAndWait returns.
        final MultiActionButton[] button = new MultiActionButton[1];
        final JPopupMenu[] menu = new JPopupMenu[1];
        EventQueue.invokeAndWait(() -> {
            button[0] = new MultiActionButton(new Action[] {counting("Buy", runs), counting("Buy Minus", runs)});
            button[0].setActions(new Action[] {sell, sellPlus});
            try {
                // Reaches the private popupMenu field by name, so renaming that field breaks this
                // test.
                Field popupMenu = MultiActionButton.class.getDeclaredField("popupMenu");
                popupMenu.setAccessible(true);
                menu[0] = (JPopupMenu) popupMenu.get(button[0]);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ((JMenuItem) menu[0].getComponent(1)).doClick();
        });
        assertEquals("Sell Plus", ((JMenuItem) menu[0].getComponent(1)).getText());
        assertSame(sellPlus, button[0].getSelectedAction());
        // Choosing from the menu only selects; this test never turns auto-execute on, and the
        // counter stays at zero.
        assertEquals(0, runs.get());
    }
}
