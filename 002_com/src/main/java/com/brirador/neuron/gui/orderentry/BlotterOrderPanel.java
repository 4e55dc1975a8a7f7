/*
 * Builds the blotter's order entry panel: an order modification task pane above the order data,
 * plus three bars of stored action buttons for buy, sell and cancel whose order the user can
 * rearrange. StoredActionController listens for stored actions being added or removed, makes a
 * button for each, files it into a bar by getButtonGroup and rebuilds that bar either
 * alphabetically by user name or in a saved name order held by one StoredButtonTransferHandler per
 * bar. Button order is saved under one fixed preference type, while colours use a type suffixed
 * with the blotter's unique id. createSpecialGUI must run before layoutGUI, setTicket or cleanUp,
 * since they use the objects it creates. loadPreferences must run before the controller is built
 * for a saved order to reach the bars.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.basketserver.PreferencesNotFoundException;
import com.brirador.neuron.actions.AbstractStoredActionHandler;
import com.brirador.neuron.actions.ShellAction;
import com.brirador.neuron.actions.StoredActionBean;
import com.brirador.neuron.actions.StoredActionEvent;
import com.brirador.neuron.actions.StoredActionListener;
import com.brirador.neuron.gui.Level2Table;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.FlowPlusLayout;
import com.brirador.utils.Log;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.Orientation;
import com.brirador.utils.gui.PopupUtilities;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Concrete implementation of the IOrderPanel interface used by the order
 * entry blotter. It adds an order modification task pane and bars of
 * stored action buttons grouped into buy, sell and cancel.
 */

public class BlotterOrderPanel extends AbstractOrderPanel implements IOrderPanel {
     public static final String VERSION = "20070815110456004";
     public static final String CLASS_NAME = "BlotterOrderPanel";

    /**
     * Marker String for logging.
     */
    protected static final String _IN = ">";

    /**
     * Marker String for logging.
     */
    protected static final String _OUT = "<";

    /**
     * Modification Manager
     */
    private ModificationManager modificationMgr;

    /**
     * Modification Task Pane Group
     */
    private JTaskPaneGroup modTaskPaneGroup;

    /**
     * Preference HashMap
     */
    private Map preferencesMap;


    /**
     * Maps each of the three *_BAR_BUTTONS_ORDER keys to the list of button names for that bar, in
     * bar order; filled by loadPreferences or updateBarButtonsMap and read once by initBars.
     */
    private Map barButtonsMap;
    /**
     * These strings are the keys inside the saved button order object, so renaming them would stop
     * previously saved orders from being found.
     */
    private static String BUY_BAR_BUTTONS_ORDER = "BUY_BAR_BUTTONS_ORDER";
    private static String SELL_BAR_BUTTONS_ORDER = "SELL_BAR_BUTTONS_ORDER";
    private static String CANCEL_BAR_BUTTONS_ORDER = "CANCEL_BAR_BUTTONS_ORDER";

    /**
     * One handler per bar, created in initBars. Each keeps that bar's button names list and is
     * installed on every button placed in its bar. They stay null until a StoredActionController
     * is constructed, which updateBarButtonsMap checks for.
     */
    private StoredButtonTransferHandler buyButtonTransferHandler;
    private StoredButtonTransferHandler sellButtonTransferHandler;
    private StoredButtonTransferHandler cancelButtonTransferHandler;

    static {
        // Runs once at class load; VERSION is logged only when isLogDebug is already true at that
        // moment.
        if (isLogDebug()) Log.info("BlotterOrderPanel", "static", "VERSION={0}", new String[]{VERSION});
    }

    /**
     * A lower level value means more verbose logging, so each helper below tests whether the
     * current level is at or under a threshold.
     */
    private static int getLogLevelInt() {
        return Log.getLogLevel().intValue();
    }

    protected static boolean isLogFine() {
        return getLogLevelInt() <= Level.FINE.intValue();
    }

    /**
     * Strictly below FINE, so unlike isLogFine it is false when the level is exactly FINE.
     */
    protected static boolean isLogFineNot() {
        return getLogLevelInt() < Level.FINE.intValue();
    }

    protected static boolean isLogDebug() {
        return getLogLevelInt() <= 1;
    }

    protected static boolean isLogDebugNot() {
        return getLogLevelInt() < 1;
    }

    protected static boolean isLogInfo() {
        return getLogLevelInt() <= Level.INFO.intValue();
    }

