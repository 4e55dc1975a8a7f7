/*
 * Shows save dialogs for summary and execution reports, using the nested chooser below, which adds
 * delimiter and quote combo boxes to a JFileChooser. Each save method runs the same steps in
 * order: open the chooser, add an extension taken from the chosen filter's description when the
 * file name has none, ask before overwriting, store the chooser's preferences, then write the
 * report. Summary reports are written on the calling thread. Execution reports are written on a
 * thread from ThreadFactory with a progress monitor, and the result is shown on the event dispatch
 * thread. PreferenceRegistry holds the shared state: path, filter description, delimiter index and
 * quote index. These are read when a chooser is built and written back only after the user
 * confirms a save.
 */
package com.brirador.utils.reports;

import com.brirador.base.SymbolContainer;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.ExtensionFileFilter;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.ReportWriter;
import com.aldavio.library.util.SimpleExecutorServices;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * A collection of GUI utilities to aid in the generation of all of the reports
 * that user classes can generate.
 */
public class ReportWriterGuiUtils {

    /**
     * Returns without writing if the user cancels the dialog or declines to overwrite. Any
     * exception from the write reaches the caller, because the write runs on the calling thread.
     */
    public static void saveSummaryReport(Component parentComponent, SymbolContainer[] symbolContainers, boolean isIndex) throws Exception {
        ReportFileChooser fileChooser = getFileChooser("Save Summary Report");
        if (fileChooser.showSaveDialog(parentComponent) != JFileChooser.APPROVE_OPTION) {
            return;                                 // The user cancelled the operation
        }

        File file = fileChooser.getSelectedFile();
        FileFilter fileFilter = fileChooser.getFileFilter();
        String desc = fileFilter.getDescription();

        String ext = "";
        // Example: for the name "report" with the filter "Comma-Separated Files (*.csv)", the text
        // from the first '.' up to the character before the final ')' is ".csv", giving
        // "report.csv". "All Files" has no '.', so nothing is appended, and a name like
        // "my.report" is kept as typed.
        if (file.getName().indexOf('.') == -1 && desc.indexOf('.') != -1) {
            ext = desc.substring(desc.indexOf('.'), desc.length() - 1);
            file = new File(file.toString() + ext);
        }

        // The existence check runs after the extension is appended, so it tests the name that will
        // actually be written.
        if (file.exists()) {
            int overwriteOption = MultiMonitorOptionPane.showOptionDialog(
                        parentComponent,
                        "File '" + file + "'exists. Would you like to overwrite it?",
                        "OverWrite?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        null,
                        null);

            if (overwriteOption != JOptionPane.YES_OPTION) {
                return;                                 // The user cancelled the operation
            }
        }

        // Preferences are stored only after the user has confirmed the save, so a cancelled dialog
        // leaves the previous path, filter and combo choices in place.
        saveFileChooserInfo(fileChooser);

        // Save on the calling thread
        ReportWriter.writeSummaryReport(file, symbolContainers, fileChooser.createFieldWriter(), isIndex);
    }

