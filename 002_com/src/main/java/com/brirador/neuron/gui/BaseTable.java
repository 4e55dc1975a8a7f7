/*
 * Shows a list of row objects in a JTable with one column per getter of _typeClass, found through
 * GetMethods; setters are paired with columns by name for edits. The constructor builds the JTable
 * on this model and sizes it for ten rows. create() must come after setTypeClass, and after
 * _userColName if that is used, because colBuild reads both; it then wraps the table in a scroll
 * pane inside _topPanel and adds mouse listeners. Cell values come from invoking the column's
 * getter on the row object by reflection. doSort reorders _data in place and flips the column's
 * direction flag, and clicks reach the overridable hooks onClick, onRightClick and dblClick.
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table model whose columns are built by reflection from the get/set
 * methods of the type class. Rows are added with addElement.
 */

public class BaseTable extends AbstractTableModel implements MouseListener {
  protected JTable _jtable = null;
  public JTable getJTable(){return _jtable;}
  protected JTableHeader _header;
  protected JPanel _topPanel = new JPanel();
  protected JScrollPane _scroll;

  public JPanel getPanel(){return _topPanel;}
  protected TableModel _dataModel = null;
  protected Vector _data = new Vector();			//row objects
  protected String _title = "Base Table";
  /**
   * Stays null until colBuild runs; until then getColumnCount reports 5 and getColumnName returns
   * "Col_n".
   */
  protected Vector _cols = null;					//get methods used as columns
  /**
   * After colBuild, setters whose names match a column come first, in column order, and all the
   * others follow.
   */
  protected Vector _setMethods = new Vector();			//Used for setting values
  /**
   * When set before colBuild, only getters with these names become columns, in this list's order;
   * getters not named are dropped.
   */
  protected Vector _userColName = null;         //User section of columns

  protected Class _typeClass = null;     //Forced type on the table
  public void setTypeClass(Class cl){_typeClass = cl;}

  protected Object _filter;					//object to compare for equality
  protected Object _top = null;				//object to compare

  protected Object _element = null;

  protected JPopupMenu _popup = null;
  protected JFrame _view = null;
  protected JFrame _frame = null;

  /**
   * Passed unchanged to DefaultCompare when doSort builds the default comparator.
   */
  protected Object _holdlast = null;

  protected int _defaultRows = 10;
  JLabel m_title = null;

  public void setTitle(String s){
    m_title.setText(s);
  }

  public BaseTable(){
    _topPanel.setLayout(new GridBagLayout());
    _topPanel.setSize(400,300);
    // The JTable is built on this model, so it first sees the placeholder column count of 5 until
    // colBuild fires a structure change.
    _jtable = new JTable(this);
    _jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    _jtable.setSelectionForeground(Color.white);
    _jtable.setGridColor(new Color(0,0,128));
    String rowsText = "10";
    if (rowsText == null)rowsText = "10";

    _defaultRows  = Integer.parseInt(rowsText);
    Dimension dim = _jtable.getPreferredScrollableViewportSize();
    // The viewport height is rows times row height; with ten rows at the default 16 px row height
    // it is 160 px.
    dim.height = _defaultRows * _jtable.getRowHeight();
    _jtable.setPreferredScrollableViewportSize(dim);
    m_title = new JLabel(_title,new ImageIcon("money.gif"),SwingConstants.LEFT);
    m_title.setFont(new Font("TimesRoman",Font.BOLD,24));
  	m_title.setForeground(Color.black);
  }

  public void create(Object sess){}

  public static void trace(String msg) {
    // Element 1 of a fresh Throwable's stack is the caller of trace, so the printed class, method
    // and line are those of the call site.
    StackTraceElement stack = new Throwable().getStackTrace()[1];
    System.out.println(stack.getClassName() + ":" + stack.getMethodName() + "<" + stack.getLineNumber() + ">"+msg);
  }



  protected void create(){
    // Columns are built first so the JTable has its real structure before the scroll pane is added
    // and shown.
    colBuild();
    _jtable.addMouseListener(this);
    _header = _jtable.getTableHeader();
    headerMouse hdrMouse = new headerMouse(_jtable,_header);
    _header.addMouseListener(hdrMouse);
    _scroll = new JScrollPane(_jtable);
    _scroll.setBorder(BorderFactory.createLoweredBevelBorder());
    _topPanel.add(_scroll,new GridBagConstraints(0, 0, 1, 1, 1, 1
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH , new Insets(0,0,0,0), 0, 0  ));
    _jtable.setVisible(true);
    _topPanel.setVisible(true);
  }

