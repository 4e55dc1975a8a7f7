/*
 * Builds a fixed-position entry form for a pair of symbols. It covers the basket name and, per
 * symbol, an edge, a default order size and a lot type. It also takes a spread type and value, how
 * the ratio is expressed, a maximum dollar position, an entry strategy with cent thresholds, and
 * leg-handling waits in seconds. The constructor runs jbInit, which places every label, field and
 * radio button by absolute bounds on panel1, links the radio buttons into six ButtonGroups, sizes
 * panel1 from its children and puts it in the content pane; pack then sizes the dialog from that.
 * Listeners added in jbInit forward Enter in three text fields, and clicks on OK, to
 * package-private handler methods.
 */
package com.brirador.neuron.gui;

import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * All components are created by the field initialisers, which Java runs before the constructor
 * body, so jbInit only has to set their text, bounds and grouping.
 */
public  class PairsInfo extends AldavioJDialog {
    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JLabel jLabel11 = new JLabel();
    JLabel jLabel12 = new JLabel();
    JLabel jLabel13 = new JLabel();
    JTextField basketname = new JTextField();
    JTextField symbol1 = new JTextField();
    JTextField symbol2 = new JTextField();
    /**
     * jTextField4 is the Spread value: its bounds (97, 123, 174, 21) put it on the Spread row at y
     * 123, wider than the 63-pixel fields elsewhere.
     */
    JTextField jTextField4 = new JTextField();
    JTextField ordsize1 = new JTextField();
    JTextField ordsize2 = new JTextField();
    /**
     * jTextField7 and jTextField8 are the Edge fields: both sit at x 210 beside the Edge labels,
     * at y 49 on the Symbol1 row and y 74 on the Symbol2 row.
     */
    JTextField jTextField7 = new JTextField();
    JTextField jTextField8 = new JTextField();
    /**
     * jTextField9 (y 316) lines up with the "seconds before alert" label, jTextField15 (y 338)
     * with "seconds before unwind executed" and jTextField16 (y 360) with "seconds before go to
     * market".
     */
    JTextField jTextField9 = new JTextField();
    /**
     * jTextField10 sits at (103, 173) on the Max $ Position row.
     */
    JTextField jTextField10 = new JTextField();
    /**
     * jTextField11 to jTextField14 are the cent thresholds at x 322; by y they match the strategy
     * rows: 12 at 215 Offer Symbol1, 13 at 237 Offer Symbol2, 14 at 259 Bid for Symbol1, 11 at 281
     * Bid for Symbol2.
     */
    JTextField jTextField11 = new JTextField();
    JTextField jTextField12 = new JTextField();
    JTextField jTextField13 = new JTextField();
    JTextField jTextField14 = new JTextField();
    /**
     * Radio buttons by role: 1 to 4 spread type, 5 and 6 lot type for Symbol1, 7 and 8 for
     * Symbol2, 9 to 11 ratio kind, 12, 13, 16, 17 and 14 strategy, 15, 18, 19 and 21 When within,
     * 20 and 22 If not against short, 23 to 25 leg-handling waits.
     */
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();
    JRadioButton jRadioButton3 = new JRadioButton();
    JRadioButton jRadioButton4 = new JRadioButton();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JRadioButton jRadioButton5 = new JRadioButton();
    JRadioButton jRadioButton6 = new JRadioButton();
    ButtonGroup buttonGroup2 = new ButtonGroup();
    JRadioButton jRadioButton7 = new JRadioButton();
    JRadioButton jRadioButton8 = new JRadioButton();
    ButtonGroup buttonGroup3 = new ButtonGroup();
    JRadioButton jRadioButton9 = new JRadioButton();
    JRadioButton jRadioButton10 = new JRadioButton();
    JRadioButton jRadioButton11 = new JRadioButton();
    ButtonGroup buttonGroup4 = new ButtonGroup();
    JRadioButton jRadioButton12 = new JRadioButton();
    JRadioButton jRadioButton13 = new JRadioButton();
    JRadioButton jRadioButton14 = new JRadioButton();
    JRadioButton jRadioButton15 = new JRadioButton();
    JRadioButton jRadioButton16 = new JRadioButton();
    JRadioButton jRadioButton17 = new JRadioButton();
    JRadioButton jRadioButton18 = new JRadioButton();
    JRadioButton jRadioButton19 = new JRadioButton();
    JRadioButton jRadioButton20 = new JRadioButton();
    JRadioButton jRadioButton21 = new JRadioButton();
    JRadioButton jRadioButton22 = new JRadioButton();
    JLabel jLabel14 = new JLabel();
    JLabel jLabel15 = new JLabel();
    JLabel jLabel16 = new JLabel();
    JLabel jLabel17 = new JLabel();
    ButtonGroup buttonGroup5 = new ButtonGroup();
    JRadioButton jRadioButton23 = new JRadioButton();
    JRadioButton jRadioButton24 = new JRadioButton();
    JRadioButton jRadioButton25 = new JRadioButton();
    JTextField jTextField15 = new JTextField();
    JTextField jTextField16 = new JTextField();
    JLabel jLabel18 = new JLabel();
    JLabel jLabel19 = new JLabel();
    JLabel jLabel20 = new JLabel();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    /**
     * border1 stays null until jbInit builds it, so it must not be used before jbInit has run.
     */
    Border border1;
    ButtonGroup buttonGroup6 = new ButtonGroup();

