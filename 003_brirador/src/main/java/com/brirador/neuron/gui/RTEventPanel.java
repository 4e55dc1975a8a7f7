/*
 * Manages realtime event listeners in a Swing panel: it loads compiled classes or Java sources,
 * lists the ones that implement MethodListener, and registers or unregisters instances with the
 * ForwardingProcessor singleton. Construction builds the components, and createTopLevelPanel scans
 * the realtimeevent directory under algoDir, adds every loadable class to the available list and
 * starts each one at once. Loading a file first copies it into that directory. A class file then
 * goes straight to loadClass, while a source file is compiled on a ThreadFactory thread and loaded
 * on the event dispatch thread. The vectors behind the two JLists, the runningListeners map and
 * the loadClassError string are shared by these paths, and loadClassError carries the most recent
 * failure text to whichever caller shows it in errorArea.
 */
package com.brirador.neuron.gui;

import com.brirador.basketserver.ForwardingProcessor;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.utils.DynamicClassLoader;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.Log;
import com.brirador.utils.MethodListener;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Handles the popup menu items through actionPerformed; buttons and lists get their own anonymous
 * listeners in addListeners.
 */
public class RTEventPanel extends JPanel implements ActionListener  {

    /*The frame which created the dialog*/
    JFrame	owner;
    /*Algorithm directory*/
    String algoDir;
    /*Holds the listener panel tab*/
    JTabbedPane tabbedPane;
    /*Displays error messages during loading and compiling of algorithms*/
    JTextArea errorArea;
    /*Allows error text areas to be resized*/
    JSplitPane sp;
    /*The new path for the algorithm file*/
    String newPath;
    /*Algorithm types displayed in tabs*/
    String[] algorithmTypes = {"Realtime Event Monitoring"};
    /*The error from loading a class*/
    String loadClassError;
    /*Was the listener loaded successfully*/
    private boolean success;

    private JButton			recompileButton;

    private JButton			startAlgorithm_top,stopAlgorithm_top;
    private JButton			loadAlgorithm_top;
    private JButton			fileSelectButton_top;
    private JButton			fileSelectButton_dest;
    private JButton			fileSelectButton_menu;

    private JTextField		inputFileField_top;

    private JList			availableAlgorithms_top;
    private JList			runningAlgorithms_top;
    /**
     * Holds simple class names (no package) of loaded listeners; after each change setListData is
     * called again so the JList shows the new contents.
     */
    private Vector			availableList_top;
    /**
     * Names of listeners currently registered with ForwardingProcessor; kept in step with the keys
     * of runningListeners.
     */
    private Vector			runningList_top;
    private OnScreenPopupMenu	popupTop,availablePopupTop;
    private JMenuItem		stopMITop,removeAlgorithmMITop;

    /**
     * Maps a listener name to the exact MethodListener instance that was registered, so
     * stopAlgorithmTop can hand the same object back to removeMethodListener.
     */
    Hashtable runningListeners = new Hashtable();

    public RTEventPanel(JFrame owner) {
        this.owner = owner;
        // algoDir has no initializer, so it is still null here and the default is built from the
        // root directory; for a root of /opt/app this gives /opt/app/data/workspace/algorithms.
        if(algoDir == null || "".equals(algoDir.trim())) {
            this.algoDir = PropertyFile.getInstance().getRootDir() + File.separator + "data" + File.separator + "workspace" + File.separator + "algorithms";
        }
        // addComponents must run first because addListeners attaches to buttons and lists created
        // there; listeners found on disk are also loaded and started during this call.
        addComponents();
        addListeners();
        setVisible(true);
    }

    /**Retrieves the value from the text field, falling back to the stored file chooser path if it is empty*/
    private String getFileNameFromTextField() {
        String fileName = null;
        // Only tab 0 exists, so the text field of that tab is the single source of the file name.
        switch (tabbedPane.getSelectedIndex()) {
            case 0: fileName = inputFileField_top.getText();
                break;
        }
        if(fileName == null || fileName.length() == 0) {
            // An empty field falls back to the last path stored by setPathInTextField, which may
            // be a directory rather than a listener file.
            return PreferenceRegistry.getAlgorithmsFileChooserPath();
        }
        return fileName;
    }

