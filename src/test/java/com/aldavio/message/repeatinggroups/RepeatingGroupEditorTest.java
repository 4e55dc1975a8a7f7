package com.aldavio.message.repeatinggroups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import com.brirador.utils.Test;
import com.aldavio.configuration.Config;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupTagFieldManager;
import com.aldavio.message.repeatinggroups.ui.RepeatingGroupEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JTree;

import org.junit.jupiter.api.Timeout;

/**
 * The FIX repeating group editor as a user edits it (needs a display: run under Xvfb): a config of
 * NewOrderSingle with the party group is set into the editor; through the tree's popup menu and its
 * dialogs a custom field is added to the group, renamed, and a standard field is removed; get() then
 * gives the edited config (keys following the names, the original untouched), and the field
 * repository the add dialogs offer knows the custom field by its new name only.
 */
class RepeatingGroupEditorTest {

	private static Config node(String key, String... entries) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < entries.length; i += 2)
			map.put(entries[i], entries[i + 1]);
		return new Config(key, map);
	}

	private static Config field(String name, String tag, String tagType) {
		return node(name, "name", name, "tag", tag, "required", "false", "tag type", tagType);
	}

	private static List<String> names(Config config) {
		List<String> names = new ArrayList<String>();
		for (Config child : config.getChildren())
			names.add(RepeatingGroupTagFieldManager.getNameFromConfig(child) + "/" + child.getKey());
		return names;
	}

	private static JTree findTree(Component c) {
		if (c instanceof JTree && RepeatingGroupEditor.REPEATING_GROUP_TREE_NAME.equals(c.getName()))
			return (JTree) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JTree tree = findTree(child);
				if (tree != null)
					return tree;
			}
		return null;
	}

	/** A right click on the node shown as text, as the platform's popup trigger comes. */
	private static void rightClick(final JTree tree, final String text) throws Exception {
		rightClick(tree, text, true);
	}

	/** A right click whose press is the popup trigger; its release is one too if releaseTriggers. */
	private static void rightClick(final JTree tree, final String text, final boolean releaseTriggers) throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			int row = -1;
			for (int r = 0; r < tree.getRowCount(); r++)
				if (text.equals(tree.getPathForRow(r).getLastPathComponent().toString()))
					row = r;
			if (row < 0)
				fail("no node " + text);
			Rectangle bounds = tree.getRowBounds(row);
			int x = bounds.x + bounds.width / 2, y = bounds.y + bounds.height / 2;
			long now = System.currentTimeMillis();
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true,
					MouseEvent.BUTTON3));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, releaseTriggers, MouseEvent.BUTTON3));
		});
	}

	/** As X11 gives a right click: only the press is the popup trigger. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void thePopupMenuOpensOnAPressThatIsThePopupTrigger() throws Exception {
		Config message = node("NewOrderSingle", "name", "NewOrderSingle", "type", "D");
		message.addChild(field("NoPartyIDs", "453", "group"));
		final Config original = new Config("Repeating Groups");
		original.addChild(message);
		final RepeatingGroupEditor editor = new RepeatingGroupEditor();
		final AtomicReference<JFrame> frame = new AtomicReference<JFrame>();
		EventQueue.invokeAndWait(() -> {
			editor.set(original);
			editor.setEditable(true);
			JFrame f = new JFrame("Repeating Group Editor");
			f.getContentPane().add(editor.getEditorComponent());
			f.pack();
			f.setVisible(true);
			frame.set(f);
		});
		try {
			rightClick(findTree(frame.get()), "NoPartyIDs (453)", false);
			Test.selectPopupMenu("Add Field");
			Test.using("Add Field");
			Test.pressButton("Cancel");
		} finally {
			EventQueue.invokeAndWait(() -> frame.get().dispose());
		}
	}

	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void tagsEditedThroughThePopupMenuComeBackFromTheEditor() throws Exception {
		Config group = field("NoPartyIDs", "453", "group");
		group.addChild(field("PartyID", "448", "nongroup"));
		group.addChild(field("PartyIDSource", "447", "nongroup"));
		group.addChild(field("PartyRole", "452", "nongroup"));
		Config message = node("NewOrderSingle", "name", "NewOrderSingle", "type", "D");
		message.addChild(group);
		final Config original = new Config("Repeating Groups");
		original.addChild(message);

		final RepeatingGroupEditor editor = new RepeatingGroupEditor();
		final AtomicReference<JFrame> frame = new AtomicReference<JFrame>();
		EventQueue.invokeAndWait(() -> {
			editor.set(original);
			editor.setEditable(true);
			JFrame f = new JFrame("Repeating Group Editor");
			f.getContentPane().add(editor.getEditorComponent());
			f.pack();
			f.setVisible(true);
			frame.set(f);
		});
		try {
			JTree tree = findTree(frame.get());

			rightClick(tree, "NoPartyIDs (453)");
			Test.selectPopupMenu("Add Field");
			Test.using("Add Field");
			Test.setField("'Custom'='checked'|'Name'='PartyDesk'|'Number'='20001'");
			Test.pressButton("Add Field");

			rightClick(tree, "PartyDesk (20001)");
			Test.selectPopupMenu("Rename Field");
			Test.setInputDialog("Rename Field", "PartyDeskCode", "OK");

			rightClick(tree, "PartyRole (452)");
			Test.selectPopupMenu("Remove Field");
			Test.using("Remove Field");
			Test.pressButton("Yes");

			final AtomicReference<Object> edited = new AtomicReference<Object>();
			EventQueue.invokeAndWait(() -> {
				try {
					edited.set(editor.get());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Config result = (Config) edited.get();
			assertNotSame(original, result);
			Config editedGroup = result.getChild("NewOrderSingle").getChild("NoPartyIDs");
			assertEquals(List.of("PartyID/PartyID", "PartyIDSource/PartyIDSource", "PartyDeskCode/PartyDeskCode"),
					names(editedGroup));
			Config added = editedGroup.getChild("PartyDeskCode");
			assertEquals("20001", RepeatingGroupTagFieldManager.getTagFromConfig(added));
			assertEquals("nongroup", ((Map<?, ?>) added.getValue()).get("tag type"));
			// the config set stays as it was
			assertEquals(List.of("PartyID/PartyID", "PartyIDSource/PartyIDSource", "PartyRole/PartyRole"), names(group));

			// the fields the add dialogs offer: the custom field under its new name
			RepeatingGroupTagFieldManager fields = RepeatingGroupTagFieldManager.getInstance();
			assertEquals("20001", RepeatingGroupTagFieldManager.getTagFromConfig(fields.getConfigFromRepositoryWithName("PartyDeskCode")));
			assertNull(fields.getConfigFromRepositoryWithName("PartyDesk"));
		} finally {
			EventQueue.invokeAndWait(() -> frame.get().dispose());
		}
	}
}