    protected static boolean isLogNotice() {
        return getLogLevelInt() <= 803;
    }

    protected static boolean isLogWarning() {
        return getLogLevelInt() <= Level.WARNING.intValue();
    }

    /**
     * The null check runs only after super(blotter) has returned, so the superclass constructor
     * has already received the blotter.
     */
    public BlotterOrderPanel(OrderEntryBlotter blotter) {
        super(blotter);
        if (blotter == null) {
            throw new IllegalArgumentException("Supplied OrderEntryBlotter may not be null.");
        }
    }

    /**
     * Creates the GUI components for this order entry panel.
     */
    protected void createSpecialGUI() {
        // setTicket, getRestorableComponents and cleanUp all dereference modificationMgr, so this
        // method must have run before any of them.
        modificationMgr = new ModificationManager();
        JComponent modComp = modificationMgr.getComponent();
        modTaskPaneGroup = new JTaskPaneGroup();

        modTaskPaneGroup.add(modComp);
        modTaskPaneGroup.setTitle("Order Modification");
        // Keeps the pane header in step with the modification component: whenever it fires a
        // "title" property change, the new value, cast to String, becomes the task pane title, and
        // repaint shows it at once.
        PropertyChangeListener titleListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                String title = (String) event.getNewValue();
                modTaskPaneGroup.setTitle(title);
                modTaskPaneGroup.repaint();
            }
        };
        modComp.addPropertyChangeListener("title", titleListener);
    }

    /**
     * Performs the layout of the GUI for this order entry panel: the
     * modification task pane on top, the order data in the center and the
     * basket profile buttons with the summary line at the bottom.
     */
    protected void layoutGUI() {
        JComponent orderPane = Box.createVerticalBox();
        orderPane.add(createOrderDataPanel());
        // The vertical glue takes up spare height, keeping the order data at the top of the center
        // area when the panel is taller than its content.
        orderPane.add(Box.createVerticalGlue());
        Box buttonBox = Box.createVerticalBox();
        buttonBox.add(createBasketProfileButtonPanel());
        // summaryLine is inherited; stacking it under the basket profile buttons puts it at the
        // very bottom of the panel.
        buttonBox.add(summaryLine);
        setLayout(new BorderLayout());
        // modTaskPaneGroup comes from createSpecialGUI, which therefore has to run before this
        // layout.
        add(modTaskPaneGroup, BorderLayout.NORTH);
        add(orderPane, BorderLayout.CENTER);
        add(buttonBox, BorderLayout.SOUTH);
    }


    /**
     * Fired when the IOrderEntryBlotter's data has changed.
     *
     * @param pProperty the name of the changed property
     * @param pValue the new value
     */
    protected void changedData(String pProperty, Object pValue) {
        // The superclass handles the change first; it is then forwarded to the blotter only when
        // the orderEntryblotter field is set.
        super.changedData(pProperty, pValue);
        if (orderEntryblotter != null) {
            getOrderEntryBlotter().changedData(pProperty, pValue);
        }

    }

    /**
     * <p>
     * Sets the ticket associated with this object. This object may have
     * a null ticket.
     * </p>
     *
     * @param ticket The ticket to set.
     */
    void setTicket(Ticket ticket) {
        super.setTicket(ticket);
        // The same ticket, possibly null, goes to the modification manager so it tracks the same
        // order as this panel.
        modificationMgr.setTicket(ticket);
    }

    /**
     * Fired when the order sent by this order entry panel has completed
     * processing.
     *
     * @param wave The completed wave. This object may be null.
     */
    protected void orderCompleted(Wave wave) {
        // The blotter receives the completed wave first; the wave is then used as this panel's
        // ticket, which setTicket also hands to the modification manager.
        getOrderEntryBlotter().setWave(wave);
        setTicket(wave);
    }

    /**
     * Keeps the supplied preferences map and saves it.
     */
    protected void savePreferences(Map pMap) {
        // A null map is ignored: the previous preferences map stays and nothing is saved.
        if (pMap != null) {
            preferencesMap = pMap;
            savePreferences();
        }
    }

    /**
     * Saves the preferences map.
     * <p/>
     */
    private void savePreferences() {
        if (preferencesMap != null) {
            try {


                // The storage type comes from getDbSaveType, so blotters with different unique ids
                // keep separate colour preferences for the same user and class name. Any failure
                // is logged at debug level only and is not reported to the caller.
                ConfigUtilFactory.getInstance().saveObject(
                        ZConnection.getInstance().getUserProfile().getUserId(),
                        getDbSaveType("blotterorderpanel.prefs"),
                        this.getClass().getName(),
                        preferencesMap);

            }
            catch (Exception e) {
                Log.debug(getClass().getName(), "savePreferences",
                        "Unable to save preferences.", e);
            }
        }

    }

    /**
     * Refreshes barButtonsMap from the three transfer handlers and stores it under the fixed type
     * "blotterorderbutseq.prefs", which carries no blotter id, so every panel of this class for a
     * user reads and writes the same button order. Any exception is logged at debug level and
     * swallowed.
     */
    public void saveBarsButtonsOrderPrefernces() {
        try {
            updateBarButtonsMap();
            ConfigUtilFactory.getDefaultInstance().saveObject(
                    ZConnection.getInstance().getUserProfile().getUserId(),
                    "blotterorderbutseq.prefs",
                    this.getClass().getName(),
                    barButtonsMap);

        } catch (Exception e){
            Log.debug(getClass().getName(), "saveBarsButtonsOrder",
                "Unable to save buttons order preferences.", e);
        }
    }

    private void updateBarButtonsMap() {
        // Created lazily on the first save when loadPreferences found no stored order.
        if (barButtonsMap == null){
            barButtonsMap = new HashMap();
        }
        // Each entry is written only when its handler exists, so before a controller has built the
        // bars the map keeps whatever was loaded; once a handler exists its key is overwritten,
        // even with a null list.
        if (buyButtonTransferHandler != null){
            barButtonsMap.put(BUY_BAR_BUTTONS_ORDER, buyButtonTransferHandler.getButtonNamesList());
        }
        if (sellButtonTransferHandler != null){
            barButtonsMap.put(SELL_BAR_BUTTONS_ORDER, sellButtonTransferHandler.getButtonNamesList());
        }
        if (cancelButtonTransferHandler != null){
            barButtonsMap.put(CANCEL_BAR_BUTTONS_ORDER, cancelButtonTransferHandler.getButtonNamesList());
        }

    }

    /**
     * Attempts to load the button order and the color preferences.
     */
    protected void loadPreferences() {
        try {


            // Button order is loaded first and, when present, replaces barButtonsMap; it affects
            // only bars built afterwards, since initBars reads the map once.
            Map map = (Map)ConfigUtilFactory.getInstance().loadObject(
                                            ZConnection.getInstance().getUserProfile().getUserId(),
                                            "blotterorderbutseq.prefs",
                                            this.getClass().getName());
            if (map != null) setBarButtonsMap(map);

            // Loaded under the same blotter-specific type that savePreferences writes. If the
            // button order load throws, this load is skipped and the colours keep their defaults.
            preferencesMap = (Map)ConfigUtilFactory.getInstance().loadObject(
                ZConnection.getInstance().getUserProfile().getUserId(),
                getDbSaveType("blotterorderpanel.prefs"),
                this.getClass().getName());


            // Each colour is taken only when its key is present, so a partly filled map changes
            // only those colours. A value that is not a Color raises ClassCastException, which
            // falls to the generic catch after the earlier colours were already applied.
            if (preferencesMap != null) {
                if (preferencesMap.containsKey("equties.color")) {
                    equitiesColor = (Color) preferencesMap.get("equties.color");
                }
                if (preferencesMap.containsKey("futures.color")) {
                    futuresColor = (Color) preferencesMap.get("futures.color");
                }
                if (preferencesMap.containsKey("options.color")) {
                    optionsColor = (Color) preferencesMap.get("options.color");
                }
                if (preferencesMap.containsKey("advanced.color")) {
                    advancedColor = (Color) preferencesMap.get("advanced.color");
                }

            }
        }
        catch (PreferencesNotFoundException ex){
            // A missing preference store is logged as a warning; any other failure, including cast
            // errors, is logged at debug level. In both cases the fields keep whatever values they
            // already held.
            Log.warning(getClass().getName(), "loadPreferences", "Unable to load preferences, using defaults.");
        }

        catch (Exception e) {
            Log.debug(getClass().getName(), "loadPreferences", "Unable to load preferences, using defaults.", e);
        }
    }

    private void setBarButtonsMap(Map barButtonsMap) {
        // The reference is stored as is; later updateBarButtonsMap calls write their lists into
        // this same map.
        this.barButtonsMap = barButtonsMap;
    }
    /**
     * Create a button controller.
     */
    StoredActionController createStoredActionController() {
        // The blotter's unique id is passed to the controller as its blotter id. The bars are
        // built inside the constructor, so barButtonsMap must already be loaded for a saved order
        // to apply.
        return new StoredActionController(orderEntryblotter.getUniqueId());
    }

    /**
     * Classifies by action id alone: buy is tested first, then sell, and any id that is neither,
     * including unknown ones, lands in CANCEL.
     */
    public ButtonGroup getButtonGroup(StoredActionBean bean) {
        String actionID = bean.getActionID();
        if (isBuy(actionID)) {
            return ButtonGroup.BUY;
        }
        if (isSell(actionID)) {
            return ButtonGroup.SELL;
        }
        return ButtonGroup.CANCEL;
    }



    /**
     * Convenience class for creating customizable orientation left-to-right
     * or top-to-bottom <code>JComponent</code> containers.
     */
    private static class OrientedBar extends JComponent {
        public static final String PROPERTY_ORIENTATION = "orientation";

        /** The orientation controlling the layout of this component. */
        private Orientation orientation;

        /** The handler for orientation change events. */
        private final PropertyChangeListener orientationPCL = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // Triggered through setOrientation; firePropertyChange sends no event when the old
                // and new values are equal, so setting the same orientation does not rebuild the
                // layout.
                updateLayout();
            }
        };

        /**
         * Creates a <code>OrientedBar</code> having the provided orientation.
         *
         * @param orientation the initial orientation controlling the layout
         */
        public OrientedBar(Orientation orientation) {
            // The field is set before updateLayout because updateLayout reads it through
            // getOrientation.
            this.orientation = orientation;
            updateLayout();
            registerListeners();
        }

        /**
         * Registers providers of events for which this object is interested
         * in providing further processing.
         */
        private void registerListeners() {
            addPropertyChangeListener(PROPERTY_ORIENTATION, orientationPCL);
        }

        /**
         * Updates the layout manager according to changing orientation.
         */
        private void updateLayout() {
            // A new FlowPlusLayout replaces the old one on each change, with one pixel gaps
            // between buttons in both directions.
            FlowPlusLayout layout = new FlowPlusLayout(getOrientation());
            layout.setGapHorizontal(1);
            layout.setGapVertical(1);
            setLayout(layout);
        }

        public Orientation getOrientation() {
            return orientation;
        }

        public void setOrientation(Orientation orientation) {
            // The old value is captured before overwriting so the event carries both; the layout
            // itself changes only through the listener registered in the constructor.
            Orientation oldOrientation = this.orientation;
            this.orientation = orientation;
            firePropertyChange(PROPERTY_ORIENTATION, oldOrientation, orientation);
        }
    }

    /**
     * Type-safe constant class: the private constructor limits instances to BUY, SELL and CANCEL,
     * so groups are compared with == and, with the inherited equals, act as HashMap keys by
     * identity.
     */
    public static class ButtonGroup {
        /* public class fields */
        public static final ButtonGroup BUY = new ButtonGroup();
        public static final ButtonGroup SELL = new ButtonGroup();
        public static final ButtonGroup CANCEL = new ButtonGroup();
        private ButtonGroup() {
        }
    }

    /* nested classes */
    class StoredActionController extends AbstractStoredActionHandler implements StoredActionListener {

        private final HashMap bean2ButtonMap = new HashMap();
        private final HashMap group2BarMap = new HashMap();

        private JComponent cancelBar;
        private JComponent sellBar;
        private JComponent buyBar;

        /**
         * One shared drag listener is attached to every button this controller creates and
         * detached in removeFromParent.
         */
        private StoredButtonDragMouseListener buttonDragMouseListener;

        public StoredActionController() {
            // The no-argument form passes a null blotter id.
            this(null);
        }

        public StoredActionController(Object blotterId) {
            super(BlotterOrderPanel.this, blotterId);
            // initBars runs before initListener(this), so the bars and transfer handlers exist
            // before this controller is handed over as a listener.
            initBars();
            initListener(this);
        }

        public void storedActionAdded(final StoredActionEvent event) {
            final StoredActionBean bean = event.getBean();
            // Events may arrive on any thread, so the bar changes are queued onto the Swing event
            // thread; the bean is captured in a final local for the Runnable.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    saAddedImpl(bean);
                }
            });
        }

        public void storedActionRemoved(final StoredActionEvent event) {
            final StoredActionBean bean = event.getBean();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    saRemovedImpl(bean);
                }
            });
        }

        /**
         * Handles both a new stored action and a re-added one: any existing button for the bean is
         * taken out of the map and off its bar, its text is remembered, and a fresh button
         * replaces it.
         */
        private void saAddedImpl(StoredActionBean saBean) {
            /* check if we already have this stored action */
            AbstractButton oldButton = removeButton(saBean);
            String oldButtonText = null;
            if(oldButton != null) {
                /* is not the first addition of this stored action so remove button from bar */
                oldButtonText = oldButton.getText();
                removeFromParent(oldButton);
            }

            /* create a button for this stored action */
            AbstractButton newButton = createButton(saBean);
            // Each new button gets the drag listener; removeFromParent took it off the old button.
            newButton.addMouseListener(buttonDragMouseListener);
            newButton.addMouseMotionListener(buttonDragMouseListener);
            // Registered before the rebuild so the loops below find the new button.
            putButton(saBean, newButton);
            ButtonGroup newGroup = BlotterOrderPanel.this.getButtonGroup(saBean);
            JComponent newBar = getBar(newGroup);
            // The whole bar is cleared and rebuilt rather than inserting one button, so its order
            // always follows either the sort or the saved list.
            newBar.removeAll();
            List buttonNamesList = getButtonNamesList(newGroup);
            // No saved order for this group: every known bean is sorted by user name and only
            // those in the same group are added, giving for example "Buy 100", "Buy Bid", "buy
            // ask", since String.compareTo puts uppercase before lowercase.
            if(buttonNamesList == null){
                ArrayList beanList = new ArrayList(bean2ButtonMap.keySet());
                Collections.sort(beanList, USER_NAME_ORDER);
                Iterator beanIter = beanList.iterator();
                while (beanIter.hasNext()) {
                    StoredActionBean thisBean = (StoredActionBean) beanIter.next();
                    ButtonGroup thisGroup = BlotterOrderPanel.this.getButtonGroup(thisBean);
                    if (thisGroup == newGroup) {
                        AbstractButton thisButton = getButton(thisBean);
                        newBar.add(thisButton);
                        setButtonTransferHandler(thisButton, thisGroup);
                    }
                }
            } else {
                // A button that already existed keeps its slot: with names ["A","B","C"] and "B"
                // re-added with text "B2", index 1 is replaced to give ["A","B2","C"]; if the old
                // text is not in the list nothing is replaced.
                if(oldButtonText != null){
                    int index = buttonNamesList.indexOf(oldButtonText);
                    if(index >= 0){
                        buttonNamesList.remove(index);
                        buttonNamesList.add(index, newButton.getText());
                    }
                }
                // A name still absent is appended, so a new "D" gives ["A","B2","C","D"] and lands
                // last in the bar. The list returned by the handler is edited in place.
                if(!buttonNamesList.contains(newButton.getText())){
                    buttonNamesList.add(newButton.getText());
                }

                // Only buttons of this group whose text is in the list go back on the cleared bar,
                // in list order; names with no matching button are skipped.
                Iterator buttonNamesIterator = buttonNamesList.iterator();
                while (buttonNamesIterator.hasNext()) {
                    String buttonName = (String) buttonNamesIterator.next();
                    AbstractButton button = getButton(buttonName, newGroup);
                    if(button != null){
                        newBar.add(button);
                        setButtonTransferHandler(button, newGroup);
                    }
                }
            }
            // Repaints once after all buttons are back on the bar.
            newBar.repaint();
        }

        /**
         * Removing an unknown bean does nothing; otherwise the button leaves its bar first and its
         * transfer handler refreshes its lists afterwards.
         */
        private void saRemovedImpl(StoredActionBean saBean) {
            AbstractButton button = removeButton(saBean);
            if (button != null) {
                removeFromParent(button);
                updateButtonTransferHandler(button);
            }
        }


        private void putButton(StoredActionBean bean, AbstractButton button) {
            // Removing first makes the new bean instance the key, because HashMap.put on an equal
            // key replaces only the value and keeps the old key object.
            bean2ButtonMap.remove(bean);
            bean2ButtonMap.put(bean, button);
        }

        private AbstractButton getButton(StoredActionBean bean) {
            AbstractButton button = (AbstractButton) bean2ButtonMap.get(bean);
            return button;
        }

        private AbstractButton removeButton(StoredActionBean bean) {
            AbstractButton button = (AbstractButton) bean2ButtonMap.remove(bean);
            return button;
        }

        private void removeFromParent(Component component) {
            Container parent = component.getParent();
            // Drag listeners are taken off only when the component has a parent; a parentless
            // button keeps them.
            if (parent != null) {
                component.removeMouseListener(buttonDragMouseListener);
                component.removeMouseMotionListener(buttonDragMouseListener);
                parent.remove(component);
                parent.repaint();
            }
        }

        private void updateButtonTransferHandler(AbstractButton button){
            // The cast relies on setButtonTransferHandler having installed a
            // StoredButtonTransferHandler on every button placed in a bar.
            StoredButtonTransferHandler transHandler = (StoredButtonTransferHandler) button.getTransferHandler();
            transHandler.updateButtonList();
            transHandler.updateButtonNamesList();
        }

        /**
         * Linear search over all beans: the first button of the group with exactly this text is
         * returned, and with duplicate texts the result depends on HashMap iteration order, which
         * is unspecified. Null when nothing matches.
         */
        private AbstractButton getButton(String buttonName, ButtonGroup group){
            Iterator beanIter = bean2ButtonMap.keySet().iterator();
            while (beanIter.hasNext()) {
                StoredActionBean thisBean = (StoredActionBean) beanIter.next();
                ButtonGroup thisGroup = BlotterOrderPanel.this.getButtonGroup(thisBean);
                if (thisGroup == group) {
                    AbstractButton thisButton = getButton(thisBean);
                    if(thisButton.getText().equals(buttonName)){
                        return thisButton;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the saved name order for a group, or null when that handler has none, which
         * sends saAddedImpl to alphabetical order. The handlers are dereferenced directly;
         * initBars creates them inside the constructor.
         */
        private List getButtonNamesList(ButtonGroup buttonGroup){
            List buttonList = null;
            if(buttonGroup == ButtonGroup.BUY){
                buttonList = buyButtonTransferHandler.getButtonNamesList();
            } else if(buttonGroup == ButtonGroup.SELL){
                buttonList = sellButtonTransferHandler.getButtonNamesList();
            }else if(buttonGroup == ButtonGroup.CANCEL) {
                buttonList = cancelButtonTransferHandler.getButtonNamesList();
            }
            return buttonList;
        }

        /**
         * Installs the bar's handler on the button and has it refresh its button list, so
         * rebuilding a bar of n buttons calls updateButtonList n times. Only one branch can match
         * because the groups are distinct instances.
         */
        private void setButtonTransferHandler(AbstractButton button, ButtonGroup group){
            if(group == ButtonGroup.BUY){
                button.setTransferHandler(buyButtonTransferHandler);
                buyButtonTransferHandler.updateButtonList();
            }
            if(group == ButtonGroup.SELL){
                button.setTransferHandler(sellButtonTransferHandler);
                sellButtonTransferHandler.updateButtonList();
            }
            if(group == ButtonGroup.CANCEL){
                button.setTransferHandler(cancelButtonTransferHandler);
                cancelButtonTransferHandler.updateButtonList();
            }
        }

        private void initBars() {
            // One popup menu is shared by all three bars.
            JPopupMenu popupMenu = getPopupMenu();
            // The cancel bar gets EAST while sell and buy get SOUTH, so cancel buttons are laid
            // out with a different orientation from the other two bars.
            cancelBar = new OrientedBar(Orientation.EAST);
            PopupUtilities.addPopupMenu(cancelBar, popupMenu);

            sellBar = new OrientedBar(Orientation.SOUTH);
            PopupUtilities.addPopupMenu(sellBar, popupMenu);

            buyBar = new OrientedBar(Orientation.SOUTH);
            PopupUtilities.addPopupMenu(buyBar, popupMenu);
            group2BarMap.put(ButtonGroup.BUY, buyBar);
            group2BarMap.put(ButtonGroup.SELL, sellBar);
            group2BarMap.put(ButtonGroup.CANCEL, cancelBar);
            // Each handler is bound to its own bar. Saved name lists are handed over only if
            // barButtonsMap was loaded before this controller was created; a group absent from the
            // map gets a null list, meaning alphabetical order.
            buyButtonTransferHandler = new StoredButtonTransferHandler(buyBar);
            sellButtonTransferHandler = new StoredButtonTransferHandler(sellBar);
            cancelButtonTransferHandler = new StoredButtonTransferHandler(cancelBar);
            if(barButtonsMap != null){
                buyButtonTransferHandler.setButtonNamesList((List)barButtonsMap.get(BUY_BAR_BUTTONS_ORDER));
                sellButtonTransferHandler.setButtonNamesList((List)barButtonsMap.get(SELL_BAR_BUTTONS_ORDER));
                cancelButtonTransferHandler.setButtonNamesList((List)barButtonsMap.get(CANCEL_BAR_BUTTONS_ORDER));
            }
            // Created last; saAddedImpl attaches it to every new button.
            buttonDragMouseListener = new StoredButtonDragMouseListener();
        }

        private JComponent getBar(ButtonGroup buttonGroup) {
            JComponent bar = (JComponent) group2BarMap.get(buttonGroup);
            return bar;
        }

        JComponent getBuyBar() {
            return buyBar;
        }

        JComponent getSellBar() {
            return sellBar;
        }

        JComponent getCancelBar() {
            return cancelBar;
        }

        /**
         * Chooses between two actions when the action is built, from the active order pane's limit
         * price: a positive price keeps the superclass action, while a null, zero or negative
         * price wraps the panel action for this id in a ShellAction that restores the stored state
         * and then fills the limit price from the bid or ask button. If getAction finds nothing
         * for the id, null is returned.
         */
        protected Action createRestoreAction(final StoredActionBean storedActionBean) {
            final String functionName = "createRestoreAction(StoredActionBean)";
            Action ret = null;
            if (isLogDebugNot()) Log.debug("AbstractStoredActionHandler", "createRestoreAction(StoredActionBean)", _IN);
            if (isLogDebug()) Log.debug("AbstractStoredActionHandler", "createRestoreAction(StoredActionBean)", "[pStoredActionBean]={0}", new List[]{Arrays.asList(new Object[]{storedActionBean})});
            try {
                // Read once at creation, not when the action runs, so a price typed later does not
                // change which path was chosen.
                final Number limitPrice = (Number) BlotterOrderPanel.this.orderPaneGroup.getActiveOrderPane().limitPriceSpinner.getValue();
                if ((limitPrice == null) || (limitPrice.doubleValue() <= 0.0)) {
                    /* no limit price set: take it from the bid/ask button before running the action */
                    final String actionString = storedActionBean.getActionID();
                    Action action = BlotterOrderPanel.this.getAction(actionString);
                    if (action != null) {
                        ret = new ShellAction(action) {
                            private static final long serialVersionUID = 20070810155144000L;

                            public void preActionPerformed(ActionEvent pActionEvent)
                                    throws Exception {
                                // The stored state is restored first so the order type checked
                                // next comes from the restored state; a failed restore throws and
                                // the price step is skipped.
                                if (!StoredActionController.this.getActionRestorable().restoreState(storedActionBean.getState())) {
                                    throw new Exception("Unable to restore state for stored action.");
                                }
                                OrderPane orderPane = BlotterOrderPanel.this.orderPaneGroup.getActiveOrderPane();
                                String type = orderPane.orderTypeComboBox.getSelectedValue();
                                // Order types starting with "P" set peggingFlag, which swaps the
                                // side used for the price below.
                                boolean peggingFlag = (type != null) && (type.startsWith("P"));

                                // Buy takes the bid button, or the ask when peggingFlag is set;
                                // sell takes the ask, or the bid when peggingFlag is set; any
                                // other id gets no button and leaves the limit price as restored.
                                // For example, a buy with type "L" and bid text "12.50" sets the
                                // spinner to 12.5.
                                JButton priceButton = (BlotterOrderPanel.this.isBuy(actionString) ? (peggingFlag ? orderPane.bidButton : orderPane.askButton) : (BlotterOrderPanel.this.isSell(actionString) ? (peggingFlag ? orderPane.askButton : orderPane.bidButton) : null));
                                if (priceButton != null) {
                                    try {
                                        // The text is parsed with the shared price format; text
                                        // that does not parse is logged as a notice and no
                                        // exception leaves preActionPerformed, so the restored
                                        // price stays.
                                        orderPane.limitPriceSpinner.setValue(new Double(NumberFormatFactory.createPriceFormat().parse(priceButton.getText()).doubleValue()));
                                    } catch (ParseException pe) {
                                        if (isLogNotice()) Log.notice("AbstractStoredActionHandler", "createRestoreAction(StoredActionBean)", "got {0}! {1}", new Object[]{pe.getClass(), pe.getMessage()});
                                    }
                                }

                            }
                        }
                        ;
                        ret.putValue(Action.NAME, storedActionBean.getUserName());
                    }
                } else {
                    ret = super.createRestoreAction(storedActionBean);
                }
            } catch (RuntimeException re) {
                // Runtime exceptions and errors are logged as warnings and rethrown unchanged; the
                // finally block logs the result either way.
                if (isLogWarning()) Log.warning("AbstractStoredActionHandler", "createRestoreAction(StoredActionBean)", "got {0}! {1}", new Object[]{re.getClass(), re.getMessage()});
                throw re;
            } catch (Error ee) {
                if (isLogWarning()) Log.warning("AbstractStoredActionHandler", "createRestoreAction(StoredActionBean)", "got {0}! {1}", new Object[]{ee.getClass(), ee.getMessage()});
                throw ee;
            } finally {
                if (isLogDebug()) Log.debug("AbstractStoredActionHandler", "createRestoreAction(StoredActionBean)", "ret={0}", new Object[]{ret});
                if (isLogDebugNot()) Log.debug("AbstractStoredActionHandler", "createRestoreAction(StoredActionBean)", _OUT);
            }
            return ret;
        }

    }


    /**
     * Adds the replace button of the modification panel and, for a level 2
     * table, its own order component to the restorable components.
     */
    protected Component[] getRestorableComponents() {
        final String functionName = "getRestorableComponents()";
        // The superclass array is copied into an ArrayList, extended, and turned into a new array,
        // so the array returned by the superclass is not changed.
        Component[] ret = super.getRestorableComponents();
        if (Log.getLogLevel().intValue() < 1) Log.debug("BlotterOrderPanel", "getRestorableComponents()", _IN);
        try {
            ArrayList list = new ArrayList(Arrays.asList(ret));
            // The replace button is always added; the level 2 order component only when the
            // blotter's level 2 component is a Level2Table.
            list.add(modificationMgr.getModificationPanel().getReplaceActionButton());
            JComponent level2Component = getOrderEntryBlotter().getLevel2Manager().getLevel2Component();
            if(level2Component instanceof Level2Table){
                list.add(((Level2Table)level2Component).getMyOrder());
            }
            ret = (Component[]) list.toArray(new Component[0]);
        } catch (RuntimeException re) {
            // Failures are logged as warnings and rethrown to the caller.
            if (Log.getLogLevel().intValue() <= 4) Log.warning("BlotterOrderPanel", "getRestorableComponents()", "got {0}! {1}", new Object[]{re.getClass(), re.getMessage()});
            throw re;
        } catch (Error ee) {
            if (Log.getLogLevel().intValue() <= 4) Log.warning("BlotterOrderPanel", "getRestorableComponents()", "got {0}! {1}", new Object[]{ee.getClass(), ee.getMessage()});
            throw ee;
        } finally {
            if (Log.getLogLevel().intValue() <= 1) Log.debug("BlotterOrderPanel", "getRestorableComponents()", "ret={0}", new Object[]{ret});
            if (Log.getLogLevel().intValue() < 1) Log.debug("BlotterOrderPanel", "getRestorableComponents()", _OUT);
        }
        return ret;
    }

    /**
     * Appends the blotter's unique id so each blotter keeps its own entry:
     * "blotterorderpanel.prefs" with id 7 becomes "blotterorderpanel.prefs7"; with a null id the
     * bare type is used.
     */
    private String getDbSaveType(String type) {
        Object uniqueId = getOrderEntryBlotter().getUniqueId();
        if (uniqueId != null){
            return type + uniqueId;
        }
        return type;
    }

    public void cleanUp() {
        super.cleanUp();
        // The modification manager's listeners are removed after the superclass cleanup; this
        // needs the manager created by createSpecialGUI.
        modificationMgr.removeListeners();
    }

    /**
     * Orders beans by user name with String.compareTo, so the order is case-sensitive and
     * uppercase names come before lowercase ones.
     */
    private static final Comparator USER_NAME_ORDER = new Comparator(){
        public int compare(Object o1, Object o2){
            StoredActionBean b1 = (StoredActionBean)o1;
            StoredActionBean b2 = (StoredActionBean)o2;
            return b1.getUserName().compareTo(b2.getUserName());
        }
    };


}
