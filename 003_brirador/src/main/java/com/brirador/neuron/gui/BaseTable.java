/*
 * A Swing table model that shows one row per object in _data and builds its columns by reflection
 * from the methods of the class given to setTypeClass. Methods whose names start with "get" become
 * columns, in the order of _userColName when that is set; the rest are lined up with those columns
 * by name, so setValueAt can find a setter by column index. create() must run after setTypeClass,
 * because colBuild returns early without a type class and the model then shows five placeholder
 * columns. getValueAt calls the column's getter on the row object, and doSort reorders _data in
 * place and then flips that column's direction flag. Mouse events on the table open the popup
 * menu, and a double click is passed to dblClick.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.CompareVector;
import com.brirador.utils.DefaultCompare;
import com.brirador.utils.Formats;
import com.brirador.utils.GetMethods;
import com.brirador.utils.methodFld;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Serves both as the data model and as the mouse listener for the JTable it owns; the constructor
 * builds that JTable with this object as its model.
 */
public class BaseTable extends  AbstractTableModel implements MouseListener {
    protected JTable _jtable = null;
    protected JTableHeader _header;
    protected JPanel _topPanel = new JPanel ();
    protected JScrollPane _scroll;

    protected  TableModel _dataModel = null;
    /**
     * Row objects in display order; doSort reorders this vector in place.
     */
    protected Vector _data = new Vector();

    protected String       _title           =   "Base Table";

    /**
     * Getter descriptors, one per column in column order; null until colBuild runs with a type
     * class.
     */
    protected Vector _cols = null;
    /**
     * After colBuild, index i holds the setter for column i or null; setters with no matching
     * column follow after the last column.
     */
    protected Vector  _setMethods = new Vector();;
    /**
     * Optional list of getter names that picks the columns and sets their order; left null, every
     * getter is shown.
     */
    protected  Vector _userColName = null;

    protected Class  _typeClass	= null;
    protected Object _filter;
    protected  Object _top = null;
    protected Object _element = null;

    protected  JPopupMenu _popup = null;
    protected  JFrame _view = null;
    protected  JFrame _frame = null;
    /**
     * Passed as-is to DefaultCompare when doSort sorts by a getter.
     */
    protected   Object _holdlast  = null;
    /**
     * Number of rows the viewport is sized to show before it scrolls.
     */
    protected   int         _defaultRows        = 10;
    JLabel        m_title             = null;
    int           m_maxNumPage        = 1;
    /**
     * Mirrors the selected state of the menu item that calls TurnOffPrint.
     */
    boolean       _dialogOff = false;

    public JTable getJTable() {
        return _jtable;
    }

    public JPanel getPanel() {
        return _topPanel;
    }

    public void setTypeClass(Class c) {
        _typeClass = c;
    }

    public void setTitle(String s) {
        m_title.setText(s);
     }

