package com.brirador.neuron.gui.orderentry;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Lets the user reorder the stored action buttons of one bar by dragging a button onto another
 * button of the same bar: the dragged button takes the place of the one it is dropped on. The
 * handler keeps the bar's buttons and the order of their names (the names are saved with the
 * user's preferences and restore the order on the next start).
 */
public class StoredButtonTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 0L;

    private final JComponent bar;

    /** The buttons on the bar, in bar order. */
    private final List buttonList = new ArrayList();

    /** The button names in bar order; null until an order has been set or made. */
    private List buttonNamesList;

    public StoredButtonTransferHandler(JComponent bar) {
        this.bar = bar;
    }

    /**
     * Reads the buttons from the bar again.
     */
    public void updateButtonList() {
        buttonList.clear();
        Component[] components = bar.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton) {
                buttonList.add(components[i]);
            }
        }
    }

    /**
     * Takes the names of the buttons, in bar order, as the button order.
     */
    public void updateButtonNamesList() {
        List names = new ArrayList();
        for (int i = 0; i < buttonList.size(); i++) {
            names.add(((AbstractButton) buttonList.get(i)).getText());
        }
        buttonNamesList = names;
    }

    public List getButtonNamesList() {
        return buttonNamesList;
    }

    public void setButtonNamesList(List buttonNamesList) {
        this.buttonNamesList = (buttonNamesList == null ? null : new ArrayList(buttonNamesList));
    }

    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    protected Transferable createTransferable(JComponent c) {
        if (c instanceof AbstractButton && buttonList.contains(c)) {
            return new StringSelection(((AbstractButton) c).getText());
        }
        return null;
    }

    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        if (!buttonList.contains(comp)) {
            return false;
        }
        for (int i = 0; i < transferFlavors.length; i++) {
            if (DataFlavor.stringFlavor.equals(transferFlavors[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean importData(JComponent comp, Transferable t) {
        if (!canImport(comp, t.getTransferDataFlavors())) {
            return false;
        }
        String draggedName;
        try {
            draggedName = (String) t.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return false;
        }
        AbstractButton dragged = null;
        for (int i = 0; i < buttonList.size(); i++) {
            AbstractButton button = (AbstractButton) buttonList.get(i);
            if (button.getText().equals(draggedName)) {
                dragged = button;
                break;
            }
        }
        if (dragged == null || dragged == comp) {
            return false;
        }
        int targetIndex = buttonList.indexOf(comp);
        buttonList.remove(dragged);
        buttonList.add(targetIndex, dragged);
        Component[] components = bar.getComponents();
        bar.removeAll();
        int next = 0;
        for (int i = 0; i < components.length; i++) {
            if (buttonList.contains(components[i])) {
                bar.add((Component) buttonList.get(next++));
            } else {
                bar.add(components[i]);
            }
        }
        bar.revalidate();
        bar.repaint();
        updateButtonNamesList();
        return true;
    }
}
