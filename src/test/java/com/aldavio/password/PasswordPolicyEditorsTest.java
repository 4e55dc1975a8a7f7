package com.aldavio.password;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import com.brirador.zclasses.PlsqlCallDriver;
import com.aldavio.clientstartup.AldavioPasswordService;
import com.aldavio.clientstartup.PMStatusMessage.PMStatusCode;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.password.ui.PasswordFormatEditor;
import com.aldavio.password.ui.PasswordLengthEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The password policy editors end to end on the user database (the shipped schema and seed, in
 * memory, headless): a policy chosen in the widgets of PasswordLengthEditor and PasswordFormatEditor
 * is stored as trader1's "/Password Management" through the configuration manager, where
 * ConfigDesPMPropertySource reads it; the password manager then refuses new passwords that break
 * it and takes one that follows it.
 */
class PasswordPolicyEditorsTest {

	private static final String DB = "h2:mem:password_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void userDatabase() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
				Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
		}
		System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
		System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + DB);
		System.setProperty("UserDBUsr", "brirador");
		System.setProperty("UserDBPwd", "brirador");
	}

	/** The combo box a label stands before (itself or inside the component after the label). */
	private static JComboBox comboAfter(Container in, String labelText) {
		Component[] children = in.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JLabel && labelText.equals(((JLabel) children[i]).getText()) && i + 1 < children.length) {
				JComboBox box = firstCombo(children[i + 1]);
				if (box != null)
					return box;
			}
			if (children[i] instanceof Container) {
				JComboBox box = comboAfter((Container) children[i], labelText);
				if (box != null)
					return box;
			}
		}
		return null;
	}

	private static JComboBox firstCombo(Component c) {
		if (c instanceof JComboBox)
			return (JComboBox) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JComboBox box = firstCombo(child);
				if (box != null)
					return box;
			}
		return null;
	}

	/** The combo box offering the given item. */
	private static JComboBox comboOffering(Component c, Object item) {
		if (c instanceof JComboBox) {
			JComboBox box = (JComboBox) c;
			for (int i = 0; i < box.getItemCount(); i++)
				if (item.equals(box.getItemAt(i)))
					return box;
		}
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JComboBox box = comboOffering(child, item);
				if (box != null)
					return box;
			}
		return null;
	}

	/** Picks the entry shown as text, as a user does from the list. */
	private static void choose(JComboBox box, String text) {
		assertNotNull(box);
		for (int i = 0; i < box.getItemCount(); i++) {
			if (text.equals(String.valueOf(box.getItemAt(i)))) {
				box.setSelectedIndex(i);
				return;
			}
		}
		fail("'" + text + "' is not offered");
	}

	@Test
	void thePolicySetInTheEditorsGovernsThePasswordChange() throws Exception {
		final PasswordLengthEditor lengthEditor = new PasswordLengthEditor();
		final PasswordFormatEditor formatEditor = new PasswordFormatEditor();
		EventQueue.invokeAndWait(() -> {
			lengthEditor.setEditable(true);
			Container length = (Container) lengthEditor.getEditorComponent();
			choose(comboAfter(length, "Min Length:"), "8");
			choose(comboAfter(length, "Max Length:"), "12");

			formatEditor.setEditable(true);
			Container format = (Container) formatEditor.getEditorComponent();
			choose(comboAfter(format, "Alpha:"), "3");
			choose(comboAfter(format, "Numeric:"), "2");
			choose(comboAfter(format, "Upper:"), "1");
			choose(comboAfter(format, "Lower:"), "1");
			choose(comboOffering(format, PasswordFormat.SPECIAL_CHARACTER_OPTION.REQUIRED), "REQUIRED");
			choose(comboAfter(format, " Minimum Special Characters:"), "1");
		});

		// stored where the password manager reads trader1's settings
		Config settings = new Config(ConfigDesPMPropertySource.CONFIG_PATH);
		settings.addChild(new Config("Password Length", lengthEditor.get()));
		settings.addChild(new Config("Password Format", formatEditor.get()));
		ConfigManagerFactory.getInstance().getConfigManager().saveConfig("trader1", settings);

		IPasswordManager manager = PasswordManagerFactory.getManager();
		// as Help > Change Password hands them on: the old password hashed with the user id
		String old = AldavioPasswordService.hashAndHex("trader1" + "trader1");
		assertEquals(PMStatusCode.CHANGE_PASSWORD_ERROR, manager.changePassword("trader1", old, "Trader22").getPMStatusCode());
		assertEquals(PMStatusCode.CHANGE_PASSWORD_ERROR, manager.changePassword("trader1", old, "Tr4de!9").getPMStatusCode());
		assertEquals(PMStatusCode.CHANGE_PASSWORD_SUCCESSFUL, manager.changePassword("trader1", old, "Trader#22").getPMStatusCode());

		// the new password logs in
		assertEquals(PMStatusCode.VALID_USER, manager.validateUserWithoutPM("TRADER1",
				AldavioPasswordService.hashAndHex("TRADER1" + "Trader#22")).getPMStatusMessage().getPMStatusCode());
	}
}
