package com.brirador.utils.replicator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Class that runs on the replication source machine 
 * and performs a replication with the ReplicatorDestination
 * over a TCP/IP connection. The replication algorithm is
 * as follows:
 *  
 * 1. Connect to ReplicatorDestination and read the state of its files.
 * 
 * 2. For each task, and for each file in the path matching the pattern:
 *      <ul>
 *      <li>If the file is new, add it to the list of tracked files
 *      <li>INCREMENTAL method:
 *          <ul>
 *              <li>If new length > cached length, send the new bytes
 *              in UPDATE blocks starting at the cached length
 *              <li>If new length < cached length, assume the file has been
 *              truncated: send a DELETE block, set the cached length to 0
 *              and send the whole file in UPDATE blocks
 *          </ul>
 *      <li>FULL_COPY method:
 *          <ul>
 *              <li>If the length or the last modified time has changed,
 *              send the whole file in a REPLACE block
 *              <li>If the file length is > buffer size, ignore the file 
 *              and print a message that we can't replicate it
 *          </ul>
 *      </ul>
 *      
 * 3. For each tracked file that no longer exists, send a DELETE block.
 *  
 * 4. If nothing has changed, send a NO_CHANGE block.
 *          
 * 
 */
public class ReplicatorSource {
    
    // Block type codes and response codes
    public static final int UPDATE = 0;               
    public static final int DELETE = 1;
    public static final int OK = 2;            
    public static final int ERROR = 3;            
    public static final int NO_CHANGE = 4;
    public static final int REPLACE = 5;
    
    
    /** Maximum size of array buffer. */
    public static final int BUFFER_SIZE = 1024 * 1024;
    
    /** TCP/IP socket between source and destination. */
    private Socket socket;
    
    /** Flag to indicate the ReplicatorSource is or is not connected. */
    private boolean isConnected;
    
    /** Maps file paths to FileData objects for faster lookups. */
    private HashMap fileMap = new HashMap();
    
    /** Stores String objects of full paths of files. */
    private HashSet fullPathSet = new HashSet();
    
    /** Maps task names to Task objects. */
    private HashMap taskMap = new HashMap();

    /** Buffer to use for file IO transmission. */
    private byte[] buffer;
    
    /** Output stream to use for writing to the destination machine. */
    private DataOutputStream out;
    
    /** Input stream to use for reading from the destination machine. */
    private DataInputStream in;

    /** Configuration that this application uses. */
    private Configuration config;
    
    /**
     * ReplicatorSource constructor.
     * 
     * @param args replicator.properties path
     */
    public ReplicatorSource(String[] args) throws Throwable {
        if (args.length != 1) {
            System.out.println("Args: [replicator properties file name]");
            System.exit(1);
        }
        
        this.config = ConfigurationLoader.load(args[0]);
        Task[] task = config.getTask();
        
        for(int i = task.length - 1; i >= 0; i--) {
            taskMap.put(task[i].getName(), task[i]);
        }
        
        buffer = new byte[BUFFER_SIZE];
        this.isConnected = true;
               
        while (true) {
            try {
                copyFiles();
                sleep();
            } catch (Throwable e) {
                if (isConnected) 
                    System.out.println("Connecting to ReplicatorDestination...");
                
                isConnected = false;                
                sleep();
            }
        }
    }
    
    private void sleep() {
        try {
            Thread.sleep(config.getPeriod());
        } catch (InterruptedException e) { }
    }
    
    private void reconnect() throws Throwable {
        if (out != null) {
            try { out.close(); } 
            catch (Throwable e) { 
            } finally { out = null; }
        }
        
        if (socket != null) {
            try { socket.close(); } 
            catch (Throwable e) { 
            } finally { socket = null; }
        }

        socket = new Socket(config.getHost(), config.getPort());
        out = new DataOutputStream(socket.getOutputStream());
        in = new DataInputStream(socket.getInputStream());      
        
        readFileData();
        isConnected = true; 
        
        System.out.println("Connection to ReplicatorDestination established.");
    }
    
