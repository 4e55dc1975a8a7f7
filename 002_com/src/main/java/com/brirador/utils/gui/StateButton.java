package com.brirador.utils.gui;

import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button that shows a popup menu of its possible states on a popup
 * trigger; choosing a state sets it on the button and clicks the button.
 */
public class StateButton extends ColoredButton implements ActionListener {
    
    /**
     * If true, button text is displayed
     */
    private boolean textDisplayed = true;
    
    /**
     * List of possible states
     */
    private State[] states;

    /**
     * Current state
     */
    private State currentState;
    
    /**
     * Menu shown on right-click of button.
     */
    private JPopupMenu popupMenu;
    
    /**
     * Kept parallel to states: menuItems[i] stands for states[i], and actionPerformed relies on
     * that index match.
     */
    private JMenuItem[] menuItems;
    
    /**
     * Creates a StateButton that takes on the attributes of the first
     * state, and is displayed with a default background color.
     *
     * @param states List of possible states for this button
     */
    public StateButton(State[] states) {
        this(states, null);
    }
    
    /**
     * Creates a StateButton that takes on the attributes of the specified
     * state, and is displayed with a default background color.
     *     
     * @param states  List of possible states for this button
     * @param selected Initial state of button
     */
    public StateButton(State[] states, int selected) {
        this(states, null, selected);
    }
    
    /**
     * Creates a StateButton that takes on the attributes of the first
     * state, and is colored with the specified background color.
     *
     * @param states   List of possible states for this button
     * @param bgColor  The background color of this button
     */
    public StateButton(State[] states, Color bgColor) {
        this(states, bgColor, 0);
    }
    
