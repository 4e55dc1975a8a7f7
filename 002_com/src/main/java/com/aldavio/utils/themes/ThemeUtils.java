package com.aldavio.utils.themes;

import com.brirador.neuron.gui.autofilter.AutofilterComboBoxUI;
import com.brirador.neuron.gui.autofilter.ComboBoxHeader;
import com.brirador.neuron.gui.components.smfhints.SmallScrollBarUI;
import com.brirador.utils.Log;
import com.aldavio.themes.ThemeFactory;
import com.aldavio.ui.plaf.CustomAutofilterComboBoxUI;
import com.aldavio.ui.plaf.CustomSmallScrollBarUI;

import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.ScrollBarUI;

import org.apache.commons.io.FilenameUtils;

public class ThemeUtils {

    private static ThemeUtils singleton = null;

    private ThemeUtils() {
        Log.info("ThemeUtils", "ThemeUtils", "initializing ThemeUtils");
    }

    /**
     * Created lazily on the first call and reused afterwards; the constructor only logs.
     */
    public static ThemeUtils getInstance() {
        if (singleton == null) {
            singleton = new ThemeUtils();
        }
        return singleton;
    }

    /**
     * Provides {@link ComboBoxUI} for AutoFilter panels which differs in dark theme.
     */
    public ComboBoxUI getAutofilterComboBoxUI(ComboBoxHeader comboBox) {
        // Checked on each call, so a theme switch affects only UIs created after it.
        if(ThemeFactory.isDark()){
            return new CustomAutofilterComboBoxUI(comboBox);
        }
        return new AutofilterComboBoxUI(comboBox);
    }

    /**
     * Provides {@link ScrollBarUI} for small ScrollBar which differs in dark theme.
     */
    public ScrollBarUI getSmallScrollBarUI() {
        if(ThemeFactory.isDark()){
            return new CustomSmallScrollBarUI();
        }
        return new SmallScrollBarUI();
    }

    /**
     * Icons customized in the dark theme, each holding its icon name.
     */
    public enum DarkThemeIcons {
        CANCEL("cancel"), CLEAR("clear"), OK("ok");

        private String iconName;

        private DarkThemeIcons(String iconName) {
            this.iconName = iconName;
        }

        /**
         * Returns the name of the icon.
         */
        public String getIconName() {
            return iconName;
        }
    }

    /**
     * Returns the real name of the icon as resolved by the theme manager, keeping the original path.
     */
    public static String getIconName(String iconName) {
        // Example: "images/ok.png" gives name "ok" and extension "png"; if the theme manager
        // returns "ok2.png", the result is "images/ok2.png".
        String name = FilenameUtils.getBaseName(iconName);
        String extension = FilenameUtils.getExtension(iconName);
        String iconFileName = ThemeFactory.getThemeManager().getIconKey(name, extension);
        // A null key, or one equal to the current file name, leaves the input unchanged.
        if(iconFileName != null && !iconFileName.equals(FilenameUtils.getName(iconName))){
            iconName = FilenameUtils.getPath(iconName).concat(iconFileName);
        }
        return iconName;
    }
}
