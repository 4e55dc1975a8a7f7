/*
 * Builds Swing menu bars and menus from either a JDOM element tree or rows of strings, and sends
 * each item's clicks to a public method of a user object found by reflection. Every entry passes
 * through parseMenu, which loads the shared fields and row _array[0]. It then goes to doLine,
 * which works against a stack of open JMenus: a menu pushes, a break pops, and item, check and
 * radio entries add to the menu on top. doLine stores the looked-up Method in the actionRouter
 * under the item's action command, and the router invokes it on theUserClass when the item fires.
 * Each doLine acts on whatever the latest parseMenu left in the instance fields, so the two must
 * run in that order for every entry. The static tables, main and the small public methods form a
 * self-test in which MenuBuild is its own user class and supplies "Add" entries through
 * menubuildTag.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Acts as its own default user class: setBar and setMenu fall back to this when given null, so its
 * public no-argument and ActionEvent methods become the targets that getMethod finds in the
 * self-test.
 */
public class MenuBuild implements IMenuBuildCallBack { 
   /**
    * Object whose public methods receive menu actions and, if it implements IMenuBuildCallBack,
    * the per-item callbacks; it is reset at the start of every build and read by actionRouter at
    * click time, so a later build with another class redirects earlier items too.
    */
   Object theUserClass;
   String _type;
   String _name;
   String _methodName;
   String _acc;
   String _helpId;
   String tmpstr;

   /**
    * Holds one character: the mnemonic taken from the first character of _acc, which setAccel
    * overwrites with the second character for two-character codes.
    */
   char [] accel = new char[1];
   /**
    * True only when the acc text is "true"; it is the initial selected state of check and radio
    * items, and it keeps the previous entry's value when acc is empty.
    */
   boolean boolacc;

   /**
    * Result of the last getMethod lookup, consumed by doLine straight after the lookup.
    */
   Method _method;
   /**
    * Its AbstractAction key/value store doubles as the map from action command to Method.
    */
   actionRouter _router                = null;      // actionRouter
   /**
    * The top of the stack is the menu that new items, separators and nested menus go into, so
    * those rows need a menu already open.
    */
   Stack _menuList                     = null;      // Stack of Cascading Menus
   menuCatcher catcher                 = null;      // Catch menu events if needed
   /**
    * Shared by consecutive radio rows; doLine clears it when any other item kind is added, so
    * radio runs separated by an item form separate groups.
    */
   ButtonGroup _group                  = null;      // Radio Button Group
   KeyStroke keyChar                     = null;
   int keycode                         = 0;        // Keycode
   int itemState                       = 0;        // Item Type
   /**
    * Static count of items created by any instance, used as the "_N" suffix that keeps router keys
    * unique when two items share a name.
    */
   static int actionNumber;


   final static int ITEM  = 1,                     // Menu Item
                CHECK = 2,
                RADIO = 3;

   /**
    * The router and catcher are created once per builder, so every item this instance builds
    * shares one action map.
    */
   public MenuBuild() {
      _menuList = new Stack();
      _router = new actionRouter();
      catcher = new menuCatcher();
   }

//
// Supplies the lines for an "Add" entry, one per call; the tag is taken from fields[1]
// on the first call. Returns null when there are no more lines.
//
   static String ck = null;
   /**
    * fields is the shared _array[0], which parseMenu overwrites with each returned line, so the
    * tag is read only at loop 0 and kept in ck; for an "Add" named "1", loops 0 to 3 return the
    * four menuTag1 rows and loop 4 returns null.
    */
   public String[] menubuildTag(String[] fields, int loop) {
     if(loop == 0) ck = fields[1];


     if(ck.equalsIgnoreCase("1")) {
        if(loop < menuTag1.length) {
           return menuTag1[loop];
        }
        return null;
     } else if(ck.equalsIgnoreCase("2")) {
        if(loop < menuTag2.length) {
           return menuTag2[loop];
        }
        return null;
     }
     return null;

   }


//
// This is the CallBack in the User Class.
//
   public boolean menubuildItem(Element current, String[] fields, JMenuItem newItem) {
        String key = null;
        String value = null;
        String ename = null;
        Attribute attrib = null;
        List attribList = null;

        JMenuItem i = newItem;

        // fields is the parsed row: type, name, method name, acc and helpId.
        if(i == null) { 
           log(99, "CallBack NULL");
           return false;
        }
        log(99, "menubuid "+newItem.getText()+"<>"+fields[0]+"/"+fields[1]+"/"+fields[2]);

        // current is null for string-table rows; for lines produced by an Add entry it is the Add
        // element itself, so the logged attributes are those of the Add element.
        if(current != null) {
        attribList = current.getAttributes();
        ename = current.getName();
        for(Iterator loop = attribList.iterator(); loop.hasNext();) {
           attrib = (Attribute) loop.next();
           key =  attrib.getName();
           value = attrib.getValue();
           log(">>>>menuItem Callback for "+ename+"/"+key+"/"+value);
        }
        }

        // Only a Menu row named Radio matches, and its text is set to fields[1], the same name the
        // menu was created with.
        if(fields[0].equalsIgnoreCase("Menu") && fields[1].equalsIgnoreCase("Radio")) {
           log(99, "CallBack <"+fields[1]+"/"+newItem+">");
           newItem.setText(fields[1]);
        } 
            

       return true;
   }