    /**
     * Creates a StateButton that takes on the attributes of the specified
     * state, and is colored with the specified background color.
     *
     * @param states   List of possible states for this button
     * @param bgColor  The background color of this button
     * @param selected Initial state of button
     */
    public StateButton(State[] states, Color bgColor, int selected) {
        super(bgColor);
        // At least one state is required, because the button always shows a state and sizes itself
        // from all of them.
        if (states == null || states.length < 1)            
            throw new IllegalArgumentException(
                    "Supplied states may not be null or of zero length."
                    );

        this.states = states;
        // The button is the single listener for every menu item.
        menuItems = createMenuItems(this.states, this);
        popupMenu = createPopupMenu(menuItems);
        // Uses the listener that checks both press and release, because the popup trigger arrives
        // on press on some platforms and on release on others.
        addMouseListener(createPopupListener(popupMenu));
        // A new margin changes every state's preferred width, so the fixed size is recomputed.
        addPropertyChangeListener("margin", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pce) {
                initWidth();
            }
        });
        // Runs before any state is chosen. currentState is still null here, so initWidth leaves
        // the last state applied, and the next lines replace it.
        initWidth();

        // An out-of-range initial index falls back to the first state, with no error.
        if(selected >= states.length || selected < 0)
            selected = 0;
        setState(states[selected]);
    }
        
    /**
     * Fixes the button at the widest state's width, so switching states never resizes it.
     */
    private void initWidth() {
        State savedState = getState();
        
        // Overtly use a null preferred size to tell button to calculate
        // its default based on current text.
        setPreferredSize(null);

        // Find maximum preferred width for buttons.
        int maxWidth = 0;
        for(int i=0; i<states.length; i++) {
            setState(states[i]);
            maxWidth = Math.max(maxWidth, getPreferredSize().width);
        }

        // Set fixed size buttons.
        Dimension prefDim = getPreferredSize();
        // The height comes from the last state applied in the loop. Only the width is the maximum.
        prefDim.width = maxWidth;
        setPreferredSize(prefDim);
        setMinimumSize(prefDim);
        setMaximumSize(prefDim);

        // Restores the state that was shown before. During construction that state is null, and
        // setState ignores null.
        setState(savedState);
    }

    /**
     * Creates the popup menu items for this StateButton.
     */
    private static JMenuItem[] createMenuItems(State[] states, ActionListener listener) {        
        int stateCount = states.length;
        JMenuItem[] menuItems = new JMenuItem[stateCount];
        
        for (int i = 0; i < stateCount; i++) {
            State state = states[i];            
            JMenuItem menuItem = new JMenuItem();
            menuItem.setText(state.text);
            menuItem.setIcon(state.icon);
            menuItem.setToolTipText(state.tooltip);
            menuItem.addActionListener(listener);
            menuItems[i] = menuItem;
        }
        
        return menuItems;
    }
    
    private static JPopupMenu createPopupMenu(JMenuItem[] menuItems) {
        JPopupMenu popupMenu = new JPopupMenu();

        for(int i=0; i<menuItems.length; i++) {
            popupMenu.add(menuItems[i]);
        }
        
        return popupMenu;
    }
    
    /**
     * Returns a mouse listener that listens for popup requests and displays
     * a popup menu in response.
     * @param popupMenu the popup menu to show when mouse events warrant display
     * @return a MouseListener that displays the supplied popup menu upon 
     *         popup triggers.
     */
    private static MouseListener createPopupListener(final JPopupMenu popupMenu) {
        MouseListener popupListener = new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                maybeShowPopup(me);
            }
            public void mouseReleased(MouseEvent me) {
                maybeShowPopup(me);
            }
            
            private void maybeShowPopup(MouseEvent me) {
                if (me.isPopupTrigger()) {
                    popupMenu.show(me.getComponent(), me.getX(), me.getY());
                }
            }
        };
        
        return popupListener;
    }
    
    /**
     * Finds the chosen state by matching the event source against menuItems by identity.
     */
    public void actionPerformed(ActionEvent e) {
        for(int i=0; i<states.length; i++) {
            if(e.getSource() == menuItems[i]) {
                setState(states[i]);
                // Fires the button's own action listeners after the new state is applied, so they
                // see the chosen state.
                doClick();
                return;
            }
        }
    }

    /**
     * Sets the current state.
     */
    private void setState(State state) {
        if(state == null)
            return;
        
        currentState = state;
        // When text is hidden only the icon shows, and initWidth sizes the button for that.
        setText(textDisplayed ? state.text : null);
        setIcon(state.icon);
    }

    /**
     * Gets the current state.
     */
    private State getState() {
        return currentState;
    }
    
    /**
     * Gets the ID of the current state.
     */
    public Object getStateID() {
        // Never null after construction, because the constructor always applies one of the states.
        return getState().stateID;
    }
    
    /**
     * Sets the current state, based upon the supplied ID.
     */
    public void setStateID(Object stateID) {
        for(int i=0; i<states.length; i++) {
            State state = states[i];

            // stateID is never null, since State rejects a null ID. An unknown ID leaves the
            // current state unchanged.
            if(state.stateID.equals(stateID)) {
                setState(state);
                return;
            }
        }
    }

    /**
     * Returns true if button text is displayed.
     */
    public boolean isTextDisplayed() {
        return textDisplayed;
    }
    
    /**
     * Sets whether the button text should be displayed.
     */
    public void setTextDisplayed(boolean textDisplayed) {
        this.textDisplayed = textDisplayed;
        // Showing or hiding text changes the widest width, so the size is recomputed.
        initWidth();
    }
    
    /**
     * Class used to describe a StateButton state.
     */
    public static class State {
        private final String text;
        private final Icon icon;
        private final String tooltip;
        private final Object stateID;
        
        /**
         * Creates a new State with the specified attributes. The ID must be
         * non-null, while the others may be optionally null. 
         */
        public State(String text, Icon icon, String tooltip, Object id) {
            if(id == null)
                throw new IllegalArgumentException("State ID may not be null.");
            
            this.text = text;
            this.icon = icon;
            this.tooltip = tooltip;
            this.stateID = id;
        }
        
        /**
         * Generates State objects from a ResourceBundleUtility. State IDs are
         * taken from the supplied ids, or are the keys themselves if ids is null.
         */
        public static State[] createStates(ResourceBundleUtility settings, 
                                           String[] keys, 
                                           Object[] ids) {
            // A non-null ids array must be at least as long as keys, because ids[i] is read for
            // each key.
            State[] states = new State[keys.length];
            
            for (int i = 0; i < keys.length; i++) {
                // Resource keys are prefixed, e.g. key "ok" is looked up as "button.ok".
                String key = "button." + keys[i];
                String iconName = settings.getIconName(key);
                Icon icon = ImageLoader.loadAsIcon("images/icons/" +  iconName);
                
                states[i] = new State(settings.getName(key),
                                      icon,
                                      settings.getToolTip(key),
                                      (ids != null)? ids[i] : keys[i]);
            }  
            
            return states;
        }
    }
}
