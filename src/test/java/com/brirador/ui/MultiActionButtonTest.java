package com.brirador.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;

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
        EventQueue.invokeAndWait(() -> {
            MultiActionButton button = new MultiActionButton(
                    new Action[] {counting("Buy", runs), counting("Buy Minus", runs)});
            button.setAutoExecute(true);
            button.setTextDisplayed(false);
        });
        assertEquals(0, runs.get());
    }
}