   /**
    * Ignores the callback's result and returns false in every case; a user class without the
    * interface simply gets no callback.
    */
   public boolean callUser(Element current, String[] fields, JMenuItem newItem) {
      if (theUserClass instanceof IMenuBuildCallBack) {

         IMenuBuildCallBack cb = (IMenuBuildCallBack) theUserClass;
         cb.menubuildItem(current, fields, newItem);
      }
      return false;
   }

   /**
    * Both log overloads have empty bodies, so their messages are dropped; only the Log.debug,
    * Log.error and printStackTrace calls write output.
    */
   public static void log(String str) { 
   }
   public static void log(int level, String str) { 
   }
   /**
    * Created on the first setBar call and reused by the recursive calls, so nested Menu elements
    * and later setBar calls all add to the same bar.
    */
   JMenuBar _menuBar = null;

//
// Builds the menu bar from the children of node; "Add" entries take their
// lines from the IMenuBuildCallBack user class.
//
   public JMenuBar setBar(Object theClass, Element node, int memlen) {
     Element current = null;
     String  [] line = null;
     String  [] breakMenu = {"break", "","", "", "", ""};
    
     if(theClass == null) theClass = this;
       theUserClass = theClass;
       int loop = 0;
       List elementList = node.getChildren();
     
   
     if(_menuBar == null) {
        _menuBar = new JMenuBar();
     }
   
     for(loop = 0; loop < elementList.size(); loop++) {
        current = (Element) elementList.get(loop);
        // parseMenu runs for every child, Add elements included, so _array[0] carries the Add
        // element's name as fields[1] for menubuildTag.
        parseMenu(current);

        if(_type.equalsIgnoreCase("Add") ) {
           if(theUserClass instanceof IMenuBuildCallBack) {
              IMenuBuildCallBack cb = (IMenuBuildCallBack) theUserClass;
              int loop2 = 0;

              // Each callback line is parsed and built like a table row; its menu line pushes and
              // its break line pops, so the generated submenu lands inside whatever menu is open
              // around the Add element.
              for(;;) {
                 line = cb.menubuildTag(_array[0], loop2);
                 if(line == null) break;
                 parseMenu(line);
                 doLine(_menuBar, loop, current);
                 loop2++;
              } 
           } else {
              log(99, "Your class must implement IMenuBuildCallBack!");
              log(99, " "+_type+"/"+_name+"/"+_methodName);
           }
        } else {
           // The element is built first; for a Menu element this pushes the new JMenu, the
           // recursion fills it from the element's children, and a synthetic break then pops it,
           // so nested Menu elements need no break elements.
           doLine(_menuBar, loop, current);
           if(current.getName().equalsIgnoreCase("Menu")) {
              setBar(theClass, current, memlen);
              _type = "break";
              doLine(_menuBar, loop, current);
           }

        }
     }
      
     return _menuBar;
   }

   JMenu _menuSet = null;

//
// This routine is just a standalone Menu.
//
   public JMenu setMenu(Object theClass, Element node, int memlen) {
     Element current = null;
     String  [] line = null;
     JMenu temp = null;
     String  [] breakMenu = {"break", "","", "", "", ""};
     List elementList = node.getChildren();
     
     if(theClass == null) theClass = this;
     theUserClass = theClass;
     int loop = 0;
    
     for(loop = 0; loop < elementList.size(); loop++) {
        current = (Element) elementList.get(loop);
        parseMenu(current);
        // doLine gets no bar here, so a menu pushed onto an empty stack is attached nowhere;
        // _menuSet keeps the first JMenu returned and is never reset, so a later call on this
        // instance still returns that first menu.
        temp = doLine(null, loop, current);
        if(_menuSet == null) _menuSet = temp;
        if(current.getName().equalsIgnoreCase("Menu")) {
           setMenu(theClass, current, memlen);
           _type = "break";
           doLine(null, loop, current);
        }
     }

      
     return _menuSet;
   }
      


