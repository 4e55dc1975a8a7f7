/*
 * Scripts a Swing client from test code by finding showing components and acting on them. All
 * lookups walk the live component tree (waitFor, waitIn, search) and retry every 100 ms until
 * TIMEOUT, then fail the test through Assert.fail. The static context set by using limits where
 * most lookups search, so using must be called before the actions that depend on it;
 * setFileChooser and setInputDialog change it as a side effect. Every change to a component is
 * made on the event thread through later, which returns only once the event queue has handled it,
 * and laterAsserting carries assertion failures back to the test thread. parse turns the
 * "'name'='value'" strings into pairs for setField, findRow and setRow.
 */
package com.brirador.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

/**
 * Drives the running client's windows from a test, in the same JVM (PTSTest, TestHarness).
 * <p>
 * using(name) picks the component later calls work in: a window or internal frame by its title, or
 * any component by its name (the client names its parts for this, e.g. "main toolbar", "main
 * table", dialog fields). Fields and table rows are given as "'name'='value'" pairs joined by '|';
 * a check box or radio button takes 'checked' or 'unchecked'. A component that does not show up
 * within TIMEOUT fails the running test.
 */
public class Test
{
    /** milliseconds to wait for a window or component to show */
    public static final long TIMEOUT = 10000;

    /**
     * The component found by the last using call. It is null until then, waitIn-based lookups
     * search only inside it, and waitFor searches it before all windows.
     */
    private static Component context;
    /**
     * Suffix that keeps two unique strings made in the same millisecond apart.
     */
    private static int uniqueCount = 0;

    private Test()
    {
    }

    public static void using( final String name )
    {
        // Matches either a component name or a window or frame title, and looks through every
        // window, so using can move to a window outside the current context.
        context = waitFor( "'" + name + "'", new Matcher()
        {
            public boolean matches( Component c )
            {
                return name.equals( c.getName() ) || name.equals( titleOf( c ) );
            }
        } );
    }

    public static void pressButton( final String text )
    {
        // A button is matched by its name or its text, but only inside the context.
        final AbstractButton b = ( AbstractButton ) waitIn( context, "button '" + text + "'", new Matcher()
        {
            public boolean matches( Component c )
            {
                return c instanceof AbstractButton && ( text.equals( c.getName() ) || text.equals( ( ( AbstractButton ) c ).getText() ) );
            }
        } );
        // The click goes through the event thread, so its action listeners have run by the time
        // this returns.
        later( new Runnable()
        {
            public void run()
            {
                b.doClick();
            }
        } );
    }

    public static void setField( String fields )
    {
        // Each field is found on the test thread, with waiting, before its value is set on the
        // event thread; the fields are set in the order given, e.g.
        // "'Qty'='100'|'Limit'='checked'" sets Qty and then clicks Limit if it is not selected.
        String[][] pairs = parse( fields );
        for( int i = 0; i < pairs.length; i++ )
        {
            final String value = pairs[i][1];
            final Component field = findField( pairs[i][0] );
            laterAsserting( new Runnable()
            {
                public void run()
                {
                    setValue( field, value );
                }
            } );
        }
    }

    public static void selectTab( final String title )
    {
        // Finds the first tabbed pane in the context that has a tab of this title; the index is
        // looked up again on the event thread before selecting.
        final JTabbedPane tabs = ( JTabbedPane ) waitIn( context, "tab '" + title + "'", new Matcher()
        {
            public boolean matches( Component c )
            {
                return c instanceof JTabbedPane && ( ( JTabbedPane ) c ).indexOfTab( title ) >= 0;
            }
        } );
        later( new Runnable()
        {
            public void run()
            {
                tabs.setSelectedIndex( tabs.indexOfTab( title ) );
            }
        } );
    }

    public static void assertRowExists( String row )
    {
        // findRow's result is dropped; only its waiting and its failure after TIMEOUT matter here.
        findRow( table(), row );
    }

