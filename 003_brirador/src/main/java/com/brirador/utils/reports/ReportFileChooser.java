/*
 * Save dialog for report files that remembers its folder and chosen filter between uses through
 * PreferenceRegistry. The constructor opens in the stored folder, allows only files and, when
 * filters are on, installs four extension filters and reselects the stored one. getSaveFile shows
 * the dialog, stores the folder and filter, adds an extension taken from the filter description
 * when the name has none, and can ask before replacing an existing file. The useFilters flag set
 * at construction decides whether the filter description is stored.
 */
package com.brirador.utils.reports;

import com.brirador.neuron.gui.ExtensionFileFilter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.PreferenceRegistry;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ReportFileChooser extends JFileChooser {
    private static final ExtensionFileFilter[] FILE_FILTERS =
        new ExtensionFileFilter[] {
            new ExtensionFileFilter("PDF Files (*.pdf)", new String[] {".pdf"}),
            new ExtensionFileFilter("Excel Files (*.xls)", new String[] {".xls"}),
            new ExtensionFileFilter(
                "Comma-Separated Files (*.csv)",
                new String[] {".csv"}),
            new ExtensionFileFilter("Text Files (*.txt)", new String[] {".txt"})
        };
        
    /**
     * Named values for the constructor argument, so a call reads USE_FILTERS rather than a bare
     * true.
     */
    public static final boolean USE_FILTERS = true;
    public static final boolean DONT_USE_FILTERS = false;

    private boolean useFilters;

    /**
     * Named values for the getSaveFile argument.
     */
    public static final boolean PROMPT_ON_OVERWRITE = true;
    public static final boolean NO_PROMPT_ON_OVERWRITE = false;

    public ReportFileChooser(boolean useFilters) {
        this.useFilters = useFilters;
        setCurrentDirectory(
            new File(PreferenceRegistry.getReportsFileChooserPath()));
        setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (useFilters) {
            for (int i = 0; i < FILE_FILTERS.length; i++)
                addChoosableFileFilter(FILE_FILTERS[i]);

            String fileFilter = PreferenceRegistry.getFileFilter();
            // Matching is by exact description text; if nothing matches, the chooser keeps its
            // default filter.
            for (int i = 0; i < FILE_FILTERS.length; i++)
                if (FILE_FILTERS[i].getDescription().equals(fileFilter))
                    setFileFilter(FILE_FILTERS[i]);
        }
    }

    public void storePreferences() {
        PreferenceRegistry.setReportsFileChooserPath(getSelectedFile());
        if (useFilters)
            PreferenceRegistry.setFileFilter(getFileFilter().getDescription());
    }

    public static boolean overwriteIfExists(File file) {
        // A missing file returns true at once; for an existing one only an explicit Yes returns
        // true, so No or closing the dialog returns false.
        if (file.exists())
            return JOptionPane.showConfirmDialog(
                MainPTSFrame.getInstance(),
                "File \""
                    + file.getName()
                    + "\" exists. Would you like to overwrite it?",
                "Overwrite?",
                JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION;

        return true;
    }

    public File getSaveFile(boolean promptOnOverwrite) {
        if (showSaveDialog(MainPTSFrame.getInstance())
            == JFileChooser.APPROVE_OPTION) {
            storePreferences();
            File file = getSelectedFile();
            String filter = getFileFilter().getDescription();
            // An extension is added only when the file name has no '.' and the filter description
            // does.
            if (file.getName().indexOf('.') == -1
                && filter.indexOf('.') != -1) {
                // Takes from the first '.' up to but not including the last character, so "PDF
                // Files (*.pdf)" yields ".pdf" and a chosen name "report" becomes "report.pdf".
                String ext =
                    filter.substring(
                        filter.indexOf('.'),
                        filter.length() - 1);
                file = new File(file.getPath() + ext);
            }
            // Preferences are already stored by now, so a declined overwrite still remembers the
            // folder; null comes back for a cancelled dialog or a declined overwrite.
            if (!promptOnOverwrite || overwriteIfExists(file))
                return file;
        }

        return null;
    }
}
