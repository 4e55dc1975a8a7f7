/*
 * Shows a modal dialog saying a rebalance will send cancel/replace requests on earlier orders, and
 * reports how it was closed. The panel is built once in the constructor and placed in a new dialog
 * on each showDialog call. The OK, Cancel and window-close handlers store a code in userInput and
 * call shutDown. shutDown disposes the dialog, which lets the blocked showDialog return that code:
 * 0 for OK, 2 for Cancel, -1 for closing the window.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.utils.Log;

public class CancelReplaceComponent
{
    private javax.swing.JPanel panel;

    private javax.swing.JButton okButton;

    private javax.swing.JDialog dialog;

    private java.awt.event.WindowAdapter windowAdapter;

    /**
     * Result of the last dialog; -1 until a choice has been made.
     */
    private int userInput = -1;

    public CancelReplaceComponent()
    {
        initGUI();
    }

    private void initGUI()
    {

        // Build the panel shown in the dialog
        javax.swing.JPanel mainPanel = new javax.swing.JPanel();
        mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.Y_AXIS));

        // Add the main message
        javax.swing.JLabel[] labelArray = new javax.swing.JLabel[] { new javax.swing.JLabel("Sending cancel/replace request"), new javax.swing.JLabel("on previous orders instead of new orders"), new javax.swing.JLabel("as result of Rebalance with C/R option") };

        // Labels are stacked top to bottom in array order.
        for (javax.swing.JLabel label : labelArray)
        {
            mainPanel.setAlignmentX(java.awt.Component.LEFT_ALIGNMENT);
            mainPanel.add(label);
        }

        // Now the button panel
        javax.swing.JPanel buttonPane = new javax.swing.JPanel();
        buttonPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 0, 0, 0));
        buttonPane.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
        buttonPane.setAlignmentX(java.awt.Component.LEFT_ALIGNMENT);

        // The two buttons
        okButton = new javax.swing.JButton("  OK  ");
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // OK stores 0 before the dialog closes.
                userInput = 0;
                shutDown();
            }
        });
        buttonPane.add(okButton);

        javax.swing.JButton cancelButton = new javax.swing.JButton("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // Cancel stores 2 before the dialog closes.
                userInput = 2;
                shutDown();
            }
        });
        buttonPane.add(cancelButton);

        // Some icons
        final javax.swing.Icon okIcon = com.brirador.utils.gui.ImageLoader.loadAsIcon("images/icons/16x16/check.png");
        final javax.swing.Icon cancelIcon = com.brirador.utils.gui.ImageLoader.loadAsIcon("images/icons/16x16/delete.png");
        okButton.setIcon(okIcon);
        cancelButton.setIcon(cancelIcon);

        mainPanel.add(buttonPane);

        // create and set a custom border on the panel
        final javax.swing.border.Border emptyBorder = javax.swing.BorderFactory.createEmptyBorder(9, 9, 6, 6);
        mainPanel.setBorder(emptyBorder);

        // Kept for reuse: every showDialog adds this same panel to its new dialog.
        panel = mainPanel;
    }

    /**
     * Blocks until the dialog closes. Off the event dispatch thread, it reruns itself there
     * through invokeAndWait and returns the field afterwards. If that fails, the error is logged
     * and -1 (closed) is returned. userInput is not reset, so it starts from the previous
     * call's result.
     */
    public int showDialog(final java.awt.Component parentComponent, final String title)
    {
        if (!javax.swing.SwingUtilities.isEventDispatchThread())
        {
            try
            {
                javax.swing.SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // This call now runs on the event thread; its return value is dropped, and
                        // the outer call reads the field instead.
                        showDialog(parentComponent, title);
                    }
                });
            }
            catch (Exception e)
            {
                this.userInput = -1;
                Log.error(getClass().getName(), "showDialog", e);
            }
            return this.userInput;
        }

        // Get the parent frame of the component.
        java.awt.Frame frame = (java.awt.Frame) javax.swing.SwingUtilities.getAncestorOfClass(java.awt.Frame.class, parentComponent);

        dialog = new com.aldavio.utils.gui.AldavioJDialog(frame, title, false);
        // Modal, so setVisible below blocks until shutDown disposes the dialog.
        dialog.setModal(true);
        dialog.getContentPane().add(java.awt.BorderLayout.CENTER, panel);

        windowAdapter = new java.awt.event.WindowAdapter()
        {

            @Override
            public void windowOpened(java.awt.event.WindowEvent e)
            {
                // Gives the OK button the initial focus.
                okButton.requestFocus();
            }

            @Override
            public void windowClosing(java.awt.event.WindowEvent event)
            {
                // Closing from the window frame stores -1.
                userInput = -1;
                shutDown();
            }
        };

        dialog.addWindowListener(windowAdapter);
        dialog.setResizable(false);
        dialog.pack();
        com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities.centerComponent(dialog);
        dialog.setVisible(true);
        return userInput;
    }

    public void shutDown()
    {
        // Calls made off the event thread are queued onto it and return at once, before the dialog
        // has been disposed.
        if (!javax.swing.SwingUtilities.isEventDispatchThread())
        {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    shutDown();
                }
            });
            return;
        }

        if (dialog != null)
        {
            // Detaches the adapter and clears the field, so a repeated call finds null and does
            // nothing.
            dialog.removeWindowListener(windowAdapter);
            dialog.dispose();
            dialog = null;
        }
    }
}
