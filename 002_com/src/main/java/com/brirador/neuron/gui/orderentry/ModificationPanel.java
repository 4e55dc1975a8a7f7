package com.brirador.neuron.gui.orderentry;

import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.FormPanel;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.neuron.gui.components.StatusLine;
import com.brirador.ui.MultiActionButton;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Panel used to modify an existing order
 */
public class ModificationPanel extends FormPanel {
    //------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------

    /**
     * Name of class
     */
    private static final String CLASS_NAME = "ModificationPanel";
    /**
     * Version of class
     */
    private static final String VERSION = "20081107112803002";

    /**
     * ID of replace with absolute price
     */
    private static final String REPLACE_ID_ABSOLUTE = "absolute";

    /**
     * ID of replace with offset price (BUMP up/down)
     */
    private static final String REPLACE_ID_OFFSET = "offset";

    // Static initialisation
    static {
        // Runs once when the class loads, and only when debug logging is on.
        if (Log.isLogDebug()) {
            Log.info(CLASS_NAME, "static", "VERSION={0}", new Object[]{VERSION});
        }
    }

    /**
     * Resources settings for this class
     */
    private static final ComponentSettings settings = ComponentSettings.getInstance("orderentry");

    //------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------

    private final ItemListener itemListener =
            new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    handleItemStateChanged(ie);
                }
            };

    // Replacement controls
    private NumberSpinner qtySpinner;
    private NumberSpinner pxAbsoluteSpinner;
    private NumberSpinner pxOffsetSpinner;
    private TickSizeSpinnerListener fPXAbsoluteTickSizeListener;
    private TickSizeSpinnerListener fPXOffsetTickSizeListener;
    private MultiActionButton replaceActionButton;
    private NumberSpinner discretionSpinner;
    private TickSizeSpinnerListener fDiscretionTickSizeListener;
    private FieldsComboBox orderTypeComboBox;

    // Layout containers for panning
    private CardLayout pxSpinnerLayout;
    private CardLayout pxLabelLayout;
    private JPanel pxSpinnerPanel;
    private JPanel pxLabelPanel;

    private StatusLine summaryLine;
    private String title;
    /**
     * Starts false, so every editing control stays disabled until a bean marks the ticket open.
     */
    private boolean openTicketFlag;
    private ModificationManager modificationMgr;
    /**
     * Holds the order type passed in from the bean, separate from the combo selection, which the
     * user may change afterwards.
     */
    private String fTicketOrderType;

    //------------------------------------------------------------------------
    // Construction
    //------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param modMgr modification manager
     */
    public ModificationPanel(ModificationManager modMgr) {
        super();

        modificationMgr = modMgr;

        // Instanciate graphical components
        createGUI();
        layoutGUI();
        // Listeners are attached last, so the combo selection made during createGUI fires no item
        // event and handleItemStateChanged never runs before every component exists.
        addListeners();
    }

    //------------------------------------------------------------------------
    // Accessors
    //------------------------------------------------------------------------

    private ModificationManager getManager() {
        return modificationMgr;
    }

    //------------------------------------------------------------------------
    // GUI construction
    //------------------------------------------------------------------------

    /**
     * Create all insert and summary components
     */
    private void createGUI() {

        // Create summary line
        summaryLine = new StatusLine();

        // Create action button
        Action[] replaceActions = new Action[] {ACTION_REPLACE, ACTION_BUMP_UP, ACTION_BUMP_DOWN,
                                                ACTION_CANCEL_ORDER, ACTION_JOIN_ASK, ACTION_JOIN_BID};
        // The actions are instance fields declared further down, but all field initializers run
        // before the constructor body, so they are already non-null when createGUI runs from the
        // constructor.
        replaceActionButton = new MultiActionButton(replaceActions, null);

        // Create spinner for replace with absolute price
        pxAbsoluteSpinner = NumberSpinner.createDoubleSpinner(PropertyFile.getInstance().allowZeroNegativePrice() ? -9999999999.0D : 0.0D, 9999999999.0);
        settings.initComponent("spinner.replace_price_absolute", pxAbsoluteSpinner);

        // Create spinner for replace offset price
        pxOffsetSpinner = NumberSpinner.createDoubleSpinner();
        settings.initComponent("spinner.replace_price_offset", pxOffsetSpinner);

        // Create quantity field
        qtySpinner = QuantGui.createQuantitySpinner();
        settings.initComponent("spinner.replace_quantity", qtySpinner);
        qtySpinner.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        // Reports quantity as a long, while extractBean reads the same spinner as
                        // a Double.
                        modificationMgr.handleQuantityChange(qtySpinner.getLongValue());
                    }
                }
        );

        // Create order type combobox
        orderTypeComboBox = new FieldsComboBox(settings, "ordertype", Fields.ORDTYPE);
        // The combo always starts with exactly two types at index 0 and 1. setTicketOrderType
        // relies on this and treats index 2 as the slot for the "P" type only.
        orderTypeComboBox.removeAllItems();
        orderTypeComboBox.addItem(Fields.getDisplay(Fields.ORDTYPE, "1"));
        orderTypeComboBox.addItem(Fields.getDisplay(Fields.ORDTYPE, "2"));
        orderTypeComboBox.setSelectedIndex(0);

        // Create discretion spinner
        discretionSpinner = NumberSpinner.createDoubleSpinner();
        settings.initComponent("spinner.discretion", discretionSpinner);

        // Keep multi-action button and quantity spinner heights aligned.
        LayoutUtilities.shrinkHeights(new JComponent[]{replaceActionButton}, qtySpinner);

        // Build panels with labels and spinners
        createReplacePricePanels();
    }

    /**
     * Create replace panels (label + spinner)
     * Information is organized in drawers.
     * For absolute replacement we use one drawer,
     * for offset replacement we use another one.
     */
    private void createReplacePricePanels() {

        // Create labels
        JLabel pxAbsoluteLabel = settings.createLabel("replace_price_absolute");
        JLabel pxOffsetLabel = settings.createLabel("replace_price_offset");
        pxAbsoluteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pxOffsetLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Change label text to add a colon (:) at the end of text
        // and register association with related component.
        addColonToText(pxAbsoluteLabel);
        addColonToText(pxOffsetLabel);
        registerLabelComponentPair(pxAbsoluteLabel, pxAbsoluteSpinner);
        registerLabelComponentPair(pxOffsetLabel, pxOffsetSpinner);

        // Create their container panels using a card layout
        // so that the panel panning is automatic.
        pxLabelLayout = new CardLayout();
        pxLabelPanel = new JPanel(pxLabelLayout);
        // The card names must match the IDs passed to show in handleActionSelection, or the drawer
        // does not switch.
        pxLabelPanel.add(pxAbsoluteLabel, REPLACE_ID_ABSOLUTE);
        pxLabelPanel.add(pxOffsetLabel, REPLACE_ID_OFFSET);
        pxLabelLayout.show(pxLabelPanel, REPLACE_ID_ABSOLUTE);   // Default selection

        // Create the corresponding spinner container panels using a card layout
        // so that the panel panning is automatic.
        pxSpinnerLayout = new CardLayout();
        pxSpinnerPanel = new JPanel(pxSpinnerLayout);
        pxSpinnerPanel.add(pxAbsoluteSpinner, REPLACE_ID_ABSOLUTE);
        pxSpinnerPanel.add(pxOffsetSpinner, REPLACE_ID_OFFSET);
        pxSpinnerLayout.show(pxSpinnerPanel, REPLACE_ID_ABSOLUTE);   // Default selection
    }

    /**
     * Layout constructed GUI
     */
    private void layoutGUI() {

        // Create labels for discretion, order type and quantity components
        JLabel discretionLabel = settings.createLabel("discretion");
        JLabel orderTypeLabel = settings.createLabel("order_type");
        JLabel replaceQtyLabel = settings.createLabel("replace_quantity");

        addColonToText(discretionLabel);
        addColonToText(orderTypeLabel);
        addColonToText(replaceQtyLabel);

        // Right align labels
        discretionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        orderTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        replaceQtyLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Register association between labels and controls
        registerLabelComponentPair(discretionLabel, discretionSpinner);
        registerLabelComponentPair(orderTypeLabel, orderTypeComboBox);
        registerLabelComponentPair(replaceQtyLabel, qtySpinner);

        // Create a panel to organize modification controls in this class
        GridBagLayout gridBag = new GridBagLayout();
        JComponent modPanel = new JPanel(gridBag);

        GridBagConstraints gbc = new GridBagConstraints();

        // All controls are placed one after another on a single row

        // Quantity label
        gbc.fill = GridBagConstraints.NONE;
        // One constraints object is reused for the whole row. Each component keeps a right gap of
        // 5 except the last button, which sets it to 0.
        gbc.insets = new Insets(0, 0, 5, 5);
        gbc.weightx = 0;
        gridBag.setConstraints(replaceQtyLabel, gbc);
        modPanel.add(replaceQtyLabel);

        // Quantity spinner
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 4;
        gridBag.setConstraints(qtySpinner, gbc);
        modPanel.add(qtySpinner);

        // Order type label
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gridBag.setConstraints(orderTypeLabel, gbc);
        modPanel.add(orderTypeLabel);

        // Order type combo
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gridBag.setConstraints(orderTypeComboBox, gbc);
        modPanel.add(orderTypeComboBox);

        // Price label panel
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gridBag.setConstraints(pxLabelPanel, gbc);
        modPanel.add(pxLabelPanel);

        // Price spinner panel
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 4;
        gridBag.setConstraints(pxSpinnerPanel, gbc);
        modPanel.add(pxSpinnerPanel);

        // Discretion label
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gridBag.setConstraints(discretionLabel, gbc);
        modPanel.add(discretionLabel);

        // Discretion spinner
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Extra row width is shared by weight 4:4:5 between quantity, price and discretion. For
        // example, 130 spare pixels give 40, 40 and 50.
        gbc.weightx = 5;
        gridBag.setConstraints(discretionSpinner, gbc);
        modPanel.add(discretionSpinner);

        // Replace action button
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 5, 0);
        gbc.weightx = 0;
        gridBag.setConstraints(replaceActionButton, gbc);
        modPanel.add(replaceActionButton);

        JComponent vBox = Box.createVerticalBox();
        vBox.add(modPanel);
        vBox.add(summaryLine);

        // Set this panel layout
        setLayout(new BorderLayout());
        // NORTH keeps the box at its preferred height instead of stretching it down the panel.
        add(vBox, BorderLayout.NORTH);
    }

    /**
     * Add listeners to GUI components
     */
    private void addListeners() {

        replaceActionButton.addItemListener(itemListener);
        orderTypeComboBox.addItemListener(itemListener);
    }

    //------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------

    /**
     * Update summary line with status and appropriate color
     * @param summaryBean new summary bean
     */
    void setSummary(ModificationManager.SummaryBean summaryBean) {
        summaryLine.setText(summaryBean.text);
        summaryLine.setTextColor(summaryBean.color);
    }

    /**
     * Update title
     * @param title new title text
     */
    void setTitle(String title) {
        String oldTitle = this.title;
        this.title = title;
        // Listeners are notified only when the title actually changes. Equal non-null values fire
        // no event.
        firePropertyChange("title", oldTitle, title);
    }

    /**
     * Insert order bean into GUI fields
     * @param bean bean to insert
     */
    void insertBean(ModificationManager.ModificationBean bean) {

        // Get symbol from bean
        String lSymbol = bean.getSymbol();

        // Initialize spinner listeners with tick size values
        getPXAbsoluteTickSizeListener().symbolChanged(lSymbol);
        getPXOffsetTickSizeListener().symbolChanged(lSymbol);
        getDiscretionTickSizeListener().symbolChanged(lSymbol);

        // Update fields
        if (bean.discretion != null) {
            discretionSpinner.setValue(bean.discretion);
        }

        if (bean.openTicket != null) {
            openTicketFlag = bean.openTicket;
        }

        if (bean.priceAbsolute != null) {
            pxAbsoluteSpinner.setValue(bean.priceAbsolute);
        }

        if (bean.quantity != null) {
            qtySpinner.setValue(bean.quantity);
        }

        // Must run after openTicketFlag is updated above, because it reads the flag to enable
        // Replace and Cancel. A null bean.openTicket keeps the previous ticket's flag.
        setTicketOrderType(bean.orderType);

        // Set spinners enabled state
        handleActionSelection();
    }

    /**
     * Extract user fields into order bean.
     * All fields will be initialized if not null,
     * hence make sure data await modification
     * are not null.
     * @param bean bean to insert into
     */
    void extractBean(ModificationManager.ModificationBean bean) {

        // Extract discretion
        Number discrDist = discretionSpinner.getNumberValue();
        if (discrDist != null) {
            bean.discretion = new Double(discrDist.doubleValue());
        }

        // Extract order type
        String orderType = orderTypeComboBox.getSelectedValue();
        if (!StringUtils.isNullOrEmpty(orderType)) {
            bean.orderType = orderType;
        }

        // Extract price
        Number pxAbsolute = pxAbsoluteSpinner.getNumberValue();
        if (pxAbsolute != null) {
            bean.priceAbsolute = new Double(pxAbsolute.doubleValue());
        }

        // Extract price offset
        Number pxOffset = pxOffsetSpinner.getNumberValue();
        if (pxOffset != null) {
            bean.priceOffset = new Double(pxOffset.doubleValue());
        }

        // Extract quantity
        Double qty = qtySpinner.getDoubleValue();
        if (qty != null) {
            bean.quantity = qty;
        }
    }

    //------------------------------------------------------------------------
    // Private methods
    //------------------------------------------------------------------------

    /**
     * Update displayed drawers and enabled state for the selected action
     */
    private void handleActionSelection() {
        final String lFunctionName = "handleActionSelection()";
        if (Log.isLogDebugNot()) {
            Log.debug(CLASS_NAME, lFunctionName, ">");
        }

        try {
            // Initialize helper booleans

            // Selected action
            Action lAction = replaceActionButton.getSelectedAction();
            boolean lReplaceFlag = (ACTION_REPLACE == lAction);
            boolean lBumpFlag = ((ACTION_BUMP_DOWN == lAction) || (ACTION_BUMP_UP == lAction));

            // Selected or current order type
            String lOrderType = orderTypeComboBox.getSelectedValue();
            boolean lLimitFlag = ZOrder.isLimit(lOrderType);
            boolean lOpenLimitFlag = (openTicketFlag && lLimitFlag);
            boolean lOpenReplaceFlag = (openTicketFlag && lReplaceFlag);

            // Absolute replacement displays a drawer for replace absolute price
            // Bump replacement displays a drawer for replace offset price
            String replaceID = (lReplaceFlag ? REPLACE_ID_ABSOLUTE
                                             : (lBumpFlag ? REPLACE_ID_OFFSET
                                                          : null));
            // For Cancel or Join actions replaceID is null, which matches no card name, so
            // CardLayout leaves the previously shown drawer visible.
            pxLabelLayout.show(pxLabelPanel, replaceID);
            pxSpinnerLayout.show(pxSpinnerPanel, replaceID);

            // Order type and quantity are editable only on an open ticket with Replace selected.
            // Absolute price also needs a limit type; offset price needs a limit type with a Bump
            // action.
            orderTypeComboBox.setEnabled(lOpenReplaceFlag);
            pxAbsoluteSpinner.setEnabled(lOpenLimitFlag && lReplaceFlag);
            pxOffsetSpinner.setEnabled(lOpenLimitFlag && lBumpFlag);
            qtySpinner.setEnabled(lOpenReplaceFlag);
        } catch (final RuntimeException re) {
            if (Log.isLogWarning()) {
                Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{re.getClass(), re.getMessage()});
            }
            // The same exception is rethrown after logging, so callers see the original failure.
            // The finally block still logs the exit trace.
            throw re;
        } catch (final Error ee) {
            if (Log.isLogWarning()) {
                Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{ee.getClass(), ee.getMessage()});
            }
            throw ee;
        } finally {
            if (Log.isLogDebugNot()) {
                Log.debug(CLASS_NAME, lFunctionName, "<");
            }
        } // try
    }

    /** Discretion needs an open limit order; Bump and Join need an open market or limit order. */
    private void enableForOrderType(String pOrderType) {
        boolean lOpenMarketLimitFlag = (openTicketFlag && (ZOrder.isLimit(pOrderType) || ZOrder.isMarket(pOrderType)));
        discretionSpinner.setEnabled(openTicketFlag && ZOrder.isLimit(pOrderType));
        ACTION_BUMP_DOWN.setEnabled(lOpenMarketLimitFlag);
        ACTION_BUMP_UP.setEnabled(lOpenMarketLimitFlag);
        ACTION_JOIN_ASK.setEnabled(lOpenMarketLimitFlag);
        ACTION_JOIN_BID.setEnabled(lOpenMarketLimitFlag);
    }

    /**
     * Manage item state changed
     * @param pItemEvent item event
     */
    private void handleItemStateChanged(ItemEvent pItemEvent) {
        final String lFunctionName = "handleItemStateChanged(ItemEvent)";
        if (Log.isLogDebugNot()) {
            Log.debug(CLASS_NAME, lFunctionName, ">");
        }
        if (Log.isLogDebug()) {
            Log.debug(CLASS_NAME, lFunctionName, "[pItemEvent]={0}", new Object[]{Arrays.asList(new Object[]{pItemEvent})});
        }

        try {
            ItemSelectable source = pItemEvent.getItemSelectable();
            // Deselection events are ignored, so a combo change, which reports both the old and
            // the new item, is handled once.
            if (pItemEvent.getStateChange() == ItemEvent.SELECTED) {
                if (source == replaceActionButton) {
                    handleActionSelection();
                } else if (source == orderTypeComboBox) {

                    // Selected action
                    Action lAction = replaceActionButton.getSelectedAction();

                    // Selected or current order type
                    String lOrderType = orderTypeComboBox.getSelectedValue();
                    boolean lLimitFlag = ZOrder.isLimit(lOrderType);
                    boolean lOpenLimitFlag = (openTicketFlag && lLimitFlag);

                    // Enable and disable components for order type change
                    pxAbsoluteSpinner.setEnabled(lOpenLimitFlag);
                    pxOffsetSpinner.setEnabled(lOpenLimitFlag && ((ACTION_BUMP_DOWN == lAction) || (ACTION_BUMP_UP == lAction)));

                    // Discretion, Bump and Join; Replace and Cancel, set in setTicketOrderType,
                    // also allow "P".
                    enableForOrderType(lOrderType);
                }
            }
        } catch (final RuntimeException re) {
            if (Log.isLogWarning()) {
                Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{re.getClass(), re.getMessage()});
            }
            throw re;
        } catch (final Error ee) {
            if (Log.isLogWarning()) {
                Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{ee.getClass(), ee.getMessage()});
            }
            throw ee;
        } finally {
            if (Log.isLogDebugNot()) {
                Log.debug(CLASS_NAME, lFunctionName, "<");
            }
        } // try
    }

    /**
     * Append a colon to the label text, giving
     * 'Label : component'
     * @param label text label
     */
    private static void addColonToText(JLabel label) {
        String oldText = label.getText();
        // A label with null text becomes "null:". Calling this twice on one label adds a second
        // colon.
        String newText = oldText + ':';
        label.setText(newText);
    }

    //------------------------------------------------------------------------
    // Actions
    //------------------------------------------------------------------------

    private final Action ACTION_BUMP_DOWN = new BasicAction("orderentry.action.bump_down") {

        public void actionPerformed(ActionEvent ae) {
            getManager().handleBumpDown();
        }
    };

    private final Action ACTION_BUMP_UP = new BasicAction("orderentry.action.bump_up") {

        public void actionPerformed(ActionEvent ae) {
            getManager().handleBumpUp();
        }
    };

    private final Action ACTION_CANCEL_ORDER = new BasicAction("orderentry.action.cancel_order") {

        public void actionPerformed(ActionEvent ae) {
            getManager().handleCancelOrder();
        }
    };

    private final Action ACTION_JOIN_ASK = new BasicAction("orderentry.action.join_ask") {

        public void actionPerformed(ActionEvent ae) {
            getManager().handleJoinAsk();
        }
    };

    private final Action ACTION_JOIN_BID = new BasicAction("orderentry.action.join_bid") {

        public void actionPerformed(ActionEvent ae) {
            getManager().handleJoinBid();
        }
    };

    private final Action ACTION_REPLACE = new BasicAction("orderentry.action.replace") {

        public void actionPerformed(ActionEvent ae) {
            getManager().handleReplace();
        }
    };

    //------------------------------------------------------------------------
    // Accessors (field)
    //------------------------------------------------------------------------



    /**
     * Method "getReplaceActionButton" - Return Accessor for field "replaceActionButton".
     * @return (MultiActionButton) - the value of the field "replaceActionButton"
     */
    public MultiActionButton    getReplaceActionButton   ()
    {
        return( replaceActionButton );
    }


    /**
     * Method "setReplaceActionButton" - Set Accessor for field "replaceActionButton".
     * @param  pMultiActionButton  MultiActionButton - the Value value of the field "replaceActionButton".
     */
    public void    setReplaceActionButton   (final MultiActionButton pMultiActionButton)
    {
        // Only the field changes: the new button is neither laid out nor given itemListener, and
        // handleItemStateChanged compares the event source against this field.
        replaceActionButton = pMultiActionButton;
    }


    /**
     * Method "getTicketOrderType" - Return Accessor for field "fTicketOrderType".
     * @return (String) - the value of the field "fTicketOrderType"
     */
    public String    getTicketOrderType   ()
    {
        return( fTicketOrderType );
    }


    /**
     * Method "setTicketOrderType" - Set Accessor for field "fTicketOrderType".
     * @param  pString  String - the Value value of the field "fTicketOrderType".
     */
    public void    setTicketOrderType   (final String pString)
    {
        final String lFunctionName = "setTicketOrderType(String)";
        if (Log.isLogDebugNot()) {
            Log.debug(CLASS_NAME, lFunctionName, ">");
        }
        if (Log.isLogDebug()) {
            Log.debug(CLASS_NAME, lFunctionName, "[pString]={0}", new Object[]{Arrays.asList(new Object[]{pString})});
        }

        try {
            fTicketOrderType = pString;

            // Selected or current order type
            boolean lPeggedFlag = "P".equals(pString);
            boolean lOpenMarketLimitPegFlag = (openTicketFlag && (lPeggedFlag || ZOrder.isLimit(pString) || ZOrder.isMarket(pString)));

            // Update items
            int lSize = orderTypeComboBox.getItemCount();
            // Keeps the combo at two or three items: "P" is appended only while two or fewer are
            // present, so repeated calls never add it twice. Any other type drops index 2 again.
            if (lPeggedFlag) {
                if (2 >= lSize) {
                    orderTypeComboBox.addItem(Fields.getDisplay(Fields.ORDTYPE, "P"));
                }
            } else {
                if (2 < lSize) {
                    orderTypeComboBox.removeItemAt(2);
                }
            }

            orderTypeComboBox.setSelectedValue(pString);
            enableForOrderType(orderTypeComboBox.getSelectedValue());
            ACTION_REPLACE.setEnabled(lOpenMarketLimitPegFlag);
            ACTION_CANCEL_ORDER.setEnabled(lOpenMarketLimitPegFlag);
        } catch (final RuntimeException re) {
            if (Log.isLogWarning()) {
                Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{re.getClass(), re.getMessage()});
            }
            throw re;
        } catch (final Error ee) {
            if (Log.isLogWarning()) {
                Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{ee.getClass(), ee.getMessage()});
            }
            throw ee;
        } finally {
            if (Log.isLogDebugNot()) {
                Log.debug(CLASS_NAME, lFunctionName, "<");
            }
        } // try
    }

    public String toString() {

        ToStringBuilder tsb = new ToStringBuilder(this);
        // Only the discretion listener and ticket order type are added to the parent's text.
        tsb.appendSuper(super.toString());
        tsb.append("discretionTickSizeListener", fDiscretionTickSizeListener);
        tsb.append("ticketOrderType", fTicketOrderType);

        return(tsb.toString());
    }


    /**
     * Method "getDiscretionTickSizeListener" - Return Accessor for field "fDiscretionTickSizeListener".
     * @return (TickSizeSpinnerListener) - the value of the field "fDiscretionTickSizeListener"
     */
    public TickSizeSpinnerListener    getDiscretionTickSizeListener   ()
    {
        TickSizeSpinnerListener returnValue;
        // Created lazily on first use and bound to discretionSpinner, so it must not be called
        // before createGUI. After a null is stored through the setter, the next call creates a
        // fresh one.
        if (fDiscretionTickSizeListener == null)
        {
            fDiscretionTickSizeListener = returnValue = new TickSizeSpinnerListener(discretionSpinner);
        }
        else
        {
            returnValue = fDiscretionTickSizeListener;
        }

        return( returnValue );
    }


    /**
     * Method "setDiscretionTickSizeListener" - Set Accessor for field "fDiscretionTickSizeListener".
     * @param  pTickSizeSpinnerListener  TickSizeSpinnerListener - the Value value of the field "fDiscretionTickSizeListener".
     */
    public void    setDiscretionTickSizeListener   (final TickSizeSpinnerListener pTickSizeSpinnerListener)
    {
        fDiscretionTickSizeListener = pTickSizeSpinnerListener;
    }


    /**
     * Method "getPXAbsoluteTickSizeListener" - Return Accessor for field "fPXAbsoluteTickSizeListener".
     * @return (TickSizeSpinnerListener) - the value of the field "fPXAbsoluteTickSizeListener"
     */
    public TickSizeSpinnerListener    getPXAbsoluteTickSizeListener   ()
    {
        TickSizeSpinnerListener returnValue;
        // Same lazy rule as the discretion listener, bound to pxAbsoluteSpinner.
        if (fPXAbsoluteTickSizeListener == null)
        {
            fPXAbsoluteTickSizeListener = returnValue = new TickSizeSpinnerListener(pxAbsoluteSpinner);
        }
        else
        {
            returnValue = fPXAbsoluteTickSizeListener;
        }

        return( returnValue );
    }


    /**
     * Method "setPXAbsoluteTickSizeListener" - Set Accessor for field "fPXAbsoluteTickSizeListener".
     * @param  pTickSizeSpinnerListener  TickSizeSpinnerListener - the Value value of the field "fPXAbsoluteTickSizeListener".
     */
    public void    setPXAbsoluteTickSizeListener   (final TickSizeSpinnerListener pTickSizeSpinnerListener)
    {
        fPXAbsoluteTickSizeListener = pTickSizeSpinnerListener;
    }


    /**
     * Method "getPXOffsetTickSizeListener" - Return Accessor for field "fPXOffsetTickSizeListener".
     * @return (TickSizeSpinnerListener) - the value of the field "fPXOffsetTickSizeListener"
     */
    public TickSizeSpinnerListener    getPXOffsetTickSizeListener   ()
    {
        TickSizeSpinnerListener returnValue;
        // Same lazy rule as the discretion listener, bound to pxOffsetSpinner.
        if (fPXOffsetTickSizeListener == null)
        {
            fPXOffsetTickSizeListener = returnValue = new TickSizeSpinnerListener(pxOffsetSpinner);
        }
        else
        {
            returnValue = fPXOffsetTickSizeListener;
        }

        return( returnValue );
    }


    /**
     * Method "setPXOffsetTickSizeListener" - Set Accessor for field "fPXOffsetTickSizeListener".
     * @param  pTickSizeSpinnerListener  TickSizeSpinnerListener - the Value value of the field "fPXOffsetTickSizeListener".
     */
    public void    setPXOffsetTickSizeListener   (final TickSizeSpinnerListener pTickSizeSpinnerListener)
    {
        fPXOffsetTickSizeListener = pTickSizeSpinnerListener;
    }


    /**
     * Method "getQtySpinner" - Return Accessor for field "qtySpinner".
     * @return (NumberSpinner) - the value of the field "qtySpinner"
     */
    public NumberSpinner    getQtySpinner   ()
    {
        return( qtySpinner );
    }
}