   /**
    * Builds from rows without recursion, so menu and break rows must express the nesting
    * themselves; returns the first non-null JMenu from doLine, which for menu1 is the menu "Added"
    * pushed by its first row.
    */
   public JMenu setMenu(Object theClass, String[][] arr, int memlen) {
     JMenu menu = null;

     if(theClass == null) theClass = this;
       theUserClass = theClass;
       int rows = arr.length;
       int cols = arr.length > 2 ? arr[2].length : 0;
     
     for(int loop = 0; loop < arr.length; loop++) {
        parseMenu(arr[loop]);
        JMenu temp = doLine(null, loop, null);
        if(menu == null) menu = temp;
     }
     return menu;
   }

   /**
    * Row buffer shared by parseMenu, doLine and the callbacks: parseMenu copies the current entry
    * into columns 0 to 4 of row 0, and row 0 is passed as fields to menubuildTag and
    * menubuildItem.
    */
   String [][] _array = { { "", "", "", "", "", "", ""}, { "", "", "", "", "", "", ""} };
      
   /**
    * Set by main so that addMenu can later append to the bar on screen.
    */
   JMenuBar mbar;
   ActionListener menuListener;
   /**
    * These flags are set from the ShowChildren and ShowParent check items and read by UnderLct and
    * radiomm.
    */
   boolean childFlag;
   boolean parentFlag;


   /**
    * Accepts either a JDOM Element, whose name is the type and whose name, action, acc and helpId
    * attributes are matched case-insensitively, or a String[] row in the same column order; it
    * always returns 0, and its real result is the fields it sets.
    */
   private int parseMenu(Object obj) {
     int cnt = 0;
     Attribute attrib = null;
     List attribList = null;
     Element node = null;
     String  [] userline = null;
     String key = null;
     String value = null;

     if(obj instanceof Element) {
        node = (Element) obj;
        attribList = node.getAttributes();
        _type = node.getName();
        // With these defaults, an element without an action attribute fails getMethod and is
        // disabled, unless the user class has a public method named none.
        _name = " ";
        _methodName = "none";
        _acc = "";
        _helpId = "";



        for(Iterator i = attribList.iterator(); i.hasNext(); ) {
           attrib = (Attribute) i.next();
           key =  attrib.getName();
           value = attrib.getValue();
           if(key.equalsIgnoreCase("name")) _name = value;
           if(key.equalsIgnoreCase("action")) _methodName = value.trim();
           if(key.equalsIgnoreCase("acc")) _acc = value;
           if(key.equalsIgnoreCase("helpId")) _helpId = value;
        }
     } else {
        // A four-column row, like those in the static tables, sets type, name, method and acc and
        // then throws at index 4; the catch keeps those values, and _helpId stays as the previous
        // entry left it.
        try {
           userline = (String[]) obj;
           _type = userline[0];
           _name = userline[1];
           _methodName = userline[2];
           _acc = userline[3];
           _helpId = userline[4];
        } catch (Exception ex) { log(99, ">>>>Menus userline out "+_type+"/"+_name+"/"+_methodName+"/"+_acc+"/"+_helpId);}
     }
     _array[0][0] = _type;
     _array[0][1] = _name;
     _array[0][2] = _methodName;
     _array[0][3] = _acc;
     _array[0][4] = _helpId;

     // accel defaults to a space and then takes the first acc character: acc "cX" gives 'c', and
     // acc "true" gives 't' and also sets boolacc.
     accel[0] = ' ';
     if(_acc.length() > 0) {
        _acc.getChars(0,1, accel, 0);
        if(_acc.equalsIgnoreCase("true")) {
           boolacc = true;
        } else {
           boolacc = false;
        }
     }
  
       return cnt;
   }

