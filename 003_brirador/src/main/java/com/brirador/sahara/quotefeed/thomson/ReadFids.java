/*
 * Loads a text table of field ids into two static maps holding FidNames records, one keyed by
 * numeric id and one by name. ReadInFile takes a path, or with null asks the user for a file
 * through a Swing dialog. getInstance then exposes the maps filled by the latest load. main loads
 * a table interactively, then looks up records by hex ids typed on the console until exit is
 * entered.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ReadFids
{

    /**
     * Both maps are null until the first load and are replaced with new maps on each ReadInFile
     * call, so the getters return whatever the latest load built.
     */
    static Hashtable fidTable=null;
    static Hashtable nameTable=null;
    static ReadFids instance=null;
    /**
     * This is the starting folder for the file dialog, and it is updated to the chosen file's path
     * after each selection.
     */
    static String _dir=PropertyFile.getInstance().getRootDir();
        
    public static ReadFids getInstance(){
            if(instance==null){
                instance=new ReadFids();
            }
            return instance;
        }


    private ReadFids(){
    }
    
    public Hashtable getFidTable(){
        return fidTable;
    }
    
    public Hashtable getNameTable(){
        return nameTable;
    }                                                                                              

    private static int showMessage(String mess, String ou,int optionT)
    {
        return JOptionPane.showConfirmDialog(null,mess,ou,JOptionPane.YES_NO_OPTION);
    }


    public static File choose()
    {
       
        JFileChooser fd = new JFileChooser(_dir);
        // Returns null if the user cancels or closes the dialog.
        if (fd.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
                File fl = fd.getSelectedFile();
                _dir = fl.getAbsolutePath().toString();
                
                return fl;
                
        }
        return null;
    }


 public static Hashtable ReadInFile(String filename)
    {
        // Fresh maps are made on each call; a later line with the same id or name overwrites the
        // earlier entry in that map.
        fidTable= new Hashtable();
        nameTable=new Hashtable();
        int recordsProcessed=0;
        //field separator
        String textTab=" ";
        BufferedReader in=null;
        
        try
        {
            // open the file
            File x;
            if(filename!=null)
              x = new File(filename);
            else
              x=choose();
            trace("FILENAME="+x.getName()+"\n"+x.getAbsoluteFile());
            in = new BufferedReader(new FileReader(x));

            String s1=null;
            while((s1=in.readLine())!=null)
            {
                // The line is split on single spaces, so runs of spaces yield empty fields that
                // still count toward the four needed. For example, "255 x NAME Some text" gives id
                // 255, name NAME and description "Some text " with a trailing space.
                String[] f=s1.split(textTab);
                if (f.length < 4) continue;
                String t2=f[0];
                int val;
                try{
                    val=Integer.parseInt(t2,10);
                }
                catch (Exception ve)
                {
                    // Lines whose first field is not a decimal integer, such as headers, are
                    // skipped.
                    continue;
                }
                String t3=f[2];
                String t4="";
                for(int t=3; t< f.length; t++)
                {
                    t4=t4+ f[t]+" ";
                }
                FidNames fids= new FidNames(val,t3,t4); 
                fidTable.put(new Integer(val),fids);
                nameTable.put(t3,fids);
                recordsProcessed++;
           }
        }
        catch (Exception e)
        {
            // On a read failure the exception is printed, and the maps keep the records read so
            // far, which are still returned.
            e.printStackTrace();
            
            
        }
        finally
        {
            if(in!=null)
            {
                try{
                    in.close();
                }
                catch (Exception ce)
                {
                    ce.printStackTrace();
                }
            }
        }
        trace("Inserted="+ recordsProcessed);
        return fidTable;
    }

    
    
	//pass this routine a string to sent straight to the log
		static void trace(String s)
		{
			 
			Throwable log = new Throwable();
			StackTraceElement [] el = log.getStackTrace(); 
			// Element 1 of the stack is the caller of trace, so that caller's method name and line
			// number label the message.
			StackTraceElement slog = el[1];
			System.out.println(slog.getMethodName()+"<"+slog.getLineNumber()+"> "+s);
			Log.debug(slog.getClassName(),   ""+slog.getMethodName()+"<"+slog.getLineNumber()+">",s);
			

		}

public static void main(String[] args) {
	ReadFids tester=new ReadFids();
        String temp=null;
        int i=0;
        byte[] b=new byte[10];
        Hashtable testHash = tester.ReadInFile(null);
        Enumeration vEnum=testHash.elements();
        while(vEnum.hasMoreElements()){
        	FidNames fn=(FidNames) vEnum.nextElement();
        }
		while(true)
		{
			try
			{
			while(true)
			{
			System.out.println("Enter Hex ");
			int n=System.in.read(b);
			temp = new String(b, 0, Math.max(n, 0));
			// Input is parsed as hex, so typing ff looks up id 255; at most ten bytes are read per
			// prompt.
			i=Integer.parseInt(temp.trim(),16);
			FidNames fn=(FidNames)testHash.get(new Integer(i));
			System.out.println(fn.toString());
			}
			}
			catch(Exception e)
			{
				// If the last input was exit, the error ends the program; otherwise the error is
				// printed and the prompt loop starts again.
				if(temp.trim().equalsIgnoreCase("exit"))return;
				System.out.println("Error "+e.getLocalizedMessage());
			}
		}
		
	}
}
