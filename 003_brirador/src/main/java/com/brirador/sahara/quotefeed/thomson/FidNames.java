/*
 * Holds one field id record (its number, name and description, plus the number in hex) and prints
 * them on one line.
 */
package com.brirador.sahara.quotefeed.thomson;

public class FidNames
{
   public int fid;
   public String FidName;
   public String FidDesc;
   public String FidHex;
   
   FidNames(int fid,String FidName, String FidDesc) 
   {
      this.fid=fid;
      this.FidName=FidName;
      this.FidDesc=FidDesc;
      // This is computed once, so fid 255 stores "ff" and the value is not recomputed if fid is
      // changed later.
      this.FidHex=Integer.toHexString(fid);
   }
   public String toString()
  {
      StringBuffer sb=new StringBuffer();
      sb.append(this.FidHex);
      sb.append(" ");
      sb.append(this.fid);
      sb.append(" ");
      sb.append(this.FidName);
      sb.append("  < ");
      // For example, 255 with name N and description D prints "ff 255 N  < D>".
      sb.append(this.FidDesc);
      sb.append(">");
      return sb.toString();    
  }
    
}
