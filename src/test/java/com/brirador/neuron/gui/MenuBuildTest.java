/*
 * Writes a menu.xml holding two window entries into a temporary directory, finds one entry by its
 * dotted path with MenuBuild.findElement, builds a menu bar from that entry with setBar, and
 * checks the menus, items and check state it produces.
 */
package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MenuBuild demo's path: a window's entry found in a menu.xml by its dotted name, and the menu
 * bar built from it, menus with their items, separators and check items in file order.
 */
class MenuBuildTest {

    @TempDir
    Path dir;

    @Test
    void menuBarIsBuiltFromTheNamedWindowEntry() throws Exception {
        Path xml = dir.resolve("menu.xml");
        // The second window, Other, holds a menu named Wrong, so a lookup that picked the wrong
        // entry would change the menu count and names.
        Files.writeString(xml, "<Menus><Windows><MenuWindow name=\"OmsTcpSimulator\">"
                + "<Menu name=\"File\"><item name=\"New\" action=\"newFile\" acc=\"N\"/><Separator/><item name=\"Close\" action=\"close\"/></Menu>"
                + "<Menu name=\"Options\"><check name=\"Check me\" action=\"checkmm\" acc=\"true\"/></Menu>"
                + "</MenuWindow><MenuWindow name=\"Other\"><Menu name=\"Wrong\"/></MenuWindow></Windows></Menus>");

        Element node = MenuBuild.findElement(xml.toString(), "Windows.MenuWindow.OmsTcpSimulator");
        JMenuBar bar = new MenuBuild().setBar(null, node, 4);

        assertEquals(2, bar.getMenuCount());
        JMenu file = bar.getMenu(0);
        assertEquals("File", file.getText());
        // The separator counts as an item, so File has three items and Close sits at index 2.
        assertEquals(3, file.getItemCount());
        assertEquals("New", file.getItem(0).getText());
        // The item's acc value "N" is expected to become its mnemonic.
        assertEquals('N', file.getItem(0).getMnemonic());
        assertEquals("Close", file.getItem(2).getText());
        JMenu options = bar.getMenu(1);
        assertEquals("Options", options.getText());
        // The check item's acc of "true" is expected to leave it selected.
        assertTrue(((JCheckBoxMenuItem) options.getItem(0)).isSelected());
    }
}
