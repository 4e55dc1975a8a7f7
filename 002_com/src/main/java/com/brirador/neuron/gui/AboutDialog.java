package com.brirador.neuron.gui;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.Util;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.zclasses.UserProfile;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.security.LicenseManager;
import com.aldavio.themes.ThemeFactory;
import com.aldavio.utils.module.ModuleInfoBean;
import com.aldavio.utils.module.ModuleInfoUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * 
 * Displays information about the application,
 * includes support information, company release version, 
 * application version.
 * 
 *
 */
public class AboutDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;	
	
	/**
	 * Link that is used when user clicks on thirdparty license hyperlink.
	 */
	private static final String THIRD_PARTY_LINK = "thirdParty";

	/**
	 * Creates an instance of AboutDialog.
	 * 
	 * @param parent	Parent of the dialog.
	 */
	public AboutDialog(final JFrame parent) {
		super(parent);
		// Modal, so the caller blocks until OK or the licence link disposes the dialog.
		setModal(true);
		this.setupDialog();
	}
	
	/**
	 * Sets up the dialog elements.
	 */
	private void setupDialog() {
		// Panel to display the support,licence information 
		JPanel licenceSupportPanel = new JPanel();
		licenceSupportPanel.setLayout(new GridBagLayout());
		GridBagConstraints lgbc = new GridBagConstraints();
		lgbc.gridy = 0;
		lgbc.fill = GridBagConstraints.BOTH;
		lgbc.weightx = 1.0f;
		lgbc.weighty = 1.0f;
		// Support text takes all extra vertical space in its column.
		licenceSupportPanel.add(getSupportInfo(), lgbc);
		JComponent licencePanel = getLicenceInfo();
		lgbc.gridy = 1;
		lgbc.insets = new Insets(15, 0, 0, 0);
		// The licence row gets no extra height and sits 15 pixels below the support text.
		lgbc.weighty = 0.0f;
		lgbc.fill = GridBagConstraints.HORIZONTAL;
		licenceSupportPanel.add(licencePanel, lgbc);
		
		// Panel to display module information
		JPanel moduleVersionPanel = new JPanel(new BorderLayout());
		JScrollPane moduleInfo = this.getModuleVersion();
		moduleVersionPanel.add(moduleInfo, BorderLayout.CENTER);		

		// Panel that contains the support, licence ,module information panel
		JPanel bottomPane = new JPanel();
		bottomPane.setLayout(new GridBagLayout());
		GridBagConstraints bgbc = new GridBagConstraints();
		bgbc.gridx = GridBagConstraints.RELATIVE;
		bgbc.gridy = GridBagConstraints.RELATIVE;
		// Both panels sit in one row. Extra width is split 0.2 to 1.0, so the module table gets
		// five sixths of it; e.g. 120 extra pixels give 20 and 100.
		bgbc.weightx = 0.2f;
		bgbc.weighty = 1.0f;
		bgbc.fill = GridBagConstraints.BOTH;
		// Ten-pixel spacers pad the left and right edges of the row.
		bottomPane.add(Box.createRigidArea(new Dimension(10, 0)));
		bottomPane.add(licenceSupportPanel, bgbc);
		bgbc.weightx = 1.0f;
		bottomPane.add(moduleVersionPanel, bgbc);
		bottomPane.add(Box.createRigidArea(new Dimension(10, 0)));		
		
		JPanel  mainPanel = new JPanel(new BorderLayout(0, 20));
		
		// Panel that displays user/version information
		JComponent userInfoPane = getUserInfo();
		userInfoPane.setBorder(BorderFactory.createEmptyBorder(5, 12, 0, 0));
		mainPanel.add(userInfoPane, BorderLayout.NORTH);
		
		// Add bottom pane that displays support, licence, module info ( center pane takes up the rest of the space)
		mainPanel.add(bottomPane, BorderLayout.CENTER);
		
		// Add the button pane to the dialog.
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 0));
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 10));
		JButton okButton = ButtonUtil.createConfirmButton();
		okButton.setDefaultCapable(true);
		final JDialog dialog = this;
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent evt) {
				dialog.dispose();
			}
		});

		buttons.add(okButton);
		mainPanel.add(JideSwingUtilities.createBottomPanel(buttons), BorderLayout.SOUTH);
		
		this.setTitle("About Acme Trading");
		this.setContentPane(mainPanel);
        pack();
        // Centred on the main frame, which need not be the parent passed in.
        setLocationRelativeTo(MainPTSFrame.getInstance());
	}

	/**
	 * Retrieve support information from the resource bundle and displays it onto the dialog.
	 * 
	 * @return	UI component that displays support information.
	 */
	private JComponent getSupportInfo() {
		String newline = "\n";
		// Get the support info.
		String USSupport = ResourceBundleAccess.getInstance().getString("help_menu_mediator.label.phone.name", "+1.555.010.0100");
		String UKSupport = ResourceBundleAccess.getInstance().getString("help_menu_mediator.label.UK.phone.name", "+44(0) 555.010.0200");
		String HKSupport = ResourceBundleAccess.getInstance().getString("help_menu_mediator.label.HK.phone.name", "+852.555.0300");
		String IndiaSupport = ResourceBundleAccess.getInstance().getString("help_menu_mediator.label.India.phone.name", "+ 91 55 5010.0400");

		
		StringBuffer buff = new StringBuffer();
		buff.append("Support" + newline);
		buff.append("US     " + USSupport + newline);
		buff.append("UK     " + UKSupport + newline);
		buff.append("HK     " + HKSupport + newline);
		buff.append("India  " + IndiaSupport);
		
		JTextPane textPane = new JTextPane();
		textPane.setText(buff.toString());
		
		// Set the font attributes.
		MutableAttributeSet attrs = textPane.getInputAttributes();
		StyleConstants.setFontFamily(attrs, "Arial"); 
		StyleConstants.setFontSize(attrs, 16);
		StyleConstants.setForeground(attrs, ThemeFactory.getThemeManager().getAboutDialogForegroundColor());
        StyledDocument doc = textPane.getStyledDocument();
        // The extra one also covers the document's implicit trailing newline, so the whole text
        // takes the font and colour.
        doc.setCharacterAttributes(0, doc.getLength() + 1, attrs, false);
        
        // Set the textpane so that text cannot be edited.
        textPane.setEditable(false);
        // No highlighter means selection is never painted, and non-opaque lets the dialog
        // background show through.
        textPane.setHighlighter(null);
        textPane.setOpaque (false);
        
        return textPane;
	}	
	
	/**
	 * Builds the licence information, reading the company name from the resource bundle,
	 * and displays it onto the dialog.
	 * 
	 * @return	UI component that displays licence and third-party information.
	 */
	private JComponent getLicenceInfo() {	
		StringBuffer buff = new StringBuffer();
		buff.append("<html><body>");

		// Read from the clock each time the dialog is built.
		int year = Calendar.getInstance().get(Calendar.YEAR); 
		String company = ResourceBundleAccess.getInstance().getString("help_menu_mediator.label.company.name", "Acme Trading, LLC.");

		if(!LicenseManager.getInstance().isDisabled()) {
			int daysRemaining = LicenseManager.getInstance().daysRemaining();
			
			buff.append("Licence expires in " + daysRemaining + " days");
			buff.append("<br>");

			// Check to see if the Additional Licensing text needs to be displayed.
			if(GUIConfiguration.isEnabled("mainmenu.help.about.hyperlink")) {
				// Add the thirdparty licence information presented as a link
				buff.append("<A href=\"");
				// This href must equal the ActionMap key used for ShowLicensesDialog, or the click
				// finds no action.
				buff.append(THIRD_PARTY_LINK);
				buff.append("\">Additional Licensing Information</A><br>");			
			}
		}
		
		buff.append("&#169; " + year);
		buff.append(" " + company);
		buff.append(" All Rights Reserved.");
		buff.append("</body></html>");
        
		JEditorPane editor = new JEditorPane();
				
		// Get and set the licence message.
		editor.setContentType("text/html");
		editor.setText(buff.toString());
		
		// Render the HTML text with the component's font and foreground colour.
		editor.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
		
	    editor.setFont(new Font("Arial", Font.PLAIN, 10));
	    editor.setForeground(ThemeFactory.getThemeManager().getAboutDialogForegroundColor());
	    
        // Set the textpane so that text cannot be edited.
	    editor.setEditable(false);
		editor.setHighlighter(null);
		editor.setOpaque (false);

		ActionMap actionMap = new ActionMap();
		actionMap.put(THIRD_PARTY_LINK, new ShowLicensesDialog(this));
		
		editor.addHyperlinkListener(new ActionHyperLinkListener(actionMap));
		
		return editor;
	}
	
	/**
	 * Retrieves user id and version information and returns the component.
	 * 
	 * @return	UI component that contains user(login) id.
	 */
	private JComponent getUserInfo() {
		//  Get instance of UserProfile
		UserProfile up = ZConnection.getInstance().getUserProfile();
		String newline = "\n";
		String userId = up.getUserId();

		// Parallel to initStyles: entry i is inserted with style i, so both arrays must keep the
		// same length and order.
		String[] initString =
			{ "User: " + userId + newline, " " + newline, getVersion() };
		// The "icon" entry's blank text carries the icon attribute, so the icon is drawn in its
		// place between user and version.
		String[] initStyles = { "userinfo", "icon", "version" };
		
		JTextPane textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setHighlighter(null);
        
        StyledDocument doc = textPane.getStyledDocument();
		Style userInfoStyle =
			doc.addStyle("userinfo", null);
		StyleConstants.setFontFamily(userInfoStyle, "Arial");
		StyleConstants.setFontSize(userInfoStyle, 14);
		StyleConstants.setForeground(userInfoStyle, ThemeFactory.getThemeManager().getAboutDialogForegroundColor());
		
		// Both child styles inherit font family and colour from userinfo; version only overrides
		// the size.
		Style versionStyle = doc.addStyle("version", userInfoStyle);
		StyleConstants.setFontSize(versionStyle, 16);

		Style iconStyle = doc.addStyle("icon", userInfoStyle);
		StyleConstants.setAlignment(iconStyle, StyleConstants.ALIGN_JUSTIFIED);
	        
		Icon aboutIcon = ImageLoader.loadAsIcon(ImageLoader.Images.ABOUT);
		// Without the image the icon line stays a plain blank line.
		if (aboutIcon != null){
	        StyleConstants.setIcon(iconStyle, aboutIcon);
	    }

		// On failure the message is logged and the pane keeps whatever was inserted so far.
		try {
			for (int i = 0; i < initString.length; i++) {
				doc.insertString(doc.getLength(),
						initString[i], doc.getStyle(initStyles[i]));
			}
		}
		catch (BadLocationException ble) {
			Log.info(this.getClass().getName(), "getUserInfo",
					"Unable to update About dialog with user and version information");
		}
		
		return textPane;
	}
	
	/**
	 * Gets module version information and returns the JScrollPane. 
	 * 
	 * @return	UI component that displays module version information.
	 */
	private JScrollPane getModuleVersion() {
		final String[] columns = { "Module", "Version" };
		// One row per module, in the order the list returns them; an empty list gives a table with
		// headers only.
		List<ModuleInfoBean> moduleInfoBeans                     = ModuleInfoUtil.getInstance().getModuleInfoBeans();
		List<String[]>       rowsList                            = new ArrayList<String[]>();
		for (ModuleInfoBean moduleBean : moduleInfoBeans) {
			rowsList.add(new String[] { moduleBean.getModuleName(), moduleBean.getModuleVersion() });
		}
		
		JideTable table = new SortableTable(rowsList.toArray(new String[0][]), columns) {
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				final Component c = super.prepareRenderer(renderer, row, column);
				// Assumes the renderer returns a JLabel, as the default table renderers do.
				JLabel label = (JLabel) c;
				label.setOpaque(false);
				label.setHorizontalAlignment(SwingConstants.LEFT);
				label.setFont(new Font("Arial", Font.PLAIN, 10));
				label.setForeground(ThemeFactory.getThemeManager().getAboutDialogForegroundColor());
				return c;
			}
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		
		table.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer(){
			@Override
			public Component getTableCellRendererComponent ( JTable tab, Object val, boolean isSelected, boolean hasFocus, int row, int column )
		    {
		        Component c = super.getTableCellRendererComponent ( tab, val, isSelected, hasFocus, row, column );
		        JLabel label = (JLabel) c;
		        label.setFont(new Font("Arial", Font.PLAIN, 10));
		        label.setHorizontalAlignment(SwingConstants.LEFT);
		        label.setOpaque(true);
		        label.setBackground(Color.LIGHT_GRAY);
		        label.setForeground(ThemeFactory.getThemeManager().getAboutDialogForegroundColor());
		        return c;
		    }
		});
		
		// Pack all columns
		for ( int i = 0; i < table.getColumnCount (); i++ )
        {
            DefaultTableColumnModel colModel = ( DefaultTableColumnModel ) table.getColumnModel ();
            TableColumn col = colModel.getColumn ( i );
            int width = 0;

            // Width of the widest cell in the column
            TableCellRenderer renderer = col.getHeaderRenderer ();
            for (int r = 0; r < table.getRowCount(); r++) {
            	renderer = table.getCellRenderer(r, i);
                Component comp = renderer.getTableCellRendererComponent ( table, table.getValueAt ( r, i ), false, false, r, i );
                width = Math.max ( width, comp.getPreferredSize ().width );
            }
            
            // Add margin
            if (table.getRowCount() > 0) {
                // Four pixels of margin, e.g. a widest cell of 120 gives 124.
                col.setPreferredWidth ( width + 4 );
            }
        }
		
		table.setCellSelectionEnabled(false);
		table.setOpaque(false);

		JScrollPane pane = new JScrollPane(table);
		// A tiny preferred size keeps the module list from driving pack(); the grid weights then
		// stretch it to fill the space.
		pane.setPreferredSize(new Dimension(30, 30));

		return pane;
	}	
	
	/**
	 * Retrieves version information from HelpMenuMediator class.
	 * 
	 * @return	Application version.
	 */
	private String getVersion() {
		return HelpMenuMediator.getInstance().getVersion();
	}		

	/**
	 * Class that implements invoking a webbrowser when user clicks on thirdparty hyperlink.
	 * 
	 *
	 */
	private class ShowLicensesDialog extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		private JDialog dialog;
		
		public ShowLicensesDialog(final JDialog parentDialog) {
			super(THIRD_PARTY_LINK);
			dialog = parentDialog;
		}
		
		public void actionPerformed(final ActionEvent evt) {
			
			// The licence index opens in a browser and the About dialog closes.
			Util.spawnWebBrowser("/aldavio/docs/Third-Party%20Licenses/Index.htm", true);
			dialog.dispose();
		}
	}
	
	/**
	 * Class that listens for onclick of hyperlink.
	 * 
	 *
	 */
	private class ActionHyperLinkListener implements HyperlinkListener {

		private ActionMap actionMap;
		
		public ActionHyperLinkListener(final ActionMap map) {
			actionMap = map;
		}
		
		public void hyperlinkUpdate(final HyperlinkEvent e) {
			// Hover events (ENTERED, EXITED) are ignored; only clicks run an action.
			if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
				return;
			}
			// The raw href text is used because a bare name like this forms no URL.
			String href = e.getDescription();
			Action action = actionMap.get(href);
			// Links with no matching action are ignored.
			if(action != null) {
				action.actionPerformed(new ActionEvent(e, ActionEvent.ACTION_PERFORMED, href));
			}
		}
		
	}
}