   /**
    * Applies the parsed entry to the top of _menuList and returns the menu now on top, or null
    * when a break empties the stack; mb is used only when a menu row finds the stack empty, and
    * with mb null that menu is left for the caller to place.
    */
   private JMenu doLine(JMenuBar mb, int loop, Element current) {

     JMenuItem newItem = null;

     if(_type.equalsIgnoreCase("Menu")) {

        if(_menuList.empty() ) {
           newItem = new JMenu(_name);
           _menuList.push(newItem);
           if(mb != null) { 
              mb.add( (JMenu) _menuList.peek());
              if(_acc.length() > 0) {
                 ((JMenu) _menuList.peek()).setMnemonic(accel[0]);
              }
           }
           
        } else {
           // A nested menu is added to the current top before it is pushed, so it becomes a
           // cascading submenu.
           newItem = new JMenu(_name);
           ((JMenu)  _menuList.peek()).add(newItem);
           _menuList.push(newItem);
        }
        setAccel(newItem);
        callUser(current, _array[0],(JMenu) _menuList.peek());
        return ((JMenu) _menuList.peek() );
     } else
     if(_type.equalsIgnoreCase("break")) {
        // After the pop, later rows go to the enclosing menu.
        _menuList.pop();
        if(_menuList.empty() ) { 
           return null;
        } 
        return ((JMenu) _menuList.peek() );
     } else
     if(_type.equalsIgnoreCase("Separator")) {
        ( (JMenu)  _menuList.peek()).addSeparator();
        return ((JMenu) _menuList.peek() );
     } else
     if(_type.equalsIgnoreCase("item") ) {
        newItem = new JMenuItem(_name);
        itemState = ITEM;
     } else
     if(_type.equalsIgnoreCase("check") ) {

        if(_acc.length() > 0) {
           newItem = new JCheckBoxMenuItem(_name, boolacc);
        } else {
           newItem = new JCheckBoxMenuItem(_name);
        }
        itemState = CHECK;
     } else
     if(_type.equalsIgnoreCase("radio") ) {
        if(_acc.length() > 0) {
           newItem = new JRadioButtonMenuItem(_name, boolacc);
        } else {
           newItem = new JRadioButtonMenuItem(_name);
        }
        if(_group == null) _group = new ButtonGroup();
        _group.add(newItem);
        itemState = RADIO;
     }
     // Unknown types, such as Add rows in a string table, create nothing and leave the stack
     // unchanged.
     if(newItem == null) return ((JMenu) _menuList.peek() );

     setAccel(newItem);
     ((JMenu)  _menuList.peek()).add(newItem);
     // The counter moves for every created item, whether or not its name repeats, so the suffixes
     // for one name are not consecutive.
     actionNumber++;
     String actString = new String("_"+actionNumber);

     // Menu, break and separator rows return before this point, so only a check or plain item
     // clears the group; in the test table r1 to r3 share one group, the gDay item clears it, and
     // r21 to r23 start a new one.
     if(itemState != RADIO) _group = null;


     Object obj = null;
     // Kind 2 means a method taking an ActionEvent, kind 1 a no-argument method and 0 none; the
     // ActionEvent form is tried first and wins if both exist.
     int methodKind = getMethod(_methodName);
      
     // No-argument methods are stored under the bare name and ActionEvent methods under "evt_"
     // plus the name, and the router uses this prefix to choose how to call; if the key is taken,
     // "_N" is appended, as for the second "Have a Good Day" item.
     if(methodKind == 1)  {
        obj = _router.getValue(_name);
        if(obj == null) {
           _router.putValue(_name,  _method);
        } else {
           _router.putValue(_name+actString, _method);
        }
     } else
     if(methodKind == 2)  {
        obj = _router.getValue("evt_"+_name);
        if(obj == null) {
           _router.putValue("evt_"+_name,  _method);
        } else {
           _router.putValue("evt_"+_name+actString, _method);
        }
     } else {
        // Without a method the item stays visible but disabled and gets no listener; the callback
        // still runs.
        newItem.setEnabled(false);
        log(99, "MenuBuild No Such Method " + _methodName);
        callUser(current, _array[0], newItem);
        return ((JMenu) _menuList.peek() );

     } 


     // The action command is the key without the "evt_" prefix, because actionRouter adds the
     // prefix itself when the plain key is missing.
     if(obj == null) { 
        newItem.setActionCommand(_name);
     } else {
        newItem.setActionCommand(_name+actString);
     }

     // All items share the one router, which tells them apart only by action command.
     newItem.addActionListener(_router);
     callUser(current, _array[0], newItem);
     if(_helpId.length() > 4) {
     }

     return ((JMenu) _menuList.peek() );
   }

//
// Set the Accelerator Key.
//
   public boolean setAccel(JMenuItem newItem) {
       // An empty acc means no mnemonic and returns false; any other acc returns true, even when
       // only a mnemonic is set.
       if(_acc.length() == 0) return false;

  
       // Menus get only this mnemonic; items may also get a Ctrl accelerator below.
       newItem.setMnemonic(accel[0]);
       if(newItem instanceof JMenu) return true;
       if(_acc.length() == 1 && _acc.toUpperCase() == _acc) {
          tmpstr = "control "+_acc.substring(0,1);
          keyChar = KeyStroke.getKeyStroke("control "+_acc.substring(0,1));
          newItem.setAccelerator(keyChar);
          return true;
        } else 
        if(_acc.length() == 2) {
           _acc.getChars(1,2, accel, 0);
           tmpstr = "control "+_acc.substring(1,2);
           keyChar = KeyStroke.getKeyStroke("control "+_acc.substring(1,2));
           newItem.setAccelerator(keyChar);
           return true;
        }
        return true;
   }

