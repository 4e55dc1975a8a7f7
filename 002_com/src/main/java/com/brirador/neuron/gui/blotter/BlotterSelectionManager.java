/*
 * Keeps, for each blotter table, the last row selection made by the user, and returns it through
 * getSelectedRowInfo. register attaches one mouse, one key and one list-selection listener to both
 * the fixed and floating halves of a FrozenColumnTable, and keeps those instances in a per-table
 * state object so unregister can detach the same ones. A mouse release records the selection at
 * once. A press of Up, Down or Ctrl+A only sets a flag, and the next settled selection change then
 * records the selection. Both maps are keyed by the FrozenColumnTable, and unregister drops the
 * table's entry from each.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.gui.table.FrozenColumnTable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BlotterSelectionManager {
    private Map<FrozenColumnTable, SelectedRowInfo> blotterToSelectionMap = new ConcurrentHashMap<FrozenColumnTable, SelectedRowInfo>();
    /**
     * Holds the listener instances and the key flag for each table; getBlotterListenerStateInfo
     * creates an entry the first time a table is looked up.
     */
    private Map<FrozenColumnTable, BlotterListenersStateInfo> blotterListenerStateInfoMap = new ConcurrentHashMap<FrozenColumnTable, BlotterSelectionManager.BlotterListenersStateInfo>();

    private static BlotterSelectionManager instance;

    /**
     * Creates the single shared instance on first use; synchronized so two threads making the
     * first call at once cannot build two instances.
     */
    public static synchronized BlotterSelectionManager getInstance() {
        if (instance == null) {
            instance = new BlotterSelectionManager();
        }

        return instance;
    }

    /**
     * Stores under the blotter's frozen table, the same key that register and the listeners use,
     * so both setters fill one entry. A null blotter or null info leaves the stored value
     * unchanged, which also keeps nulls out of the ConcurrentHashMap.
     */
    public void setSelectedRowInfo(BasicBlotter basicBlotter, SelectedRowInfo selectedRowInfo) {
        if (basicBlotter == null || selectedRowInfo == null) {
            return;
        }

        blotterToSelectionMap.put(basicBlotter.getFrozenTable(), selectedRowInfo);
    }

    public void setSelectedRowInfo(FrozenColumnTable frozenTable, SelectedRowInfo selectedRowInfo) {
        if (frozenTable == null || selectedRowInfo == null) {
            return;
        }

        blotterToSelectionMap.put(frozenTable, selectedRowInfo);
    }

    /**
     * Returns null for a table with no recorded selection. The argument must not be null:
     * ConcurrentHashMap.get rejects null keys, while the BasicBlotter overload checks for null
     * first.
     */
    public SelectedRowInfo getSelectedRowInfo(FrozenColumnTable frozenTable) {
        return blotterToSelectionMap.get(frozenTable);
    }

    public SelectedRowInfo getSelectedRowInfo(BasicBlotter basicBlotter) {
        if (basicBlotter != null) {
            return blotterToSelectionMap.get(basicBlotter.getFrozenTable());
        } else {
            return null;
        }
    }

    /**
     * Call once per table, paired with unregister: a second call overwrites the stored listener
     * references, so unregister could then detach only the latest set.
     */
    public void register(FrozenColumnTable frozenTable) {
        if (frozenTable != null) {
            addMouseListener(frozenTable);
            addKeyListener(frozenTable);
            addListSelectionListener(frozenTable);
        }
    }

    public void unregister(FrozenColumnTable frozenTable) {
        if (frozenTable != null) {
            removeMouseListener(frozenTable);
            removeKeyListener(frozenTable);
            removeListSelectionListener(frozenTable);

            // Runs after the three removals, which each look up the stored listeners; those
            // lookups create an empty entry when none exists, and this line discards it.
            blotterListenerStateInfoMap.remove(frozenTable);
            blotterToSelectionMap.remove(frozenTable);
        }
    }

    private void removeMouseListener(FrozenColumnTable frozenTable) {
        BlotterListenersStateInfo listenersStateInfo = getBlotterListenerStateInfo(frozenTable);
        if (listenersStateInfo != null && listenersStateInfo.mouseListener != null) {
            frozenTable.floating.removeMouseListener(listenersStateInfo.mouseListener);
            frozenTable.fixed.removeMouseListener(listenersStateInfo.mouseListener);
        }
    }

    private void removeKeyListener(FrozenColumnTable frozenTable) {
        BlotterListenersStateInfo listenersStateInfo = getBlotterListenerStateInfo(frozenTable);
        if (listenersStateInfo != null && listenersStateInfo.keyListener != null) {
            frozenTable.floating.removeKeyListener(listenersStateInfo.keyListener);
            frozenTable.fixed.removeKeyListener(listenersStateInfo.keyListener);
        }
    }

    private void removeListSelectionListener(FrozenColumnTable frozenTable) {
        BlotterListenersStateInfo listenersStateInfo = getBlotterListenerStateInfo(frozenTable);
        if (listenersStateInfo != null && listenersStateInfo.listSelectionListener != null) {
            frozenTable.floating.getSelectionModel().removeListSelectionListener(listenersStateInfo.listSelectionListener);
            frozenTable.fixed.getSelectionModel().removeListSelectionListener(listenersStateInfo.listSelectionListener);
        }
    }

    private void addMouseListener(final FrozenColumnTable frozenTable) {
        MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                handleMouseListenerEvent(e, frozenTable);
            }
        };

        // Never null here, since the lookup creates the state object when it is missing. The
        // listener is stored before it is added so that unregister can find it.
        BlotterListenersStateInfo listenersStateInfo = getBlotterListenerStateInfo(frozenTable);
        if (listenersStateInfo != null) {
            listenersStateInfo.mouseListener = mouseListener;

            frozenTable.floating.addMouseListener(mouseListener);
            frozenTable.fixed.addMouseListener(mouseListener);
        }
    }

    private void addKeyListener(final FrozenColumnTable frozenTable) {
        KeyListener keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                handleKeyListenerEvent(e, frozenTable);
            }
        };

        BlotterListenersStateInfo listenersStateInfo = getBlotterListenerStateInfo(frozenTable);
        if (listenersStateInfo != null) {
            listenersStateInfo.keyListener = keyListener;

            frozenTable.floating.addKeyListener(keyListener);
            frozenTable.fixed.addKeyListener(keyListener);
        }
    }

    private void addListSelectionListener(final FrozenColumnTable frozenTable) {
        ListSelectionListener listSelectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Do nothing if the selection is still changing.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                handleListSelectionListenerEvent(e, frozenTable);
            }
        };

        BlotterListenersStateInfo listenersStateInfo = getBlotterListenerStateInfo(frozenTable);
        if (listenersStateInfo != null) {
            listenersStateInfo.listSelectionListener = listSelectionListener;

            // Both selection models share this listener, so a change in either half can use up the
            // key flag.
            frozenTable.floating.getSelectionModel().addListSelectionListener(listSelectionListener);
            frozenTable.fixed.getSelectionModel().addListSelectionListener(listSelectionListener);
        }
    }

    private BlotterListenersStateInfo getBlotterListenerStateInfo(FrozenColumnTable frozenTable) {
        BlotterListenersStateInfo blotterListenersStateInfo = blotterListenerStateInfoMap.get(frozenTable);

        if (blotterListenersStateInfo == null) {
            blotterListenersStateInfo = new BlotterListenersStateInfo();
            blotterListenerStateInfoMap.put(frozenTable, blotterListenersStateInfo);
        }

        return blotterListenersStateInfo;
    }

    private void handleMouseListenerEvent(MouseEvent e, FrozenColumnTable frozenTable) {
        handleBlotterRowsSelectionEvent(frozenTable);
    }

    private void handleKeyListenerEvent(KeyEvent e, FrozenColumnTable frozenTable) {
        BlotterListenersStateInfo listenersStateInfo = getBlotterListenerStateInfo(frozenTable);
        // For example, Down arrow sets the flag, but Page Down or a plain A does not, so a
        // selection change they cause is not recorded until the next mouse release or valid key.
        if (listenersStateInfo != null && isKeyValid(e)) {
            listenersStateInfo.keyPressed = true;
        }
    }

    private void handleListSelectionListenerEvent(ListSelectionEvent e, FrozenColumnTable frozenTable) {
        BlotterListenersStateInfo listenersStateInfo = getBlotterListenerStateInfo(frozenTable);

        // The flag is cleared before recording, so only the first settled selection event after a
        // valid key records anything. A later event from the other half's model waits for the next
        // valid key. A selection change made with no such key, for example from code, is never
        // recorded here.
        if (listenersStateInfo != null && listenersStateInfo.keyPressed) {
            listenersStateInfo.keyPressed = false;
            handleBlotterRowsSelectionEvent(frozenTable);
        }
    }

    private void handleBlotterRowsSelectionEvent(FrozenColumnTable frozenTable) {
        // Reads the selection from the blotter that owns the fixed half. If that returns null,
        // setSelectedRowInfo ignores it and the previous entry stays.
        setSelectedRowInfo(frozenTable, frozenTable.getParentBlotter(frozenTable.fixed).getSelectedRowInfo());
    }

    /**
     * Per-table record of the attached listeners, so they can be detached later, plus the flag
     * that links a key press to the selection event that follows it.
     */
    private class BlotterListenersStateInfo {
        private KeyListener keyListener;
        private ListSelectionListener listSelectionListener;
        private MouseListener mouseListener;
        private boolean keyPressed = false;
    }

    private boolean isKeyValid(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // Accepts Up, Down, or A with Control held; any other key leaves keyPressed false.
        return (keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_DOWN) || (keyCode == KeyEvent.VK_A && e.isControlDown());
    }
}
