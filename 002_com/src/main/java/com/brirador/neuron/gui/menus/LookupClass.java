/*
 * Shows a non-modal dialog where the user types comma-separated class names and, on Lookup,
 * reports where each class is loaded from. Each name is tried first with a default class loader,
 * which is this class's or the target object's after start(Object). It is then tried with each
 * plugin class loader captured at construction. A plugin hit counts only when its code source lies
 * under that plugin's directory in lib/plugin.war. Results are prepended to a read-only text area,
 * so the newest lookup is on top, and start() moves itself onto the event dispatch thread before
 * building the panel and dialog.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.BaseDialog;
import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;
import com.jidesoft.swing.LabeledTextField;
import com.aldavio.plugin.Plugin;
import com.aldavio.plugin.PluginManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URLDecoder;
import java.security.ProtectionDomain;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class LookupClass implements ActionListener {

    protected static DecimalFormat DEC_FORMAT = new DecimalFormat("###,##0");

    public static final String CLASS_NAME = LookupClass.class.getName();

    /**
     * Only used to pick the default class loader; start(Object) replaces it together with that
     * loader.
     */
    private Object target = this;

    // Map<Plugin Name, ClassLoader>
    private Map<String, ClassLoader> pluginClassLoaderMap = new HashMap<>();

    /**
     * Replaced by start(Object) with the target's loader, so names are first resolved the way that
     * object's class loader sees them.
     */
    private ClassLoader defaultClassLoader = getClass().getClassLoader();

    // Components
    private LabeledTextField classField = new LabeledTextField();
    private JTextArea quoteText = new JTextArea(4, 20);
    private JScrollPane output = new JScrollPane(quoteText);
    private JButton sendButton;
    private JButton quitButton;
    private JButton clearButton;
    /**
     * Placeholder until showPanel replaces it with a BaseDialog; Exit disposes whichever dialog is
     * current.
     */
    private JDialog _dialog = new JDialog();
    /**
     * Fetched once when this object is created; showPanel uses it as the dialog owner, or its
     * enclosing Frame when it is not a Frame itself.
     */
    private Component parent = MainPTSFrame.getInstance();

    public LookupClass() {
        try {
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter and Ctrl+L fire while focus is inside
            // the field. Both bind to the action below, which clicks Lookup and reads sendButton,
            // a button that exists only after drawPanel has run.
            classField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "enter_key");
            classField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK, false), "ctrl_L");

            // Plugin loaders are read only here, so plugins registered later are not searched; a
            // failure prints the stack trace and keeps whatever entries were added before it.
            addPluginClassLoaders();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AbstractAction tt = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                sendButton.doClick();
            }
        };

        classField.getActionMap().put("enter_key", tt);
        classField.getActionMap().put("ctrl_L", tt);
    }

    public void start(Object obj) {
        this.target = obj;
        defaultClassLoader = target.getClass().getClassLoader();
        start();
    }

    private void addPluginClassLoaders() {
        for (Plugin plugin : PluginManager.getInstance().getPlugins()) {
            pluginClassLoaderMap.put(plugin.getName(), plugin.getClassLoader());
        }
    }

    /**
     * Initializes the GUI.
     */
    public void start() {
        // Off the event dispatch thread the call re-queues itself and returns at once, so the
        // dialog is not yet visible when the caller gets control back. Each call builds a new
        // panel, new buttons and a new dialog.
        if (!SwingUtilities.isEventDispatchThread()) {

            Runnable guiTask = new Runnable() {

                @Override
                public void run() {
                    start();
                }
            };
            EventQueue.invokeLater(guiTask);
            return;
        }
        JPanel p = drawPanel();
        showPanel(p);
    }

    /**
     * Resets the shared constraints to the top-left cell with 5-pixel insets; drawPanel then
     * adjusts fill, weightx and gridx per component.
     */
    private void setCons(GridBagConstraints c) {
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = 0.1;
        c.gridx = 0;
        c.gridy = 0;
    }

    /**
     * Shows the GUI.
     */
    private void showPanel(JPanel panel) {
        try {
            Frame frame = (parent instanceof Frame) ? (Frame) parent : (Frame) javax.swing.SwingUtilities.getAncestorOfClass(Frame.class, parent);

            _dialog = new BaseDialog(frame, "Class Lookup", true);
            _dialog.getContentPane().add("Center", panel);
            _dialog.pack();
            // With modality turned off before setVisible(true), that call returns at once instead
            // of blocking until the dialog closes.
            _dialog.setModal(false);
            quitButton.requestFocus();
            // Saved geometry is looked up by the dialog title, so the title acts as the settings
            // key; without saved settings the dialog is 700x200 and centered.
            if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(_dialog.getTitle())) {
                ComponentScrSettingsCache.getInstance().restoreComponent(_dialog.getTitle(), _dialog);
            } else {
                _dialog.setSize(700, 200);
                MultiMonitorUtilities.centerComponent(_dialog);
            }
            _dialog.setMinimumSize(new Dimension(140, 200));
            _dialog.setVisible(true);
            Log.debug(CLASS_NAME, "showPanel", "Class lookup dialog GUI built.");
        } catch (Exception ex) {
            Log.error(CLASS_NAME, "showPanel", "Error showing Class lookup dialog.", ex);
        }
    }

    /**
     * Create the GUI.
     */
    private JPanel drawPanel() {
        JPanel mPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        setCons(c);
        c.fill = GridBagConstraints.VERTICAL;

        mPanel.add(new JLabel("Class Name(s) :"), c);
        classField.setHintText("className1, className2...");
        // The field sits in column 1 with weightx 1.0 and horizontal fill, so it takes all extra
        // width while the label keeps its size.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 1;
        mPanel.add(classField, c);
        quoteText.setWrapStyleWord(true);
        quoteText.setEditable(false);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        sendButton = new JButton("Lookup");
        // All three buttons share this listener; actionPerformed tells them apart by source
        // identity.
        sendButton.addActionListener(this);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(this);
        quitButton = new JButton("Exit");
        quitButton.addActionListener(this);
        buttonPanel.add(sendButton);
        buttonPanel.add(clearButton);
        buttonPanel.add(quitButton);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(mPanel, BorderLayout.NORTH);
        // No constraint means BorderLayout.CENTER, so the scroll pane gets the space between the
        // input row and the buttons.
        panel.add(output);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Returns the file part of the class's code source URL, or null when there is no protection
     * domain or code source or when reading them throws.
     */
    public static String getCS(Class classz) {
        String location = null;
        try {
            ProtectionDomain domain = classz.getProtectionDomain();
            if (null != domain && null != domain.getCodeSource()) {
                location = domain.getCodeSource().getLocation().getFile();
            }
            return location;
        } catch (Exception ex) {
            Log.logException(5, "Unable to find jar's location", ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object butt = e.getSource();
        if (butt == sendButton) {
            // Base for plugin matching, <root dir>/lib/plugin.war; each plugin's own directory is
            // appended to it below.
            String pluginWarDirectory = PropertyFile.getInstance().getRootDir() + File.separator + "lib" + File.separator + "plugin.war";
            
            String input = classField.getText().trim();        
            // Names are split on commas, trimmed, and blanks skipped: "a.B, ,c.D" gives lookups
            // for a.B and c.D only, each with its own result line.
            String[] splitClasses = input.split(",");
            for (String eachCl : splitClasses) {
                StringBuilder classlookup = new StringBuilder();
                eachCl = eachCl.trim();
                if (!StringUtils.isNullOrEmpty(eachCl)) {
                    Class classz = null;
                    String defaultClassLocation = null;
                    Set<String> pluginClassLocations = new HashSet<>();
                    Throwable classDefError = null;
                    MessageFormat errFormat = new MessageFormat("Cannot find class \"{0}\", parent class of \"{1}\" !");
                    // Throwable is caught so that linkage errors do not end the loop; only a
                    // NoClassDefFoundError is kept, and a later one from a plugin overwrites it.
                    try {
                        classz = defaultClassLoader.loadClass(eachCl);
                        defaultClassLocation = getCS(classz);
                    } catch (Throwable t) {
                        if (t instanceof NoClassDefFoundError) {
                            classDefError = t;
                        }
                    }
                    
                    for (String pluginName : pluginClassLoaderMap.keySet()) {
                        try {
                            ClassLoader classLoader = pluginClassLoaderMap.get(pluginName);
                            classz = classLoader.loadClass(eachCl);
                            // The location is URL-decoded with '+' escaped to %2B first, because
                            // URLDecoder turns '+' into a space: "/a+b/x%20y.jar" becomes "/a+b/x
                            // y.jar". File then normalizes separators before the comparison.
                            String pluginClassLocation = getCS(classz);
                            // When getCS returns null, the path conversion throws, and the catch
                            // skips this plugin.
                            pluginClassLocation = new File(URLDecoder.decode(pluginClassLocation.replace("+", "%2B"), "UTF-8")).getPath();
                            String pluginDirectory = PluginManager.getInstance().getPlugin(pluginName).getDirectory();
                            String pluginPath = pluginWarDirectory + File.separator + pluginDirectory ;
                            pluginPath = new File(pluginPath).getPath();
                            // Case-insensitive containment check: a class this loader resolves
                            // from outside the plugin's own directory is dropped. The set keeps
                            // one copy of a location found through several plugins.
                            if (pluginClassLocation.toLowerCase().contains(pluginPath.toLowerCase())){
                                pluginClassLocations.add(pluginClassLocation);
                            }
                        } catch (Throwable t) {
                            if (t instanceof NoClassDefFoundError) {
                                classDefError = t;
                            }
                        }
                    }
                    // Precedence: plugin locations, then the default location, then the
                    // NoClassDefFoundError message, then "Not Found !!".
                    if (pluginClassLocations.size() == 0) {
                        if (StringUtils.isNullOrWhitespace(defaultClassLocation)) {
                            if (classDefError != null) {
                                // {0} is the error's message, {1} the name typed.
                                classlookup.append(errFormat.format(new Object[]{classDefError.getMessage(), eachCl}));
                            } else {
                                classlookup.append("Not Found !!");
                            }
                        } else {
                            classlookup.append(defaultClassLocation);
                        }
                    } else {
                        // Each matched location is listed once, separated by commas, after the
                        // "name = " prefix.
                        classlookup.append(String.join(", ", pluginClassLocations));
                    }
                    // The "name = " prefix is left off whenever a NoClassDefFoundError was
                    // recorded and no plugin matched, including when the default location is
                    // shown. Example: a.B found only by the default loader with no error gives
                    // "a.B = /lib/app.jar".
                    String displayStr = (classDefError == null || pluginClassLocations.size() > 0) ? eachCl + " = " + classlookup.toString() : classlookup.toString();
                    quoteText.insert(displayStr + '\n', 0);
                }
            }
            
            // Queued so the scroll to the top runs after the inserted text has been laid out,
            // keeping the newest result in view.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    output.getVerticalScrollBar().setValue(0);
                }
            });
        } else if (butt == quitButton) {
            _dialog.dispose();
        } else if (butt == clearButton) {
            quoteText.setText("");
        }
    }

}
