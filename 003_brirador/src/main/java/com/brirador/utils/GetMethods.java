package com.brirador.utils;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The GetMethods class gets all of the 'get' and 'set' Methods from a class
 * and store them into a vector of 'methodFld'. Every instance of
 * 'methodFld' will have information on the Method, the associated Class
 * and the type of the return object.
 *
 */

public class GetMethods
{
public GetMethods()
{

}
/**
 * get all the methods and store them in a vector of
 * MethodFld which holds the Method and also the class it came from.
 * @param source the class we want to use as the source
 * @return Vector - a vector of methodFld - range 0..n
 */
    public static Vector get(Class source, boolean debug)
    {
    // temp holds the method defs for the className
    Vector temp = new Vector(50);
    // Only methods declared by this class, of any access and in no fixed order; inherited methods
    // are not included.
    Method[] classMethodList = source.getDeclaredMethods();
    // for each class method
    for(int i = 0; i < classMethodList.length; i++)
    {
      // grab the name
      String tempName = classMethodList[i].getName();
      // check if the name is a get or set  method
      if(tempName.indexOf("get") == 0 || tempName.indexOf("set") == 0)
      {
        // get the parameter types - an arrayof Class definitions
        Class[] tempParms = classMethodList[i].getParameterTypes();
        // A getter takes no parameters and a setter exactly one. The name without its prefix
        // becomes the field name, e.g. getPrice gives "Price". Other get/set methods are skipped.
        if(tempName.startsWith("get") && tempParms.length == 0)
        {
          methodFld fld = new methodFld(tempName.substring(3), 
            classMethodList[i]);
          fld.setClassx(classMethodList[i].getReturnType());
          temp.addElement(fld);
          // Only getters are printed in debug mode.
          if(debug)
            System.out.println("GMethods "+fld);
        }
        else if(tempName.startsWith("set") && tempParms.length == 1)
        {
           methodFld fld = new methodFld(tempName.substring(3), 
            classMethodList[i]);
          fld.setParms(tempParms);
          temp.addElement(fld);
        }
      }
    }
    return temp;
  }
}