    /**
     * If jbInit throws, the stack trace is printed and pack is skipped, so the dialog keeps only
     * the components added before the failure and has not been packed.
     */
    public PairsInfo(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
       
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delegates with a null owner frame, an empty title and modal set to false.
     */
    public PairsInfo()
    {
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        // BevelBorder type 0 is RAISED, with white highlights and grey shadows; the inner
        // one-pixel empty border adds padding inside the bevel.
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0, Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98)),BorderFactory.createEmptyBorder(1,1,1,1));
        // With a null layout only setBounds places and sizes each component, so the preferred and
        // minimum sizes set below do not move anything on panel1.
        panel1.setLayout(null);
        jLabel1.setForeground(Color.black);
        jLabel1.setText("Basket Name:");
        jLabel1.setBounds(new Rectangle(17, 21,79, 17));
        jLabel2.setForeground(Color.black);
        jLabel2.setText("Symbol1:");
        jLabel2.setBounds(new Rectangle(17, 51, 52, 17));
        jLabel3.setForeground(Color.black);
        jLabel3.setText("Symbol2:");
        jLabel3.setBounds(new Rectangle(17, 76, 52, 17));
        jLabel4.setForeground(Color.black);
        jLabel4.setText("Edge:");
        jLabel4.setBounds(new Rectangle(172, 76, 31, 17));
        jLabel5.setForeground(Color.black);
        jLabel5.setText("Edge:");
        jLabel5.setBounds(new Rectangle(172, 51, 31, 17));
        jLabel6.setForeground(Color.black);
        jLabel6.setText("Default Ord Size:");
        jLabel6.setBounds(new Rectangle(276, 76, 94, 17));
        jLabel7.setForeground(Color.black);
        jLabel7.setText("Default Ord Size:");
        jLabel7.setBounds(new Rectangle(276, 53, 94, 17));
        jLabel8.setForeground(Color.black);
        jLabel8.setText("Spread Type:");
        jLabel8.setBounds(new Rectangle(17, 101, 74, 17));
        jLabel9.setForeground(Color.black);
        jLabel9.setText("Spread:");
        jLabel9.setBounds(new Rectangle(16, 123, 44, 17));
        jLabel10.setForeground(Color.black);
        jLabel10.setText("Ratio:");
        jLabel10.setBounds(new Rectangle(16, 148, 32, 17));
        jLabel11.setForeground(Color.black);
        jLabel11.setText("Max $ Position:");
        jLabel11.setBounds(new Rectangle(17, 174, 86, 17));
        jLabel12.setForeground(Color.black);
        jLabel12.setText("Strategy:");
        jLabel12.setBounds(new Rectangle(16, 195, 51, 17));
        jLabel13.setForeground(Color.black);
        jLabel13.setText("Leg Handling:");
        jLabel13.setBounds(new Rectangle(16, 317, 76, 17));
        // A JTextField fires its ActionListener when Enter is pressed in it, so pressing Enter in
        // the basket name reaches basketname_actionPerformed.
        basketname.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                basketname_actionPerformed(e);
            }
        });
        jTextField10.setPreferredSize(new Dimension(63, 21));
        jTextField10.setBounds(new Rectangle(103, 173, 63, 21));
        basketname.setMinimumSize(new Dimension(64, 21));
        basketname.setPreferredSize(new Dimension(150, 21));
        basketname.setBounds(new Rectangle(98, 20, 170, 21));
        jTextField12.setMinimumSize(new Dimension(63, 21));
        jTextField12.setPreferredSize(new Dimension(63, 21));
        jTextField12.setBounds(new Rectangle(322, 215, 63, 21));
        jTextField13.setPreferredSize(new Dimension(63, 21));
        jTextField13.setBounds(new Rectangle(322, 237, 63, 21));
        jTextField14.setPreferredSize(new Dimension(63, 21));
        jTextField14.setBounds(new Rectangle(322, 259, 63, 21));
        jTextField11.setMinimumSize(new Dimension(63, 21));
        jTextField11.setPreferredSize(new Dimension(63, 21));
        jTextField11.setBounds(new Rectangle(322, 281, 63, 21));
        // Selecting before grouping works because ButtonGroup.add adopts an already selected
        // button as the group's selection; Terms is thus the starting spread type of the four in
        // buttonGroup1.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Terms");
        jRadioButton1.setBounds(new Rectangle(98, 97, 62, 25));
        jRadioButton2.setText("Ratio");
        jRadioButton2.setBounds(new Rectangle(168, 97, 54, 25));
        jRadioButton3.setText("Formula");
        jRadioButton3.setBounds(new Rectangle(289, 97, 71, 25));
        jRadioButton4.setText("Spread");
        jRadioButton4.setBounds(new Rectangle(224, 97, 66, 25));
        // Round Lots starts selected for both symbols; 5/6 (y 47) and 7/8 (y 72) sit in separate
        // groups, so each symbol's lot type is chosen independently.
        jRadioButton5.setSelected(true);
        jRadioButton5.setText("Round Lots");
        jRadioButton5.setBounds(new Rectangle(443, 47, 89, 25));
        jRadioButton6.setText("Odd Lots");
        jRadioButton6.setBounds(new Rectangle(534, 47, 76, 25));
        jRadioButton7.setSelected(true);
        jRadioButton7.setText("Round Lots");
        jRadioButton7.setBounds(new Rectangle(442, 72, 89, 25));
        jRadioButton8.setText("Odd Lots");
        jRadioButton8.setBounds(new Rectangle(533, 72, 76, 25));
        jRadioButton9.setToolTipText("");
        jRadioButton9.setSelected(true);
        jRadioButton9.setText("Terms");
        jRadioButton9.setBounds(new Rectangle(98, 144, 62, 25));
        // Buttons 9 to 11 set how Ratio is expressed (Terms by default, dollars or shares), one at
        // a time through buttonGroup4.
        jRadioButton10.setText("= $");
        jRadioButton10.setBounds(new Rectangle(168, 144, 42, 25));
        jRadioButton11.setText("= Shares");
        jRadioButton11.setBounds(new Rectangle(224, 144, 76, 25));
        // buttonGroup5 holds the five strategy buttons, so picking one clears the others. The When
        // within and If not against short options stay outside it, so they qualify the strategy on
        // their row instead of clearing it.
        jRadioButton12.setSelected(true);
        // Wait for Setup is the starting strategy; the four strategy rows below it are ordered
        // Offer Symbol1, Offer Symbol2, Bid for Symbol1, Bid for Symbol2 by y, not by button
        // number.
        jRadioButton12.setText("Wait for Setup");
        jRadioButton12.setBounds(new Rectangle(98, 194, 106, 25));
        jRadioButton13.setText("Offer Symbol1");
        jRadioButton13.setBounds(new Rectangle(98, 214, 106, 25));
        jRadioButton14.setText("Bid for Symbol2");
        jRadioButton14.setBounds(new Rectangle(98, 280, 114, 25));
        jRadioButton15.setText("When within");
        jRadioButton15.setBounds(new Rectangle(224, 214, 95, 25));
        jRadioButton16.setText("Bid for Symbol1");
        jRadioButton16.setBounds(new Rectangle(98, 258, 114, 25));
        jRadioButton17.setText("Offer Symbol2");
        jRadioButton17.setBounds(new Rectangle(98, 236, 106, 25));
        jRadioButton18.setText("When within");
        jRadioButton18.setBounds(new Rectangle(224, 280, 95, 25));
        jRadioButton19.setText("When within");
        jRadioButton19.setBounds(new Rectangle(224, 258, 95, 25));
        // If not against short appears only on the two Bid rows (y 257 and y 279), and each button
        // toggles on its own.
        jRadioButton20.setText("If not against short");
        jRadioButton20.setBounds(new Rectangle(428, 257, 131, 25));
        jRadioButton21.setText("When within");
        jRadioButton21.setBounds(new Rectangle(224, 236, 95, 25));
        jRadioButton22.setText("If not against short");
        jRadioButton22.setBounds(new Rectangle(428, 279, 131, 25));
        // The four cents labels at x 389 follow the threshold fields at x 322, lining up by y: 217
        // with jTextField12, 239 with 13, 261 with 14, 283 with 11.
        jLabel14.setForeground(Color.black);
        jLabel14.setText("cents");
        jLabel14.setBounds(new Rectangle(389, 217, 32, 17));
        jLabel15.setForeground(Color.black);
        jLabel15.setText("cents");
        jLabel15.setBounds(new Rectangle(389, 283, 32, 17));
        jLabel16.setForeground(Color.black);
        jLabel16.setText("cents");
        jLabel16.setBounds(new Rectangle(389, 239, 32, 17));
        jLabel17.setForeground(Color.black);
        jLabel17.setText("cents");
        jLabel17.setBounds(new Rectangle(389, 261, 32, 17));
        // The Wait buttons start each leg-handling row: 24 (y 314, preselected) the alert row, 23
        // (y 336) the unwind row, 25 (y 358) the market row; buttonGroup6 keeps one of the three.
        jRadioButton23.setText("Wait");
        jRadioButton23.setBounds(new Rectangle(98, 336, 51, 25));
        jRadioButton24.setSelected(true);
        jRadioButton24.setText("Wait");
        jRadioButton24.setBounds(new Rectangle(98, 314, 51, 25));
        jRadioButton25.setText("Wait");
        jRadioButton25.setBounds(new Rectangle(98, 358, 51, 25));
        jTextField15.setMinimumSize(new Dimension(63, 21));
        jTextField15.setPreferredSize(new Dimension(63, 21));
        jTextField15.setBounds(new Rectangle(146, 338, 63, 21));
        // Enter in the unwind-seconds field is forwarded to jTextField15_actionPerformed.
        jTextField15.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    jTextField15_actionPerformed(e);
                }
            });
        jTextField16.setPreferredSize(new Dimension(63, 21));
        jTextField16.setBounds(new Rectangle(146, 360, 63, 21));
        jLabel18.setForeground(Color.black);
        jLabel18.setText("seconds before go to market");
        jLabel18.setBounds(new Rectangle(216, 362, 164, 17));
        jLabel19.setForeground(Color.black);
        jLabel19.setText("seconds before unwind executed");
        jLabel19.setBounds(new Rectangle(216, 340, 189, 17));
        jLabel20.setForeground(Color.black);
        jLabel20.setText("seconds before alert");
        jLabel20.setBounds(new Rectangle(216, 318, 118, 17));
        // OK and Cancel at y 406 are the lowest components; their bottom edge, 406 + 27 = 433,
        // sets the panel height computed further down.
        jButton1.setBounds(new Rectangle(210, 406, 80, 27));
        jButton1.setPreferredSize(new Dimension(80, 27));
        // The mnemonics let Alt+O press OK and Alt+C press Cancel.
        jButton1.setMnemonic('O');
        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setBounds(new Rectangle(318, 406, 80, 27));
        jButton2.setPreferredSize(new Dimension(80, 27));
        jButton2.setMnemonic('C');
        jButton2.setText("Cancel");
        symbol1.setPreferredSize(new Dimension(63, 21));
        symbol1.setBounds(new Rectangle(98, 49, 63, 21));
        jTextField7.setPreferredSize(new Dimension(63, 21));
        jTextField7.setBounds(new Rectangle(210, 49, 63, 21));
        ordsize1.setPreferredSize(new Dimension(63, 21));
        ordsize1.setBounds(new Rectangle(373, 49, 63, 21));
        symbol2.setPreferredSize(new Dimension(63, 21));
        symbol2.setBounds(new Rectangle(98, 74, 63, 21));
        jTextField8.setPreferredSize(new Dimension(63, 21));
        jTextField8.setBounds(new Rectangle(210, 74, 63, 21));
        ordsize2.setPreferredSize(new Dimension(63, 21));
        ordsize2.setBounds(new Rectangle(373, 74, 63, 21));
        jTextField4.setPreferredSize(new Dimension(63, 21));
        jTextField4.setBounds(new Rectangle(97, 123, 174, 21));
        // Enter in the Spread field is forwarded to jTextField4_actionPerformed.
        jTextField4.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jTextField4_actionPerformed(e);
            }
        });
        jTextField9.setPreferredSize(new Dimension(63, 21));
        jTextField9.setBounds(new Rectangle(145, 316, 63, 21));
        // The border is set before the size calculation below, so getInsets already includes it.
        panel1.setBorder(border1);
        // Add order sets z-order, and some bounds overlap: the Wait buttons span x 98 to 149 while
        // the seconds fields start at x 145 or 146, so the component added earlier, with the lower
        // index, is painted on top.
        panel1.add(jLabel1, null);
        panel1.add(jLabel3, null);
        panel1.add(jLabel4, null);
        panel1.add(jTextField8, null);
        panel1.add(ordsize2, null);
        panel1.add(basketname, null);
        panel1.add(jRadioButton7, null);
        panel1.add(jRadioButton8, null);
        panel1.add(symbol2, null);
        panel1.add(jLabel2, null);
        panel1.add(symbol1, null);
        panel1.add(jTextField7, null);
        panel1.add(jLabel5, null);
        panel1.add(ordsize1, null);
        panel1.add(jRadioButton5, null);
        panel1.add(jRadioButton6, null);
        panel1.add(jRadioButton4, null);
        panel1.add(jRadioButton1, null);
        panel1.add(jLabel8, null);
        panel1.add(jRadioButton2, null);
        panel1.add(jRadioButton3, null);
        panel1.add(jLabel9, null);
        panel1.add(jRadioButton9, null);
        panel1.add(jLabel10, null);
        panel1.add(jRadioButton10, null);
        panel1.add(jRadioButton11, null);
        panel1.add(jLabel12, null);
        panel1.add(jButton1, null);
        panel1.add(jButton2, null);
        panel1.add(jLabel19, null);
        panel1.add(jLabel13, null);
        panel1.add(jRadioButton24, null);
        panel1.add(jRadioButton23, null);
        panel1.add(jRadioButton25, null);
        panel1.add(jTextField16, null);
        panel1.add(jTextField15, null);
        panel1.add(jTextField9, null);
        panel1.add(jLabel20, null);
        panel1.add(jLabel18, null);
        panel1.add(jRadioButton14, null);
        panel1.add(jRadioButton18, null);
        panel1.add(jRadioButton16, null);
        panel1.add(jRadioButton19, null);
        panel1.add(jRadioButton17, null);
        panel1.add(jRadioButton21, null);
        panel1.add(jRadioButton13, null);
        panel1.add(jRadioButton15, null);
        panel1.add(jRadioButton12, null);
        panel1.add(jTextField4, null);
        panel1.add(jTextField12, null);
        panel1.add(jLabel14, null);
        panel1.add(jTextField13, null);
        panel1.add(jLabel16, null);
        panel1.add(jTextField14, null);
        panel1.add(jLabel17, null);
        panel1.add(jRadioButton20, null);
        panel1.add(jTextField11, null);
        panel1.add(jLabel15, null);
        panel1.add(jRadioButton22, null);
        panel1.add(jLabel6, null);
        panel1.add(jLabel7, null);
        panel1.add(jTextField10, null);
        panel1.add(jLabel11, null);
        // A ButtonGroup only links selection state, so forming the groups after the buttons are on
        // panel1, and buttonGroup6 even after panel1 is in the content pane, changes nothing in
        // the layout.
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton4);
        buttonGroup1.add(jRadioButton3);
        buttonGroup2.add(jRadioButton5);
        buttonGroup2.add(jRadioButton6);
        buttonGroup3.add(jRadioButton7);
        buttonGroup3.add(jRadioButton8);
        buttonGroup4.add(jRadioButton9);
        buttonGroup4.add(jRadioButton10);
        buttonGroup4.add(jRadioButton11);
        buttonGroup5.add(jRadioButton12);
        buttonGroup5.add(jRadioButton13);
        buttonGroup5.add(jRadioButton17);
        buttonGroup5.add(jRadioButton16);
        buttonGroup5.add(jRadioButton14);
        // panel1 has no layout to report a size, so its preferred size is taken from the bounds
        // of its components and its border insets, for pack.
        Rectangle extent = new Rectangle();
        // The union starts at (0, 0, 0, 0), so the extent keeps the panel origin; the right edge
        // is 534 + 76 = 610 from Symbol1's Odd Lots and the bottom is 433 from the buttons, giving
        // 610 plus the right inset by 433 plus the bottom inset.
        for (Component c : panel1.getComponents()) {
            extent = extent.union(c.getBounds());
        }
        Insets insets = panel1.getInsets();
        panel1.setPreferredSize(new Dimension(extent.x + extent.width + insets.right,
                extent.y + extent.height + insets.bottom));
        // In BorderLayout.CENTER panel1 fills the content pane, and pack reads the preferred size
        // just set.
        getContentPane().add(panel1, java.awt.BorderLayout.CENTER);
        buttonGroup6.add(jRadioButton24);
        buttonGroup6.add(jRadioButton23);
        buttonGroup6.add(jRadioButton25);
    }

    /**
     * Called from basketname's listener when Enter is pressed in that field.
     */
    void basketname_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Called from jTextField15's listener when Enter is pressed in the unwind-seconds field.
     */
    void jTextField15_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Called from jTextField4's listener when Enter is pressed in the Spread field.
     */
    void jTextField4_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Standalone launch: builds the form with the no-argument constructor, replaces its empty
     * title and shows it.
     */
    public static void main(String[] arg){
        PairsInfo p = new PairsInfo();
        p.setTitle("Generic Pairs Entry");
        p.setVisible(true);

    }

    /**
     * Runs when OK is clicked or Alt+O is pressed, through the listener added in jbInit.
     */
    void jButton1_actionPerformed(ActionEvent e)
    {
        
    }
}
