/*
 * Parses an XML file into a Configuration. The first host, port and period elements found anywhere
 * in the document replace the defaults, and each task element becomes a Task built from its name
 * attribute and its path, pattern and method children. The input stream is closed in the finally
 * block whether parsing succeeds or throws. Parse errors and non-numeric port or period text reach
 * the caller as exceptions.
 */
package com.brirador.utils.replicator;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Loads the Configuration from an XML representation.
 * 
 */
public final class ConfigurationLoader {
    
    /**
     * Only the static load method is meant to be used, so no instances are created.
     */
    private ConfigurationLoader() {
        
    }
    
    /**
     * Loads a configuration file.
     * 
     * @param filePath of config file
     * @return Configuration
     */
    public static Configuration load(String filePath) throws Throwable {
        Configuration config = new Configuration();
        FileInputStream in = null;
        
        try {
            in = new FileInputStream(filePath);

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            factory.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            Document doc = 
                factory.newDocumentBuilder()
                    .parse(in);
            
            // getElementsByTagName searches the whole tree, so a host element nested at any depth
            // counts, and only the first match is used.
            NodeList hostList = doc.getElementsByTagName("host");
            
            if (hostList.getLength() > 0) {
                config.setHost(getText(hostList.item(0)));
            }
            
            NodeList portList = doc.getElementsByTagName("port");
            
            if (portList.getLength() > 0) {
                // The raw text is not trimmed, so "<port> 80</port>" or an empty "<port/>" makes
                // parseInt throw NumberFormatException.
                config.setPort(Integer.parseInt(getText(portList.item(0))));
            }
            
            NodeList periodList = doc.getElementsByTagName("period");
            
            if (periodList.getLength() > 0) {
                config.setPeriod(Long.parseLong(getText(periodList.item(0))));
            }
            
            NodeList taskList = doc.getElementsByTagName("task");
            // Slot i is filled from taskList.item(i), so the tasks keep document order even though
            // the loop runs backwards.
            Task[] taskArray = new Task[taskList.getLength()];
            
            for(int i = taskList.getLength() - 1; i >= 0; i--) {
                Node taskNode = taskList.item(i);
                Node name = taskNode.getAttributes().getNamedItem("name");
                
                taskArray[i] = new Task();
                taskArray[i].setName(name.getNodeValue());              
                
                NodeList taskChild = taskNode.getChildNodes();
                
                // Children are visited last to first, so if a child such as path appears twice,
                // the one earlier in the document is applied last and wins.
                for(int j = taskChild.getLength() - 1; j >= 0; j--) {
                    Node item = taskChild.item(j);
                    String nodeName = item.getNodeName();
                    
                    if ("path".equals(nodeName)) {
                        taskArray[i].setPath(new File(getText(item)));
                    } else if ("pattern".equals(nodeName)) {
                        taskArray[i].setPattern(
                            Pattern.compile(getText(item)));
                    } else if ("method".equals(nodeName)) {
                        // Any text other than exactly "incremental", including "fullcopy" or an
                        // empty element, selects FULL_COPY.
                        taskArray[i].setMethod(
                            "incremental".equals(getText(item))
                                ? Task.METHOD.INCREMENTAL : 
                                  Task.METHOD.FULL_COPY);
                    }
                }
                
                System.out.println();
            }                               
            config.setTask(taskArray);
        } finally {
           if (in != null) in.close(); 
        }
        
        return config;
    }
    
    /**
     * Returns the last direct TEXT_NODE child. For "<path>a<!--c-->b</path>" this gives "b". CDATA
     * sections are not TEXT_NODE, so they are skipped.
     */
    private static String getText(Node parent) {
        NodeList child = parent.getChildNodes();
        
        for(int i = child.getLength() - 1; i >= 0; i--) {
            Node node = child.item(i);
            
            if (node.getNodeType() == Node.TEXT_NODE) {
                return node.getNodeValue();
            }
        }
        
        // Reached when there is no direct text child, for example with "<host/>".
        return "";
    }
}
