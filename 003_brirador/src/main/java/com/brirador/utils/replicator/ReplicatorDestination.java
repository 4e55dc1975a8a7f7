package com.brirador.utils.replicator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

/**
 * Replication class that runs on the replication destination machine. 
 * 
 */
public class ReplicatorDestination {   
    /** TCP/IP socket between source and destination. */
    private Socket socket;
    
    /** TCP/IP server socket between source and destination. */
    private ServerSocket serverSocket;
    
    /** Output stream to use for writing to the source machine. */
    private DataOutputStream out;
    
    /** Input stream to use for reading from the source machine. */
    private DataInputStream in;
    
    /** Buffer to use for file IO transmission. */
    private byte[] buffer;

    /** Configuration that this application uses. */
    private Configuration config;
    
    /** Maps task names to Task objects. */
    private HashMap taskMap = new HashMap();
    
    /**
     * ReplicatorDestination constructor.
     * 
     * @param args replicator.properties path
     */
    public ReplicatorDestination(String[] args) throws Throwable {
        if (args.length != 1) {
            System.out.println("Args: [replicator properties file name]");
            System.exit(1);
        }
        
        this.config = ConfigurationLoader.load(args[0]);
        Task[] task = config.getTask();
        
        for(int i = task.length - 1; i >= 0; i--) {
            taskMap.put(task[i].getName(), task[i]);
        }
        
        try { 
            serverSocket = new ServerSocket(config.getPort()); 
        } catch (Throwable e) {
            System.out.println("Unable to listen on port " 
                + config.getPort() + '.');
            
            System.exit(1);
        }    

        this.buffer = new byte[ReplicatorSource.BUFFER_SIZE];
        
        while (true) {
            try {
                writeFiles();
            } catch (Throwable e) {
                System.out.println("Connection to ReplicatorSource lost.");
                closeAll();
                
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            }
        }
    }
    
    /**
     * Closes all streams.
     */
    private void closeAll() {
        try { if (out != null) out.close(); } 
        catch (Throwable e2) 
        { 
        } finally { out = null; }

        
        try { if (in != null) in.close(); } 
        catch (Throwable e2) 
        { 
        } finally { in = null; }

        
        try { if (socket != null) socket.close(); } 
        catch (Throwable e2) { 
        } finally { socket = null; }        
    }
    
    /**
     * Accepts a connection if needed, then reads one block
     * from the ReplicatorSource and applies it to the files.
     * 
     */
    private void writeFiles() throws Throwable {
        if (socket == null) {
            System.out.println("Listening on port " 
                + config.getPort() + '.');
            
            socket = serverSocket.accept();            
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            sendFileData();
            
            System.out.println("Connection to ReplicatorSource established.");
        }
        
        int type = in.read();                
        
        if (type == 
            ReplicatorSource.UPDATE) {
            updateFile(obtainFile());
        } else if (type ==
            ReplicatorSource.REPLACE) {
            replaceFile(obtainFile());
        } else if (type == 
            ReplicatorSource.DELETE) {
            deleteFile(obtainFile());
        } else if (type != 
            ReplicatorSource.NO_CHANGE) {
            closeAll();
            System.out.println("Bad block encountered. "
                + "Disconnecting ReplicatorSource.");
        }
    }
    
    /**
     * Obtains a file denoted by the accompanying data
     * in the ReplicatorSource's stream.
     * 
     * @return file
     * @throws Throwable
     */
    private File obtainFile() throws Throwable {
        try {
            String taskName = readString();
            String fileName = readString();
            Task task = (Task)taskMap.get(taskName);
            
            if (!isPlainFileName(fileName)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            
            return new File(task.getPath(), fileName);
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    private static boolean isPlainFileName(String fileName) {
        return fileName.length() > 0
            && !".".equals(fileName)
            && !"..".equals(fileName)
            && !new File(fileName).isAbsolute()
            && new File(fileName).getName().equals(fileName);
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
     * Replaces a file with the contents
     * from the ReplicatorSource's stream.
     * 
     * @param file to replace
     * @throws Throwable
     */
    private void replaceFile(File file) 
        throws Throwable {
        int len = in.readInt();
        read(buffer, 0, len);        
        FileOutputStream fout = null;
        
        try {
            fout = new FileOutputStream(file);
            fout.write(buffer, 0, len);            
        } catch (Throwable e) {
            out.write(ReplicatorSource.ERROR);
            out.flush(); 
            return;
        } finally {
            try {
                if (fout != null) fout.close();
            } catch (Throwable e) { }
        }
        
        out.write(ReplicatorSource.OK);
        out.flush();        
    }
    
    /**
     * Updates an existing file with the contents
     * from the ReplicatorSource's stream.
     * 
     * @param file to update
     * @throws Throwable
     */
    private void updateFile(File file) 
        throws Throwable {        
        long offset = in.readLong();
        int len = in.readInt();
        read(buffer, 0, len);
        
        RandomAccessFile rndFile = null;
        
        try {
            rndFile = new RandomAccessFile(file, "rw");           
            rndFile.seek(offset);
            rndFile.write(buffer, 0, len);
        } catch (Throwable e) {
            out.write(ReplicatorSource.ERROR);
            out.flush(); 
            return;
        } finally {
            try { 
                if (rndFile != null) rndFile.close();
            } catch (Throwable e) { }
        }
        
        out.write(ReplicatorSource.OK);
        out.flush();        
    }
    
    /**
     * Sends the state of the existing files on the destination machine
     * to the ReplicatorSource via an Output Stream.
     * 
     * @throws Throwable if the files on the destination machine can not be read.
     */
    private void sendFileData() throws Throwable {
        Task[] task = config.getTask();
        out.writeInt(task.length);
        
        for(int i = task.length - 1; i >= 0; i--) {
            out.writeInt(task[i].getName().length());
            out.write(task[i].getName().getBytes("ISO-8859-1"));
            
            File[] file = 
                task[i].getPath().listFiles(task[i].getFileNameFilter());
            
            if (file == null) {
                task[i].getPath().mkdirs();
                file = new File[0];
            }
            
            out.writeInt(file.length);
            
            for(int j = file.length - 1; j >= 0; j--) {
                File currFile = file[j];                
                byte[] fileName = 
                    currFile.getName().getBytes("ISO-8859-1");
                
                out.writeInt(fileName.length);                
                out.write(fileName);
                out.writeLong(currFile.length());
            }
        }
        
        out.flush();
    }
    
    /**
     * Deletes a file from the destination machine.
     * If the file does not exist or the delete succeeds, 
     * an OK block is sent to the ReplicatorSource.
     * If the delete fails, an ERROR block is sent to the ReplicatorSource.
     * 
     * @param file to delete.
     * @throws Throwable
     */
    private void deleteFile(File file) throws Throwable {
        if (!file.exists()) {
            out.write(ReplicatorSource.OK);
        } else if (file.delete()) {
            out.write(ReplicatorSource.OK);
        } else {
            out.write(ReplicatorSource.ERROR);
        }
        
        out.flush();    
    }
    
    /**
     * Method to run from the command line.
     * 
     * @param args replicator.properties path
     */
    public static void main(String[] args) throws Throwable {
        new ReplicatorDestination(args);
    }
}
