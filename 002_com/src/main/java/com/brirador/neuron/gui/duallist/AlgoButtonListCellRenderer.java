/*
 * Draws each entry of the button order list as a label. The Swing default renderer first supplies
 * the selection colours and font. The text, tooltip and icon are then replaced depending on
 * whether the entry is an algorithm button or a group key. Any other value keeps what the default
 * renderer gave it.
 */
package com.brirador.neuron.gui.duallist;

import com.aldavio.gui.customimages.util.ImageUtil;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig.AlgoButton;
import com.brirador.neuron.gui.toolbar.AlgoGroupKey;
import com.brirador.utils.gui.ImageLoader;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders the entries of the algorithm button order editor: an algorithm button shows its label
 * with its small icon, an algorithm category its display name.
 */
public class AlgoButtonListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 0L;

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // The same label is reused for every cell, so each branch below sets text, tooltip and
        // icon explicitly; nothing carries over from the cell drawn before.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof AlgoButton) {
            AlgoButton button = (AlgoButton) value;
            String text = button.getButtonLabel();
            // A null or empty button label falls back to the algorithm name, e.g. label "" with
            // algorithm "ALGO1" shows "ALGO1".
            label.setText(text == null || text.length() == 0 ? button.getAlgoName() : text);
            label.setToolTipText(button.getAlgoName());
            Icon icon = null;
            // Without an icon name the icon is set to null, which clears any icon left from an
            // earlier cell.
            if (button.getIconName() != null) {
                icon = ImageLoader.loadAsIcon(ImageUtil.convertIconNameTo16x16Path(button.getIconName()));
            }
            label.setIcon(icon);
        } else if (value instanceof AlgoGroupKey) {
            label.setText(((AlgoGroupKey) value).getDisplayName());
            label.setToolTipText(null);
            label.setIcon(null);
        }
        return label;
    }
}