   /**
    * Finds public methods only, inherited ones included, on the runtime class of theUserClass and
    * leaves the result in _method; if neither form exists it returns 0 and _method keeps its old
    * value, which doLine never stores for kind 0.
    */
   public int getMethod(String mm) {
     int kind = 0;
     Class evtParm = null;
     Class [] arr = { null };

     try {
       evtParm = Class.forName("java.awt.event.ActionEvent");
       arr[0] = evtParm;
       _method = theUserClass.getClass().getMethod(mm, arr);
       kind = 2;
     } catch (Exception e) { }

     if(kind == 0) {
        try {
           // A null parameter-type array is treated as no parameters.
           _method = theUserClass.getClass().getMethod(mm, null);
           kind = 1;
        } catch (Exception ex) { log(99, "MenuBuild Method "+mm+" in class "+theUserClass.getClass().getName()+" not found");}
     }

    return kind;
   }


//
// Menu Catcher
//
   class menuCatcher implements MenuListener {
      Object joe = null;
      Method method;
      menuCatcher() {
      }

      public void menuCanceled(MenuEvent e) { }
      public void menuDeselected(MenuEvent e) { }
      /**
       * Logs the selected menu's component name; cancel and deselect events are ignored.
       */
      public void menuSelected(MenuEvent e) {
         JMenu jm = (JMenu) e.getSource();
         log(99, "MenuBuild menuSel " + jm.getName());
      }

   }



//
// Routes menu actions to the user class methods
//

   class actionRouter extends AbstractAction {
      Object joe = null;
      /**
       * One-element argument array, reused on every call, into which the event is placed for
       * ActionEvent methods.
       */
      Object [] arr =  { null };
      Method method = null;
      
      actionRouter() {
      }

      /**
       * Looks up the action command as a key and, if it is absent, tries "evt_" plus the command;
       * a key starting with "evt_" gets the event as its argument, otherwise the method is called
       * with none, on whatever theUserClass is at click time.
       */
      public void actionPerformed(ActionEvent evt) {

         if(evt == null) {
            log(99, "MenuBuild actionRouter evt is NULL ");
            return;
         }
         String gname = evt.getActionCommand();
         if(gname == null) {
            log(99, "MenuBuild actionRouter Name in evt is NULL " + evt);
            return;
         }

          method = (Method) getValue(gname);
          if(method == null) {
             gname = "evt_"+gname;
             method = (Method) getValue(gname);
          }
          // Any failure is caught, logged and printed rather than passed on to Swing, whether a
          // missing key left method null or the user method itself threw.
          try {
             if(gname.startsWith("evt_")) {
                arr[0] = evt;
                method.invoke(theUserClass, arr);
              } else {
                method.invoke(theUserClass, null);
              }
           } catch (Exception ex) { 
              log(99, "MenuBuild actionRouter Exception In "+gname+"/"+theUserClass.getClass().getName()); ex.printStackTrace(); 
           }
      }
   }


   /**
    * Ends the whole JVM with status 0, not just a window.
    */
   public void closeWindow() {
      System.exit(0);
   }


//
// Main for Test
//
   public static void main(String [] args) {
      Element node = null;

      MenuBuild mbuild = new MenuBuild();

      // Reads menu.xml from the working directory and selects, among the children of the root's
      // Windows element, the one whose name attribute is OmsTcpSimulator, as traced in
      // findElement.
      node = MenuBuild.findElement("menu.xml", "Windows.MenuWindow.OmsTcpSimulator");
      // A null class makes this builder its own user class, so the items call the public methods
      // below.
      JMenuBar mbar = mbuild.setBar(null, node, 4);

      // Stored so that addMenu can later add a menu to this same bar.
      mbuild.mbar = mbar;

      JFrame f = new JFrame("Menu Build Test");
      f.setJMenuBar(mbar);
      f.pack();
      f.setSize(400, 600);
      f.setVisible(true);


      f.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent evt) {
              System.exit(0);
          }
          });

   }