    /**
     * Same dialog, extension and overwrite steps as saveSummaryReport. The write itself runs on
     * another thread, so this method returns as soon as the thread starts, and write failures
     * never reach the caller.
     */
    public static void saveExecutionReport(Component parentComponent, SymbolContainer[] symbolContainers, boolean isIndex) throws Exception {
        ReportFileChooser rfChooser = getFileChooser("Save Execution Report");
        if (rfChooser.showSaveDialog(parentComponent) != JFileChooser.APPROVE_OPTION) {
            return;                                 // The user cancelled the operation
        }

        File file = rfChooser.getSelectedFile();
        FileFilter fileFilter = rfChooser.getFileFilter();
        String descr = fileFilter.getDescription();

        String ext = "";
        if (file.getName().indexOf('.') == -1 && descr.indexOf('.') != -1) {
            ext = descr.substring(descr.indexOf('.'), descr.length() - 1);
            file = new File(file.toString() + ext);
        }

        if (file.exists()) {
            int overwriteOption = MultiMonitorOptionPane.showOptionDialog(
                    parentComponent,
                    "File '" + file + "'exists. Would you like to overwrite it?",
                    "OverWrite?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,
                    null);

            if (overwriteOption != JOptionPane.YES_OPTION) {
                return;                                 // The user cancelled the operation
            }
        }

        saveFileChooserInfo(rfChooser);

        // Save in a separate thread with a progress monitor dialog.
        final File outputFile = file;
        // The task captures the parameters and the chooser as they are. It reads the combo
        // selections through createFieldWriter when it runs, on the worker thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String message = null;
                int messageType = JOptionPane.INFORMATION_MESSAGE;
                try {
                    // A null message from the writer means no dialog is shown after the save.
                    message = ReportWriter.writeExecutionReport(outputFile, symbolContainers, rfChooser.createFieldWriter(), isIndex);
               } catch (Throwable t) {
                    // Any Throwable is logged and turned into an error message for the user. The
                    // class name logged is that of this anonymous Runnable.
                    Log.error(this.getClass().getName(), "createExecutionReport", t);
                    message = "Unable to save execution report.\nSee log for details.";
                    messageType = JOptionPane.ERROR_MESSAGE;
                }

                if (message != null) {
                    // The message and its type are copied into final locals because the originals
                    // are reassigned above, so the inner Runnable cannot capture them.
                    final String tempMessage = message;
                    final int tempMessageType = messageType;
                    // The dialog is handed to the event dispatch thread because Swing components
                    // must not be shown from the worker thread.
                    SimpleExecutorServices.runInEDT(new Runnable() {
                        @Override
                        public void run() {
                            MultiMonitorOptionPane.showOptionDialog(
                                    parentComponent,
                                    tempMessage,
                                    "Save Execution Report",
                                    JOptionPane.DEFAULT_OPTION,
                                    tempMessageType,
                                    null,
                                    null,
                                    null);
                        }
                    });
                }
            }
        };

        // Start the task
        ThreadFactoryProgressMonitor monitor = new ThreadFactoryProgressMonitor(parentComponent, "Please wait...", "", "Saving Execution Report");
        // The monitor is passed to ThreadFactory together with the task.
        ThreadFactory.getInstance().createThread(runnable, monitor).start();
    }

    /**
     * Builds a chooser offering six filters. All but "All Files" contain a '.' in their
     * description, so only those drive the automatic extension.
     */
    private static ReportFileChooser getFileChooser(String title) {
        FileFilter[] filters = {
            new ExtensionFileFilter("Excel Files (*.xls)", new String[]{".xls"}),
            new ExtensionFileFilter("Comma-Separated Files (*.csv)", new String[]{".csv"}),
            new ExtensionFileFilter("Data Files (*.dat)", new String[]{".dat"}),
            new ExtensionFileFilter("Text Files (*.txt)", new String[]{".txt"}),
            new ExtensionFileFilter("Properties Files (*.properties)", new String[]{".properties"}),
            new ExtensionFileFilter("All Files", new String[]{".*"})
        };
        return getFileChooser(title, filters);
    }

    /**
     * A null or empty stored path falls back to the process working directory.
     */
    private static ReportFileChooser getFileChooser(String title, FileFilter[] fileFilters) {
        String filePath = PreferenceRegistry.getReportsFileChooserPath();
        if (filePath == null || filePath.equals("")) {
            filePath = System.getProperty("user.dir");
        }
        ReportFileChooser fileChooser = new ReportFileChooser(filePath);
        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Remove all file filters.
        FileFilter[] oldFilters = fileChooser.getChoosableFileFilters();
        // Removes the filters the chooser starts with, such as the accept-all filter that
        // JFileChooser installs, so that only the given list is offered.
        fileChooser.removeChoosableFileFilters(oldFilters);

        // Add the filters to the FileChooser
        fileChooser.addChooseableFileFilters(fileFilters);

        // Set default filter.
        String preferredFilter = PreferenceRegistry.getFileFilter();
        // The loop does not stop at the first match, so if two filters share a description the
        // later one is selected. If nothing matches, setFileFilter is never called here.
        for (int i = 0; i < fileFilters.length; i++) {
            if (fileFilters[i].getDescription().equals(preferredFilter)) {
                fileChooser.setFileFilter(fileFilters[i]);
            }
        }

        return fileChooser;
    }

    /**
     * The two combo indices saved here are restored by the nested chooser's constructor the next
     * time a chooser is built.
     */
    private static void saveFileChooserInfo(ReportFileChooser fileChooser) {
        PreferenceRegistry.setReportsFileChooserPath(fileChooser.getSelectedFile());
        PreferenceRegistry.setFileFilter(fileChooser.getFileFilter().getDescription());
        PreferenceRegistry.setDelimiterIndex(fileChooser.getDelimiterIndex());
        PreferenceRegistry.setQuoterIndex(fileChooser.getQuoterIndex());
    }

    /**
     * Inside this file, this nested class hides com.brirador.utils.reports.ReportFileChooser. It
     * adds delimiter and quote choices as an accessory panel.
     */
    private static class ReportFileChooser extends JFileChooser {
        /**
         * Both combo boxes hold Symbol items, whose toString gives the text shown in the list.
         */
        private JComboBox delimCombo;
        private JComboBox quoteCombo;

        //
        //*
        // *  Create the file chooser and add a switches panel.
        //
        public ReportFileChooser(String filename) {
            // The string is used as the chooser's starting directory.
            super(filename);

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            // Add the delimiter combo-box to the panel.
            JLabel label1 = new JLabel("Delimiter:");
            label1.setAlignmentX(0);
            panel.add(label1);
            // Each delimiter entry shows a label, and createFieldWriter uses only its first
            // string.
            delimCombo = new JComboBox(new Symbol[]{
                    new Symbol("[tab]", "\t"),
                    new Symbol("  ,", ","),
                    new Symbol("  |", "|"),
                    new Symbol("  ;", ";"),
                    new Symbol("  :", ":"),
                    new Symbol("  /", "/"),
                    new Symbol("  \\", "\\"),
                    new Symbol("[space]", " ")
            });
            delimCombo.setAlignmentX(0);
            delimCombo.setToolTipText("Use this character to separate fields.");
            panel.add(delimCombo);

            // Add the quote combo-box to the panel.
            JLabel label2 = new JLabel("Quotes:");
            label2.setAlignmentX(0);
            panel.add(label2);
            // Single-string entries use the same text on both sides. "none" gives empty quotes,
            // and the bracket entries give different left and right characters.
            quoteCombo = new JComboBox(new Symbol[]{
                    new Symbol("none", ""),
                    new Symbol("\"value\"", "\""),
                    new Symbol("'value'", "'"),
                    new Symbol("(value)", "(", ")"),
                    new Symbol("[value]", "[", "]"),
                    new Symbol("{value}", "{", "}"),
                    new Symbol("<value>", "<", ">")
            });
            quoteCombo.setAlignmentX(0);
            quoteCombo.setToolTipText("Use these characters to surround fields.");
            panel.add(quoteCombo);

            // Add the panel to the file chooser.
            JPanel panel2 = new JPanel(new BorderLayout());
            panel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            panel2.add(panel, BorderLayout.NORTH);

            // The stored values are positions in the two lists above, so reordering or removing
            // entries changes what a saved preference selects.
            delimCombo.setSelectedIndex(PreferenceRegistry.getDelimiterIndex());
            quoteCombo.setSelectedIndex(PreferenceRegistry.getQuoterIndex());

            // The panel is added as the chooser's accessory, next to its file list.
            this.setAccessory(panel2);
        }

        /*
         * (non-Javadoc)
         *
         * @see javax.swing.JFileChooser#createDialog(java.awt.Component)
         */
        protected JDialog createDialog(Component parent) throws HeadlessException {
            // Replaces JFileChooser's dialog with a modal AldavioJDialog that is centred by
            // MultiMonitorUtilities. The title and accessible description are set up the same way
            // as in the standard dialog.
            String title = getUI().getDialogTitle(this);
            getAccessibleContext().setAccessibleDescription(title);

            JDialog dialog;
            // getWindowForComponent only returns a Frame or a Dialog, or the option pane's root
            // frame, so one of the two casts below always applies.
            Window window = getWindowForComponent(parent);
            if (window instanceof Frame) {
                dialog = new AldavioJDialog((Frame)window, title, true);
            } else {
                dialog = new AldavioJDialog((Dialog)window, title, true);
            }
            dialog.setComponentOrientation(this.getComponentOrientation());

            Container contentPane = dialog.getContentPane();
            contentPane.setLayout(new BorderLayout());
            // The chooser itself fills the dialog, including its accessory panel.
            contentPane.add(this, BorderLayout.CENTER);

            if (JDialog.isDefaultLookAndFeelDecorated()) {
                boolean supportsWindowDecorations =
                    UIManager.getLookAndFeel().getSupportsWindowDecorations();
                if (supportsWindowDecorations) {
                    dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
                }
            }
            // The dialog is packed before it is centred so that its final size is known when it is
            // positioned.
            dialog.pack();
            MultiMonitorUtilities.centerComponent(dialog);

            return dialog;
        }

        /**
         * Walks up the parent chain until it reaches a Frame or Dialog. Example: a button inside a
         * panel inside a JFrame resolves to that JFrame. A null parent, or a chain with no Frame
         * or Dialog, yields JOptionPane's root frame.
         */
        static Window getWindowForComponent(Component parentComponent) throws HeadlessException {
            if (parentComponent == null) {
                return JOptionPane.getRootFrame();
            }
            if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
                return (Window)parentComponent;
            }
            return getWindowForComponent(parentComponent.getParent());
        }

        //
        //*
        // *  Create a CSV field writer that uses the selections made on the dialog.
        // *
        // *  @return  A CSV field writer that uses the selections made on the dialog.
        //
        public ReportWriter.FieldWriter createFieldWriter() {
            // The delimiter comes from the delimiter entry's first string, and the quotes from the
            // quote entry's two strings. For example, "(value)" gives "(" on the left and ")" on
            // the right.
            return new ReportWriter.FieldWriter(
                    ((Symbol)delimCombo.getSelectedItem()).getDelimiter(),
                    ((Symbol)quoteCombo.getSelectedItem()).getLeftQuote(),
                    ((Symbol)quoteCombo.getSelectedItem()).getRightQuote()
            );
        }

        public int getDelimiterIndex() {
            return delimCombo.getSelectedIndex();
        }

        public int getQuoterIndex() {
            return quoteCombo.getSelectedIndex();
        }

        /**
         * Adds the given file filters to the current file chooser configuration.
         *
         * @param filters  a FileFilter[]
         */
        public void addChooseableFileFilters(FileFilter[] filters) {
            // Filters are added in array order.
            for (int i = 0, filterCount = filters.length; i < filterCount; i++) {
                addChoosableFileFilter(filters[i]);
            }
        }


        /**
         * Removes the given file filters from the current file chooser configuration.
         *
         * @param filters  a FileFilter[]
         * @return         number of removed filters
         */
        public int removeChoosableFileFilters(FileFilter[] filters) {
            int removedCount = 0;
            for (int i = 0, filterCount = filters.length; i < filterCount; i++) {
                // Only filters the chooser actually held and removed are counted, so the result
                // can be smaller than the array length.
                if (removeChoosableFileFilter(filters[i])) {
                    removedCount++;
                }
            }
            return removedCount;
        }
    }

    /**
     * Pairs a display label with one or two strings, used either as a delimiter or as a left and
     * right quote pair.
     */
    private static class Symbol {
        private String displayString;
        private String symbol1;
        private String symbol2;

        public Symbol(String display, String symbol) {
            // With a single string, the left and right values are the same.
            this(display, symbol, symbol);
        }

        public Symbol(String display, String symbol1, String symbol2) {
            displayString = display;
            this.symbol1 = symbol1;
            this.symbol2 = symbol2;
        }

        /**
         * The delimiter and the left quote both read symbol1, so the same class serves both combo
         * boxes.
         */
        public String getDelimiter() {
            return symbol1;
        }

        public String getLeftQuote() {
            return symbol1;
        }

        public String getRightQuote() {
            return symbol2;
        }

        /**
         * JComboBox shows this string for each entry.
         */
        public String toString() {
            return displayString;
        }
    }
}
