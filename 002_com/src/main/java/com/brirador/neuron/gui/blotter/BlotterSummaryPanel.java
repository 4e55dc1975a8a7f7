package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays summary information about the selected row(s) of a blotter.
 * The summary content itself is supplied by the blotter.
 */

public class BlotterSummaryPanel {
    private AbstractBlotter blotter;
    private boolean isDisplayingSummary = false;
    private JLabel summaryLabel;
    private JPanel summaryPanel;

    public BlotterSummaryPanel(AbstractBlotter blotter) {
        this.blotter = blotter;
        summaryLabel = new JLabel();
        summaryPanel = LayoutUtilities.createSummaryPanel();
        summaryPanel.add(summaryLabel);
        addRowSelectionListener();
        // Runs after the label and the listener exist, because showing the panel fills in the
        // summary immediately.
        setVisible(true);
        // The SOUTH constraint assumes the blotter uses a BorderLayout.
        blotter.add(summaryPanel, BorderLayout.SOUTH);
    }

    /**
     * Add a listener so that every time a different row is selected, the summary panel
     * will display relevant information about it.
     */
    private void addRowSelectionListener() {
        blotter.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Runs on every selection event, including those still adjusting. Nothing is done
                // while the summary is hidden.
                updateSummaryItems();
            }
        });
    }

    /**
     * Sets the visibility of the summary panel.
     *
     * @param visible - true or false.
     */
    public void setVisible(boolean visible) {
        // The flag is set before updating, because updateSummaryItems checks it.
        isDisplayingSummary = visible;
        updateSummaryItems();
        summaryPanel.setVisible(visible);
    }
    
    /**
     * The blotter's summary items are refreshed before the label text is rebuilt from them.
     */
    private void updateSummaryItems() {
        if (isDisplayingSummary) {
            blotter.setSummaryItems();
            update();
        }
    }

    /**
     * Updates the summary panel with summary text based on the rows selected on the main table.
     */
    public void update() {
        if (isDisplayingSummary) {
            blotter.setSummaryText(summaryLabel);
        }
    }

    /**
     * Updates only the summary label and optionally the color that the text is displayed in.
     *
     * @param text  The text/value to be displayed.
     * @param color The color to change the text to. Pass null if there is no color change.
     */
    public void update(String text, Color color) {
        if (isDisplayingSummary) {
            summaryLabel.setText(text);
            if (color != null) summaryLabel.setForeground(color);
        }
    }
}