//
// Actual Methods called From Menu Items
//

   public void addMenu() {
      // Builds menu1 from its rows and appends the returned top menu to the bar; mbar must already
      // be set, as main does.
      JMenu mn = setMenu(null,menu1, 4);
      if(mn != null ) mbar.add(mn);
      log(99, "AddMenu");
   }


   /**
    * Always throws; the router catches the exception and prints its trace, so clicking New
    * exercises that failure path.
    */
   public void newFile() throws Exception {
       log("newFile Method");
       Exception ex = new Exception("BooBoo");
       throw ex;
   }

   /**
    * Reached as an ActionEvent method, so the event source is the clicked item; the flags set by
    * the ShowParent and ShowChildren checks choose which listings run.
    */
   public void UnderLct(ActionEvent evt) {
       if(childFlag) { 
          JComponent curr = (JComponent) evt.getSource();
          showChildElements(curr);
       }
       if(parentFlag) { 
          JComponent curr = (JComponent) evt.getSource();
          showParentElements(curr);
       }
           
       log("UnderLct Method");
   }

   public void OpenFile() {
       log("OpenFile Method");
   }

   public void exitRtn() {
       log("exitRtn Method");
   }

   /**
    * Lists every font the local graphics environment reports, one log call each.
    */
   public void showFonts() {
      Font [] ft = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
      for(int loop = 0; loop  < ft.length; loop++) {
         log(""+ft[loop]);
      }
   }

   public void showFontFamily() {
      String [] ft = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      for(int loop = 0; loop  < ft.length; loop++) {
         log(""+ft[loop]);
      }
   }

   public void gDay() {
       log("gDay Method");
   }

   public void close(ActionEvent evt) {
       log("Close " + evt.getActionCommand());
   }

   public void checkmm(ActionEvent evt) {
       log("Check Buttion " + evt.getActionCommand());
   }

   /**
    * A check item has already toggled when its action fires, so isSelected gives the new state.
    */
   public void sparent(ActionEvent e) {

      JMenuItem curr = (JMenuItem) e.getSource();
      if( curr.isSelected()) {
        parentFlag = true;
      } else {
        parentFlag = false;
      }

   }

   public void schild(ActionEvent e) {
      JMenuItem curr = (JMenuItem) e.getSource();
      if( curr.isSelected()) {
        childFlag = true;
      } else {
        childFlag = false;
      }
      log("SChildren " + curr.getText() + "/" + curr.isSelected());
   }



   public void radiomm(ActionEvent evt) {
       log("Radio " + evt.getActionCommand());
       if(childFlag) { 
          JComponent curr = (JComponent) evt.getSource();
          showChildElements(curr);
       }
       if(parentFlag) { 
          JComponent curr = (JComponent) evt.getSource();
          showParentElements(curr);
       }
           
   }

   /**
    * For a menu item the parent is the JPopupMenu of its JMenu, so this lists the item and its
    * siblings; it expects that parent to be a JPopupMenu and every component in it to be an
    * AbstractButton.
    */
   public Component showParentElements(JComponent curr) {

      JComponent parent = (JComponent) curr.getParent();
      JComponent Pparent = (JComponent) parent.getParent();
      Container pp = (Container) parent;
      int topcnt =  parent.getComponentCount();
      Component [] arr = pp.getComponents();


      JPopupMenu px = (JPopupMenu) parent;
      log("Parent>> " + px.getLabel()+ "/"+ parent + "/"+topcnt); 

      for(int loop = 0; loop < topcnt; loop++) {
         AbstractButton nxt = (AbstractButton) arr[loop];
         log("Element " + loop  + "/" + nxt.getText());
      }
      return parent;
   }

   /**
    * Lists the components inside curr itself, each expected to be an AbstractButton.
    */
   public Component showChildElements(JComponent curr) {

      Container pp = (Container) curr;
      int topcnt = curr.getComponentCount();
      Component [] arr = pp.getComponents();


      log("Radio Child " + curr + "/"+ topcnt); 

      for(int loop = 0; loop < topcnt; loop++) {
         AbstractButton nxt = (AbstractButton) arr[loop];
         log("Element " + loop  + "/" + nxt.getText());
      }
      return curr;
  }