    /**
     * Invoked upon reconnect(). Fills the fileMap with FileData objects
     * describing the files that already exist on the
     * destination file system. 
     * 
     * @throws Throwable
     */
    private void readFileData() throws Throwable {
        fileMap.clear();
        
        for(int i = in.readInt() - 1; i >= 0; i--) {
            String taskName = readString();            
            byte[] taskNameBytes = taskName.getBytes("ISO-8859-1");
            Task task = (Task)taskMap.get(taskName);
            
            for(int j = in.readInt() - 1; j >= 0; j--) {
                String fileName = readString();
                long fileLength = in.readLong();
                
                if (task != null) {
                    File file = new File(task.getPath(), fileName);                    
                    
                    FileData data = new FileData();
                    data.taskName = taskNameBytes;                                    
                    data.fileName = file.getName().getBytes("ISO-8859-1");
                    data.size = fileLength;
                    fileMap.put(file.toString(), data);
                }
            }
        }
    }
    
    public String readString() throws Throwable {
        int len = in.readInt();
        byte[] bytes = new byte[len];        
        read(bytes, 0, len);
        return new String(bytes, "ISO-8859-1");
    }
    
    private void read(byte[] b, int off, int len) throws Throwable {
        while(len > 0) {
            int iRead = in.read(b, off, len);
            
            if (iRead < 0) 
                throw new EOFException("No more bytes to read.");
            
            len -= iRead;
            off += iRead;
        }
    }
    
    /**
     * Main application logic for monitoring and scanning for new files. 
     * 
     * @throws Throwable If the copy could not be detected or performed.
     */
    private void copyFiles() throws Throwable {
        boolean hasNoChange = true;
        
        if (!isConnected) {
            reconnect();
        }
        
        fullPathSet.clear();
        Task[] task = config.getTask();
        
        for(int j = task.length - 1; j >= 0; j--) {
            File[] fileArray = 
                task[j].getPath().listFiles(task[j].getFileNameFilter());
            
            if (fileArray == null) {
                System.out.println("Cannot list files in: " + task[j].getPath());
                continue;
            }
            
            for(int i = fileArray.length - 1; i >= 0; i--) {
                File file = fileArray[i];
                
                if (file.isFile()) {
                    String key = file.toString();                
                    fullPathSet.add(key);
                    FileData data = (FileData)fileMap.get(key);
                                        
                    if (data == null) {
                        data = new FileData();
                        data.taskName = 
                            task[j].getName().getBytes("ISO-8859-1");
                        data.fileName = 
                            file.getName().getBytes("ISO-8859-1");
                        
                        fileMap.put(key, data);
                    }
                    
                    if (task[j].getMethod() == Task.METHOD.INCREMENTAL) {
                        long fileLen = file.length();
                        
                        if (fileLen != data.size) {
                            hasNoChange = false;
                            
                            if (fileLen > data.size) {
                                sendUpdate(file, data, fileLen);                                                                                
                            } else { // File must have shrunk                            
                                data.size = 0;                                              
                                sendDelete(data);
                                sendUpdate(file, data, fileLen);                                                                                
                            }
                        }
                    } else { // METHOD.FULL_COPY
                        long fileLen = file.length();
                        long lastMod = file.lastModified(); 
                        
                        if (fileLen != data.size ||
                            lastMod != data.lastModified) {
                            // The file has changed!
                            hasNoChange = false;
                            sendReplace(file, data, fileLen, lastMod);
                        }
                    }
                }
            }
        }                
        
        Iterator i = fileMap.keySet().iterator();
        
        while(i.hasNext()) {
            String key = (String)i.next();
            
            if (!fullPathSet.contains(key)) {                
                sendDelete((FileData)fileMap.get(key));
                hasNoChange = false;
                i.remove();
            }
        }     
        
        if (hasNoChange) {
            sendNoChange();
        }
    }

