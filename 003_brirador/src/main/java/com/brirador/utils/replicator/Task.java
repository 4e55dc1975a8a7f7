package com.brirador.utils.replicator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Represents a single task with a name, regex 
 * pattern and corresponding file path.
 * 
 */
public class Task {
    /** Name of the task. */
    private String name;
    
    /** Path of the files to replicate. */
    private File path;
    
    /** Regular expression pattern that file names must match. */
    private Pattern pattern;
    
    /** Replication method. */
    private Task.METHOD method;    
    
    /** FilenameFilter to filter out directories from .listFiles calls. */
    private FilenameFilter fileNameFilter;
    
    /**
     * Obtains the replication method.
     * 
     * @return replication method
     */
    public METHOD getMethod() {
        return method;
    }

    /**
     * Sets the replication method.
     * 
     * @param method
     */
    public void setMethod(METHOD method) {
        this.method = method;
    }

    /**
     * Obtains the name of this task.
     * 
     * @return name of task
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the name of this task.
     * @param name of task
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Obtains the path to replicate.
     * 
     * @return path to replicate
     */
    public File getPath() {
        return path;
    }
    
    /**
     * Sets the path to replicate.
     * 
     * @param path to replicate
     */
    public void setPath(File path) {
        this.path = path;
    }
    
    /**
     * Obtains the Pattern associated with this Task.
     * 
     * @return Pattern associated with this Task.
     */
    public Pattern getPattern() {
        return pattern;
    }
    
    /**
     * Sets the Pattern associated with this Task.
     * 
     * @param pattern associated with this Task.
     */
    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
        
        fileNameFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return Task.this.pattern.matcher(name).matches() && 
                    new File(dir, name).isFile();            
            }            
        };
    }

    /**
     * Obtains the FileNameFilter for this Task.
     * 
     * @return fileNameFilter for this Task
     */
    public FilenameFilter getFileNameFilter() {
        return fileNameFilter;
    }
    
    public static class METHOD {
        public static METHOD INCREMENTAL = new METHOD("incremental");
        public static METHOD FULL_COPY = new METHOD("fullcopy");
        
        private String name;
        
        private METHOD(String name) {
            this.name = name;
        }
        
        public String toString() {
            return this.name;
        }
        
    };
}