    public static void selectRow( String row )
    {
        final JTable table = table();
        final int r = findRow( table, row );
        later( new Runnable()
        {
            public void run()
            {
                table.setRowSelectionInterval( r, r );
            }
        } );
    }

    public static void setRow( String row, String values )
    {
        final JTable table = table();
        final int r = findRow( table, row );
        // Values are converted to each column's class on the event thread, so a Boolean column
        // given 'checked' stores TRUE and an Integer column given '100' stores 100.
        final String[][] pairs = parse( values );
        laterAsserting( new Runnable()
        {
            public void run()
            {
                for( int i = 0; i < pairs.length; i++ )
                {
                    int col = column( table, pairs[i][0] );
                    table.setValueAt( convert( table.getColumnClass( col ), pairs[i][1] ), r, col );
                }
            }
        } );
    }

    public static void rightClickRow( String row )
    {
        JTable table = table();
        clickRow( table, findRow( table, row ), MouseEvent.BUTTON3, 1 );
    }

    public static void rightClickFirstRow()
    {
        JTable table = table();
        // Waits until row 0 exists, because clickRow needs that row's cell rectangle.
        waitForRows( table );
        clickRow( table, 0, MouseEvent.BUTTON3, 1 );
    }

    public static void rightClickRowPopup( String row, String menuItem )
    {
        rightClickRow( row );
        selectPopupMenu( menuItem );
    }

    public static void doubleClickRow( String row )
    {
        JTable table = table();
        clickRow( table, findRow( table, row ), MouseEvent.BUTTON1, 2 );
    }

    public static void selectMultiRowsRightClickPopup( String[] rows, String menuItem )
    {
        final JTable table = table();
        // At least one row must be given, since the click goes to the last entry of r.
        final int[] r = new int[rows.length];
        for( int i = 0; i < rows.length; i++ )
        {
            r[i] = findRow( table, rows[i] );
        }
        later( new Runnable()
        {
            public void run()
            {
                // The listed rows replace the selection before the right click, and clickRow
                // changes the selection only for left clicks, so the popup opens over exactly
                // these rows.
                table.clearSelection();
                for( int i = 0; i < r.length; i++ )
                {
                    table.addRowSelectionInterval( r[i], r[i] );
                }
            }
        } );
        clickRow( table, r[r.length - 1], MouseEvent.BUTTON3, 1 );
        selectPopupMenu( menuItem );
    }

    public static void rightClickColumnHeader( String columnName )
    {
        JTable table = table();
        JTableHeader header = table.getTableHeader();
        // The click lands at the centre of that column's header cell.
        Rectangle rect = header.getHeaderRect( column( table, columnName ) );
        click( header, rect.x + rect.width / 2, rect.y + rect.height / 2, MouseEvent.BUTTON3, 1 );
    }

    public static void editACellInRow()
    {
        final JTable table = table();
        waitForRows( table );
        laterAsserting( new Runnable()
        {
            public void run()
            {
                // Uses the selected row, or row 0 when nothing is selected, and starts and stops
                // an edit on its first editable cell, which commits the value unchanged.
                int row = table.getSelectedRow() < 0 ? 0 : table.getSelectedRow();
                for( int col = 0; col < table.getColumnCount(); col++ )
                {
                    if( table.isCellEditable( row, col ) && table.editCellAt( row, col ) )
                    {
                        table.getCellEditor().stopCellEditing();
                        return;
                    }
                }
                Assert.fail( "no editable cell in row " + row );
            }
        } );
    }

    public static void selectPopupMenu( final String text )
    {
        // Searched through waitFor rather than the context, since popups can show outside it;
        // inPopup keeps items of menu-bar menus from matching.
        final JMenuItem item = ( JMenuItem ) waitFor( "popup menu item '" + text + "'", new Matcher()
        {
            public boolean matches( Component c )
            {
                return c instanceof JMenuItem && text.equals( ( ( JMenuItem ) c ).getText() ) && inPopup( c );
            }
        } );
        later( new Runnable()
        {
            public void run()
            {
                // The parent is taken before the click, and the popup is then hidden so it stops
                // showing and later searches skip it.
                Component p = item.getParent();
                item.doClick( 0 );
                if( p instanceof JPopupMenu )
                {
                    ( ( JPopupMenu ) p ).setVisible( false );
                }
            }
        } );
    }