  protected void colBuild(){
    methodFld fld = null;
    String name = null;
    Vector tmp = new Vector();
    // Without a type class nothing is built, _cols stays null, and no structure event is fired.
    if (_typeClass == null){
      return;
    }
    _cols = new Vector();
    Vector vec = GetMethods.get(_typeClass,false);
    for (int loop = 0;loop < vec.size();loop++){
      fld = (methodFld)vec.elementAt(loop);

      // Only names starting with "get" become columns; every other method returned, whatever its
      // prefix, is treated as a setter.
      if (fld.getMethodName().indexOf("get") == 0){
        _cols.add(fld);
      }
      else{
        _setMethods.add(fld);
      }

    }
    try{

      //User defined column headers, use with the getMethods
      if (_userColName != null){
        //Search through the list and find user defined names
        for (int loop = 0;loop < _userColName.size();loop++){

          name = (String)_userColName.get(loop);
          for (int inx = 0;inx < _cols.size();inx++){
            fld = (methodFld)_cols.get(inx);

            // The matched field is removed from _cols and the search breaks, so a name listed
            // twice matches only once and the loop never continues over the shifted vector.
            if (name.equals(fld.getName())){
              tmp.add(fld);
              _cols.remove(fld);
              break;
            }
          }
        }
        _cols = tmp;
        // Rebuilds the JTable's columns from the new _cols so that each one can then be sized to
        // fit.
        _jtable.createDefaultColumnsFromModel();
        TableColumnModel colmodel = _jtable.getColumnModel();
        _jtable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        for (int col=0;col<getColumnCount();col++) {
          colmodel.getColumn(col).sizeWidthToFit();
        }
      }
     tmp = new Vector();

      // Order the set methods like the columns, the rest follow
      for (int loop = 0;loop < _cols.size();loop++){
        methodFld colFld = (methodFld)_cols.get(loop);
        name = colFld.getName();
        for (int inx = 0;inx < _setMethods.size();inx++){
          fld = (methodFld)_setMethods.get(inx);
          if (name.equals(fld.getName())){
            tmp.add(fld);
            _setMethods.remove(fld);
            break;
          }
        }
      }
      tmp.addAll(_setMethods);
      _setMethods = tmp;
    }catch(Exception ex){
          ex.printStackTrace();
          System.out.println("Relax we caught it");

    }

    // Tells listeners, including the JTable, to rebuild their columns from _cols.
    fireTableStructureChanged();
  }
  public void fireStruct(){
    this.fireTableStructureChanged();
  }

  public int getColumnCount() {
    if( _cols == null )return 5;
    return _cols.size();
  }

  public int getRowCount() {
    if( _data == null ) return 10;
    return _data.size();
  }

  public Object getValueAt(int row, int c) {
    Method method = null;			//get methods
    methodFld fld = null;
    Object obj = null;
    Object result = null;
    String label = "C_"+c+" R_"+row;
    if( _data == null )return label;

    obj = _data.elementAt(row);
    fld = (methodFld)_cols.elementAt(c);
    method = fld.getMethod();
    try {
      // Passing null as the argument array calls the getter with no arguments. A getter failure
      // yields "?????", but an out-of-range row or column throws from elementAt, outside the try.
      result = method.invoke(obj, null);
      return result;
    }catch(Exception ex){
      System.out.println("Error Reflect getValueAt col/row "+c+"/"+row);
      return new String("?????");
    }
  }

  public void setValueAt(Object updatedValue, int row, int col){

    Method method = null;			//setmethods
    methodFld fld = null;
    Class [] paramTypes = null;
    Object [] params = new Object[1];
    Object obj = null;

    if( _data == null) return;
    obj = _data.elementAt(row);
    // The setter is located by the column's name; if none matches, the edit is silently ignored.
    String colName = ((methodFld)_cols.elementAt(col)).getName();
    for (int inx = 0;inx < _setMethods.size() && fld == null;inx++){
      if (colName.equals(((methodFld)_setMethods.elementAt(inx)).getName()))
        fld = (methodFld)_setMethods.elementAt(inx);
    }
    if (fld == null) return;
    method =fld.getMethod();
    paramTypes = fld.getParms();
    params[0] = updatedValue;

/*
  Determine if we have to do any conversions
*/
    if (updatedValue.getClass().equals(String.class)){
      try {
        String text = (String)updatedValue;
        // Only wrapper types convert: for example "42" becomes Integer 42 for an Integer
        // parameter, while "abc" fails, is traced, and the setter is not called. A primitive int
        // parameter is not assignable to Number, so it receives the String itself.
        if (Number.class.isAssignableFrom(paramTypes[0])){
          if (paramTypes[0].equals(Integer.class))
            params[0] = new Integer(text);
          else if (paramTypes[0].equals(Double.class))
             params[0] = new Double(text);
          else if (paramTypes[0].equals(Float.class))
            params[0] = new Float(text);
        }
      } catch (Exception ex){
        trace("String to Number conversion error");
        return;
      }
    }
    try {
       method.invoke(obj,params);
       return;
    } catch(Exception ex){
      trace("Error Reflect getValueAt col/row "+col+"/"+row);
      return;
    }

  }

