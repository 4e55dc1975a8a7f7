/*
 * Builds a three-tab Swing panel that loads, starts, stops and tunes algorithms of type 0
 * (top-level), 1 (destination) and 2 (menu-driven, grouped by blotter). Buttons, mouse clicks and
 * popup items call static PTSManager methods with the algorithm name and its type, plus a menu
 * type for type 2. PTSManager reports changes back through the AlgorithmEventListener callbacks,
 * and those callbacks redraw the available and running lists. Running entries are shown as
 * "name[suffix]", and each action cuts the suffix off before looking the algorithm up. Loading
 * runs on a background thread and reports failures to a split error pane.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.main.PTSManager;
import com.brirador.message.IOI;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.neuron.gui.components.AddPanel;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.AlgorithmEvent;
import com.brirador.utils.AlgorithmEventListener;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.SortedListModel;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Panel to load and run top-level, destination and menu-driven algorithms
 */
public class AlgorithmPanel extends JPanel
        implements ActionListener, AlgorithmEventListener {
    /**
     * Set from the constructor's Frame argument; the panel later uses it to call
     * menuAlgorithmsCustomize and to iconify its algorithmPJIF when a Close button is pressed.
     */
    private MainPTSFrame mainPTSFrame;
    /**
     * Holds the default algorithm directory that the constructor builds; the shown code assigns it
     * but never reads it.
     */
    private String algoDir;
    private JTabbedPane tabbedPane;
    private JSplitPane splitPane;
    private SplitErrorPanel errorPane;
    private ButtonIconLoader iconLoader;
    /**
     * The toolbar-button panels exist only for the top-level and menu tabs; the destination tab
     * has none, so loadAlgorithm and the file-select handlers never store or fill a button for
     * type 1.
     */
    private AddToolbarButtonPanel addButtonPanel_top = new AddToolbarButtonPanel();
    private AddToolbarButtonPanel addButtonPanel_menu = new AddToolbarButtonPanel();
    private JSlider slider_top;
    private JSlider slider_dest;
    private JSlider slider_menu;
    private JButton startAlgorithm_top;
    private JButton stopAlgorithm_top;
    private JButton okButton_top;
    private JButton loadAlgorithm_top;
    private JButton okButton_dest;
    private JButton loadAlgorithm_dest;
    private JButton startAlgorithm_dest;
    private JButton stopAlgorithm_dest;
    private JButton okButton_menu;
    private JButton loadAlgorithm_menu;
    private JButton startAlgorithm_menu;
    private JButton stopAlgorithm_menu;
    private JButton fileSelectButton_top;
    private JButton fileSelectButton_dest;
    private JButton fileSelectButton_menu;
    private JTextField inputFileField_top;
    private JTextField inputFileField_dest;
    private JTextField inputFileField_menu;
    /**
     * Sorted models for the top-level and destination available lists; algorithmLoaded and
     * algorithmRemoved edit them in place, while the menu tab's available list is replaced
     * wholesale with setListData.
     */
    private SortedListModel availableListModel_top = new SortedListModel();
    private SortedListModel availableListModel_dest = new SortedListModel();
    private JList availableAlgorithms_top, runningAlgorithms_top;
    /**
     * Backing Vector of "name[slider]" display strings for the top-level running list; entries are
     * added, removed and replaced in place and then handed to setListData again so the JList shows
     * the change. runningList_dest works the same way.
     */
    private Vector runningList_top;
    private JList availableAlgorithms_dest, runningAlgorithms_dest;
    private Vector runningList_dest;
    /**
     * The menu tab keeps no Vector of its own: both of its lists are rebuilt from PTSManager each
     * time they change.
     */
    private JList availableAlgorithms_menu, runningAlgorithms_menu;
    private OnScreenPopupMenu popupDest;
    private OnScreenPopupMenu popupTop;
    private OnScreenPopupMenu popupMenu;
    private OnScreenPopupMenu availablePopupTop;
    private OnScreenPopupMenu availablePopupDest;
    private OnScreenPopupMenu availablePopupMenu;
    private JMenuItem stopMIDest;
    private JMenuItem sliderMIDest;
    private JMenuItem stopMITop;
    private JMenuItem sliderMITop;
    private JMenuItem stopMIMenu;
    private JMenuItem sliderMIMenu;
    private JMenuItem removeAlgorithmMITop;
    private JMenuItem removeAlgorithmMIDest;
    private JMenuItem removeAlgorithmMIMenu;
    /**
     * Priority radio items 1 to 10 for top-level algorithms; they are added to priorityTop in this
     * order, so menu item index equals priority minus one. The p1Dest to p10Dest items below
     * follow the same rule for priorityDest.
     */
    private JRadioButtonMenuItem p1Top;
    private JRadioButtonMenuItem p2Top;
    private JRadioButtonMenuItem p3Top;
    private JRadioButtonMenuItem p4Top;
    private JRadioButtonMenuItem p5Top;
    private JRadioButtonMenuItem p6Top;
    private JRadioButtonMenuItem p7Top;
    private JRadioButtonMenuItem p8Top;
    private JRadioButtonMenuItem p9Top;
    private JRadioButtonMenuItem p10Top;
    private JRadioButtonMenuItem p1Dest;
    private JRadioButtonMenuItem p2Dest;
    private JRadioButtonMenuItem p3Dest;
    private JRadioButtonMenuItem p4Dest;
    private JRadioButtonMenuItem p5Dest;
    private JRadioButtonMenuItem p6Dest;
    private JRadioButtonMenuItem p7Dest;
    private JRadioButtonMenuItem p8Dest;
    private JRadioButtonMenuItem p9Dest;
    private JRadioButtonMenuItem p10Dest;
    private JMenu priorityTop;
    private JMenu priorityDest;
    /**
     * Its selected index is treated as the menu type in show, changeMenuList and the event
     * callbacks, while loading, stopping and removing instead pass the selected item's text to
     * PTSManager.getMenuType.
     */
    private JComboBox blotterNames;

    /*
    Construct the algorithm panel to
    load and start generic algorithms
    */
    public AlgorithmPanel(Frame parent) {
        // The cast throws ClassCastException if the parent is any Frame other than a MainPTSFrame.
        mainPTSFrame = (MainPTSFrame) parent;

        // Initialise the directory where algorithms are to be located
        if (algoDir == null || "".equals(algoDir.trim())) {
            // Builds rootDir + sep + "data" + sep + "workspace" + sep + "algorithms"; for example,
            // a root of /opt/pts on a Unix system gives /opt/pts/data/workspace/algorithms.
            StringBuffer algoDirBuf = new StringBuffer().append(PropertyFile.getInstance().getRootDir());
            algoDirBuf.append(File.separator);
            algoDirBuf.append("data").append(File.separator).append("workspace").append(File.separator);
            algoDirBuf.append("algorithms");
            algoDir = algoDirBuf.toString();
        }
        // addComponents must come first: addListeners attaches to the buttons, lists and combo box
        // that addComponents creates, and would hit null fields otherwise.
        addComponents();
        addListeners();
        setVisible(true);
    }

    /**
     * Selects the tab whose index matches the algorithm type (0, 1 or 2); for type 2 the second
     * argument also picks the blotter shown. Any other type leaves the tab unchanged but still
     * reaches the final call.
     */
    public void show(int algorithmType, int blotterIndexOrMenuType) {
        switch (algorithmType) {
            case 0:
                tabbedPane.setSelectedIndex(0);
                break;
            case 1:
                tabbedPane.setSelectedIndex(1);
                break;
            case 2:
                tabbedPane.setSelectedIndex(2);
                // The blotter index is passed straight through to changeMenuList, which uses it
                // both as the combo index and as the menu type sent to PTSManager.
                changeMenuList(blotterIndexOrMenuType);
                break;
        }
        mainPTSFrame.menuAlgorithmsCustomize();
    }

    /**
     * Reads the file text field of the tab for the given type; an unknown type leaves fileName
     * null, so it gets the same fallback as an empty field.
     */
    private String getFileNameFromTextField(int algorithmType) {
        String fileName = null;
        switch (algorithmType) {
            case 0:
                fileName = inputFileField_top.getText();
                break;
            case 1:
                fileName = inputFileField_dest.getText();
                break;
            case 2:
                fileName = inputFileField_menu.getText();
                break;
        }
        // An empty field falls back to the path saved in PreferenceRegistry by setPathInTextField,
        // so a fresh session starts from the last chosen file.
        return ((fileName == null) || (fileName.length() == 0)) ? PreferenceRegistry.getAlgorithmsFileChooserPath() : fileName;
    }

    /**
     * Return only the path to use as the starting point for the FileChooser
     *
     * @param algorithmType The algorithm type as defined in AbstractAlgorithm
     * @return the path to the algorithm file based on the current selected algorithm type
     */
    private String getPathFromTextField(int algorithmType) {
        // If the text names an existing file or folder, it is returned as is; otherwise its parent
        // folder is used. For example, a missing /algos/Foo.java gives /algos.
        String fileNameFromTextField = getFileNameFromTextField(algorithmType);
        File file = new File(fileNameFromTextField);
        // File.getParent returns null for a bare name with no folder part, and new
        // JFileChooser(null) then opens at the user's default directory.
        return file.exists() ? fileNameFromTextField : file.getParent();
    }

    /**
     * Sets the file location
     *
     * @param filePathName the text to set in the text field and save for later usage
     */
    private void setPathInTextField(String filePathName) {

        // The chosen path is saved before the fields are set, and all three tabs get the same
        // text, so switching tabs keeps the last chosen file.
        PreferenceRegistry.setAlgorithmFileChooserPath(new File(filePathName));

        inputFileField_top.setText(filePathName);
        inputFileField_dest.setText(filePathName);
        inputFileField_menu.setText(filePathName);
    }

    /**
     * The path is read here on the calling thread, before the worker starts, so the worker never
     * touches the text field.
     */
    private void loadAlgorithm(final int algorithmType, final int menuType) {
        // Get the algorithmName from textfield
        final String path = getFileNameFromTextField(algorithmType);
        // ThreadFactory runs the Runnable on a new thread and watches it with the progress
        // monitor; start() is needed for anything to run.
        ThreadFactory.getInstance().createThread(new Runnable() {
            public void run() {
                try {
                    // Old messages are cleared first so the pane shows only the outcome of this
                    // load.
                    errorPane.clearMessages();
                    // Load the algorithm
                    PTSManager.loadAlgorithm(path, algorithmType, menuType);
                    // No exception occurred then clear the error list
                    errorPane.clearErrors();
                    // A toolbar button is stored only after PTSManager.loadAlgorithm returns
                    // without throwing, and only for types 0 and 2, which are the tabs that have a
                    // button panel.
                    if (algorithmType == 0) {
                        addButtonPanel_top.storeButton(path, algorithmType, menuType);
                    } else if (algorithmType == 2) {
                        addButtonPanel_menu.storeButton(path, algorithmType, menuType);
                    }
                } catch (Throwable t) {
                    // Catching Throwable means any failure, including errors raised while loading
                    // classes, ends up as a message in the error pane instead of escaping from the
                    // worker thread.
                    final String message;
                    // ClassNotFoundException gets a fuller hint because its message holds only the
                    // class name; for any other failure the raw message is shown, which may be
                    // null.
                    if (t instanceof ClassNotFoundException)
                        message = "Class '" + t.getMessage() + "' could not be found.\n" +
                                "Ensure the algorithm is in the correct package.\n" +
                                "Also, check that you are loading it to the right location,\n" +
                                "i.e. not loading a menu algorithm into the top-level panel.";
                    else
                        message = t.getMessage();
                    Log.error("AlgorithmPanel", "loadAlgorithm", t);
                    errorPane.addMessage(message);
                }
            }
        }, new ThreadFactoryProgressMonitor(this, "Please Wait...", "Loading Algorithm.", "Loading") {
            // Left empty because the Runnable already catches every Throwable and reports it
            // itself.
            public void exception(ThreadFactoryEvent e) {
            }
        }).start();
    }

    /**
     * Wires the buttons and lists of all three tabs; the popup menu items are wired separately in
     * addComponents, and their events go to actionPerformed.
     */
    public void addListeners() {
        loadAlgorithm_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                loadAlgorithm(0, 0);
            }
        });
        loadAlgorithm_dest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                loadAlgorithm(1, 0);
            }
        });
        loadAlgorithm_menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The menu type is looked up from the selected blotter name at the moment of the
                // click, so the algorithm loads into whichever blotter is showing.
                int menuType = PTSManager.getMenuType((String) blotterNames.getSelectedItem());
                loadAlgorithm(2, menuType);
            }
        });
        fileSelectButton_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The dialog starts at the current field text, or at its parent folder if that
                // path does not exist.
                JFileChooser fileDlg = getFileChooser("Select Algorithm File", getPathFromTextField(0));
                // Cancel or close returns without changing anything.
                if (fileDlg.showOpenDialog(fileSelectButton_top.getParent()) != JFileChooser.APPROVE_OPTION)
                    return;
                String filePathName = fileDlg.getSelectedFile().getAbsolutePath();
                // Fills the top-level toolbar-button fields from any button already configured for
                // this algorithm before the path is saved; the destination handler below skips
                // this step because that tab has no button panel.
                addButtonPanel_top.updateFields(filePathName, 0, 0);
                setPathInTextField(filePathName);
            }
        });
        fileSelectButton_dest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JFileChooser fileDlg = getFileChooser("Select Algorithm File", getPathFromTextField(1));
                if (fileDlg.showOpenDialog(fileSelectButton_dest.getParent()) != JFileChooser.APPROVE_OPTION)
                    return;
                String filePathName = fileDlg.getSelectedFile().getAbsolutePath();
                setPathInTextField(filePathName);
            }
        });
        fileSelectButton_menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JFileChooser fileDlg = getFileChooser("Select Algorithm File", getPathFromTextField(2));
                if (fileDlg.showOpenDialog(fileSelectButton_menu.getParent()) != JFileChooser.APPROVE_OPTION)
                    return;
                String filePathName = fileDlg.getSelectedFile().getAbsolutePath();
                // The menu type is taken from the selected blotter so the toolbar fields show that
                // blotter's saved button.
                int menuType = PTSManager.getMenuType((String) blotterNames.getSelectedItem());
                addButtonPanel_menu.updateFields(filePathName, 2, menuType);
                setPathInTextField(filePathName);
            }
        });
        // All three Close buttons only iconify the frame stored in mainPTSFrame.algorithmPJIF; any
        // exception from setIcon is swallowed and the panel stays as it is.
        okButton_dest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    mainPTSFrame.algorithmPJIF.setIcon(true);
                } catch (Exception e) { /* do nothing */ }
            }
        });
        okButton_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    mainPTSFrame.algorithmPJIF.setIcon(true);
                } catch (Exception e) { /* do nothing */ }
            }
        });
        okButton_menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    mainPTSFrame.algorithmPJIF.setIcon(true);
                } catch (Exception e) { /* do nothing */ }
            }
        });
        // Only the top-level tab has a working Start button: the destination and menu Start
        // buttons are created disabled and get no listener here.
        startAlgorithm_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // An empty model and a missing selection get different messages.
                if (availableListModel_top.getSize() == 0) {
                    JOptionPane.showMessageDialog(AlgorithmPanel.this, "No algorithms are loaded", "Load an algorithm", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                String algorithmName = (String) availableAlgorithms_top.getSelectedValue();
                if (algorithmName == null) {
                    JOptionPane.showMessageDialog(AlgorithmPanel.this, "Algorithms is not selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // Starts the selected algorithm as type 0, menu type 0; the last argument is
                // passed as null. The running list is updated later by algorithmStarted, not here.
                PTSManager.startAlgorithm(algorithmName, 0, 0, null);
            }
        });
        stopAlgorithm_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                stopAlgorithmTop();
            }
        });
        stopAlgorithm_dest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                stopAlgorithmDest();
            }
        });
        stopAlgorithm_menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                stopAlgorithmMenu();
            }
        });
        // On the destination running list, a double-click stops the selected algorithm and a right
        // button press opens its popup with the current priority preselected.
        runningAlgorithms_dest.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
                // The double-click is ignored unless an entry is selected and the list is not
                // empty.
                if (e.getClickCount() != 2 || runningAlgorithms_dest.getSelectedIndex() < 0 ||
                        runningAlgorithms_dest.getModel().getSize() <= 0)
                    return;
                stopAlgorithmDest();
            }

            public void mousePressed(MouseEvent e) {
                // BUTTON3_MASK marks the right mouse button; any other button press is ignored
                // here.
                if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK) ||
                        runningAlgorithms_dest.getSelectedIndex() < 0 || runningAlgorithms_dest.getModel().getSize() <= 0)
                    return;
                String algorithmName = (String) runningAlgorithms_dest.getSelectedValue();
                // Cuts the display suffix at the first '[', so "Foo[50]" becomes "Foo"; an entry
                // that starts with '[' (index 0) is left whole.
                int i = algorithmName.indexOf("[");
                if (i > 0) {
                    algorithmName = algorithmName.substring(0, i);
                }
                AbstractAlgorithm algorithm =
                        PTSManager.getAlgorithm(algorithmName, 1, 0);
                if (algorithm != null) {
                    // Priority p maps to menu item p-1, so priority 5 selects item 4, "Normal";
                    // this expects a priority from 1 to 10, matching the ten items.
                    priorityDest.getItem(algorithm.getPriority() - 1).setSelected(true);
                } else {
                    // If the algorithm is no longer found, "Low" is shown selected.
                    priorityDest.getItem(0).setSelected(true);
                }
                popupDest.show(runningAlgorithms_dest, e.getX(), e.getY());
            }
        });

        // The top-level running list behaves exactly like the destination one, but looks
        // algorithms up as type 0.
        runningAlgorithms_top.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
                if ((e.getClickCount() != 2) || (runningAlgorithms_top.getSelectedIndex() < 0) ||
                        (runningAlgorithms_top.getModel().getSize() <= 0)) {
                    return;
                }
                stopAlgorithmTop();
            }

            public void mousePressed(MouseEvent e) {
                if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK) ||
                        (runningAlgorithms_top.getSelectedIndex() < 0) ||
                        (runningAlgorithms_top.getModel().getSize() <= 0)) {
                    return;
                }
                String algorithmName = (String) runningAlgorithms_top.getSelectedValue();
                int i = algorithmName.indexOf("[");
                if (i > 0) {
                    algorithmName = algorithmName.substring(0, i);
                }
                AbstractAlgorithm algorithm =
                        PTSManager.getAlgorithm(algorithmName, 0, 0);
                if (algorithm != null) {
                    priorityTop.getItem(algorithm.getPriority() - 1).setSelected(true);
                } else {
                    priorityTop.getItem(0).setSelected(true);
                }
                popupTop.show(runningAlgorithms_top, e.getX(), e.getY());
            }
        });
        runningAlgorithms_menu.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
                // The menu list checks only the selected index; an empty list has no selection, so
                // the index test alone stops the call.
                if ((e.getClickCount() != 2) || (runningAlgorithms_menu.getSelectedIndex() < 0)) {
                    return;
                }
                stopAlgorithmMenu();
            }

            public void mousePressed(MouseEvent e) {
                if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK) ||
                        (runningAlgorithms_menu.getSelectedIndex() < 0)) {
                    return;
                }
                // The menu popup has Stop and Pass Slider Value only; menu-driven algorithms get
                // no priority submenu.
                popupMenu.show(runningAlgorithms_menu, e.getX(), e.getY());
            }
        });
        availableAlgorithms_top.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                // The available lists open their Remove popup only on a right button press with an
                // entry selected.
                if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) &&
                        availableAlgorithms_top.getSelectedIndex() >= 0 &&
                        availableAlgorithms_top.getModel().getSize() > 0) {
                    availablePopupTop.show(availableAlgorithms_top, e.getX(), e.getY());
                }
            }
        });
        availableAlgorithms_dest.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) &&
                        availableAlgorithms_dest.getSelectedIndex() >= 0 &&
                        availableAlgorithms_dest.getModel().getSize() > 0) {
                    availablePopupDest.show(availableAlgorithms_dest, e.getX(), e.getY());
                }
            }
        });
        availableAlgorithms_menu.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) &&
                        (availableAlgorithms_menu.getSelectedIndex() >= 0) &&
                        (availableAlgorithms_menu.getModel().getSize() > 0)) {
                    availablePopupMenu.show(availableAlgorithms_menu, e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Dispatches on object identity for every popup menu item that addComponents registered with
     * this panel as listener; a source that matches none of them is ignored.
     */
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source == stopMIDest) {
            stopAlgorithmDest();
        } else if (source == sliderMIDest) {
            passSliderValueDest();
        } else if (source == stopMIMenu) {
            stopAlgorithmMenu();
        } else if (source == sliderMIMenu) {
            passSliderValueMenu();
        } else if (source == stopMITop) {
            stopAlgorithmTop();
        } else if (source == sliderMITop) {
            passSliderValueTop();
        } else if (source == removeAlgorithmMITop) {
            removeAlgorithmTop();
        } else if (source == removeAlgorithmMIDest) {
            removeAlgorithmDest();
        } else if (source == removeAlgorithmMIMenu) {
            removeAlgorithmMenu();
        } else if (source == p1Top) {
            // Each priority item is marked selected again only if the change succeeded; on failure
            // the stale running entry has already been removed and a dialog shown.
            if (changePriorityTop(1))
                p1Top.setSelected(true);
        } else if (source == p2Top) {
            if (changePriorityTop(2))
                p2Top.setSelected(true);
        } else if (source == p3Top) {
            if (changePriorityTop(3))
                p3Top.setSelected(true);
        } else if (source == p4Top) {
            if (changePriorityTop(4))
                p4Top.setSelected(true);
        } else if (source == p5Top) {
            if (changePriorityTop(5))
                p5Top.setSelected(true);
        } else if (source == p6Top) {
            if (changePriorityTop(6))
                p6Top.setSelected(true);
        } else if (source == p7Top) {
            if (changePriorityTop(7))
                p7Top.setSelected(true);
        } else if (source == p8Top) {
            if (changePriorityTop(8))
                p8Top.setSelected(true);
        } else if (source == p9Top) {
            if (changePriorityTop(9))
                p9Top.setSelected(true);
        } else if (source == p10Top) {
            if (changePriorityTop(10))
                p10Top.setSelected(true);
        } else if (source == p1Dest) {
            if (changePriorityDest(1))
                p1Dest.setSelected(true);
        } else if (source == p2Dest) {
            if (changePriorityDest(2))
                p2Dest.setSelected(true);
        } else if (source == p3Dest) {
            if (changePriorityDest(3))
                p3Dest.setSelected(true);
        } else if (source == p4Dest) {
            if (changePriorityDest(4))
                p4Dest.setSelected(true);
        } else if (source == p5Dest) {
            if (changePriorityDest(5))
                p5Dest.setSelected(true);
        } else if (source == p6Dest) {
            if (changePriorityDest(6))
                p6Dest.setSelected(true);
        } else if (source == p7Dest) {
            if (changePriorityDest(7))
                p7Dest.setSelected(true);
        } else if (source == p8Dest) {
            if (changePriorityDest(8))
                p8Dest.setSelected(true);
        } else if (source == p9Dest) {
            if (changePriorityDest(9))
                p9Dest.setSelected(true);
        } else if (source == p10Dest) {
            if (changePriorityDest(10))
                p10Dest.setSelected(true);
        }
    }

    /**
     * Clears the error pane; nothing else about the panel is reset.
     */
    public void initialize() {
        errorPane.clearErrors();
    }

    public void addComponents() {
        setLayout(new BorderLayout());

        // A vertical split pane holds the tabs at the top, and the SplitErrorPanel created next is
        // handed the same split pane.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setName("Error Split Pane");
        splitPane.setContinuousLayout(true);

        // We initialise the errorPane so
        // other components can use it
        errorPane = new SplitErrorPanel(splitPane);

        // The tabs are added in type order (0, 1, 2), which show() relies on when it selects a tab
        // by index.
        tabbedPane = new JTabbedPane();
        JPanel topPanel = createTopLevelPanel();
        tabbedPane.add("Top-Level Algorithms", topPanel);
        topPanel.setName("Top-Level Algorithms");
        JPanel destPanel = createDestinationPanel();
        tabbedPane.add("Destination Algorithms", destPanel);
        destPanel.setName("Destination Algorithms");
        JPanel menuPanel = createMenuPanel();
        tabbedPane.add("Menu-Driven Algorithms", menuPanel);
        menuPanel.setName("Menu-Driven Algorithms");

        splitPane.setTopComponent(tabbedPane);

        add("Center", splitPane);

        // Each available list gets its own popup with a single Remove item, handled by
        // actionPerformed.
        availablePopupTop = new OnScreenPopupMenu();
        removeAlgorithmMITop = new JMenuItem("Remove Algorithm");
        removeAlgorithmMITop.addActionListener(this);
        availablePopupTop.add(removeAlgorithmMITop);
        availablePopupDest = new OnScreenPopupMenu();
        removeAlgorithmMIDest = new JMenuItem("Remove Algorithm");
        removeAlgorithmMIDest.addActionListener(this);
        availablePopupDest.add(removeAlgorithmMIDest);
        availablePopupMenu = new OnScreenPopupMenu();
        removeAlgorithmMIMenu = new JMenuItem("Remove Algorithm");
        removeAlgorithmMIMenu.addActionListener(this);
        availablePopupMenu.add(removeAlgorithmMIMenu);

        popupMenu = new OnScreenPopupMenu();
        stopMIMenu = new JMenuItem("StopAlgorithm");
        stopMIMenu.addActionListener(this);
        popupMenu.add(stopMIMenu);
        sliderMIMenu = new JMenuItem("Pass Slider Value");
        sliderMIMenu.addActionListener(this);
        popupMenu.add(sliderMIMenu);

        popupDest = new OnScreenPopupMenu();
        stopMIDest = new JMenuItem("StopAlgorithm");
        stopMIDest.addActionListener(this);
        popupDest.add(stopMIDest);
        sliderMIDest = new JMenuItem("Pass Slider Value");
        sliderMIDest.addActionListener(this);
        popupDest.add(sliderMIDest);
        // Both priority menus are filled in priority order so that getItem(priority - 1) finds the
        // right radio item.
        priorityDest = new JMenu("Set Priority");
        popupDest.add(priorityDest);
        p1Dest = new JRadioButtonMenuItem("Low");
        p1Dest.addActionListener(this);
        priorityDest.add(p1Dest);
        p2Dest = new JRadioButtonMenuItem(" 2");
        p2Dest.addActionListener(this);
        priorityDest.add(p2Dest);
        // Items 2, 4, 6, 7, 9 and 10 are hidden in both menus, so only Low (1), Below Normal (3),
        // Normal (5) and High (8) can be picked.
        p2Dest.setVisible(false);
        p3Dest = new JRadioButtonMenuItem("Below Normal");
        p3Dest.addActionListener(this);
        priorityDest.add(p3Dest);
        p4Dest = new JRadioButtonMenuItem(" 4");
        p4Dest.addActionListener(this);
        priorityDest.add(p4Dest);
        p4Dest.setVisible(false);
        p5Dest = new JRadioButtonMenuItem("Normal");
        p5Dest.addActionListener(this);
        priorityDest.add(p5Dest);
        p6Dest = new JRadioButtonMenuItem(" 6");
        p6Dest.addActionListener(this);
        priorityDest.add(p6Dest);
        p6Dest.setVisible(false);
        p7Dest = new JRadioButtonMenuItem(" 7");
        p7Dest.addActionListener(this);
        priorityDest.add(p7Dest);
        p7Dest.setVisible(false);
        p8Dest = new JRadioButtonMenuItem("High");
        p8Dest.addActionListener(this);
        priorityDest.add(p8Dest);
        p9Dest = new JRadioButtonMenuItem(" 9");
        p9Dest.addActionListener(this);
        priorityDest.add(p9Dest);
        p9Dest.setVisible(false);
        p10Dest = new JRadioButtonMenuItem("Realtime");
        p10Dest.addActionListener(this);
        priorityDest.add(p10Dest);
        p10Dest.setVisible(false);

        popupTop = new OnScreenPopupMenu();
        stopMITop = new JMenuItem("StopAlgorithm");
        stopMITop.addActionListener(this);
        popupTop.add(stopMITop);
        sliderMITop = new JMenuItem("Pass Slider Value");
        sliderMITop.addActionListener(this);
        popupTop.add(sliderMITop);
        priorityTop = new JMenu("Set Priority");
        popupTop.add(priorityTop);
        p1Top = new JRadioButtonMenuItem("Low");
        p1Top.addActionListener(this);
        priorityTop.add(p1Top);
        p2Top = new JRadioButtonMenuItem(" 2");
        p2Top.addActionListener(this);
        priorityTop.add(p2Top);
        p2Top.setVisible(false);
        p3Top = new JRadioButtonMenuItem("Below Normal");
        p3Top.addActionListener(this);
        priorityTop.add(p3Top);
        p4Top = new JRadioButtonMenuItem(" 4");
        p4Top.addActionListener(this);
        priorityTop.add(p4Top);
        p4Top.setVisible(false);
        p5Top = new JRadioButtonMenuItem("Normal");
        p5Top.addActionListener(this);
        priorityTop.add(p5Top);
        // Only the top-level menu starts with Normal selected; the destination menu has no
        // selection until the first right-click sets one from the algorithm's priority.
        p5Top.setSelected(true);
        p6Top = new JRadioButtonMenuItem(" 6");
        p6Top.addActionListener(this);
        priorityTop.add(p6Top);
        p6Top.setVisible(false);
        p7Top = new JRadioButtonMenuItem(" 7");
        p7Top.addActionListener(this);
        priorityTop.add(p7Top);
        p7Top.setVisible(false);
        p8Top = new JRadioButtonMenuItem("High");
        p8Top.addActionListener(this);
        priorityTop.add(p8Top);
        p9Top = new JRadioButtonMenuItem(" 9");
        p9Top.addActionListener(this);
        priorityTop.add(p9Top);
        p9Top.setVisible(false);
        p10Top = new JRadioButtonMenuItem("Realtime");
        p10Top.addActionListener(this);
        priorityTop.add(p10Top);
        p10Top.setVisible(false);
        // Each ButtonGroup keeps exactly one radio item selected within its own menu; the two
        // menus don't affect each other.
        ButtonGroup bg = new ButtonGroup();
        bg.add(p1Top);
        bg.add(p2Top);
        bg.add(p3Top);
        bg.add(p4Top);
        bg.add(p5Top);
        bg.add(p6Top);
        bg.add(p7Top);
        bg.add(p8Top);
        bg.add(p9Top);
        bg.add(p10Top);
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(p1Dest);
        bg1.add(p2Dest);
        bg1.add(p3Dest);
        bg1.add(p4Dest);
        bg1.add(p5Dest);
        bg1.add(p6Dest);
        bg1.add(p7Dest);
        bg1.add(p8Dest);
        bg1.add(p9Dest);
        bg1.add(p10Dest);
    }

    /**
     * @param dialogTitle name of the dialog to be set as the title of the dialog box
     * @param path        where the file chooser will start, such as the root of a file system
     * @return a file chooser filtering for algorithm files
     */
    private JFileChooser getFileChooser(String dialogTitle, String path) {
        // A new chooser is built on each call, and it accepts files only.
        JFileChooser fileDlg = new JFileChooser(path);
        fileDlg.setDialogTitle(dialogTitle);
        fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Remove the default filter options
        FileFilter[] filters = fileDlg.getChoosableFileFilters();
        // Every default filter, including the accept-all filter, is removed so that only the three
        // filters below are offered.
        for (int i = 0; i < filters.length; i++) {
            fileDlg.removeChoosableFileFilter(filters[i]);
        }

        // Add back all the filters we want
        FileFilter[] fileFilters = {
                new ExtensionFileFilter("All files (*.*)", new String[]{
                        ".*"
                }),
                new ExtensionFileFilter("Algorithm Java files (*.java)", new String[]{
                        ".java"
                }),
                new ExtensionFileFilter("Algorithm Class files (*.class)", new String[]{
                        ".class"
                })
        };
        for (int i = 0; i < fileFilters.length; i++) {
            fileDlg.addChoosableFileFilter(fileFilters[i]);
        }

        // Select the Java files filter
        fileDlg.setFileFilter(fileFilters[1]);

        return fileDlg;
    }

    /**
     * @return the panel with the algorithm list and a slider
     */
    private JPanel createTopLevelPanel() {
        // The sorted model is filled with the type 0 algorithms already loaded; later loads and
        // removals arrive through algorithmLoaded and algorithmRemoved.
        availableListModel_top.addAll(PTSManager.getLoadedAlgorithms(0, 0));
        availableAlgorithms_top = new JList(availableListModel_top);
        availableAlgorithms_top.setName("Available");
        availableAlgorithms_top.setVisibleRowCount(15);
        availableAlgorithms_top.setFixedCellWidth(240);
        availableAlgorithms_top.setFixedCellHeight(15);
        // Selecting index 0 has no effect when the list is empty.
        availableAlgorithms_top.setSelectedIndex(0);
        // The later setVisibleRowCount(12) replaces the earlier 15, so 12 rows set the preferred
        // height; the same pair appears on every list in the three tab builders.
        availableAlgorithms_top.setVisibleRowCount(12);
        availableAlgorithms_top.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Running algorithms
        runningAlgorithms_top = new JList();
        runningAlgorithms_top.setName("Running");
        // The running entries are built as "name[slider]" from the top-level algorithms PTSManager
        // already holds; names with no matching algorithm are dropped.
        runningList_top = getRunningAlgorithmDisplayNames(PTSManager.getTopLevelAlgorithms(), 0, 0);
        runningAlgorithms_top.setListData(runningList_top);
        runningAlgorithms_top.setVisibleRowCount(15);
        runningAlgorithms_top.setFixedCellWidth(240);
        runningAlgorithms_top.setFixedCellHeight(15);
        runningAlgorithms_top.setSelectedIndex(0);
        runningAlgorithms_top.setVisibleRowCount(12);
        runningAlgorithms_top.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //___________________________________________________________________
        // Load Algorithm Panel_______________________________________ Load
        JPanel loadPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        JLabel loadLabel = new JLabel("Load Algorithm: ");
        inputFileField_top = new JTextField(30);
        inputFileField_top.setName("File Name");
        fileSelectButton_top = ButtonIconLoader.createFileNavigateButton();
        fileSelectButton_top.setToolTipText("Select an algorithm file");
        fileSelectButton_top.setName("...");
        loadAlgorithm_top = ButtonIconLoader.createFileOpenButton();
        loadAlgorithm_top.setToolTipText("Load algorithm");
        loadAlgorithm_top.setName("Load");
        loadPanel.add(loadLabel);
        loadPanel.add(inputFileField_top);
        loadPanel.add(fileSelectButton_top);
        loadPanel.add(loadAlgorithm_top);
        //___________________________________________________________________
        // Available and Running Algorithms_________________________________
        JPanel listsPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JPanel availablePanel = new JPanel(new BorderLayout(0, 5));
        availablePanel.add("North", new JLabel("Available Algorithms", JLabel.CENTER));
        availablePanel.add("Center", new JScrollPane(availableAlgorithms_top));
        JPanel runningPanel = new JPanel(new BorderLayout(0, 5));
        runningPanel.add("North", new JLabel("Running Algorithms", JLabel.CENTER));
        runningPanel.add("Center", new JScrollPane(runningAlgorithms_top));
        listsPanel.add(availablePanel);
        listsPanel.add(runningPanel);
        //___________________________________________________________________
        // Start and Stop algorithms________________________________________
        JPanel bottomPanel = new JPanel(new GridLayout(2, 1));
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        startAlgorithm_top = ButtonIconLoader.createButton("start_algorithm.gif", "Start");
        startAlgorithm_top.setName("Start");
        stopAlgorithm_top = ButtonIconLoader.createButton("stop_algorithm.gif", "Stop");
        stopAlgorithm_top.setName("Stop");
        JPanel startPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JPanel stopPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        startPanel.add(startAlgorithm_top);
        stopPanel.add(stopAlgorithm_top);
        // Panel for slider___________________________________________ slider
        JPanel sliderPanel = new JPanel(new FlowLayout());
        final JLabel sliderLabel = new JLabel("50");
        // An orientation of 0 is horizontal; the range is 0 to 100 with 50 as the starting value,
        // matching the label's starting text.
        slider_top = new JSlider(0, 0, 100, 50);
        slider_top.setName("Slider");
        slider_top.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        sliderPanel.add(slider_top);
        sliderPanel.add(sliderLabel);
        slider_top.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Values below 10 get a leading zero, so 7 shows as "07" and 0 as "00", while 42
                // and 100 show unchanged.
                if (slider_top.getValue() < 10) {
                    sliderLabel.setText("0" + Integer.toString(slider_top.getValue()));
                } else {
                    sliderLabel.setText(Integer.toString(slider_top.getValue()));
                }
            }
        });

        // Add Start and Stop buttons
        buttonsPanel.add("West", startPanel);
        buttonsPanel.add("Center", sliderPanel);
        buttonsPanel.add("East", stopPanel);

        // Close Button
        JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        okButton_top = new JButton("Close");
        okButton_top.setName("Close");
        closePanel.add(okButton_top);

        bottomPanel.add(buttonsPanel);
        bottomPanel.add(closePanel);
        //___________________________________________________________________
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(5, 5));
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(loadPanel, BorderLayout.WEST);
        // The toolbar-button panel sits to the right of the load controls; the destination tab has
        // no such panel.
        topPanel.add(addButtonPanel_top, BorderLayout.EAST);
        mainPanel.add("North", topPanel);
        mainPanel.add("Center", listsPanel);
        mainPanel.add("South", bottomPanel);
        return mainPanel;
    }

    /**
     * @return the panel with the algorithm list and a slider
     */
    private JPanel createDestinationPanel() {
        // Built the same way as the top-level tab, but with type 1 names and PTSManager's
        // destination algorithms in the running list.
        availableListModel_dest.addAll(PTSManager.getLoadedAlgorithms(1, 0));
        availableAlgorithms_dest = new JList(availableListModel_dest);
        availableAlgorithms_dest.setName("Available");
        availableAlgorithms_dest.setVisibleRowCount(15);
        availableAlgorithms_dest.setFixedCellWidth(240);
        availableAlgorithms_dest.setFixedCellHeight(15);
        availableAlgorithms_dest.setSelectedIndex(0);
        availableAlgorithms_dest.setVisibleRowCount(12);
        availableAlgorithms_dest.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Vector destinationAlgorithms = PTSManager.getDestinationAlgorithms();
        Vector runningAlgorithmDisplayNames = getRunningAlgorithmDisplayNames(destinationAlgorithms, 1, 0);
        // Running algorithms
        runningAlgorithms_dest = new JList();
        runningAlgorithms_dest.setName("Running");
        // Make a copy of the vector otherwise it will be updated
        // all places where it has been used
        runningList_dest = (Vector) getRunningAlgorithmDisplayNames(PTSManager.getDestinationAlgorithms(), 1, 0).clone();
        runningAlgorithms_dest.setListData(runningList_dest);
        runningAlgorithms_dest.setVisibleRowCount(15);
        runningAlgorithms_dest.setFixedCellWidth(240);
        runningAlgorithms_dest.setFixedCellHeight(15);
        runningAlgorithms_dest.setSelectedIndex(0);
        runningAlgorithms_dest.setVisibleRowCount(12);
        runningAlgorithms_dest.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //___________________________________________________________________
        // Load Algorithm Panel_______________________________________ Load
        JPanel loadPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
        JLabel loadLabel = new JLabel("Load Algorithm: ");
        inputFileField_dest = new JTextField(30);
        inputFileField_dest.setName("File Name");
        fileSelectButton_dest = ButtonIconLoader.createFileNavigateButton();
        fileSelectButton_dest.setToolTipText("Select an algorithm file");
        fileSelectButton_dest.setName("...");
        loadAlgorithm_dest = ButtonIconLoader.createFileOpenButton();
        loadAlgorithm_dest.setToolTipText("Load algorithm");
        loadAlgorithm_dest.setName("Load");
        loadPanel.add(loadLabel);
        loadPanel.add(inputFileField_dest);
        loadPanel.add(fileSelectButton_dest);
        loadPanel.add(loadAlgorithm_dest);
        //___________________________________________________________________
        // Available and Running Algorithms_________________________________
        JPanel listsPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JPanel availablePanel = new JPanel(new BorderLayout(0, 5));
        availablePanel.add("North", new JLabel("Available Algorithms", JLabel.CENTER));
        availablePanel.add("Center", new JScrollPane(availableAlgorithms_dest));
        JPanel runningPanel = new JPanel(new BorderLayout(0, 5));
        runningPanel.add("North", new JLabel("Running Algorithms", JLabel.CENTER));
        runningPanel.add("Center", new JScrollPane(runningAlgorithms_dest));
        listsPanel.add(availablePanel);
        listsPanel.add(runningPanel);
        //___________________________________________________________________
        // Start and Stop algorithms________________________________________
        JPanel bottomPanel = new JPanel(new GridLayout(2, 1));
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        startAlgorithm_dest = ButtonIconLoader.createButton("start_algorithm.gif", "Start");
        startAlgorithm_dest.setName("Start Algorithm");
        // Created disabled, and addListeners gives it no action listener.
        startAlgorithm_dest.setEnabled(false);
        stopAlgorithm_dest = ButtonIconLoader.createButton("stop_algorithm.gif", "Stop");
        stopAlgorithm_dest.setName("Stop Algorithm");
        JPanel startPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JPanel stopPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        startPanel.add(startAlgorithm_dest);
        stopPanel.add(stopAlgorithm_dest);
        // Panel for slider___________________________________________ slider
        JPanel sliderPanel = new JPanel(new FlowLayout());
        final JLabel sliderLabel = new JLabel("50");
        slider_dest = new JSlider(0, 0, 100, 50);
        slider_dest.setName("Slider");
        slider_dest.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        sliderPanel.add(slider_dest);
        sliderPanel.add(sliderLabel);
        slider_dest.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (slider_dest.getValue() < 10) {
                    sliderLabel.setText("0" + Integer.toString(slider_dest.getValue()));
                } else {
                    sliderLabel.setText(Integer.toString(slider_dest.getValue()));
                }
            }
        });

        // Add Start and Stop buttons
        buttonsPanel.add("West", startPanel);
        buttonsPanel.add("Center", sliderPanel);
        buttonsPanel.add("East", stopPanel);

        // Close Button
        JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        okButton_dest = new JButton("Close");
        okButton_dest.setName("Close");
        closePanel.add(okButton_dest);

        bottomPanel.add(buttonsPanel);
        bottomPanel.add(closePanel);
        //___________________________________________________________________
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(5, 5));
        JPanel topPanel = new JPanel(new BorderLayout());
        // Only the load controls go in the north area, since this tab has no toolbar-button panel.
        topPanel.add(loadPanel, BorderLayout.WEST);
        mainPanel.add("North", topPanel);
        mainPanel.add("Center", listsPanel);
        mainPanel.add("South", bottomPanel);
        return mainPanel;
    }

    /**
     * @return the panel with the algorithm list and a slider
     */
    private JPanel createMenuPanel() {
        // Menu algorithms//////////////////////////////////////////
        Vector algorithmList = new Vector(PTSManager.getLoadedAlgorithms(2, 0));
        // The menu tab starts with blotter 0: the available list uses a plain Vector of type 2
        // algorithms for menu type 0, not a sorted model.
        availableAlgorithms_menu = new JList(algorithmList);
        availableAlgorithms_menu.setName("Available");
        availableAlgorithms_menu.setVisibleRowCount(15);
        availableAlgorithms_menu.setFixedCellWidth(240);
        availableAlgorithms_menu.setFixedCellHeight(15);
        availableAlgorithms_menu.setSelectedIndex(0);
        availableAlgorithms_menu.setVisibleRowCount(12);
        availableAlgorithms_menu.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Running algorithms
        Vector runningAlgorithms = PTSManager.getMenuAlgorithms(0);
        runningAlgorithms_menu = new JList();
        runningAlgorithms_menu.setName("Running");
        // The running list first shows whatever PTSManager.getMenuAlgorithms(0) returns, without
        // the "[...]" suffix, until changeMenuList, a start or stop event, or a slider change
        // rebuilds it.
        runningAlgorithms_menu.setListData(runningAlgorithms);
        runningAlgorithms_menu.setVisibleRowCount(15);
        runningAlgorithms_menu.setFixedCellWidth(240);
        runningAlgorithms_menu.setFixedCellHeight(15);
        runningAlgorithms_menu.setSelectedIndex(0);
        runningAlgorithms_menu.setVisibleRowCount(12);
        runningAlgorithms_menu.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //___________________________________________________________________
        // Load Algorithm Panel_______________________________________ Load
        JPanel controlsPanel = new JPanel(new GridLayout(2, 1, 0, 10));
        JPanel loadPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
        JLabel loadLabel = new JLabel("Load Algorithm: ");
        inputFileField_menu = new JTextField(30);
        inputFileField_menu.setName("File Name");
        fileSelectButton_menu = ButtonIconLoader.createFileNavigateButton();
        fileSelectButton_menu.setToolTipText("Select an algorithm file");
        fileSelectButton_menu.setName("...");
        loadAlgorithm_menu = ButtonIconLoader.createFileOpenButton();
        loadAlgorithm_menu.setToolTipText("Load algorithm");
        loadAlgorithm_menu.setName("Load");

        loadPanel.add(loadLabel);
        loadPanel.add(inputFileField_menu);
        loadPanel.add(fileSelectButton_menu);
        loadPanel.add(loadAlgorithm_menu);
        JPanel blotterPanel = new JPanel(new BorderLayout());
        JPanel blotterRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // The combo lists the menu algorithm folder names; its index is what the rest of the panel
        // treats as the blotter, or menu type.
        blotterNames = new JComboBox(PTSManager.getMenuAlgorithmFolderNames());
        blotterNames.setName("Blotter Names");
        blotterNames.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int blotterIndex = ((JComboBox) event.getSource()).getSelectedIndex();
                // Picking a blotter rebuilds both menu lists for that index.
                changeMenuList(blotterIndex);
            }
        });
        blotterRowPanel.add(new JLabel("Algorithm Blotters"));
        blotterRowPanel.add(blotterNames);
        blotterPanel.add(BorderLayout.CENTER, blotterRowPanel);
        controlsPanel.add(loadPanel);
        controlsPanel.add(blotterPanel);
        //___________________________________________________________________
        // Available and Running Algorithms_________________________________
        JPanel listsPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JPanel availablePanel = new JPanel(new BorderLayout(0, 5));
        availablePanel.add("North", new JLabel("Available Algorithms", JLabel.CENTER));
        availablePanel.add("Center", new JScrollPane(availableAlgorithms_menu));
        JPanel runningPanel = new JPanel(new BorderLayout(0, 5));
        runningPanel.add("North", new JLabel("Running Algorithms", JLabel.CENTER));
        runningPanel.add("Center", new JScrollPane(runningAlgorithms_menu));

        listsPanel.add(availablePanel);
        listsPanel.add(runningPanel);
        //___________________________________________________________________
        // Start and Stop algorithms________________________________________
        JPanel bottomPanel = new JPanel(new GridLayout(2, 1));
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        startAlgorithm_menu = ButtonIconLoader.createButton("start_algorithm.gif", "Start");
        startAlgorithm_menu.setName("Start Algorithm");
        // Created disabled, and addListeners gives it no action listener.
        startAlgorithm_menu.setEnabled(false);
        stopAlgorithm_menu = ButtonIconLoader.createButton("stop_algorithm.gif", "Stop");
        stopAlgorithm_menu.setName("Stop Algorithm");
        JPanel startPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JPanel stopPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        startPanel.add(startAlgorithm_menu);
        stopPanel.add(stopAlgorithm_menu);
        // Panel for slider___________________________________________ slider
        JPanel sliderPanel = new JPanel(new FlowLayout());
        final JLabel sliderLabel = new JLabel("50");
        slider_menu = new JSlider(0, 0, 100, 50);
        slider_menu.setName("Slider");
        slider_menu.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        sliderPanel.add(slider_menu);
        sliderPanel.add(sliderLabel);
        slider_menu.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (slider_menu.getValue() < 10) {
                    sliderLabel.setText("0" + Integer.toString(slider_menu.getValue()));
                } else {
                    sliderLabel.setText(Integer.toString(slider_menu.getValue()));
                }
            }
        });
        // Add Start and Stop buttons
        buttonsPanel.add("West", startPanel);
        buttonsPanel.add("Center", sliderPanel);
        buttonsPanel.add("East", stopPanel);
        // Close Button
        JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        okButton_menu = new JButton("Close");
        okButton_menu.setName("Close");
        closePanel.add(okButton_menu);
        bottomPanel.add(buttonsPanel);
        bottomPanel.add(closePanel);
        //__________________________________________________________________
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(5, 5));
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(controlsPanel, BorderLayout.WEST);
        // The menu tab's toolbar-button panel sits to the right of the load and blotter controls.
        topPanel.add(addButtonPanel_menu, BorderLayout.EAST);
        mainPanel.add("North", topPanel);
        mainPanel.add("Center", listsPanel);
        mainPanel.add("South", bottomPanel);

        return mainPanel;
    }

    /**
     * Replaces the available menu list with the loaded type 2 algorithms for this index, then,
     * when the combo exists, selects it and rebuilds the running list with object suffixes.
     */
    private void changeMenuList(int blotterIndex) {
        Vector algorithmList = new Vector(PTSManager.getLoadedAlgorithms(2, blotterIndex));
        availableAlgorithms_menu.setListData(algorithmList);
        // blotterNames is null until createMenuPanel has built it; in that case only the available
        // list is refreshed.
        if (blotterNames != null) {
            blotterNames.setSelectedIndex(blotterIndex);
            Vector menuAlgorithms = PTSManager.getMenuAlgorithms(blotterIndex);
            Vector runningAlgorithmDisplayNames = getRunningAlgorithmDisplayNames(menuAlgorithms, 2, blotterIndex);
            runningAlgorithms_menu.setListData(runningAlgorithmDisplayNames);
        }
    }

    /**
     * Get's the selected algorithm and provides a common dialog in the case that it is null
     *
     * @param jlist the jlist to select the algorithm from
     * @return the value, may be null
     */
    private String getSelectedAlgorithm(JList jlist) {
        // An empty list yields null without calling getSelectedValue, and both an empty list and a
        // missing selection lead to the same dialog.
        String value = null;
        if (jlist.getModel().getSize() > 0) {
            value = (String) jlist.getSelectedValue();
        }
        if (value == null) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected.", "Select Algorithm", JOptionPane.INFORMATION_MESSAGE);
        }
        return value;
    }

    /**
     * Stops the selected destination algorithm; the running list itself is changed later by
     * algorithmStopped when PTSManager reports the stop.
     */
    private void stopAlgorithmDest() {
        String selectedAlgorithm = getSelectedAlgorithm(runningAlgorithms_dest);
        if (selectedAlgorithm == null) return; // No algorithm selected

        try {
            String algorithmName = selectedAlgorithm;
            // The suffix is cut at the last '[', so "Foo[50]" becomes "Foo"; a name with no '[' is
            // used as it is.
            int i = selectedAlgorithm.lastIndexOf('[');
            if (i >= 0) {
                algorithmName = selectedAlgorithm.substring(0, i);
            }
            PTSManager.stopAlgorithm(algorithmName, 1, 0);
        } catch (Exception e) {
            Log.error("AlgorithmPanel", "stopAlgorithmDest", "algorithmName: " + selectedAlgorithm, e);
        }
    }

    private void stopAlgorithmMenu() {
        // For menu entries the suffix lists object IDs, for example "Foo[B1, B2]", and cutting at
        // the last '[' still leaves "Foo".
        String selectedAlgorithm = getSelectedAlgorithm(runningAlgorithms_menu);
        if (selectedAlgorithm == null) return; // No algorithm selected

        try {
            String algorithmName = selectedAlgorithm;
            int i = selectedAlgorithm.lastIndexOf('[');
            if (i >= 0) {
                algorithmName = selectedAlgorithm.substring(0, i);
            }
            // The menu type comes from the blotter name now selected, so the stop goes to the
            // blotter on screen.
            int menuType = PTSManager.getMenuType((String) blotterNames.getSelectedItem());
            PTSManager.stopAlgorithm(algorithmName, 2, menuType);
        } catch (Exception e) {
            Log.error("AlgorithmPanel", "stopAlgorithmMenu", "algorithmName: " + selectedAlgorithm, e);
        }
    }

    /**
     * The local name is cut down in place, so the log message below shows the name without its
     * suffix.
     */
    private void stopAlgorithmTop() {
        String algorithmName = getSelectedAlgorithm(runningAlgorithms_top);
        if (algorithmName == null) {
            return; // No algorithm selected
        }
        try {
            int i = algorithmName.lastIndexOf('[');
            if (i >= 0) {
                algorithmName = algorithmName.substring(0, i);
            }
            // Any failure from stopping is logged, as in the destination and menu versions.
            PTSManager.stopAlgorithm(algorithmName, 0, 0);
        } catch (Exception e) {
            Log.error("AlgorithmPanel", "stopAlgorithmTop", "algorithmName: " + algorithmName, e);
        }
    }

    /**
     * Asks PTSManager to unload the selected top-level algorithm; the list is not edited here, and
     * algorithmRemoved removes the name when that event arrives.
     */
    private void removeAlgorithmTop() {
        if (availableListModel_top.getSize() == 0) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String algorithmName = (String) availableAlgorithms_top.getSelectedValue();
        if (algorithmName == null) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        PTSManager.removeLoadedAlgorithm(algorithmName, 0, 0);
    }

    /**
     * Same as removeAlgorithmTop for destination algorithms, with type 1.
     */
    private void removeAlgorithmDest() {
        if (availableListModel_dest.getSize() == 0) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String algorithmName = (String) availableAlgorithms_dest.getSelectedValue();
        if (algorithmName == null) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        PTSManager.removeLoadedAlgorithm(algorithmName, 1, 0);
    }

    private void removeAlgorithmMenu() {
        // The menu tab has no model field to test for size, so a missing selection is checked
        // through the index instead.
        if (availableAlgorithms_menu.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String algorithmName = (String) availableAlgorithms_menu.getSelectedValue();
        if (algorithmName == null) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Removal uses the menu type of the blotter now selected in the combo.
        int menuType = PTSManager.getMenuType((String) blotterNames.getSelectedItem());
        PTSManager.removeLoadedAlgorithm(algorithmName, 2, menuType);
    }

    /* (non-Javadoc)
     * @see com.brirador.utils.AlgorithmEventListener#algorithmStarted(com.brirador.utils.AlgorithmEvent)
     */
    public void algorithmStarted(final AlgorithmEvent event) {
        // Callbacks may come from any thread; off the Swing event thread, the call is posted back
        // onto it and this invocation returns, so the list edits below always run on the event
        // thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    algorithmStarted(event);
                }
            });
            return;
        }
        // Suffix the slider value onto the algorithm name
        String algorithmValue = event.getAlgorithmName() + "[" + event.getSliderValue() + "]";
        switch (event.getAlgorithmType()) {
            case 0:
                // The contains check skips a repeated start event; for example, a second "Foo[50]"
                // is not added twice.
                if (!runningList_top.contains(algorithmValue)) {
                    runningList_top.add(algorithmValue);
                    runningAlgorithms_top.setListData(runningList_top);
                } // end if
                break;
            case 1:
                if (!runningList_dest.contains(algorithmValue)) {
                    runningList_dest.add(algorithmValue);
                    runningAlgorithms_dest.setListData(runningList_dest);
                } // end if
                break;
            case 2:
                // Check that the menu for this menu type is currently displayed
                if (blotterNames.getSelectedIndex() != event.getMenuType()) {
                    return;
                } // end if

                // The menu list is rebuilt from PTSManager rather than edited, so its suffixes
                // show the algorithm's objects instead of the event's slider value.
                Vector runningAlgorithmDisplayNames = getRunningAlgorithmDisplayNames(PTSManager.getMenuAlgorithms(event.getMenuType()), 2, event.getMenuType());
                runningAlgorithms_menu.setListData(runningAlgorithmDisplayNames);
                break;
        } // end switch
    }

    /* (non-Javadoc)
     * @see com.brirador.utils.AlgorithmEventListener#algorithmStopped(com.brirador.utils.AlgorithmEvent)
     */
    public void algorithmStopped(final AlgorithmEvent event) {
        // Uses the same hop onto the event thread as algorithmStarted.
        if (!SwingUtilities.isEventDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    algorithmStopped(event);
                }
            });
            return;
        }
        // The display string built here must match the list entry exactly for removal to work.
        // Since passSliderValueTop and passSliderValueDest rewrite the entry to the new slider
        // value, for example "Foo[70]", a stop event carrying 70 removes it.
        String algorithmValue = event.getAlgorithmName() + "[" + event.getSliderValue() + "]";
        switch (event.getAlgorithmType()) {
            case 0:
                // Vector.remove does nothing if no entry matches, and the list is set again
                // anyway.
                runningList_top.remove(algorithmValue);
                runningAlgorithms_top.setListData(runningList_top);
                break;
            case 1:
                runningList_dest.remove(algorithmValue);
                runningAlgorithms_dest.setListData(runningList_dest);
                break;
            case 2:
                // Check that the menu for this menu type is currently displayed
                if (blotterNames.getSelectedIndex() != event.getMenuType()) {
                    return;
                } // end if
                Vector runningAlgorithmDisplayNames = getRunningAlgorithmDisplayNames(PTSManager.getMenuAlgorithms(event.getMenuType()), 2, event.getMenuType());
                runningAlgorithms_menu.setListData(runningAlgorithmDisplayNames);
                break;
        } // end switch
    }

    /**
     * Unlike the start and stop callbacks, this one does not move onto the event thread; it
     * updates Swing components on whichever thread calls it.
     */
    public void algorithmLoaded(AlgorithmEvent event) {
        String algorithmValue = event.getAlgorithmName();
        switch (event.getAlgorithmType()) {
            case 0:
                // The name is added to the sorted model, then selected and scrolled into view,
                // since the second argument to setSelectedValue is true.
                availableListModel_top.add(algorithmValue);
                availableAlgorithms_top.setSelectedValue(algorithmValue, true);
                break;
            case 1:
                availableListModel_dest.add(algorithmValue);
                availableAlgorithms_dest.setSelectedValue(algorithmValue, true);
                break;
            case 2:
                // For menu algorithms, the list is refilled from PTSManager for the event's menu
                // type; then the combo is switched to that blotter so the newly loaded algorithm
                // can be selected.
                Vector algorithmList = new Vector(PTSManager.getLoadedAlgorithms(2, event.getMenuType()));
                availableAlgorithms_menu.setListData(algorithmList);
                blotterNames.setSelectedIndex(event.getMenuType());
                availableAlgorithms_menu.setSelectedValue(algorithmValue, true);
                break;
        } // end switch
    }

    /* (non-Javadoc)
     * @see com.brirador.utils.AlgorithmEventListener#algorithmRemoved(com.brirador.utils.AlgorithmEvent)
     */
    public void algorithmRemoved(AlgorithmEvent event) {
        // Top-level and destination names are removed from their sorted models; menu removals only
        // rebuild the list when the affected blotter is on screen.
        String algorithmValue = event.getAlgorithmName();
        switch (event.getAlgorithmType()) {
            case 0:
                availableListModel_top.remove(algorithmValue);
                break;
            case 1:
                availableListModel_dest.remove(algorithmValue);
                break;
            case 2:
                // Check that the menu for this menu type is currently displayed
                if (blotterNames.getSelectedIndex() != event.getMenuType()) {
                    return;
                } // end if
                Vector algorithmList = new Vector(PTSManager.getLoadedAlgorithms(2, event.getMenuType()));
                availableAlgorithms_menu.setListData(algorithmList);
                break;
        } // end switch
    }

    //=====================================================
    // Update the slider value in the string selected       
    //=====================================================
    private void passSliderValueDest() {
        // Get the slider value and algorithmName
        if (runningList_dest.size() == 0) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The running list is checked for emptiness first, then for a selection; the entry's
        // position is looked up before the null test and is used only after it.
        String algorithmValue = (String) runningAlgorithms_dest.getSelectedValue();
        int index = runningList_dest.indexOf(algorithmValue);
        if (algorithmValue == null) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int pos = algorithmValue.lastIndexOf('[');
        String algorithmName = algorithmValue;
        if (pos >= 0) {
            algorithmName = algorithmValue.substring(0, pos);
        }
        // Destination algorithms are looked up as type 1, menu type 0.
        AbstractAlgorithm algorithm = PTSManager.getAlgorithm(algorithmName, 1, 0);
        if (algorithm == null) {
            // If the algorithm is no longer found, its stale entry is removed from the running
            // list and the user is told.
            runningList_dest.remove(algorithmValue);
            runningAlgorithms_dest.setListData(runningList_dest);
            JOptionPane.showMessageDialog(this, algorithmValue + " is no longer active", "Algorithm Not Running", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The slider value is set on the algorithm first, then the display entry is replaced at
        // the same index; for example, Foo with the slider at 70 becomes "Foo[70]".
        algorithm.setSliderValue(slider_dest.getValue());
        String algorithmValue1 = algorithmName + '[' + slider_dest.getValue() + ']';
        runningList_dest.setElementAt(algorithmValue1, index);
        runningAlgorithms_dest.setListData(runningList_dest);
    }

    //=====================================================
    // Update the slider value in the string selected       
    //=====================================================
    private void passSliderValueMenu() {
        // Get the slider value and algorithmName
        if (runningAlgorithms_menu.isSelectionEmpty()) {
            // Here only the selection is tested, because the menu tab keeps no running Vector to
            // check for size.
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String algorithmValue = (String) runningAlgorithms_menu.getSelectedValue();
        int pos = algorithmValue.lastIndexOf('[');
        String algorithmName = algorithmValue;
        if (pos >= 0) {
            algorithmName = algorithmValue.substring(0, pos);
        }

        // The algorithm is found under the blotter selected in the combo, but the list is then
        // rebuilt from the menu type of the algorithm itself.
        int menuType = PTSManager.getMenuType((String) blotterNames.getSelectedItem());
        AbstractAlgorithm algorithm = PTSManager.getAlgorithm(algorithmName, 2, menuType);
        if (algorithm == null) {
            // Unlike the top-level and destination versions, no stale entry is removed here; only
            // the dialog is shown.
            JOptionPane.showMessageDialog(this, algorithmValue + " is no longer active", "Algorithm Not Running", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        algorithm.setSliderValue(slider_menu.getValue());
        // The list is rebuilt rather than edited, because menu suffixes list objects rather than
        // slider values.
        Vector runningAlgorithmDisplayNames = getRunningAlgorithmDisplayNames(PTSManager.getMenuAlgorithms(algorithm.getMenuType()), 2, algorithm.getMenuType());
        runningAlgorithms_menu.setListData(runningAlgorithmDisplayNames);
    }

    //=====================================================
    // Update the slider value in the string selected       
    //=====================================================
    private void passSliderValueTop() {
        // Get the slider value and algorithmName
        if (runningList_top.size() == 0) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Follows the same steps as passSliderValueDest, using the top-level list, slider and type
        // 0.
        String algorithmValue = (String) runningAlgorithms_top.getSelectedValue();
        int index = runningList_top.indexOf(algorithmValue);
        if (algorithmValue == null) {
            JOptionPane.showMessageDialog(this, "No algorithms are selected", "Select an algorithm", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int pos = algorithmValue.lastIndexOf('[');
        String algorithmName = algorithmValue;
        if (pos >= 0) {
            algorithmName = algorithmValue.substring(0, pos);
        }
        AbstractAlgorithm algorithm = PTSManager.getAlgorithm(algorithmName, 0, 0);
        if (algorithm == null) {
            runningList_top.remove(algorithmValue);
            runningAlgorithms_top.setListData(runningList_top);
            JOptionPane.showMessageDialog(this, algorithmValue + " is no longer active", "Algorithm Not Running", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        algorithm.setSliderValue(slider_top.getValue());
        String algorithmValue1 = algorithmName + '[' + slider_top.getValue() + ']';
        runningList_top.setElementAt(algorithmValue1, index);
        runningAlgorithms_top.setListData(runningList_top);
    }

    /**
     * Cuts the suffix at the first '[' when it is past index 0, looks the algorithm up as type 0,
     * and sets its priority. It returns false after removing the stale entry when the algorithm is
     * gone, so actionPerformed leaves the radio item as is.
     */
    private boolean changePriorityTop(int value) {
        String algorithmValue = (String) runningAlgorithms_top.getSelectedValue();
        String algorithmName = algorithmValue;
        // This relies on an entry being selected, which the mousePressed handler checks before it
        // opens the popup.
        int pos = algorithmName.indexOf("[");
        if (pos > 0) {
            algorithmName = algorithmName.substring(0, pos);
        }
        AbstractAlgorithm algorithm = PTSManager.getAlgorithm(algorithmName, 0, 0);
        if (algorithm == null) {
            runningList_top.remove(algorithmValue);
            runningAlgorithms_top.setListData(runningList_top);
            JOptionPane.showMessageDialog(this, algorithmName + " is no longer active", "Algorithm Not Running", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // The value is the 1 to 10 number of the radio item that was chosen.
        algorithm.setPriority(value);
        return true;
    }

    /**
     * Same as changePriorityTop for the destination list, with type 1.
     */
    private boolean changePriorityDest(int value) {
        String algorithmValue = (String) runningAlgorithms_dest.getSelectedValue();
        String algorithmName = algorithmValue;
        int pos = algorithmName.indexOf("[");
        if (pos > 0) {
            algorithmName = algorithmName.substring(0, pos);
        }
        AbstractAlgorithm algorithm = PTSManager.getAlgorithm(algorithmName, 1, 0);
        if (algorithm == null) {
            runningList_dest.remove(algorithmValue);
            runningAlgorithms_dest.setListData(runningList_dest);
            JOptionPane.showMessageDialog(this, algorithmName + " is no longer active", "Algorithm Not Running", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        algorithm.setPriority(value);
        return true;
    }

    /**
     * Menu algorithms (type 2) get a suffix made of their object IDs or symbols; all other types
     * get their slider value as text.
     */
    private String getRunningAlgorithmSuffix(AbstractAlgorithm algorithm) {
        if (algorithm.getAlgorithmType() == 2) {
            try {
                ArrayList objects = algorithm.getMenuAlgorithmObjects();
                // A null or empty object list gives the suffix "No objects".
                if (objects == null || objects.size() == 0) {
                    return "No objects";
                } // end if

                StringBuffer objectStringBuffer = new StringBuffer();
                for (int i = 0; i < objects.size(); i++) {
                    if (i > 0) {
                        objectStringBuffer.append(", ");
                    } // end if
                    // The menu type decides how each object is cast and which ID is taken: 0 and 5
                    // are Basket, 1 and 6 Wave, 2, 3, 7 and 8 AbstractSymbolStatus, 9 and 10
                    // Ticket, 11 IOI, and 12 Position.
                    switch (algorithm.getMenuType()) {
                        case 0:
                        case 5:
                            objectStringBuffer.append(((Basket) objects.get(i)).getID());
                            break;
                        case 1:
                        case 6:
                            objectStringBuffer.append(((Wave) objects.get(i)).getID());
                            break;
                        case 2:
                        case 3:
                        case 7:
                        case 8:
                            objectStringBuffer.append(((AbstractSymbolStatus) objects.get(i)).getSymbol());
                            break;
                        case 9:
                        case 10:
                            objectStringBuffer.append(((Ticket) objects.get(i)).getID());
                            break;
                        case 11:
                            objectStringBuffer.append(((IOI) objects.get(i)).IOIID);
                            break;
                        case 12:
                            objectStringBuffer.append(((Position) objects.get(i)).getSymbol());
                            break;
                        default:
                            // Any other menu type returns only a count, such as "3 objects", as
                            // soon as the first object is reached.
                            return objects.size() + " objects";
                    }
                    // The length is checked after each append. For example, "B-000000001" (11
                    // chars) plus ", B-000000002" reaches 24, which is over 20, so the suffix
                    // becomes the first 17 chars plus "...", 20 in all.
                    if (objectStringBuffer.length() > 20) {
                        return objectStringBuffer.substring(0, 17) + "...";
                    } // end if
                } // end for
                return objectStringBuffer.toString();
            } catch (Exception e) {
                // A failed cast or lookup is logged at level 4, and control falls through to the
                // slider-value suffix below.
                Log.logException(4, e);
            } // end try/catch
        } // end if
        return Integer.toString(algorithm.getSliderValue());
    }

    /**
     * Turns raw names into "name[suffix]" entries. A name that PTSManager no longer finds under
     * this type and menu type is skipped, so the result can be shorter than the input.
     */
    private Vector getRunningAlgorithmDisplayNames(Vector runningAlgorithmNames, int algorithmType, int menuType) {
        Vector runningAlgorithmDisplayNames = new Vector();
        for (int i = 0; i < runningAlgorithmNames.size(); i++) {
            String algorithmName = (String) runningAlgorithmNames.elementAt(i);
            AbstractAlgorithm algorithm = PTSManager.getAlgorithm(algorithmName, algorithmType, menuType);
            if (algorithm != null) {
                runningAlgorithmDisplayNames.add(algorithmName + '[' + getRunningAlgorithmSuffix(algorithm) + ']');
            } // end if
        } // end for
        return runningAlgorithmDisplayNames;
    }

    /**
     * Handles the "Add Toolbar Button" fields inherited from AddPanel; the algorithm name is taken
     * from the file name, without a .java extension, and is used to look up and save a button in
     * AlgorithmToolbarConfig.
     */
    private static class AddToolbarButtonPanel extends AddPanel {
        public AddToolbarButtonPanel() {
            super("Add Toolbar Button:");
        }

        /**
         * Cuts the file name at the first ".java": "/algos/Foo.java" gives "Foo", while
         * "Foo.class" is kept whole.
         */
        private String getAlgorithmName(String filePathName) {
            String algorithmName = new File(filePathName).getName();
            int i = algorithmName.indexOf(".java");
            if (i != -1) {
                algorithmName = algorithmName.substring(0, i);
            } // end if
            return algorithmName;
        }

        public void updateFields(String filePathName, int algorithmType, int blotterIndexOrMenuType) {
            String algorithmName = getAlgorithmName(filePathName);
            // Fills the fields from any button already saved for this type, blotter or menu type,
            // and name.
            resetFields(AlgorithmToolbarConfig.getAlgorithmButton(algorithmType, blotterIndexOrMenuType, algorithmName), algorithmName);
        }

        public void storeButton(String filePathName, int algorithmType, int blotterIndexOrMenuType) {
            String algorithmName = getAlgorithmName(filePathName);
            // addCheckBox and nameField come from AddPanel; only a ticked box saves the typed
            // button text.
            boolean buttonAdded = addCheckBox.isSelected();
            // When the box is unticked, null is passed, and the panel leaves it to
            // AlgorithmToolbarConfig to decide what that means for the stored button.
            String text = buttonAdded ? nameField.getText() : null;
            AlgorithmToolbarConfig.updateAlgorithmButton(algorithmType, blotterIndexOrMenuType, algorithmName, text);
        }
    }
}