    public static void selectMenu( String path )
    {
        // A path such as "'File'|'Open'" is walked one level at a time from the menu bar of the
        // enclosing internal frame when it has one, else from the window's menu bar.
        String[][] items = parsePath( path );
        Window w = context instanceof Window ? ( Window ) context : SwingUtilities.getWindowAncestor( context );
        JInternalFrame f = context instanceof JInternalFrame ? ( JInternalFrame ) context
                : ( JInternalFrame ) SwingUtilities.getAncestorOfClass( JInternalFrame.class, context );
        JMenuBar bar = f != null && f.getJMenuBar() != null ? f.getJMenuBar() : menuBarOf( w );
        if( bar == null )
        {
            Assert.fail( "no menu bar for " + items[0][0] );
        }
        MenuElement current = bar;
        for( int i = 0; i < items.length; i++ )
        {
            MenuElement next = null;
            MenuElement[] subs = current.getSubElements();
            for( int j = 0; j < subs.length && next == null; j++ )
            {
                // A JMenu's sub-element is its JPopupMenu, so the items inside that popup are
                // examined instead of the popup itself.
                MenuElement sub = subs[j] instanceof JPopupMenu ? null : subs[j];
                MenuElement[] inner = subs[j] instanceof JPopupMenu ? subs[j].getSubElements() : new MenuElement[] { sub };
                for( int k = 0; k < inner.length && next == null; k++ )
                {
                    if( inner[k] instanceof JMenuItem && items[i][0].equals( ( ( JMenuItem ) inner[k] ).getText() ) )
                    {
                        next = inner[k];
                    }
                }
            }
            if( next == null )
            {
                Assert.fail( "no menu item '" + items[i][0] + "'" );
            }
            current = next;
        }
        final JMenuItem item = ( JMenuItem ) current;
        // A path that ends on a menu only checks that it exists; only a plain item is clicked.
        if( !( item instanceof JMenu ) )
        {
            later( new Runnable()
            {
                public void run()
                {
                    item.doClick( 0 );
                }
            } );
        }
    }

    public static void selectLastElementInList()
    {
        final JList list = list();
        later( new Runnable()
        {
            public void run()
            {
                // The last index is read on the event thread, so it reflects the model at the
                // moment of selection.
                int last = list.getModel().getSize() - 1;
                list.setSelectedIndex( last );
                list.ensureIndexIsVisible( last );
            }
        } );
    }

    public static void selectAllInList()
    {
        final JList list = list();
        later( new Runnable()
        {
            public void run()
            {
                list.setSelectionInterval( 0, list.getModel().getSize() - 1 );
            }
        } );
    }

    public static void setFileChooser( String title, final String fileName, String button )
    {
        // Switches the context to the chooser's window, which stays the context after this
        // returns.
        using( title );
        final JFileChooser chooser = ( JFileChooser ) waitIn( context, "file chooser", new Matcher()
        {
            public boolean matches( Component c )
            {
                return c instanceof JFileChooser;
            }
        } );
        later( new Runnable()
        {
            public void run()
            {
                chooser.setSelectedFile( new File( fileName ) );
            }
        } );
        pressButton( button );
    }

    public static void setInputDialog( String title, final String value, String button )
    {
        using( title );
        // Takes the first text component or combo box found depth-first in the dialog.
        final Component field = waitIn( context, "input field", new Matcher()
        {
            public boolean matches( Component c )
            {
                return c instanceof JTextComponent || c instanceof JComboBox;
            }
        } );
        laterAsserting( new Runnable()
        {
            public void run()
            {
                setValue( field, value );
            }
        } );
        pressButton( button );
    }

