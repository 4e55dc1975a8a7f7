package com.brirador.main;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Describes the resources (version and external jars) loaded by Indigo, so that
 *  the resources of a client and a server can be compared.
 */

public final class ResourceValidator implements Serializable {
    /**
     * Pull in the real line return for the host os (either carriage return by itself or carriage
     * return/line feed.
     */
    private final static String EOL = System.getProperty("line.separator");
    
    private String version = "";
    private String[] externalJars = new String[] {};
        
    
    /**
     * No argument constructor provided for serialization purposes.
     */
    public ResourceValidator() {
    }

    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setExternalJars(String[] externalJars) {
        this.externalJars = externalJars;
    }
    
    public String[] getExternalJars() {
        return externalJars;
    }
  
    private String[] splitJarString(String jars) {
        // Split input string into several substrings, using the following delimeters.
        //  One or more blanks, semicolons, or colons separate substrings.
        String[] tokens = jars.split("[\\s;:]+");
        
        return tokens;
    }
    
    public void setExternalJars(String jars) {
        externalJars = splitJarString(jars);
    }

    private String[] scanForFiles(File source, FilenameFilter filter) {
        // Make sure we actually get some files...
        if (source == null) return (new String[0]);
        
        
        // Is the source a file or directory?
        // We'll want the parent directory to scan for
        //  our files...
        File sourceDir = source;
        if (sourceDir.isFile()) sourceDir = sourceDir.getParentFile();
        
        // Get the directory listing...
        
        if (!sourceDir.exists()) return (new String[0]);
        
        String[] filesToCheck = sourceDir.list(filter);
        
        return filesToCheck;
    }
    
    public void acquireData() {
        version = Version.versionDate;
        

        // Get the root dir and assemble a path for the external folder...
        String rootDir = PropertyFile.getInstance().getRootDir();
        String libDir = rootDir + File.separator + "lib";
        String externalDir = libDir + File.separator + "external";

        // Setup a filter to accept .jar and .zip files...
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name == null) return false;
                
                String ls = name.trim();
                if (ls.endsWith(".jar") || ls.endsWith(".zip")) return true;
                
                return false;
            }
        };
        
        // Grab all jars (and zips) in the external jars directory...
        externalJars = scanForFiles(new File(externalDir), filter);
    }
    
    /**
     * Compare this instance (which should have been acquired from the client)
     *  with the one on the back end.
     */
    public String[] compare (ResourceValidator validatorToCompare) {
        List errors = new LinkedList();
        
        if (!this.version.equals(validatorToCompare.version)) {
            Log.info(
                getClass().getName(),
                "compare",
                "Version number mismatch -- '" + this.version + "' vs. '" + validatorToCompare.version + "'."
            );
            errors.add("Version number mismatch -- '" + this.version + "' vs. '" + validatorToCompare.version + "'.");
        }    

        return null;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Version: ");
        if (version == null || version.trim().length() == 0) sb.append("(unknown)");
        else sb.append(version);
        
        sb.append(EOL);
        
        sb.append("External Jars: ");
        if (externalJars.length == 0) sb.append("(none)");
        else for (int i=0; i<externalJars.length; i++) {
            if (i > 0) sb.append(";");
            
            sb.append(externalJars[i]);
        }
        
        return sb.toString();
    }
    
    public String toXML() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XMLEncoder xe = new XMLEncoder(baos);
            xe.writeObject(this);
            xe.close();
            baos.flush();
            return baos.toString("UTF-8");
        } catch (Throwable e) {
            Log.error("ResourceValidator", "toXML", e);
            return null;
        }
    }
    
    private static boolean isSafeElement(Element e) {
        String tag = e.getTagName();
        if (!tag.equals("java") && !tag.equals("object") && !tag.equals("void")
                && !tag.equals("array") && !tag.equals("string") && !tag.equals("char") && !tag.equals("null")) return false;
        NamedNodeMap attrs = e.getAttributes();
        if ((tag.equals("void") || tag.equals("object")) && attrs.getLength() != 1) return false;
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.item(i).getNodeName();
            String value = attrs.item(i).getNodeValue();
            boolean ok;
            if (tag.equals("java")) ok = name.equals("version") || (name.equals("class") && value.equals(XMLDecoder.class.getName()));
            else if (tag.equals("object")) ok = name.equals("class") && value.equals(ResourceValidator.class.getName());
            else if (tag.equals("void")) ok = name.equals("index") || (name.equals("property") && (value.equals("version") || value.equals("externalJars")));
            else if (tag.equals("array")) ok = name.equals("length") || (name.equals("class") && value.equals(String.class.getName()));
            else if (tag.equals("char")) ok = name.equals("code");
            else ok = false;
            if (!ok) return false;
        }
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && !isSafeElement((Element) n)) return false;
        }
        return true;
    }
    
    public static ResourceValidator createResourceValidator(String xml) {
        XMLDecoder xs = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
            if (!root.getTagName().equals("java") || !isSafeElement(root)) {
                Log.info("ResourceValidator", "createResourceValidator", "Unexpected content in resource validator description.");
                return null;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            xs = new XMLDecoder(bais);
            return (ResourceValidator) xs.readObject();
        } catch (Throwable e) {
            Log.error("ResourceValidator", "createResourceValidator", e);
            return null;
        } finally {
            if (xs != null) xs.close();
        }
    }
}