    /**If the value in the text field exists it is returned directly, otherwise its parent directory is returned*/
    private String getPathFromTextField() {
        String fileNameFromTextField = getFileNameFromTextField();
        File file = new File(fileNameFromTextField);
        // Gives the file chooser a starting point: an existing path is used as is, otherwise its
        // parent, e.g. a missing /x/y/Foo.java yields /x/y; a bare name with no parent yields
        // null, which JFileChooser treats as the user's default directory.
        if (file.exists()) {
            return fileNameFromTextField;
        } else {
            return file.getParent();
        }
    }

    /**Inserts a path into the text field*/
    private void setPathInTextField(String path) {
        // Saving the choice in the preferences lets an empty text field fall back to it later.
        PreferenceRegistry.setAlgorithmFileChooserPath(new File(path));
        this.inputFileField_top.setText(path);
    }

    /**Loads a java file or class file as a listener.
     * Checks to ensure a valid file type is used, then calls the
     * appropriate function to either load the class file or compile
     * and load the java file.*/
    public void loadAlgorithm(final String algorithmType, final String blotterName) {
        final String fileNameFromTextField = getFileNameFromTextField();
        // Takes the text after the last dot, e.g. /home/u/Foo.java gives java; with no dot
        // lastIndexOf is -1 and the whole string is compared, so the file is rejected.
        String extension = fileNameFromTextField.substring(fileNameFromTextField.lastIndexOf(".") + 1);
        if ("java".equals(extension) || "class".equals(extension)) {
            // Strips the directory part, e.g. /home/u/Foo.java becomes Foo.java.
            String fileName = fileNameFromTextField.substring(fileNameFromTextField.lastIndexOf(File.separator) + 1);
            newPath = fileNameFromTextField;
            switch (tabbedPane.getSelectedIndex()) {
                // The file is copied into algoDir/realtimeevent so that loadClass later derives
                // the package realtimeevent from the directory; loadClassError is cleared first so
                // only a copy failure stops the load here.
                case 0:	newPath = algoDir + File.separator + "realtimeevent" + File.separator + fileName;
                    loadClassError = null;
                    copyFile(fileNameFromTextField, this.newPath);
                    if (loadClassError != null) {
                        JOptionPane.showMessageDialog(this, "Listener Not Loaded Successfully", "", JOptionPane.ERROR_MESSAGE);
                        errorArea.setText(loadClassError);
                        return;
                    }
                    break;
            }
            if ("class".equals(extension)) {
                // Class files are loaded directly on the calling thread: Foo.class becomes class
                // name Foo and the directory is the realtimeevent folder that the file was copied
                // into.
                boolean result = loadClass(fileName.substring(0, fileName.lastIndexOf(".")), newPath.substring(0, newPath.lastIndexOf(File.separator)), blotterName);
                if (!result) {
                    JOptionPane.showMessageDialog(this, "Listener Not Loaded Successfully", "", JOptionPane.ERROR_MESSAGE);
                    if (loadClassError != null)
                        errorArea.setText(loadClassError);
                    else
                        errorArea.setText("Invalid Listener File Type");
                } else {
                    JOptionPane.showMessageDialog(this, "Listener Loaded Successfully", "", JOptionPane.INFORMATION_MESSAGE);
                }
                return;
            }
            // Source files take longer, so compilation runs on a ThreadFactory worker while a
            // progress monitor is shown; the monitor's exception callback does nothing.
            ThreadFactoryProgressMonitor monitor = new ThreadFactoryProgressMonitor(this, "Please Wait...", "Loading Listener.", "Loading") {
                @Override
                public void exception(ThreadFactoryEvent event) {
                }
            };
            ThreadFactory.getInstance().createThread(new Runnable() {
                @Override
                public void run() {
                    // compileAlgorithm already performs loadClass on the event dispatch thread
                    // before returning, so the result dialog is queued only after loading has
                    // finished.
                    success = compileAlgorithm(newPath, blotterName);
                    SwingUtilities.invokeLater(new Runnable(){
                        @Override
                        public void run(){
                            if(success) 
                                JOptionPane.showMessageDialog(RTEventPanel.this, "Listener Loaded Successfully", "Success", JOptionPane.INFORMATION_MESSAGE);
                            else
                                JOptionPane.showMessageDialog(RTEventPanel.this, "Listener Could Not Be Loaded", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
            }, monitor).start();
        } else {
            JOptionPane.showMessageDialog(this, "Invalid Listener File", "Error", JOptionPane.ERROR_MESSAGE);
            // A message left by an earlier attempt is shown if one exists, otherwise a generic
            // one.
            if (loadClassError != null)
                errorArea.setText(loadClassError);
            else
                errorArea.setText("Invalid Listener File");
            return;
        }
    }


    /*Define all event handling*/
    public void addListeners() {
        loadAlgorithm_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int index;
                // A negative index means no tab is selected; otherwise it picks the matching entry
                // of algorithmTypes, and the blotter name is passed empty.
                if((index = tabbedPane.getSelectedIndex()) < 0) return;
                String algorithmType = algorithmTypes[index];
                loadAlgorithm(algorithmType, "");
            }
        });



        fileSelectButton_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The chooser opens at the typed path or its parent, and only an approved
                // selection replaces the text field.
                JFileChooser fc = getFileChooser("Select Listener File", getPathFromTextField());
                int result = fc.showOpenDialog(fileSelectButton_top.getParent());
                if (result != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                String n = fc.getSelectedFile().getAbsolutePath();
                setPathInTextField(n);
            }
        });



        startAlgorithm_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Three checks run before starting: the available list must not be empty, an entry
                // must be selected, and it must not already be running.
                if (availableList_top.size() == 0) {
                    JOptionPane.showMessageDialog(RTEventPanel.this, "No listeners are selected", "Select a listener", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                String name = (String) availableAlgorithms_top.getSelectedValue();
                if (name == null) {
                    JOptionPane.showMessageDialog(RTEventPanel.this, "No listeners are selected", "Select a listener", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }


                if (runningList_top.contains(name)) {
                    JOptionPane.showMessageDialog(RTEventPanel.this, "Listener already running", "Select another listener", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }


                // Listener classes live in the package realtimeevent under algoDir, matching the
                // package loadClass derives from the realtimeevent subdirectory.
                String fullName = "realtimeevent." + name;
                try {
                    Class c = DynamicClassLoader.loadClass(fullName,algoDir);
                    Object obj = null;
                    // newInstance needs an accessible no-argument constructor, and the cast throws
                    // if the class is not a MethodListener; either failure is caught below and
                    // nothing is registered or listed.
                    obj = c.newInstance();
                    MethodListener methodListener = (MethodListener)obj;
                    // The instance is registered first and only then listed and recorded, so a
                    // failure in registration leaves the lists unchanged.
                    ForwardingProcessor.getInstance().addMethodListener(methodListener);
                    addAlgorithm(name);
                    runningListeners.put(name, methodListener);
                } catch (Exception e) {
                    Log.error("RTEventPanel", "startAlgorithm", e);
                    e.printStackTrace();
                }
            }
        });



        stopAlgorithm_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                stopAlgorithmTop();
            }
        });



        runningAlgorithms_top.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent event) { }
            public void mouseEntered(MouseEvent event) { }
            public void mouseReleased(MouseEvent event) { }
            public void mouseClicked(MouseEvent event) {
                // A double click on a selected running entry stops it, the same as the Stop
                // button.
                if ( event.getClickCount() == 2 && runningAlgorithms_top.getSelectedIndex() >= 0 && runningAlgorithms_top.getModel().getSize() > 0) {
                    stopAlgorithmTop();
                }
            }
            public void mousePressed(MouseEvent event) {
                // A right mouse press on a selected running entry opens the popup holding the Stop
                // Listener item.
                if ((event.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK && runningAlgorithms_top.getSelectedIndex() >= 0 && runningAlgorithms_top.getModel().getSize() > 0) {
                    String name = (String) runningAlgorithms_top.getSelectedValue();
                    popupTop.show(runningAlgorithms_top, event.getX(),event.getY());
                }
            }
        });
        availableAlgorithms_top.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent event) { }
            public void mouseEntered(MouseEvent event) { }
            public void mouseReleased(MouseEvent event) { }
            public void mouseClicked(MouseEvent event) { }
            public void mousePressed(MouseEvent event) {
                // A right mouse press on a selected available entry opens the popup holding the
                // Remove Listener item.
                if ((event.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK && availableAlgorithms_top.getSelectedIndex() >= 0 && availableAlgorithms_top.getModel().getSize() > 0) {
                    String name = (String) availableAlgorithms_top.getSelectedValue();
                    availablePopupTop.show(availableAlgorithms_top, event.getX(),event.getY());
                }
            }
        });

    }




    /**If the event is from a menu item the appropriate function
     * is called to respond to the menu choice*/
    public void actionPerformed(ActionEvent event) {
        // Both popup menu items were given this panel as their action listener in addComponents,
        // so the source decides which action runs.
        Object source = event.getSource();
        if (source == stopMITop) stopAlgorithmTop();
        else if(source == removeAlgorithmMITop) removeAlgorithmTop();
    }
    /**
     * Clears the previous error state and places the split divider 100 pixels above the panel's
     * current bottom, e.g. a height of 600 puts it at 500.
     */
    public void initialize(){
        loadClassError = null;
        errorArea.replaceRange("",0,errorArea.getText().length());
        Dimension d = getSize();
        sp.setDividerLocation((int)d.getHeight()-100);
    }

    public void addComponents() {
        setLayout(new BorderLayout());

        // The split pane puts the listener tabs on top and the error area underneath so the user
        // can resize the error output.
        sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        sp.setName("Error Split Pane");
        sp.setContinuousLayout(true);
        tabbedPane = new JTabbedPane();
        JPanel topPanel;
        topPanel = createTopLevelPanel();          //creates the JPanel containing the top level panel elements
        tabbedPane.add("Realtime Event Listeners", topPanel);
        topPanel.setName("Realtime Event Listeners");
        sp.setTopComponent(tabbedPane);

        // Three rows, read only: only the load, compile and copy paths write to it.
        errorArea = new JTextArea(3,10);
        errorArea.setName("Error Messages");
        JScrollPane scrollPane = new JScrollPane(errorArea);
        errorArea.setBackground(Color.white);
        errorArea.setEditable(false);
        scrollPane.setBorder(new TitledBorder("Errors"));
        sp.setBottomComponent(scrollPane);
        sp.setOneTouchExpandable(true);
        add("Center",sp);


        //popup menu for available panel
        availablePopupTop = new OnScreenPopupMenu();
        // Remove Listener belongs to the available list's popup and is dispatched through
        // actionPerformed.
        removeAlgorithmMITop= new JMenuItem("Remove Listener");
        removeAlgorithmMITop.addActionListener(this);
        availablePopupTop.add(removeAlgorithmMITop);


        //popup menu for running panel
        popupTop = new OnScreenPopupMenu();
        // Stop Listener belongs to the running list's popup and is dispatched through
        // actionPerformed.
        stopMITop = new JMenuItem("Stop Listener");
        stopMITop.addActionListener(this);
        popupTop.add(stopMITop);

    }

    /**	Get a file chooser which is configured properly */
    private JFileChooser getFileChooser(String title, String path) {

        JFileChooser chooser = new JFileChooser(path);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // reset
        FileFilter[] filters = chooser.getChoosableFileFilters();
        for (int i=0; i < filters.length;i++) {
            chooser.removeChoosableFileFilter(filters[i]);
        }
        // add
        filters = new FileFilter[3];
        filters[0] = new ExtensionFileFilter("All files(*.*)", new String[] {".*"});
        filters[1] = new ExtensionFileFilter("Listener Java files(*.java)", new String[] {".java"});
        filters[2] = new ExtensionFileFilter("Listener Class files (*.class)", new String[] {".class"});
        for (int i=0; i < filters.length;i++) {
            chooser.addChoosableFileFilter(filters[i]);
        }
        // The Java source filter is preselected because compiling a source file is the main load
        // path.
        chooser.setFileFilter(filters[1]);
        return chooser;
    }



    /**get the classpath and try to compile the algorithm*/
    private boolean compileAlgorithm(String newPath, String blotterName) {
        try {
            // The class name is the text between the last separator and the last dot, e.g.
            // /r/algorithms/realtimeevent/Foo.java gives Foo.
            final String className = newPath.substring(newPath.lastIndexOf(File.separator) + 1, newPath.lastIndexOf("."));
            String classpath = DynamicCompiler.getClasspath();
            String dir = algoDir;
            // Loading must look in the realtimeevent subdirectory so loadClass derives the package
            // realtimeevent; compilation itself writes under algoDir.
            if (newPath.indexOf("algorithms" + File.separator + "realtimeevent") != -1)
                dir += File.separator + "realtimeevent";
            // A non-null result is taken as the compiler's error text and null as success.
            final String err = DynamicCompiler.compile(newPath, classpath,this.algoDir);
            final String loadDir = dir;
            final String loadBlotterName = blotterName;
            // A one-element array lets the anonymous Runnable report its result, since it can only
            // capture final locals.
            final boolean[] loaded = new boolean[1];
            Runnable update = new Runnable() {
                public void run() {
                    if (err != null) {
                        errorArea.setText("Error During Compilation of Listener: \n"+err);

                        loaded[0] = false;
                    } else {
                        errorArea.setText("Successful Compilation of Listener");

                        if (loadClass(className, loadDir, loadBlotterName)) loaded[0] = true;
                        else {
                            if (loadClassError != null) errorArea.setText(loadClassError);
                            else errorArea.setText("Invalid Listener Type");
                            loaded[0] = false;
                        }
                    }
                }
            };
            // The error area update and loadClass must run on the event dispatch thread;
            // invokeAndWait blocks the worker until that is done so loaded[0] is set before it is
            // read, and the direct call avoids invokeAndWait, which may not be called from the
            // event dispatch thread.
            if (SwingUtilities.isEventDispatchThread()) update.run();
            else SwingUtilities.invokeAndWait(update);
            return loaded[0];
        } catch(final Exception e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    errorArea.append(e.toString());
                }
            });
            return false;
        }
    }

    /**	Create the panel for listeners at the top level */
    private JPanel createTopLevelPanel() {
        // available
        availableList_top = new Vector();
        availableAlgorithms_top = new JList(availableList_top);
        availableAlgorithms_top.setName("Available");
        File parent = new File(algoDir + File.separator + "realtimeevent");
        // The directory is created if missing so a first run starts with an empty listener list.
        if(!parent.exists())
            parent.mkdirs();
        String[] files = parent.list();
        for (int i=0; i < files.length;i++) {
            String fileName = files[i];
            // Names from File.list have no separator, so start is -1 and the class name is the
            // text before the last dot, e.g. Foo.class gives Foo; names without a dot are skipped
            // because their extension is not class.
            int start = fileName.lastIndexOf(File.separator);
            int index = fileName.lastIndexOf(".");
            String extension = fileName.substring(index + 1);
            if ("class".equals(extension)) {       //attempt to directly load all class files in the listener directory
                // Each class file is offered to loadClass, which adds it to availableList_top only
                // if it implements MethodListener.
                loadClass(fileName.substring(start + 1, index), algoDir + File.separator + "realtimeevent", "");
            }
        }
        availableAlgorithms_top.setVisibleRowCount(15);
        availableAlgorithms_top.setFixedCellWidth(240);
        availableAlgorithms_top.setFixedCellHeight(15);
        availableAlgorithms_top.setSelectedIndex(0);
        availableAlgorithms_top.setVisibleRowCount(12);
        availableAlgorithms_top.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // running

        runningAlgorithms_top = new JList();
        runningAlgorithms_top.setName("Running");
        runningList_top = new Vector();
        runningAlgorithms_top.setListData(runningList_top);
        // start every available listener
        Iterator it = availableList_top.iterator();
        while (it.hasNext()) {
            String name = (String)it.next();
            String fullName = "realtimeevent." + name;
            Class c = null;
            try {
                c = DynamicClassLoader.loadClass(fullName,algoDir);
                Object obj = null;
                obj = c.newInstance();
                MethodListener methodListener = (MethodListener)obj;
                ForwardingProcessor.getInstance().addMethodListener(methodListener);
                addAlgorithm(name);
                // The name is recorded together with its instance so it can be unregistered later.
                runningListeners.put(name, methodListener);
            } catch (Exception e) {
                Log.error("RTEventPanel", "startAlgorithm", e);
                e.printStackTrace();
            }
        }
        runningAlgorithms_top.setVisibleRowCount(15);
        runningAlgorithms_top.setFixedCellWidth(240);
        runningAlgorithms_top.setFixedCellHeight(15);
        runningAlgorithms_top.setSelectedIndex(0);
        runningAlgorithms_top.setVisibleRowCount(12);
        runningAlgorithms_top.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // input file name
        JPanel inputPanel = new JPanel(new FlowLayout());
        JLabel temp = new JLabel("Load Listener: ");
        inputFileField_top = new JTextField(30);
        inputFileField_top.setName("File Name");
        fileSelectButton_top = new JButton("...");
        fileSelectButton_top.setName("...");
        loadAlgorithm_top = new JButton("Load");
        loadAlgorithm_top.setName("Load");
        inputPanel.add(temp);
        inputPanel.add(inputFileField_top);
        inputPanel.add(fileSelectButton_top);
        inputPanel.add(loadAlgorithm_top);

        // the list panel
        JPanel listPanel = new JPanel(new GridLayout(1,2,5,0));
        JPanel available = new JPanel(new BorderLayout(0,5));
        JLabel label = new JLabel("Available Listeners", SwingConstants.CENTER);
        available.add("North", label);
        available.add("Center", new JScrollPane(availableAlgorithms_top));
        JPanel running = new JPanel(new BorderLayout(0,5));
        label = new JLabel("Running Listeners", SwingConstants.CENTER);
        running.add("North", label);
        running.add("Center", new JScrollPane(runningAlgorithms_top));
        listPanel.add(available);
        listPanel.add(running);

        //button panel
        JPanel buttonPanel = new JPanel(new GridLayout(2,1));
        // Start goes in the west region and Stop in the east, each centered in its own flow panel.
        JPanel upperButtons = new JPanel(new BorderLayout());
        startAlgorithm_top = new JButton("Start Listener");
        startAlgorithm_top.setName("Start Algorithm");
        stopAlgorithm_top = new JButton("Stop Listener");
        stopAlgorithm_top.setName("Stop Algorithm");
        JPanel upperBLeft = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JPanel upperBRight = new JPanel(new FlowLayout(FlowLayout.CENTER));
        upperBLeft.add(startAlgorithm_top);
        upperBRight.add(stopAlgorithm_top);
        upperButtons.add("West", upperBLeft);
        upperButtons.add("East", upperBRight);
        buttonPanel.add(upperButtons);

        // put together
        JPanel topLevelPanel = new JPanel();
        topLevelPanel.setLayout(new BorderLayout(5,5));
        topLevelPanel.add("North", inputPanel);
        topLevelPanel.add("Center", listPanel);
        topLevelPanel.add("South", buttonPanel);


        return topLevelPanel;
    }


    /**Attempts to copy original file to new path*/
    private void copyFile(String original,String newPath) {
        // Copying a file onto itself would open it for writing and truncate it before it is read,
        // so when the two paths name the same file nothing is copied.
        if((new File(original)).equals(new File(newPath)))  return;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        // Copies in chunks of up to 100000 bytes. A failure is logged and left in loadClassError,
        // so the caller stops instead of loading whatever is at the new path.
        byte []buf = new byte[100000];
        int n;
        try {
            fis = new FileInputStream(original);
            fos = new FileOutputStream(newPath);
            while (true) {
                synchronized(buf) {
                    n = fis.read(buf);
                    if (n==-1) break;
                    fos.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            Log.notice("RTEventDialog","CopyFile",e);
            // Setting loadClassError is how loadAlgorithm learns of the failure, since this method
            // returns nothing.
            loadClassError = "Unable to copy " + original + " to " + newPath;
        } finally {
            try {
                if (fis!=null) fis.close();
                if (fos!=null) fos.close();
            } catch (Exception e) {
                Log.notice("RTEventDialog","CopyFile",e);
            }
        }
    }

    /**Called to dynamically load a class from the algorithm directory and fills in
     * the list of available listeners.*/
    protected boolean loadClass(String className, String classPath, String blotterName) {
        String fullClassName = null;
        String packageName = null;
        loadClassError = null;
        try {

            // The package comes from the part of classPath after algoDir, which assumes classPath
            // starts with algoDir; with algoDir /r/algorithms and classPath
            // /r/algorithms/realtimeevent the tokens give realtimeevent., so packageName is
            // realtimeevent and the full name is realtimeevent.Foo.
            StringTokenizer tokens = new StringTokenizer(classPath.substring(algoDir.length()), File.separator);
            StringBuffer buf = new StringBuffer();
            while (tokens.hasMoreTokens()) {
                buf.append(tokens.nextToken());
                buf.append('.');
            }
            fullClassName = buf.toString();
            // When classPath equals algoDir the buffer is empty, the package is the empty string
            // and the full name is just the class name.
            packageName = fullClassName.length() > 0?fullClassName.substring(0, fullClassName.length() - 1):"";
            buf.append(className);
            fullClassName = buf.toString();
            Log.debug(getName(), "loadClass", "Attempting to load " + fullClassName + " in " + algoDir);
                //try and load the class and if possible insert it into the list of available listeners

            Class c = DynamicClassLoader.loadClass(fullClassName,algoDir);
            // Classes that load but do not implement MethodListener are rejected without setting
            // loadClassError, so callers fall back to their own generic message.
            if (!MethodListener.class.isAssignableFrom(c)) {
                Log.debug("RTEventPanel", "loadClass", className + " does not implement MethodListener [" + c.getName() + "]");
                return false;
            }

            // A name already listed is not added again, so reloading a changed file keeps a single
            // entry.
            if (!availableList_top.contains(className)) {       //add the class name to the list of available listeners if it doesn't already exist
                availableList_top.add(className);
                availableAlgorithms_top.setListData(availableList_top);
            }
            // With the single tab built in addComponents this branch is not taken.
            if (tabbedPane.getTabCount() > 1) {       //switch back to the first tab
                tabbedPane.setSelectedIndex(0);
            }
            return true;
        } catch (NoClassDefFoundError e) {
            // The hint tells the user which package declaration the source needs to match the
            // directory it was copied into.
            loadClassError = "Unable to load " + fullClassName + "\n" + "Please make sure the source file begins with the line: " + "package " + packageName + ";";
            Log.info("RTEventPanel", "loadClass", "Unable to load " + fullClassName, e);
            return false;
        } catch (ClassNotFoundException e) {
            loadClassError = "Unable to load " + fullClassName + "\n" + "Please make sure the source file begins with the line: " + "package " + packageName + ";";
            Log.info("RTEventPanel", "loadClass", "Unable to load " + fullClassName, e);
            return false;
        } catch (Throwable t) {
            // Any other failure is only logged, and loadClassError stays null.
            Log.debug("RTEventPanel", "loadClass", t);
            return false;
        }
    }


    /**	Stop the selected running listener: only modifies lists in this panel*/
    private void stopAlgorithmTop() {
        if (runningList_top.size() == 0) {
            JOptionPane.showMessageDialog(this,"No listeners are selected", "Select a listener", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String name = (String)runningAlgorithms_top.getSelectedValue();
        if (name == null) {
            JOptionPane.showMessageDialog(this,"No listeners are selected", "Select a listener", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        try {
            MethodListener methodListener = (MethodListener)runningListeners.get(name);
            // The name leaves the list and the map only when ForwardingProcessor reports that it
            // removed the instance; otherwise the entry stays shown as running.
            if(ForwardingProcessor.getInstance().removeMethodListener(methodListener)){
                removeAlgorithm(name);
                runningListeners.remove(name);
            }
        } catch(Exception e) {
        }
    }

    private void removeAlgorithmTop() {
        if (availableList_top.size() == 0) {
            JOptionPane.showMessageDialog(this,"No listeners are selected", "Select a listener", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String name = (String)availableAlgorithms_top.getSelectedValue();
        if (name == null) {
            JOptionPane.showMessageDialog(this,"No listeners are selected", "Select a listener", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        try {
            // Only the available entry and its class file are removed; an instance that is already
            // running stays registered and listed.
            availableList_top.remove(name);
            availableAlgorithms_top.setListData(availableList_top);
            // Deleting the class file keeps the listener from being reloaded the next time the
            // panel scans the directory.
            File f = new File(algoDir + File.separator + "realtimeevent" + File.separator+ name + ".class");
            f.delete();
        } catch(Exception e) {
            Log.error("RTEventPanel", "removeAlgorithmTop", e);
        }
    }

    /**	Add the name to the running algorithms list */
    public void addAlgorithm(String name) {
        // Duplicates are ignored so a listener appears at most once in the running list.
        if(!runningList_top.contains(name)){
            runningList_top.add(name);
            runningAlgorithms_top.setListData(runningList_top);
        }
    }



    /**	Remove the name from the running algorithms list */
    public synchronized void removeAlgorithm(String name) {
        // Vector.remove deletes the first entry equal to the name, and the list is re-set so the
        // display follows.
        runningList_top.remove(name);
        runningAlgorithms_top.setListData(runningList_top);
    }



    /**	Change the priority of the selected algorithm for this client only */
    private boolean changePriorityTop(int priority) {
        boolean result = true;
        String selectedName = (String) runningAlgorithms_top.getSelectedValue();

        // Strip the priority
        String name = selectedName;
        // Strips a bracketed suffix from the displayed name, e.g. Foo[5] becomes Foo; a bracket at
        // position 0 is left in place.
        int start = name.indexOf("[");
        if (start > 0) name = name.substring(0, start);

        // Get algorithm instance
        AbstractAlgorithm algorithm = null;

        // Find the running algorithm
        if (algorithm == null) {
            runningList_top.remove(selectedName);
            runningAlgorithms_top.setListData(runningList_top);
            JOptionPane.showMessageDialog(this, name + " is no longer active", "Listener Not Running", JOptionPane.INFORMATION_MESSAGE);
            result = false;
        } else {
            algorithm.setPriority(priority);
        }

        return result;
    }


    /*
* Does the list contain the named algorithm ?
*/
    private boolean runningListContains(String name) {
        // Compares each entry with String.equals, giving the same answer as Vector.contains for
        // non-null names.
        for (int i = 0; i < runningList_top.size(); i++) {
            if (((String)runningList_top.elementAt(i)).equals(name)) return true;
        }
        return false;
    }
}
