/*
 * Builds the equities order pane, whose order types include four pegged codes that begin with "P".
 * Choosing a type swaps one shared slot between the stop price and the peg offset, using two card
 * layouts that always show the same card name. When an order is sent, the last letter of the peg
 * code becomes a selection index. Tick size and order quantity changes are passed on to the peg,
 * discretion and quantity spinners so their steps and maxima stay in line.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.spinners.DoubleSpinner;
import com.brirador.utils.gui.spinners.LongSpinner;
import com.brirador.utils.gui.spinners.SpinnerUtilities;

import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EquitiesPane extends OrderPane {
    private DoubleSpinner discretionDistSpinner;
    private DoubleSpinner pegOffsetSpinner;
    private LongSpinner displayQuantitySpinner;
    private LongSpinner minQuantitySpinner;
    private FieldsComboBox handlInstCombo;

    private JLabel discretionLabel;
    private JLabel handlInstLabel;
    private JLabel displayQuantityLabel;
    private JLabel minQuantityLabel;
    private JLabel limitPegLabel;
    private JLabel stopPriceLabel;
    private JLabel pegOffsetLabel;

    private CardLayout stopPegLabelCardLayout;
    private CardLayout stopPegCardLayout;
    private JPanel stopPegLabelPanel;
    private JPanel stopPegPanel;

    private static final String STOP_CARD_NAME = "normal";
    private static final String PEGGING_CARD_NAME = "pegging";

    /**
     * Lower bound for the discretion spinner's step; tickSizeChanged uses whichever is larger,
     * this value or the tick size.
     */
    private static Double minDiscretionMultiple = new Double(0.01);

    public EquitiesPane(OrderEntryFrame frame) {
        super(frame);
    }

    protected String getOrderTypeName() {
        return "Equities";
    }

    protected FieldsComboBox createOrderTypeCombo() {
        // Only the last four codes start with "P", which is how the pane tells pegged types apart;
        // their final letter picks the peg target.
        final String[][] orderTypes = {
            { "1", "Market"},
            { "2", "Limit"},
            { "3", "Stop"},
            { "4", "Stop limit"},
            { "5", "Market on Close"},
            { "7", "Limit or better"},
            { "B", "Limit on close"},
            { "I", "Funari"},
            { "P-P", "Pegged - Primary"},
            { "P-A", "Pegged - Ask"},
            { "P-B", "Pegged - Bid"},
            { "P-M", "Pegged - Mid Mkt"}
        };
        return new FieldsComboBox(settings, "ordertype", orderTypes);
    }

    protected void createSpecializedComponents() {
        // The instruction combo is created with "2" as its last argument, the same value the
        // derivatives pane always sends.
        handlInstCombo = new FieldsComboBox(settings, "handlinst", Fields.HANDLINST, "2");
        discretionDistSpinner = SpinnerUtilities.createNegativePriceSpinner(settings, "discretion");
        displayQuantitySpinner = SpinnerUtilities.createModuloVolumeSpinner(settings, "maxfloor", 100);
        minQuantitySpinner = SpinnerUtilities.createModuloVolumeSpinner(settings, "minqty", 100);

        discretionLabel = registerLabelComponentPair("Discretion", discretionDistSpinner);
        handlInstLabel = registerLabelComponentPair("Instruction", handlInstCombo);
        displayQuantityLabel = registerLabelComponentPair("Disp. Quantity", displayQuantitySpinner);
        minQuantityLabel = registerLabelComponentPair("Min. Quantity", minQuantitySpinner);

        // The equities pane uses its own limit price label.
        limitPriceSpinner.setName("Limit Price");

        limitPegLabel = new JLabel("Limit Price:");
        registerLabelComponentPair(limitPegLabel, limitPriceSpinner);

        pegOffsetSpinner = SpinnerUtilities.createNegativePriceSpinner(settings, "pegoffset");
        pegOffsetSpinner.addChangeListener(this);
        pegOffsetLabel = new JLabel("Peg Offset:");

        pegOffsetSpinner.setName("Peg Offset");
        registerLabelComponentPair(pegOffsetLabel, pegOffsetSpinner);

        // The stop price shares a card panel with the peg offset in the layout.
        stopPriceSpinner.setName("Stop Price");
        stopPriceLabel = new JLabel("Stop Price:");
        registerLabelComponentPair(stopPriceLabel, stopPriceSpinner);

        // Both card panels use the same two names, so one show call per panel keeps the label and
        // the control matched. The stop card, added first, is the one shown before any type
        // change.
        stopPegLabelCardLayout = new CardLayout();
        stopPegLabelPanel = new JPanel(stopPegLabelCardLayout);
        stopPegLabelPanel.add(stopPriceLabel, STOP_CARD_NAME);
        stopPegLabelPanel.add(pegOffsetLabel, PEGGING_CARD_NAME);

        stopPegCardLayout = new CardLayout();
        stopPegPanel = new JPanel(stopPegCardLayout);
        stopPegPanel.add(stopPriceSpinner, STOP_CARD_NAME);
        stopPegPanel.add(pegOffsetSpinner, PEGGING_CARD_NAME);
            
    }

    protected void orderTypeChanged(String orderType) {
        super.orderTypeChanged(orderType);

        boolean pegging = orderType.startsWith("P");

        pegOffsetSpinner.setEnabled(pegging);

        // For pegged types the limit price is enabled again after the superclass call, whatever
        // state that call left it in; for other types that state stands.
        if (pegging) {
            limitPriceSpinner.setEnabled(true);
        }

        String cardName = pegging ? PEGGING_CARD_NAME : STOP_CARD_NAME;

        stopPegLabelCardLayout.show(stopPegLabelPanel, cardName);
        stopPegCardLayout.show(stopPegPanel, cardName);
    }

    /**
     * Components are added as four groups of seven, each label group followed by the controls in
     * matching positions, so the stop/peg card panels take the same slot in both groups.
     */
    protected void layoutPanel(JPanel panel) {
        panel.add(symbolLabel);
        panel.add(orderQuantityLabel);
        panel.add(orderTypeLabel);
        panel.add(destination.destinationLabel);
        panel.add(limitPegLabel);
        panel.add(stopPegLabelPanel);
        panel.add(discretionLabel);

        panel.add(symbolCombo);
        panel.add(orderQuantitySpinner);
        panel.add(orderTypeCombo);
        panel.add(destination.destinationComboBox);
        panel.add(limitPriceSpinner);
        panel.add(stopPegPanel);
        panel.add(discretionDistSpinner);

        panel.add(lastLabel);
        panel.add(bidLabel);
        panel.add(askLabel);
        panel.add(timeInForceLabel);
        panel.add(handlInstLabel);
        panel.add(displayQuantityLabel);
        panel.add(minQuantityLabel);

        panel.add(lastButton);
        panel.add(bidButton);
        panel.add(askButton);
        panel.add(timeInForceCombo);
        panel.add(handlInstCombo);
        panel.add(displayQuantitySpinner);
        panel.add(minQuantitySpinner);
    }

    protected void copySpecializedFieldsIntoOrder(ZOrder order) {
        String pegOrder = orderTypeCombo.getSelectedValue();
        int selectionIndex;

        // Example: "P-A" ends in A and gives index 1, "P-B" gives 0, "P-M" gives 2, and "P-P"
        // falls through to 3.
        if (pegOrder.startsWith("P")) {
            if (pegOrder.endsWith("A")) {
                selectionIndex = 1;
            } else if (pegOrder.endsWith("B")) {
                selectionIndex = 0;
            } else if (pegOrder.endsWith("M")) {
                selectionIndex = 2;
            } else {
                selectionIndex = 3;
            }

            order.PegSelectionIndex = selectionIndex;
            order.PegDifference = pegOffsetSpinner.getDoubleValue();
        } else {
            order.PegSelectionIndex = -1; // only send PegSelection and PegDifference for pegging order
        }

        order.HandlInst = handlInstCombo.getSelectedValue();
        // Discretion is stored on the order as formatted text, not as a number.
        order.DiscretionDist = Fields.format_double(discretionDistSpinner.getDoubleValue());
        order.MinQty = minQuantitySpinner.getLongValue();

        long displayQuantity = displayQuantitySpinner.getLongValue();

        // A zero display quantity is sent as -1 instead of 0.
        order.MaxFloor = (displayQuantity > 0) ? displayQuantity : -1;
    }

    void tickSizeChanged(Double theNewTickSize) {
        super.tickSizeChanged(theNewTickSize);
        // The peg offset steps by exactly one tick, unlike the discretion step below, which has a
        // floor.
        pegOffsetSpinner.getNumberModel().setStepSize(theNewTickSize);

        // The step is the larger of the tick and 0.01: a tick of 0.005 gives 0.01, and a tick of
        // 0.05 gives 0.05.
        discretionDistSpinner.getNumberModel().setStepSize(theNewTickSize.compareTo(minDiscretionMultiple) > 0 ? theNewTickSize : minDiscretionMultiple);

    }

    /**
     * Synchronize the spinner value range to the order quantity.
     */
    protected void orderQuantityChanged(long orderQuantity) {
        super.orderQuantityChanged(orderQuantity);

        // With an order quantity of 500, neither the minimum nor the display quantity can be set
        // above 500.
        minQuantitySpinner.setMaximum(orderQuantity);
        displayQuantitySpinner.setMaximum(orderQuantity);
    }

    protected void addSpecializedOrderSummary(StringBuffer theOrderSummary) {
        String pegOrder = orderTypeCombo.getSelectedValue();
        String selectedDest;

        // Non-pegged types append nothing; pegged ones name the target taken from the last letter
        // of the code.
        if (pegOrder.startsWith("P")) {
            if (pegOrder.endsWith("A")) {
                selectedDest = "Ask";
            } else if (pegOrder.endsWith("B")) {
                selectedDest = "Bid";
            } else if (pegOrder.endsWith("M")) {
                selectedDest = "Mid Mkt";
            } else {
                selectedDest = "Primary";
            }

            theOrderSummary.append(" to " + selectedDest);

            double offset = pegOffsetSpinner.getDoubleValue();

            // Positive offsets get an explicit plus sign, negative ones already carry a minus, and
            // zero adds nothing. For example, "P-A" with 0.05 yields " to Ask +0.05".
            if (offset > 0) {
                theOrderSummary.append(" +" + offset);
            } else if (offset < 0) {
                theOrderSummary.append(" " + offset);
            }
        }
    }
}
