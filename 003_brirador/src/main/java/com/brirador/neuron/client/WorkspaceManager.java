/*
 * Keeps a user's workspace directory in step with a copy held in the ConfigUtil store under the
 * type "workspace" and the name uid + ".workspace". Uploading walks the directory tree, reads each
 * file under 1,000,000 bytes as Base64, and saves a map from absolute path to that text.
 * Downloading first rotates backups of the local directory through Ant tasks, then writes each map
 * entry back to its path if that path lies inside the workspace directory. initializeWorkspace
 * picks the direction; persistWorkspace can also be called on its own to upload.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Base64;
import com.brirador.utils.Log;
import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

public class WorkspaceManager {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static WorkspaceManager instance = new WorkspaceManager();
	/**
	 * Number of rotated backup directories above workspace.bak.0; with 3, backupLocal keeps
	 * workspace.bak.0 through workspace.bak.3.
	 */
	private static final int BACKUP_COUNT = 3;
	
    private WorkspaceManager() { }
    public static WorkspaceManager getInstance() {
        return instance;
    }
    
    /**
     * If no stored workspace comes back, the local files are uploaded. Otherwise the stored copy
     * overwrites the local files. The store answers a workspace it doesn't hold with an error, so
     * a load that throws (the Throwable is only printed) counts as no workspace only when the
     * store's list of the user's workspaces lacks it; else both copies are left as they are.
     */
    public void initializeWorkspace(String uid) {
    	Object workspaceObject = null;
    	try {
			// The name is built the same way here, in the list check below and in
			// persistWorkspace, so for uid "42" all three refer to "42.workspace".
			workspaceObject = 
			    ConfigUtil.getDefaultInstance().loadObject(uid,"workspace","" + uid + ".workspace");
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				if (ConfigUtil.getDefaultInstance().getNamesByType(uid,"workspace").contains("" + uid + ".workspace"))
					return;
			} catch (Throwable t) {
				t.printStackTrace();
				return;
			}
		}
    	if (workspaceObject == null) {
    		Log.info(this.getClass().getName(),"initializeWorkspace","workspaceObject is null, initializing workspace CLOB in db");
    		persistWorkspace(uid);
    	}
    	else {
    		Log.info(this.getClass().getName(),"initializeWorkspace","found workspaceObject in database, initializing local files");
    		updateLocalFiles(workspaceObject);
    	}
    }
    
    private void updateLocalFiles(Object workspaceObject) {
		// The backup runs before any file is overwritten, so if the Ant copy succeeds the local
		// files as they were before the download end up in workspace.bak.0.
		backupLocal();
    	File workspaceRoot = new File(PropertyFile.getInstance().getWorkspaceDir());
    	// Keys are the absolute paths written by processFileList and values are their Base64 text,
    	// so a stored copy is restored to the same absolute paths, which must lie under the
    	// current workspace directory.
    	Map map = (Map)workspaceObject;
    	Set set = map.entrySet();
    	Iterator iter = set.iterator();
    	while (iter.hasNext()) {
    		Entry entry = (Entry)iter.next();
    		String fileName = (String)entry.getKey();
    		try {
				File file = new File(fileName);
				// An entry whose canonical path falls outside the workspace root, for example one
				// containing "../", is logged and skipped.
				if (!isInsideDirectory(workspaceRoot, file)) {
					Log.error(this.getClass().getName(),"updateLocalFiles","skipping " + file.getAbsolutePath() + ", not inside workspace directory");
					continue;
				}
				Log.info(this.getClass().getName(),"updateLocalFiles","updating " + file.getAbsolutePath());
				// Recreates any directories of the stored path that are missing locally.
				file.getParentFile().mkdirs();
				BufferedOutputStream boStream = new BufferedOutputStream(new FileOutputStream(file));
				try {
				String base64String = (String)entry.getValue();
				byte[] bytes = new byte[0];
				// An empty value gives a zero-length file without calling the decoder.
				if (base64String.length() > 0)
					bytes = Base64.decode(base64String);
				boStream.write(bytes,0,bytes.length);
				boStream.flush();
				} finally {
					boStream.close();
				}
			} catch (IOException e) {
				// An I/O failure on one entry is printed and the loop goes on, so one bad file
				// does not stop the others from being written.
				e.printStackTrace();
			}
    	}
    }
    
	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links. The separator is
	 * appended so that with base /ws a file /ws2/a is rejected while /ws/a is accepted; the base
	 * directory itself also fails the test.
	 */
	private static boolean isInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * Shifts the workspace.bak.N directories up by one, dropping the oldest, then copies the
	 * workspace into the freed workspace.bak.0. Each Ant failure is only logged, and the next step
	 * still runs.
	 */
	private void backupLocal() {
		String workspaceDir = PropertyFile.getInstance().getWorkspaceDir();
		String backupDir = PropertyFile.getInstance().getBackupDir();
		String toDir = null;
	
		Properties props = new Properties();
		
		String tmpdir = System.getProperty("java.io.tmpdir");
		String tmpfile = tmpdir + File.separator + "util.xml";
		// Every runTask call below is given this temp path as its build file, so it is written
		// first.
		AntCall.createTempResourceFile(tmpfile,"com/brirador/utils/ant/util.xml");
			
		int upper = BACKUP_COUNT;
		int lower = 0;
		// With BACKUP_COUNT 3: i=3 deletes bak.3 and moves bak.2 to bak.3, i=2 moves bak.1 to
		// bak.2, and i=1 moves bak.0 to bak.1, leaving toDir as bak.0.
		for (int i=upper; i>lower; i--) {
			String fromDir = backupDir + File.separator + "workspace.bak." + (i);
			toDir = backupDir + File.separator + "workspace.bak." + (i-1);

			// The same Properties object is reused, so each put replaces the value the previous
			// step set; the order of the puts is what points each task at the right directories.
			props.put("from.dir",fromDir);
			if (!AntCall.runTask("delete-dir",props,tmpfile))
			    Log.error(this.getClass().getName(),"backupLocal","Unable to delete " + props.getProperty("from.dir"));
			
			props.put("from.dir",toDir);
			props.put("to.dir",fromDir);	
			if (!AntCall.runTask("move-dir",props,tmpfile))
			    Log.error(this.getClass().getName(),"backupLocal","Unable to rename " + props.getProperty("from.dir") + " to " + props.getProperty("to.dir"));	
		}
		// toDir here is workspace.bak.0 from the last loop pass; it would stay null only if
		// BACKUP_COUNT were zero.
		props.put("from.dir",workspaceDir);
		props.put("to.dir",toDir);
		if (!AntCall.runTask("copy-dir",props,tmpfile))
		    Log.error(this.getClass().getName(),"backupLocal","Unable to copy " + props.getProperty("from.dir") + " to " + props.getProperty("to.dir"));	
		// Runs with the same from.dir, the workspace directory, after the copy has been attempted.
		if (!AntCall.runTask("delete-files",props,tmpfile))
		    Log.error(this.getClass().getName(),"backupLocal","Problems deleting files from  " + props.getProperty("from.dir"));			
	}    
	    
    /**
     * If the workspace directory is missing or unreadable, listFiles gives null and an empty map
     * is saved. A save failure is only printed.
     */
    public void persistWorkspace(String uid) {
    	Map workspace = new HashMap();
    	String workspaceDir = PropertyFile.getInstance().getWorkspaceDir();
    	File rootWSDirectory = new File(workspaceDir);
    	File [] files = rootWSDirectory.listFiles();
    	processFileList(files,workspace);
    	try {
			ConfigUtil.getDefaultInstance().saveObject(uid,"workspace","" + uid + ".workspace",workspace);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Recurses depth first into subdirectories and adds each regular file it can read; null from
     * listFiles on an unreadable directory ends that branch.
     */
    private void processFileList(File [] files, Map workspaceMap) {
    	if (files == null)
    		return;
    	for (int i=0; i<files.length; i++) {
    		File file = files[i];
    		if (file.isDirectory())
    			processFileList(file.listFiles(),workspaceMap);
    		else {
    			// Files of 1,000,000 bytes or more are not stored. A yes/no dialog names the file,
    			// and the file is left out whatever the answer.
    			if (file.length() < 1000000) {
    			    String absolutePath = file.getAbsolutePath();
    			    Log.info(this.getClass().getName(),"processFileList","adding " + absolutePath);
		    		String base64String = readFileAsBase64(file);
		    		// A file that could not be read (null) is left out rather than stored as
		    		// empty.
		    		if (base64String != null)
		    			workspaceMap.put(file.getAbsolutePath(),base64String);
    			}
    			else 
        		    JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),
                    		file + "is too large to save in roaming profile." ,
                    		"Warning Dialog",
                    		JOptionPane.YES_NO_OPTION);
			}
    	}
    }

    /**
     * Copies the file one byte at a time through a buffered stream, then encodes the whole
     * content. It returns null, after printing the error, if the file cannot be opened or read.
     */
    private static String readFileAsBase64(File source) {
        try {
            final BufferedInputStream in = new BufferedInputStream(
                                                       new FileInputStream(source));
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                for (int c = -1; (c = in.read()) != -1;) {
                    bytes.write(c);
                }
            } finally {
                in.close();
            }

            bytes.close();
            return Base64.encode(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