//
//        0      1     2        3
  static String  [][] arrX = {
                              {"menu", "file","", "F"},      // Menu Label 0
                              {"item", "new", " newFile ", "N"},   // New Line Label 1

                              {"Check", "ShowParent", "sparent", ""},   
                              {"Check", "ShowChildren", "schild", ""},   
                              {"Separator", "","", ""},
                              {"item", "AddMenu", "addMenu ", "A"},

                              {"Separator", "","", ""},
                              {"menu", "Inner", "",""},
                              {"item", "U1", " UnderLct", ""},
                              {"Add", "2", "",""},
                              {"Add", "1", "",""},
                              {"item", "U2", "UnderLct ", "l"},
                              {"break","","", ""},
                              {"item", "Open", "OpenFile ", "o"},
                              {"item", "Close", "close ", "cX"},
                              {"break", "","", ""},
                              {"Add", "2", "",""},

                              {"menu", "LctMenu", "",  "l"},
                              {"item", "Have a Good Day", " gDay", "g"},
                              {"check", "TootToot", "toot",  "true"},
                              {"menu", "Radio", "",  ""},
                              {"radio", "r1",   "radiomm",  ""},
                              {"radio", "r2",   "radiomm ",  ""},
                              {"radio", "r3",   "radiomm ",  ""},

                              {"item", "Have a Good Day", " gDay", "gG"},

                              {"radio", "r21",   "radiomm",  ""},
                              {"radio", "r22",   "radiomm ",  ""},
                              {"radio", "r23xxxxxxxxxxxxxxxxxxxxx",   "radiomm ",  ""},
                              {"item", "Have a Good Day", " gDay", "g"},
                              {"check", "r21",   "checkmm",  ""},
                              {"check", "r22",   "checkmm ",  ""},
                              {"check", "r23",   "checkmm ",  ""},
                              {"break", "","", ""},

                              {"break", "","", ""}
  };

   /**
    * Default document for findElement calls with a null filename; only loadDocument with major
    * true sets it.
    */
   static Document _doc = null;
   /**
    * Returns null after logging on any read or parse failure, and otherwise the parsed document.
    */
   public static Document loadDocument(String filename, boolean major) {
       try {
          Document doc = null;
          SAXBuilder builder = new SAXBuilder();
          builder.setIgnoringElementContentWhitespace(true);
          
          File filePt = new File(filename);
          doc = builder.build(filePt);
          if(major) _doc = doc;
          return doc; 

       } catch (Exception ex) { 
            Log.debug("MenuBuild", "loadDocument", "Unable to load="+filename+" "+ex.getMessage());
            return null; 
       }
   }

//
// Find Element -- With Name. (all like ASFIndex.ACD.Route.Routing)
//
   public static Element findElement(String filename, String fullName) {
      Document doc = null;
      Vector vec = new Vector();
      int ret = 0;
      int loop = 0;
      String name = null; 
      String part = null; 
      String lastpart = null; 
      String bkup = fullName;
      String key = null;
      String value = null;
      Element current = null;
      Element parent = null;
      Element node = null;
      List elementList = null;
      List childList = null;
      List attribList = null;
      Attribute attrib = null;

      name = System.getProperty("user.dir");

      if(filename != null) {
         doc = loadDocument(filename, false);
      } else {
         doc = _doc;
      }
      if(doc == null) return null;
      
      // Splits the dotted name at each dot, up to 20 leading parts; the remainder is matched
      // against name attributes, not element names. For "Windows.MenuWindow.OmsTcpSimulator" the
      // parts are Windows and MenuWindow, and the remainder is OmsTcpSimulator.
      for(loop = 0; loop < 20; loop++) {
         int off = fullName.indexOf(".");
         if(off == -1) break;
         part = fullName.substring(0, off);
         fullName = fullName.substring(off+1);
         vec.add(part);
      } 
   
      lastpart  = fullName;
      log(">>>>> Lastpart/newkey="+part+"/"+fullName);

   
      // Descends from the root by taking the first child with each part's name; a missing part
      // stops the walk at the last element found.
      current = doc.getRootElement();
      for(loop = 0; loop < vec.size(); loop++) {
         node = current.getChild( (String) vec.elementAt(loop));
         if(node == null) break;
         log("LastFound " + current + "/" +node +"/"+current.getClass());
         current = node;
      }
      // The search moves one level up, so the remainder is matched among the siblings of the last
      // walked element; in the example every child of Windows is checked for
      // name="OmsTcpSimulator".
      parent = (Element) current.getParent();
//
// We have the parent now find the name.
//
      elementList = parent.getChildren();
      for(loop = 0; loop < elementList.size(); loop++) {
         node = (Element) elementList.get(loop);
         // A child without a name attribute ends the search with null, even if a later sibling
         // would match.
         attrib = node.getAttribute("name");
         if(attrib == null) {
            log(">>>>>> Error "+node);
            return null;
         }
         value = attrib.getValue();
         if(fullName.equals(value)) break;
         node = null;
      }
      log(">>>NODE="+node+"/"+value);
      if(node == null) return node;
   
      // This loop only logs the attributes of the found element's children; the element itself is
      // what is returned.
      elementList = node.getChildren(); // Where Current == new Parent.
      for(loop = 0; loop < elementList.size(); loop++) {
         current = (Element) elementList.get(loop);
         attribList = current.getAttributes();
         if(attribList != null ) {
            for(Iterator i = attribList.iterator(); i.hasNext(); ) {
               attrib = (Attribute) i.next();
               key =  attrib.getName();
               value = attrib.getValue();
               log(">>>>>> key/value/parent "+key+"/"+value+"/"+current.getName());
               
            }
         }
      }
      
      return node;
   }