    /**
     * A string not handed out before in this run, used as a new basket ID or name.
     */
    public static synchronized String getUniqueString()
    {
        // The time in base 36 keeps values from different runs apart, e.g. 36 ms gives "10" and
        // with count 0 the result "T100".
        return "T" + Long.toString( System.currentTimeMillis(), 36 ).toUpperCase() + ( uniqueCount++ );
    }

    //####################################################################

    private interface Matcher
    {
        boolean matches( Component c );
    }

    private static String titleOf( Component c )
    {
        // Only frames, dialogs and internal frames have a title; any other component returns null
        // and can be matched by its name alone.
        if( c instanceof Frame )
        {
            return ( ( Frame ) c ).getTitle();
        }
        if( c instanceof Dialog )
        {
            return ( ( Dialog ) c ).getTitle();
        }
        if( c instanceof JInternalFrame )
        {
            return ( ( JInternalFrame ) c ).getTitle();
        }
        return null;
    }

    private static boolean inPopup( Component c )
    {
        for( Component p = c.getParent(); p != null; p = p.getParent() )
        {
            if( p instanceof JPopupMenu )
            {
                // True for items in a popup opened by something other than a JMenu, such as a
                // table's right-click popup, or in a submenu reached from such a popup; for a
                // menu-bar menu the invoking JMenu's ancestors hold no popup, so the result is
                // false.
                return !( ( ( JPopupMenu ) p ).getInvoker() instanceof JMenu ) || inPopup( ( ( JPopupMenu ) p ).getInvoker() );
            }
        }
        return false;
    }

    private static JMenuBar menuBarOf( Window w )
    {
        // Windows that are not root pane containers, and a null window, have no menu bar.
        JRootPane root = w instanceof javax.swing.RootPaneContainer ? ( ( javax.swing.RootPaneContainer ) w ).getRootPane() : null;
        return root == null ? null : root.getJMenuBar();
    }

    /** the first showing component found, in the context first, then in every window, newest first */
    private static Component waitFor( String what, Matcher m )
    {
        long end = System.currentTimeMillis() + TIMEOUT;
        while( true )
        {
            // A match inside the context wins over matches in other windows, and the window list
            // is fetched again each round so newly opened windows are seen.
            Component c = context == null ? null : search( context, m );
            Window[] windows = Window.getWindows();
            for( int i = windows.length - 1; i >= 0 && c == null; i-- )
            {
                c = search( windows[i], m );
            }
            if( c != null )
            {
                return c;
            }
            if( System.currentTimeMillis() > end )
            {
                // Assert.fail throws, which is the only way out of this loop besides a match; with
                // a 10000 ms TIMEOUT and 100 ms pauses that is about a hundred rounds.
                Assert.fail( what + " not found" );
            }
            pause();
        }
    }

    private static Component waitIn( Component in, String what, Matcher m )
    {
        long end = System.currentTimeMillis() + TIMEOUT;
        while( true )
        {
            Component c = in == null ? null : search( in, m );
            if( c != null )
            {
                return c;
            }
            if( System.currentTimeMillis() > end )
            {
                // A null context is never searched and fails with a hint to call using first.
                Assert.fail( what + " not found in " + ( in == null ? "nothing (call using first)" : in.getName() ) );
            }
            pause();
        }
    }

