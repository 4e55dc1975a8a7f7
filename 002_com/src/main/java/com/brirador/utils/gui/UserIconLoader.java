/*
 * Reads the images in a directory into two shared static tables keyed by file name: one holds
 * thumbnails at most 30 pixels wide, the other the full images. getInstance creates one instance,
 * whose constructor takes the directory from the "usericons" property or falls back to the
 * workspace img directory, then calls reload. reload replaces both tables before readDir walks the
 * directory, sending jar files to readJarImages and every other entry to loadImage, and both of
 * these fill the tables. getIcon and getImage then look names up in them.
 */
package com.brirador.utils.gui;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.ImageIcon;

/**
 * Loads images from the img directory to be used as thumbnails on an icon
 * UserIconLoader is a singleton
 */
public class UserIconLoader {
    private static UserIconLoader singleton=null;
    /**
     * The tables are static and replaced on every reload; a later file or jar entry with the same
     * name overwrites an earlier one.
     */
    private static Hashtable Iconhash=null,Imagehash=null;
    private static String defaultbase=null,basedir=null;
    public PropertyFile props=PropertyFile.getInstance();
 
    public static void main(String[] args){
        getInstance();
		trace("Hash="+Iconhash);
    }

    public ImageIcon getIcon(String name){
        ImageIcon ic=null;
        try{
            // A missing name gives null, and an exception such as a null name is swallowed so null
            // is returned as well.
            ic=(ImageIcon)Iconhash.get(name);
        }catch(Exception e){};
        return ic;
    }

    public ImageIcon getImage(String name){
        ImageIcon ic=null;
        try{
            ic=(ImageIcon)Imagehash.get(name);
        }catch(Exception e){};
        return ic;
    }

    public synchronized static UserIconLoader getInstance(){
        if (singleton==null) singleton=new UserIconLoader();
        return singleton;
    }

    private UserIconLoader(){
        // get default dir and properties file
        defaultbase=props.getWorkspaceDir()+File.separator+"img";
        basedir=props.getProperty("usericons",defaultbase);
        // Guards against getProperty returning null despite the fallback it was given.
        if (basedir==null) basedir=defaultbase;
        reload(basedir);
    }

    public void reload(String dir){
        // purge old hashes, read into new ones
        Iconhash=new Hashtable(); Imagehash=new Hashtable();
        readDir(dir);
    }

    private static Vector readDir(String dir){
        Vector files=new Vector();

        // A null dir falls back to basedir, the directory chosen at construction.
        if (dir==null) dir=basedir;
        File file=new File(dir);
        ImageIcon ic=null;
        String str=null;
        // listFiles returns null when the path is not a directory or cannot be read, so nothing is
        // loaded then.
        if ((file.exists())&&(file.listFiles()!=null)){
            File fileList[]=file.listFiles();
            String name=null;
            for (int i=0;i<fileList.length;i++){
                try{
                    File tempFile=fileList[i]; //dont skip dirs for now
                    name=tempFile.getName();
                    str=tempFile.getAbsolutePath();
					trace("File="+str);
                    files.add(str);
                    if (name.endsWith(".jar")) readJarImages(str);
                    else ic=loadImage(str,name);
                }catch(Exception e){
					// An exception on one file is traced and the loop goes on with the next file.
					trace("Error="+e.getMessage());
				};
            }
        }

        return files;
    }
    static int height=30,width=30;
    private static ImageIcon loadImage(String file,String name){
        if (file==null) return null;
        ImageIcon thumbnail,tmpIcon=new ImageIcon(file);
        // Wider images are scaled to width with height -1, which keeps the aspect ratio: a 120x60
        // image becomes a 30x15 thumbnail.
        if (tmpIcon.getIconWidth()>width)
            thumbnail=new ImageIcon(tmpIcon.getImage().getScaledInstance(width,-1,Image.SCALE_DEFAULT));
        else thumbnail=tmpIcon;
        thumbnail.setDescription(file);
        // The key is the bare file name with its extension, e.g. "a.png"; the description keeps
        // the full path.
        Iconhash.put(name,thumbnail);
        Imagehash.put(name,tmpIcon);
        return thumbnail;
    }

    public static Hashtable readJarImages(String file){
        Hashtable hash=new Hashtable();
        JarEntry je=null;
        byte []bb=null;
        int b;
        String name=null;
        try{
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
                try (JarInputStream jis = new JarInputStream(bis)) {
                    while ( (je=jis.getNextJarEntry()) != null){
                        ByteArrayOutputStream jarOut = new ByteArrayOutputStream();
                        // Only the last path segment is kept as the key, so "icons/small/a.png" is
                        // stored as "a.png".
                        int cnt=je.getName().lastIndexOf("/");
                        if (cnt>0) name=je.getName().substring(cnt+1);
                        else name=je.getName();
                        // read returns -1 at the end of the current entry, not the whole jar.
                        while ( (b=jis.read()) != -1)
                            jarOut.write(b);
                        bb=jarOut.toByteArray();
                        ImageIcon thumbnail,iicon=new ImageIcon(bb,je.getName());
                        if (iicon.getIconWidth()>width)
                            thumbnail=new ImageIcon(iicon.getImage().getScaledInstance(width,-1,Image.SCALE_DEFAULT));
                        else thumbnail=iicon;
                        thumbnail.setDescription(je.getName());
                        Iconhash.put(name,thumbnail);
                        Imagehash.put(name,iicon);
                    }
                }
            }
        }catch(Exception e){
			trace("Failure in reading FileName="+file);
		};
        // Entries go into the shared tables; the local table returned here is empty.
        return hash;
    }

    static void trace(String msg){
    	
 		StackTraceElement stack[] = (new Throwable()).getStackTrace(); 		
		// Index 1 is the caller of trace, so the log names that caller's class, method and line.
		StackTraceElement se=stack[1];
		Log.debug(se.getClassName(), se.getMethodName()+"<"+se.getLineNumber()+">",msg); 
	}
    
}
