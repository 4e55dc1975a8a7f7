/*
 * Refreshes a local installation from an installation.jar resource on the classpath when the
 * installed version differs from Version.versionDate or an old Ant optional.jar is still present.
 * All the work runs in the constructor. It checks the version file in the install directory and,
 * if an update is due, writes the resource to a temp jar. It then unpacks the jar with two Ant
 * targets from a util.xml build file copied into the temp directory. On Windows, when no version
 * file existed before the update, it registers three DLLs. Errors are shown in Swing dialogs, and
 * several paths then call System.exit(0).
 */
package com.brirador.admin;

import com.brirador.main.Version;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.utils.Directory;
import com.brirador.utils.Log;
import com.brirador.utils.Util;
import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ClientLiveUpdate
{
    /**
     * This one static formatter is shared by every instance; SimpleDateFormat keeps mutable state,
     * so format calls on it must not overlap across threads.
     */
    protected static final DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("MMDDHHmm");
    
    /**
     * Creating an instance performs the whole check-and-update; installDir is both the unpack
     * target and the location of the .vconf.pts version file.
     */
    public ClientLiveUpdate(String installDir) 
    {
      // The stream is consumed at most once, by updateInstallation, and is closed at the end of
      // this constructor.
      InputStream live = ClientLiveUpdate.class.getClassLoader().getResourceAsStream("installation.jar");
System.out.println("installation.jar inputStream is..." + live);

// Combined with a null resource, a non-null value here is treated as a broken deployment rather
// than a plain launch.
String userHomeStr = System.getProperty("jnlpx.deployment.user.home");
      if (live == null)
      {
        // not launched through Java Web Start: only create the algorithm folders
        if (userHomeStr == null)
        {
           try
           {
              createAlgorithmFolders();
           }
           catch (Throwable pce)
           {
              // A folder-creation failure is only printed; the constructor still returns normally.
              pce.printStackTrace();
           }
           
           return;
        }
        
        // The dialog blocks until it is dismissed, and then the JVM exits, so no code after this
        // point runs without the jar.
        showErrorMessage("Live Update Error" + "\n" +
        "installation.jar is null");
        
        System.exit(0);
      }
      
      String currentHourMinute = HOUR_MINUTE_FORMAT.format(new Date());    

      // There are two independent triggers. For example, if the version file holds the current
      // versionDate but bin/ant/lib/optional.jar exists, isNewVersion returns false and isOldAnt
      // still forces the reinstall.
      if (isNewVersion(installDir))
    	  updateInstallation(installDir, live);
      else if ( isOldAnt(installDir))
    	  updateInstallation(installDir, live);
      else
    	  System.out.println("no client liveupdate needed, version " +
    			  Version.versionDate + " already installed.");
      
      // Only the update and no-update paths reach this close; the early return and the exit
      // branches above skip it.
      try { live.close(); } catch (IOException e) {}
    	  
      }
    
    private void updateInstallation(String installDir, InputStream live)
    {
      ThreadFactory.messageNotify("Updating local installation...");     
      ThreadFactory.percentNotify(23);
          
      // This is sampled before the jar is unpacked, so it reflects whether the version file
      // existed before this update.
      boolean isNewInstallation = isNewInstallation(installDir);
      
      File tempJarFile = null;
      
      try
      {
        tempJarFile = File.createTempFile("installation", "jar");
        // deleteOnExit still removes the file at JVM shutdown if an exception skips the explicit
        // delete below.
        tempJarFile.deleteOnExit();
        // The resource is copied to disk because the Ant target is given a file path in src.file
        // rather than a stream.
        AntCall.writeToFile(tempJarFile.getAbsolutePath(), live);
        File f = new File(installDir);
System.out.println("creating rootDir: " + installDir);
        // mkdirs returns false when the directory already exists; the result is ignored and
        // unpacking proceeds either way.
        f.mkdirs();
        
        unJarFile(tempJarFile, installDir);
        tempJarFile.delete();
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
        
        // Any IOException from creating, writing or unpacking the temp jar ends up here and stops
        // the JVM.
        showErrorMessage("Error refreshing user installation files."
          + "\nClose all applications and relaunch Acmetrade."
          + "\nIOException thrown: " + ioe.toString());
        
        System.exit(0);
      }
      
      if (Util.isWindows() && isNewInstallation)
      {
        // a new installation on Windows needs the Tal DLLs registered
        registerTAL();
      }
    }
    
    /**
     * Returns true only when installDir/bin/ant/lib/optional.jar exists; a missing installDir
     * simply gives false.
     */
    private boolean isOldAnt(String installDir)
    {

        String oldAntString =
        		installDir +
                File.separator + "bin" +
                File.separator + "ant" + File.separator + "lib" +
                File.separator + "optional.jar";
        
        File optionalFile = new File(oldAntString);
        if (optionalFile.exists())
            return true;
        else
            return false;
    }
    
    
    /**
     * Returns false only when some trimmed line of the version file equals Version.versionDate. A
     * missing file, an empty file or a file with no matching line all count as new. For example,
     * with the lines " A " and "B" and a versionDate of "B", the second line matches and no update
     * runs.
     */
    private boolean isNewVersion(String installDir)
    {
        String versionFile =
                installDir + File.separator + ".vconf.pts";
        
        File f = new File(versionFile);
        if (f.exists())
        {
            BufferedReader in = null;
            
            try
            {
                in = new BufferedReader(new FileReader(versionFile));
                
                String line = null;
                
                while ( ((line = in.readLine()) != null) )
                {
                    line = line.trim();
System.out.println("version: " + line);
System.out.println("com.brirador.main.Version.versionDate: " + com.brirador.main.Version.versionDate);
                    if (line.equals(com.brirador.main.Version.versionDate))
                        return false;
                }
                
                return true;
            }
            catch (IOException ie)
            {
                // A read failure does not fall back to updating; the error dialog is shown and the
                // JVM exits.
                showErrorMessage("Fatal Live Update Error" + "\n" +
                "Unable to read version file.");
                
                System.exit(0);
            }
            finally
            {
                // Exceptions from close are swallowed so they cannot override the return value
                // chosen in the try block.
                try{in.close();}catch(Exception e){}
            }
        }
        
        return true;
    }
    
    /**
     * Both Ant targets get the same src.file and dest.dir properties. A failure of the first is
     * only logged, while a failure of the unjar target becomes an IOException that
     * updateInstallation turns into a dialog and an exit.
     */
    private static void unJarFile(File tempJarFile, String installDir) 
      throws IOException
    {
      String workDir = PropertyFile.getInstance().getWorkspaceDir();
      String backupDir = PropertyFile.getInstance().getBackupDir();
      Properties props = new Properties();
              
      // runTask takes the build file as a path, so the classpath resource is first written out
      // under java.io.tmpdir.
      String fullxmlfile = System.getProperty("java.io.tmpdir")
        + File.separator + "util.xml";
      AntCall.createTempResourceFile(fullxmlfile, "com/brirador/utils/ant/util.xml");
      
      props.put("src.file", tempJarFile.getAbsolutePath());
      props.put("dest.dir", installDir);
      
      // A failure here is logged and ignored so the unjar step below still runs.
      boolean success =  AntCall.runTask("remove-ant-1.5.3", props, fullxmlfile);
      
      if(!success) {
		Log.error("ClientLiveUpdate", "remove-ant-1.5.3",
			  "Unable to remove ant 1.5.3 version." );
      } 
      
      success =  AntCall.runTask("unjar-file", props, fullxmlfile);
      
      if(!success) {
        Log.error("ClientLiveUpdate", "unJarFile",
          "Unable to unjar file " + props.getProperty("src.file") +
          " to " + props.getProperty("dest.dir"));
        throw new IOException("Problem unjarring installation file.");
      } 
    }
    
    /**
     * Creates the ext directory, three folders directly under the algorithms directory and nine
     * under its menu subfolder. Throwable is declared so that the constructor's catch handles
     * every failure.
     */
    private void createAlgorithmFolders() throws Throwable
    {
       String sep = File.separator;
       
       String topLevel = PropertyFile.getInstance().getAlgorithmsDir() + sep;
       String topLevelInbody = topLevel + "menu" + sep;
       
       String extDir = PropertyFile.getInstance().getExtDir();
       
       Directory.mkdir(extDir);
       Directory.mkdir(topLevel + "destination"); 
       Directory.mkdir(topLevel + "toplevel"); 
       Directory.mkdir(topLevel + "realtimeevent"); 
       Directory.mkdir(topLevelInbody + "basket");
       Directory.mkdir(topLevelInbody + "wave");
       Directory.mkdir(topLevelInbody + "basketdetail");
       Directory.mkdir(topLevelInbody + "wavedetail");
       Directory.mkdir(topLevelInbody + "order");
       Directory.mkdir(topLevelInbody + "indexbasket");
       Directory.mkdir(topLevelInbody + "indexwave");
       Directory.mkdir(topLevelInbody + "indexbasketdetail");
       Directory.mkdir(topLevelInbody + "indexwavedetail");
    }
    
    public static void showErrorMessage(String message)
    {
      // This shows the dialog on whichever thread calls it, unlike showRetryMessage, which moves
      // the dialog onto the Swing event thread.
      JOptionPane.showMessageDialog(null, message,
          "Live Update Error",
          JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Blocks the caller until a Yes/No dialog on the event thread is answered. It returns true
     * only for Yes; closing the dialog or an exception from invokeAndWait gives false.
     */
    public static boolean showRetryMessage(final String retryMessage)
    {
       class RetryQuery implements Runnable
       {
          /**
           * The default of false is what the caller sees when invokeAndWait fails before run sets
           * the field.
           */
          boolean retval = false;
          
          public void run()
          {
             retval = (JOptionPane.showConfirmDialog(null, retryMessage,
                "Live Update Error", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);      
          }
       }
       
       RetryQuery queryobj = new RetryQuery();
       
       try { SwingUtilities.invokeAndWait(queryobj); } catch (Exception z) {}
       
       return queryobj.retval;
    }
    
    /**
     * A directory without the version file counts as new, whatever other files it holds.
     */
    private boolean isNewInstallation(String installDir)
    {
        String versionFile =
                installDir + File.separator + ".vconf.pts";
        
        File f = new File(versionFile);
        if (f.exists())
            return false;
        else
            return true;
    }
    
    /**
     * Runs regsvr32 through cmd /C for each DLL in the Tal directory, waiting for each process to
     * finish before starting the next. A nonzero exit value is only reported in the message and is
     * not retried.
     */
    private void registerTAL()
    {
    	String talDir =
    		PropertyFile.getInstance().getTalDir();
    	
    	String[] dlls = new String[]
    	{                                                                
    		"TalDLL.dll",
    		"TalDLL_LiveChart.dll",
    		"TimerLite.dll" 
    	};
    	
    	
    	for (int i = 0, n = dlls.length; i < n; i++)
    	{
			String[] cmd = null;
			
    		try
    		{
	    		ThreadFactory.messageNotify
			      ("Registering Tal DLL: " + dlls[i]);
			    
			    cmd = new String[] 
                {
                    "cmd",
	                "/C",
	                "regsvr32",
	                talDir + File.separator + dlls[i]
                };
	    		
	    		Process regProc = Runtime.getRuntime().exec(cmd);
                
                int exitVal = regProc.waitFor();
                
                ThreadFactory.messageNotify
			      ("Registered Tal DLL, exit value: " + exitVal);
    		}
    		catch (Throwable t)
    		{
    			t.printStackTrace();
    			
	    		// Yes decrements i, which cancels the loop's i++, so the same DLL is tried again;
	    		// No leaves the loop and skips the remaining DLLs.
	    		if (!showRetryMessage("Live Update error registering Tal DLL:"
                  + "\n  " + t.toString()
	    		  + "\nThis could be due to open processes accessing the file. Please close all Acmetrade applications."
	    		  + "\nWould you like to try the operation again?"))
	    		{
	    			break;
	    		}
    			
    			// retry
	    		i--;
    		}
    	}
    }

    
    /**
     * Runs the update against a fixed Windows path; the instance is kept only for its constructor
     * side effects.
     */
    public static final void main(String[] buffy)
    {
        ClientLiveUpdate clu = new ClientLiveUpdate("c:\\Acmetrade");
    }
}
