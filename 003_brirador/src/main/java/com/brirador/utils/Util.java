/*
 * Static helpers shared across the program: null-tolerant equality and string ordering, lookup of
 * the filters directory and of a package's user preferences node, an OS check, stream-to-file and
 * file-to-bytes copying, launching a browser through a command line, and DES key creation plus
 * string encryption and decryption. The methods keep no mutable state. The `algorithm` constant
 * ties `createKey`, `encrypt` and `decrypt` together, so a key file written by `createKey` is the
 * kind the other two read back. Ciphertext is passed around as Base64 text.
 */
package com.brirador.utils;

import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Comparator;
import java.util.prefs.Preferences;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class Util
{
	/**
	 * Read once when the class loads, e.g. "\r\n" on Windows and "\n" on Linux.
	 */
	public static final String EOL = System.getProperty("line.separator");
    public static final String WINDOWS_ALDAVIO_DIR_PATH = "c:/Aldavio";
    public static final String LINUX_ALDAVIO_DIR_PATH = "/usr/local/Aldavio";
    
    /**
     * Orders objects by their toString, nulls as "null".
     */
    public static final Comparator TO_STRING_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            // Raw Comparator, so any mix of types can be compared. Order is by UTF-16 code units
            // of the strings, so "B" sorts before "a".
            return String.valueOf(o1).compareTo(String.valueOf(o2));
        }
    };

    /**
     * Equality that allows nulls: two nulls are equal, a null never equals a non-null.
     */
    public static boolean eq(Object o1, Object o2)
    {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * The directory of the custom filters, in the workspace.
     */
    public static String getFiltersDirectory()
    {
        // Delegates to the property file singleton, so the value follows whatever that file
        // currently holds.
        return PropertyFile.getInstance().getFiltersDir();
    }

    /**
     * The user preferences node of the package of the named class, e.g. "/com/brirador/neuron/gui"
     * for "com.brirador.neuron.gui.MainPTSFrame".
     */
    public static Preferences getBlotterPreferencesNode(String className)
    {
        // Example: "com.a.Frame" gives lastDot 5, package "com.a" and node "/com/a".
        int lastDot = className.lastIndexOf('.');
        // A name without a dot yields an empty package, so the node path becomes "/", the user
        // root itself.
        String packageName = lastDot < 0 ? "" : className.substring(0, lastDot);
        return Preferences.userRoot().node("/" + packageName.replace('.', '/'));
    }

    /**
     * Does this program run on Windows?
     */
    public static boolean isWindows()
    {
    	// The path separator is ";" on Windows and ":" on Unix-like systems, which makes it a
    	// cheap OS test.
    	String pathSep = System.getProperty("path.separator");
    	return pathSep.equals(";");
    }
    
    /**
     * Writes bytes from InputStream to a file.
     * @param filePath A file to be written to
     * @param inputStream An InputStream containing bytes to be written to
     * the file
     * @throws IOException An I/O error
     */
    public static void writeToFileFromStream(final String filePath,
                                             final InputStream inputStream) throws IOException
    {
        BufferedOutputStream bos = null;
        
        BufferedInputStream bis = null;
        
        try
        {
            int count = -1;
            bis = new BufferedInputStream(inputStream);
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
            
            // Each read returns between 1 and 2000 bytes. A 4500-byte stream, for example, may
            // arrive as reads of 2000, 2000 and 500.
            byte[] buffer = new byte[2000];
            
            int fileBytesRead = 0;
            
            int chunk = 0;
            
            while((count = bis.read(buffer)) != -1)
            {
                chunk++;
                
                // Only the first count bytes are written, because the last read usually fills just
                // part of the buffer.
                bos.write(buffer, 0, count);
            }
            
            // Pushes the last buffered bytes to the file before the streams are closed in the
            // finally block.
            bos.flush();
        }
        
        finally
        {
            // Each close has its own try, so a failure closing one stream still lets the other
            // close. Closing the buffered wrapper also closes the caller's stream. A stream that
            // was never opened is still null here, and the resulting exception is caught and
            // printed.
            try
            {
                bis.close();
            }
            
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            try
            {
                bos.close();
            }
            
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reads bytes from a file into a byte array.
     * @param filePath The file from which to read
     * @return A byte array containing the file's bytes, or null if an error
     * occurred
     */
    public static byte[] getByteArrayFromFile(final String filePath)
    {
        int count = 0;
        
        BufferedInputStream bis = null;
        
        ByteArrayOutputStream baos = null;
        
        try
        {
            bis = new BufferedInputStream(new FileInputStream(filePath));
            
            baos = new ByteArrayOutputStream();
            
            byte[] buffer = null;
            
            // read() returns one byte as 0 to 255, or -1 at end of file. The buffering wrapper
            // keeps this per-byte loop from hitting the file once per byte. An empty file yields
            // an empty array, not null.
            while((count = bis.read()) != -1)
            {
                baos.write(count);
            }
            
            // These streams are closed again in finally; a second close has no effect on them.
            bis.close();
            
            baos.close();
            
            buffer = baos.toByteArray();
            
            return buffer;
        }
        
        catch(FileNotFoundException exc)
        {
            exc.printStackTrace();
            
            return null;
        }
        
        catch(IOException exc2)
        {
            exc2.printStackTrace();
            
            return null;
        }
        
        finally
        {
            try
            {
                bis.close();
            }
            
            catch(Exception exc)
            {
                // dont care;
            }
            
            try
            {
                baos.close();
            }
            
            catch(Exception exc)
            {
                // dont care;
            }
        }
    }
    
    public static void spawnWebBrowser(String address,
                                        boolean useSSL)
    {
        String url = "";
        
        if(useSSL)
        {
            url += "https://" + PropertyFile.getInstance().getNamingProvider();
        }

        try
        {
            // `exec` with a single string splits it on whitespace, so an address containing spaces
            // becomes several arguments.
            String cmd = "cmd /C start iexplore " + url + address;
            
            Runtime.getRuntime().exec(cmd);
        }
        
        catch(Exception exc)
        {
            Log.error("MainPTSFrame", "spawnWebBrowser", exc.getMessage());
        }
    }
    
////////////////////////////////////////////////////////////////////////////
//
//  Encryption stuff
//
////////////////////////////////////////////////////////////////////////////
    
    
    static final String algorithm = "DES";
   
    // Creates a new DES key and writes it to the keyfile
    public static void createKey( String keyFile )
            throws NoSuchAlgorithmException, 
                   NoSuchPaddingException, 
                   FileNotFoundException,
                   IOException
    {
        // Get a generator for the DES algorithm
        KeyGenerator keygen = KeyGenerator.getInstance( algorithm );

        //Generate a secret DES key
        SecretKey key = keygen.generateKey();
    
        // Write the keyfile
        ObjectOutputStream out = null;  
        
        // The key is stored as a serialized Java object, so it can only be read back with an
        // ObjectInputStream, as `encrypt` and `decrypt` do.
        try
        {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream( keyFile )));

            out.writeObject(key);
        }
        
        finally
        {
            try
            {
                // Close also flushes the buffer; without it the key bytes could stay buffered and
                // the file end up short. If the file could not be opened, `out` is null and the
                // resulting exception is ignored, so the original one propagates.
                out.close();
            }
            
            catch( Exception ignored )
            {
            }
        }
    }
    
    // Pre-condition:  keyfile exists
    public static String encrypt( String unEncrypted, String keyFile )
            throws InvalidKeyException, 
                   BadPaddingException,
                   IllegalBlockSizeException, 
                   NoSuchAlgorithmException, 
                   NoSuchPaddingException, 
                   IOException,
                   ClassNotFoundException 
    {
        // Get the secret key
        Key key = null;
        
        // The key file is read on every call; nothing is cached between calls.
        ObjectInputStream in = null;

        try
        {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream( keyFile )));
        
            // Throws ClassCastException if the file holds an object that is not a Key.
            key = ( Key ) in.readObject();
        }
        
        finally
        {
            try
            {
                in.close();
            }
            
            catch( Exception ignored)
            {
            }
        }
        
        // Only the algorithm is named, so the provider chooses mode and padding. With the standard
        // provider's padding, a 3-byte input encrypts to 8 bytes, which become 12 Base64
        // characters.
        Cipher cipher = Cipher.getInstance( algorithm );

        cipher.init(Cipher.ENCRYPT_MODE, key);

        // UTF-8 lets any character round-trip, because `decrypt` decodes with the same charset.
        byte[] input = unEncrypted.getBytes("UTF-8");
        
        byte[] result = cipher.doFinal(input);
        
        // Base64 keeps the arbitrary cipher bytes intact as printable text.
        return Base64.getEncoder().encodeToString(result);
    }
    
    // Pre-condition:  keyfile exists
    public static String decrypt( String encrypted,
                           String keyFile )
            throws InvalidKeyException, 
                   BadPaddingException,
                   IllegalBlockSizeException, 
                   NoSuchAlgorithmException, 
                   NoSuchPaddingException, 
                   IOException,
                   ClassNotFoundException 
    {
        // Get the secret key
        Key key = null;
        
        ObjectInputStream in = null;

        try
        {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream( keyFile )));
        
            key = ( Key ) in.readObject();
        }
        
        finally
        {
            try
            {
                in.close();
            }
            
            catch( Exception ignored)
            {
            }
        }
        
        Cipher cipher = Cipher.getInstance( algorithm );

        cipher.init(Cipher.DECRYPT_MODE, key);
        
        // Throws IllegalArgumentException if the text is not valid Base64.
        byte[] input = Base64.getDecoder().decode(encrypted);
        
        // A different key or altered text usually ends in BadPaddingException here.
        byte[] result = cipher.doFinal(input);
        
        return new String(result, "UTF-8");
    }

}