//
// Lines returned by menubuildTag for "Add,1" and "Add,2".
//
//        0      1     2        3
  static String  [][] menuTag1 = {
                              {"menu", "Inner1", "",""},
                              {"item", "x1", " UnderLct", ""},
                              {"item", "x2", "UnderLct ", ""},
                              {"break", "","", ""}
  };
  /**
   * Same shape as menuTag1 but named Inner2; each table ends with a break, so the submenu it opens
   * is closed again.
   */
  static String  [][] menuTag2 = {
                              {"menu", "Inner2", "",""},
                              {"item", "x1", " UnderLct", ""},
                              {"item", "x2", "UnderLct ", ""},
                              {"break", "","", ""}
  };


  /**
   * Rows for addMenu: a menu Added holding New, a separator and a nested menu Inner with one item,
   * with no break row after them.
   */
  static String  [][] menu1 = {
                              {"menu", "Added", "", ""},
                              {"item", "New", " newFile ", "N"},
                              {"Separator", "","", ""},
                              {"menu", "Inner", "",""},
                              {"item", "U1", " UnderLct", ""}
  };

   /**
    * Reads a text file whose sections start with a line of first token Menuwindow and second token
    * a tag, and returns the comma-separated lines of the section for tag as rows of at most
    * maxtoks trimmed fields.
    */
   static public String[][] buildArray(String file, String tag, int maxtoks) {
      Vector vtemp = new Vector(50);
      BufferedReader in = null;
      InputStream resource = null;
      String filename = file;
      String text="";

      try {
	    if(resource != null ) {
               log(5, "Menus ResourceFile : "+file);
               in = new BufferedReader(new InputStreamReader(resource));
	    } else {
               log(5, "Menus Failed as Resource : "+file);
               in = new BufferedReader(new FileReader(filename));
            }

         // Lines before the wanted section are skipped, and reading stops at the next Menuwindow
         // line after it, so only the first section with that tag is collected.
         outerloop:
            while((text = in.readLine()) != null) {
               StringTokenizer par = new StringTokenizer(text);
               if(par.hasMoreTokens() && par.nextToken().equalsIgnoreCase("Menuwindow")) {
                  if(par.nextToken().equalsIgnoreCase(tag)) {
                     log(5, "Reading Menu="+tag);
                     while((text = in.readLine()) != null) {
                        par = new StringTokenizer(text);
                        if(par.hasMoreTokens() && par.nextToken().equalsIgnoreCase("Menuwindow")) {
                           break outerloop;
                        }
                        vtemp.addElement(text);
                     }
                  }
               }
            }
      } catch (Exception e) {
            e.printStackTrace();
      } finally   {
            // The reader is closed in every case, and close errors are logged rather than thrown.
            if(in != null) try {
               in.close();
            } catch (Exception e) {
               Log.error("MenuBuild", "buildArray", e);
            }
            if(resource != null) try {
               resource.close();
            } catch (Exception e) {
               Log.error("MenuBuild", "buildArray", e);
            }
      }
      int cnt = vtemp.size();
      // Rows are allocated for every collected line, but only the lines kept below fill rows, from
      // the top; the remaining rows stay all null.
      String [][] array = new String[cnt][maxtoks];

      int realloop = 0;
      for(int loop = 0; loop < cnt; loop++) {

         text = (String) vtemp.elementAt(loop);
         StringTokenizer par = new StringTokenizer(text, ",");
         int toks = par.countTokens();

         // A line needs at least two comma-separated fields and a first field of three or more
         // characters: "item, Open, OpenFile, o" becomes {item, Open, OpenFile, o}, while a blank
         // line or "x, y" is skipped. Fields beyond maxtoks are dropped, and unused columns stay
         // null.
         if(toks >= 2) {
            String comment=par.nextToken().trim();
            if(comment.length() >= 3) {

               par = new StringTokenizer(text, ",");
               if(toks > maxtoks) toks = maxtoks; // table is of restricted size;
               for(int innloop = 0; innloop < toks; innloop++) {
                  String tmpStr=par.nextToken();
                  array[realloop][innloop] = tmpStr.trim();
               }
               realloop++;
            }
         }
      }

      log(99, "Finish Menu="+tag+"/"+realloop+"/"+cnt);

      return array;
   }

}