    /**
     * Sends the entire contents of a file to the ReplicatorDestination.
     * If the file is larger than BUFFER_SIZE, nothing will be sent.
     * 
     * @param file
     * @param data
     * @param fileLen
     * @throws Throwable if the file could not be replicated.
     */
    public void sendReplace(
            File file, FileData data, long fileLen, long lastModified) 
        throws Throwable {
        if (file.length() > BUFFER_SIZE) {
            System.out.println("Cannot fully copy " + file 
                + " since it exceeds buffer size.");
            return;
        }
         
        FileInputStream fin = null;                                                                            
        int iRead = 0;
        
        try {
            fin = new FileInputStream(file);

            while(true) {
                int iAvail = fin.read(buffer, iRead, BUFFER_SIZE - iRead);            
                
                if (iAvail <= 0) {
                    break;
                }
                
                iRead += iAvail;
            }
        } catch (Throwable e) { 
            System.out.println("Error reading file: " + file);
            return;
        } finally {
            if (fin != null) {
                try { fin.close(); } 
                catch (Throwable e) { }
            } 
        }       
        
        out.write(REPLACE);
        out.writeInt(data.taskName.length);
        out.write(data.taskName);
        out.writeInt(data.fileName.length);
        out.write(data.fileName);
        out.writeInt(iRead);
        out.write(buffer, 0, iRead);
        out.flush();           

        if (in.read() == OK) {
            data.size = iRead;  
            data.lastModified = lastModified;
        } else {
            System.out.println("Error sending replace block for file: " + file);            
        }            
    }
    
    /**
     * Sends the update method from the ReplicatorSource
     * to the ReplicatorDestination.
     * 
     * @param file from the source machine
     * @param data from the destination machine
     * @param fileLen of the source machine
     */
    public void sendUpdate(final File file, 
            final FileData data, final long fileLen) 
        throws Throwable {                        
        RandomAccessFile rndFile = null;
        
        try {
            rndFile = new RandomAccessFile(file, "r");           
            rndFile.seek(data.size);
            
            while(data.size < fileLen) {
                final int iRead;
                
                try { 
                    int iAmountToRead = 
                        (int)Math.min(fileLen - data.size, buffer.length);
                    
                    iRead = rndFile.read(buffer, 
                        0, iAmountToRead);
                    
                    if (iRead < 0) {
                        System.out.println("Error reading file: " + file);
                        return;
                    }                        
                } catch (Throwable e) {
                    System.out.println("Error reading file: " + file);
                    return;
                }
                                
                out.write(UPDATE);                
                out.writeInt(data.taskName.length);
                out.write(data.taskName);
                out.writeInt(data.fileName.length);
                out.write(data.fileName);
                out.writeLong(data.size);
                out.writeInt(iRead);
                out.write(buffer, 0, iRead);               
                out.flush();           
                
                if (in.read() == 
                    OK) {
                    data.size += iRead;
                } else {
                    System.out.println("Error sending update block for "
                        + "file: " + file);
                    return;
                }
            }
        } finally {
            try { if (rndFile != null) rndFile.close(); }
            catch (Throwable e) { }
        }
    }
    
    /**
     * Notifies the ReplicatorDestination that nothing has changed
     * 
     */
    private void sendNoChange() throws Throwable {
        out.write(NO_CHANGE);
        out.flush();  
    }

    /**
     * Sends the delete method from the ReplicatorSource
     * to the ReplicatorDestination.
     * 
     * @param data from the destination machine
     */    
    private void sendDelete(final FileData data) throws Throwable {
        out.write(DELETE);
        out.writeInt(data.taskName.length);
        out.write(data.taskName);
        out.writeInt(data.fileName.length);
        out.write(data.fileName);
        out.flush(); 
        
        if (in.read() != OK) {
            System.out.println("Error sending delete block for "
                + "file: " + new String(data.fileName, "ISO-8859-1"));  
        }
    }

    /**
     * Method to run from the command line.
     * 
     * @param args replicator.properties path
     */
    public static void main(String[] args) throws Throwable {        
        new ReplicatorSource(args);
    }
    
    /**
     * FileData is a value object to hold the task name,
     * file name, the length and the last modified time of a file.
     * It stores information about a file to be replicated.
     * 
     */
    private class FileData  {
        /** Task Name in byte form. */
        byte[] taskName;
        
        /** File Name in byte form. */
        byte[] fileName;
        
        /** Cached file size. */
        long size;
        
        /** Last Modified time. */
        long lastModified;        
    }
}
