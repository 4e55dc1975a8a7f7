package com.brirador.utils.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A file name field with a browse button beside it. The button fires the browse action with the
 * field as the event source, so the action (e.g. FileBrowseAction) can write the chosen file
 * into the field.
 */
public final class FileBrowseButton
{
    private FileBrowseButton()
    {
    }

    public static JPanel createBrowsePanel(final JTextComponent field, final Action browseAction)
    {
        JButton button = new JButton("...");
        button.setToolTipText((String) browseAction.getValue(Action.SHORT_DESCRIPTION));
        button.setMargin(new java.awt.Insets(0, 4, 0, 4));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                browseAction.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED,
                        (String) browseAction.getValue(Action.ACTION_COMMAND_KEY)));
            }
        });
        button.setEnabled(browseAction.isEnabled());

        JPanel panel = new JPanel(new BorderLayout(2, 0));
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }
}
