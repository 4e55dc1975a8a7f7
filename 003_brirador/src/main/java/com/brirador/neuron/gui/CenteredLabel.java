/*
 * Shows text as one JLabel per word inside a CenterLayout, so the words wrap and each line is
 * centered.
 */
package com.brirador.neuron.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CenteredLabel extends JPanel {

    private static final Pattern PATTERN = Pattern.compile("[^\\s]+\\s*");

    public CenteredLabel() {
        setLayout(new CenterLayout());
    }

    public CenteredLabel(String text) {
        this();
        setText(text);
    }

    public void setText(String text) {
        removeAll();
        // Each match is a run of non-whitespace plus its trailing whitespace, so leading
        // whitespace is dropped; revalidate below makes the layout recompute positions.
        for (Matcher m = PATTERN.matcher(text); m.find(); ) {
            add(new JLabel(m.group()));
        }
        revalidate();
        repaint();
    }
}