  public String getColumnName(int col) {
    methodFld fld = null;
    String name = null;
    if (_cols == null )return ("Col_"+col);
    try {

      fld = (methodFld)_cols.elementAt(col);
      name = fld.getName();
    } catch (Exception e){
      e.printStackTrace();
    }
    return name;
  }

  /*
   * The column class is taken from the value in the first row.
   */
  public Class getColumnClass(int col) {
    Object obj = null;
    if (_data == null)return String.class;
    obj = getValueAt(0,col);
    if (obj == null)
      return String.class;
    return obj.getClass();
  }

  public boolean isCellEditable(int row, int col) {
    // No cell is editable, so setValueAt is reached only through direct calls.
    return false;
  }
  public void addObject(Object msg) {
    _data.addElement(msg);
    // The index of the row just added; after adding to 4 rows, it is 4.
    int last = _data.size()-1;
    if (_jtable != null){
    // Only this table is told about the change, and the event is an insert of the new last row.
    // addElement instead notifies every listener.
    _jtable.tableChanged(new TableModelEvent(_jtable.getModel(),last,last,
      TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT));}
  }

  public Object getDataAtRow(int row) {
    if( _data.size() <= row ) return null;
    return _data.elementAt(row);
  }

  public void addElement(Object ord) {
    _data.add(ord);
    int last = _data.size()-1;
    // Fires one insert event for the new last row.
    fireTableRowsInserted(last,last);
  }

  public void addElement(Vector vec) {
    Object obj = null;
    for (int cnt = 0;cnt < vec.size();cnt++){
      obj = vec.elementAt(cnt);
      // Each element goes through the single-object addElement, so one insert event fires per row.
      addElement(obj);
    }
  }


  public void removeElementAt(int cnt){
    _data.removeElementAt(cnt);
    // Signals a full data change rather than a single-row deletion.
    fireTableDataChanged();
  }

  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseReleased(MouseEvent e){
    // Depending on the platform, the popup trigger is reported on press or on release, so release
    // is checked as well as click.
    if(e.isPopupTrigger()) {
      onRightClick(e.getX(), e.getY(), e.getComponent());
      return;
    }
  }
  public void mousePressed(MouseEvent e) {
    onClick(e.getX(), e.getY(), e.getComponent());
  }
  public void mouseClicked(MouseEvent e) {
    // A modifiers value of exactly 4 equals InputEvent.BUTTON3_MASK, meaning a right click with no
    // other modifier held.
    if (e.isPopupTrigger() || e.getModifiers() == 4)
      onRightClick(e.getX(), e.getY(), e.getComponent());
    else if (e.getClickCount() == 2)
      dblClick(e);
  }

  protected void dblClick(MouseEvent evt){
    System.out.println("DBClick "+_jtable.getSelectedRow());
    return;
  }

  protected void onRightClick(int x, int y, Component component) {
    Point point = new Point(x, y);

    if( _popup != null ) {
        // Moves the popup so it stays inside the enclosing frame, dialog or panel before showing
        // it.
        point = getSuitableLocation(point, _popup.getPreferredSize(), _jtable);
      _popup.show( component, point.x, point.y);
    }
  }

  protected void onClick(int x, int y, Component component) {}

  public void setPopup(JPopupMenu pop,JFrame frame){
    _popup = pop;
    _frame = frame;
  }

  public JPopupMenu getPopup(){
    return _popup;
  }

  /**
   * Walks up to the first JFrame, JDialog or JPanel and shifts the point left or up so a box of
   * size d fits inside it. The point is changed in place and returned in c's coordinates.
   */
  public static Point getSuitableLocation(Point point, Dimension d, Component c) {

    Component topLevel = c;
    while (topLevel != null) {
      if ((topLevel instanceof JFrame) || (topLevel instanceof JDialog) || (topLevel instanceof JPanel) )
        break;
      topLevel = topLevel.getParent();
    }
    if (topLevel != null) {
      Rectangle parentBounds = new Rectangle(topLevel.getLocationOnScreen(), topLevel.getSize());
      // The point is converted because parentBounds is in screen coordinates.
      SwingUtilities.convertPointToScreen(point, c);

      int newX;
      int newY;
      // Example: with parent bounds spanning x 0 to 800, a point at x 700 and a width of 200
      // overflow, so newX = 600.
      if ((point.x + d.width) > (parentBounds.x + parentBounds.width)) {
        newX = (parentBounds.x + parentBounds.width) - d.width;
      } else {
        newX = point.x;
      }
      if ((point.y + d.height) > (parentBounds.y + parentBounds.height)) {
        newY = (parentBounds.y + parentBounds.height) - d.height;
      } else {
        newY = point.y;
      }
      // The shift is applied only when both new coordinates are non-negative; otherwise the
      // original screen point is kept.
      if (newX >= 0 && newY >= 0) {
        point.x = newX;
        point.y = newY;
      }
      SwingUtilities.convertPointFromScreen(point, c);
    }

    return point;
  }
 public void viewObject(Object obj){
    // Disposes any view window that is already open; nothing new is opened here.
    if (_view != null){_view.dispose();}
  }