    private static Component search( Component c, Matcher m )
    {
        // Components that are not showing are skipped with their whole subtree, so hidden tabs and
        // closed dialogs never match.
        if( !c.isShowing() )
        {
            return null;
        }
        if( m.matches( c ) )
        {
            return c;
        }
        if( c instanceof JMenu )
        {
            // A menu's popup is not one of its child components, so it is searched explicitly.
            Component found = search( ( ( JMenu ) c ).getPopupMenu(), m );
            if( found != null )
            {
                return found;
            }
        }
        if( c instanceof Container )
        {
            Component[] children = ( ( Container ) c ).getComponents();
            for( int i = 0; i < children.length; i++ )
            {
                Component found = search( children[i], m );
                if( found != null )
                {
                    return found;
                }
            }
        }
        if( c instanceof Window )
        {
            // Owned windows such as dialogs are searched too, so a dialog opened by the context
            // window is reached from it.
            Window[] owned = ( ( Window ) c ).getOwnedWindows();
            for( int i = 0; i < owned.length; i++ )
            {
                Component found = search( owned[i], m );
                if( found != null )
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** a field by its name, else the component a label of that text is for or stands before */
    private static Component findField( final String name )
    {
        Component c = waitIn( context, "field '" + name + "'", new Matcher()
        {
            public boolean matches( Component c )
            {
                // A label counts only by its text, while a named component or a button's text
                // matches directly, so a check box can be addressed by its caption.
                return ( name.equals( c.getName() ) && !( c instanceof JLabel ) )
                        || ( c instanceof JLabel && name.equals( ( ( JLabel ) c ).getText() ) )
                        || ( c instanceof AbstractButton && name.equals( ( ( AbstractButton ) c ).getText() ) );
            }
        } );
        if( c instanceof JLabel )
        {
            JLabel label = ( JLabel ) c;
            // The field is the component the label is for, else the next sibling in the label's
            // container; a label that is last in its container fails.
            if( label.getLabelFor() != null )
            {
                return label.getLabelFor();
            }
            Container parent = label.getParent();
            Component[] siblings = parent.getComponents();
            for( int i = 0; i < siblings.length - 1; i++ )
            {
                if( siblings[i] == label )
                {
                    return siblings[i + 1];
                }
            }
            Assert.fail( "no field after label '" + name + "'" );
        }
        return c;
    }

    private static void setValue( Component field, String value )
    {
        if( field instanceof JSpinner )
        {
            // A spinner's editor is a container, so the spinner is set through the text field
            // found inside it.
            field = ( ( JSpinner ) field ).getEditor();
        }
        if( field instanceof AbstractButton )
        {
            AbstractButton b = ( AbstractButton ) field;
            // "checked" in any case means selected and any other value means unselected; the
            // button is clicked only when its state differs.
            if( b.isSelected() != "checked".equalsIgnoreCase( value ) )
            {
                b.doClick( 0 );
            }
        }
        else if( field instanceof JComboBox )
        {
            JComboBox box = ( JComboBox ) field;
            for( int i = 0; i < box.getItemCount(); i++ )
            {
                // Items are compared as strings; with no match an editable combo takes the text as
                // a new value and a non-editable one fails.
                if( value.equals( String.valueOf( box.getItemAt( i ) ) ) )
                {
                    box.setSelectedIndex( i );
                    return;
                }
            }
            if( !box.isEditable() )
            {
                Assert.fail( "'" + value + "' is not an item of " + box.getName() );
            }
            box.setSelectedItem( value );
        }
        else if( field instanceof JTextComponent )
        {
            ( ( JTextComponent ) field ).setText( value );
        }
        else if( field instanceof Container && ( ( Container ) field ).getComponentCount() > 0 )
        {
            // For a container, the first text component or combo box inside it is set instead.
            Component inner = search( field, new Matcher()
            {
                public boolean matches( Component c )
                {
                    return c instanceof JTextComponent || c instanceof JComboBox;
                }
            } );
            if( inner == null )
            {
                Assert.fail( "cannot set " + field.getName() );
            }
            setValue( inner, value );
        }
        else
        {
            Assert.fail( "cannot set " + field.getName() );
        }
    }

    private static JTable table()
    {
        return ( JTable ) waitIn( context, "table", new Matcher()
        {
            public boolean matches( Component c )
            {
                return c instanceof JTable;
            }
        } );
    }

    private static JList list()
    {
        return ( JList ) waitIn( context, "list", new Matcher()
        {
            public boolean matches( Component c )
            {
                // A JList that belongs to a combo box's popup is excluded, so only standalone
                // lists match.
                return c instanceof JList && !( SwingUtilities.getAncestorOfClass( JComboBox.class, c ) != null );
            }
        } );
    }

    private static int column( JTable table, String name )
    {
        for( int i = 0; i < table.getColumnCount(); i++ )
        {
            if( name.equals( table.getColumnName( i ) ) )
            {
                return i;
            }
        }
        // Assert.fail throws, so -1 is never returned; it only satisfies the compiler.
        Assert.fail( "no column '" + name + "' in " + table.getName() );
        return -1;
    }

    private static void waitForRows( JTable table )
    {
        long end = System.currentTimeMillis() + TIMEOUT;
        // Polls the row count until at least one row exists or TIMEOUT passes.
        while( table.getRowCount() == 0 )
        {
            if( System.currentTimeMillis() > end )
            {
                Assert.fail( "no rows in " + table.getName() );
            }
            pause();
        }
    }

    /** the view index of the first row whose cells match every pair, waiting for it to appear */
    private static int findRow( JTable table, String row )
    {
        String[][] pairs = parse( row );
        long end = System.currentTimeMillis() + TIMEOUT;
        while( true )
        {
            int[] cols = new int[pairs.length];
            for( int i = 0; i < pairs.length; i++ )
            {
                // A missing column fails at once through column, while a missing row is waited
                // for.
                cols[i] = column( table, pairs[i][0] );
            }
            for( int r = 0; r < table.getRowCount(); r++ )
            {
                boolean all = true;
                for( int i = 0; i < pairs.length && all; i++ )
                {
                    // Cells are compared as text through cellText, so Boolean cells match
                    // 'checked' or 'unchecked' and a null cell matches "null".
                    all = cellText( table.getValueAt( r, cols[i] ) ).equals( pairs[i][1] );
                }
                if( all )
                {
                    return r;
                }
            }
            if( System.currentTimeMillis() > end )
            {
                Assert.fail( "no row " + row + " in " + table.getName() );
            }
            pause();
        }
    }

    private static String cellText( Object value )
    {
        // Gives Boolean cells the same words setValue and convert use for check boxes.
        if( value instanceof Boolean )
        {
            return ( ( Boolean ) value ).booleanValue() ? "checked" : "unchecked";
        }
        return String.valueOf( value );
    }

    private static Object convert( Class type, String value )
    {
        if( type == Boolean.class )
        {
            return Boolean.valueOf( "checked".equalsIgnoreCase( value ) );
        }
        if( type == Integer.class )
        {
            return Integer.valueOf( value );
        }
        if( type == Long.class )
        {
            return Long.valueOf( value );
        }
        // A Number column takes a Double, so '1.5' becomes 1.5; any other class, such as String,
        // receives the raw text.
        if( type == Double.class || type == Number.class )
        {
            return Double.valueOf( value );
        }
        return value;
    }

    private static void clickRow( JTable table, final int row, int button, int clicks )
    {
        Rectangle rect = table.getCellRect( row, 0, true );
        // Only a left click selects the row first; right clicks keep the current selection so a
        // popup acts on it.
        if( button == MouseEvent.BUTTON1 )
        {
            final JTable t = table;
            later( new Runnable()
            {
                public void run()
                {
                    t.setRowSelectionInterval( row, row );
                }
            } );
        }
        // The click lands at the centre of the row's cell in column 0.
        click( table, rect.x + rect.width / 2, rect.y + rect.height / 2, button, clicks );
    }

    /** presses, releases and clicks the mouse on the component, as the user would */
    private static void click( final JComponent c, final int x, final int y, final int button, final int clicks )
    {
        // Only right clicks set the popup-trigger flag, on press and release, so popup listeners
        // checking either event respond.
        final boolean popup = button == MouseEvent.BUTTON3;
        final int mask = popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        later( new Runnable()
        {
            public void run()
            {
                // Each round sends press, release and click with the click count n, so a double
                // click sends count 1 and then count 2, and listeners waiting for a count of 2 act
                // on the second round.
                for( int n = 1; n <= clicks; n++ )
                {
                    long when = System.currentTimeMillis();
                    c.dispatchEvent( new MouseEvent( c, MouseEvent.MOUSE_PRESSED, when, mask, x, y, n, popup, button ) );
                    c.dispatchEvent( new MouseEvent( c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, n, popup, button ) );
                    c.dispatchEvent( new MouseEvent( c, MouseEvent.MOUSE_CLICKED, when, 0, x, y, n, false, button ) );
                }
            }
        } );
    }

    /** runs the action on the event thread and waits until the queue has handled it */
    private static void later( Runnable action )
    {
        // The empty runnable is queued after the action, and the queue runs in order, so
        // invokeAndWait returns only after the action has run.
        EventQueue.invokeLater( action );
        try
        {
            // a modal dialog opened by the action runs its own event loop, so this returns
            EventQueue.invokeAndWait( new Runnable()
            {
                public void run()
                {
                }
            } );
        }
        catch( Exception e )
        {
            // Interruption or a failure of the empty runnable is rethrown unchecked, so callers
            // need no throws clause.
            throw new RuntimeException( e );
        }
    }

    /** as later, and fails the calling test if the action failed on the event thread */
    private static void laterAsserting( final Runnable action )
    {
        // A one-element array lets the anonymous runnable hand the failure back to this method.
        final AssertionFailedError[] failed = new AssertionFailedError[1];
        later( new Runnable()
        {
            public void run()
            {
                try
                {
                    action.run();
                }
                catch( AssertionFailedError e )
                {
                    // Only assertion failures are caught and rethrown on the test thread; other
                    // exceptions stay on the event thread.
                    failed[0] = e;
                }
            }
        } );
        if( failed[0] != null )
        {
            throw failed[0];
        }
    }

    private static void pause()
    {
        try
        {
            // Interruption is ignored, so a polling loop keeps going until it matches or times
            // out.
            Thread.sleep( 100 );
        }
        catch( InterruptedException e )
        {
        }
    }

    /** "'a'='1'|'b'='2'" to {{a,1},{b,2}} */
    private static String[][] parse( String pairs )
    {
        List list = new ArrayList();
        int i = 0;
        // For "'Qty'='100'" the name runs from index 1 to the "'='" at 4, giving Qty, and the
        // value from 7 to the last quote at 10, giving 100; with no "'|'" left, the last quote of
        // the string ends the value.
        while( ( i = pairs.indexOf( '\'', i ) ) >= 0 )
        {
            int nameEnd = pairs.indexOf( "'='", i + 1 );
            if( nameEnd < 0 )
            {
                break;
            }
            int valueEnd = pairs.indexOf( "'|'", nameEnd + 3 );
            if( valueEnd < 0 )
            {
                valueEnd = pairs.lastIndexOf( '\'' );
            }
            list.add( new String[] { pairs.substring( i + 1, nameEnd ), pairs.substring( nameEnd + 3, valueEnd ) } );
            // Continues from the '|' of the separator, so the next search finds the opening quote
            // of the following name; input with no "'='" yields no pairs.
            i = valueEnd + 1;
        }
        return ( String[][] ) list.toArray( new String[list.size()][] );
    }

    /** "'a'|'b'" to {{a},{b}} */
    private static String[][] parsePath( String path )
    {
        // Splitting "'File'|'Open'" gives "'File" and "Open'", and the outer quotes are stripped
        // next; a single "'File'" is not split and loses both quotes.
        String[] parts = path.split( "'\\|'" );
        String[][] items = new String[parts.length][1];
        for( int i = 0; i < parts.length; i++ )
        {
            items[i][0] = parts[i].replaceAll( "^'|'$", "" );
        }
        return items;
    }
}