    /**
     * Auto-resize is off here, so columns keep their widths until colBuild switches to
     * AUTO_RESIZE_ALL_COLUMNS for user-chosen columns.
     */
    public BaseTable() {

        _topPanel.setLayout(new GridBagLayout());
        _topPanel.setSize(400, 300);
         _jtable = new JTable(this);
        _jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _jtable.setSelectionForeground(Color.white);
        _jtable.setGridColor(new Color(0, 0, 128));
         String s = "10";
        if (s == null)
             s = "10";
        _defaultRows = (new Integer(s)).intValue();
        Dimension d = _jtable.getPreferredScrollableViewportSize();
        // Viewport height is the row count times the row height; with 10 rows and JTable's default
        // row height of 16 pixels this gives 160 pixels.
        d.height = _defaultRows * _jtable.getRowHeight();
        _jtable.setPreferredScrollableViewportSize(d);

          //m_title
        m_title = new JLabel(_title, new ImageIcon( "money.gif"),
                JLabel.LEFT);
        m_title.setFont(new Font("TimesRoman", Font.BOLD, 24));
        m_title.setForeground(Color.black);

   }
/**
 * Empty overload; the filter argument is not stored or used here.
 */
public  void create(Object filter){
}
    void trace(String s) {
        // Index 0 of this trace is trace itself, so index 1 is the method that called it.
        StackTraceElement[] dummyArray = new Throwable().getStackTrace();

        // retrieve the caller's stack item
        StackTraceElement mostRecentMethod = dummyArray[1];

        // print out the element info by accessor commands
        System.out.println(mostRecentMethod.getClassName() + ":" + mostRecentMethod.getMethodName() + "<" +
                mostRecentMethod.getLineNumber() + ">" + s);
    }
    protected void create() {
        // Columns must exist before the scroll pane is built, so colBuild runs first and fires the
        // structure change that creates the JTable columns.
        colBuild();
        _jtable.addMouseListener(this);

         _header = _jtable.getTableHeader();
        headerMouse mouse = new headerMouse(_jtable,_header);
        _header.addMouseListener(mouse);

        _scroll = new JScrollPane(_jtable);
        _scroll.setBorder(BorderFactory.createLoweredBevelBorder());
        // Weights of 1.0 with BOTH fill let the scroll pane stretch over the whole panel when it
        // is resized.
        _topPanel.add(_scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // show panel
        _jtable.setVisible(true);
        _topPanel.setVisible(true);
      }


    protected void colBuild() {
        Vector failedCol = new Vector();
        if( _typeClass ==  null)
            return;
        _cols = new Vector();
         Vector vec = GetMethods.get(_typeClass, false);
        for (int i = 0; i < vec.size(); i++) {
            methodFld mf = (methodFld) vec.elementAt(i);
            // A match at index 0 means the name starts with "get"; any other name goes to the
            // setter candidates.
            if (mf.getMethodName().indexOf("get") == 0)
                _cols.add(mf);
            else
             _setMethods.add(mf);

        }



        try {
            // For each requested name in turn, the first getter with that name is moved into
            // failedCol. Names with no getter are skipped and getters not requested are dropped.
            // For example, requested [b, a] with getters [a, b, c] leaves columns [b, a].
            if (_userColName != null) {
                for (int i = 0; i < _userColName.size(); i++) {
                    String s = (String) _userColName.get(i);
                    for (int n = 0; n < _cols.size(); n++) {
                        methodFld mf = (methodFld) _cols.get(n);
                        if (s.equals(mf.getName())) {
                            failedCol.add(mf);
                            _cols.remove(mf);

                            // The break right after the remove keeps the inner loop from stepping
                            // over an element shifted by the removal.
                            break;
                        }
                    }
                }
                _cols = failedCol;

                // Column count and names have just changed, so the JTable columns are rebuilt from
                // the model before their widths are fitted.
                _jtable.createDefaultColumnsFromModel();
                TableColumnModel cm = _jtable.getColumnModel();
                _jtable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                // Adjust colums after nice view
                for (int i = 0; i < getColumnCount(); i++) {
                   TableColumn tc = cm.getColumn(i);
                    tc.sizeWidthToFit();
                }


            }

            // Setters are reordered so that the setter at index i has the same name as the column
            // at index i, or is null when that column has no setter, because setValueAt picks the
            // setter by column index. Setters with no
            // matching column are appended after the matched ones.
            Vector srt  = new Vector();
            // Example: columns [name, age] with setters [age, x] give [null, age, x], so column 0
            // has no setter and column 1 uses age.
            for(int i = 0; i < _cols.size(); i++){
                 methodFld mf = (methodFld)_cols.get(i);
                 String s = mf.getName();
                srt.add(null);
                for(int n = 0; n <  _setMethods.size(); n++){
                     methodFld  mf2 = (methodFld)_setMethods.get(n);
                    String s2 = mf2.getName();
                    if(s.equals(s2)){
                          srt.set(i, mf2);
                          _setMethods.remove(mf2);
                        break;
                    }
                }

            }
            srt.addAll(_setMethods);
            _setMethods = srt;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Relax we caught it");

        }
         fireTableStructureChanged();
    }
 


      public void fireStruct(){
          fireTableStructureChanged();
      }

    /**
     * Five placeholder columns are reported before colBuild has built real ones; getColumnName
     * names them "Col_0" to "Col_4".
     */
    public int getColumnCount() {
        if (_cols == null)
            return 5;
        return _cols.size();
    }

    public int getRowCount() {
        if (_data == null)
            return 10;
        return _data.size();
    }

    public Object getValueAt(int row, int col) {
        Object o = null;
        Object o1 = null;
        Method columnObj = null;
        String s = "C_" + col + " " + "R_" + row;


           // With no data vector the cell shows its position as text, e.g. "C_2 R_3" for column 2,
           // row 3.
           if (_data == null)
            return s;

            o1 = _data.elementAt(row);
            columnObj = ((methodFld) _cols.elementAt(col)).getMethod();

            // Extract value from row object reference with method reflection
            try
            {
                // The getter is called with no arguments on the row object; a failure is logged
                // and the cell shows "?????" instead of throwing.
                o =  columnObj.invoke(o1,null);

            }
            catch (Exception e) {
                System.out.println("Error Reflect getValueAt col/row "+col + "/" + row);
                return new String("?????");
            }

        return o;

    }

    /**
     * Class objects are looked up once on first use through classForName and cached in these
     * static fields.
     */
    static Class stringClass;
    static Class numberClass;
    static Class integerClass;
    static Class doubleClass;
    static Class floatClass;

    static Class vectorClass;

    /**
     * JTable never edits cells here because isCellEditable returns false, so this runs only when
     * called directly.
     */
    public void setValueAt(Object o, int row, int col) {
        Method m = null;
        Class[] formalParms = null;
        Object[] actParms = new Object[1];
        Object rowObj = null;

        if (_data == null)
            return;
        rowObj = _data.elementAt(row);
        methodFld mf = (methodFld) _setMethods.elementAt(col);
        // A null entry means the column has no setter, and the value is dropped.
        if (mf == null)
            return;
        m = mf.getMethod();
        formalParms = mf.getParms();
        actParms[0] = o;
        if( o.getClass().equals(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))){
           try {
          String s = (String)o;
           // A String bound for a Number parameter is parsed first; "42" for an Integer setter
           // becomes Integer 42. Other Number types get the String unchanged, and a parse failure
           // is traced and sets nothing.
           if((numberClass != null ? numberClass : (numberClass = classForName("java.lang.Number"))).isAssignableFrom(formalParms[0])){
               if( formalParms[0].equals(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer"))))
                   actParms[0] = new Integer(s);
               else if( formalParms[0].equals(doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double"))))
                   actParms[0] = new Double(s);
               else if( formalParms[0].equals(floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float"))))
                   actParms[0] = new Float(s);
           }
           }
           catch(Exception e){
                  trace("String to Number conversion error");
               return;
           }
        }

        // Invoke set method with reflection
        try {
            m.invoke(rowObj, actParms);
        }
        catch (Exception e) {
         trace("Error Reflect getValueAt col/row " + col + "/" + row);
         return;
      }

    }

    /**
     * Before colBuild the name is a placeholder; afterwards it is the getter descriptor's name, or
     * null if the lookup throws.
     */
    public String getColumnName(int col) {
        String s = null;
        if (_cols == null)
            return "Col_" + col;
        try {
            s = ((methodFld) _cols.elementAt(col)).getName();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * JTable picks its renderer from this class; it is String when there is no data or row 0's
     * value is null, and otherwise the runtime class of row 0's value.
     */
    public Class getColumnClass(int c) {
        Object o = null;
        if (_data == null)
            return (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
        o = getValueAt(0, c);
        if (o == null)
            return (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
        Class ret = ((methodFld) _cols.elementAt(c)).getClassx();
        return o.getClass();
    }

    public boolean isCellEditable(int row, int col) {

        return false;
    }

    /**
     * The event covers the added row. For example, after the third add, row 2 is
     * reported as inserted.
     */
    public     void addObject(Object o) {
        int last = 0;
        _data.addElement(o);
        last = _data.size() - 1;
        // Without a JTable no event is sent; the row is still stored.
        if (_jtable != null)
            fireTableRowsInserted(last, last);
    }

    /**
     * Any row at or past the end gives null instead of throwing.
     */
    public Object getDataAtRow(int row){
        if (_data.size() <=row)
            return null;
          return _data.elementAt(row);
     }


    public     void addElement(Object o){
          _data.add(o);
        int last  = _data.size() -1;
          // Unlike addObject, the event is sent even when there is no JTable.
          fireTableRowsInserted(last,last);
     }

    /**
     * Each element is added on its own, so one insert event fires per element.
     */
    public  void addElement(Vector vec){
         for(int i = 0; i < vec.size(); i++)
             addElement(vec.elementAt(i));
    }

    public  void removeElementAt(int index){
        _data.removeElementAt(index);
        // A removal fires a full data change instead of a row-deleted event, so the JTable redraws
        // every row.
        fireTableDataChanged();
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent e) {
        // Some platforms report the popup trigger on release and others on press, so release is
        // checked here as well as in mouseClicked.
        if (e.isPopupTrigger())
            onRightClick(e.getX(), e.getY(), e.getComponent());
        else {
            return;
        }
    }

    public void mousePressed(MouseEvent e) {
         // Every press is passed on to onClick, whichever button was used.
         onClick(e.getX(), e.getY(), e.getComponent());
   }


    public void mouseClicked(MouseEvent e) {
          // The modifiers must equal BUTTON3_MASK exactly, so a right click with a modifier key
          // held passes only if the platform marks it as a popup trigger.
          if (e.isPopupTrigger() || e.getModifiers() == MouseEvent.BUTTON3_MASK)
          {
              onRightClick(e.getX(), e.getY(), e.getComponent());
              return;
          }
        if (e.getClickCount() == 2) {
            dblClick(e);
            return;
        }


    }
    protected void dblClick(MouseEvent e) {
        System.out.println("DBClick " + _jtable.getSelectedRow());
     }
     protected void onRightClick(int x, int y, Component c) {
               Point point = new Point(x, y);

        // Nothing is shown until setPopup has supplied a menu.
        if (_popup != null) {
            Point mouse = getSuitableLocation(point, _popup.getPreferredSize(), _jtable);
            mouse.x = x;
            mouse.y = y;
            _popup.show(c, mouse.x, mouse.y);
        }
    }
        protected void onClick(int x, int y, Component c){

        }
     public void setPopup(JPopupMenu m, JFrame frame) {
        _popup = m;
         _frame = frame;
    }

    public JPopupMenu getPopup() {
        return _popup;
    }

    /**
     * Converts the point to screen coordinates and pulls it back so a box of currentDim fits
     * within the component's screen bounds. For example, a component at screen x 100 with width
     * 300, a point at x 350 and a width of 120: 350+120 > 400, so x becomes 280. The pulled-back
     * values are used only if both are non-negative; the point is changed in place, converted back
     * and returned.
     */
    public static Point getSuitableLocation(Point currentPoint, Dimension currentDim,Component component)
  {
    Component parent = component;
    Rectangle r =null;
    while (parent != null && !(parent instanceof JFrame) &&!(parent instanceof JDialog)
				     &&!(parent instanceof JPanel)         ) {
      parent = parent.getParent();
    }
    // With a null component the point comes back unchanged.
    if (component != null) {
      Point origin = new Point(0, 0);
      SwingUtilities.convertPointToScreen(origin, component);
      r = new Rectangle(origin, component.getSize());
      SwingUtilities.convertPointToScreen(currentPoint, component);
      int xInScreen=currentPoint.x;
      int yInScreen=currentPoint.y;
      if (currentPoint.x+currentDim.width>r.x+r.width ) xInScreen=r.x+r.width-currentDim.width;
      if (currentPoint.y+currentDim.height>r.y+r.height ) yInScreen=r.y+r.height-currentDim.height;
      if (xInScreen>=0&&yInScreen>=0) {
    	currentPoint.x=xInScreen;
    	currentPoint.y=yInScreen;
      }
      SwingUtilities.convertPointFromScreen(currentPoint, component);
    }
    return currentPoint;
  }

  public void viewObject(Object o){
      // Closes any view already open; the argument is not used here.
      if (_view != null)
          _view.dispose();
 }

  public Object setValueTable(Object o, int row){
      // Dates and timestamps are formatted with the millisecond date format, integers and decimals
      // with their number formats, and anything else is returned as it is; the row is not used.
      if ((o instanceof Date) || (o instanceof java.sql.Timestamp))
          return Formats.dateMill.format((Date)o);
       if( o instanceof Integer)
          return Formats.fint.format(o);
       else if( (o instanceof Double) || (o instanceof Float))
          return Formats.fdecimal.format(o);
       return o;
    }

    public void doSort(int column){
        Comparator      _comp =  null;
        Method g = null;
        Object o = null;
         methodFld mf = (methodFld) _cols.elementAt(column);

      if( _data != null && _data.size() != 0)
          _element = this.getDataAtRow(0);
      else
         _element = _data == null ? getValueAt(0, column) : null;
        if (_top == null)
           o = _element;
        else
          o = _top;
        try {
            if (g != null) {
                Boolean b = new Boolean(true);

                _comp = (Comparator)g.invoke(o, b);
                System.out.println("doSort " + column + "/" + mf.isUp());
               Collections.sort(_data, _comp);
            } else {
                // Default provided
                if  ( _typeClass == (vectorClass != null ? vectorClass : (vectorClass = classForName("java.util.Vector")))) {
                   mf = (methodFld) _cols.elementAt(column);
                    g = mf.getMethod();
                    CompareVector cv = new CompareVector(new Boolean(mf.isUp()), getColumnClass(column), column);
                    System.out.println("doSort " + column + "/" + mf.isUp());
                    // doSort fires no model event, so the JTable shows the new order only after a
                    // caller fires one or repaints.
                    Collections.sort(_data, cv);

                }
               else {
                    g = ((methodFld) _cols.elementAt(column)).getMethod();
                    DefaultCompare df = new DefaultCompare(new Boolean(mf.isUp()), g, _holdlast);
                    Collections.sort(_data, df);
                   }
              }

         } catch (Exception e) {
              System.out.println("getSorter Problem " + mf.isUp() + "/" + g);
             return;
         }
         // The flag flips only after a successful sort, so the next sort of this column runs the
         // other way; an exception returns before the flip.
         if (mf.isUp())
             mf.setUp(false);
         else
             mf.setUp(true);
 }

   public static void main(String[] args) {
       BaseTable bm  = new BaseTable();
       // No type class is set, so the demo shows five placeholder columns and no rows.
       bm.create();
       final JFrame frame = new JFrame("Base Table");
       frame.addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent e) {
               frame.dispose();
               System.exit(0);
           };
       });
       frame.getContentPane().setLayout(new BorderLayout());
       frame.getContentPane().setBackground(Color.red);
       frame.setSize(400, 300);
       frame.getContentPane().add(bm.getPanel(), BorderLayout.CENTER);
       frame.show();
   }
      // Turn off print dialogs,  menu call back
       public void TurnOffPrint(ActionEvent e ){
        // The event source must be a JMenuItem, or the cast throws ClassCastException.
        if(((JMenuItem)e.getSource()).isSelected())
            _dialogOff = true;
        else
            _dialogOff = false;
    }
    /**
     * Compares two rows by the toString of their getter results, so "10" sorts before "9"; when
     * the direction flag is false the result is negated, and any exception counts as equal.
     */
    class defaultCompare implements Comparator {
           Method _method = null;
           boolean _sortDirection;

        public defaultCompare( Boolean b, Method g){
            _method = g;
            _sortDirection = b.booleanValue();
        }

        public int compare( Object o1, Object o2){
            int ret =0;
            try {
                Object arg1 = _method.invoke(o1,null);
                Object arg2 = _method.invoke(o2,null);
              if( _sortDirection) {
                 ret = arg1.toString().compareTo(arg2.toString());
                  return ret;
              }
              else {
                  ret = arg1.toString().compareTo(arg2.toString());
                  return ret * -1;
              }
            }
            catch(Exception e){
                return 0;
            }
       }
    }
     /**
      * A missing class is rethrown as NoClassDefFoundError, so the callers above need no
      * checked-exception handling.
      */
     static Class  classForName( String name){
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
     }
}