  /** Formats dates, integers and decimals as strings for display;
    * other values are returned unchanged.
  */

  public Object setValueTable(Object obj,int col){
    // Timestamp extends Date, so the first check alone would already cover it.
    if ((obj instanceof Date) || (obj instanceof Timestamp)){
      return Formats.dateMill.format((Date)obj);
    } else if(obj instanceof Integer){
      return Formats.fint.format(obj);
    } else if ((obj instanceof Double) || (obj instanceof Float)){
      return Formats.fdecimal.format(obj);
    } else {
      return obj;
    }
  }

  public void doSort(final int col){
    Comparator comp = null;
    methodFld fld = null;
    Method m = null;
    Object obj;

    // This is read before any branch so its direction flag can be flipped after a successful sort.
    fld = (methodFld)_cols.elementAt(col);

    if (_data == null) {
		_element = getValueAt(0,col);
    } else {
      _element = getDataAtRow(0);
	  }
	  //Look if we have to use the top to get our sort method
    if (_top == null){obj = _element;}
    else{obj = _top;}
    try{
      if (m != null){
    	   Boolean trueValue = Boolean.TRUE;
    	   Object [] args = {trueValue};
    	   comp = (Comparator)m.invoke(obj,args);
         System.out.println("doSort "+col+"/"+fld.isUp());
    	   Collections.sort(_data,comp);
      } else if (_typeClass == Vector.class) {
         fld = (methodFld)_cols.elementAt(col);
         m = fld.getMethod();
         // For Vector rows the comparator gets the direction, the class of the column's first-row
         // value, and the column index.
         comp = new CompareVector(fld.isUp(),getColumnClass(col),col);
         System.out.println("doSort "+col+"/"+fld.isUp());
         Collections.sort(_data,comp);
      } else {
        m = ((methodFld)_cols.elementAt(col)).getMethod();
        // All other rows are compared by DefaultCompare using this column's getter and _holdlast.
        comp = new DefaultCompare(fld.isUp(), m, _holdlast);
        Collections.sort(_data, comp);
      }

    }catch(Exception ex){
      System.out.println("getSorter Problem "+fld.isUp()+"/"+m);
      // Returning here skips the flip below, so the next sort keeps the same direction.
      return;
    }
    // Flips the direction so the next sort of this column runs the other way.
    if (fld.isUp())
      fld.setUp(false);
    else
      fld.setUp(true);
  }

/******************************************************************************
* Default compare, uses a string compare of method
*
******************************************************************************/
  class defaultCompare implements Comparator  {
    Method _method;
    boolean _sortDirection;
    public defaultCompare(Boolean direction, Method m){
      _method = m;
      _sortDirection = direction;
    }

    public int compare(Object first, Object second) {
      Object aobj;
      Object bobj;
      int eq;
      try {
        aobj = _method.invoke(first,null);
        bobj = _method.invoke(second,null);
        // Values are compared by their string forms, so numbers sort lexically; for example, "10"
        // comes before "9".
        eq = aobj.toString().compareTo(bobj.toString());
        //By returning the opposite when false(down ^)
        if (_sortDirection){return eq;}
        else{  return eq * -1;}
      }catch(Exception ex){
        // Any reflection failure or null value makes the pair compare as equal.
        return 0;
      }
    }
  }


  public static void main(String[] args) {
    // With no type class set, the demo shows 5 placeholder columns named Col_0 to Col_4 and no
    // rows.
    final BaseTable table = new BaseTable();
    table.create();
    final JFrame f = new JFrame("Base Table");
    f.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent event ){
        f.dispose();System.exit(0);
      }
    });

    f.getContentPane().setLayout(new BorderLayout());
    f.getContentPane().setBackground(Color.red);
    f.setSize(400,300);
    f.getContentPane().add(table.getPanel(),"Center");
    f.show();
  }
  int m_maxNumPage = 1;
  boolean _dialogOff = false;
  public void TurnOffPrint(ActionEvent e){
     // The event source must be a JMenuItem; _dialogOff then mirrors its selected state.
     JMenuItem curr = (JMenuItem)e.getSource();
     if (curr.isSelected() ){
       _dialogOff = true;
     } else{

       _dialogOff = false;
     }
  }

}
