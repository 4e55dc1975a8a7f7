package com.brirador.utils.gui;

import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * This class is responsible for loading commonly used button icons and creating buttons with them.
 *
 */
public final class ButtonIconLoader
{
	/**
	 * Resource lookups for these buttons resolve under the "buttons" parent key.
	 */
	private final static ComponentSettings settings = ComponentSettings.getInstance("buttons");
	private final static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("buttons");

    /**
     * Classpath-relative image paths that ImageLoader.loadAsIcon resolves.
     */
    public static final String SAVE_ICON   = "images/icons/save.gif";
    public static final String COPY_ICON   = "images/icons/copy.gif";
    public static final String DELETE_ICON = "images/icons/edit.delete.gif";
    public static final String PLUS_ICON   = "images/icons/add.gif";
    public static final String MINUS_ICON  = "images/icons/delete.gif";

    public static final String FILE_NAVIGATE_ICON = "images/icons/file_nav.gif";

    public static final String FILE_OPEN_ICON = "images/icons/file_open.gif";

    public static final String CHART_ICON = "images/icons/data.charts.customize.gif";

    /////////////  VARIABLES ///////////////

    private static final Class[] SET_ICON_PARAMS = {Icon.class};

    //////////////  METHODS ////////////////

    /**
     * Loads the image and sets it as the icon of the component.
     *
     * @param fileName			Icon image file name.
     * @param c					JComponent object.
     */
    public static void loadIcon(String fileName, JComponent c)
    {
    	// A null component is ignored, so callers need not check before passing one in.
    	if (c == null)
    	{
    		return;
    	}

    	// When the image cannot be loaded the component keeps whatever icon it already had.
    	Icon icon = ImageLoader.loadAsIcon(fileName);
        if (icon != null)
        {
        	try
            {
        		// Reflection accepts any component with a public setIcon(Icon), such as a JLabel
        		// or a button. Components without one throw here; the error is logged and the
        		// component is left unchanged.
        		c.getClass().getMethod("setIcon", SET_ICON_PARAMS).invoke(c, icon);
			}
			catch (Throwable t)
			{
				Log.logException(4, t);
			}
        }
    }

    /**
     * Helper method that creates a JButton, loads and sets the given image for
     * the button, and sets the given button text. Both the image and button text
     * are optional.
     *
     * @param iconName          Image to use as icon.
     * @param text              Text of the button.
     * @return Button.
     */
    public static JButton createButton(String iconName, String text)
    {
        // Text may be null; the icon is then the only content.
        JButton btn = new JButton(text);
        loadIcon(iconName, btn);
        return btn;
    }

    /**
     * These initializers run in textual order at class load and must stay below
     * resourceBundleUtility, which they read.
     */
    public static final String OK_ICON     = resourceBundleUtility.getIconName("ok");   // OK Button Icon image resource

    public static final String OK_LABEL    = resourceBundleUtility.getName("ok");       // OK Button Label resource

    public static final String CANCEL_ICON = resourceBundleUtility.getIconName("cancel");  // Cancel Button Icon image resource

    public static final String CANCEL_LABEL = resourceBundleUtility.getName("cancel");    // Cancel Button Label resource


	/**
	 * @return A new file navigate button.
	 */
	public static JButton createFileNavigateButton()
	{
		// Zero-margin button with icon only, no text.
		return createSmallButton(FILE_NAVIGATE_ICON);
	}





    public static JButton createFileOpenButton()
    {
        return createSmallButton(FILE_OPEN_ICON);
    }

    public static JButton createSaveButton()
    {
        return createSmallButton(SAVE_ICON);
    }





    /**
     * Returns a new button without text or icon, optionally made thin.
     */
    public static JButton createButton(boolean isThin)
    {
        JButton button = new JButton();

        // Only the left and right margins change; see ButtonUtil.makeThin.
        if (isThin)   // Create a thinner small button.
            ButtonUtil.makeThin(button);
        return button;
    }


    public static void makeThin(JButton b)
    {
        Insets in = b.getMargin();
        // Top and bottom come from the current margin; only the sides become 4 pixels.
        b.setMargin( new Insets( in.top, 4, in.bottom, 4 ) );
    }

    /**
     * Same lookup loadIcon(String, JComponent) uses, which treats the result as possibly null.
     */
    public static Icon loadIcon(String iconName)
    {
        return ImageLoader.loadAsIcon(iconName);
    }


    /**
     * Returns a new small button showing the icon with the given name.
     */
    public static JButton createSmallButton(String iconName)
    {
        // Zero-margin button, so the icon alone sets its size.
        JButton button = ButtonUtil.createSmallButton();
        loadIcon(iconName, button);
        return button;
    }


    /**
     * Returns a new small button showing the icon with the given name and using the given tip text,
     * if any.
     */
    public static JButton createSmallButton(String iconName, String tip)
    {
        JButton button = createSmallButton(iconName);
        // A null tip leaves the button with no tooltip.
        if (tip != null)
        {
            button.setToolTipText(tip);
        }
        return button;
    }


    public static JButton createToolbarButton(String iconName, String label)
    {
        JButton button = ButtonUtil.createToolbarButton();
        // setLabel is the older Swing name for setText.
        button.setLabel(label);
        // A null or empty name falls back to a placeholder icon file, so toolbar buttons still get
        // an icon.
        if(iconName == null || iconName.length() == 0)
            iconName = "null_toolbar_icon.gif";
        loadIcon(iconName, button);
        return button;
    }



    /**
     * A variation of the createToolbarButton method that accepts an icon name, a label and tip text for
     * the button.
     */
    public static JButton createToolbarButton(String iconName, String label, String tip)
    {
        JButton button = createToolbarButton(iconName, label);

        // A null tip leaves the tooltip unset.
        if (tip != null)
        {
            button.setToolTipText(tip);
        }

        return button;
    }



    public static JButton createOKButton()
    {
        // Icon and label come from the "ok" entries of the "buttons" resource bundle.
        return ButtonIconLoader.createButton(ButtonIconLoader.OK_ICON, ButtonIconLoader.OK_LABEL);
    }

    public static JButton createCancelButton()
    {
        // Icon and label come from the "cancel" entries of the "buttons" resource bundle.
        return ButtonIconLoader.createButton(ButtonIconLoader.CANCEL_ICON, ButtonIconLoader.CANCEL_LABEL);
    }
	
} // End class ButtonIconLoader.
