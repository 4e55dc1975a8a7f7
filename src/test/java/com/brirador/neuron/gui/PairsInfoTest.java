package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * The pair entry dialog: a strategy chosen with the qualifier on its row.
 */
class PairsInfoTest {

    @Test
    void aStrategyKeepsTheQualifierOnItsRow() throws Exception {
        EventQueue.invokeAndWait(() -> {
            JFrame owner = new JFrame();
            PairsInfo dialog = new PairsInfo(owner, "Generic Pairs Entry", false);
            dialog.jRadioButton16.doClick();   // Bid for Symbol1
            dialog.jRadioButton19.doClick();   // When within
            dialog.jRadioButton20.doClick();   // If not against short
            assertTrue(dialog.jRadioButton16.isSelected());
            assertTrue(dialog.jRadioButton19.isSelected());
            assertTrue(dialog.jRadioButton20.isSelected());
            dialog.dispose();
            owner.dispose();
        });
    }
}
