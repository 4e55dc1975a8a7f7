package com.brirador.utils.replicator;

/**
 * Encapsulates the configuration for the ReplicatorSource 
 * and the ReplicatorDestination.
 * 
 */
public class Configuration {
    
    /** Line separator on your Operating System. */
    public static final String EOL = System.getProperty("line.separator");
    
    /** Tasks to replicate. */
    private Task[] task = new Task[0];
    
    /** Replication period in milliseconds. */
    private long period = 1000;
    
    /** TCP/IP port to connect to. */
    private int port;
    
    /** Host to connect to. */
    private String host = "";

    /**
     * Obtains the replication period.
     * 
     * @return replication period
     */
    public long getPeriod() {
        return period;
    }
    
    /**
     * Sets the replication period.
     * 
     * @param period replication period
     */
    public void setPeriod(long period) {
        this.period = period;
    }
    
    /**
     * Obtains the array of tasks.
     * 
     * @return task array
     */
    public Task[] getTask() {
        return task;
    }
    
    /**
     * Sets the array of tasks.
     * 
     * @param task array
     */
    public void setTask(Task[] task) {
        this.task = task;
    }
    
    /**
     * Obtains the host to connect to.
     * 
     * @return host
     */
    public String getHost() {
        return host;
    }
    
    /**
     * Sets host to connect to.
     * 
     * @param host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Obtains the TCP/IP port to connect to.
     * 
     * @return port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the TCP/IP port to connect to.
     * 
     * @param port
     */
    public void setPort(int port) {
        this.port = port;
    }
    
    /**
     * XML representation of the Configuration.
     * 
     * @return XML
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("<replicator>");
        buffer.append(EOL);        
        buffer.append("  <host>");
        buffer.append(host);
        buffer.append("</host>");
        buffer.append(EOL);
        buffer.append("  <port>");
        buffer.append(port);
        buffer.append("</port>");
        buffer.append(EOL);
        buffer.append("  <period>");
        buffer.append(period);
        buffer.append("</period>");
        buffer.append(EOL);
        
        for(int i = 0; i < task.length; i++) {
            buffer.append("  <task name=\"");
            buffer.append(task[i].getName());
            buffer.append("\">");
            buffer.append(EOL);
            
            buffer.append("    <path>");
            buffer.append(task[i].getPath());
            buffer.append("</path>");
            buffer.append(EOL);
            
            buffer.append("    <pattern>");
            buffer.append(task[i].getPattern().pattern());
            buffer.append("</pattern>");
            buffer.append(EOL);
            
            buffer.append("    <method>");
            buffer.append(task[i].getMethod());
            buffer.append("</method>");
            buffer.append(EOL);
            
            buffer.append("  </task>");
            buffer.append(EOL);
        }
        
        buffer.append("</replicator>");
        return buffer.toString();
    }    
}
