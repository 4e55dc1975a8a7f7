/*
 * Builds a Swing panel where the user picks a font family, a size from a fixed list, and bold or
 * italic, with a text area that previews the result. Every list selection or checkbox change calls
 * updateGUI. updateGUI builds a Font from the current choices, applies it to the preview, stores
 * it as the preview font and refreshes the status label, so getPreviewFont returns the last font
 * built. setView pushes an existing font into the controls. The nested editor and renderer show
 * the FontUIResource cells of a JTable as text in their own font; the editor also opens the
 * chooser in an OK/Cancel dialog and records the chosen font in a change map.
 */
package com.brirador.neuron.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** Custom Font Chooser widget
 *
 */
public class JFontChooser
    extends JComponent
{
    //~ Instance fields ********************************************************

    /** Predefined font sizes.
     */
    private String[] sizes =
        {
            "8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "24", "26", "28", "32", "36", "40", "48", "56", "64", "72"
        };

    /** Font family names available on the system.
     */
    private static String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

    /** This will be used as a container to hold all components and sub containers.
     */
    private JPanel mainPanel;

    /** Label to be displayed current selections of font size and name.
     */
    private JLabel fontLabel;

    /** List to hold all font choice categories.
     */
    private JList fontChoicesList;

    /** List to hold all font size choices.
     */
    private JList sizeChoicesList;

    private JScrollPane fontChoiceScroll;
    private JScrollPane previewScroll;
    private JScrollPane sizeScroll;

    /** Area for dynamic rendered font's preview.
     */
    private JTextArea previewTextArea = new JTextArea("");
    /**
     * Holds the last font built by updateGUI or passed to setView. buildFont falls back to its
     * size when no size is selected.
     */
    private Font previewFont;
    private JCheckBox checkBold;
    private JCheckBox checkItalic;

    //~ Constructors ***********************************************************

    /**
     *  Creates a JFontChooser.
     */
    public JFontChooser()
    {
        super();
        doJFCLayout();
    }

    //~ Methods ****************************************************************

    private void doJFCLayout()
    {
        setLayout(new BorderLayout());
        mainPanel = new JPanel(new FlowLayout());
        add(mainPanel, BorderLayout.CENTER);

        fontChoicesList = new JList(fonts);

        boolean found = false;

        // During construction previewFont has not been set yet, so this block and the matching
        // ones for size, bold and italic are skipped and the defaults apply. The match compares
        // the font's face name with family names, ignoring case, and the last match wins.
        if (getPreviewFont() != null) // Make sure preview font is not null!
        {
            String[] fontNames = getSystemFonts();
            for (int a = 0; a < fontNames.length; a++)
            {
                if (fontNames[a].equalsIgnoreCase(getPreviewFont().getFontName()))
                {
                    fontChoicesList.setSelectedIndex(a);
                    found = true;
                }
            }
        }
        if (!found) // preview font was not found, so select the first font.
        {
            fontChoicesList.setSelectedIndex(0);
        }

        // Listeners are attached after the initial selection, so setting the defaults does not
        // call updateGUI before the checkboxes it reads exist.
        fontChoicesList.addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    updateGUI();
                }
            });
        fontChoiceScroll = new JScrollPane(fontChoicesList);
        fontChoiceScroll.setPreferredSize(new Dimension(200, 150));
        mainPanel.add(fontChoiceScroll);

        sizeChoicesList = new JList(getFontSizes());
        found = false;

        if (getPreviewFont() != null)
        {
            for (int b = 0; b < getFontSizes().length; b++)
            {
                // Sizes are compared as parsed integers, so a font of size 15 matches no entry and
                // falls back to the default below.
                if (Integer.parseInt(sizes[b]) == getPreviewFont().getSize())
                {
                    sizeChoicesList.setSelectedIndex(b);
                    found = true;
                }
            }
        }

        if (!found)
        {
            // Index 12 of sizes is "28", so a fresh chooser starts at 28 points.
            sizeChoicesList.setSelectedIndex(12);
        }

        sizeChoicesList.addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    updateGUI();
                }
            });
        sizeScroll = new JScrollPane(sizeChoicesList);
        sizeScroll.setPreferredSize(new Dimension(48, 150));
        mainPanel.add(sizeScroll);

        JPanel scd = new JPanel(new GridLayout(1, 2));
        checkBold = new JCheckBox("Bold");
        checkBold.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateGUI();
                }
            });
        if (getPreviewFont() != null)
        {
            if (getPreviewFont().isBold())
            {
                checkBold.setSelected(true);
            }
        }
        scd.add(checkBold);

        checkItalic = new JCheckBox("Italic");
        checkItalic.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateGUI();
                }
            });
        if (getPreviewFont() != null)
        {
            if (getPreviewFont().isItalic())
            {
                checkItalic.setSelected(true);
            }
        }
        scd.add(checkItalic);

        JPanel def = new JPanel(new GridLayout(3, 1, 5, 3));
        def.add(scd);

        JPanel dsf = new JPanel(new GridLayout(2, 1));
        dsf.add(new JLabel("Current Selection:"));
        fontLabel = new JLabel();
        fontLabel.setForeground(Color.black);
        dsf.add(fontLabel);
        def.add(dsf);

        mainPanel.add(def);

        previewScroll = new JScrollPane(previewTextArea);
        previewScroll.setPreferredSize(new Dimension(400, 80));
        add(previewScroll, BorderLayout.SOUTH);
        // Runs once every control exists, so the preview text and previewFont start with the
        // default choice: the first family, plain, at 28 points.
        updateGUI();
    }

    private void updateStatus()
    {
        // Only updateGUI calls this, and only after its own buildFont returned a font, so sFont is
        // not null here.
        Font sFont = buildFont();
        String showName = "";
        // Names longer than 11 characters show only their first 12, so a 15-character name loses
        // its last 3. The label then reads name, size and "pt.", as in "Dialog 28pt.".
        if (sFont.getName().length() > 11)
        {
            showName = sFont.getName().substring(0, 12);
        }
        else
        {
            showName = sFont.getName();
        }
        fontLabel.setText(showName + " " + sFont.getSize() + "pt.");
    }

    /**
     * With no size selected, the size of the preview font is kept. Returns null only when there is
     * no preview font either; callers must check.
     */
    private Font buildFont()
    {
        Font returnFont = null;

        String sizeString = (String) sizeChoicesList.getSelectedValue();
        if (sizeString != null || previewFont != null)
        {
            // Example: with "14" selected the size is 14; with no size selected after setView of a
            // 15-point font, the size is 15, taken from previewFont.
            int selSize = sizeString != null ? Integer.parseInt(sizeString) : previewFont.getSize();
            int fontStyle = 0;

            // Checking both boxes combines the flags into BOLD|ITALIC; checking neither leaves 0,
            // which is Font.PLAIN.
            if (checkBold.isSelected() && checkItalic.isSelected())
            {
                fontStyle = Font.BOLD | Font.ITALIC;
            }
            else if (checkBold.isSelected())
            {
                fontStyle = Font.BOLD;
            }
            else if (checkItalic.isSelected())
            {
                fontStyle = Font.ITALIC;
            }
            returnFont = new Font((String) fontChoicesList.getSelectedValue(), fontStyle, selSize);
        }

        return returnFont;
    }

    private void updateGUI()
    {
        Font selFont = buildFont();

        // When buildFont returns null nothing changes, so previewFont keeps its previous value.
        if (selFont != null && getPreviewText() != null)
        {
            getPreviewText().setFont(selFont);
            if (selFont != null)
            {
                // Storing the built font is what lets FontCellEditor read the user's choice
                // through getPreviewFont after the dialog closes.
                setPreviewFont(selFont);
            }

            updateStatus();
        }
    }

    /** Returns the array of system fonts
     */
    public static String[] getSystemFonts()
    {
        return fonts;
    }

    /** Returns an array of available font sizes. */
    public String[] getFontSizes()
    {
        return sizes;
    }

    public JTextArea getPreviewText()
    {
        return previewTextArea;
    }

    public void setPreviewText(String s)
    {
        previewTextArea.setText(s);
    }

    public Font getPreviewFont()
    {
        return previewFont;
    }

    private void setPreviewFont(Font f)
    {
        previewFont = f;
    }

    /** Sets the preview of the chooser to the specified font.
     */
    public void setView(Font tempFont)
    {
        checkBold.setSelected(tempFont.isBold());
        checkItalic.setSelected(tempFont.isItalic());
        // The size is matched as a string against sizes, e.g. 12 becomes "12". A size not in
        // sizes, e.g. 15, leaves no size selected, so buildFont keeps the size of tempFont.
        setPreviewFont(tempFont);
        // previewFont is set just above because clearing fires the size listener. That updateGUI
        // call finds no size selected, so it takes the size from previewFont, which is now
        // tempFont.
        sizeChoicesList.clearSelection();
        sizeChoicesList.setSelectedValue(tempFont.getSize() + "", true);
        // The final updateGUI rebuilds from all controls even when no listener fired, because
        // setSelected on a checkbox raises no action event.
        fontChoicesList.setSelectedValue(tempFont.getFamily(), true);
        updateGUI();
    }

    /** Converts a font to a string
     */
    public static String convertFontToString(Font f)
    {

        // Produces "name, style, size"; for example, a bold italic 12-point Dialog font becomes
        // "Dialog, bolditalic, 12". The style is one of plain, bold, italic or bolditalic.
        String fontType = "plain";

        if (f.isBold())
        {
            fontType = "bold";
            if (f.isItalic())
            {
                fontType = "bolditalic";
            }
        }
        else if (f.isItalic())
        {
            fontType = "italic";
        }

        return f.getName() + ", " + fontType + ", " + f.getSize();
    }

    //~ Inner Classes **********************************************************

    /** A font cell editor.
     */
    public static class FontCellEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        /**
         * The cell's current value. It is replaced by a FontUIResource when the user confirms a
         * new font, and it is what getCellEditorValue returns.
         */
        Object value;
        FontRenderPanel fontPanel = new FontRenderPanel();

        /**
         * The content of column 0 in the row being edited, used as the changeMap key and as
         * preview text.
         */
        Object name;
        private Component preferencePanel;
        /**
         * Each editor owns one chooser, which is reused for every cell it edits.
         */
        JFontChooser jFontChooser = new JFontChooser();

        /** Creates the font cell editor.
         */
        public FontCellEditor(final JComponent preferencePanel, final Map changeMap)
        {
            super();

            this.preferencePanel = preferencePanel;
            fontPanel.changeButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The dialog is modal and parented to the window holding preferencePanel.
                        // It returns after OK, after Cancel, or when it is closed.
                        int sel =
                            JOptionPane.showConfirmDialog(preferencePanel.getTopLevelAncestor(), jFontChooser,
                                "Font Chooser Dialog", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

                        if (sel == JOptionPane.OK_OPTION)
                        {
                            Font newFont = jFontChooser.getPreviewFont();
                            // Wrapping the font in FontUIResource keeps it recognizable to this
                            // editor and to FontCellRenderer, which only draw a font panel for
                            // FontUIResource values.
                            value = new FontUIResource(newFont);
                            changeMap.put(name, value);
                            // fireEditingStopped makes the table fetch getCellEditorValue and
                            // store the new font; changeMap receives the same value under the
                            // row's name.
                            fireEditingStopped();
                        }
                        else
                        {
                            cancelCellEditing();
                        }
                    }
                });
        }

        public Object getCellEditorValue()
        {
            return value;
        }

        public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column)
        {
            // Both fields are set here because the button listener later reads name and writes
            // value.
            this.value = value;
            this.name = table.getValueAt(row, 0);

            if (value instanceof FontUIResource)
            {
                Font tFont1;
                tFont1 = (Font) value;

                jFontChooser.setPreviewText(name.toString());

                if (name instanceof Font)
                {
                    // A name that is itself a Font would otherwise preview its own toString, so a
                    // fixed sample is used instead.
                    jFontChooser.setPreviewText("Sample Text");
                }

                jFontChooser.setView(tFont1);
                fontPanel.fontTextField.setText(JFontChooser.convertFontToString(tFont1));
                fontPanel.fontTextField.setFont(tFont1);
                return fontPanel;
            }

            // Values that are not a FontUIResource get a fresh plain label, so the Modify button
            // and its listener are never reached for them.
            return new JLabel(value + "");
        }
    }

    /** A font render panel.
     */
    public static class FontRenderPanel
        extends JPanel
    {
        JPanel samplePanel = new JPanel();
        JButton changeButton = new JButton("Modify...");
        JTextField fontTextField = new JTextField();

        /** Creates the FontRenderPanel.
         */
        FontRenderPanel()
        {
            super();

            samplePanel.setLayout(new BorderLayout());
            setLayout(new BorderLayout());
            // The text field shows convertFontToString in the font itself, and the button on the
            // right is the one FontCellEditor wires to the dialog.
            add(fontTextField, BorderLayout.CENTER);
            add(changeButton, BorderLayout.EAST);
        }
    }

    /** A font cell renderer.
     */
    public static class FontCellRenderer
        implements TableCellRenderer
    {
        /**
         * One label and one panel are reused for every cell, and each call overwrites their text
         * and font before returning them.
         */
        JLabel jLabel = new JLabel("");
        FontRenderPanel fontPanel = new FontRenderPanel();

        /** Creates the FontCellRenderer.
         */
        public FontCellRenderer()
        {
            jLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {

            if (value instanceof FontUIResource)
            {
                Font tFont1;
                tFont1 = (Font) value;

                fontPanel.fontTextField.setText(JFontChooser.convertFontToString(tFont1));
                fontPanel.fontTextField.setFont(tFont1);

                return fontPanel;
            }

            jLabel.setText(value + "");

            return jLabel;
        }
    }
}
